package com.solnovik.confpal.c.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.solnovik.confpal.c.model.FloorMap;
import com.solnovik.confpal.c.model.Location;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Maps tab and Home's maps row: every floor map with its image, after the loader's fixed
 * "Google Map" entry (id -1), whose tap shows the conference on a map app. ProgramDetail opens it
 * with a location (only that location's floor map) or with an address and a title (the address
 * goes to a map app; the screen shows it as text when no app takes it).
 */
public class MapActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "MapActivity";

	private List<FloorMap> maps = new ArrayList<FloorMap>();
	private TextView addressTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.map, R.string.txt_Map))
			return;
		addressTV = (TextView) findViewById(R.id.mapAddressTV);

		String address = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.address");
		Location location = (Location) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.location");
		if (address != null) {
			if (actionBar != null && paramTitle != null) {
				actionBar.setTitle(paramTitle);
			}
			if (showOnMapApp(Uri.parse("geo:0,0?q=" + Uri.encode(address)), address)) {
				finish();
			}
			return;
		}
		if (location != null) {
			if (actionBar != null) {
				actionBar.setTitle(location.getLocName());
			}
			FloorMap map = Configuration.findFloormapById(location.getFloormapId());
			if (map != null) {
				maps.add(map);
			}
		} else {
			maps = Configuration.loadFloorMaps();
		}

		ListView listView = (ListView) findViewById(R.id.mapLV);
		listView.setAdapter(new MapLVAdapter(this, maps.size()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (maps.get(position).getId() == -1) {
					showOnMapApp(Uri.parse("geo:" + conference.getLatitude() + "," + conference.getLongitude()),
							conference.getConventionCenter() + ", " + conference.getCity());
				}
			}
		});
	}

	/**
	 * Opens the place in a map app; without one, shows the text instead. Returns whether an app
	 * took it.
	 */
	private boolean showOnMapApp(Uri geo, String text) {
		Intent intent = new Intent(Intent.ACTION_VIEW, geo);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
			return true;
		}
		addressTV.setText(text);
		addressTV.setVisibility(View.VISIBLE);
		return false;
	}

	public class MapLVAdapter extends MyBaseAdapter {
		public MapLVAdapter(Context context, int count) {
			super(context, count, "mapT");
			super.setUseCachedView(false);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.map_line, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			FloorMap map = maps.get(pos);
			((TextView) v.findViewById(R.id.mapNameTV)).setText(map.getName());
			if (StringUtil.isNotEmpty(map.getFilePath())) {
				DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name="
						+ StringUtil.encodeUTF8ForPath(map.getFilePath()), (CustomNetworkImageView) v.findViewById(R.id.mapIV),
						0, map.getFilePath(), dm.widthPixels, dm.heightPixels);
			}
		}
	}
}
