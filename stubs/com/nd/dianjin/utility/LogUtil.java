package com.nd.dianjin.utility;

import android.util.Log;

/** Part of the DianJin SDK stand-in: debug logging. */
public class LogUtil {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
