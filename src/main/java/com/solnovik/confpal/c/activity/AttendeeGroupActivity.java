/*
 * onCreate sets the title and the click listener and checks for connection requests; onResume
 * rebuilds the rows from the configuration, the badges and the groups and attaches a new adapter.
 * The adapter and the click handler both read datas by position, and a badge or group row's bmId
 * indexes the badges or groups list loaded in that same onResume. The adapter draws section -1 as
 * a separator, which onClickItem ignores.
 */
package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Badges;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Attendees tab: the ways into the attendee lists (all, speakers, favourites, each badge, each
 * group), the user's contacts and connection requests, and the chats. Each row's bmSection decides
 * its icon and where a tap goes; bmId holds the group id of a group row, bmText the badge name of a
 * badge row.
 */
public class AttendeeGroupActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "AttendeeGroupActivity";

	/**
	 * Row sections; each picks the icon in fillDataToView and the target in onClickItem.
	 */
	public final static int BMSECTION_ALL_ATTENDEES = 100;
	public final static int BMSECTION_SPEAKERS = 101;
	public final static int BMSECTION_FAVORITE_PEOPLE = 102;
	public final static int BMSECTION_CONTACTS = 103;
	public final static int BMSECTION_INCOMING_REQUESTS = 104;
	public final static int BMSECTION_OUTGOING_REQUESTS = 105;
	public final static int BMSECTION_CHATS = 106;
	public final static int BMSECTION_BADGE = 107;
	public final static int BMSECTION_GROUP = 108;

	private ListView listView;
	/**
	 * Rows in display order, shared by the adapter and the click listener.
	 */
	private List<BaseModel> datas = new ArrayList<BaseModel>();
	/**
	 * Kept so a group row's bmId can index back into the list it was built from.
	 */
	private List<Group> groups;
	private List<Badges> badges;
	/**
	 * Count of connection requests to the user, set in onResume and drawn on the incoming-requests
	 * row.
	 */
	private int pendingRequests;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.people_list, R.string.txt_Attendees)) {
			return;
		}
		// A configured label replaces the default tab title; without one the title from initialize
		// stays.
		String title = Configuration.findStringConfigByKey("attendeeTabLabel");
		if (actionBar != null && title != null) {
			actionBar.setTitle(title);
		}
		listView = (ListView) findViewById(R.id.peopleListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into datas because the adapter has one row per entry.
				onClickItem(datas.get(position));
			}
		});
		// a request waiting on the server is announced (notification 100) when the tab opens
		if (user.getId() > 0 && !Configuration.findBoolConfigByKey("disableConnection")) {
			loadConnRequestAndAlert(0);
		}
	}

	/** Rebuilt on every resume: a login, an accepted request or a joined group changes the rows. */
	@Override
	public void onResume() {
		super.onResume();
		// Cleared first, so repeated resumes do not duplicate rows.
		datas.clear();
		String label = Configuration.findStringConfigByKey("allAttendeesLabel");
		// Configured labels override the translated defaults.
		add(BMSECTION_ALL_ATTENDEES, label != null ? label : I18nUtil.getStr(this, R.string.txt_AllAttendees), 0);
		label = Configuration.findStringConfigByKey("speakersLabel");
		add(BMSECTION_SPEAKERS, label != null ? label : I18nUtil.getStr(this, R.string.txt_Speakers), 0);
		// Favourites, contacts, requests and chats need a logged-in user; an anonymous user sees
		// all attendees, speakers, badges and groups only.
		if (user.getId() > 0) {
			add(BMSECTION_FAVORITE_PEOPLE, I18nUtil.getStr(this, R.string.txt_MyFavorites), 0);
			if (!Configuration.findBoolConfigByKey("disableConnection")) {
				// Counted before the rows are added, so the badge reflects this resume.
				pendingRequests = Configuration.loadConnectionRequestsForUser(user.getId()).size();
				add(BMSECTION_CONTACTS, I18nUtil.getStr(this, R.string.txt_MyContacts), 0);
				// For these three rows the id is the tab handed to ContactListActivity: 0
				// contacts, 1 incoming, 2 outgoing.
				add(BMSECTION_INCOMING_REQUESTS, I18nUtil.getStr(this, R.string.txt_IncomingRequests), 1);
				add(BMSECTION_OUTGOING_REQUESTS, I18nUtil.getStr(this, R.string.txt_OutgoingRequests), 2);
				if (Configuration.findBoolConfigByKey("supportMessaging")) {
					add(BMSECTION_CHATS, I18nUtil.getStr(this, R.string.txt_Messages), 0);
				}
			}
		}
		// Badge rows keep their position in badges in bmId; group rows likewise in groups.
		badges = Configuration.loadBadges(this);
		for (int i = 0; i < badges.size(); i++) {
			add(BMSECTION_BADGE, badges.get(i).getDname(), i);
		}
		groups = Configuration.loadGroups(-1);
		// The Groups separator appears only when there is at least one group.
		if (groups.size() > 0) {
			datas.add(BaseModel.getSeperator(I18nUtil.getStr(this, R.string.txt_Groups)));
		}
		for (int i = 0; i < groups.size(); i++) {
			add(BMSECTION_GROUP, groups.get(i).getName(), i);
		}
		// A new adapter each time, its count fixed to the rows just built.
		listView.setAdapter(new AttendeeGroupLVAdapter(this, datas.size()));
	}

	/**
	 * id goes into bmId: a list index for badges and groups, the contact tab for contact rows, 0
	 * otherwise.
	 */
	private void add(int section, String text, int id) {
		BaseModel row = new BaseModel();
		row.setBmSection(section);
		row.setBmText(text);
		row.setBmId(id);
		datas.add(row);
	}

	private void onClickItem(BaseModel data) {
		Intent intent = new Intent();
		// The row's text becomes the next screen's title.
		intent.putExtra(PARAM_TITLE, data.getBmText());
		// AttendeeListActivity is the default target; contact and chat rows replace it.
		Class<?> clazz = AttendeeListActivity.class;
		switch (data.getBmSection()) {
		case BMSECTION_ALL_ATTENDEES:
			// The group extra picks the list kind: 0 all, 1 speakers, 2 favourites, 7 a badge, 6 a
			// member group.
			intent.putExtra("com.solnovik.confpal.c.activity.group", 0);
			break;
		case BMSECTION_SPEAKERS:
			intent.putExtra("com.solnovik.confpal.c.activity.group", 1);
			break;
		case BMSECTION_FAVORITE_PEOPLE:
			// paramForMy 1 lets AttendeeList show the favourites intro when there are none.
			intent.putExtra("com.solnovik.confpal.c.activity.group", 2);
			intent.putExtra(PARAM_FOR_MY, YES_FOR_MY);
			break;
		case BMSECTION_BADGE:
			intent.putExtra("com.solnovik.confpal.c.activity.group", 7);
			// bmId is the badge's index; the badge's sname, not its display name, is passed.
			intent.putExtra("com.solnovik.confpal.c.activity.badge", badges.get(data.getBmId()).getSname());
			break;
		case BMSECTION_GROUP:
			// bmId is an index into groups as loaded by the last onResume; the group's own id goes
			// into member_group.
			Group g = groups.get(data.getBmId());
			intent.putExtra("com.solnovik.confpal.c.activity.group", 6);
			intent.putExtra("com.solnovik.confpal.c.activity.member_group", g.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.group_name", g.getName());
			intent.putExtra("com.solnovik.confpal.c.activity.group_desc", g.getDescription());
			break;
		case BMSECTION_CONTACTS:
		case BMSECTION_INCOMING_REQUESTS:
		case BMSECTION_OUTGOING_REQUESTS:
			clazz = ContactListActivity.class;
			// bmId is the tab to open: 0, 1 or 2.
			intent.putExtra("com.solnovik.confpal.c.activity.tabParam", data.getBmId());
			break;
		case BMSECTION_CHATS:
			clazz = ChatListActivity.class;
			break;
		default:
			// separator
			return;
		}
		// Only taps that lead somewhere are logged, under the row's text.
		Configuration.logAction("attendees", "0", data.getBmText(), getDeviceInfo());
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	public class AttendeeGroupLVAdapter extends MyBaseAdapter {
		public AttendeeGroupLVAdapter(Context context, int count) {
			super(context, count, "MyT");
			// Not cached: fills only hide the layout, hide the icon or show the count, so a
			// recycled row could carry another row's state.
			super.setUseCachedView(false);
		}

		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			BaseModel r = datas.get(pos);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(r.getBmText());
			ImageView iv = (ImageView) v.findViewById(R.id.listItemLeftIV);
			switch (r.getBmSection()) {
			case BMSECTION_ALL_ATTENDEES:
				String iconName = Configuration.findStringConfigByKey("attendeesTabIcon");
				// A configured icon name is resolved to a resource id; otherwise the attendees
				// drawable is used.
				iv.setImageResource(iconName != null ? getResIdByName(iconName) : R.drawable.attendees);
				break;
			case BMSECTION_SPEAKERS:
				iv.setImageResource(R.drawable.keynote);
				break;
			case BMSECTION_FAVORITE_PEOPLE:
				iv.setImageResource(R.drawable.star);
				break;
			case BMSECTION_CONTACTS:
				iv.setImageResource(R.drawable.contacts);
				break;
			case BMSECTION_INCOMING_REQUESTS:
				iv.setImageResource(R.drawable.contacts_in);
				// The count is shown only when there are pending requests.
				if (pendingRequests > 0) {
					TextView counts = (TextView) v.findViewById(R.id.txt_Counts);
					counts.setText("" + pendingRequests);
					counts.setVisibility(View.VISIBLE);
				}
				break;
			case BMSECTION_OUTGOING_REQUESTS:
				iv.setImageResource(R.drawable.id_card);
				break;
			case BMSECTION_CHATS:
				iv.setImageResource(R.drawable.chats);
				break;
			case BMSECTION_BADGE:
				iv.setImageResource(R.drawable.glasses);
				break;
			// A separator hides the regular row layout, shows its text on a dark background and
			// returns.
			case -1:
				TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
				separatorTV.setText(r.getBmText());
				((LinearLayout) v.findViewById(R.id.regularListItemWithPicLL)).setVisibility(View.GONE);
				separatorTV.setVisibility(View.VISIBLE);
				v.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				return;
			default:
				// group rows show no icon
				iv.setVisibility(View.GONE);
				break;
			}
		}
	}
}
