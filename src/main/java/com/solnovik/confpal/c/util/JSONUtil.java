package com.solnovik.confpal.c.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JSONUtil {

	public final static String LOG_PREFIX_CONFPAL = "JSONUtil";

	/**
	 * Builds a JSONObject with one member per map entry; a null value becomes JSONObject.NULL.
	 * An entry that cannot be added is logged and skipped, so no JSONException escapes.
	 */
	public static JSONObject getJSONObjectFromMapString(Map<?, ?> map) {
		JSONObject json = new JSONObject();
		if (map == null) {
			return json;
		}
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			try {
				json.put(String.valueOf(entry.getKey()), value == null ? JSONObject.NULL : value);
			} catch (JSONException ex) {
				Log.e(LOG_PREFIX_CONFPAL, "put " + entry.getKey() + " failed: " + ex);
			}
		}
		return json;
	}
}
