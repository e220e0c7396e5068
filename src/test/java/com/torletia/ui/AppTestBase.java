/*
 * Gives each Robolectric test a new stub server, started before it and stopped after it, plus
 * helpers for driving screens. The helpers pump the main looper, start the activity a screen or
 * tab asked for, swap the device's active network, and click views or dialog buttons. A test
 * typically acts on a screen, calls waitUntil so real background threads and the main looper catch
 * up, then calls next or currentTab to bring up the screen that was started. MediaStoreStandIn
 * answers media store calls with paths built only from the addresses it is given.
 */
package com.torletia.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import stubserver.CarServer;

/**
 * Runs the app under Robolectric against the stub server of stubs/ on the port the app's URL
 * strings name, and drives screens as a user would: Robolectric starts no activity by itself, so
 * a test starts the activity that the screen before asked for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A new server is started for every test and stopped after it, so each test begins with its
	 * own instance.
	 */
	protected CarServer server;

	@Before
	public void startServer() throws Exception {
		// The port must match the host and port of the API URLs the tests post to, such as
		// BrokerJobsTest.API.
		server = CarServer.start(18080);
	}

	@After
	public void stopServer() {
		// JUnit runs @After even when the test failed, so the port is freed for the next test's
		// start.
		server.stop();
	}

	/** Runs the main looper until the condition holds (background work finishes on real threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		// The deadline is wall-clock time, not Robolectric's clock, because the awaited work runs
		// on real threads that the looper clock does not drive.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets callbacks that background threads have already posted run before
			// the condition is read; the loop then re-checks every 20 ms or so.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested only after the condition, so a condition that becomes true on
			// the final pass still passes.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given screen last asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		// Robolectric removes the intent from the shadow's queue, so a second next for a single
		// start finds nothing and fails the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() drives the activity through create, start, post-create, resume and visible,
			// so its views exist and are laid out when it is returned.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity of MainActivity's current tab, as TabHost would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T currentTab(MainActivity main) {
		// Reads the intent the current tab spec was built with and consumes nothing, so each call
		// builds a separate, fresh activity instance.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets the device's network (null: none) and returns the one it had. */
	protected static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Kept so the caller (offline) can restore it; it is null when the device had no network.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Runs the step while the device has no network, then gives the network back. */
	protected static void offline(Runnable step) {
		// The finally block restores the earlier network even when the step throws, so a failing
		// assertion inside does not leave later steps offline.
		NetworkInfo was = network(null);
		try {
			step.run();
		} finally {
			network(was);
		}
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with the view's resource entry name rather than a NullPointerException when the
		// screen lacks that view.
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	protected static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Without this idle, the dialog's listener would not yet have run when press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		// Throws ClassCastException when the view is not a TextView and NullPointerException when
		// the screen has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The device's media store, which Android asks to register a camera's output file before the
	 * camera starts: it hands the file's address back unchanged, and a picked image's file is the
	 * path of its address.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Always one row with a single DATA column, whatever the projection or selection; for
			// a URI whose path is /sdcard/a.jpg, that row holds "/sdcard/a.jpg".
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { uri.getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing: no type, no inserted URI, and zero rows deleted
			// or updated.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
