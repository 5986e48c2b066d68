package com.solnovik.confpal.c.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.List;

/**
 * Rows of the Program and ProgramList screens: separator rows (bmSection -1) and Session rows,
 * each showing its bmText. A tap on a session opens ProgramDetailActivity with it.
 */
public class SessionRowsAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final List<BaseModel> rows;

	public SessionRowsAdapter(Activity activity, List<BaseModel> rows) {
		super(activity, rows.size(), "Session");
		this.activity = activity;
		this.rows = rows;
		// A separator changes the row's look, so rows are never reused.
		setUseCachedView(false);
	}

	/** "9:00am - 10:00am", the label of a time period. */
	public static String timeLabel(int startTime, int endTime) {
		return TimeUtil.getStringForTime(startTime).trim() + " - " + TimeUtil.getStringForTime(endTime).trim();
	}

	/** Adds a separator with the label, then each session as "name" plus its location on a second line. */
	public static void addPeriod(List<BaseModel> rows, String label, List<Session> sessions) {
		if (sessions == null || sessions.size() == 0) {
			return;
		}
		rows.add(BaseModel.getSeperator(label));
		for (Session s : sessions) {
			String loc = BaseActivity.getSessionLocation(s);
			s.setBmText(loc.length() > 0 ? s.getName() + "\n" + loc : s.getName());
			rows.add(s);
		}
	}

	@Override
	protected View buildView(int position) {
		return inflater.inflate(R.layout.listview_item_withpic, null);
	}

	@Override
	protected void fillDataToView(View v, int position) {
		BaseModel r = rows.get(position);
		if (r.getBmSection() == -1) {
			TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
			separatorTV.setText(r.getBmText());
			separatorTV.setVisibility(View.VISIBLE);
			((LinearLayout) v.findViewById(R.id.regularListItemWithPicLL)).setVisibility(View.GONE);
			v.setBackgroundColor(activity.getResources().getColor(R.color.tsdarkgray));
			return;
		}
		((TextView) v.findViewById(R.id.homeNameTV)).setText(r.getBmText());
		((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.session);
	}

	@Override
	protected void customView(View v, int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseModel r = rows.get(position);
		if (!(r instanceof Session)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.program", (Session) r);
		intent.setClass(activity, ProgramDetailActivity.class);
		activity.startActivity(intent);
	}
}
