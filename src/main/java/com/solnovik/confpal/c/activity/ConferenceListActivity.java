/*
 * Picks a conference list by the list_type extra, shows each conference as a row, and switches to
 * the tapped one through switchConf. The confs field must be filled before the adapter is built,
 * because the adapter's constructor takes its row count from confs. The adapter's fillDataToView
 * and the tap listener both look up confs by the same row position.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Conference;

import java.util.List;

/**
 * The conferences to switch to: list_type 1 new ones, 3 new and active ones, 4 all of them; without
 * a list_type (Home's "Other ..." row) every conference but the current one. A tap switches.
 */
public class ConferenceListActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "ConferenceListActivity";

	/**
	 * Assigned once in onCreate; row position equals list index, since there are no separator
	 * rows.
	 */
	private List<Conference> confs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When initialization fails, onCreate stops before reading any extras or building the
		// list.
		if (!super.initialize(savedInstanceState, R.layout.conference_list, -1))
			return;
		if (actionBar != null) {
			actionBar.setTitle(getConfLabel());
		}

		// A missing extra gives 0, and so does any value other than 1, 3 or 4 (2, for example);
		// each of these falls to the last branch.
		int listType = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.list_type", 0);
		if (listType == 1) {
			confs = Configuration.findNewConferences();
		} else if (listType == 3) {
			confs = Configuration.findNewActiveConferences();
		} else if (listType == 4) {
			confs = Configuration.findAllConferences();
		} else {
			confs = Configuration.loadOtherConferences();
		}

		ListView listView = (ListView) findViewById(R.id.conferenceListView);
		// Built after confs is set, because the constructor reads confs.size(); the count stays
		// fixed for this adapter.
		listView.setAdapter(new ConferenceLVAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One row per conference, so position indexes confs directly.
				switchConf(confs.get(position));
			}
		});
	}

	public class ConferenceLVAdapter extends MyBaseAdapter {
		public ConferenceLVAdapter(Context context) {
			super(context, confs.size(), "ConfT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			// Row text is the name, then a new line with "city, fromDate".
			Conference c = confs.get(pos);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(c.getName() + "\n" + c.getCity() + ", " + c.getFromDate());
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.schedule);
		}

		@Override
		protected void customView(View v, int pos) {
		}
	}
}
