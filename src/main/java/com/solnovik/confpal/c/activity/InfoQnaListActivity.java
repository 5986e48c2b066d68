/*
 * Loads the question-and-answer pairs of the info desk named by the infodeskId extra. It lists
 * each pair as a question heading over its answer. The qnas field is filled before the adapter, so
 * the adapter's fixed count matches the list. The rows have no tap handling.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.InfoQna;

import java.util.List;

/**
 * An info desk's questions, each followed by its answer; the desk's name is the title.
 */
public class InfoQnaListActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "InfoQnaListActivity";

	private List<InfoQna> qnas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.home_detail_list, -1))
			return;
		if (actionBar != null) {
			// The title comes straight from the infodeskName extra and is null when that extra is
			// missing.
			actionBar.setTitle(thisIntent.getStringExtra("com.solnovik.confpal.c.activity.infodeskName"));
		}

		// A missing desk id gives 0.
		qnas = Configuration.loadInfoQnas(thisIntent.getIntExtra("com.solnovik.confpal.c.activity.infodeskId", 0));
		((ListView) findViewById(R.id.homeDetailLV)).setAdapter(new InfoQnaLVAdapter(this, qnas.size()));
	}

	public class InfoQnaLVAdapter extends MyBaseAdapter {
		public InfoQnaLVAdapter(Context context, int count) {
			super(context, count, "infoQnaT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.home_detail_text_line, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			((TextView) v.findViewById(R.id.lineHeadTV)).setText(qnas.get(pos).getQuestion());
			((TextView) v.findViewById(R.id.lineBodyTV)).setText(qnas.get(pos).getAnswer());
		}
	}
}
