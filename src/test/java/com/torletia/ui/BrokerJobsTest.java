package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.torletia.service.GetPushService;
import com.torletia.tools.HttpHelper;
import com.torletia.view.PullToRefreshListView;
import com.zaldalix.util.SharedPrefrenceDataUtils;

/** The broker's jobs J33-J46, from the broker tab of MainActivity against the stub server. */
public class BrokerJobsTest extends AppTestBase {
	static final String API = "http://localhost:18080/api/";
	static final String MOBILE = "13900000001", PWD = "123456";
	MainActivity main;

	/** A form POST to /api/<name> as the app sends it; the reply as JSON. */
	static JSONObject post(String name, String... kv) {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) l.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		try {
			return new JSONObject(new HttpHelper().httpPost(API + name, l));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Applies for a broker account near Beijing's centre (user_type 5) and has the operator approve it. */
	String broker(String mobile) {
		post("register", "mobile", mobile, "pwd", PWD, "username", "王经纪", "address", "朝阳路1号", "user_type", "5",
				"lat", "39.9", "lng", "116.4");
		assertTrue(server.approve(mobile));
		return post("login", "mobile", mobile, "pwd", PWD).optJSONObject("user_detail").optString("user_id");
	}

	/** A car offered near the broker by its owner; the server hands it to the nearest broker. */
	static void car(String brand, String series, String price, String owner, String mobile) {
		post("publish_vehicle_url", "brand_id", brand, "brand_series_id", series, "price", price, "lat", "39.91",
				"lng", "116.41", "owner_name", owner, "owner_mobile", mobile, "shangpai_date", "2010-05-01", "lichen", "60000");
	}

	/** The id of the broker's car with this title, as the inventory list gives it. */
	static String carId(String managerId, String title) {
		JSONArray l = post("get_manager_car_list", "manager_id", managerId, "open", "-1").optJSONArray("car_list");
		for (int i = 0; i < l.length(); i++) if (title.equals(l.optJSONObject(i).optString("title"))) return l.optJSONObject(i).optString("id");
		throw new AssertionError("no car " + title);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps a row of a list as shown on the screen. */
	static void tap(ListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
	}

	/** Opens the app, waits for its device token, and logs in on the broker tab. */
	<T extends Activity> T login(String mobile, String pwd) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> !"".equals(MainActivity.mSharedPreferences.getString("device_token", "")));
		click(main, R.id.radio_publish);
		JingjirenLoginActivity login = currentTab(main);
		((EditText) login.findViewById(R.id.phone)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		click(login, R.id.login);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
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
		assertEquals("王经纪", text(dash, R.id.username));

		click(dash, R.id.btn_navigate_right);
		assertTrue(currentTab(main) instanceof JingjirenLoginActivity);
		assertNull(MainActivity.mSharedPreferences.getString("user_id", null));
		assertNull(SharedPrefrenceDataUtils.getLoadUserId(dash));
		assertEquals(GetPushService.class.getName(), shadowOf(dash.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** J33: a wrong password, an unapproved applicant and a plain user are refused on the broker tab. */
	@Test
	public void j33LoginRefusesWrongPasswordAndNonBrokers() {
		broker(MOBILE);
		post("register", "mobile", "13900000002", "pwd", PWD, "username", "申请人", "user_type", "5");
		post("register", "mobile", "13900000003", "pwd", PWD, "username", "买家");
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
		waitUntil(() -> !"0".equals(text(dash, R.id.zuixintongzhi_tv)));
		assertEquals("1", text(dash, R.id.zuixinqiugou_tv));
		assertEquals("2", text(dash, R.id.zuixincheyuan_tv));
		// the approval, two new cars and one purchase request
		assertEquals("4", text(dash, R.id.zuixintongzhi_tv));
		Intent service;
		do {
			service = shadowOf(dash.getApplication()).getNextStartedService();
		} while (!GetPushService.class.getName().equals(service.getComponent().getClassName()));
	}

	/** J35: the broker edits name, mobile and password; the server takes them, the device token and deposit stay (G7). */
	@Test
	public void j35BrokerEditsAccount() {
		broker(MOBILE);
		server.deposit(MOBILE, "5000");
		JinjirenActivity dash = login(MOBILE, PWD);
		String token = MainActivity.mSharedPreferences.getString("device_token", null);
		click(dash, R.id.jingjiren_define);
		assertEquals("确认", text(dash, R.id.jingjiren_define));
		((EditText) dash.findViewById(R.id.username)).setText("王大经纪");
		((EditText) dash.findViewById(R.id.mobile)).setText("13900000009");
		((EditText) dash.findViewById(R.id.pwd)).setText("abcdef");
		((EditText) dash.findViewById(R.id.define_pwd)).setText("abcdef");
		ShadowToast.reset();
		click(dash, R.id.jingjiren_define);
		waitUntil(() -> "修改".equals(text(dash, R.id.jingjiren_define)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dash.findViewById(R.id.username).isEnabled());
		assertEquals("13900000009", MainActivity.mSharedPreferences.getString("mobile", null));
		assertEquals(token, MainActivity.mSharedPreferences.getString("device_token", null));
		assertEquals("5000", MainActivity.mSharedPreferences.getString("money", null));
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
		click(dash, R.id.jingjiren_define);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) dash.findViewById(R.id.define_pwd)).setText("abcdef");
		((EditText) dash.findViewById(R.id.mobile)).setText("13900000003");
		ShadowToast.reset();
		click(dash, R.id.jingjiren_define);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals("确认", text(dash, R.id.jingjiren_define));
		assertEquals(MOBILE, MainActivity.mSharedPreferences.getString("mobile", null));
		assertEquals("0", post("login", "mobile", MOBILE, "pwd", PWD).optString("result_code"));
	}

	/** J36: a new purchase request opens in its detail, is marked viewed on the server, and the buyer is dialled. */
	@Test
	public void j36LatestPurchaseRequestViewedAndBuyerDialled() {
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
		assertEquals("本田雅阁", text(detail, R.id.vehicleTypeTV));
		assertEquals("15万元", text(detail, R.id.priceTV));
		waitUntil(() -> post("get_car_require_list_url", "manager_id", id).optInt("total_count") == 0);
		click(detail, R.id.phoneIV);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("13700000001", dial.getData().getSchemeSpecificPart().trim());
	}

	/** J37: a new car source opens in the broker's detail (have_view), the server marks it seen, the owner is called. */
	@Test
	public void j37LatestCarOpenedAndOwnerCalled() {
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
		assertEquals(0, post("latest_publish_url", "manager_id", id).optInt("total_count"));
		click(detail, R.id.phone_btn);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	/** J38: a notification opens in a dialog; "已阅读" marks it read on the server. */
	@Test
	public void j38NotificationMarkedRead() {
		String id = broker(MOBILE);
		car("1", "101", "12", "张三", "13800000001");
		JinjirenActivity dash = login(MOBILE, PWD);
		waitUntil(() -> "2".equals(text(dash, R.id.zuixintongzhi_tv)));
		click(dash, R.id.zuixintongzhi_rel);
		NewNotifiActivity list = next(dash);
		assertEquals("2", text(list, R.id.new_count));
		tap(list(list, R.id.hot_listview), 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新车源：奥迪A4L", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> post("get_notification_list_url", "user_id", id).optInt("total_count") == 1);
	}
}
