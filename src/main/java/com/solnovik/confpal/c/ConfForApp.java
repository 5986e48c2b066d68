package com.solnovik.confpal.c;

/**
 * Per-app settings. The fields are plain statics, not constants, so a test or a generic build can
 * change them. APP_KEYNAME must be set here, inline, because Constants reads it when it is first
 * loaded.
 */
public class ConfForApp {

	// SharedPreferences file name, name of the placeholder conference and the app name shown to
	// the user.
	public static String APP_CONF_NAME = "ConfPal";
	// Data folder name under the files dir, the "/data/<key>/" URL prefix and the app= value sent
	// with the device info.
	public static String APP_KEYNAME = "ConfPal";
	// Must equal the applicationId; it is also the FileProvider authority.
	public static String packageName = "com.solnovik.confpal.c";
	// Build number; BaseActivity falls back to "1" when it is empty.
	public static String svnVersion = "1";
	// A generic app reads its key name from the kAppKeyName preference instead of APP_KEYNAME.
	public static boolean isGenericApp = false;
	public static boolean hideExhibitsTab = false;
	public static boolean hideAttendeeTab = false;
	public static boolean hideMyTab = false;
}
