/*
 * Application for the whole app. On start it records itself in instance and starts the map engine
 * with mStrKey, with engine errors reported through MyGeneralListener. Screens of the two
 * multi-step flows register with addBrandActivity or addLocationActivity. The matching finish call
 * closes every registered screen and empties the list, so the flow can be entered again without
 * leftovers.
 */
package com.torletia.tools;

import android.app.Activity;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zaldalix.application.PushApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: starts JPush (PushApplication) and the map engine, and keeps the screens
 * of the brand chain and the location chain so each chain can be closed at once.
 */
public class CarApp extends PushApplication {
	private static final String TAG = "CarApp";
	/** The running application, for code without a Context (XmppConnection). */
	static CarApp instance;
	private static List<Activity> brandActivities = new ArrayList<Activity>();
	private static List<Activity> locationActivities = new ArrayList<Activity>();
	/** Cleared on the first manual locate, so the longer wait message shows only once. */
	public static boolean firstLocate = true;
	public static boolean isLoginForPush;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public BMapManager mBMapMan;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before the map engine starts, so code reached from here on already finds it.
		instance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	public static void addBrandActivity(Activity activity) {
		brandActivities.add(activity);
	}

	public static void finishBrandActivity() {
		finishAll(brandActivities);
	}

	public static void addLocationActivity(Activity activity) {
		locationActivities.add(activity);
	}

	public static void finishLocationActivity() {
		finishAll(locationActivities);
	}

	/**
	 * Clearing after the loop, not inside it, keeps the list unchanged while it is iterated; a
	 * second call finds the list empty and does nothing.
	 */
	private static void finishAll(List<Activity> activities) {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/** Reports the map engine's network and key errors to the log. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.e(TAG, "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e(TAG, "map key refused " + iError);
		}
	}
}
