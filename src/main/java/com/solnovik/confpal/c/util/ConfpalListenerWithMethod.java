/*
 * Volley calls onResponse with the raw body or onErrorResponse on a network failure, and both end
 * in invoke, which runs completed or failed on target with one argument. The only state is what
 * the constructor fixes: the target, the two handler methods and how to shape the result. An
 * exception thrown inside a handler is logged here and does not reach Volley.
 */
package com.solnovik.confpal.c.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands a decoded server answer to a method of the target by reflection: the answer's keyRootResp
 * value, by responseType (Constants.JSON_RESPONSE_*): STRING gives the String under key (or null),
 * GENERAL_ARRAY a List of beanClass, the others one beanClass filled from the members named like
 * its fields. A network error or a keyRootException answer calls failed with a ConfpalException.
 */
public class ConfpalListenerWithMethod<T> implements Response.Listener<String>, Response.ErrorListener {
	public final static String LOG_PREFIX_CONFPAL = "ConfpalListener";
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

	@Override
	public void onResponse(String body) {
		Object result;
		try {
			JSONObject json = new JSONObject(body);
			// The exception member is checked first, so an error answer needs no keyRootResp
			// member.
			if (json.has(Constants.keyRootException)) {
				invoke(failed, new ConfpalException(json.getString(Constants.keyRootException)));
				return;
			}
			Object response = json.get(Constants.keyRootResp);
			if (responseType == Constants.JSON_RESPONSE_STRING) {
				// If the answer's shape does not match responseType, this cast and the ones below
				// throw ClassCastException, which the catch reports as a bad answer.
				JSONObject o = (JSONObject) response;
				result = o.isNull(key) ? null : o.getString(key);
			} else if (responseType == Constants.JSON_RESPONSE_GENERAL_ARRAY) {
				JSONArray array = (JSONArray) response;
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(toBean(array.getJSONObject(i)));
				}
				result = list;
			} else {
				result = toBean((JSONObject) response);
			}
		} catch (Exception ex) {
			// A missing keyRootResp, a JSON syntax error or a field that cannot be set all end up
			// here.
			invoke(failed, new ConfpalException("bad answer: " + ex));
			return;
		}
		// This call comes after the try, so completed only ever receives a fully decoded result.
		invoke(completed, result);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// getMessage() can be null, for example on a timeout, so the error's own string is used
		// instead.
		invoke(failed, new ConfpalException(String.valueOf(error.getMessage() != null ? error.getMessage() : error)));
	}

	private Object toBean(JSONObject json) throws Exception {
		// This needs an accessible no-argument constructor. The loop below also fills inherited
		// fields, such as BaseModel's.
		Object bean = beanClass.newInstance();
		for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// An absent or null member leaves the field at its default. For example,
				// {"name":"A","id":null} sets name and leaves an int id at 0. Fields of types
				// other than the six handled below are skipped.
				if (!json.has(f.getName()) || json.isNull(f.getName())) continue;
				f.setAccessible(true);
				Class<?> t = f.getType();
				if (t == int.class) f.setInt(bean, json.getInt(f.getName()));
				else if (t == long.class) f.setLong(bean, json.getLong(f.getName()));
				else if (t == boolean.class) f.setBoolean(bean, json.getBoolean(f.getName()));
				else if (t == double.class) f.setDouble(bean, json.getDouble(f.getName()));
				else if (t == float.class) f.setFloat(bean, (float) json.getDouble(f.getName()));
				else if (t == String.class) f.set(bean, json.getString(f.getName()));
			}
		}
		return bean;
	}

	private void invoke(Method method, Object argument) {
		try {
			// The handler takes argument as its single parameter.
			method.invoke(target, argument);
		} catch (IllegalAccessException ex) {
			Log.e(LOG_PREFIX_CONFPAL, method.getName() + ": " + ex);
		} catch (InvocationTargetException ex) {
			Log.e(LOG_PREFIX_CONFPAL, method.getName() + " threw: " + ex.getCause(), ex.getCause());
		}
	}
}
