package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;

/**
 * The signed-in user's settings: the name, whether the user is listed among the attendees, and
 * Logout.
 */
public class SettingsActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "SettingsActivity";

	private Attendee attendee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.settings, R.string.txt_MySettings))
			return;

		((TextView) findViewById(R.id.settingsNameTV)).setText(getUserFullName(user));

		CheckBox showMeCB = (CheckBox) findViewById(R.id.settingsShowMeCB);
		attendee = Configuration.loadAttendeeByUserId(user.getId(), user.getId());
		// A user without an attendee row in this conference has no directory entry to hide.
		if (attendee == null) {
			showMeCB.setVisibility(View.GONE);
		} else {
			// A set opt-out bit hides the attendee, so the box shows the bit cleared.
			showMeCB.setChecked((attendee.getDirectoryOptout() & Constants.AS_SHOW_ME_ON_ATTENDEE_LIST) == 0);
			showMeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int optout = attendee.getDirectoryOptout() & ~Constants.AS_SHOW_ME_ON_ATTENDEE_LIST;
					if (!isChecked)
						optout |= Constants.AS_SHOW_ME_ON_ATTENDEE_LIST;
					attendee.setDirectoryOptout(optout);
					Configuration.saveUserPreference(user.getId(), optout);
					DataLoader.sSendUserPreference(conference.getId(), attendee.getAttendeeId(), user.getId(), optout);
				}
			});
		}

		findViewById(R.id.settingsLogoutBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutClick();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(SettingsActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
