package com.solnovik.confpal.c.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;

import java.nio.charset.Charset;

/**
 * Runs a request against the conference server: server root + relativeUrl, the parameters added
 * to the query (GET) or sent as a form (POST), as given. The listener decodes the answer and calls
 * its caller back on the main thread (runMode RUNNING_ON_UI is the only mode in use).
 */
public class AsyncRunner {
	public static void request(int runMode, String relativeUrl, ConfpalParameters params, String httpMethod,
			ConfpalListenerWithMethod<?> listener) {
		final boolean post = Constants.HTTPMETHOD_POST.equalsIgnoreCase(httpMethod);
		final String query = params == null ? "" : params.toQuery();
		String url = Constants.get_SERVER_ROOT() + relativeUrl;
		if (!post && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		Request<String> request = new StringRequest(post ? Request.Method.POST : Request.Method.GET, url, listener, listener) {
			@Override
			public byte[] getBody() {
				return post ? query.getBytes(Charset.forName("UTF-8")) : null;
			}
		};
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, 0, 1f));
		DataLoader.getRequestQueue().add(request);
	}
}
