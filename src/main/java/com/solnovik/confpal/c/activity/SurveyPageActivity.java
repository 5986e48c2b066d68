package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.widget.TableLayout;

import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.util.I18nUtil;

/**
 * One survey's questions, built by BaseActivity.initSurveyPage: each answer is saved and sent as
 * it is given, and Submit closes the page. The title is "Survey: <title>" unless no_title_prefix.
 */
public class SurveyPageActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "SurveyPageActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.survey_page, -1)) {
			return;
		}
		Scorecard scorecard = (Scorecard) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.scorecard");
		String title = paramTitle;
		if (!thisIntent.getBooleanExtra("com.solnovik.confpal.c.activity.no_title_prefix", false)) {
			title = I18nUtil.getStr(this, R.string.txt_Survey) + ": " + title;
		}
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
		initSurveyPage((TableLayout) findViewById(R.id.surveyPageTL), scorecard);
	}

	@Override
	public void onBackPressed() {
		// Leaving the page saves a free-text answer still being typed.
		clearEditTextFocus();
		super.onBackPressed();
	}
}
