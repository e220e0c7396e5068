package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JPush's client (a push cloud that can't be had here): it keeps the state the app
 * sets (debug mode, initialisation, alias and tags) and logs it; no message ever arrives through it.
 */
public class JPushInterface {
	private static final String TAG = "JPushInterface";
	public static boolean debugMode;
	public static boolean initialized;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
		if (debugMode) Log.d(TAG, "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
		if (debugMode) Log.d(TAG, "alias " + newAlias);
	}
}
