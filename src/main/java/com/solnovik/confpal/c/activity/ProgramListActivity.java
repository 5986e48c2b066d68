/*
 * Builds one flat list of separator and session rows for a track from local Configuration queries
 * and shows it through SessionRowsAdapter, which also opens a session when its row is tapped. The
 * intent's trackId, name and displayType choose which query runs. All rows must be in the list
 * before the adapter is created, because the adapter takes their count when it is constructed.
 */
package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.TimePeriod;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One track's sessions (Home's TOC 11 row): displayType 1 lists them by day and time period,
 * displayType 5 lists the track's poster board, which has no times.
 */
public class ProgramListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ProgramListActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.program_list, -1)) {
			return;
		}
		int trackId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.trackId", 0);
		String name = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.name");
		// displayType falls back to 1 when the extra is absent, so any value other than 5 takes
		// the day-by-day branch.
		int displayType = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.displayType", 1);
		if (actionBar != null) {
			actionBar.setTitle(name);
		}

		List<BaseModel> rows = new ArrayList<BaseModel>();
		int userId = user.getId();
		if (displayType == 5) {
			SessionRowsAdapter.addPeriod(rows, name, Configuration.loadPosterBoardSessions(trackId, userId));
		} else {
			Date fromDate = conference.getFromDateDate();
			// The loop runs once per conference day, each day offset from the start date. A
			// missing start date produces no dated rows at all.
			for (int i = 0; fromDate != null && i < conference.getNumDays(); i++) {
				Date day = TimeUtil.getDate(fromDate, i);
				String dayLabel = TimeUtil.getReadableDateMonth(TimeUtil.getDateStr(day));
				// Sessions come keyed by StringUtil.getTimeKey of their start and end, so each
				// time period looks up its own sessions with the same key. A period without
				// sessions gets null, and addPeriod then adds nothing, not even its separator.
				Map<Integer, List<Session>> sessions = Configuration.loadSessionsByDate(day, trackId, null, userId);
				for (TimePeriod t : Configuration.loadTimePeriodsForDate(day, trackId)) {
					// Each separator reads the day label, two spaces, then the time label, for
					// example the day followed by "  9:00am - 10:00am".
					SessionRowsAdapter.addPeriod(rows, dayLabel + "  " + SessionRowsAdapter.timeLabel(t.getStartTime(), t.getEndTime()),
							sessions.get(StringUtil.getTimeKey(t.getStartTime(), t.getEndTime())));
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.programListView);
		SessionRowsAdapter adapter = new SessionRowsAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}
}
