package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent (a third-party statistics service that can't be had here):
 * it only logs the page visits the app reports.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Umeng's agent starts a session; this keeps none.
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
