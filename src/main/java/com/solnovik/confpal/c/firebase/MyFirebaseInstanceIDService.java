package com.solnovik.confpal.c.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnovik.confpal.c.ConfForApp;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.util.StringUtil;

import java.io.IOException;

/**
 * Keeps the server's copy of this device's push token (stored under Constants.PUSH_TOKEN by the
 * push service, which is not part of this build).
 */
public class MyFirebaseInstanceIDService {
	/**
	 * Sends the stored token with the device id (kDeviceId) for the current user; nothing is sent
	 * while no token is stored.
	 */
	public void sendRegistrationToServer(Context context, String action) throws IOException {
		SharedPreferences sp = context.getSharedPreferences(ConfForApp.APP_CONF_NAME, 0);
		String token = sp.getString(Constants.PUSH_TOKEN, null);
		if (StringUtil.isEmpty(token)) {
			return;
		}
		DataLoader.sSendPushToken(token, sp.getString("kDeviceId", ""), action);
	}
}
