package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.util.I18nUtil;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * The QR code scanner (Home's scanner row; ProgramDetail's check-in with `session_id`). A scanned
 * code is what generateQRCodeString makes: <root>/wsqrcode.do?data={"type":T,"id":I,"conf":C}&app=...,
 * URL-encoded or not. A person's code opens that attendee; a session's code, or any code while a
 * session_id is given, checks in to the session as ProgramDetailActivity's check-in does; an
 * exhibitor's code opens the exhibitor. Each scan is recorded as captured data. Other text only
 * gives a message.
 */
public class QRCodeCaptureActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "QRCodeCaptureActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.qr_code_capture, R.string.txt_QRCodeScanner))
			return;

		// STAND-IN FOR THE CAMERA: the device's camera scanner is not part of this app. The text
		// field takes the text a scan would deliver and the button hands it on as a scan result.
		final EditText scannedET = (EditText) findViewById(R.id.qrCaptureET);
		findViewById(R.id.qrCaptureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onScanned(scannedET.getText().toString().trim());
			}
		});
	}

	private void onScanned(String scanned) {
		int type = 0;
		int id = 0;
		try {
			String text = URLDecoder.decode(scanned, "UTF-8");
			int start = text.indexOf("data=");
			if (start >= 0) {
				int end = text.indexOf('&', start);
				JSONObject data = new JSONObject(text.substring(start + 5, end < 0 ? text.length() : end));
				type = data.getInt("type");
				id = data.getInt("id");
			}
		} catch (Exception ex) {
			// not a code of this app: type stays 0
		}

		int sessionId = (type == Constants.TYPE_QRCODE_SESSION) ? id
				: thisIntent.getIntExtra("com.solnovik.confpal.c.activity.session_id", 0);
		Session session = (type > 0 && sessionId > 0) ? Configuration.loadSessionById(sessionId, user.getId()) : null;
		Attendee attendee = (type == Constants.TYPE_QRCODE_PEOPLE) ? Configuration.loadAttendeeByUserId(id, user.getId()) : null;
		Exhibitor exhibitor = (type == Constants.TYPE_QRCODE_EXHIBIT) ? Configuration.loadExhibitorById(id, user.getId()) : null;

		Intent intent = new Intent();
		int targetType;
		if (session != null) {
			// check in as ProgramDetailActivity.checkinClick does
			targetType = Constants.CAPTURE_TYPE_SESSION;
			id = session.getId();
			session.setInterests(session.getInterests() | 4);
			Configuration.saveFavoriteSession(user.getId(), session.getId(), session.getInterests());
			Configuration.logAction("session checkin", session.getId() + "", "+1", this.getDeviceInfo());
			Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_CheckinRecorded), Toast.LENGTH_LONG).show();
			final int userId = user.getId();
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					DataLoader.syncFavoriteSessions(userId);
				}
			});
		} else if (attendee != null) {
			targetType = Constants.CAPTURE_TYPE_USER;
			intent.putExtra("com.solnovik.confpal.c.activity.attendee", attendee);
			intent.setClass(this, AttendeeDetailActivity.class);
		} else if (exhibitor != null) {
			targetType = Constants.CAPTURE_TYPE_EXHIBITOR;
			intent.putExtra("com.solnovik.confpal.c.activity.exhibitor", exhibitor);
			intent.setClass(this, ExhibitorDetailActivity.class);
		} else {
			Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_NotAQRCode), Toast.LENGTH_LONG).show();
			return;
		}
		Configuration.captureAction(user.getId(), Constants.CAPTURE_METHOD_SCAN, Constants.CAPTURE_TYPE_SELF, user.getId(),
				targetType, id, scanned);
		if (intent.getComponent() != null) {
			startActivity(intent);
		}
		finish();
	}
}
