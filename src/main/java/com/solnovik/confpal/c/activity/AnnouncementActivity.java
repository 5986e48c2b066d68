/*
 * Loads the announcements from Configuration, marks each one read, then lists them through an
 * adapter that reads the announcements field by position. The adapter's row count is the list's
 * size at creation, so the list must not change while the adapter is attached.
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
import com.solnovik.confpal.c.model.Announcement;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.List;

/**
 * The announcements, unread first and then newest first, each with its subject, date and body.
 * Every one listed counts as read from then on, so Home's badge stops counting it.
 */
public class AnnouncementActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "AnnouncementActivity";

	private List<Announcement> announcements;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When initialize reports failure, nothing is loaded or marked read.
		if (!super.initialize(savedInstanceState, R.layout.home_detail_list, R.string.txt_Announcements))
			return;

		announcements = Configuration.loadAnnouncements();
		// Each loaded announcement is marked read before the list is drawn, including ones the
		// user never scrolls to.
		for (Announcement a : announcements) {
			Configuration.markAnnouncementRead(a.getId());
		}
		((ListView) findViewById(R.id.homeDetailLV)).setAdapter(new AnnouncementLVAdapter(this, announcements.size()));
	}

	public class AnnouncementLVAdapter extends MyBaseAdapter {
		public AnnouncementLVAdapter(Context context, int count) {
			super(context, count, "announcementT");
			// Rows are never recycled, so getView inflates a fresh line for each position.
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			// Inflated with no parent, hence the InflateParams suppression; the parent list
			// supplies the layout params.
			return inflater.inflate(R.layout.home_detail_text_line, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			Announcement a = announcements.get(pos);
			((TextView) v.findViewById(R.id.lineHeadTV)).setText(a.getSubject());
			TextView dateTV = (TextView) v.findViewById(R.id.lineDateTV);
			// Day and month, then the time, both taken from the announcement's update time.
			dateTV.setText(TimeUtil.getReadableDateMonth(a.getUpdateTime()) + " " + TimeUtil.getReadableTime(a.getUpdateTime()));
			// Visibility is set on every fill, so the date shows whatever the line layout's
			// default.
			dateTV.setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.lineBodyTV)).setText(a.getBody());
		}
	}
}
