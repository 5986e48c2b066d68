/*
 * Builds the "My" menu for this activity as a list of BaseModel rows, shows it through an inner
 * adapter, and opens another activity when a row is tapped. onCreate sets the title and the click
 * listener. Every onResume calls display, which fills the shared datas list only while it is
 * empty, using configuration flags and whether the user id is positive. The adapter and
 * onClickItem both index that same list by list position, so the row order set in display decides
 * what each position draws and opens.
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

import com.solnovik.confpal.c.ConfForApp;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "MyActivity";

	/**
	 * Section codes come in groups of a hundred: 100 connections, 200 favorites, 300 activities,
	 * 400 notes, 500 settings. The remainder picks the entry within a group. display, onClickItem
	 * and the adapter's icon switch all match on these values.
	 */
	public final static int BMSECTION_CONNECTIONS = 100;
	public final static int BMSECTION_CONNECTIONS_CONTACTS = 101;
	public final static int BMSECTION_CONNECTIONS_INCOMING_REQUESTS = 102;
	public final static int BMSECTION_CONNECTIONS_OUTGOING_REQUESTS = 103;
	public final static int BMSECTION_CONNECTIONS_MESSAGES = 104;

	public final static int BMSECTION_FAVORITIES = 200;
	public final static int BMSECTION_FAVORITIES_SESSIONS = 201;
	public final static int BMSECTION_FAVORITIES_PEOPLE = 202;
	public final static int BMSECTION_FAVORITIES_EXHIBITORS = 203;

	public final static int BMSECTION_ACTIVITIES = 300;
	public final static int BMSECTION_ACTIVITIES_SCHEDULE = 301;
	public final static int BMSECTION_ACTIVITIES_MEETINGS = 302;
	public final static int BMSECTION_ACTIVITIES_SLIDES = 303;
	public final static int BMSECTION_ACTIVITIES_CHECKEDIN_SESSIONS = 304;// like myToDo
	public final static int BMSECTION_ACTIVITIES_TEAMS_MEETINGS = 305;
	public final static int BMSECTION_ACTIVITIES_MY_DOWNLOADED_SLIDES = 306;
	public final static int BMSECTION_ACTIVITIES_ALL_DOWNLOADABLE_SLIDES = 307;

	public final static int BMSECTION_NOTES = 400;
	public final static int BMSECTION_NOTES_ALL = 401;
	public final static int BMSECTION_NOTES_SESSION = 402;
	public final static int BMSECTION_NOTES_PEOPLE = 403;
	public final static int BMSECTION_NOTES_EXHIBITOR = 404;

	public final static int BMSECTION_MY_SETTINGS = 500;

	private ListView homeTocListView = null;
	private HomeTocLVAdapter adapter = null;
	/**
	 * Holds header rows and menu rows in display order. A list position is used directly as an
	 * index here, so header rows take up positions as well.
	 */
	List<BaseModel> datas = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.title_home)) {
			return;
		}

		// A non-empty configured label replaces the default localized title. A null or empty value
		// falls back to the txt_My string.
		String myStuffTabLabel = Configuration.findStringConfigByKey("myStuffTabLabel");
		if (actionBar != null) {
			if (myStuffTabLabel != null && !myStuffTabLabel.isEmpty()) {
				actionBar.setTitle(myStuffTabLabel);
			} else {
				actionBar.setTitle(I18nUtil.getStr(this,R.string.txt_My));
			}
		}
		homeTocListView = (ListView) this.findViewById(R.id.myListView);
		AdapterView.OnItemClickListener homeTocListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickItem(position);
			}
		};
		homeTocListView.setOnItemClickListener(homeTocListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but display returns early once datas is filled. The menu is
		// therefore built only once for each activity instance, and flag changes made later are
		// not shown.
		display();
	}

	private void display() {
		if (datas.size() == 0) {
			if (user.getId() > 0) {
				BaseModel settingsBM = new BaseModel();
				settingsBM.setBmSection(BMSECTION_MY_SETTINGS);
				settingsBM.setBmText(I18nUtil.getStr(this,R.string.txt_MySettings));
				datas.add(settingsBM);
			}

			// The Activities header is left out only when both conditions hold. For example, with
			// disableMySchedule true and the exhibit tab shown, the header still appears. With
			// both suppressed, any check-in or slide rows added below appear with no header above
			// them.
			if (Configuration.findBoolConfigByKey("disableMySchedule") && (ConfForApp.hideExhibitsTab || Configuration.findBoolConfigByKey("hideExhibitTab"))) {
				//hide section Activities
			} else {
				BaseModel activities = BaseModel.getSeperator(I18nUtil.getStr(this,R.string.txt_Activities));
				datas.add(activities);
			}
			if (!Configuration.findBoolConfigByKey("disableMySchedule")) {
				BaseModel mySchedule = new BaseModel();
				mySchedule.setBmSection(BMSECTION_ACTIVITIES_SCHEDULE);
				mySchedule.setBmText(I18nUtil.getStr(this,R.string.txt_MySchedule));
				datas.add(mySchedule);
			}
			if (Configuration.findBoolConfigByKey("supportCheckIn")) {
				BaseModel myToDo = new BaseModel();
				myToDo.setBmSection(BMSECTION_ACTIVITIES_CHECKEDIN_SESSIONS);
				myToDo.setBmText(I18nUtil.getStr(this,R.string.txt_MyCheckedInSessions));
				datas.add(myToDo);
			}
			// Meeting rows need three things: the exhibits tab not hidden by either flag, a
			// positive user id, and noExhibitorMeeting false. The team-meetings row also needs
			// Configuration.userIsAnExhibitor to return true for this user.
			if (!(ConfForApp.hideExhibitsTab || Configuration.findBoolConfigByKey("hideExhibitTab")) && (user.getId() > 0)) {
				if (!Configuration.findBoolConfigByKey("noExhibitorMeeting")) {
					BaseModel meetings = new BaseModel();
					meetings.setBmSection(BMSECTION_ACTIVITIES_MEETINGS);
					meetings.setBmText(I18nUtil.getStr(this,R.string.txt_MyMeetings));
					datas.add(meetings);
					if (user.getId() > 0 && Configuration.userIsAnExhibitor(user.getId())) {
						BaseModel teamsMeetings = new BaseModel();
						teamsMeetings.setBmSection(BMSECTION_ACTIVITIES_TEAMS_MEETINGS);
						teamsMeetings.setBmText(I18nUtil.getStr(this,R.string.txt_MeetingWithMyTeam));
						datas.add(teamsMeetings);
					}
				}
			}
			//showDownloadableSlides
			if (showDownloadableSlides()) {
				BaseModel allDownloadableSlides = new BaseModel();
				allDownloadableSlides.setBmSection(BMSECTION_ACTIVITIES_ALL_DOWNLOADABLE_SLIDES);
				allDownloadableSlides.setBmText(I18nUtil.getStr(this,R.string.txt_AllDownloadableSlides));
				datas.add(allDownloadableSlides);
			}
			// This row depends only on a positive user id. It does not depend on
			// showDownloadableSlides, so it can appear even when the all-slides row does not.
			if (user.getId() > 0) {
				BaseModel myDownLoadedSlides = new BaseModel();
				myDownLoadedSlides.setBmSection(BMSECTION_ACTIVITIES_MY_DOWNLOADED_SLIDES);
				myDownLoadedSlides.setBmText(I18nUtil.getStr(this,R.string.txt_MyDownloadedSlides));
				datas.add(myDownLoadedSlides);
			}
			// The Notes header and the session and people note rows are added in every case. Only
			// the exhibitor notes row depends on the exhibit tab flags.
			BaseModel notes = BaseModel.getSeperator(I18nUtil.getStr(this,R.string.txt_Notes));
			datas.add(notes);
			BaseModel sessionNotes = new BaseModel();
			sessionNotes.setBmSection(BMSECTION_NOTES_SESSION);
			sessionNotes.setBmText(I18nUtil.getStr(this,R.string.txt_MySessionNotes));
			datas.add(sessionNotes);
			BaseModel peopleNotes = new BaseModel();
			peopleNotes.setBmSection(BMSECTION_NOTES_PEOPLE);
			peopleNotes.setBmText(I18nUtil.getStr(this,R.string.txt_MyPeopleNotes));
			datas.add(peopleNotes);
			if (!(ConfForApp.hideExhibitsTab || Configuration.findBoolConfigByKey("hideExhibitTab"))) {
				BaseModel exhibitorNotes = new BaseModel();
				exhibitorNotes.setBmSection(BMSECTION_NOTES_EXHIBITOR);
				exhibitorNotes.setBmText(I18nUtil.getStr(this,R.string.txt_MyExhibitorNotes));
				datas.add(exhibitorNotes);
			}
			// The adapter takes the item count from the list when it is built. It must therefore
			// be created after every row has been added.
			adapter = new HomeTocLVAdapter(this, datas);
			homeTocListView.setAdapter(adapter);
		}
	}

	private void onClickItem(int position) {
		// A tapped header row has no case below, so it falls through to default and opens nothing.
		BaseModel bm = datas.get(position);
		Intent into = new Intent();
		// This sets the row text as the default title. The slide cases later put a new value under
		// the same key, which replaces this one.
		into.putExtra("com.solnovik.confpal.c.activity.title", bm.getBmText());
		into.putExtra("com.solnovik.confpal.c.activity.paramForMy", 1);
		int section = bm.getBmSection();
		Class<?> otherActivity = null;
		switch (section) {
		case BMSECTION_ACTIVITIES_SCHEDULE:
			otherActivity = MyScheduleActivity.class;
			break;
		case BMSECTION_FAVORITIES_PEOPLE:
			otherActivity = AttendeeListActivity.class;
			break;
		case BMSECTION_ACTIVITIES_CHECKEDIN_SESSIONS:
			otherActivity = MySessionActivity.class;
			break;
		case BMSECTION_CONNECTIONS_INCOMING_REQUESTS:
			// Incoming and outgoing requests open the same ContactListActivity and differ only in
			// tabParam, 1 or 2. The contacts case sends no tabParam.
			into.putExtra("com.solnovik.confpal.c.activity.tabParam", 1);
			otherActivity = ContactListActivity.class;
			break;
		case BMSECTION_CONNECTIONS_OUTGOING_REQUESTS:
			into.putExtra("com.solnovik.confpal.c.activity.tabParam", 2);
			otherActivity = ContactListActivity.class;
			break;
		case BMSECTION_MY_SETTINGS:
			otherActivity = SettingsActivity.class;
			break;
		case BMSECTION_CONNECTIONS_CONTACTS:
			otherActivity = ContactListActivity.class;
			break;
		case BMSECTION_ACTIVITIES_MEETINGS:
			otherActivity = MyMeetingActivity.class;
			break;
		case BMSECTION_ACTIVITIES_TEAMS_MEETINGS:
			otherActivity = MyMeetingActivity.class;
			// Team meetings reuse MyMeetingActivity and are told apart only by this exhibitorstaff
			// flag set to true.
			into.putExtra("com.solnovik.confpal.c.activity.exhibitorstaff", true);
			break;
		case BMSECTION_ACTIVITIES_MY_DOWNLOADED_SLIDES:
			otherActivity = PresentationListActivity.class;
			into.putExtra("com.solnovik.confpal.c.activity.title", I18nUtil.getStr(this,R.string.txt_MyDownloadedSlides));
			break;
		case BMSECTION_ACTIVITIES_ALL_DOWNLOADABLE_SLIDES:
			otherActivity = PresentationListActivity.class;
			into.putExtra("com.solnovik.confpal.c.activity.title", I18nUtil.getStr(this,R.string.txt_AllDownloadableSlides));
			break;
		case BMSECTION_FAVORITIES_EXHIBITORS:
			otherActivity = ExhibitorListActivity.class;
			break;
		case BMSECTION_NOTES_SESSION:
			// All three note kinds open MyNotesListActivity. The type extra tells them apart: 1
			// for sessions, 2 for people, 3 for exhibitors.
			into.putExtra("com.solnovik.confpal.c.activity.type", 1);
			otherActivity = MyNotesListActivity.class;
			break;
		case BMSECTION_NOTES_PEOPLE:
			into.putExtra("com.solnovik.confpal.c.activity.type", 2);
			otherActivity = MyNotesListActivity.class;
			break;
		case BMSECTION_NOTES_EXHIBITOR:
			into.putExtra("com.solnovik.confpal.c.activity.type", 3);
			otherActivity = MyNotesListActivity.class;
			break;
		default:
			// Returning here means setClass is never called with a null class.
			return;
		}
		into.setClass(this, otherActivity);
		this.startActivity(into);
	}

	/**
	 * The adapter is a non-static inner class, so it reads rows from the outer datas list. The
	 * items argument is used only for its size.
	 */
	public class HomeTocLVAdapter extends MyBaseAdapter {

		public HomeTocLVAdapter(Context context, List<BaseModel> items) {
			super(context, items.size(), "MyT");
			setUseCachedView(false);// update dynamics
		}

		@Override
		protected View buildView(int position) {
			// A new layout is inflated on every call. The regular branches below never undo the
			// visibility and background changes made for a header row, so they rely on the freshly
			// inflated layout's defaults.
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View view, int position) {
			BaseModel bm = datas.get(position);

			// fill data info
			TextView nameTV = (TextView) view.findViewById(R.id.homeNameTV);
			nameTV.setText(bm.getBmText());

			ImageView ivLeft = (ImageView) view.findViewById(R.id.listItemLeftIV);

			// These icon names are read from configuration for each row. When a name is non-null
			// it is resolved through getResIdByName; otherwise a built-in drawable is used. The
			// exhibitor icon is shared by favorite exhibitors and exhibitor notes.
			String exhibitorsTabIcon = Configuration.findStringConfigByKey("exhibitorsTabIcon");
			String programTabIcon = Configuration.findStringConfigByKey("programTabIcon");
			String attendeesTabIcon = Configuration.findStringConfigByKey("attendeesTabIcon");

			switch (bm.getBmSection()) {
			// A header row hides the regular icon and text layout, shows its text in the separator
			// TextView, and paints the row dark gray.
			case -1:// Seperator
			{
				LinearLayout llRegularItem = (LinearLayout) view.findViewById(R.id.regularListItemWithPicLL);
				TextView tvSeperate = (TextView) view.findViewById(R.id.separatorTV);
				llRegularItem.setVisibility(View.GONE);
				tvSeperate.setText(bm.getBmText());
				tvSeperate.setVisibility(View.VISIBLE);
				view.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
			}
				break;
			case BMSECTION_CONNECTIONS_CONTACTS:
				// icon
				ivLeft.setImageResource(R.drawable.contacts);
				break;
			case BMSECTION_FAVORITIES_SESSIONS:
				// icon
				ivLeft.setImageResource(R.drawable.session);
				break;
			case BMSECTION_FAVORITIES_PEOPLE:
				// icon
				ivLeft.setImageResource(R.drawable.attendees);
				break;
			case BMSECTION_ACTIVITIES_MEETINGS:
			case BMSECTION_ACTIVITIES_TEAMS_MEETINGS:
				// icon
				ivLeft.setImageResource(R.drawable.handshake);
				break;
			case BMSECTION_FAVORITIES_EXHIBITORS:
				// icon
				if (exhibitorsTabIcon != null) {
					ivLeft.setImageResource(getResIdByName(exhibitorsTabIcon));
				} else {
					ivLeft.setImageResource(R.drawable.exhibits);
				}
				break;
			case BMSECTION_ACTIVITIES_SCHEDULE:
				ivLeft.setImageResource(R.drawable.schedule);
				break;
			case BMSECTION_ACTIVITIES_MY_DOWNLOADED_SLIDES:
				ivLeft.setImageResource(R.drawable.slide);
				break;
			case BMSECTION_ACTIVITIES_CHECKEDIN_SESSIONS:
				ivLeft.setImageResource(R.drawable.todo);
				break;
			case BMSECTION_MY_SETTINGS:
				// icon
				ivLeft.setImageResource(R.drawable.settings);
				break;
			case BMSECTION_CONNECTIONS_INCOMING_REQUESTS:
			case BMSECTION_CONNECTIONS_OUTGOING_REQUESTS:
				ivLeft.setImageResource(R.drawable.id_card);
				break;
			case BMSECTION_ACTIVITIES_ALL_DOWNLOADABLE_SLIDES:
				ivLeft.setImageResource(R.drawable.download);
				break;
			case BMSECTION_NOTES_SESSION:
				// icon
				if (programTabIcon != null) {
					ivLeft.setImageResource(getResIdByName(programTabIcon));
				} else {
					ivLeft.setImageResource(R.drawable.session);
				}
				break;
			case BMSECTION_NOTES_PEOPLE:
				// icon
				if (attendeesTabIcon != null) {
					ivLeft.setImageResource(getResIdByName(attendeesTabIcon));
				} else {
					ivLeft.setImageResource(R.drawable.attendees);
				}
				break;
			case BMSECTION_NOTES_EXHIBITOR:
				// icon
				if (exhibitorsTabIcon != null) {
					ivLeft.setImageResource(getResIdByName(exhibitorsTabIcon));
				} else {
					ivLeft.setImageResource(R.drawable.exhibits);
				}
				break;
			}
		}

		@Override
		protected void customView(View view, int position) {
		}
	}

	private boolean showDownloadableSlides() {
		// When either login flag is set and the user id is zero or negative, the row is hidden.
		// For example, with slideDownloadNeedLogin true and id 0, this returns false.
		if((Configuration.findBoolConfigByKey("slideDownloadNeedLogin") || Configuration.findBoolConfigByKey("appRequireLogin")) && user.getId()<=0){
			return false;
		}
		// A true result from hasDownloadControll(9) hides the all-slides row.
		if (Configuration.hasDownloadControll(9)) {
			return false;
		}
		// This check runs last, after the cheaper checks above. It loads every downloadable
		// presentation, with both filters null, and hides the row when that list is empty.
		if (Configuration.loadAllDownloadablePresentations(null, null).size() <= 0) {
			return false;
		}
		return true;
	}
}
