/*
 * Runs the start-up journeys on the app's real activities under Robolectric: each test builds an
 * activity, drives it through the helpers inherited from AppTestBase and checks which activity,
 * service, dialog, toast or notification follows. The backend object server comes from the base
 * class, and J3 sets its version to steer the update check. Values written through MainActivity's
 * static mEditor change what later tab clicks open within the same test.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.torletia.service.LocationService;
import com.torletia.view.MyPagerView;

import java.io.File;

/** The start: J1 first-run guide, J2 the tabs, J3 the update check. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Returns the resource id the view's drawable was created from, so a dot's state compares
	 * directly with an R.drawable id.
	 */
	private static int shownRes(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** J1: the first start goes through the guide, whose dots follow its pages; later starts go to MainActivity. */
	@Test
	public void j1FirstStartShowsGuideThenMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuidanceActivity guide = next(splash);
		((MyPagerView) guide.findViewById(R.id.ScrollLayoutTest)).setCurrectPage(2);
		waitUntil(() -> shownRes((ImageView) guide.findViewById(R.id.guidance_point3)) == R.drawable.user_guide_indicator2);
		assertEquals(R.drawable.user_guide_indicator1, shownRes((ImageView) guide.findViewById(R.id.guidance_point1)));

		click(guide, R.id.guidance_complete);
		assertTrue(next(guide) instanceof MainActivity);

		// The guide has already been completed in this test, so a fresh splash screen starts
		// MainActivity and skips the guide.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** J2: GPS prompt, location service, home tab, bottom buttons by login state, double back asks to exit. */
	@Test
	public void j2MainShowsHomeAndSwitchesTabsByLogin() {
		// With GPS off on the shadow LocationManager, MainActivity's start shows the location
		// prompt that the next lines answer.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用程序需要取得您的位置信息", shadowOf(gps).getMessage().toString());
		// The positive button opens the system location settings, and LocationService is started
		// as well.
		press(gps, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(LocationService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(currentTab(main) instanceof ZaldaLixAppActivity);

		// Logged out, both protected tabs open login screens: administer gives LoginSquareActivity
		// and publish gives JingjirenLoginActivity.
		click(main, R.id.radio_administer);
		assertTrue(currentTab(main) instanceof LoginSquareActivity);
		click(main, R.id.radio_publish);
		assertTrue(currentTab(main) instanceof JingjirenLoginActivity);
		// commit() writes at once, so the next click already sees user_type 1 and opens
		// AdminActivity. Type 6 then makes publish open JinjirenActivity.
		MainActivity.mEditor.putString("user_id", "7").putString("user_type", "1").commit();
		click(main, R.id.radio_administer);
		assertTrue(currentTab(main) instanceof AdminActivity);
		MainActivity.mEditor.putString("user_type", "6").commit();
		click(main, R.id.radio_publish);
		assertTrue(currentTab(main) instanceof JinjirenActivity);
		click(main, R.id.radio_hot);
		assertTrue(currentTab(main) instanceof BuyCarActivity);

		// The same down event is sent twice: the first press leaves the activity running and the
		// second brings up the exit dialog.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(exit).getMessage().toString().startsWith("是否确认退出APP?"));
		press(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/** J3: a newer version on the server is offered; accepting downloads it with a progress notification. */
	@Test
	public void j3NewerVersionIsOfferedAndDownloaded() {
		// 9.0 on the server is taken as newer than the installed version, so the offer appears
		// after the check. waitUntil is needed because the dialog is not there when setup()
		// returns.
		server.version = "9.0";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.txt_renew_message), shadowOf(offer).getMessage().toString());

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the click, then the progress notification; run the main looper one task at a time to see it
		for (int i = 0; i < 20 && shadowOf(nm).getNotification(0) == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNotNull(shadowOf(nm).getNotification(0));
		// the whole file arrived: at 100 % the progress notification goes away
		waitUntil(() -> shadowOf(nm).getNotification(0) == null);

		// 1.10 is newer than an installed 1.9; a download that can't be stored takes its notification away and says so
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9";
		server.version = "1.10";
		// A directory with the apk's name is created at the download path, so the file can't be
		// opened for writing and the download fails.
		new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + ".apk").mkdirs();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The previous offer is still the latest shadow dialog, so the wait is for a different
		// dialog object.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> again.getString(R.string.toast_deal_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf((NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}
}
