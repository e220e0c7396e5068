/*
 * Launch screen that only routes: it reads one stored flag, opens either the guide or the main
 * screen, then closes itself.
 */
package com.torletia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 启动页：首次启动（GuidanceActivity 尚未写下 first_boot）进入引导页，之后直接进入主界面
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Missing preferences read as true, so a new install sees the guide.
		boolean firstBoot = getSharedPreferences("first_boot", Context.MODE_PRIVATE)
				.getBoolean("first_boot", true);
		startActivity(new Intent(this, firstBoot ? GuidanceActivity.class : MainActivity.class));
		// Finished at once, so Back from the next screen does not return here.
		finish();
	}
}
