package com.solnovik.confpal.c.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered name/value pairs of a request. Values are sent as given (a caller that pre-encodes a
 * value, as "msg" is, must not have it encoded again).
 */
public class ConfpalParameters {
	private final List<String[]> params = new ArrayList<String[]>();

	public ConfpalParameters add(String name, String value) {
		params.add(new String[]{name, value});
		return this;
	}

	public ConfpalParameters add(String name, int value) {
		return add(name, String.valueOf(value));
	}

	public List<String[]> getParams() {
		return params;
	}

	/** "name=value&name=value", values as given. */
	public String toQuery() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			sb.append(sb.length() > 0 ? "&" : "").append(p[0]).append('=').append(p[1]);
		}
		return sb.toString();
	}
}
