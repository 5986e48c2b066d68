/*
 * Lists exhibitors in an expandable list of up to two groups, all kept expanded: an optional red
 * featured group and a black group for the current group code, category, sort order and search
 * text. showScreen clears the header table, shows a loading dialog and may add the featured group,
 * then calls generateView, which loads the main list, appends its group, refreshes the adapter,
 * expands every group and dismisses the dialog. Every reload path (onRestart, search submit or
 * clear, the sort items) clears groupData before calling showScreen with lastGroup, because
 * generateView only appends. Tapping a child opens ExhibitorDetailActivity with that Exhibitor.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.ui.DExpandableListView;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ExhibitorListActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "ExhibitorListActivity";

	private String lastSearchString = ""; // last search
	/**
	 * Set from the intent in onCreate and updated by showScreen; reload paths pass it back to
	 * showScreen, it is sent to the exhibitor loader, and it picks the search hint.
	 */
	private int lastGroup = 0; // last group,0: all,1: sponsor,2: favorite
	/**
	 * Replaced in onCreate by the category extra, which defaults to 0 when absent; passed to the
	 * exhibitor loader.
	 */
	private int categoryId = -1;

	private String curTitle = ""; // title to show
	private String name = null;

	// sort by name or booth
	private String sortBy = sortByName;
	final static String sortByName = "name";
	final static String sortByBooth = "booth_num";

	/**
	 * One entry per shown group, read directly by ExhibitorListAdapter; the featured group, when
	 * present, is added first.
	 */
	private List<GroupContainer> groupData = new ArrayList<GroupContainer>();
	private DExpandableListView mExpandableListView;
	private ExhibitorListAdapter mExhibitorListAdapter;

	/**
	 * One list group: its header text, its exhibitors and the colour used for the name in each of
	 * its child rows. showScreen and generateView replace objectList with the loaded list instead
	 * of filling it.
	 */
	private static class GroupContainer {
		private String groupHeader;
		private List<Exhibitor> objectList = new ArrayList<Exhibitor>();
		
		public GroupContainer() {
		}

		private int textColor;

		public void setGroupHeader(String groupHeader) {
			this.groupHeader = groupHeader;
		}

		public List<Exhibitor> getObjectList() {
			return objectList;
		}

		public int getTextColor() {
			return textColor;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.initialize(savedInstanceState, R.layout.exhibitor_list, -1);

		// name of this type: such as companies
		name = I18nUtil.getStr(this, R.string.txt_Exibitors);
		curTitle = I18nUtil.getStr(this, R.string.txt_Exibitors);

		// The group code is kept both locally for the first showScreen call and in lastGroup for
		// later reloads.
		int group = lastGroup = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.group", 0);
		
		String title2 = Configuration.findStringConfigByKey("exhibitsCalled");
		if (title2 != null) {
			name = title2;
			curTitle = title2;
		}

		// Header name precedence: resource string, then the exhibitsCalled setting, then a passed
		// title; name is also used as the main group's header.
		if (paramTitle != null) {
			this.curTitle = paramTitle;
			this.name = paramTitle;
		}
		this.categoryId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.category", 0);
		if (actionBar != null)
			actionBar.setTitle(this.name);

		// Set up our adapter
		mExhibitorListAdapter = new ExhibitorListAdapter();
		mExpandableListView = (DExpandableListView) findViewById(R.id.exhiborList);

		// The group click listener consumes every header tap, so together with
		// expandListViewAllNodes the groups stay open.
		mExpandableListView.setOnGroupClickListener(onGroupClickListener);
		mExpandableListView.setOnChildClickListener(onChildClickListener);
		mExpandableListView.setAdapter(mExhibitorListAdapter);

		showScreen(group);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Back from a detail or note screen: reload, so a favourite or note changed there shows.
		groupData.clear();
		showScreen(lastGroup);
	}

	private void showScreen(int group) {
		if (actionBar != null)
			actionBar.setTitle(this.curTitle);

		this.lastGroup = group;
		// The header table is emptied on every call so repeated reloads do not stack rows.
		TableLayout tl = (TableLayout) findViewById(R.id.exhibitorListTL);
		tl.removeAllViews();
		TableRow row = new TableRow(this);
		row.setGravity(Gravity.CENTER);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1F);
		lp.setMargins(1, 10, 1, 15); // add a little space between your widget and the edges
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		// Dismissed in generateView on both its normal and its empty-favourites path.
		loadingDialog = getNewLoadingDialog();
		loadingDialog.show();
		row.addView(ll);
		// With paramForMy set to 1 neither the header row nor the featured group is added.
		if (paramForMy != 1) {
			tl.addView(row);

			// for featured
			if ((group == Constants.I_EXHIBITOR_GROUP_ALL || group == Constants.I_EXHIBITOR_FEATURED) && Configuration.findBoolConfigByKey("featuredExhibitors") && lastSearchString.length() == 0) {
				groupData.clear();

				List<Exhibitor> am = Configuration.loadFeaturedExhibitorsForUser(user.getId());

				// A null result adds no featured group; an empty list still adds one, whose header
				// getGroupView leaves blank.
				if (am != null) {
					GroupContainer gc = new GroupContainer();
					gc.setGroupHeader(I18nUtil.getStr(this, R.string.txt_FeaturedExhibitors));
					gc.objectList = am;
					gc.setTextColor(Color.RED);
					groupData.add(gc);
				}
			}

		}

		generateView(group);
	}

	private void generateView(int group) {
		List<Exhibitor> exhibitorList = Configuration.loadExhibitorsForUser(user.getId(), lastGroup, categoryId, sortBy,
				lastSearchString);
		// An empty favourites result shows the configured intro text and returns before a group is
		// added. The adapter is told of the cleared groups and the loading dialog dismissed here.
		if (lastGroup == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
			// for favorit exhibits
			TextView tipTV = (TextView) findViewById(R.id.tipTV);
			if (exhibitorList.size() == 0) {
				tipTV.setVisibility(View.VISIBLE);
				String introHTML = Configuration.findStringConfigByKey("MyFavoriteExhibitorsIntro");
				if (introHTML != null) {
					tipTV.setText(Html.fromHtml(introHTML, super.getImageGetter(), null));
				}
				mExhibitorListAdapter.notifyDataSetChanged();
				loadingDialog.dismiss();

				return;
			} else {
				tipTV.setVisibility(View.GONE);
			}
		}
		// The main group is skipped only when the featured group code is shown with
		// featuredExhibitors on and no search. Example: featured code, setting on, empty search
		// shows just the featured group from showScreen and the loaded list goes unused; once
		// search text is entered showScreen skips the featured block and this main group, loaded
		// with that text, is shown instead.
		if (group != Constants.I_EXHIBITOR_FEATURED || !Configuration.findBoolConfigByKey("featuredExhibitors") || (lastSearchString != null && lastSearchString.length() != 0)) {
			// for normal exhibitors
			GroupContainer gc = new GroupContainer();
			gc.setGroupHeader(this.name);
			gc.objectList = exhibitorList;
			gc.setTextColor(Color.BLACK);
			groupData.add(gc);
		}

		mExpandableListView.resetIsFirst();
		mExpandableListView.resetGroupIndex();

		mExhibitorListAdapter.notifyDataSetChanged();

		// Expansion follows notifyDataSetChanged so the list already knows the new group count.
		expandListViewAllNodes();
		loadingDialog.dismiss();

	}

	private void expandListViewAllNodes() {
		int groupCount = groupData.size();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}

	}


	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView groupView, View view, int groupPosition, long id) {
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Positions map straight into groupData, which matches what the list drew because
			// every change to it is followed by a refresh.
			GroupContainer gc = groupData.get(groupPosition);
			Exhibitor e = gc.getObjectList().get(childPosition);
			onOneRowClick(e);
			return true;
		}
	};

	/**
	 * convertView is not reused: a fresh row is inflated on every call, so no visibility state
	 * carries over from an earlier exhibitor.
	 */
	private View getExhibitorView(int groupPosition, int childPosition, View convertView, Exhibitor e, int textColor) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View exhibitorView = inflater.inflate(R.layout.exhibitor_list_line, null);
		TextView exhibitorListTV = (TextView) exhibitorView.findViewById(R.id.exhibitorListTV);

		ImageView exhibitorListStarIV = (ImageView) exhibitorView.findViewById(R.id.exhibitorListStarIV);
		TextView tvBooth = (TextView) exhibitorView.findViewById(R.id.exhibitorListBoothTV);

		CustomNetworkImageView exhibitorListIV = (CustomNetworkImageView) exhibitorView.findViewById(R.id.exhibitorListIV);
		ImageView exhibitorListNoteIV = (ImageView) exhibitorView.findViewById(R.id.exhibitorListNoteIV);

		exhibitorListTV.setText(e.getName());
		exhibitorListTV.setTextColor(textColor);

		// set star icon
		if ((e.getInterests() & 1) > 0) {
			exhibitorListStarIV.setVisibility(View.VISIBLE);
		} else
			exhibitorListStarIV.setVisibility(View.GONE);

		if (StringUtil.isNotEmpty(e.getBoothNum())) {
			// The booth label resource is followed directly by the booth number, with nothing
			// added between them.
			tvBooth.setText(I18nUtil.getStr(this, R.string.txt_Booth) + e.getBoothNum());
			tvBooth.setVisibility(View.VISIBLE);
		} else {
			// do not show booth info when blank
			tvBooth.setVisibility(View.GONE);
		}

		// set the note icon visibily true
		Note n = Configuration.findNoteByObjectIdTypeAndUserId(e.getId(), 3, user.getId());
		if (n != null && StringUtil.isNotEmpty(n.getBody())) {
			exhibitorListNoteIV.setVisibility(View.VISIBLE);
		}

		// logo is only shown when the exhibitor has one
		exhibitorListIV.setVisibility(View.INVISIBLE);
		if (!StringUtil.isEmpty(e.getLogo())) {
			// The image address is the file-image prefix, the conference id and the URL-encoded
			// logo name, loaded at the list logo width and height.
			DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name="
					+ StringUtil.encodeUTF8ForPath(e.getLogo()), exhibitorListIV, 0, e.getLogo(), Constants.EXHIBITOR_LIST_LOGO_WIDTH, Constants.EXHIBITOR_LIST_LOGO_HEIGHT);

			exhibitorListIV.setVisibility(View.VISIBLE);
		}

		return exhibitorView;
	}

	/**
	 * The Exhibitor itself travels as an intent extra, so its type must be Serializable or
	 * Parcelable for this putExtra call to compile.
	 */
	private void onOneRowClick(Exhibitor exh) {
		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.exhibitor", exh);
		intent.setClass(this, ExhibitorDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Reads groupData live on every call; the SectionIndexer methods return fixed values and offer
	 * no sections.
	 */
	private class ExhibitorListAdapter extends BaseExpandableListAdapter implements
			SectionIndexer {
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A header view is built only when none is passed in; its text view is found again
			// through the "index_al" tag, so the tag must match the lookup below.
			if (convertView == null) {
				LinearLayout bbLayout = new LinearLayout(ExhibitorListActivity.this);
				convertView = bbLayout;
				TextView text = new TextView(ExhibitorListActivity.this);
				text.setTag("index_al");
				TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				text.setLayoutParams(lp);
				text.setTextColor(Color.BLACK);
				text.setBackgroundColor(ExhibitorListActivity.this.getResources().getColor(R.color.tsdarkgray));

				bbLayout.addView(text);
			}
			// Update label value for this group
			TextView tv = ((TextView) convertView.findViewWithTag("index_al"));
			// A group with no exhibitors gets an empty header instead of its name.
			if (groupData.get(groupPosition).objectList.size() > 0) {
				tv.setText(groupData.get(groupPosition).groupHeader);
			} else {
				tv.setText("");
			}

			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is the group's exhibitor list, not the GroupContainer.
			return groupData.get(groupPosition).objectList;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group and child ids are simply their positions.
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			GroupContainer gc = groupData.get(groupPosition);
			Exhibitor r = gc.getObjectList().get(childPosition);
			return getExhibitorView(groupPosition, childPosition, convertView, r, gc.getTextColor());
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupData.get(groupPosition).getObjectList().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupData.get(groupPosition).getObjectList().size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	}

	// ============================
	// options menu implementation
	// ============================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exhibitor_list_menu, menu);

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView sv = (SearchView) searchItem.getActionView();

		// The search hint follows the current group code; any other code keeps the menu's own
		// hint.
		if (lastGroup == Constants.I_EXHIBITOR_GROUP_ALL) {
			sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_exhibitors));
		} else if (lastGroup == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
			sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_sponsors));
		} else if (lastGroup == Constants.I_EXHIBITOR_FEATURED) {
			sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_featured_exhibitors));
		} else if (lastGroup == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
			sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_exhibitors_in_category));
		} else if (lastGroup == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
			sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_exhibitors_in_favorites));
		}

		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty submit does nothing; otherwise the trimmed query is compared with the
				// last search ignoring case. Example: after "Acme", submitting " acme " trims to
				// "acme", matches and triggers no reload. A query of only spaces trims to "",
				// skips the match check, clears lastSearchString and also triggers no reload.
				if (query.length() == 0)
					return true;

				// special handling for similar queries
				String cur_query = query.trim();
				if (!cur_query.equals("")) {
					boolean same = false;

					if (cur_query.equalsIgnoreCase(lastSearchString)) {
						same = true;
					}

					if (same)
						return true;
				}

				lastSearchString = cur_query;

				if (lastSearchString != null && lastSearchString.length() > 0) {
					Configuration.logAction("attendee search", "0", lastSearchString, getDeviceInfo());
					// groupData is cleared before showScreen because generateView only appends
					// groups.
					groupData.clear();
					showScreen(lastGroup);
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only clearing the box reloads, resetting the search to empty; other typing waits
				// for submit.
				if (newText.length() == 0) {
					lastSearchString = "";
					groupData.clear();
					showScreen(lastGroup);
				}

				return true;
			}
		});

		MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {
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
		int id = item.getItemId();

		// sort by name
		if (id == R.id.action_sort_by_name) {
			// Changing the sort reloads the current group and keeps any search text.
			sortBy = sortByName;
			groupData.clear();
			showScreen(lastGroup);

			return true;
		}
		// sort by booth number
		else if (id == R.id.action_sort_by_booth) {
			sortBy = sortByBooth;
			groupData.clear();
			showScreen(lastGroup);

			return true;
		}

		else if (id == R.id.action_my_exhibitor_meetings) {
			Intent i = new Intent();
			i.setClass(this, MyMeetingActivity.class);
			startActivity(i);
			return true;
		}

		// Items not handled here go to the base activity.
		return super.onOptionsItemSelected(item);
	}
}
