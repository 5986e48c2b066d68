/*
 * Lists a conference's people in an expandable list with one section per initial letter, and an
 * alphabet bar that jumps to a letter. showScreen rebuilds the header rows above the list and
 * calls generateView. generateView loads a letter-to-attendees map from Configuration for the
 * current group kind (member group, badge group, or another category with the track filter and
 * search text), copies its A to Z entries into groupData and expands every section. The adapter
 * and click listeners read groupData by position, so groupData has to be rebuilt before the
 * adapter is notified. Search, the track submenu, category actions, join and leave responses and
 * onRestart all reload through showScreen, using the shared fields currentGroup, lastSearchString
 * and extraQueryString.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.GroupActionAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.model.GroupActions;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.ui.AlphabetIndexerBar;
import com.solnovik.confpal.c.ui.DExpandableListView;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "AttendeeListActivity";

	/**
	 * Maps a first letter ("A" to "Z") to its attendees. It is replaced on every load and is empty
	 * for category 6 without a member group.
	 */
	private Map<String, List<Attendee>> attendeeMaps =
		new HashMap<String, List<Attendee>>();

	/**
	 * Search text passed to every load, where an empty string means no name filter; the search
	 * view's submit sets it and clearing the field resets it.
	 */
	private String lastSearchString = "";

	/**
	 * Group kind on screen now; showScreen updates it, and onCreateOptionsMenu reads it to choose
	 * which items and search hint appear.
	 */
	private int currentGroup = 0;

	/**
	 * Built once by showWindow and reused on later calls.
	 */
	private PopupWindow popupWindow;
	private ListView lv_group;
	private List<GroupActions> groupActions;

	/**
	 * Group kind taken from the launching intent; track filter changes reload with this value.
	 */
	int toGroupCategory;
	private String groupName;
	private String groupDesc;
	/**
	 * Track picked from the submenu or from actionItemClick; when non-null, showScreen passes its
	 * id to generateView.
	 */
	Category selectedCategory = null;
	// extra SQL condition used to restrict the list to one track
	private String extraQueryString = "";
	/**
	 * Action bar title from paramTitle; a picked track's name is appended to it after a colon.
	 */
	private String name = "";
	/**
	 * Loaded once in onCreate and read by the track submenu, where the item with order 10001 + i
	 * stands for element i.
	 */
	private List<Category> tracksWithSpeakersAsCategories;

	private TextView tvGroupDesc;

	/**
	 * One letter section: index holds the letter, and objectList is the list object taken from
	 * attendeeMaps for that letter.
	 */
	private static class GroupContainer {
		private String index;
		private List<Attendee> objectList = new ArrayList<Attendee>();

		public List<Attendee> getObjectList() {
			return objectList;
		}
	}

	/**
	 * Sections in A to Z order, holding only letters that have a list; the list view's group
	 * positions index straight into it.
	 */
	private List<GroupContainer> groupData = new ArrayList<GroupContainer>();

	private ExpandableListAdapter mExpandableListAdapter;
	private DExpandableListView mExpandableListView;
	private AlphabetIndexerBar mAlphabetIndexerBar;
	/**
	 * Handles a letter from the alphabet bar. A blank item jumps to the first section. Any other
	 * item is compared case-insensitively with each section's letter and selects that position.
	 * Example: with sections A, C, M, the item "m" selects group 2. When no section matches, a
	 * toast reports it.
	 */
	private AlphabetIndexerBar.OnIndexerChangedListener mOnIndexerChangedListener = new AlphabetIndexerBar.OnIndexerChangedListener() {
		@Override
		public void onIndexerChanged(String item) {
			if (item.trim().length() == 0) {
				mExpandableListView.setSelectedGroup(0);
				mExpandableListView.resetIsFirst();
			} else {
				int pos = 0;
				boolean isFound = false;
				for (GroupContainer mGp : groupData) {
					if (mGp.index.equalsIgnoreCase(item)) {
						mExpandableListView.setSelectedGroup(pos);
						mExpandableListView.resetIsFirst();
						isFound = true;
					}
					pos++;
				}
				if (!isFound) {
					CharSequence noPresenterText = "No attendee name start with " + item;
					Toast toast = Toast.makeText(AttendeeListActivity.this, noPresenterText, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	};

	/**
	 * The base initialize call sets the layout and the shared fields used below (thisIntent,
	 * paramTitle, actionBar); when it returns false, setup stops here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!super.initialize(savedInstanceState, R.layout.attendee_list2, -1)){
			return;
		}
		invalidateOptionsMenu();

		toGroupCategory = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.group", 0);
		// currentGroup starts as the intent's group kind, so the first menu build matches the
		// first load.
		currentGroup = toGroupCategory;
		groupName = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.group_name");
		groupDesc = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.group_desc");

		if (paramTitle != null) name = paramTitle;

		if (actionBar != null) {
			actionBar.setTitle(name);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// init expandable listview adapter
		mExpandableListAdapter = new ExpandableListAdapter();
		// The listeners and adapter are attached before the first load, so generateView can notify
		// the adapter and expand sections at once.
		mExpandableListView = (DExpandableListView) findViewById(R.id.areas_list);
		mExpandableListView.setOnGroupClickListener(onGroupClickListener);
		mExpandableListView.setOnChildClickListener(onChildClickListener);
		mExpandableListView.setAdapter(mExpandableListAdapter);

		mAlphabetIndexerBar =
			(AlphabetIndexerBar) findViewById(R.id.indexerBar);
		mAlphabetIndexerBar
			.setOnIndexerChangedListener(mOnIndexerChangedListener);
		// Tracks load before showScreen and before the menu is built, because the speakers menu
		// checks how many there are.
		tracksWithSpeakersAsCategories = Configuration.loadTracksWithSpeakersAsCategories();
		showScreen(toGroupCategory, groupName, groupDesc);

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Back from a detail or note screen: reload, so a favourite or note changed there shows.
		showScreen(currentGroup, groupName, groupDesc);
	}

	/**
	 * Shows a loading dialog, clears the header table and, for member groups, adds a name row and
	 * a description row. It then loads the list with the selected track's id, or 0 when no track
	 * is chosen. generateView dismisses the dialog on both of its exits.
	 */
	private void showScreen(final int toGroupCategory, final String groupName,
		String groupDesc) {
		currentGroup = toGroupCategory;

        loadingDialog = getNewLoadingDialog();
		loadingDialog.show();

		TableLayout tl = (TableLayout) findViewById(R.id.attendeeListTL);
		// Header rows are cleared first, so repeated reloads don't stack more name and description
		// rows.
		tl.removeAllViews();

		if (toGroupCategory == Constants.I_ATTENDEE_MEMBER_GROUPS) {
			int memberGroupID =
				thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			TableRow trGroupDesc = new TableRow(AttendeeListActivity.this);
			TextView tvGroupName = new TextView(AttendeeListActivity.this);
			TableRow.LayoutParams params =
				new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			params.setMargins(0, 0, 0, 0);
			tvGroupName.setLayoutParams(params);
			// A leading space keeps the group name off the left edge of the grey header bar.
			tvGroupName.setText(" " + groupName);
			tvGroupName.setTextColor(Color.BLACK);
			tvGroupName.setBackgroundColor(getResources().getColor(
				R.color.tsdarkgray));
			trGroupDesc.addView(tvGroupName);
			tl.addView(trGroupDesc);

			TableRow trDesc = new TableRow(AttendeeListActivity.this);
			trDesc.setGravity(Gravity.CENTER);
			TableRow.LayoutParams params2 =
				new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			// Margins of 20 and 5 inset the description from the table edges.
			params2.setMargins(20, 5, 20, 5);
			LinearLayout llGroupDesc = new LinearLayout(AttendeeListActivity.this);
			llGroupDesc.setOrientation(LinearLayout.HORIZONTAL);
			llGroupDesc.setLayoutParams(params2);

			tvGroupDesc = new TextView(AttendeeListActivity.this);
			tvGroupDesc.setText(groupDesc);
			tvGroupDesc.setTextAppearance(AttendeeListActivity.this,
				R.style.commonTxtStyle);
			llGroupDesc.addView(tvGroupDesc);
			trDesc.addView(llGroupDesc);
			tl.addView(trDesc);
		}

		if (selectedCategory != null) {
			generateView(toGroupCategory, selectedCategory.getId());
		}
		else {
			generateView(toGroupCategory, 0);

		}
	}

	/**
	 * Picks the query by group kind, stores the result in attendeeMaps, then rebuilds groupData
	 * from it. The trackId argument is not read here; the track filter reaches the query through
	 * extraQueryString.
	 */
	private void generateView(int toGroupCategory, int trackId) {
		switch (toGroupCategory) {
			case Constants.I_ATTENDEE_MEMBER_GROUPS:
				int memberGroupID =
					thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
				// A missing member-group extra (-1) leaves attendeeMaps empty instead of querying.
				if (memberGroupID != -1) {
					attendeeMaps =
						Configuration.loadAttendeesInGroup(
							BaseActivity.user.getId(), memberGroupID,
							lastSearchString);
				}
				else {
					attendeeMaps = new HashMap<String, List<Attendee>>();

				}
				break;
			case Constants.I_ATTENDEE_BADGE_GROUPS:
				// Badge groups are selected by a badge string from the intent, and the search text
				// is also applied.
				String badge = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.badge");
				attendeeMaps =
					Configuration.loadAttendeesWithBadge(
						BaseActivity.user.getId(), badge, lastSearchString);
				break;
			default:

				// Any other kind loads by category, with the track SQL fragment and the search
				// text.
				attendeeMaps =
					Configuration.loadAttendeesStartWith(
						BaseActivity.user.getId(), toGroupCategory,
						extraQueryString, lastSearchString);
				break;
		}

		// The user's own favourites list (paramForMy 1) with no results shows an intro tip from
		// config, rendered as HTML, and returns before the list is rebuilt.
		if (paramForMy == 1 && toGroupCategory == Constants.I_ATTENDEE_GROUP_FAVORITES) {
			TextView tipTV = (TextView) findViewById(R.id.tipTV);
			if (attendeeMaps.size() == 0) {
				tipTV.setVisibility(View.VISIBLE);
				String favorateTips =
					Configuration.findStringConfigByKey("MyFavoritePeopleIntro");
				if (favorateTips != null) {
					tipTV.setText(Html.fromHtml(favorateTips, getImageGetter(),
						null));
				}
				loadingDialog.dismiss();
				return;
			}
			else {
				// The tip is hidden once there are favourites, so it does not sit above the list.
				tipTV.setVisibility(View.GONE);
			}
		}
		Map<String, List<Attendee>> nameAttendeeMap = attendeeMaps;

		groupData.clear();
		// Walking 'A' to 'Z' in order gives alphabetical sections, and map keys outside these 26
		// upper-case letters are never shown. Example: keys "B", "A" and "#" give sections A then
		// B.
		for (char c = 'A'; c <= 'Z'; c++) {
			String ch = "" + c;
			List<Attendee> objList = nameAttendeeMap.get(ch);
			if (objList != null) {
				GroupContainer gc = new GroupContainer();
				gc.index = ch;
				gc.objectList = objList;
				groupData.add(gc);
			}
		}
		mExpandableListView.resetIsFirst();
		mExpandableListView.resetGroupIndex();
		// Notifying the adapter after groupData is rebuilt makes the list read the new sections by
		// position.
		mExpandableListAdapter.notifyDataSetChanged();
		// Every section is expanded. Group clicks are consumed by onGroupClickListener, so
		// sections stay open.
		for (int position = 0; position < groupData.size(); position++) {
			mExpandableListView.expandGroup(position);
		}
		loadingDialog.dismiss();

	}

	/**
	 * Expands each section in groupData, by position.
	 */
	private void expandListViewAllNodes() {
		int count = groupData.size();
		for (int position = 0; position < count; position++) {
			mExpandableListView.expandGroup(position);
		}
	}

	/**
	 * Returning true consumes the header click, so the default collapse and expand toggle never
	 * runs.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
			return true;
		}
	};

	/**
	 * The position pair indexes groupData directly; the matching attendee opens in the detail
	 * screen.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
			Attendee attendee =
				groupData.get(groupPosition).objectList
					.get(childPosition);
			onOneRowClick(attendee);
			return true;
		}
	};

	/**
	 * Reads groupData live on every call, so it reflects the latest generateView. Group and child
	 * ids are their positions. The section-index methods report no sections and position 0.
	 */
	private class ExpandableListAdapter extends BaseExpandableListAdapter
		implements SectionIndexer {

		public ExpandableListAdapter() {
			super();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupData.get(groupPosition).getObjectList()
				.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupData.get(groupPosition).getObjectList().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

			Attendee attendee =
				groupData.get(groupPosition).objectList
					.get(childPosition);
			return getAttendeeView(groupPosition, childPosition, convertView,
				attendee);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition).index;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
			// A header view is built only when there is none to recycle. Its TextView is tagged
			// "index_al" so that a recycled view's label can be found again below.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(AttendeeListActivity.this);
				convertView = ll;

				TextView tvGroup = new TextView(AttendeeListActivity.this);
				tvGroup.setTag("index_al");
				TableRow.LayoutParams params =
					new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				tvGroup.setLayoutParams(params);
				tvGroup.setTextColor(Color.BLACK);
				tvGroup.setBackgroundColor(getResources().getColor(
					R.color.tsdarkgray));
				ll.addView(tvGroup);
			}

			TextView tvGroup =
				(TextView) convertView.findViewWithTag("index_al");

			// The label is set on every call, since a recycled header may still show another
			// section's letter.
			tvGroup.setText(groupData.get(groupPosition).index);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	private static class ViewHolder {
		TextView attendeeListTV;
		TextView attendeeListTitleTV;
		ImageView attendeeListIV;
		ImageView attendeeListStarIV;
		ImageView attendeeListNoteIV;
		int groupPosition;
		int childPosition;
	}

	/**
	 * Inflates a fresh attendee_list_line row on each call, ignoring convertView. It fills in the
	 * name and title text, shows the star when the attendee's interests count is above 0, shows
	 * the note icon when the current user has a non-empty note for this attendee (object type 1),
	 * and loads the photo over the network when one is set.
	 */
	private View getAttendeeView(final int groupPosition,
		final int childPosition, View convertView, Attendee attendee) {
		LayoutInflater layoutInflater =
			(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = layoutInflater.inflate(R.layout.attendee_list_line, null);
		CustomNetworkImageView attendeeListIV =
			(CustomNetworkImageView) convertView
				.findViewById(R.id.attendeeListIV);
		TextView attendeeListTV =
			(TextView) convertView.findViewById(R.id.attendeeListTV);
		TextView attendeeListTitleTV =
			(TextView) convertView.findViewById(R.id.attendeeListTitleTV);
		ImageView attendeeListStarIV =
			(ImageView) convertView.findViewById(R.id.attendeeListStarIV);
		ImageView attendeeListNoteIV =
			(ImageView) convertView.findViewById(R.id.attendeeListNoteIV);

		attendeeListTV.setText(getUserNameCredentials(attendee));
		attendeeListTitleTV.setText(getUserTitles(attendee));
		// The star is hidden first and then shown only for a positive interests count.
		attendeeListStarIV.setVisibility(View.GONE);
		if (attendee.getInterests() > 0) {
			attendeeListStarIV.setVisibility(View.VISIBLE);
		}
		// Runs one note lookup per row, keyed by the attendee's user id, type 1 and the current
		// user's id.
		Note note = Configuration.findNoteByObjectIdTypeAndUserId(attendee.getUserId(), 1, user.getId());
		if(note!=null && StringUtil.isNotEmpty(note.getBody())){
			attendeeListNoteIV.setVisibility(View.VISIBLE);
		}

		// The placeholder is set before any network load, so rows without a photo, and rows still
		// loading one, show it.
		attendeeListIV.setDefaultImageResId(R.drawable.unknown);
		if (!StringUtil.isEmpty(attendee.getPhoto())) {
			// The photo URL is the user-photo prefix followed by the attendee's user id and the
			// conference id; attendee.getPhoto() and the list photo size are also passed to the
			// loader.
			DataLoader.sGetNetworkImage(
				Constants.URL_PREFIX_FILE_USERPHOTO + attendee.getUserId()
					+ "&confid=" + conference.getId(),
				attendeeListIV, R.drawable.unknown, attendee.getPhoto(), Constants.ATTENDEE_LIST_PHOTO_WIDTH, Constants.ATTENDEE_LIST_PHOTO_HEIGHT);
		}

		return convertView;
	}

	/**
	 * Category id 0 clears the track filter. Any other id becomes an SQL fragment; for example, id
	 * 12 gives " AND tr.id=12 ". The list then reloads with the intent's group kind.
	 */
	@Override
	protected void actionItemClick(Category selectedCategory) {
		this.selectedCategory = selectedCategory;
		if (this.selectedCategory.getId() == 0) {
			extraQueryString = "";
		}
		else {
			extraQueryString = String.format(" AND tr.id=%d ", this.selectedCategory.getId());
		}
		showScreen(toGroupCategory, groupName, groupDesc);
	}

	/**
	 * Builds the menu for currentGroup. The speakers list gets a track filter submenu when there
	 * is more than one track. In a member group, a logged-in user (id above 0) who is not a member
	 * sees Join. A member sees Leave, plus Chat when supportMessaging is on. A user who is not
	 * logged in sees Login.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.attendeelist_menu, menu);

		if (currentGroup == Constants.I_ATTENDEE_GROUP_SPEAKERS) {
			MenuItem item = menu.findItem(R.id.action_filter_by_track);

			if(tracksWithSpeakersAsCategories.size()>1){
				MenuItemCompat.setActionProvider(item, new ActionProvider(this) {
					@Override
					public View onCreateActionView() {
						return null;
					}

					@Override
					public void onPrepareSubMenu(SubMenu subMenu) {
						super.onPrepareSubMenu(subMenu);
						// The submenu is cleared before items are added, so opening it again does
						// not duplicate tracks.
						subMenu.clear();
						// Order 10000 means "clear filter" and track i gets order 10001 + i.
						// onOptionsItemSelected subtracts 10000, so for example the third track (i
						// = 2, order 10003) gives idx 3 and list element 2.
						subMenu.add(0, 0, 10000, I18nUtil.getStr(AttendeeListActivity.this, R.string.action_clear_track_filter));
						for (int i = 0; i < tracksWithSpeakersAsCategories.size(); i++) {
							subMenu.add(0, 0, i + 10001, tracksWithSpeakersAsCategories.get(i).getDname());
						}
					}

					@Override
					public boolean onPerformDefaultAction() {
						return super.onPerformDefaultAction();
					}

					@Override
					public boolean hasSubMenu() {
						return true;
					}
				});
				item.setVisible(true);
			}
		}
		else if (currentGroup == Constants.I_ATTENDEE_MEMBER_GROUPS) {
			int memberGroupID = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			if (user.getId() > 0) {
				if (Configuration.findUserGroupMember(user.getId(), memberGroupID) == null) {
					MenuItem itemJoinGroup = menu.findItem(R.id.action_join_group);
					itemJoinGroup.setVisible(true);
				}
				else {
					if(Configuration.findBoolConfigByKey("supportMessaging")) {
						MenuItem itemLeaveGroup = menu.findItem(R.id.action_leave_group);
						itemLeaveGroup.setVisible(true);

						MenuItem itemChatWithGroup = menu.findItem(R.id.action_chat_with_group);
						itemChatWithGroup.setVisible(true);
					} else {
						MenuItem itemLeaveGroup = menu.findItem(R.id.action_leave_group);
						itemLeaveGroup.setVisible(true);
					}
				}

			}
			else {
				MenuItem loginItem = menu.findItem(R.id.action_login);
				loginItem.setVisible(true);
			}
		}

		final SearchView searchView =
			(SearchView) menu.findItem(R.id.action_search).getActionView();
		// The search hint names speakers or group members for those kinds; every other kind uses
		// the attendee hint.
		if (currentGroup == Constants.I_ATTENDEE_GROUP_ALL_ATTENDEES) {
			searchView.setQueryHint(I18nUtil.getStr(AttendeeListActivity.this, R.string.action_search_attendees));
		}
		else if (currentGroup == Constants.I_ATTENDEE_GROUP_SPEAKERS) {
			searchView.setQueryHint(I18nUtil.getStr(AttendeeListActivity.this, R.string.action_search_speakers));
		}
		else if (currentGroup == Constants.I_ATTENDEE_MEMBER_GROUPS) {
			searchView.setQueryHint(I18nUtil.getStr(AttendeeListActivity.this, R.string.action_search_attendees_in_group));
		}
		else {
			searchView.setQueryHint(I18nUtil.getStr(AttendeeListActivity.this, R.string.action_search_attendees));
		}

		searchView
			.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				// An empty submit is ignored. Otherwise the query is trimmed and the list reloads
				// only when the query differs from the last search ignoring case, or trims to
				// empty. Example: after "smith", submitting " Smith " reloads nothing. Non-empty
				// searches are logged with device info.
				@Override
				public boolean onQueryTextSubmit(String query) {
					if (query.length() == 0) {
						return true;
					}
					query = query.trim();
					if (query.equals("")
						|| !query.equalsIgnoreCase(lastSearchString)) {
						lastSearchString = query;
						if (lastSearchString != null
							&& lastSearchString.length() > 0) {
							Configuration.logAction("attendee search", "0",
								lastSearchString, BaseActivity.getDeviceInfo());
						}
						showScreen(currentGroup, groupName, groupDesc);
						return true;
					}
					else {
						return true;
					}
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					if (newText.length() == 0) {
						lastSearchString = "";
						showScreen(currentGroup, groupName, groupDesc);
					}
					return true;
				}
			});

		MenuItem.OnActionExpandListener expandListener =
			new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					return true; // Return true to collapse action view
				}

				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true; // Return true to expand action view
				}
			};

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The track filter opens its submenu and search opens its action view, so both are
		// consumed here with no further work.
		if (id == R.id.action_filter_by_track) {
			return true;
		}
		if (id == R.id.action_search) {
			return true;
		}
		if (id == R.id.action_login) {
			// Login carries a redirect marker and the group's id, name, description and user id,
			// so LoginActivity can continue with joining this group.
			int toMemberGroup = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			Intent intent2 = new Intent();
			intent2.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectJoinGroup");
			intent2.putExtra("com.solnovik.confpal.c.activity.member_group", toMemberGroup);
			intent2.putExtra("com.solnovik.confpal.c.activity.group_desc", groupDesc);
			intent2.putExtra("com.solnovik.confpal.c.activity.group_name", groupName);
			intent2.putExtra("com.solnovik.confpal.c.activity.userid", user.getId());
			intent2.setClass(AttendeeListActivity.this, LoginActivity.class);
			startActivity(intent2);
			return true;
		}

		// A logged-in user joins at once when the group's policy is open enrollment.
		// Invitation-only groups show a message dialog instead, and a group that is null or has
		// another policy gets no response here. Users who are not logged in go to LoginActivity
		// with the same redirect extras as Login.
		if (id == R.id.action_join_group) {
			int myGroupsID = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			Group group = Configuration.loadChatGroup(myGroupsID);
			if (user.getId() > 0) {
				// join to group
				if (group != null && group.getEnrollmentPolicy() == Constants.OPEN_ENROLLMENT) {
					DataLoader.groupMemeberAction("join", user.getId(), myGroupsID, new Response.Listener<Boolean>() {
						@Override
						public void onResponse(Boolean succ) {
							String result;
							if (succ) {
								// On success the member map is reloaded without a search filter,
								// and the toast reports the outcome.
								attendeeMaps =
									Configuration.loadAttendeesInGroup(
										BaseActivity.user.getId(), myGroupsID,
										null);
								result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_JOINED_GROUP);
							}
							else {
								result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
							}
							// Rebuilding the menu updates the Join, Leave and Chat items to match
							// the changed membership.
							invalidateOptionsMenu();
							Toast toast =
								Toast.makeText(AttendeeListActivity.this,
									result, Toast.LENGTH_LONG);
							toast.show();
							showScreen(currentGroup, groupName, groupDesc);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							String result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
							Toast toast =
								Toast.makeText(AttendeeListActivity.this,
									result, Toast.LENGTH_LONG);
							toast.show();
							// A network error still reloads the screen, so the list matches local
							// data.
							showScreen(currentGroup, groupName, groupDesc);
						}
					});
				} else if(group != null && group.getEnrollmentPolicy()==Constants.INVITATION_ONLY){
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(null);
					dialog.setMessage(I18nUtil.getStr(this, R.string.txt_GroupIsInvitationOnly));
					dialog.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
			else {
				Intent intent2 = new Intent();
				intent2.putExtra("com.solnovik.confpal.c.activity.redirect",
					"redirectJoinGroup");
				intent2.putExtra("com.solnovik.confpal.c.activity.member_group", myGroupsID);
				intent2.putExtra("com.solnovik.confpal.c.activity.group_desc", groupDesc);
				intent2.putExtra("com.solnovik.confpal.c.activity.group_name", groupName);
				intent2.putExtra("com.solnovik.confpal.c.activity.userid", user.getId());
				intent2.setClass(AttendeeListActivity.this, LoginActivity.class);
				startActivity(intent2);

			}
			return true;
		}

		if (id == R.id.action_leave_group) {
			int myGroupsID = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			// The group is declared final because the response callbacks read its name and
			// description to reload the member group header.
			final Group group = Configuration.loadChatGroup(myGroupsID);
			if (group != null) {
				DataLoader.groupMemeberAction("leave", user.getId(), myGroupsID, new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean succ) {
						String result;
						if (succ) {
							attendeeMaps = Configuration.loadAttendeesInGroup(BaseActivity.user.getId(), myGroupsID, null);
							result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_LEFT_GROUP);
						} else {
							result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
						}
						invalidateOptionsMenu();
						Toast toast = Toast.makeText(AttendeeListActivity.this, result, Toast.LENGTH_LONG);
						toast.show();
						// Both success and failure reload the member group view with the group's
						// own name and description, and the menu is rebuilt so Join can return.
						showScreen(Constants.I_ATTENDEE_MEMBER_GROUPS, group.getName(), group.getDescription());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						String result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
						Toast toast = Toast.makeText(AttendeeListActivity.this, result, Toast.LENGTH_LONG);
						toast.show();
						showScreen(Constants.I_ATTENDEE_MEMBER_GROUPS, group.getName(), group.getDescription());
					}
				});
			}
			return true;

		}
		if (id == R.id.action_chat_with_group) {
			int myGroupsID = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.member_group", -1);
			Group group = Configuration.loadChatGroup(myGroupsID);
			// A chat opens only for a known group; the extras pass its name, id and since value to
			// ChatMsgActivity.
			if (group != null) {
				// goto chat page
				Intent intent = new Intent();
				intent.putExtra("com.solnovik.confpal.c.activity.name", group.getName());
				intent.putExtra("com.solnovik.confpal.c.activity.chat_group_id", group.getId());
				intent.putExtra("com.solnovik.confpal.c.activity.sync_time", group.getSince());
				intent.setClass(this, ChatMsgActivity.class);
				startActivity(intent);
			}
			return true;

		}

		// Track submenu items are recognised by their order (10000 and up) rather than by id,
		// because they are all added with id 0.
		if (item.getOrder() >= 10000) {
			int idx = item.getOrder() - 10000;

			// Valid idx runs from 0 to the track count inclusive; 0 clears the filter and k
			// selects element k - 1.
			if(idx >= 0 && idx <= tracksWithSpeakersAsCategories.size()){
				if(idx==0){
					extraQueryString = "";
					if (actionBar != null) { actionBar.setTitle(name); }
				}
				else{
					// selectedCategory is also set here, so showScreen passes this track's id on
					// to generateView.
					selectedCategory = tracksWithSpeakersAsCategories.get(idx-1);
					extraQueryString = String.format(" AND tr.id=%d ", selectedCategory.getId());
					if (actionBar != null) { actionBar.setTitle(name + ": " + selectedCategory.getDname()); }
				}
				showScreen(toGroupCategory, groupName, groupDesc);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the popup once with two actions for groupID: action 1 leaves the group and action 2
	 * opens its chat. It then shows the popup below parent, shifted to the screen's horizontal
	 * centre. Example: with a 1080-pixel-wide display and a 300-pixel popup, xPos is 540 - 150 =
	 * 390.
	 */
	private void showWindow(View parent, int groupID) {

		if (popupWindow == null) {
			LayoutInflater layoutInflater =
				(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groupActions = new ArrayList<>();
			GroupActions groupAction = new GroupActions();
			groupAction.setId(1);
			groupAction.setAction(1);
			groupAction.setName(I18nUtil.getStr(AttendeeListActivity.this, R.string.btn_LeaveGroup));
			groupAction.setGroupId(groupID);
			groupActions.add(groupAction);
			GroupActions groupAction2 = new GroupActions();
			groupAction2.setId(2);
			groupAction2.setAction(2);
			groupAction2.setName(I18nUtil.getStr(AttendeeListActivity.this, R.string.btn_ChatWithGroup));
			groupAction2.setGroupId(groupID);
			groupActions.add(groupAction2);
			GroupActionAdapter groupActionAdapter =
				new GroupActionAdapter(this, groupActions);
			lv_group.setAdapter(groupActionAdapter);
			popupWindow = new PopupWindow(view, getDp(150), ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Focusable and outside-touchable let a tap outside the popup dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager =
			(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xPos =
			manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// The popup is dismissed before the action runs, so it is not left over the
				// reloaded list or the chat screen.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				GroupActions groupAction = groupActions.get(position);
				// The group is loaded by the id stored on the action, and the callbacks below use
				// its id, name and description.
				final Group group = Configuration.loadGroupById(groupAction.getGroupId());
				if (groupAction.getAction() == 1) {
					DataLoader.groupMemeberAction("leave", BaseActivity.user.getId(), group.getId(), new Response.Listener<Boolean>() {
						@Override
						public void onResponse(Boolean succ) {
							String result;
							if (succ) {
								attendeeMaps = Configuration.loadAttendeesInGroup(BaseActivity.user.getId(), group.getId(), null);
								result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_LEFT_GROUP);
							} else {
								result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
							}
							Toast toast = Toast.makeText(AttendeeListActivity.this, result, Toast.LENGTH_LONG);
							toast.show();
							showScreen(Constants.I_ATTENDEE_MEMBER_GROUPS, group.getName(), group.getDescription());						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							String result = I18nUtil.getStr(AttendeeListActivity.this, R.string.txt_TIPS_UNSUCCESSFUL);
							Toast toast = Toast.makeText(AttendeeListActivity.this, result, Toast.LENGTH_LONG);
							toast.show();
							showScreen(Constants.I_ATTENDEE_MEMBER_GROUPS, group.getName(), group.getDescription());						}
					});

				} else if (groupAction.getAction() == 2) {
					// goto chat page
					Intent intent = new Intent();
					intent.putExtra("com.solnovik.confpal.c.activity.name", group.getName());
					intent.putExtra("com.solnovik.confpal.c.activity.chat_group_id", group.getId());
					intent.putExtra("com.solnovik.confpal.c.activity.sync_time", group.getSince());
					intent.setClass(AttendeeListActivity.this, ChatMsgActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * The whole Attendee object travels as an intent extra, so it has to be Parcelable or
	 * Serializable for putExtra to accept it.
	 */
	private void onOneRowClick(Attendee attendee) {
		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.attendee", attendee);
		intent.setClass(this, AttendeeDetailActivity.class);
		startActivity(intent);
	}

}
