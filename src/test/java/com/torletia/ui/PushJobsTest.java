/*
 * Robolectric tests for the push path: one test drives MainActivity through device registration, a
 * broker's login, starting GetPushService and a buyer's purchase form, checking both what the test
 * server records for the device's tokens and the notification the phone shows. The helpers read
 * Robolectric shadows of the application and NotificationManager to find started services and
 * shown notifications. The second test covers NoticeReceiver alone. State is shared through
 * MainActivity's static preferences and editor and GetBuyCarAct's static ids, which the first test
 * clears after the form is sent.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.torletia.service.GetPushService;
import com.torletia.service.NoticeReceiver;
import com.torletia.tools.HttpHelper;
import com.zaldalix.util.SharedPrefrenceDataUtils;

/** J4: device registration, the XMPP push service and the notice receiver. */
public class PushJobsTest extends AppTestBase {

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The shown notification whose text starts so, or null. */
	private static Notification shown(String text) {
		// Returns the first match by prefix only, so a short prefix also matches a longer text
		// that carries a name and phone after it; titles are ignored.
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			// Notifications without EXTRA_TEXT are skipped rather than failing the lookup.
			if (t != null && t.toString().startsWith(text)) {
				return n;
			}
		}
		return null;
	}

	/** Starts GetPushService as the system would for the start that the screen asked for. */
	private static ServiceController<GetPushService> startPush() {
		Intent i;
		// Drains the started-service queue, skipping intents for other services; each intent is
		// consumed, so the assertion fails if the queue runs out before a GetPushService start is
		// found.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("push service not started", i);
		} while (!GetPushService.class.getName().equals(i.getComponent().getClassName()));
		// Builds the service from the app's own intent so its extras reach onStartCommand, with
		// start id 1.
		return Robolectric.buildService(GetPushService.class, i).create().startCommand(0, 1);
	}

	/**
	 * J4: the start registers the device (push token and soft token); a broker logs in on it, the push
	 * service logs in, and a buyer's purchase request, which the server gives to that broker, reaches the
	 * phone as a notification that opens MainActivity. Stopping the service logs out, a new start logs in
	 * again. The next app start registers the soft token for the logged-in broker.
	 */
	@Test
	public void j4DeviceRegistersAndBrokerGetsPushOfPurchaseRequest() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Registration is asynchronous, so both the push token and the soft token must be stored
		// before they are read.
		waitUntil(() -> !MainActivity.mSharedPreferences.getString("device_token", "").isEmpty()
				&& SharedPrefrenceDataUtils.getSoftToken(main) != null);
		String token = MainActivity.mSharedPreferences.getString("device_token", "");
		String soft = SharedPrefrenceDataUtils.getSoftToken(main);
		// Before any login the server maps both tokens to an empty user.
		assertEquals("", server.deviceUser(token));
		assertEquals("", server.deviceUser(soft));
		assertEquals(soft, JPushInterface.alias);

		// a broker applies (as JingjirenRegisterActivity sends it), is approved and logs in on this phone
		new HttpHelper().httpPost("http://localhost:18080/api/register", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("pwd", "secret"),
				new BasicNameValuePair("username", "李经理"), new BasicNameValuePair("address", "北京"),
				new BasicNameValuePair("user_type", "5"), new BasicNameValuePair("lat", "39.9"), new BasicNameValuePair("lng", "116.4")));
		server.approve("13800000001");
		click(main, R.id.radio_publish);
		JingjirenLoginActivity login = currentTab(main);
		((EditText) login.findViewById(R.id.phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		click(login, R.id.login);
		// Waits for "6", the type the app stores after login, not the "5" sent at registration.
		waitUntil(() -> "6".equals(MainActivity.mSharedPreferences.getString("user_type", null)));
		String broker = MainActivity.mSharedPreferences.getString("user_id", null);
		// The login binds the push token to the broker's id on the server.
		assertEquals(broker, server.deviceUser(token));
		// the app starts again, the broker still logged in
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second MainActivity start registers the soft token again, now under the logged-in
		// broker.
		waitUntil(() -> broker.equals(server.deviceUser(soft)));
		click(again, R.id.radio_publish);
		assertTrue(currentTab(again) instanceof JinjirenActivity);
		// Consumes the service start this screen asked for and waits until the push connection for
		// the token is online.
		ServiceController<GetPushService> push = startPush();
		waitUntil(() -> server.push.online().contains(token));

		// a buyer's phone, nobody logged in there, posts a purchase request for a 大众速腾
		MainActivity.mEditor.remove("user_id").remove("user_type").commit();
		click(again, R.id.radio_hot);
		BuyCarActivity buy = currentTab(again);
		click(buy, R.id.price_search_btn);
		GetBuyCarAct form = next(buy);
		// what the location and brand pickers hand back
		GetBuyCarAct.provinceId = "1";
		GetBuyCarAct.cityId = "101";
		GetBuyCarAct.areaId = "10103";
		GetBuyCarAct.brandId = "4";
		GetBuyCarAct.brandSeriesId = "401";
		GetBuyCarAct.brandConfigId = "40101";
		ListView rows = (ListView) form.findViewById(R.id.publish_cornerlistview);
		// Rows and typed values pair by index: row 2 gets "10", row 4 "5", rows 8 and 9 the
		// contact name and phone; each click opens an input dialog, taken as the latest one.
		int[] row = { 2, 4, 8, 9 };
		String[] typed = { "10", "5", "王先生", "13900000002" };
		for (int i = 0; i < row.length; i++) {
			rows.performItemClick(null, row[i], row[i]);
			AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(input).getView()).setText(typed[i]);
			press(input, DialogInterface.BUTTON_POSITIVE);
		}
		click(form, R.id.btn_navigate_right);
		// The button text returning to "提交" marks the submit as finished; the notification proves
		// the server pushed the request.
		waitUntil(() -> "提交".equals(text(form, R.id.btn_navigate_right)) && shown("新求购：大众速腾，王先生 13900000002") != null);
		// Clears the static ids so later tests start without them.
		GetBuyCarAct.provinceId = GetBuyCarAct.cityId = GetBuyCarAct.areaId = null;
		GetBuyCarAct.brandId = GetBuyCarAct.brandSeriesId = GetBuyCarAct.brandConfigId = null;
		assertEquals("需求发布成功，就近的经纪人会尽快处理您的请求，请耐心等待!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Notification n = shown("新求购：大众速腾");
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the service stops: its connection closes; a later start logs in again
		push.destroy();
		waitUntil(() -> server.push.online().isEmpty());
		// Built without an intent and with start id 2, showing the service logs in on any start.
		push = Robolectric.buildService(GetPushService.class).create().startCommand(0, 2);
		waitUntil(() -> server.push.online().contains(token));
		push.destroy();
	}

	/** J4: NoticeReceiver shows a notification for its own action only. */
	@Test
	public void j4NoticeReceiverShowsOnlyItsAction() {
		Context app = RuntimeEnvironment.getApplication();
		// Calls onReceive directly with a foreign action; no notification may appear.
		new NoticeReceiver().onReceive(app, new Intent("other").putExtra(NoticeReceiver.CONTENT, "不该显示"));
		assertEquals(0, shadowOf(notifications()).size());

		// Goes through sendBroadcast so the receiver's registration for its TAG action is used;
		// the id 7 becomes the notification id.
		app.sendBroadcast(new Intent(NoticeReceiver.TAG).putExtra(NoticeReceiver.NOTIFICATION_ID, 7)
				.putExtra(NoticeReceiver.TITLE, "新消息").putExtra(NoticeReceiver.CONTENT, "您有一条新通知"));
		waitUntil(() -> shadowOf(notifications()).getNotification(7) != null);
		Notification n = shadowOf(notifications()).getNotification(7);
		assertEquals("新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有一条新通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
