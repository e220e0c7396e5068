/*
 * Runs AsynLoader against the local stub server with a Probe that records each callback, then
 * drives the home list's pull-to-refresh widget with synthetic touch events. load starts a loader
 * and polls until afterLoad stores a result. drag sends one down-move-move-up gesture, and settle
 * advances the main looper so the header's scroll animation finishes. The network is switched off
 * only at the end of the first test, after the loads that need it.
 */
package com.torletia.tools;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.torletia.ui.AppTestBase;
import com.torletia.ui.R;
import com.torletia.ui.ZaldaLixAppActivity;
import com.torletia.view.PullToRefreshListView;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.constance.LocationContance;

/** AsynLoader's outcome codes, on which every loading screen branches, and J5's pull-to-refresh. */
public class LoaderAndRefreshTest extends AppTestBase {

	/**
	 * A minimal loading screen: the real ones show one and the same toast for codes 101 to 104, so
	 * they cannot tell the codes apart.
	 */
	static class Probe extends ContextWrapper implements IAsynActivity {
		/**
		 * When set, dataParse throws after recording the data, which drives the loader's error
		 * path.
		 */
		boolean throwing;
		String parsed;
		/**
		 * result starts at -1 so load can tell when afterLoad has run; before counts beforeLoad
		 * calls.
		 */
		int before, result = -1, loadId;

		Probe() {
			super(RuntimeEnvironment.getApplication());
		}

		public void beforeLoad() {
			before++;
		}

		public void asynLoad(List<NameValuePair> params, String url, int id) {
		}

		public int dataParse(String data, int id) {
			parsed = data;
			if (throwing) {
				throw new IllegalStateException("bad data");
			}
			// A value outside the 101 to 104 outcome codes, so the test can tell that the parse
			// result was passed through unchanged.
			return 7;
		}

		public void afterLoad(int result, int id) {
			this.result = result;
			loadId = id;
		}

		public void onLoadError(int type) {
		}
	}

	@SuppressWarnings("unchecked")
	private static int load(Probe p, String call) {
		// 1001 is the id the loader hands back to afterLoad; the empty parameter list sends the
		// request without form fields.
		new AsynLoader(p, "http://localhost:18080/api/" + call, 1001).execute(new ArrayList<NameValuePair>());
		// Polls until afterLoad has stored a result, because the request runs in the background.
		waitUntil(() -> p.result != -1);
		return p.result;
	}

	/** A reply goes to dataParse and its result on; "" is 102 with a network, 101 without; a throwing dataParse is 103. */
	@Test
	public void loaderHandsOnTheParseResultOrAnOutcomeCode() {
		Probe ok = new Probe();
		assertEquals(7, load(ok, "index_car_list"));
		// beforeLoad ran exactly once, and afterLoad got the id passed to the constructor.
		assertEquals(asList(1, 1001), asList(ok.before, ok.loadId));
		assertTrue(ok.parsed, ok.parsed.startsWith("{\"car_list\""));

		Probe empty = new Probe();
		assertEquals(HttpConstance.NO_RETURN_DATA, load(empty, "no_such_call")); // 404: HttpHelper gives ""
		// An empty reply never reaches dataParse; the loader turns it into the outcome code
		// instead.
		assertNull(empty.parsed);

		Probe bad = new Probe();
		bad.throwing = true;
		assertEquals(HttpConstance.LODE_DATA_ERROR, load(bad, "index_car_list"));

		// With no active network, the same empty reply maps to 101 instead of 102.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(HttpConstance.NETWORK_NO_ACCESS, load(new Probe(), "no_such_call"));
	}

	/** Drags the widget down by dy pixels of scroll (the widget scrolls half the finger's way) and lets go. */
	private static void drag(View v, int dy) {
		// Starting one pixel past the touch slop makes the first move count as a drag, so the
		// second move scrolls the full distance.
		int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		float y = 10, start = y + slop + 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, start, 0));
		// The finger moves 2 * dy because the widget scrolls half the finger's distance, which
		// gives a scroll of dy.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, start + 2 * dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, start + 2 * dy, 0));
	}

	private static void settle() {
		// 600 ms of main-looper time lets the header's scroll-back animation finish before the
		// scroll position is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * J5: on the home list a pull past the header reloads page 1 from the server, a shorter one does
	 * not; the widget hands itself to the listener, holds the header open while refreshing and hides
	 * it on onRefreshComplete.
	 */
	@Test
	public void pullPastTheHeaderRefreshesTheHomeList() throws Exception {
		LocationContance.latitude = 0; // no fix yet: the home screen loads nothing by itself
		ZaldaLixAppActivity home = Robolectric.buildActivity(ZaldaLixAppActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.car_listview);
		ListView list = pull.getRefreshableView();
		// Puts exactly one car on the server, so a refresh that reaches it shows one row.
		new HttpHelper().httpPost("http://localhost:18080/api/publish_vehicle_url", asList((NameValuePair)
				new BasicNameValuePair("price", "8.5"), new BasicNameValuePair("brand_id", "1"),
				new BasicNameValuePair("brand_series_id", "101")));
		// The header is hidden by a negative top padding, and its height is the distance a pull
		// must pass to refresh.
		int header = -pull.getPaddingTop();
		assertTrue(header > 0);

		// Half the header's height is below the threshold, so no load may start.
		drag(pull, header / 2);
		// A real sleep gives any wrongly started background request time to land before the count
		// is checked.
		Thread.sleep(500);
		settle();
		assertEquals(0, list.getCount());
		assertEquals(0, pull.getScrollY());

		// Twice the header's height passes the threshold, and the default listener reloads page 1
		// with the one car.
		drag(pull, 2 * header);
		waitUntil(() -> list.getCount() == 1);
		settle();
		assertEquals(0, pull.getScrollY());

		View[] refreshed = new View[1];
		// A custom listener replaces the default reload, so nothing calls onRefreshComplete until
		// the test does.
		pull.setOnRefreshListener((view, direction) -> refreshed[0] = view);
		drag(pull, 2 * header);
		settle();
		assertSame(pull, refreshed[0]);
		// The view is scrolled up by the header's height, so the header stays open while
		// refreshing.
		assertEquals(-header, pull.getScrollY());
		pull.onRefreshComplete();
		settle();
		assertEquals(0, pull.getScrollY());
	}
}
