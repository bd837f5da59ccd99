/*
 * Wraps android.util.Log under one fixed tag and drops every message while isDebug is false.
 */
package com.data.datasdk.util;

import android.util.Log;

public class Debug {

	private static final String TAG = "dgyxgame";

	/**
	 * Public and true by default, so logging stays on unless some code sets it to false.
	 */
	public static boolean isDebug=true;


	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

}
