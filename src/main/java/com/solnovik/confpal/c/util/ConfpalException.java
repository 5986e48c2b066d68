package com.solnovik.confpal.c.util;

/**
 * A network or server error, handed to the failed-handler of a request.
 */
public class ConfpalException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfpalException(String message) {
		super(message);
	}
}
