/*
 * Runs the account screens of the administer tab end to end under Robolectric against the local
 * stub server: register, login and logout, profile and password edits, published cars,
 * evaluations, news and info pages, broker applications, favorites and push history. post goes
 * straight to the server, both to set data up and to read back what a screen saved. The app itself
 * is driven through MainActivity's tab with the helpers: square opens the tab, loggedIn registers
 * a user and logs in, pick and pickBrand walk the picker screens, and settle and scrollToEnd wait
 * for background loads and paging. Each test sets main through square or loggedIn before it clicks
 * anything, and noFix resets the shared location after every test.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torletia.service.LocationService;
import com.torletia.view.PullToRefreshListView;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.util.SharedPrefrenceDataUtils;

/** User account jobs of the administer tab: J19-J23, J25-J32. */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Set by square; the tests that log in or out read the tab's current screen from it.
	 */
	private MainActivity main;

	@After
	public void noFix() {
		// The location fields are static and shared, so a fix left by one test would make the next
		// test's home list load by itself.
		LocationContance.latitude = 0;
		LocationContance.longitude = 0;
	}

	// ------------------------------------------------------------ helpers

	/** A form POST to the stub server, as setup or to read back what it holds. */
	private static JSONObject post(String path, String... kv) throws Exception {
		// Builds a form body from alternating keys and values: post(path, "a", "1", "b", "x y")
		// sends a=1&b=x+y. An odd number of arguments fails on kv[i + 1].
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection's getInputStream throws on an error status, so a failed setup call
		// stops the test here.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The server's answer to a login with these credentials. */
	private static JSONObject serverLogin(String mobile, String pwd) throws Exception {
		// Lets a test check what the server stored, independent of the app's own saved state.
		return post("/api/login", "mobile", mobile, "pwd", pwd);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(String text) {
		// Polls until the latest toast has exactly this text; a toast already shown before the
		// wait began also satisfies it.
		waitUntil(() -> text.equals(toast()));
	}

	/** Starts the app and opens the administer tab, the login square while nobody is logged in. */
	private LoginSquareActivity square() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_administer);
		// currentTab returns the tab's current screen as the caller's type; while nobody is logged
		// in, that screen is the login square.
		return currentTab(main);
	}

	/** Registers a user on the server and logs in from the login square: the user center. */
	private AdminActivity loggedIn(String mobile) throws Exception {
		// Every user made here shares one password and one name, which later checks of the edit
		// forms and logins rely on.
		post("/api/register", "mobile", mobile, "pwd", "secret1", "username", "张三", "address", "北京");
		LoginSquareActivity login = square();
		type(login, R.id.phone, mobile);
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		// Waiting for the toast makes sure the login reply has been handled before the tab's
		// screen is read.
		waitToast("登录成功");
		return currentTab(main);
	}

	private static String userId() {
		// Reads the id that MainActivity keeps in its static preferences; null means nobody is
		// logged in.
		return MainActivity.mSharedPreferences.getString("user_id", null);
	}

	/** A car published by the user (as the sell tab would), and its id from the user's publish list. */
	private static String publishCar(String ownerId) throws Exception {
		post("/api/publish_vehicle_url", "owner_id", ownerId, "province_id", "1", "city_id", "101", "area_id", "10101",
				"brand_id", "1", "brand_series_id", "101", "price", "12", "lichen", "30000", "lat", "39.9", "lng", "116.4");
		// The id is read as a number and returned as text, the form in which the detail screen's
		// car_id extra carries it.
		return String.valueOf(post("/api/get_my_publish_list_url", "user_id", ownerId).getJSONArray("car_list").getJSONObject(0).getLong("id"));
	}

	/** The row views of a list, as the list lays them out. */
	private static View row(ListView lv, int i) {
		// populateItems lays the rows out so that getChildAt returns real children; header views
		// come first, hence the offset.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i + lv.getHeaderViewsCount());
	}

	private static String rowText(ListView lv, int i, int id) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so it also
		// works for rows off screen.
		return ((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
	}

	/** Picks list item i (after the "不限" header) of a picker and starts the screen it asks for, if any. */
	private static Activity pick(Activity picker, int listId, int i) {
		ListView lv = (ListView) picker.findViewById(listId);
		// The +1 skips the picker's leading row that the doc comment names.
		lv.performItemClick(null, i + 1, 0);
		Intent next = shadowOf(picker).getNextStartedActivity();
		// A last-level picker starts no new screen, and null tells the caller that the walk has
		// ended.
		if (next == null) return null;
		try {
			// The next screen is built from the exact intent the picker started, so its extras
			// carry the choices made so far.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the background work started so far has finished and handed back its result. */
	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// execute runs tasks one after another on AsyncTask's serial executor, so this empty task
		// finishes only after the tasks queued before it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done.set(true);
			}
		}.execute();
		waitUntil(done::get);
	}

	/** Shows the last row of the list and stops scrolling there. */
	private static void scrollToEnd(ListView lv) {
		// The lists load their next page only when scrolling stops, and setSelection does not
		// report that, so the idle state is sent by hand.
		lv.setSelection(lv.getCount() - 1);
		// Idling the main looper first lays out the selection, so the list reports its last row as
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pickDate(TextView dateView, int year, int month, int day) {
		dateView.performClick();
		// The date view opens a DatePickerDialog. updateDate sets the date, and the positive
		// button hands it to the form; months start at zero, so 4 is May.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Chooses the first brand, type, series, model year and configuration. */
	private static void pickBrand(Activity form) {
		// next returns the brand screen that the form started when its brand field was clicked.
		Activity brand = next(form);
		Activity type = pick(brand, R.id.brand_listview, 0);
		Activity series = pick(type, R.id.brand_listview, 0);
		Activity year = pick(series, R.id.brand_listview, 0);
		// The model-year list fills from a background load; more than one row means data has
		// arrived beyond the leading row.
		waitUntil(() -> ((ListView) year.findViewById(R.id.brand_listview)).getAdapter().getCount() > 1);
		Activity config = pick(year, R.id.brand_listview, 0);
		// The last pick returns to the form, which then shows the chosen brand.
		pick(config, R.id.brand_listview, 0);
	}

	// ------------------------------------------------------------ J19, J20

	/** J19: register from the login square; the server then takes the new login. */
	@Test
	public void j19RegisterFromLoginSquare() throws Exception {
		LoginSquareActivity login = square();
		click(login, R.id.register);
		RegisterActivity reg = next(login);
		type(reg, R.id.name, "李四");
		type(reg, R.id.phone, "13900000001");
		type(reg, R.id.address, "上海");
		type(reg, R.id.user_password_edit, "pass123");
		type(reg, R.id.user_password_define_edit, "pass123");
		click(reg, R.id.btn_navigate_right);
		// The form finishes itself only after the server has accepted the registration.
		waitUntil(reg::isFinishing);
		assertEquals("注册成功", toast());
		// Logging in with the new credentials shows that the server stored the name and user type
		// 1 for a plain registration.
		JSONObject u = serverLogin("13900000001", "pass123").getJSONObject("user_detail");
		assertEquals("李四", u.getString("username"));
		assertEquals("1", u.getString("user_type"));
	}

	/** J19 refusals: a missing field, two passwords that differ, a taken or missing phone number. */
	@Test
	public void j19RegisterRefusesMissingFieldsMismatchAndTakenNumber() throws Exception {
		// Registers the number first, so the form's final submit gets the taken-number reply.
		post("/api/register", "mobile", "13900000002", "pwd", "old", "username", "王五", "address", "广州");
		LoginSquareActivity login = square();
		click(login, R.id.register);
		RegisterActivity reg = next(login);
		type(reg, R.id.phone, "13900000002");
		type(reg, R.id.user_password_edit, "pass123");
		type(reg, R.id.user_password_define_edit, "pass123");
		type(reg, R.id.name, "李四");
		// The address is still empty, so the form refuses before sending any request.
		click(reg, R.id.btn_navigate_right);
		assertEquals("请完善信息", toast());

		type(reg, R.id.address, "上海");
		// The confirmation differs from the password by one character.
		type(reg, R.id.user_password_define_edit, "pass124");
		click(reg, R.id.btn_navigate_right);
		assertEquals("两次密码不一致", toast());

		type(reg, R.id.user_password_define_edit, "pass123");
		click(reg, R.id.btn_navigate_right);
		// The server refuses the taken number, and the form stays open.
		waitToast("该手机号已注册");
		assertFalse(reg.isFinishing());
		// The form's password does not log in to the existing account (result_code 1), so the
		// refused registration did not overwrite it.
		assertEquals("1", serverLogin("13900000002", "pass123").getString("result_code"));

		// An empty phone passes the local checks and is refused by the server's reply, hence the
		// wait.
		type(reg, R.id.phone, "");
		click(reg, R.id.btn_navigate_right);
		waitToast("手机号和密码不能为空");
		assertFalse(reg.isFinishing());

		// no network: the progress dialog goes, the form stays, no earlier reply is shown again
		offline(() -> click(reg, R.id.btn_navigate_right));
		// The latest dialog is the progress dialog that the submit opened; it must be closed
		// again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(reg.getString(R.string.netResLinkdeFail), toast());
		assertFalse(reg.isFinishing());
	}

	/** J20: a wrong password and a broker account are refused; a login fills both stores and opens the user center; log out empties both. */
	@Test
	public void j20LoginRefusalsLoginAndLogout() throws Exception {
		post("/api/register", "mobile", "13900000003", "pwd", "secret1", "username", "赵六", "address", "北京");
		// The second account is a type 5 user and is approved on the server; the app's login
		// refuses that type.
		post("/api/register", "mobile", "13900000004", "pwd", "broker1", "username", "经纪人", "address", "北京", "user_type", "5");
		server.approve("13900000004");
		LoginSquareActivity login = square();
		type(login, R.id.phone, "13900000003");
		type(login, R.id.password, "wrong");
		click(login, R.id.login);
		// A refused login stores no user id and leaves the login square in the tab.
		waitToast("手机号或密码错误");
		assertNull(userId());
		assertTrue(currentTab(main) instanceof LoginSquareActivity);

		type(login, R.id.phone, "13900000004");
		type(login, R.id.password, "broker1");
		click(login, R.id.login);
		waitToast("用户类型错误");
		assertNull(userId());

		type(login, R.id.phone, "13900000003");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		waitToast("登录成功");
		// The stored id must match the one the server gives for these credentials.
		String id = serverLogin("13900000003", "secret1").getJSONObject("user_detail").getString("user_id");
		assertEquals(id, userId());
		// A login fills two stores: MainActivity's preferences and SharedPrefrenceDataUtils, which
		// also holds the user info.
		assertEquals(id, SharedPrefrenceDataUtils.getLoadUserId(main));
		assertEquals("赵六", SharedPrefrenceDataUtils.getLoadUserInfo(main).getUserName());
		AdminActivity admin = currentTab(main);

		// Logging out clears both stores and puts the login square back in the tab.
		click(admin, R.id.tuichudengluTV);
		assertNull(userId());
		assertNull(SharedPrefrenceDataUtils.getLoadUserId(main));
		assertNull(SharedPrefrenceDataUtils.getLoadUserInfo(main));
		assertTrue(currentTab(main) instanceof LoginSquareActivity);

		// no network: the progress dialog goes and nobody is logged in, not even the last user
		offline(() -> click(login, R.id.login));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(userId());
	}

	// ------------------------------------------------------------ J21, J22, J23

	/** J21: edit the profile, then the password, which logs the user out. Refusals: an empty name, two passwords that differ, a taken number. */
	@Test
	public void j21EditProfileAndPassword() throws Exception {
		// Another account owns the number that the edit below tries to take.
		post("/api/register", "mobile", "13900000099", "pwd", "x", "username", "别人", "address", "北京");
		AdminActivity admin = loggedIn("13900000005");
		click(admin, R.id.bianjiziliaoTV);
		EditUserInfoActivity edit = next(admin);
		assertEquals("张三", text(edit, R.id.name));
		assertEquals("13900000005", text(edit, R.id.phone));
		// An empty name is refused on the form before any request.
		type(edit, R.id.name, "");
		click(edit, R.id.btn_navigate_right);
		assertEquals("请完善信息", toast());
		type(edit, R.id.name, "张三丰");
		type(edit, R.id.phone, "13900000099");
		click(edit, R.id.btn_navigate_right);
		// The server refuses a number owned by another user, and the form stays open.
		waitToast("该手机号已被使用");
		assertFalse(edit.isFinishing());
		// Offline, the same submit closes the progress dialog and shows the network error toast.
		offline(() -> click(edit, R.id.btn_navigate_right));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络异常", toast());

		// Going back to the user's own number lets the server accept the edit.
		type(edit, R.id.phone, "13900000005");
		type(edit, R.id.address, "天津");
		click(edit, R.id.btn_navigate_right);
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", toast());
		// A login with the unchanged password shows that the new name and address were stored.
		JSONObject u = serverLogin("13900000005", "secret1").getJSONObject("user_detail");
		assertEquals("张三丰", u.getString("username"));
		assertEquals("天津", u.getString("address"));

		// The reopened form shows the saved name, so it reads the profile again after the first
		// edit.
		click(admin, R.id.bianjiziliaoTV);
		EditUserInfoActivity pwd = next(admin);
		assertEquals("张三丰", text(pwd, R.id.name));
		// Filling the password fields makes this save a password change.
		type(pwd, R.id.user_password_edit, "newpass");
		type(pwd, R.id.user_password_define_edit, "newpas");
		click(pwd, R.id.btn_navigate_right);
		assertEquals("两次密码不一致", toast());
		type(pwd, R.id.user_password_define_edit, "newpass");
		click(pwd, R.id.btn_navigate_right);
		// A password change logs the user out: both stores are cleared and the tab shows the login
		// square again.
		waitUntil(pwd::isFinishing);
		assertNull(userId());
		assertNull(SharedPrefrenceDataUtils.getLoadUserId(main));
		assertTrue(currentTab(main) instanceof LoginSquareActivity);
		// result_code 0 for the new password shows that the change reached the server.
		assertEquals("0", serverLogin("13900000005", "newpass").getString("result_code"));

		// left before the first location fix: its receiver goes and the location service stops
		while (shadowOf(main.getApplication()).getNextStoppedService() != null);
		int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
		// Built on its own with no location fix, then torn down at once.
		ActivityController<EditUserInfoActivity> left = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
		left.pause().stop().destroy();
		// Equal counts mean that the receiver registered at setup was unregistered on destroy.
		assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
		assertEquals(LocationService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** J22: the profile with avatar; a field edited in EditShopActivity and a new avatar are saved; the password change refuses a wrong old one. */
	@Test
	public void j22ProfileAvatarFieldEditAndPassword() throws Exception {
		AdminActivity admin = loggedIn("13900000006");
		String id = userId();
		click(admin, R.id.userEdit);
		EidtUserActivity prof = next(admin);
		// The profile loads from the server, so the test waits for the phone field before reading
		// the others.
		waitUntil(() -> "13900000006".equals(text(prof, R.id.tel)));
		assertEquals("张三", text(prof, R.id.nickName));
		assertEquals("北京", text(prof, R.id.address));
		assertEquals("个人用户", text(prof, R.id.userType));

		click(prof, R.id.nickLay);
		// The nickname row starts EditShopActivity for a result; the field screen is built from
		// that intent, so it shows the current nickname.
		Intent toEdit = shadowOf(prof).getNextStartedActivityForResult().intent;
		EditShopActivity field = Robolectric.buildActivity(EditShopActivity.class, toEdit).setup().get();
		assertEquals("张三", text(field, R.id.content));
		type(field, R.id.content, "小张");
		click(field, R.id.btn_navigate_right);
		assertTrue(field.isFinishing());
		// Robolectric does not deliver activity results by itself, so the field screen's result is
		// fed back to the profile by hand.
		shadowOf(prof).receiveResult(toEdit, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
		assertEquals("小张", text(prof, R.id.nickName));

		// a photo picked from the gallery goes to the crop and stays in the gallery
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		File mine = new File(Environment.getExternalStorageDirectory(), "mine.jpg");
		try (FileOutputStream out = new FileOutputStream(mine)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		click(prof, R.id.changeHeadImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(prof).getNextStartedActivityForResult().intent;
		// The returned URI is the media authority followed by the file's path.
		shadowOf(prof).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + mine.getPath())));
		assertEquals("com.android.camera.action.CROP", shadowOf(prof).getNextStartedActivityForResult().intent.getAction());
		// The picked file must still exist after the crop is started from it.
		assertTrue(mine.exists());

		// the avatar: the camera writes the photo, the crop hands back a bitmap
		click(prof, R.id.changeHeadImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(prof).getNextStartedActivityForResult().intent;
		// The camera result carries no data, and the screen reads the photo from this fixed path,
		// so the test writes the file before delivering the result.
		File photo = new File(Environment.getExternalStorageDirectory(), "carAppRes/tempHeadImg/tempHeadImg.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(prof).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(prof).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in the data extra, and that bitmap becomes the avatar
		// to upload.
		shadowOf(prof).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		click(prof, R.id.btn_navigate_right);
		waitToast(prof.getString(R.string.editSuccess));
		// The server's user lookup shows that both the nickname edit and an uploaded avatar path
		// reached it.
		JSONObject held = post("/openapi/findUserInfoById.htm", "userId", id).getJSONObject("result");
		assertEquals("小张", held.getString("nick"));
		assertTrue(held.getString("avatar").startsWith("upload/u/"));

		click(prof, R.id.modifyPwd);
		ModifyPwdActivity pwd = next(prof);
		// A wrong old password with matching new ones is refused by the server.
		type(pwd, R.id.oldPwd, "wrong1");
		type(pwd, R.id.newPwd, "newpass");
		type(pwd, R.id.sureNewPwd, "newpass");
		click(pwd, R.id.btn_navigate_right);
		waitToast("原密码错误");
		// Mismatched new passwords are refused on the form before any request, so no wait is
		// needed.
		type(pwd, R.id.sureNewPwd, "newpas");
		click(pwd, R.id.btn_navigate_right);
		assertEquals(pwd.getString(R.string.twoPwdIsNotSame), toast());
		// With the correct old password and matching new ones, the change succeeds and the new
		// password logs in.
		type(pwd, R.id.oldPwd, "secret1");
		type(pwd, R.id.sureNewPwd, "newpass");
		click(pwd, R.id.btn_navigate_right);
		waitToast(pwd.getString(R.string.modifySuccess));
		assertEquals("0", serverLogin("13900000006", "newpass").getString("result_code"));
	}

	/** J23: the user center lists the cars the user published; page 2, asked for offline, comes on the next scroll. */
	@Test
	public void j23MyPublishedCars() throws Exception {
		AdminActivity admin = loggedIn("13900000007");
		publishCar(userId());
		click(admin, R.id.wodefabuTV);
		MyPublishActivity mine = next(admin);
		// new_count shows how many cars the list holds; 1 means the published car has loaded.
		waitUntil(() -> "1".equals(text(mine, R.id.new_count)));
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.hot_listview)).getRefreshableView();
		assertEquals("车型：奥迪A4L", rowText(lv, 0, R.id.vehicle_type_tv));
		assertEquals("12.0万", rowText(lv, 0, R.id.price_tv));

		// the row that showed a photo, bound again to a car without one, shows none
		BuyJobsTest.publishCar(BuyJobsTest.with(BuyJobsTest.car("1", "101", "10101", "1", "101", "9", 39.9, 116.4), "owner_id", userId()));
		BuyJobsTest.pull((PullToRefreshListView) mine.findViewById(R.id.hot_listview));
		waitUntil(() -> "2".equals(text(mine, R.id.new_count)));
		// The wait ends once the first row's image holds a bitmap 4 pixels wide.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		ImageView pic = (ImageView) row.findViewById(R.id.pic_iv);
		waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 4);
		// Rebinding the same view to row 1, a car without a photo, must clear the old drawable
		// instead of keeping it.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertNull(pic.getDrawable());

		// page 2, asked for offline, comes on the next scroll
		for (int i = 0; i < 9; i++) {
			publishCar(userId());
		}
		BuyJobsTest.pull((PullToRefreshListView) mine.findViewById(R.id.hot_listview));
		waitUntil(() -> "10".equals(text(mine, R.id.new_count)));
		// Reaching the last row offline asks for page 2, which fails, and nothing is added.
		offline(() -> {
			lv.setSelection(9);
			shadowOf(Looper.getMainLooper()).idle();
		});
		// Scrolling away and back to the last row asks again, now online, and the eleventh car
		// arrives.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		lv.setSelection(9);
		waitUntil(() -> "11".equals(text(mine, R.id.new_count)));
	}

	// ------------------------------------------------------------ J25, J26, J27

	/** J25: ask an appraiser from the user center, with the location and brand pickers; a missing location is refused. */
	@Test
	public void j25AskAppraiserWithPickers() throws Exception {
		AdminActivity admin = loggedIn("13900000008");
		click(admin, R.id.evaluate_tv);
		// The evaluate entry offers a choice: item 0 opens the full appraisal form, and item 1 the
		// quick one used in J26.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		EvaluateActivity form = next(admin);
		// Without a location, the form is refused before any request.
		click(form, R.id.evaluate_btn);
		assertEquals("请选择所在城市", toast());

		click(form, R.id.vehicle_location_tv);
		Activity province = next(form);
		// The province, city and area pickers each take their first entry, and the last pick
		// returns to the form.
		Activity city = pick(province, R.id.location_listview, 0);
		Activity area = pick(city, R.id.location_listview, 0);
		pick(area, R.id.location_listview, 0);
		// The location text joins the three chosen names.
		assertEquals("北京北京市东城区", text(form, R.id.vehicle_location_tv));
		click(form, R.id.brand_tv);
		pickBrand(form);
		assertTrue(text(form, R.id.brand_tv).startsWith("奥迪"));
		pickDate((TextView) form.findViewById(R.id.register_date_tv), 2012, 4, 1);
		type(form, R.id.mileage_et, "50000");
		type(form, R.id.phone_et, "13900000008");
		type(form, R.id.remark_et, "车况良好");
		click(form, R.id.evaluate_btn);
		waitUntil(form::isFinishing);
		assertEquals("提交成功", toast());

		// The server's evaluation list for this user holds the saved form: brand and series names
		// from the pickers, the remark, and the mileage as an integer.
		JSONObject v = post("/api/my_evaluation_list_url", "user_id", userId()).getJSONArray("car_evaluation_list").getJSONObject(0);
		assertEquals("奥迪", v.getString("brand_name"));
		assertEquals("A4L", v.getString("brand_series_name"));
		assertEquals("车况良好", v.getString("desc"));
		assertEquals(50000, v.getInt("lichen"));
	}

	/** J26: a quick valuation is sent and then shown among my evaluation results. */
	@Test
	public void j26QuickValuationThenResults() throws Exception {
		// A car of the first brand and series, priced 12, is put on the server before the
		// valuation.
		AdminActivity admin = loggedIn("13900000009");
		publishCar(userId());
		click(admin, R.id.evaluate_tv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		EvaluateFastActivity fast = next(admin);
		click(fast, R.id.brand_tv);
		pickBrand(fast);
		pickDate((TextView) fast.findViewById(R.id.register_date_tv), 2011, 0, 5);
		type(fast, R.id.mileage_et, "80000");
		click(fast, R.id.evaluate_btn);
		waitUntil(fast::isFinishing);
		assertEquals("提交成功", toast());

		// Submitting the quick form opens the results screen from it.
		MyEvaluationActivity results = next(fast);
		waitUntil(() -> "1".equals(text(results, R.id.new_count)));
		ListView lv = ((PullToRefreshListView) results.findViewById(R.id.hot_listview)).getRefreshableView();
		assertEquals("品牌：奥迪A4L", rowText(lv, 0, R.id.vehicle_brand_tv));
		assertEquals("里程：80000公里", rowText(lv, 0, R.id.lichen_tv));
		assertEquals("12万元", rowText(lv, 0, R.id.price_tv));
	}

	/** J27: the user center lists the user's evaluation results, newest first. */
	@Test
	public void j27MyEvaluationResults() throws Exception {
		AdminActivity admin = loggedIn("13900000010");
		// Two evaluations are made directly on the server, first brand 2, then brand 3.
		post("/api/eveluate_vehicle_url", "owner_manager_id", userId(), "brand_id", "2", "brand_series_id", "201", "lichen", "10000");
		post("/api/eveluate_vehicle_url", "owner_manager_id", userId(), "brand_id", "3", "brand_series_id", "301", "lichen", "20000");
		click(admin, R.id.pinggujieguoTV);
		MyEvaluationActivity results = next(admin);
		waitUntil(() -> "2".equals(text(results, R.id.new_count)));
		ListView lv = ((PullToRefreshListView) results.findViewById(R.id.hot_listview)).getRefreshableView();
		// The later evaluation, brand 3, is the first row: newest first.
		assertEquals("品牌：本田雅阁", rowText(lv, 0, R.id.vehicle_brand_tv));
		assertEquals("品牌：宝马3系", rowText(lv, 1, R.id.vehicle_brand_tv));
		// opened without a network: the progress bar stops
		offline(() -> {
			click(admin, R.id.pinggujieguoTV);
			MyEvaluationActivity none = next(admin);
			// The progress bar is hidden once the failed load has returned.
			assertEquals(View.GONE, none.findViewById(R.id.progress_bar).getVisibility());
		});
	}

	// ------------------------------------------------------------ J28, J29, J30

	/** J28: the news list opens an item's detail; a long press shows it as plain news content. */
	@Test
	public void j28NewsListDetailAndContent() {
		server.addNews("降价通知", "本周二手车价格下调");
		LoginSquareActivity login = square();
		click(login, R.id.news_tv);
		SquareNewsActivity news = next(login);
		ListView lv = (ListView) news.findViewById(R.id.news_lv);
		// The list loads in the background; one row means the item has arrived.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("降价通知", rowText(lv, 0, R.id.city_name));
		// A plain click at position 0 opens the detail screen.
		lv.performItemClick(null, 0, 0);
		SquareNewsDetailAct detail = next(news);
		assertEquals("降价通知", text(detail, R.id.news_title_tv));
		assertEquals("本周二手车价格下调", text(detail, R.id.tv_1));

		// The long-press listener is called directly; it opens a second screen that shows the same
		// title and body.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		NewsContentActivity content = next(news);
		assertEquals("降价通知", text(content, R.id.news_title));
		assertEquals("本周二手车价格下调", text(content, R.id.news_content));
	}

	/** J29: company introduction, trading process and about pages from the login square. */
	@Test
	public void j29CompanyTradingAndAboutPages() {
		LoginSquareActivity login = square();
		click(login, R.id.company_introduce_tv);
		// Each entry opens a page whose navigation title names it; next returns the screen just
		// started.
		assertEquals("示例公司介绍", text(next(login), R.id.txt_navigate_title));
		click(login, R.id.trading_process_tv);
		assertEquals("交易流程", text(next(login), R.id.txt_navigate_title));
		click(login, R.id.app_info_tv);
		AppInfoActivity about = next(login);
		assertEquals("关于系统", text(about, R.id.txt_navigate_title));
		// The left navigation button closes the page.
		click(about, R.id.btn_navigate_left);
		assertTrue(about.isFinishing());
	}

	/** J30: a broker application needs a photo; with one it is stored as user type 5 with the photo. */
	@Test
	public void j30BrokerApplicationWithPhoto() throws Exception {
		LoginSquareActivity login = square();
		click(login, R.id.cooperation_tv);
		JingjirenRegisterActivity apply = next(login);
		type(apply, R.id.name, "钱七");
		type(apply, R.id.phone, "13900000011");
		type(apply, R.id.address, "杭州");
		type(apply, R.id.user_password_edit, "broker1");
		type(apply, R.id.user_password_define_edit, "broker1");
		// Every field is filled but no photo is chosen, so the form refuses locally.
		click(apply, R.id.btn_navigate_right);
		assertEquals("请上传照片", toast());

		// The photo view opens a choice; item 0 starts a gallery request with ACTION_GET_CONTENT.
		click(apply, R.id.pic_iv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The result carries a 180 by 270 bitmap in the data extra, which is taken as the
		// applicant's photo.
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 270, Bitmap.Config.ARGB_8888)));
		click(apply, R.id.btn_navigate_right);
		waitUntil(apply::isFinishing);
		assertEquals("申请已提交，请等待审核", toast());

		// The applicant can log in on the server as user type 5, and the photo was uploaded as the
		// avatar.
		JSONObject u = serverLogin("13900000011", "broker1").getJSONObject("user_detail");
		assertEquals("5", u.getString("user_type"));
		JSONObject held = post("/openapi/findUserInfoById.htm", "userId", u.getString("user_id")).getJSONObject("result");
		assertTrue(held.getString("avatar").startsWith("upload/u/"));

		// left before the first location fix: its location receiver goes
		int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
		Robolectric.buildActivity(JingjirenRegisterActivity.class).setup().pause().stop().destroy();
		assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
	}

	// ------------------------------------------------------------ J31, J32

	/** J31: a car is added to the favorites from its detail screen, opened from the home list; a repeat, and a logged-out user, are refused. */
	@Test
	public void j31AddFavoriteFromCarDetail() throws Exception {
		AdminActivity admin = loggedIn("13900000012");
		String carId = publishCar(userId());
		// a position fix, as the location service publishes it, lets the home list load
		LocationContance.latitude = 39900000;
		LocationContance.longitude = 116400000;
		click(main, R.id.radio_car);
		// Called after the tab click, so that currentTab then returns the home list.
		MainActivity.setMain();
		ZaldaLixAppActivity home = currentTab(main);
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.car_listview)).getRefreshableView();
		// The list loads once the fix is set; more rows than headers means at least one car has
		// arrived.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		// The first row after the headers opens the detail screen for its car.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		CarResourcesInfoActivity car = next(home);
		assertEquals(carId, car.getIntent().getStringExtra("car_id"));
		// This label shows while the car is not yet a favorite.
		assertEquals("收藏", text(car, R.id.btn_navigate_right));
		click(car, R.id.btn_navigate_right);
		waitToast(car.getString(R.string.txt_favorites_success));
		// The number of toasts shown so far; the repeat click below must not add one.
		int shown = ShadowToast.shownToastCount();
		// A second click on the same car still leaves one favorite on the server.
		click(car, R.id.btn_navigate_right);
		JSONArray favs = post("/openapi/getCollectionByUserId.htm", "userId", userId()).getJSONArray("result");
		assertEquals(1, favs.length());
		assertEquals(carId, favs.getJSONObject(0).getString("carInfoId"));
		// settle waits for the repeat's background work, so an unchanged toast count means the
		// refused repeat showed no toast.
		settle();
		assertEquals(shown, ShadowToast.shownToastCount());

		// logged out, the same button is refused
		click(admin, R.id.tuichudengluTV);
		click(car, R.id.btn_navigate_right);
		waitToast(car.getString(R.string.txt_favorites_fail));
	}

	/** J31: the favorites list shows the cars, opens one, deletes one, then deletes all selected. */
	@Test
	public void j31FavoritesListOpenDeleteSelectAll() throws Exception {
		AdminActivity admin = loggedIn("13900000013");
		String uid = userId();
		String car1 = publishCar(uid);
		String car2 = publishCar(uid);
		String car3 = publishCar(uid);
		// Three favorites are added on the server in the order car1, car2, car3.
		for (String c : new String[] { car1, car2, car3 })
			post("/openapi/addCollection.htm", "userId", uid, "carInfo", c);
		click(admin, R.id.shouc);
		CollectionActivity favs = next(admin);
		ListView lv = ((PullToRefreshListView) favs.findViewById(R.id.collectionList)).getRefreshableView();
		// Rows are counted without the headers and footers this list has around its items.
		waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		assertEquals("奥迪A4L", rowText(lv, 0, R.id.title));
		assertEquals("12万元", rowText(lv, 0, R.id.price));

		// a row's popup: 查看 opens the car, 删除 asks, then deletes it
		lv.performItemClick(row(lv, 0), 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's view button opens the detail of that row's car.
		pop.getContentView().findViewById(R.id.popCheck).performClick();
		CarResourcesInfoActivity car = next(favs);
		assertEquals(car3, car.getIntent().getStringExtra("car_id"));
		// The same popup's delete button asks for confirmation in a dialog.
		pop.getContentView().findViewById(R.id.popDel).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(favs.getString(R.string.sureDelDeal), shadowOf(sure).getMessage().toString());
		press(sure, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals(favs.getString(R.string.delSuccess), toast());
		assertEquals(2, post("/openapi/getCollectionByUserId.htm", "userId", uid).getJSONArray("result").length());

		// select all, then delete the selection
		click(favs, R.id.btn_navigate_right);
		click(favs, R.id.btn_navigate_right);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		// With the list empty, the button goes back to its select-all label.
		assertEquals(favs.getString(R.string.selectAll), text(favs, R.id.btn_navigate_right));
		assertEquals(0, post("/openapi/getCollectionByUserId.htm", "userId", uid).getJSONArray("result").length());

		// select all on the empty list, then a refresh brings a favorite: it shows checked
		click(favs, R.id.btn_navigate_right);
		post("/openapi/addCollection.htm", "userId", uid, "carInfo", car1);
		BuyJobsTest.pull((PullToRefreshListView) favs.findViewById(R.id.collectionList));
		waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.delItem)).isChecked());

		// exactly one full page of 20: the empty page 2 adds nothing
		for (String c : new String[] { car2, car3 })
			server.addFavorite(uid, c);
		for (int i = 0; i < 17; i++)
			server.addFavorite(uid, publishCar(uid));
		click(admin, R.id.shouc);
		// A new favorites screen whose page 1 holds exactly 20 rows.
		CollectionActivity full = next(admin);
		ListView all = ((PullToRefreshListView) full.findViewById(R.id.collectionList)).getRefreshableView();
		waitUntil(() -> all.getAdapter().getCount() == 20);
		// Scrolling to the end asks for page 2, which is empty; settle waits for that reply before
		// the count is checked.
		scrollToEnd(all);
		settle();
		assertEquals(20, all.getAdapter().getCount());

		// select all, uncheck row 2, delete row 0 from its popup: the selection deleted keeps row 2
		JSONArray before = post("/openapi/getCollectionByUserId.htm", "userId", uid).getJSONArray("result");
		click(full, R.id.btn_navigate_right);
		row(all, 2).findViewById(R.id.delItem).performClick();
		// Deleting row 0 through its popup removes one row, and the remaining selection must still
		// exclude row 2.
		all.performItemClick(row(all, 0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popDel).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> all.getAdapter().getCount() == 19);
		// Deleting the selection leaves only row 2, which is checked against the server's list.
		click(full, R.id.btn_navigate_right);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> all.getAdapter().getCount() == 1);
		JSONArray left = post("/openapi/getCollectionByUserId.htm", "userId", uid).getJSONArray("result");
		assertEquals(before.getJSONObject(2).getString("carInfoId"), left.getJSONObject(0).getString("carInfoId"));
	}

	/** J32: the push history shows the notice of the user's sold car, and a row opens the car. */
	@Test
	public void j32PushHistoryOpensCar() throws Exception {
		AdminActivity admin = loggedIn("13900000014");
		// An approved broker is registered at the same latitude and longitude as the car.
		post("/api/register", "mobile", "13900000015", "pwd", "broker1", "username", "孙经纪", "address", "北京", "user_type", "5",
				"lat", "39.9", "lng", "116.4");
		server.approve("13900000015");
		String carId = publishCar(userId());
		// Recording a trade for the car gives the owner the sold notice that the push history
		// shows.
		post("/api/edit_car_trade_url", "car_id", carId, "trade_name", "周八", "trade_mobile", "13900000016", "trade_money", "11");
		click(admin, R.id.tuisong);
		PushActivity push = next(admin);
		ListView lv = ((PullToRefreshListView) push.findViewById(R.id.pullListView)).getRefreshableView();
		waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertEquals("您发布的车辆已成交：奥迪A4L", rowText(lv, 0, R.id.content));
		// The price shown is the car's published price 12, not the trade money 11.
		assertEquals("12", rowText(lv, 0, R.id.price));
		// A click on the built row view itself, not a list item click, opens the car's detail.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		CarResourcesInfoActivity car = next(push);
		assertEquals(carId, car.getIntent().getStringExtra("car_id"));
		// The detail loads from the server; the title arriving shows that it fetched this car.
		waitUntil(() -> text(car, R.id.car_title).equals("奥迪A4L"));

		// 21 notices: page 2 comes only when scrolling stops on the last row, and again after a pull to refresh
		for (int i = 0; i < 20; i++)
			post("/api/edit_car_trade_url", "car_id", publishCar(userId()), "trade_name", "周八", "trade_mobile", "13900000016", "trade_money", "11");
		click(admin, R.id.tuisong);
		PushActivity more = next(admin);
		PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(R.id.pullListView);
		ListView all = pull.getRefreshableView();
		waitUntil(() -> all.getAdapter().getCount() == 20);
		// An idle scroll state away from the last row must not load page 2.
		shadowOf(all).getOnScrollListener().onScrollStateChanged(all, OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(20, all.getAdapter().getCount());
		// Idle on the last row loads page 2, which holds the 21st notice.
		scrollToEnd(all);
		waitUntil(() -> all.getAdapter().getCount() == 21);
		// Back at the top so the pull can start; the refresh resets the list to page 1, and paging
		// to the 21st notice works again after it.
		all.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		BuyJobsTest.pull(pull);
		waitUntil(() -> all.getAdapter().getCount() == 20);
		scrollToEnd(all);
		waitUntil(() -> all.getAdapter().getCount() == 21);
	}
}
