/*
 * Activity base offering empty setup hooks for subclasses to override; nothing here calls them.
 */
package com.zaldalix.base;

import android.app.Activity;

public class BaseActivity extends Activity {

	public static final String TAG = "BaseActivity";

	public void initialization() {

	}

	public void findViews() {

	}

	public void bindEvent() {

	}

}
