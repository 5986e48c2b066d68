/*
 * Reads the presentation and its session from the intent extras, then fills in the subject, the
 * presenter text built by the caller and the summary in a WebView. The download icon is made
 * visible only when the slide has an attachment list, is marked to show and the user has
 * permission for the session's interests. When shown, it switches to the slide image if a download
 * time is stamped, and a tap on it starts slideDownload.
 */
package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Session;

/**
 * One presentation of a session, opened from ProgramDetail: subject, presenters and summary, with
 * a download icon when the slides can be downloaded, shown by the same rule as ProgramDetail's
 * slide icon.
 */
public class ProgramDetailPresentationWebActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ProgramDetailPresentationWebActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.program_detail_presentation_web, -1)) {
			return;
		}
		final Presentation slide = (Presentation) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.slide");
		Session session = (Session) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.session");
		if (actionBar != null) {
			// The session and the slide must both be in the intent, because each one is
			// dereferenced without a null check.
			actionBar.setTitle(session.getName());
		}
		((TextView) findViewById(R.id.presentationSubjectTV)).setText(slide.getSubject());
		((TextView) findViewById(R.id.presentationPresentersTV)).setText(thisIntent.getStringExtra("com.solnovik.confpal.c.activity.presenterStr"));
		loadWebViewContent((WebView) findViewById(R.id.presentationSummaryWV), slide.getSummary());

		final ImageView downloadIV = (ImageView) findViewById(R.id.presentationDownloadIV);
		if (slide.getAttachmentlistId() >= 1 && slide.getShow() != 0 && Configuration.hasDownloadPermission(slide.getAttachmentlistId(), session.getInterests())) {
			if (slide.getTimestamp() > 0) {
				downloadIV.setImageResource(R.drawable.slide);
			}
			downloadIV.setVisibility(View.VISIBLE);
			downloadIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slideDownload(slide, downloadIV);
				}
			});
		}
	}
}
