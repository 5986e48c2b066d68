/*
 * Shows a menu of ways into the exhibitor list: all companies, optionally featured exhibitors, the
 * signed-in user's favourites and meetings, then for each category type a separator row followed
 * by one row per category. display fills datas once, on the first onResume, and the inner adapter
 * draws each row from that same list by position. onClickItem reads the tapped row and starts
 * ExhibitorListActivity with a group code (0, 2, 3 or 4) and the row's bmId as the category, or
 * starts MyMeetingActivity for the meetings row.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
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
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.CategoryType;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorGroupActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "ExhibitorGroupActivity";

	/**
	 * Section codes stored in each row's bmSection; onClickItem picks the target screen and
	 * fillDataToView picks the icon by switching on them, while fillDataToView treats -1 as a
	 * separator row.
	 */
	public final static int BMSECTION_ALL_COMPANIES = 100;
	public final static int BMSECTION_FAVORITIES_EXHIBITORS = 101;
	public final static int BMSECTION_EXHIBITOR_CATEGORY = 102;
	public final static int BMSECTION_FEATURED_EXHIBITORS = 103;
	public final static int BMSECTION_MY_MEETINGS = 104;

	private ListView exhibitorGroupView = null;
	private ExhibitorGroupLVAdapter adapter = null;

	/**
	 * Rows in display order; the adapter and onClickItem both index this list by list position, so
	 * it must not change after the adapter is built.
	 */
	List<BaseModel> datas = new ArrayList<BaseModel>();
	private List<CategoryType> categoryTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!super.initialize(savedInstanceState, R.layout.exhibitor_group, R.string.title_home))
			return;

		String title = I18nUtil.getStr(this, R.string.txt_Exibitors);
		String title2 = Configuration.findStringConfigByKey("exhibitsCalled");
		if (title2 != null) {
			title = title2;
		}
		// Title precedence: resource string, then the exhibitsCalled setting, then a passed title,
		// which wins only when paramForMy is 1.
		if (paramForMy == 1 && paramTitle != null) {
			title = paramTitle;
		}
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
		exhibitorGroupView = (ListView) findViewById(R.id.exhibitorGroupView);

		// set a listener
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickItem(position);
			}
		};
		exhibitorGroupView.setOnItemClickListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();

		display();
	}

	private void display() {
		// onResume runs on every return to this screen, so the rows are built only while the list
		// is empty; without this check each return would append a second copy of every row.
		if (datas.size() == 0) {
			String allCompaniesLabel = Configuration.findStringConfigByKey("allCompaniesLabel");
			if (allCompaniesLabel == null)
				allCompaniesLabel = I18nUtil.getStr(this, R.string.txt_Exibitors);

			BaseModel row = new BaseModel();
			row.setBmSection(BMSECTION_ALL_COMPANIES);
			row.setBmText(allCompaniesLabel);
			datas.add(row);
			if (Configuration.findBoolConfigByKey("featuredExhibitors")) {
				row = new BaseModel();
				row.setBmSection(BMSECTION_FEATURED_EXHIBITORS);
				row.setBmText(I18nUtil.getStr(this, R.string.txt_FeaturedExhibitors));
				datas.add(row);
			}
			if (!ConfForApp.hideExhibitsTab) {
				if (!Configuration.findBoolConfigByKey("hideExhibitTab")) {
					// Favourites and meetings rows appear only for a user whose id is above 0.
					if (user.getId() > 0) {
						row = new BaseModel();
						row.setBmSection(BMSECTION_FAVORITIES_EXHIBITORS);
						row.setBmText(I18nUtil.getStr(this, R.string.txt_MyFavorites));
						datas.add(row);
					}
				}
			}
			// "exhibitor meeting" bm row
			if (!Configuration.findBoolConfigByKey("noExhibitorMeeting")) {
				if (user.getId() > 0) {
					row = new BaseModel();
					row.setBmSection(BMSECTION_MY_MEETINGS);
					row.setBmText(I18nUtil.getStr(this, R.string.txt_MyMeetings));
					datas.add(row);
				}
			}

			// categories rows
			categoryTypes = Configuration.loadCategoryTypes(this, 2);
			// Each category type adds a separator row named after it, then one row per category
			// whose id goes into bmId so onClickItem can pass it on as the category extra.
			if (categoryTypes.size() > 0) {
				for (int i = 0; i < categoryTypes.size(); i++) {
					BaseModel r = BaseModel.getSeperator(categoryTypes.get(i).getName());
					datas.add(r);

					List<Category> categoryList = Configuration.loadCategoriesByType(categoryTypes.get(i).getValue());

					for (int j = 0; j < categoryList.size(); j++) {
						r = new BaseModel();
						r.setBmText(categoryList.get(j).getDname());
						r.setBmSection(BMSECTION_EXHIBITOR_CATEGORY);
						r.setBmId(categoryList.get(j).getId());
						datas.add(r);
					}
				}
			}

			// The adapter takes its row count from datas.size() at construction, so it is created
			// only after every row has been added.
			adapter = new ExhibitorGroupLVAdapter(this, datas);
			exhibitorGroupView.setAdapter(adapter);
		}
	}

	private void onClickItem(int position) {
		BaseModel data = datas.get(position);

		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.title", data.getBmText());
		intent.putExtra("com.solnovik.confpal.c.activity.paramForMy", 0);
		intent.putExtra("com.solnovik.confpal.c.activity.category", data.getBmId());

		String action = "exhibitors";

		Class<?> clazz;
		// Separator rows and any other unknown section fall to default and return, so tapping them
		// neither logs an action nor starts a screen.
		switch (data.getBmSection()) {
		case BMSECTION_ALL_COMPANIES:
			clazz = ExhibitorListActivity.class;
			intent.putExtra("com.solnovik.confpal.c.activity.group", 0);
			break;

		case BMSECTION_FAVORITIES_EXHIBITORS:
			clazz = ExhibitorListActivity.class;
			intent.putExtra("com.solnovik.confpal.c.activity.group", 2);
			break;

		case BMSECTION_EXHIBITOR_CATEGORY:
			clazz = ExhibitorListActivity.class;
			intent.putExtra("com.solnovik.confpal.c.activity.group", 3);
			break;

		case BMSECTION_FEATURED_EXHIBITORS:
			clazz = ExhibitorListActivity.class;
			intent.putExtra("com.solnovik.confpal.c.activity.group", 4);
			break;

		case BMSECTION_MY_MEETINGS:
			clazz = MyMeetingActivity.class;
			break;

		default:
			return;
		}
		
		// Logged only once a target class is chosen, with the row text as the logged detail.
		Configuration.logAction(action, "0", data.getBmText(), getDeviceInfo());

		intent.setClass(this, clazz);
		startActivity(intent);
	}

	/**
	 * Draws the rows of the outer datas list; the row count is fixed from rows.size() when the
	 * adapter is built.
	 */
	public class ExhibitorGroupLVAdapter extends MyBaseAdapter {
		public ExhibitorGroupLVAdapter(Context context, List<BaseModel> rows) {
			super(context, rows.size(), "MyT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void customView(View v, int pos) {

		}

		@Override
		protected void fillDataToView(View v, int pos) {
			final BaseModel r = datas.get(pos);

			TextView tv = (TextView) v.findViewById(R.id.homeNameTV);
			tv.setText(r.getBmText());

			ImageView iv = (ImageView) v.findViewById(R.id.listItemLeftIV);

			// Category rows have no case here and reach default, which hides the icon.
			switch (r.getBmSection()) {
			case BMSECTION_ALL_COMPANIES:
				String iconName = Configuration.findStringConfigByKey("exhibitorsTabIcon");
				// A configured icon name is turned into a drawable id with getResIdByName; without
				// the setting the built-in exhibits drawable is used.
				if (iconName != null) {
					iv.setImageResource(getResIdByName(iconName));
				} else {
					iv.setImageResource(R.drawable.exhibits);
				}
				break;
			case BMSECTION_FAVORITIES_EXHIBITORS:
				iv.setImageResource(R.drawable.star);
				break;
			case BMSECTION_FEATURED_EXHIBITORS:
				iv.setImageResource(R.drawable.trophy);
				break;
			case BMSECTION_MY_MEETINGS:
				iv.setImageResource(R.drawable.handshake);
				break;
			// A separator hides the regular item layout, shows its name in the separator text and
			// darkens the row, returning before any icon handling.
			case -1: // Section Seperator
				TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
				separatorTV.setText(r.getBmText());

				((LinearLayout) v.findViewById(R.id.regularListItemWithPicLL)).setVisibility(View.GONE);
				separatorTV.setVisibility(View.VISIBLE);
				v.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				return;
			default:
				iv.setVisibility(View.GONE);
				break;
			}
		}

	}

}
