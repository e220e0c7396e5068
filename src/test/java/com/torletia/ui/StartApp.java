/*
 * Walks the launch chain screen by screen: each screen's first started Intent is built into a real
 * activity until MainActivity appears, and the guide's completion button is clicked on the way so
 * the chain goes on. The current tab's content is then built from its Intent by hand. print walks
 * each window's view tree depth first and leaves out any subtree that is not visible.
 */
package com.torletia.ui;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app's start (see README): runs the launcher under Robolectric against the server that the
 * start command runs, follows the screens it opens (pressing the first-run guide's button as a
 * user would), starts MainActivity's current tab as TabHost would, and prints each screen's
 * visible texts and buttons. Not part of the test run: `mvn test -Dtest=StartApp` names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup() takes the splash screen through its whole start, so any activity it starts at
		// once is already queued on its shadow when the loop reads it.
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			// The loop relies on every screen before MainActivity starting another at once,
			// because a screen that starts nothing leaves next null.
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The same Intent is passed to the builder, so the new screen sees the extras its
			// caller put in.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (screen instanceof GuidanceActivity) {
				print(screen);
				// The click makes the guide start its successor, which the next pass of the loop
				// picks up.
				screen.findViewById(R.id.guidance_complete).performClick();
			}
		}
		print(screen);
		// The tab's content Intent is read from the current TabSpec's shadow and built by hand,
		// because the host activity alone does not bring the tab's screen up here.
		Intent tab = shadowOf(shadowOf(((MainActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Activity home = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
		// The sleep gives work off the main thread a second to post its results, and idle() then
		// runs everything queued on the main looper, so the printed home screen shows what it
		// loaded.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		print(home);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
	}

	/**
	 * Button extends TextView, so buttons pass the first test and are told apart inside it: a
	 * button reading OK prints as "  [OK]", a label as "  OK". Empty texts print nothing, but a
	 * ViewGroup's children are still visited.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((v instanceof Button ? "  [" + ((TextView) v).getText() + "]" : "  " + ((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
