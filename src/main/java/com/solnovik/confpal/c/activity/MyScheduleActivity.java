package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sessions the user added to the schedule (bit 2), under a header for each conference day,
 * each with its time and location. Rebuilt on every resume, so a session taken off the schedule in
 * ProgramDetail is gone on return. A tap opens ProgramDetailActivity.
 */
public class MyScheduleActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "MyScheduleActivity";

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.txt_MySchedule)) {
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
		Date fromDate = conference.getFromDateDate();
		for (int i = 0; fromDate != null && i < conference.getNumDays(); i++) {
			String date = TimeUtil.getDateStr(TimeUtil.getDate(fromDate, i));
			List<Session> sessions = Configuration.loadScheduledSessionsForUser(user.getId(), date);
			if (sessions.size() > 0) {
				rows.add(BaseModel.getSeperator(TimeUtil.getReadableDateMonth(date)));
			}
			for (Session s : sessions) {
				s.setBmText(SessionRowsAdapter.timeLabel(s.getStartTime(), s.getEndTime()) + "  " + s.getName()
						+ "\n" + getSessionLocation(s));
				rows.add(s);
			}
		}
		SessionRowsAdapter adapter = new SessionRowsAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}
}
