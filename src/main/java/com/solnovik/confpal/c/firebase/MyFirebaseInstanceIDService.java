package com.solnovik.confpal.c.firebase;

import android.content.Context;

import java.io.IOException;

/**
 * Keeps the server's copy of this device's push token. (Skeleton: lands with the network layer.)
 */
public class MyFirebaseInstanceIDService {
	public void sendRegistrationToServer(Context context, String action) throws IOException {
	}
}
