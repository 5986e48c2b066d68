/*
 * Takes an organization key from a text box, stores it in shared preferences and resets the cached
 * device info. It then reloads the conference data while a loading dialog shows. Both the success
 * and the error callback end in showConferences, so the conference list opens either way. On error
 * a no-network toast comes first, and the list shows what the database already held.
 */
package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * The generic app's organization switch: the organization's app key is stored as kAppKeyName
 * (sent as app= with the device info), its conferences are loaded and all of them listed.
 */
public class OrgCodeActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "OrgCodeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.org_code, R.string.txt_SwitchOrg))
			return;

		final EditText keyET = (EditText) findViewById(R.id.orgCodeET);
		findViewById(R.id.orgCodeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = StringUtil.getTextStringTrim(keyET);
				// Blank or whitespace-only input is ignored and leaves the stored key unchanged.
				if (StringUtil.isEmpty(key))
					return;
				mSP.edit().putString("kAppKeyName", key).apply();
				// Reset only after the new key is stored, so the next device info that is built
				// carries that key.
				resetDeviceInfoMap();
				// A fresh dialog is made on each press; showConferences dismisses this field, so
				// it must be set before sload can call back.
				loadingDialog = getNewLoadingDialog();
				loadingDialog.show();
				DataLoader.sload(getEdition(), new Response.Listener<Conference>() {
					@Override
					public void onResponse(Conference response) {
						showConferences();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LOG_PREFIX_CONFPAL, "sload: " + error.getLocalizedMessage());
						Toast.makeText(OrgCodeActivity.this, I18nUtil.getStr(OrgCodeActivity.this, R.string.txt_TIPS_NO_NETWORK), Toast.LENGTH_LONG).show();
						showConferences();
					}
				});
			}
		});
	}

	/** Lists every conference the database now holds (list type 4). */
	private void showConferences() {
		loadingDialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("com.solnovik.confpal.c.activity.list_type", 4);
		intent.setClass(this, ConferenceListActivity.class);
		startActivity(intent);
	}
}
