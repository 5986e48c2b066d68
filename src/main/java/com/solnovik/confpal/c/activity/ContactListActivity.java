/*
 * Fills the rows list from the local store for the chosen tab and binds an adapter sized to it. It
 * rebuilds the list through display() when a server reload answers. The rows list is shared by
 * display, the adapter and the tap listener, so display installs a new adapter each time it
 * refills the list; this keeps the adapter's fixed count in step with the list. Taps on incoming
 * requests go through askToAccept, which can accept the request or open the profile; other person
 * rows open through openAttendee.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.ConnRequest;
import com.solnovik.confpal.c.model.Contact;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's people by tabParam: 0 contacts, under their last name's letter; 1 connection requests
 * to the user, each to accept; 2 requests the user sent. A tap opens the person (an incoming request
 * asks first whether to accept it). Opened from a request notification (noticeId), it clears that
 * notification and offers the request of the sender it names (attendeeId, a user id) at once.
 */
public class ContactListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ContactListActivity";

	private ListView listView;
	private int tabParam;
	// Letter rows are separators (bmSection -1); the others are Contact / ConnRequest rows.
	private List<BaseModel> rows = new ArrayList<BaseModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.people_list, R.string.txt_MyContacts)) {
			return;
		}
		// A missing extra gives 0; display also shows contacts for any value other than 1 or 2.
		tabParam = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.tabParam", 0);
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}
		// -1 means the screen was not opened from a notification, so nothing is cancelled.
		int noticeId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.noticeId", -1);
		if (noticeId != -1) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(noticeId);
		}
		listView = (ListView) findViewById(R.id.peopleListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseModel row = rows.get(position);
				// ConnRequest rows are also Attendees, so on tab 1 they must be caught first. On
				// tab 2 the same rows fall through to the profile.
				if (row instanceof ConnRequest && tabParam == 1) {
					askToAccept((ConnRequest) row);
				} else if (row instanceof Attendee) {
					openAttendee((Attendee) row);
				}
			}
		});
		// Must run before the loop below, which searches the rows that display fills.
		display();
		// When the extra is missing, 0 is compared, so a dialog opens only for a request whose
		// sender id is 0. Each matching request opens its own dialog.
		int fromUserId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.attendeeId", 0);
		for (BaseModel row : rows) {
			if (row instanceof ConnRequest && ((ConnRequest) row).getFromUserId() == fromUserId) {
				askToAccept((ConnRequest) row);
			}
		}
		// The server's contacts or requests replace the local ones, then the list is shown again.
		Response.Listener<List> reload = new Response.Listener<List>() {
			@Override
			public void onResponse(List response) {
				// The response itself is ignored; display reads the local store again and rebinds.
				display();
			}
		};
		// Tab 2, sent requests, gets no server reload and shows only local data.
		if (tabParam == 0) {
			DataLoader.sloadContact(user.getId(), reload, null);
		} else if (tabParam == 1) {
			DataLoader.sloadConnRequest(user.getId(), reload, null);
		}
	}

	/**
	 * Clears and refills rows, then replaces the adapter, because an adapter's count is set when
	 * it is built.
	 */
	private void display() {
		rows.clear();
		if (tabParam == 1) {
			rows.addAll(Configuration.loadConnectionRequestsForUser(user.getId()));
		} else if (tabParam == 2) {
			rows.addAll(Configuration.loadConnectionRequestsFromUser(user.getId()));
		} else {
			Map<String, List<Contact>> contacts = Configuration.loadContactsStartWith(user.getId());
			// Only the keys "A" to "Z" are read, so a contact filed under any other key is not
			// listed. For example, contacts under "B" and "D" give [B separator, B contacts, D
			// separator, D contacts].
			for (char c = 'A'; c <= 'Z'; c++) {
				List<Contact> letter = contacts.get("" + c);
				if (letter != null) {
					rows.add(BaseModel.getSeperator("" + c));
					rows.addAll(letter);
				}
			}
		}
		listView.setAdapter(new ContactLVAdapter(this, rows.size()));
	}

	/**
	 * Titles the dialog with the sender's full name and shows the personal message. Accept sends
	 * "connect" to the sender's user id with an empty message, View Profile opens the person, and
	 * Cancel only closes the dialog.
	 */
	private void askToAccept(final ConnRequest request) {
		new AlertDialog.Builder(this)
				.setTitle(String.format(I18nUtil.getStr(this, R.string.txt_ConnectionRequestFrom), getUserFullName(request)))
				.setMessage(request.getPersonalMsg())
				.setPositiveButton(R.string.btn_Accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDirectConnRequest("connect", request.getFromUserId(), "");
					}
				})
				.setNeutralButton(R.string.btn_ViewProfile, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAttendee(request);
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	private void openAttendee(Attendee person) {
		// Contact and ConnRequest rows carry the person's user id as id.
		person.setUserId(person.getId());
		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.attendee", person);
		intent.setClass(this, AttendeeDetailActivity.class);
		startActivity(intent);
	}

	public class ContactLVAdapter extends MyBaseAdapter {
		public ContactLVAdapter(Context context, int count) {
			// display passes rows.size() as the count.
			super(context, count, "MyT");
			super.setUseCachedView(false);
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
			BaseModel r = rows.get(pos);
			// A bmSection of -1 marks a letter separator. It shows only the letter on a dark
			// background and hides the regular row part.
			if (r.getBmSection() == -1) {
				TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
				separatorTV.setText(r.getBmText());
				((LinearLayout) v.findViewById(R.id.regularListItemWithPicLL)).setVisibility(View.GONE);
				separatorTV.setVisibility(View.VISIBLE);
				v.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				return;
			}
			// Every non-separator row is a Contact or ConnRequest, and both are used as Attendee
			// here.
			Attendee person = (Attendee) r;
			String text = getUserNameCredentials(person) + "\n" + getUserTitles(person);
			// A non-empty personal message is added in quotes as a third line.
			if (r instanceof ConnRequest && StringUtil.isNotEmpty(((ConnRequest) r).getPersonalMsg())) {
				text += "\n\"" + ((ConnRequest) r).getPersonalMsg() + "\"";
			}
			((TextView) v.findViewById(R.id.homeNameTV)).setText(text);
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(tabParam == 1 ? R.drawable.contacts_in
					: tabParam == 2 ? R.drawable.id_card : R.drawable.contacts);
		}
	}
}
