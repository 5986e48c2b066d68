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
}
