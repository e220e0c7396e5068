/*
 * Drives the broker's side of the app end to end against the stub server. Each test registers and
 * approves a broker and seeds cars, purchase requests or notes with direct form posts. It then
 * opens MainActivity, logs in on the broker tab and walks the screens. Assertions check both the
 * screens and the server, the latter by posting the same API calls the app makes or by reading
 * server.received, the parameters the server got for each path. The main field is set by login and
 * is needed by every later tab lookup.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torletia.service.GetPushService;
import com.torletia.tools.HttpHelper;
import com.torletia.view.PullToRefreshListView;
import com.zaldalix.util.SharedPrefrenceDataUtils;

/** The broker's jobs J33-J46, from the broker tab of MainActivity against the stub server. */
public class BrokerJobsTest extends AppTestBase {
	/**
	 * Must name the same port AppTestBase starts the server on.
	 */
	static final String API = "http://localhost:18080/api/";
	/**
	 * Most tests share this broker mobile and password; the other mobiles in the tests are all
	 * different, so each registers a separate user.
	 */
	static final String MOBILE = "13900000001", PWD = "123456";
	/**
	 * Null until login runs; currentTab(main) depends on it afterwards.
	 */
	MainActivity main;

	/** A form POST to /api/<name>, or to a path of the legacy family, as the app sends it; the reply as JSON. */
	static JSONObject post(String name, String... kv) {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		// kv alternates names and values: ("mobile","1","pwd","2") gives two pairs, while an odd
		// count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < kv.length; i += 2) l.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		try {
			return new JSONObject(new HttpHelper().httpPost(name.startsWith("/") ? "http://localhost:18080" + name : API + name, l));
		} catch (Exception e) {
			// Transport and JSON failures fail the test directly, so callers need no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	/** Applies for a broker account near Beijing's centre (user_type 5) and has the operator approve it. */
	String broker(String mobile) {
		// The coordinates sit next to those car() uses, so the cars each test seeds are handed to
		// this broker.
		post("register", "mobile", mobile, "pwd", PWD, "username", "王经纪", "address", "朝阳路1号", "user_type", "5",
				"lat", "39.9", "lng", "116.4");
		// Without approval, login on the broker tab is refused with 用户类型错误, as the applicant in
		// j33LoginRefusesWrongPasswordAndNonBrokers shows.
		assertTrue(server.approve(mobile));
		// The id comes from the login reply's user_detail object; optString gives an empty string
		// when user_id is absent.
		return post("login", "mobile", mobile, "pwd", PWD).optJSONObject("user_detail").optString("user_id");
	}

	/** A car offered near the broker by its owner; the server hands it to the nearest broker. */
	static void car(String brand, String series, String price, String owner, String mobile) {
		// Brand 1 with series 101 is shown by the app as 奥迪A4L (see j37), and the other tests rely
		// on that title.
		post("publish_vehicle_url", "brand_id", brand, "brand_series_id", series, "price", price, "lat", "39.91",
				"lng", "116.41", "owner_name", owner, "owner_mobile", mobile, "shangpai_date", "2010-05-01", "lichen", "60000");
	}

	/** The id of the broker's car with this title, as the inventory list gives it. */
	static String carId(String managerId, String title) {
		JSONArray l = post("get_manager_car_list", "manager_id", managerId, "open", "-1").optJSONArray("car_list");
		// Returns the first row whose title matches, so with two cars of one title the earlier row
		// wins.
		for (int i = 0; i < l.length(); i++) if (title.equals(l.optJSONObject(i).optString("title"))) return l.optJSONObject(i).optString("id");
		throw new AssertionError("no car " + title);
	}

	static ListView list(Activity a, int id) {
		// The id names the PullToRefreshListView wrapper; the rows and the adapter belong to the
		// ListView inside it.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list of page i of the inventory's pager (0 traded, 1 on the shelf, 2 off the shelf). */
	static ListView page(CarInfoMagActivity mag, int i) {
		// Pages are found by child index in the scrollPage group, so this depends on the three
		// pages keeping that order.
		View page = ((ViewGroup) mag.findViewById(R.id.scrollPage)).getChildAt(i);
		return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
	}

	/** Shows a page of the inventory by its tab label; the pager snaps over to it in half a second. */
	static void show(CarInfoMagActivity mag, int label) {
		click(mag, label);
		// Idling a full second of looper time lets the half-second snap finish before the page's
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a row of the inventory page, then an action of the popup it opens. */
	static void popup(CarInfoMagActivity mag, int page, int action) {
		// Always taps row 0, so the popup action applies to the first car on that page.
		tap(page(mag, page), 0);
		// The popup is the application's latest one; the action view is looked up in its content
		// view.
		shadowOf(mag.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
	}

	/** A small JPEG photo part, as the gallery or camera gives it. */
	static ByteArrayBody photo(String name) throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A 40x30 all-black RGB image encoded as JPEG in memory; no file is written.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		return new ByteArrayBody(jpg.toByteArray(), name + ".jpg");
	}

	/** Taps one of the shop's 编辑 buttons and answers the EditShopActivity it opens with the text. */
	static void editShop(ShopInfoActivity shop, int button, String text) {
		click(shop, button);
		// The pending for-result intent is kept so the same request can be matched when the result
		// is fed back.
		Intent ask = shadowOf(shop).getNextStartedActivityForResult().intent;
		EditShopActivity edit = Robolectric.buildActivity(EditShopActivity.class, ask).setup().get();
		((EditText) edit.findViewById(R.id.content)).setText(text);
		click(edit, R.id.btn_navigate_right);
		// Delivers RESULT_OK with the edit screen's result intent for the original request, as the
		// system would after that screen finished.
		shadowOf(shop).receiveResult(ask, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	/** Taps a row of a list as shown on the screen. */
	static void tap(ListView lv, int position) {
		// Idling first gives the list time to lay out its rows; before that, getChildAt can return
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is relative to the first visible row: with row 5 first visible, position
		// 6 is child 1.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
	}

	/** Scrolls a list to its last row. */
	static void end(ListView lv) {
		// Selecting the last row brings the list to its end, which is what makes it ask for the
		// next page; an empty adapter would select -1.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A dashboard list of more than a page, refreshed: the page asked for offline is asked for again
	 * online; opened again, the list asks for page 3, not page 2 again.
	 */
	void pagesOnce(JinjirenActivity dash, int open, String url, int rows) throws Exception {
		// open is the id of the dashboard row that opens the list screen.
		click(dash, open);
		Activity a = next(dash);
		ListView lv = list(a, R.id.hot_listview);
		// The pull loads the first page of ten rows.
		BuyJobsTest.pull((PullToRefreshListView) a.findViewById(R.id.hot_listview));
		waitUntil(() -> lv.getAdapter().getCount() == 10);
		// Asked for offline, the second page fails to load and the list stays at 10 rows.
		offline(() -> end(lv));
		end(lv);
		// Asked for again online, it brings the list to rows, for example 12 = 10 + 2.
		waitUntil(() -> lv.getAdapter().getCount() == rows);
		// Finishing this screen and reopening from the dashboard gives a new list screen, which
		// must carry on from the pages already loaded.
		a.finish();
		click(dash, open);
		ListView again = list(next(dash), R.id.hot_listview);
		end(again);
		// Waits until the server's recorded pageIndex for this path reads 3.
		waitUntil(() -> "3".equals(server.received.get("/api/" + url).get("pageIndex").get(0)));
		// The pause and idle let any reply to that request reach the adapter; the row count must
		// still equal rows.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, again.getAdapter().getCount());
	}

	/** Opens the app, waits for its device token, and logs in on the broker tab. */
	<T extends Activity> T login(String mobile, String pwd) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Login waits for a non-empty device token in preferences; j35 later checks that the token
		// survives an account edit.
		waitUntil(() -> !"".equals(MainActivity.mSharedPreferences.getString("device_token", "")));
		click(main, R.id.radio_publish);
		JingjirenLoginActivity login = currentTab(main);
		((EditText) login.findViewById(R.id.phone)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		click(login, R.id.login);
		// Any toast means the login reply was handled, whether it succeeded or was refused; tests
		// then read its text.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// After success the tab shows JinjirenActivity, after refusal the login screen. A caller
		// that expects the wrong type fails with ClassCastException at its assignment.
		return currentTab(main);
	}

	/** J33: a broker logs in and sees the dashboard, logs out and sees the login again. */
	@Test
	public void j33BrokerLogsInAndOut() {
		String id = broker(MOBILE);
		JinjirenActivity dash = login(MOBILE, PWD);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(id, MainActivity.mSharedPreferences.getString("user_id", null));
		assertEquals(id, SharedPrefrenceDataUtils.getLoadUserId(dash));
		assertNull(MainActivity.mSharedPreferences.getString("password", null));
		assertEquals("王经纪", text(dash, R.id.username));

		// The dashboard's right title button logs out.
		click(dash, R.id.btn_navigate_right);
		assertTrue(currentTab(main) instanceof JingjirenLoginActivity);
		assertNull(MainActivity.mSharedPreferences.getString("user_id", null));
		assertNull(SharedPrefrenceDataUtils.getLoadUserId(dash));
		// Logging out stops the push service that login started.
		assertEquals(GetPushService.class.getName(), shadowOf(dash.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** J33: a wrong password, an unapproved applicant and a plain user are refused on the broker tab. */
	@Test
	public void j33LoginRefusesWrongPasswordAndNonBrokers() {
		broker(MOBILE);
		// user_type 5 but never approved, so refused the same way as a plain user.
		post("register", "mobile", "13900000002", "pwd", PWD, "username", "申请人", "user_type", "5");
		// No user_type, so a plain user.
		post("register", "mobile", "13900000003", "pwd", PWD, "username", "买家");
		// Assigned to Activity because a refused login leaves the login screen on the tab.
		Activity a = login(MOBILE, "654321");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(a instanceof JingjirenLoginActivity);
		for (String mobile : new String[] { "13900000002", "13900000003" }) {
			ShadowToast.reset();
			JingjirenLoginActivity login = currentTab(main);
			((EditText) login.findViewById(R.id.phone)).setText(mobile);
			((EditText) login.findViewById(R.id.password)).setText(PWD);
			click(login, R.id.login);
			waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("用户类型错误", ShadowToast.getTextOfLatestToast());
			assertTrue(currentTab(main) instanceof JingjirenLoginActivity);
			assertNull(MainActivity.mSharedPreferences.getString("user_id", null));
		}
		JingjirenLoginActivity login = currentTab(main);
		((EditText) login.findViewById(R.id.phone)).setText(MOBILE);
		((EditText) login.findViewById(R.id.password)).setText(PWD);
		// Offline, the login request is not completed, and the dialog it showed is already
		// dismissed when the click returns.
		offline(() -> click(login, R.id.login));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** J34: the dashboard counts the broker's new purchase requests, new cars and unread notifications, and starts the push service. */
	@Test
	public void j34DashboardCountsNewItems() {
		broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		car("2", "201", "25", "李四", "13800000002");
		post("publish_car_require_url", "brand_id", "3", "brand_series_id", "301", "price", "15", "lat", "39.92",
				"lng", "116.42", "owner_name", "赵六", "owner_mobile", "13700000001");
		JinjirenActivity dash = login(MOBILE, PWD);
		// The counts arrive after the dashboard opens, so the test waits for the notification
		// count to leave 0 before reading all three.
		waitUntil(() -> !"0".equals(text(dash, R.id.zuixintongzhi_tv)));
		assertEquals("1", text(dash, R.id.zuixinqiugou_tv));
		assertEquals("2", text(dash, R.id.zuixincheyuan_tv));
		// the approval, two new cars and one purchase request
		assertEquals("4", text(dash, R.id.zuixintongzhi_tv));
		Intent service;
		// Scans started services in order until the push service appears; if it was never started,
		// the scan ends in a NullPointerException.
		do {
			service = shadowOf(dash.getApplication()).getNextStartedService();
		} while (!GetPushService.class.getName().equals(service.getComponent().getClassName()));
	}

	/** J35: the broker edits name, mobile and password; the server takes them, the device token and deposit stay. */
	@Test
	public void j35BrokerEditsAccount() {
		broker(MOBILE);
		// The deposit is set on the server before login, so it reaches preferences under money.
		server.deposit(MOBILE, "5000");
		JinjirenActivity dash = login(MOBILE, PWD);
		String token = MainActivity.mSharedPreferences.getString("device_token", null);
		// The first tap makes the account fields editable and relabels the button 确认; the second
		// tap submits.
		click(dash, R.id.jingjiren_define);
		assertEquals("确认", text(dash, R.id.jingjiren_define));
		((EditText) dash.findViewById(R.id.username)).setText("王大经纪");
		((EditText) dash.findViewById(R.id.mobile)).setText("13900000009");
		((EditText) dash.findViewById(R.id.pwd)).setText("abcdef");
		((EditText) dash.findViewById(R.id.define_pwd)).setText("abcdef");
		ShadowToast.reset();
		click(dash, R.id.jingjiren_define);
		// The label going back to 修改 marks the reply as handled.
		waitUntil(() -> "修改".equals(text(dash, R.id.jingjiren_define)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dash.findViewById(R.id.username).isEnabled());
		assertEquals("13900000009", MainActivity.mSharedPreferences.getString("mobile", null));
		assertEquals(token, MainActivity.mSharedPreferences.getString("device_token", null));
		assertEquals("5000", MainActivity.mSharedPreferences.getString("money", null));
		assertNull(MainActivity.mSharedPreferences.getString("password", null));
		// Logging in with the new mobile and password proves the server stored both.
		JSONObject user = post("login", "mobile", "13900000009", "pwd", "abcdef").optJSONObject("user_detail");
		assertEquals("王大经纪", user.optString("username"));
	}

	/** J35: unequal passwords are refused on the screen, a mobile of another user by the server; nothing changes. */
	@Test
	public void j35EditRefusesUnequalPasswordsAndTakenMobile() {
		broker(MOBILE);
		post("register", "mobile", "13900000003", "pwd", PWD, "username", "买家");
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.jingjiren_define);
		((EditText) dash.findViewById(R.id.pwd)).setText("abcdef");
		((EditText) dash.findViewById(R.id.define_pwd)).setText("abcdeg");
		// The password check happens on the screen, so its toast needs no wait.
		click(dash, R.id.jingjiren_define);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) dash.findViewById(R.id.define_pwd)).setText("abcdef");
		((EditText) dash.findViewById(R.id.mobile)).setText("13900000003");
		ShadowToast.reset();
		click(dash, R.id.jingjiren_define);
		// This refusal comes from the server, so the test waits for the toast.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals("确认", text(dash, R.id.jingjiren_define));
		assertEquals(MOBILE, MainActivity.mSharedPreferences.getString("mobile", null));
		// result_code 0 for the old credentials shows the server kept them unchanged.
		assertEquals("0", post("login", "mobile", MOBILE, "pwd", PWD).optString("result_code"));
	}

	/** J36: a new purchase request opens in its detail, is marked viewed on the server, and the buyer is dialled. */
	@Test
	public void j36LatestPurchaseRequestViewedAndBuyerDialled() throws Exception {
		String id = broker(MOBILE);
		post("publish_car_require_url", "brand_id", "3", "brand_series_id", "301", "price", "15", "lat", "39.92", "lng", "116.42",
				"owner_name", "赵六", "owner_mobile", "13700000001", "color", "白色", "car_new_level", "8");
		JinjirenActivity dash = login(MOBILE, PWD);
		waitUntil(() -> "1".equals(text(dash, R.id.zuixinqiugou_tv)));
		click(dash, R.id.zuixinqiugou_rel);
		NewBuyActivity list = next(dash);
		assertEquals("1", text(list, R.id.new_count));
		tap(list(list, R.id.hot_listview), 0);
		CarRequireDetailAct detail = next(list);
		assertEquals("求购者：赵六", text(detail, R.id.ownerNameTV));
		// Brand 3 with series 301 is shown as 本田雅阁.
		assertEquals("本田雅阁", text(detail, R.id.vehicleTypeTV));
		assertEquals("15万元", text(detail, R.id.priceTV));
		// The server's count of new requests for this broker drops to 0 once the detail has
		// opened.
		waitUntil(() -> post("get_car_require_list_url", "manager_id", id).optInt("total_count") == 0);
		click(detail, R.id.phoneIV);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("13700000001", dial.getData().getSchemeSpecificPart().trim());
		// Eleven more requests plus the first make 12 rows: a full page of 10 and a second page of
		// 2 for pagesOnce.
		for (int i = 0; i < 11; i++) {
			post("publish_car_require_url", "brand_id", "3", "brand_series_id", "301", "price", "15", "lat", "39.92", "lng", "116.42");
		}
		pagesOnce(dash, R.id.zuixinqiugou_rel, "get_car_require_list_url", 12);
	}

	/** J37: a new car source opens in the broker's detail (have_view), the server marks it seen, the owner is called. */
	@Test
	public void j37LatestCarOpenedAndOwnerCalled() throws Exception {
		String id = broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		JinjirenActivity dash = login(MOBILE, PWD);
		waitUntil(() -> "1".equals(text(dash, R.id.zuixincheyuan_tv)));
		click(dash, R.id.zuixincheyuan_rl);
		LatestPublishActivity list = next(dash);
		assertEquals("1", text(list, R.id.new_count));
		tap(list(list, R.id.hot_listview), 0);
		CarResourcesInfoActivity detail = next(list);
		waitUntil(() -> "奥迪A4L".equals(text(detail, R.id.car_title)));
		// Opening the detail already cleared the car from the broker's latest list on the server.
		assertEquals(0, post("latest_publish_url", "manager_id", id).optInt("total_count"));
		click(detail, R.id.phone_btn);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		// Eleven more cars plus the first make 12 rows, in pages of 10 and 2.
		for (int i = 0; i < 11; i++) {
			car("2", "201", "25", "李四", "13800000002");
		}
		pagesOnce(dash, R.id.zuixincheyuan_rl, "latest_publish_url", 12);
	}

	/** J38: a notification opens in a dialog; "已阅读" marks it read on the server. */
	@Test
	public void j38NotificationMarkedRead() throws Exception {
		String id = broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		JinjirenActivity dash = login(MOBILE, PWD);
		// Two notifications here: the approval and the one new car.
		waitUntil(() -> "2".equals(text(dash, R.id.zuixintongzhi_tv)));
		click(dash, R.id.zuixintongzhi_rel);
		NewNotifiActivity list = next(dash);
		assertEquals("2", text(list, R.id.new_count));
		tap(list(list, R.id.hot_listview), 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新车源：奥迪A4L", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		// After the first is marked read, one of the two stays unread.
		waitUntil(() -> post("get_notification_list_url", "user_id", id).optInt("total_count") == 1);
		for (int i = 0; i < 11; i++) {
			car("2", "201", "25", "李四", "13800000002");
		}
		// 13 rows: the approval, the first car and eleven more, in pages of 10 and 3.
		pagesOnce(dash, R.id.zuixintongzhi_rel, "get_notification_list_url", 13);
	}

	/** J39: the inventory's three pages, its price and brand filters, taking a car off the shelf and opening one. */
	@Test
	public void j39InventoryPagesFiltersAndShelving() throws Exception {
		String id = broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		car("2", "201", "25", "李四", "13800000002");
		car("3", "301", "4", "王五", "13800000003");
		car("4", "401", "8", "孙七", "13800000004");
		// Recording a trade moves this car to page 0, leaving three cars on the shelf.
		post("edit_car_trade_url", "car_id", carId(id, "大众速腾"), "trade_name", "钱八", "trade_money", "7.5");
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.cheyuanku);
		CarInfoMagActivity mag = next(dash);
		waitUntil(() -> page(mag, 0).getAdapter().getCount() == 1);
		// The inventory screen lets the volume key through instead of consuming it.
		assertFalse(mag.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		show(mag, R.id.text2);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 3);

		click(mag, R.id.price_search_btn);
		// Item 2 of the price dialog is 3-5万, which only the car priced 4 matches.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 1);
		assertEquals("3-5万", text(mag, R.id.price_search_tv));
		click(mag, R.id.price_search_btn);
		// Item 0 lifts the price limit, so all three shelf cars return.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 3);

		click(mag, R.id.brand_search_btn);
		BrandActivity brand = next(mag);
		// Row 1 of the brand list, then row 0 of its series list, picks 奥迪, which only the brand 1
		// car matches.
		tap((ListView) brand.findViewById(R.id.brand_listview), 1);
		TypeActivity type = next(brand);
		tap((ListView) type.findViewById(R.id.brand_listview), 0);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 1);
		assertEquals("奥迪", text(mag, R.id.brand_search_tv));

		popup(mag, 1, R.id.sxjiaLay);
		// Confirming takes the car off the shelf: the shelf page empties, and the server lists the
		// car under open 0.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 0);
		assertEquals("奥迪A4L", post("get_manager_car_list", "manager_id", id, "open", "0").optJSONArray("car_list").optJSONObject(0).optString("title"));
		show(mag, R.id.text3);
		waitUntil(() -> page(mag, 2).getAdapter().getCount() == 1);
		popup(mag, 2, R.id.sxjiaLay);
		// Offline, putting the car back on the shelf fails with the network toast and the page
		// keeps its row.
		offline(() -> press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(mag.getString(R.string.netResLinkdeFail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, page(mag, 2).getAdapter().getCount());
		// popCheck opens the car's detail screen.
		popup(mag, 2, R.id.popCheck);
		CarResourcesInfoActivity detail = next(mag);
		waitUntil(() -> "奥迪A4L".equals(text(detail, R.id.car_title)));

		// past the last page the shelf asks for one empty page, then no more
		for (int i = 0; i < 12; i++) {
			// Prices 20 to 31 give twelve distinct shelf rows under the 奥迪 filter still in force,
			// while the earlier car stays off the shelf.
			car("1", "101", "" + (20 + i), "张三", "13800000001");
		}
		show(mag, R.id.text2);
		BuyJobsTest.pull((PullToRefreshListView) ((ViewGroup) mag.findViewById(R.id.scrollPage)).getChildAt(1).findViewById(R.id.list));
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 10);
		// The second page brings the list to 10 + 2 = 12.
		end(page(mag, 1));
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 12);
		// At the end again, the list asks for page 3, which comes back empty.
		end(page(mag, 1));
		// About a second of both wall time and looper time, long enough for any further request to
		// show up at the server.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The recorded pageIndex is still 3, so no page after the empty one was asked for.
		assertEquals("3", server.received.get("/api/get_manager_car_list").get("pageIndex").get(0));
	}

	/** J40: a deal recorded for a car on the shelf; the server holds the buyer and the car shows as traded. */
	@Test
	public void j40DealRecordedForCar() throws Exception {
		String id = broker(MOBILE);
		// A car with a photo is posted as multipart, the way the app uploads images, rather than
		// through the plain form post.
		MultipartEntity form = new MultipartEntity();
		for (String[] kv : new String[][] { { "brand_id", "1" }, { "brand_series_id", "101" }, { "price", "12" }, { "lat", "39.91" }, { "lng", "116.41" } })
			form.addPart(kv[0], new StringBody(kv[1]));
		form.addPart("pic1", photo("pic1"));
		new HttpHelper().postImage(API + "publish_vehicle_url", form);
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.cheyuanku);
		CarInfoMagActivity mag = next(dash);
		show(mag, R.id.text2);
		waitUntil(() -> page(mag, 1).getAdapter().getCount() == 1);
		popup(mag, 1, R.id.delLay);
		ChengJiaoCarResourcesInfoActivity deal = next(mag);
		waitUntil(() -> "奥迪A4L".equals(text(deal, R.id.car_title)));
		// the car's photo is fetched for the gallery
		waitUntil(() -> ChengJiaoCarResourcesInfoActivity.mDrawable[0] != null
				&& ((BitmapDrawable) ChengJiaoCarResourcesInfoActivity.mDrawable[0]).getBitmap() != null);
		ListView lv = (ListView) deal.findViewById(R.id.car_resources_cornerlistview);
		// The deal form is the list's last row; getView with no convertView builds it, and the
		// test fills and clicks that view.
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// Offline, the deal is not recorded, its dialog is closed and the screen stays open.
		offline(() -> foot.findViewById(R.id.chengjiao).performClick());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(deal.isFinishing());
		((EditText) foot.findViewById(R.id.chengjiao_name)).setText("钱八");
		((EditText) foot.findViewById(R.id.chengjiao_phone)).setText("13600000001");
		((EditText) foot.findViewById(R.id.chengjiao_money)).setText("11.5");
		((EditText) foot.findViewById(R.id.chengjiao_address)).setText("海淀路2号");
		foot.findViewById(R.id.chengjiao).performClick();
		// The deal screen finishing marks the reply as handled.
		waitUntil(deal::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		JSONObject sold = post("get_car_trade_list_url", "manager_id", id).optJSONArray("car_list").optJSONObject(0);
		assertEquals("钱八", sold.optString("trade_name"));
		assertEquals("11.5", sold.optString("trade_money"));
		click(dash, R.id.cheyuanku);
		CarInfoMagActivity again = next(dash);
		// The traded car now fills page 0 of a newly opened inventory.
		waitUntil(() -> page(again, 0).getAdapter().getCount() == 1);
	}

	/** J41: the deals of a picked date; a deal opens read-only. All deals come in one reply, more than a page. */
	@Test
	public void j41DealsFilteredByDate() {
		String id = broker(MOBILE);
		for (int i = 0; i < 12; i++) {
			// Twelve cars priced 10 to 21; each deal's buyer name carries the car's price.
			car("1", "101", "" + (10 + i), "张三", "13800000001");
		}
		// Two pages of the car list, 10 rows and 2, so all 12 cars get a deal.
		JSONArray cars = post("get_manager_car_list", "manager_id", id, "pageIndex", "1").optJSONArray("car_list");
		JSONArray more = post("get_manager_car_list", "manager_id", id, "pageIndex", "2").optJSONArray("car_list");
		for (JSONArray l : new JSONArray[] { cars, more })
			for (int i = 0; i < l.length(); i++)
				post("edit_car_trade_url", "car_id", l.optJSONObject(i).optString("id"), "trade_name", "买家" + l.optJSONObject(i).optString("price"));
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.chengjiao);
		ChengjiaoguanliActivity deals = next(dash);
		ListView lv = list(deals, R.id.hot_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 12);

		Calendar day = Calendar.getInstance();
		// Yesterday shows no deals, since all of them were recorded today.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(deals, day);
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		// Moving back to today brings all 12 deals back, and the picked date is shown as
		// yyyy-MM-dd.
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(deals, day);
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(deals, R.id.brand_search_tv));

		tap(lv, 0);
		ChengJiaoCarResourcesInfoActivity deal = next(deals);
		ListView form = (ListView) deal.findViewById(R.id.car_resources_cornerlistview);
		View foot = form.getAdapter().getView(form.getAdapter().getCount() - 1, null, form);
		// The first row is the car priced 21, the last of the twelve posted.
		assertEquals("买家21", ((EditText) foot.findViewById(R.id.chengjiao_name)).getText().toString());
		assertFalse(foot.findViewById(R.id.chengjiao_name).isEnabled());
		// A recorded deal is read-only: the name field is disabled and the submit button is gone.
		assertEquals(View.GONE, foot.findViewById(R.id.chengjiao).getVisibility());
	}

	static void pickDate(Activity a, Calendar day) {
		click(a, R.id.brand_search_btn);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, as Calendar.MONTH is, so the value passes
		// straight through.
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button applies the picked date; the dialog is the latest one, opened by the
		// button click.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** J42: the deposit screen shows the balance the server keeps; the commission screen its terms. */
	@Test
	public void j42DepositAndCommission() {
		broker(MOBILE);
		server.deposit(MOBILE, "5000");
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.yajin);
		assertEquals("押金余额：5000", text(next(dash), R.id.yajinyue));
		click(dash, R.id.yongjin);
		assertEquals("中介佣金", text(next(dash), R.id.txt_navigate_title));
	}

	/** J43: a meeting record is added, edited and deleted from its list; the server follows each step. */
	@Test
	public void j43MeetingRecordsAddEditDelete() {
		String id = broker(MOBILE);
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.jine);
		// Built through a controller rather than next, so the test can pause and resume it later
		// to reload the list.
		ActivityController<YuetanjiluActivity> shown = Robolectric.buildActivity(YuetanjiluActivity.class,
				shadowOf(dash).getNextStartedActivity()).setup();
		YuetanjiluActivity notes = shown.get();
		ListView lv = (ListView) notes.findViewById(R.id.yuetanjilu_lv);
		// An empty record list is reported only by this toast.
		waitUntil(() -> "暂无约谈记录".equals(ShadowToast.getTextOfLatestToast()));

		click(notes, R.id.btn_navigate_right);
		AddYuetanjiluAct add = next(notes);
		((EditText) add.findViewById(R.id.content_et)).setText("周六看车");
		click(add, R.id.btn_navigate_right);
		// Waits for the reply's dialog, whose message starts with 记录, then checks that it reports
		// success.
		waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("记录"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("记录添加成功"));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		assertEquals("周六看车", notes(id).optJSONObject(0).optString("content"));
		// Pausing and resuming makes the list reload, and it then shows the new record.
		shown.pause().resume();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		tap(lv, 0);
		EditYuetanjiluAct edit = next(notes);
		assertEquals("周六看车", text(edit, R.id.content_et));
		((EditText) edit.findViewById(R.id.content_et)).setText("周日看车");
		click(edit, R.id.btn_navigate_right);
		waitUntil(edit::isFinishing);
		assertEquals("记录编辑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周日看车", notes(id).optJSONObject(0).optString("content"));

		// The long press is invoked through the list's listener directly; the positive button
		// confirms the delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// showedToast matches any toast shown so far, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast("记录删除成功"));
		assertEquals(0, notes(id).length());
	}

	static JSONArray notes(String id) {
		return post("get_note_list_by_owner_url", "user_id", id).optJSONArray("note_list");
	}

	/** J43: a record without content is refused, when added and when edited; the server keeps what it had. */
	@Test
	public void j43RecordWithoutContentRefused() {
		String id = broker(MOBILE);
		// Seeded on the server, so the list starts with one record.
		post("publish_note_url", "user_id", id, "content", "周六看车");
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.jine);
		YuetanjiluActivity notes = next(dash);
		ListView lv = (ListView) notes.findViewById(R.id.yuetanjilu_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		click(notes, R.id.btn_navigate_right);
		AddYuetanjiluAct add = next(notes);
		// Saving with no content is refused on the screen with a toast, before anything reaches
		// the server.
		click(add, R.id.btn_navigate_right);
		assertEquals("要记录的约谈内容不能为空~", ShadowToast.getTextOfLatestToast());
		// A volume key does not close the add screen.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.content_et)).setText("周日看车");
		// Back with unsaved text asks for confirmation; the negative button keeps the screen open.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(add.isFinishing());
		tap(lv, 0);
		EditYuetanjiluAct edit = next(notes);
		((EditText) edit.findViewById(R.id.content_et)).setText("");
		click(edit, R.id.btn_navigate_right);
		// The edit screen's message has no trailing ~, unlike the add screen's.
		assertEquals("要记录的约谈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(1, notes(id).length());
		assertEquals("周六看车", notes(id).optJSONObject(0).optString("content"));
	}

	/** J44: the cars whose detail the broker opened show under 最近浏览, the others don't. */
	@Test
	public void j44RecentlyViewedCars() {
		broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		car("2", "201", "25", "李四", "13800000002");
		JinjirenActivity dash = login(MOBILE, PWD);
		waitUntil(() -> "2".equals(text(dash, R.id.zuixincheyuan_tv)));
		click(dash, R.id.zuixincheyuan_rl);
		LatestPublishActivity latest = next(dash);
		// Row 1 is the 奥迪A4L car; only cars whose detail was opened are listed as viewed.
		tap(list(latest, R.id.hot_listview), 1);
		CarResourcesInfoActivity detail = next(latest);
		waitUntil(() -> "奥迪A4L".equals(text(detail, R.id.car_title)));
		click(dash, R.id.zuijinliulan);
		ZuijinliulanActivity seen = next(dash);
		ListView lv = (ListView) seen.findViewById(R.id.yuetanjilu_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		tap(lv, 0);
		// The one viewed row is the opened car, and tapping it starts its detail again.
		assertEquals("奥迪A4L", ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals(CarResourcesInfoActivity.class.getName(), shadowOf(seen).getNextStartedActivity().getComponent().getClassName());
	}

	/** J45: the broker's shop from 车源管理: its data and cars on sale; a new shop name is saved on the server, a new contact shown; its cars open in the inventory. */
	@Test
	public void j45ShopShownEditedAndItsCarsOpened() {
		String id = broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		car("2", "201", "25", "李四", "13800000002");
		JinjirenActivity dash = login(MOBILE, PWD);
		click(dash, R.id.cheyuanguanli);
		ShopInfoActivity shop = next(dash);
		ListView cars = list(shop, R.id.refreshCarInfoScroll);
		waitUntil(() -> cars.getAdapter().getCount() == 2);
		assertEquals("王经纪", text(shop, R.id.title));
		// The contact starts as the broker's username, and the address as the one given at
		// registration.
		assertEquals("王经纪", text(shop, R.id.lxr));
		assertEquals(MOBILE, text(shop, R.id.contenceTel));
		assertEquals("朝阳路1号", text(shop, R.id.contance_Address));

		// Name and contact are each changed through the edit screen; the title button then saves
		// them.
		editShop(shop, R.id.editShopName, "王记二手车");
		assertEquals("王记二手车", text(shop, R.id.title));
		editShop(shop, R.id.editContect, "王先生");
		assertEquals("王先生", text(shop, R.id.lxr));
		click(shop, R.id.btn_navigate_right);
		waitUntil(() -> shop.getString(R.string.modifySuccess).equals(ShadowToast.getTextOfLatestToast()));
		// Only the new name is read back from the server.
		assertEquals("王记二手车", post("/openapi/getShopInfoByUserId.htm", "userId", id).optJSONObject("result").optString("name"));

		click(shop, R.id.checkCy);
		Intent inventory = shadowOf(shop).getNextStartedActivity();
		assertEquals(CarInfoMagActivity.class.getName(), inventory.getComponent().getClassName());
		// The inventory is opened for this broker, identified by userId.
		assertEquals(id, inventory.getStringExtra("userId"));
		// a shop the server doesn't know
		ShopInfoActivity none = Robolectric.buildActivity(ShopInfoActivity.class, new Intent().putExtra("userId", "0")).setup().get();
		waitUntil(() -> none.getString(R.string.notFountShopInfo).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** J46: an auction car's detail shows the car's photos in its pager and its description; it has no bid request to send. */
	@Test
	public void j46AuctionCarDetail() throws Exception {
		String id = broker(MOBILE);
		MultipartEntity form = new MultipartEntity();
		// StringBody defaults to ASCII, so the UTF-8 charset keeps the description's characters
		// intact.
		form.addPart("desc", new StringBody("一手车，无事故", Charset.forName("UTF-8")));
		form.addPart("pic1", photo("pic1"));
		form.addPart("pic2", photo("pic2"));
		new HttpHelper().postImage(API + "publish_vehicle_url", form);
		// The car just posted is taken as the first row of the broker's list.
		String carId = post("get_manager_car_list", "manager_id", id).optJSONArray("car_list").optJSONObject(0).optString("id");
		// nothing in the app opens it yet: started as its missing auction list would
		AuctionCarDetailActivity auction = Robolectric.buildActivity(AuctionCarDetailActivity.class,
				new Intent().putExtra("car_id", carId)).setup().get();
		ViewPager pager = (ViewPager) auction.findViewById(R.id.car_info_page);
		// The pager's adapter is set only once the car's reply has arrived.
		waitUntil(() -> pager.getAdapter() != null);
		// One pager page for each of the two posted photos.
		assertEquals(2, pager.getAdapter().getCount());
		click(auction, R.id.car_detail_tv);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The description opens in a dialog whose view is a plain TextView.
		assertEquals("一手车，无事故", ((TextView) shadowOf(d).getView()).getText().toString());
		// opened without a network: the photo spinner stops
		offline(() -> {
			AuctionCarDetailActivity none = Robolectric.buildActivity(AuctionCarDetailActivity.class,
					new Intent().putExtra("car_id", carId)).setup().get();
			assertEquals(View.INVISIBLE, none.findViewById(R.id.car_info_page_ProgressBar).getVisibility());
		});
	}
}
