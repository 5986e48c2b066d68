/*
 * Picks its attendees by the content extra: keynote speakers when the extra is absent, otherwise
 * the attendees holding that badge, looked up for the current user. Each attendee is shown as a
 * row with name and credentials, titles and photo. The attendees field is filled before the
 * adapter, whose count is fixed at its size. The tap listener passes the attendee at the same
 * position to AttendeeDetailActivity.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.List;

/**
 * The keynote speakers (Home's TOC type 2, no extras), or the attendees holding the badge that
 * content names (TOC type 7). A tap opens the attendee.
 */
public class HomeDetailKeynoteSpeakersActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "HomeDetailKeynoteSpeakersActivity";

	private List<Attendee> attendees;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.home_detail_list, R.string.txt_KeynoteSpeakers))
			return;
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}

		String badge = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.content");
		// Only null selects the keynote speakers; an empty string still goes to the badge lookup.
		attendees = (badge == null) ? Configuration.loadKeynoteSpeakers()
				: Configuration.loadBadgedAttendees(badge, user.getId());

		ListView listView = (ListView) findViewById(R.id.homeDetailLV);
		listView.setAdapter(new SpeakersLVAdapter(this, attendees.size()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// There are no separator rows, so position indexes attendees directly.
				intent.putExtra("com.solnovik.confpal.c.activity.attendee", attendees.get(position));
				intent.setClass(HomeDetailKeynoteSpeakersActivity.this, AttendeeDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	public class SpeakersLVAdapter extends MyBaseAdapter {
		public SpeakersLVAdapter(Context context, int count) {
			super(context, count, "speakersT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.attendee_list_line, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		// Drawn as AttendeeListActivity draws its rows: name with credentials, titles, photo.
		@Override
		protected void fillDataToView(View v, int pos) {
			Attendee attendee = attendees.get(pos);
			((TextView) v.findViewById(R.id.attendeeListTV)).setText(getUserNameCredentials(attendee));
			((TextView) v.findViewById(R.id.attendeeListTitleTV)).setText(getUserTitles(attendee));
			CustomNetworkImageView iv = (CustomNetworkImageView) v.findViewById(R.id.attendeeListIV);
			// Set first so that a row without a photo shows the unknown picture.
			iv.setDefaultImageResId(R.drawable.unknown);
			if (!StringUtil.isEmpty(attendee.getPhoto())) {
				// The photo is fetched by the attendee's user id and the current conference id,
				// and its file name is passed alongside.
				DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_USERPHOTO + attendee.getUserId()
						+ "&confid=" + conference.getId(), iv, R.drawable.unknown, attendee.getPhoto(), 64, 80);
			}
		}
	}
}
