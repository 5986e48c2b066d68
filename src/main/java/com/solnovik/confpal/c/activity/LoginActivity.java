/*
 * Checks the entered email and password against the local store. On a match it makes that user
 * current, writes the auto-login, user id and ticket files, logs the login, calls redirect and
 * then finishes. redirect maps the caller's redirect extra to a target activity and copies over
 * the extras that activity needs; the survey and check-in branches also load or send data first.
 * Any other redirect, or none, returns to HomeActivity with CLEAR_TOP.
 */
package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.Utilities;

import java.io.IOException;

/**
 * Local login against the user and attendee tables. On success the user is stored the way
 * loadLocalUserIfNull reads it back, and the screen goes where the "redirect" extra says.
 */
public class LoginActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "LoginActivity";
	/**
	 * The prefix shared by every extra key that is read or written here.
	 */
	private static final String P = "com.solnovik.confpal.c.activity.";

	private EditText emailET;
	private EditText passwordET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.login, R.string.action_login))
			return;

		emailET = (EditText) findViewById(R.id.loginEmailET);
		passwordET = (EditText) findViewById(R.id.loginPasswordET);
		findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginClick();
			}
		});
	}

	private void loginClick() {
		// The email is trimmed but the password is not, so spaces in the password count.
		String email = StringUtil.getTextStringTrim(emailET);
		String password = passwordET.getText().toString();
		if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
			Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_LoginEmptyField), Toast.LENGTH_LONG).show();
			return;
		}
		User u = Configuration.findUserForLogin(email, password);
		if (u == null) {
			Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_LoginFailed), Toast.LENGTH_LONG).show();
			return;
		}
		user = u;
		// The ticket is cleared before being written out, so ticket.txt holds an empty line for a
		// local login.
		ticket = "";
		// A failed write is only logged; the login still goes on and redirects.
		try {
			Utilities.writeLineToFile(this, "autoLogin.txt", "true#");
			Utilities.writeLineToFile(this, "userId.txt", String.valueOf(user.getId()));
			Utilities.writeLineToFile(this, "ticket.txt", ticket);
		} catch (IOException ex) {
			Log.e(LOG_PREFIX_CONFPAL, "store login: " + ex);
		}
		Configuration.logAction("login", "" + user.getId(), getDeviceInfo());
		redirect(thisIntent.getStringExtra(P + "redirect"));
		// Runs after redirect in every case. For redirectJustFinishLogin nothing is started, so
		// the calling screen shows again.
		finish();
	}

	/** Opens the screen the caller asked for, with the extras it handed over. */
	private void redirect(String redirect) {
		Intent intent = new Intent();
		// The default target, used by the CLEAR_TOP branches that do not set a class.
		Class<?> clazz = HomeActivity.class;
		if ("attendeeRequireLogin".equals(redirect)) {
			clazz = AttendeeGroupActivity.class;
		} else if ("redirectShakerLogin".equals(redirect)) {
			clazz = ShakerListActivity.class;
		} else if ("redirectJustFinishLogin".equals(redirect)) {
			// Returns before startActivity, so no new screen is opened.
			return;
		} else if ("redirectSurvey".equals(redirect)) {
			Scorecard scorecard = new Scorecard();
			scorecard.setSurveyId(thisIntent.getIntExtra(P + "survey_id", 0));
			scorecard.setUserId(user.getId());
			scorecard.setObjectId(thisIntent.getIntExtra(P + "survey_obj_id", 0));
			scorecard.setObjectType(thisIntent.getIntExtra(P + "survey_obj_type", 0));
			// A stored scorecard replaces the new one, so earlier answers show again (as Home does).
			Scorecard persistedCard = DataLoader.findScorecard(scorecard);
			if (persistedCard != null)
				scorecard = persistedCard;
			intent.putExtra(P + "scorecard", scorecard);
			intent.putExtra(P + "title", thisIntent.getStringExtra(P + "survey_title"));
			intent.putExtra(P + "no_title_prefix", thisIntent.getBooleanExtra(P + "no_title_prefix", false));
			clazz = SurveyPageActivity.class;
		} else if ("checkInOrRSVP".equals(redirect)) {
			// The check-in (256) or RSVP (512) bit is only added, as Home's TOC 14/15 row does.
			int bit = thisIntent.getIntExtra(P + "pref_value", 0);
			Attendee att = Configuration.loadAttendeeByUserId(user.getId(), user.getId());
			// The check-in and RSVP bits are kept in directoryOptout. With bit 256 and a stored
			// 512 the sent value is 768; with a stored 768 it stays 768. A missing extra gives bit
			// 0, which adds nothing.
			int prefValue = att.getDirectoryOptout();
			if ((prefValue & bit) == 0)
				prefValue += bit;
			DataLoader.sSendUserPreference(conference.getId(), att.getAttendeeId(), user.getId(), prefValue);
			// clazz stays HomeActivity, so the user is sent back to the existing Home screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("redirectQRCodeScanner".equals(redirect)) {
			intent.putExtra(P + "user_id", user.getId());
			clazz = QRCodeCaptureActivity.class;
		} else if ("redirectJoinGroup".equals(redirect)) {
			intent.putExtra(P + "group", 6);
			intent.putExtra(P + "member_group", thisIntent.getIntExtra(P + "member_group", -1));
			intent.putExtra(P + "group_name", thisIntent.getStringExtra(P + "group_name"));
			// The group name is also used as the target's title.
			intent.putExtra(PARAM_TITLE, thisIntent.getStringExtra(P + "group_name"));
			intent.putExtra(P + "group_desc", thisIntent.getStringExtra(P + "group_desc"));
			clazz = AttendeeListActivity.class;
		} else if ("programDetail".equals(redirect) || "redirectDownloadSlidesFromSession".equals(redirect)
				|| "questionBoard".equals(redirect)) {
			intent.putExtra(P + "program", thisIntent.getSerializableExtra(P + "program"));
			// programDetail and redirectDownloadSlidesFromSession both open ProgramDetailActivity
			// with the same program extra.
			clazz = "questionBoard".equals(redirect) ? QuestionBoardActivity.class : ProgramDetailActivity.class;
		} else if ("noteView".equals(redirect)) {
			intent.putExtra(P + "objectId", thisIntent.getIntExtra(P + "objectId", 0));
			intent.putExtra(P + "type", thisIntent.getIntExtra(P + "type", 0));
			intent.putExtra(P + "title", thisIntent.getStringExtra(P + "title"));
			// The caller was anonymous, so its author id is replaced by the new user's.
			intent.putExtra(P + "noteAuthorId", user.getId());
			clazz = NoteActivity.class;
		} else {
			// appRequireLogin, redirectHomePage, or no redirect
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.setClass(this, clazz);
		startActivity(intent);
	}
}
