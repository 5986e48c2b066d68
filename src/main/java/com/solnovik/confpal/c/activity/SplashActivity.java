package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solnovik.confpal.c.ConfForApp;
import com.solnovik.confpal.c.Configuration;

/**
 * The launcher: deploys the bundled database (a first start copies res/raw/confpal, a newer
 * db_version upgrades it in place), opens it, loads the current conference and hands over to Home.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// copyDatabase keeps the deployed version in the preferences that initialize opens later
		mSP = getApplicationContext().getSharedPreferences(ConfForApp.APP_CONF_NAME, 0);
		try {
			Configuration.copyDatabase(this, Configuration.isDatabaseExist(this));
		} catch (Exception e) {
			Log.e(LOG_PREFIX_CONFPAL, "deploy database failed: " + e);
		}
		// opens the database and loads the current conference and the user
		initialize(savedInstanceState, 0, -1);
		// log rows left while the server could not be reached
		Configuration.sendOutstandingLogs();
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
