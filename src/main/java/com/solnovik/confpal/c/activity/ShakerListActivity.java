/*
 * Asks the server which attendees are shaking their phones at the same time as this user, lists
 * them, and opens AttendeeDetailActivity on a tap. onCreate first wires the click handler, then
 * sends a GET request with the user id; the listener calls loadShakersCompleted or
 * loadShakersFailed back on this activity. The click handler and the adapter both read the shakers
 * field, so they always see the list set by the last answer.
 */
package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "Find people nearby": tells the server that the user is shaking the phone now and lists the
 * people it reports as shaking at the same time; a tap opens the person. BaseActivity sends an
 * anonymous user to the login screen instead.
 */
public class ShakerListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ShakerListActivity";

	private ListView listView;
	private TextView tipTV;
	/**
	 * Empty until the server answers; loadShakersCompleted replaces it as a whole.
	 */
	private List<Attendee> shakers = new ArrayList<Attendee>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.people_list, R.string.txt_FindPeopleNearby)) {
			return;
		}
		listView = (ListView) findViewById(R.id.peopleListView);
		tipTV = (TextView) findViewById(R.id.tipTV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes shakers directly, which holds because the adapter's rows are
				// the shakers in the same order.
				intent.putExtra("com.solnovik.confpal.c.activity.attendee", shakers.get(position));
				intent.setClass(ShakerListActivity.this, AttendeeDetailActivity.class);
				startActivity(intent);
			}
		});
		// Both callbacks are found by name and parameter type. Renaming either one or changing its
		// parameters makes getDeclaredMethod throw, the request is not sent, and the catch only
		// logs the error.
		try {
			// The listener calls loadShakersCompleted / loadShakersFailed by reflection.
			ConfpalListenerWithMethod<Attendee> listener = new ConfpalListenerWithMethod<Attendee>(this,
					Constants.JSON_RESPONSE_GENERAL_ARRAY, null, Attendee.class, -1,
					ShakerListActivity.class.getDeclaredMethod("loadShakersCompleted", Object.class),
					ShakerListActivity.class.getDeclaredMethod("loadShakersFailed", ConfpalException.class));
			ConfpalParameters params = new ConfpalParameters();
			params.add("userid", user.getId());
			// The URL is the shakers prefix followed by the conference id, and the user id travels
			// as a parameter of the GET.
			AsyncRunner.request(Constants.RUNNING_ON_UI, Constants.URL_PREFIX_SHAKERS + conference.getId(), params,
					Constants.HTTPMETHOD_GET, listener);
		} catch (Exception e) {
			Log.e(LOG_PREFIX_CONFPAL, "shakers exception: " + e.getMessage());
		}
	}

	/** The server's answer: the attendees shaking now, the user left out. */
	@SuppressWarnings("unchecked")
	public void loadShakersCompleted(Object result) {
		// The listener was built for an array response of Attendee, so the result is cast to a
		// list of Attendee.
		shakers = (List<Attendee>) result;
		// An empty answer shows the no-shakers tip, and the adapter is still set, with zero rows.
		if (shakers.size() == 0) {
			tipTV.setText(I18nUtil.getStr(this, R.string.txt_NoShakers));
			tipTV.setVisibility(View.VISIBLE);
		}
		// The adapter is created after shakers is replaced because it takes the count when it is
		// constructed.
		listView.setAdapter(new ShakerLVAdapter(this, shakers.size()));
	}

	public void loadShakersFailed(ConfpalException e) {
		// getMessage is called on e directly, so e must be non-null here.
		Log.e(LOG_PREFIX_CONFPAL, "loadShakersFailed: " + e.getMessage());
		// A failure reuses the tip view for the no-network message and leaves the list as it was.
		tipTV.setText(I18nUtil.getStr(this, R.string.txt_TIPS_NO_NETWORK));
		tipTV.setVisibility(View.VISIBLE);
	}

	public class ShakerLVAdapter extends MyBaseAdapter {
		public ShakerLVAdapter(Context context, int count) {
			super(context, count, "MyT");
		}

		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			// Each row shows the name with credentials above the titles, both built by
			// BaseActivity helpers.
			Attendee a = shakers.get(pos);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(getUserNameCredentials(a) + "\n" + getUserTitles(a));
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.attendees);
		}
	}
}
