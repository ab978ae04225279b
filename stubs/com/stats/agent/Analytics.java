package com.stats.agent;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics agent, whose service can't be had here: it logs each call under the tag "Analytics". */
public class Analytics {
	private static final String TAG = "Analytics";

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, event + " " + label);
	}
}
