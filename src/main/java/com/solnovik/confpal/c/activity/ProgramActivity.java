/*
 * Builds the program list from three pieces of state: the chosen day, the search keyword and the
 * track or category filter. onCreate adds one radio button per day, with the first one
 * preselected, and collects the filter labels together with their id pairs. Any change made
 * through the day buttons, the search box or the filter dialog updates that state and calls
 * display, which rebuilds the rows from scratch. While a keyword is set it takes precedence over
 * the day, and the filter applies in both modes.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.CategoryType;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.TimePeriod;
import com.solnovik.confpal.c.model.Track;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Program tab: one choice per conference day, the chosen day's time periods with their
 * sessions, a filter by track or session category, and a keyword search over all days.
 */
public class ProgramActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ProgramActivity";

	private ListView programListView;
	/**
	 * Reused across calls: display clears it and hands it to a new SessionRowsAdapter each time.
	 */
	private final List<BaseModel> rows = new ArrayList<BaseModel>();
	/**
	 * Stays null when the conference has no start date or zero days; display then shows no rows
	 * unless a keyword is set.
	 */
	private Date day;
	// At most one of these filters is set (> 0); the filter choices are "All" and then one per
	// track or category, each with the matching id.
	private int trackId = 0;
	private int categoryId = 0;
	/**
	 * Parallel lists: the label at index i in the filter dialog maps to the entry at index i here,
	 * a {trackId, categoryId} pair.
	 */
	private final List<String> filterLabels = new ArrayList<String>();
	private final List<int[]> filterIds = new ArrayList<int[]>();
	/**
	 * Null means day mode. A submitted search sets it, and picking a day or emptying the search
	 * box clears it.
	 */
	private String keyword = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.program, -1)) {
			return;
		}
		String title = Configuration.findStringConfigByKey("programTabLabel");
		if (StringUtil.isEmpty(title)) {
			title = I18nUtil.getStr(this, R.string.txt_Program);
		}
		// Title precedence: paramTitle when opened from My (paramForMy 1), otherwise the
		// configured programTabLabel, otherwise the built-in label.
		if (paramForMy == 1 && paramTitle != null) {
			title = paramTitle;
		}
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
		programListView = (ListView) findViewById(R.id.programListView);

		// one choice per day, from the conference's first day on
		RadioGroup daysRG = (RadioGroup) findViewById(R.id.programDaysRG);
		final Date fromDate = conference.getFromDateDate();
		for (int i = 0; fromDate != null && i < conference.getNumDays(); i++) {
			final Date d = TimeUtil.getDate(fromDate, i);
			RadioButton rb = new RadioButton(this);
			rb.setText(TimeUtil.getReadableDateMonth(TimeUtil.getDateStr(d)));
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					day = d;
					// Picking a day also ends any search, so the list goes back to that day's
					// periods.
					keyword = null;
					display();
				}
			});
			daysRG.addView(rb);
			// Set directly because setChecked does not fire the click listener; display then runs
			// once at the end of onCreate.
			if (i == 0) {
				rb.setChecked(true);
				day = d;
			}
		}

		// Entry 0 clears both filters with {0, 0}; its label is the configured all-tracks label
		// when one exists, otherwise a default.
		filterLabels.add(StringUtil.isEmpty(getAllTracksLabel()) ? I18nUtil.getStr(this, R.string.action_clear_track_filter) : getAllTracksLabel());
		filterIds.add(new int[]{0, 0});
		// The first type (id -1) stands for the tracks; the others are session category types.
		for (CategoryType ct : Configuration.loadCategoryTypes(this, 1)) {
			if (ct.getId() == -1) {
				for (Track t : Configuration.loadTracks()) {
					filterLabels.add(ct.getName() + ": " + t.getName());
					filterIds.add(new int[]{t.getId(), 0});
				}
			} else {
				for (Category c : Configuration.loadCategoriesByType(ct.getValue())) {
					filterLabels.add(ct.getName() + ": " + c.getDname());
					filterIds.add(new int[]{0, c.getId()});
				}
			}
		}
		display();
	}

	private void display() {
		rows.clear();
		int userId = user.getId();
		// Search mode: a category filter selects the category search; otherwise the track id is
		// passed, which is 0 when no filter is set.
		if (keyword != null) {
			List<Session> found = categoryId > 0 ? Configuration.searchSessionsByKeywordInCategory(keyword, userId, categoryId)
					: Configuration.searchSessionsByKeyword(keyword, userId, trackId);
			for (Session s : found) {
				String when = getSessionDateInfo(s, 1);
				// getSessionDateInfo may return null, and then only the name is shown.
				s.setBmText(when != null ? s.getName() + "\n" + when : s.getName());
				rows.add(s);
			}
		} else if (day != null) {
			// Periods and sessions are loaded under the same filter. Each period looks up its
			// sessions by the key built from its own start and end time, and a period with no
			// match passes null to addPeriod.
			List<TimePeriod> periods = categoryId > 0 ? Configuration.loadTimePeriodsForDateCategoryId(day, categoryId)
					: Configuration.loadTimePeriodsForDate(day, trackId);
			Map<Integer, List<Session>> sessions = categoryId > 0 ? Configuration.loadSessionsByDateCategoryId(day, categoryId, null, userId)
					: Configuration.loadSessionsByDate(day, trackId, null, userId);
			for (TimePeriod t : periods) {
				SessionRowsAdapter.addPeriod(rows, SessionRowsAdapter.timeLabel(t.getStartTime(), t.getEndTime()),
						sessions.get(StringUtil.getTimeKey(t.getStartTime(), t.getEndTime())));
			}
		}
		// A new adapter also serves as the click listener, so taps always resolve against the
		// current rows.
		SessionRowsAdapter adapter = new SessionRowsAdapter(this, rows);
		programListView.setAdapter(adapter);
		programListView.setOnItemClickListener(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.program_menu, menu);
		SearchView sv = (SearchView) menu.findItem(R.id.action_search).getActionView();
		sv.setQueryHint(I18nUtil.getStr(this, R.string.action_search_sessions));
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// A blank submit is consumed without changing the keyword or the list.
				if (query.trim().length() == 0) {
					return true;
				}
				keyword = query.trim();
				Configuration.logAction("session search", "0", keyword, getDeviceInfo());
				display();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Emptying the box goes back to the chosen day.
				if (newText.length() == 0 && keyword != null) {
					keyword = null;
					display();
				}
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_filter_sessions) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(I18nUtil.getStr(this, R.string.action_filter_sessions));
			builder.setItems(filterLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each choice sets both ids, so moving from a track to a category clears the
					// track. The current mode, day or search, is kept.
					trackId = filterIds.get(which)[0];
					categoryId = filterIds.get(which)[1];
					display();
				}
			});
			builder.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
