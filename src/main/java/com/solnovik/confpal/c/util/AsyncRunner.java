package com.solnovik.confpal.c.util;

/**
 * Runs a request against the conference server. (Skeleton: lands with the network layer.)
 */
public class AsyncRunner {
	public static void request(int runMode, String relativeUrl, ConfpalParameters params, String httpMethod,
			ConfpalListenerWithMethod<?> listener) {
	}
}
