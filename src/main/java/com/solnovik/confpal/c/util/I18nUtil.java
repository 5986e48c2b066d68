package com.solnovik.confpal.c.util;

import android.content.Context;

/**
 * String resource helpers. getStr returns the resource unchanged, so format specifiers such as
 * %s and %d survive for String.format.
 */
public class I18nUtil {

	public static String getStr(Context context, int id) {
		return context.getString(id);
	}

	/**
	 * Parses a string resource as an int; a missing or non-numeric resource gives defaultValue.
	 */
	public static int getInt(Context context, int id, int defaultValue) {
		try {
			return Integer.parseInt(context.getString(id).trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
