package com.solnovik.confpal.c.util;

import android.graphics.Color;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Null-safe string helpers; none of them throws for a null argument.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Trims s; null gives "".
	 */
	public static String myTrim(String s) {
		if (s == null) {
			return "";
		}
		return s.trim();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of s; null gives "".
	 */
	public static String md5Str(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				int v = b & 0xff;
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
			return "";
		}
	}

	/**
	 * Parses s (trimmed) as an int; null or bad input gives defaultValue.
	 */
	public static int parseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/**
	 * True for an http:// or https:// address, ignoring case and surrounding blanks.
	 */
	public static boolean isAUrl(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim().toLowerCase();
		return t.startsWith("http://") || t.startsWith("https://");
	}

	/**
	 * URL-encodes s as UTF-8 for use as one query value, with spaces as "%20" rather than "+".
	 * Null gives "".
	 */
	public static String encodeUTF8ForPath(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException ex) {
			return s;
		}
	}

	/**
	 * "Contacts.png" gives "Contacts"; a name without a dot is returned as is, null gives "".
	 */
	public static String getNameWithoutExt(String fileName) {
		if (fileName == null) {
			return "";
		}
		int pos = fileName.lastIndexOf('.');
		if (pos < 0) {
			return fileName;
		}
		return fileName.substring(0, pos);
	}

	public static String getTextStringTrim(EditText et) {
		if (et == null || et.getText() == null) {
			return "";
		}
		return et.getText().toString().trim();
	}

	/**
	 * One key per start/end pair. Times are HHMM, so both fit in four digits and 900/1030 gives
	 * 9001030.
	 */
	public static int getTimeKey(int start, int end) {
		return start * 10000 + end;
	}

	/**
	 * Decodes a color stored as decimal RRRGGGBBB into an opaque ARGB int; 255128000 gives
	 * orange (255, 128, 0).
	 */
	public static int convertToAndroidColor(int color) {
		int r = Math.min(255, Math.max(0, color / 1000000));
		int g = Math.min(255, Math.max(0, color / 1000 % 1000));
		int b = Math.min(255, Math.max(0, color % 1000));
		return Color.rgb(r, g, b);
	}
}
