/*
 * Requests the user's reservations from the server once in onCreate and fills the list only when
 * the reply comes back. The request goes through AsyncRunner with a listener set up with the key
 * reservations and the Slot class. The listener hands the result to loadReservationsCompleted or
 * hands an error to loadReservationsFailed. The meetings field is shared between that callback and
 * the adapter, so it is null and the list is empty until a reply has been handled.
 */
package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Slot;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.List;

/**
 * The user's exhibitor meetings, as the server has them: each reserved slot with whom it is
 * (bmText) and its day and time. With exhibitorstaff, the meetings of the user's exhibitor team.
 * BaseActivity.initialize sends an anonymous user to the login screen.
 */
public class MyMeetingActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "MyMeetingActivity";

	private ListView listView;
	/**
	 * Set only by loadReservationsCompleted and null before then, which is why the adapter is
	 * created there and not in onCreate.
	 */
	private List<Slot> meetings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.txt_MyMeetings)) {
			return;
		}
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}
		listView = (ListView) findViewById(R.id.myListView);
		// Defaults to false when the extra is missing, so the request then sends exhibitorstaff=0.
		boolean staff = thisIntent.getBooleanExtra("com.solnovik.confpal.c.activity.exhibitorstaff", false);
		try {
			// The listener calls loadReservationsCompleted / loadReservationsFailed by reflection,
			// so both must stay public with these parameter types.
			ConfpalListenerWithMethod listener = new ConfpalListenerWithMethod<Slot>(this, Constants.JSON_RESPONSE_GENERAL_ARRAY,
					"reservations", Slot.class, -1,
					MyMeetingActivity.class.getDeclaredMethod("loadReservationsCompleted", Object.class),
					MyMeetingActivity.class.getDeclaredMethod("loadReservationsFailed", ConfpalException.class));
			ConfpalParameters params = new ConfpalParameters();
			params.add("userid", user.getId());
			params.add("exhibitorstaff", staff ? 1 : 0);
			// The conference id goes into the URL itself, while userid and exhibitorstaff travel
			// as parameters of the GET request.
			AsyncRunner.request(2, Constants.URL_PREFIX_LOAD_RESERVATIONS + "?confid=" + conference.getId(), params, "GET", listener);
		} catch (Exception e) {
			// Reached if a callback method cannot be found by name or the request setup throws;
			// the only result is a log entry, so the screen stays empty and no toast appears.
			Log.e(LOG_PREFIX_CONFPAL, "loadReservations exception: " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	public void loadReservationsCompleted(Object result) {
		// Unchecked cast, relying on the listener having been built with Slot.class; the adapter's
		// row count is fixed at this list's size.
		meetings = (List<Slot>) result;
		listView.setAdapter(new MeetingLVAdapter(this, meetings.size()));
	}

	public void loadReservationsFailed(ConfpalException e) {
		Log.e(LOG_PREFIX_CONFPAL, "loadReservationsFailed: " + e.getMessage());
		// No adapter is set on this path, so the list stays blank behind the message.
		Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_TIPS_NO_NETWORK), Toast.LENGTH_LONG).show();
	}

	public class MeetingLVAdapter extends MyBaseAdapter {
		public MeetingLVAdapter(Context context, int count) {
			super(context, count, "MyT");
		}

		@Override
		protected View buildView(int position) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View v, int position) {
			// Each row shows the slot's bmText on the first line and its time text on the second.
			Slot slot = meetings.get(position);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(slot.getBmText() + "\n" + getTimeStr(slot));
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.handshake);
		}

		@Override
		protected void customView(View v, int position) {
		}
	}
}
