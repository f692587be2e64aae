/*
 * Wraps android.util.Log so that one instance writes info, error, warning and debug messages under
 * the single tag it was constructed with.
 */
package com.fenredor.data.client.utils;

import android.util.Log;

public class Logger {
	private String tag = null;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void i(String info) {
		Log.i(tag, info);
	}

	public void e(String errorInfo, Throwable t) {
		Log.e(tag, errorInfo, t);
	}
	public void e(String errorInfo) {
		Log.e(tag, errorInfo);
	}
	public void w(String info) {
		Log.w(tag, info);
	}
	public void d(String info) {
		Log.d(tag, info);
	}
}
