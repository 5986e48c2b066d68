package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions the user checked in to (bit 4), by date and time, each with its date, time and
 * location. Rebuilt on every resume; a tap opens ProgramDetailActivity.
 */
public class MySessionActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "MySessionActivity";

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.txt_MyCheckedInSessions)) {
			return;
		}
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}
		listView = (ListView) findViewById(R.id.myListView);
	}

	@Override
	public void onResume() {
		super.onResume();
		List<BaseModel> rows = new ArrayList<BaseModel>();
		for (Session s : Configuration.loadSessionsForUser(user.getId())) {
			s.setBmText(s.getName() + "\n" + getSessionDateInfo(s, 1));
			rows.add(s);
		}
		SessionRowsAdapter adapter = new SessionRowsAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}
}
