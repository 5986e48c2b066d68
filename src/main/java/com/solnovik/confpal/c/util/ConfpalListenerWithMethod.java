package com.solnovik.confpal.c.util;

import java.lang.reflect.Method;

/**
 * Hands a decoded server answer to a method of the target by reflection. (Skeleton: the decoding
 * lands with the network layer.)
 */
public class ConfpalListenerWithMethod<T> {
	private final Object target;
	private final int responseType;
	private final String key;
	private final Class<?> beanClass;
	private final int tsId;
	private final Method completed;
	private final Method failed;

	public ConfpalListenerWithMethod(Object target, int responseType, String key, Class<?> beanClass, int tsId,
			Method completed, Method failed) {
		this.target = target;
		this.responseType = responseType;
		this.key = key;
		this.beanClass = beanClass;
		this.tsId = tsId;
		this.completed = completed;
		this.failed = failed;
	}
}
