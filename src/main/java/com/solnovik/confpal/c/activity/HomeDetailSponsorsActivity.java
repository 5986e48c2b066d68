/*
 * Builds one flat list of separator headers and Exhibitors from the tocType and content extras,
 * then shows it with an adapter whose layout depends on each row's type. The datas list is filled
 * once in onCreate, before the adapter takes its size. The tap listener opens only Exhibitor rows
 * in ExhibitorDetailActivity.
 */
package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.SponsorLevel;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitors of a Home row. tocType 1 (sponsors): every sponsor level under its own header, or
 * only the level that content names; tocType 5 (vendors): the exhibitors of the category whose
 * short name is content. A tap opens the exhibitor.
 */
public class HomeDetailSponsorsActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "HomeDetailSponsorsActivity";

	/**
	 * Holds separator rows from BaseModel.getSeperator together with Exhibitors; row position is
	 * the list index.
	 */
	List<BaseModel> datas = new ArrayList<BaseModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.home_detail_list, -1))
			return;
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}

		// A missing extra gives 1, and every value but 5 takes the sponsor path.
		int tocType = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.tocType", 1);
		String content = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.content");
		if (tocType == 5) {
			datas.addAll(Configuration.loadSponsorsForCategory(content));
		} else if (StringUtil.isNotEmpty(content)) {
			datas.addAll(Configuration.loadSponsorsForLevelName(content));
		} else {
			for (SponsorLevel level : Configuration.loadSponsorLevels()) {
				// A header is added for every level, even one with no sponsors, so an empty level
				// shows as a bare header.
				datas.add(BaseModel.getSeperator(level.getName()));
				datas.addAll(Configuration.loadSponsorsForLevelId(level.getId()));
			}
		}

		ListView listView = (ListView) findViewById(R.id.homeDetailLV);
		// The adapter uses the list only for its count; its methods read datas directly.
		listView.setAdapter(new SponsorsLVAdapter(this, datas));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// separator rows are not exhibitors and open nothing
				if (datas.get(position) instanceof Exhibitor) {
					Intent intent = new Intent();
					intent.putExtra("com.solnovik.confpal.c.activity.exhibitor", datas.get(position));
					intent.setClass(HomeDetailSponsorsActivity.this, ExhibitorDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public class SponsorsLVAdapter extends MyBaseAdapter {
		public SponsorsLVAdapter(Context context, List<BaseModel> rows) {
			super(context, rows.size(), "sponsorsT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			// The layout is chosen per position: exhibitor rows get exhibitor_list_line, and
			// separators get listview_item_withpic, whose separator text fillDataToView shows.
			return inflater.inflate(datas.get(pos) instanceof Exhibitor ? R.layout.exhibitor_list_line
					: R.layout.listview_item_withpic, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			// Any row that is not an Exhibitor is drawn as a header with its text on a dark
			// background.
			if (!(datas.get(pos) instanceof Exhibitor)) {
				TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
				separatorTV.setText(datas.get(pos).getBmText());
				((LinearLayout) v.findViewById(R.id.regularListItemWithPicLL)).setVisibility(View.GONE);
				separatorTV.setVisibility(View.VISIBLE);
				v.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				return;
			}
			Exhibitor e = (Exhibitor) datas.get(pos);
			((TextView) v.findViewById(R.id.exhibitorListTV)).setText(e.getName());
			// The booth label and logo views are shown only when those fields have text; otherwise
			// they keep their layout's visibility.
			if (StringUtil.isNotEmpty(e.getBoothNum())) {
				TextView tvBooth = (TextView) v.findViewById(R.id.exhibitorListBoothTV);
				tvBooth.setText(I18nUtil.getStr(HomeDetailSponsorsActivity.this, R.string.txt_Booth) + e.getBoothNum());
				tvBooth.setVisibility(View.VISIBLE);
			}
			if (StringUtil.isNotEmpty(e.getLogo())) {
				CustomNetworkImageView iv = (CustomNetworkImageView) v.findViewById(R.id.exhibitorListIV);
				DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name="
						+ StringUtil.encodeUTF8ForPath(e.getLogo()), iv, 0, e.getLogo(), 64, 64);
				iv.setVisibility(View.VISIBLE);
			}
		}
	}
}
