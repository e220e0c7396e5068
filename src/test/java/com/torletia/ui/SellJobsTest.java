/*
 * Robolectric tests that drive the app's selling screens end to end against the `server` inherited
 * from AppTestBase. Each job opens MainActivity and logs a user in through real HTTP posts. It
 * walks the form rows through the dialogs they open and answers gallery and camera requests with
 * generated solid-colour photos. It then publishes and reads the car back both from the server and
 * from the lists on screen. The helpers share no fields; they rely on Robolectric's shadows
 * instead. chooseItem, input and date act on the latest dialog, so each must directly follow the
 * row click that opened it.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletia.service.LocationService;
import com.torletia.tools.HttpHelper;
import com.torletia.tools.ImageUtil;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.util.SharedPrefrenceDataUtils;

/**
 * Selling: J15 publish from the sell tab, J16 retouch a photo, J17 four standard-angle photos, J18
 * the broker's entry form, J24 edit one of my cars; then the form's validation rules.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellJobsTest extends AppTestBase {

	/**
	 * The two colours differ by 170 in red and in blue, far beyond near()'s tolerance of 40. A
	 * photo of one can never pass for the other after JPEG loss.
	 */
	private static final int RED = Color.rgb(200, 30, 30), BLUE = Color.rgb(30, 30, 200);

	/**
	 * Robolectric keeps static fields from one test to the next, where the app's process starts
	 * with them unset; the device has its SD card. Native graphics start on this thread: started
	 * first by two image loaders at once, they can hang the JVM.
	 */
	@Before
	public void freshProcess() throws Exception {
		// Decoding one JPEG here makes the first native bitmap decode happen on the test thread,
		// before any screen's image loader runs.
		File warm = File.createTempFile("warm", ".jpg");
		Files.write(warm.toPath(), ImageUtil.Bitmap2Bytes4JPG(photo(RED)));
		BitmapFactory.decodeFile(warm.getPath());
		// The chosen location and brand chain live in static fields of both sell screens. Clearing
		// them stops a pick made in an earlier test from satisfying the location and brand checks
		// of a later one.
		PublishActivity.provinceId = PublishActivity.cityId = PublishActivity.areaId = null;
		PublishActivity.brandId = PublishActivity.brandSeriesId = PublishActivity.brandConfigId = null;
		EditMyPublishActivity.provinceId = EditMyPublishActivity.cityId = EditMyPublishActivity.areaId = null;
		EditMyPublishActivity.brandId = EditMyPublishActivity.brandSeriesId = EditMyPublishActivity.brandConfigId = null;
		CarInfoEditActivity.mBrandTypeInfo = null;
		// Both photo counters go back to 1 for each test. The jobs expect a first photo in picIV1
		// and a second in picIV2.
		for (Class<?> c : new Class<?>[] {PublishActivity.class, EditMyPublishActivity.class}) {
			ReflectionHelpers.setStaticField(c, "picCount", 1);
			ReflectionHelpers.setStaticField(c, "picflag", 1);
		}
		// A fix set by deviceAt in an earlier test must not carry over. J18 reads the latitude
		// only after its own deviceAt.
		LocationContance.latitude = LocationContance.longitude = 0;
		// The gallery and camera paths need mounted external storage and a provider answering
		// under the MediaStore authority, here MediaStoreStandIn.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	// ------------------------------------------------------------------ jobs

	/** J15: location and brand chain, the 18 rows, a gallery and a camera photo (the form opened again starts at the first slot); the car is then listed. */
	@Test
	public void j15PublishCarFromSellTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String userId = login("13900000001", false);
		deviceAt(39.915, 116.404);
		click(main, R.id.radio_square);
		// The gallery answer goes to this first form instance. The publish below sends only two
		// images, the red gallery photo and the blue camera photo, so this blue photo is not among
		// them.
		PublishActivity left = currentTab(main);
		click(left, R.id.getPicIV);
		chooseItem(0);
		answerGallery(left, photo(BLUE));
		PublishActivity form = currentTab(main); // the form opened again, the photo above not published

		// On the sell form the location is row 0. Picks 1, 1 and 3 give province, city and area,
		// which the row shows joined without spaces.
		pickLocation(form, "PublishActivity");
		assertEquals("北京北京市朝阳区", rowText(form, 0));
		pickBrand(form);
		assertEquals("奥迪A4L30 TFSI 手动舒适型", rowText(form, 1));
		fillRows(form);
		// Rows 9 to 13 are not covered by fillRows. The date rows are given 1-based months, and
		// the server later returns 2014-06-30 and 2014-12-01 for them.
		row(form, 9);
		chooseItem(2);
		row(form, 10);
		chooseItem(2);
		row(form, 11);
		date(2014, 6, 30);
		row(form, 12);
		date(2014, 12, 1);
		row(form, 13);
		chooseItem(1);
		// Row 9 shows the label of choice 2. The detail read further down reports the codes the
		// server stored for rows 9 to 13.
		assertEquals("营转非", rowText(form, 9));
		((EditText) form.findViewById(R.id.vehicleDesET)).setText("一手车，车况好");
		// The gallery photo fills picIV1 and the camera photo picIV2, in the order they arrive.
		click(form, R.id.getPicIV);
		chooseItem(0);
		answerGallery(form, photo(RED));
		assertTrue(shows((ImageView) form.findViewById(R.id.picIV1)));
		click(form, R.id.getPicIV);
		chooseItem(1);
		answerCamera(form, photo(BLUE));
		assertTrue(shows((ImageView) form.findViewById(R.id.picIV2)));

		click(form, R.id.publish_btn);
		// awaitDialog polls until the dialog titled 温馨提示 appears, since the publish finishes
		// asynchronously.
		AlertDialog done = awaitDialog("温馨提示");
		// `server.received` maps a request path to its form fields, each with a list of values.
		// Here owner_address comes from row 16 and output_volume from row 17.
		Map<String, List<String>> sent = server.received.get("/api/publish_vehicle_url");
		assertEquals(Arrays.asList("北京朝阳"), sent.get("owner_address"));
		assertEquals(Arrays.asList("1.8"), sent.get("output_volume"));
		assertEquals("发布成功，就近的经纪人会尽快处理您的请求，请耐心等待!", shadowOf(done).getMessage().toString());
		// After a successful publish the form hides its first photo slot again.
		assertEquals(View.GONE, form.findViewById(R.id.picIV1).getVisibility());

		JSONObject listed = myCars(userId).getJSONObject(0);
		// The listed title carries the model year 2013款, which the form row does not show.
		assertEquals("奥迪A4L 2013款 30 TFSI 手动舒适型", listed.getString("title"));
		JSONObject car = detail(listed.getLong("id"));
		// The expected values trace back to fillRows. input("12") gives price 12, date(2012, 5, 1)
		// gives 2012-05-01, and the mileage 60000 is reported as 6万公里.
		assertEquals("12", car.getString("price"));
		assertEquals("2012-05-01", car.getString("shangpai"));
		assertEquals("6万公里", car.getString("lichen_msg"));
		assertEquals("黑色", car.getString("color"));
		assertEquals("3", car.getString("car_use_properties"));
		assertEquals("2", car.getString("emission_standard"));
		assertEquals("2014-06-30", car.getString("bao_xian_date"));
		assertEquals("2014-12-01", car.getString("nian_jian_date"));
		assertEquals("1", car.getString("waiqian"));
		// owner_mobile is what row 15 was given, not the mobile the user logged in with.
		assertEquals("13900000009", car.getString("owner_mobile"));
		assertEquals("一手车，车况好", car.getString("desc"));
		assertEquals(2, car.getJSONArray("image_list").length());
		// Pixel (60, 40) lies well inside the 160×100 photo. Image 0 is the red gallery photo, not
		// the blue one picked in the first form instance.
		assertTrue(near(RED, serverPhoto(car, 0).getPixel(60, 40)));

		click(form, R.id.btn_navigate_left);
		ZaldaLixAppActivity all = currentTab(main);
		ListView cars = ((com.torletia.view.PullToRefreshListView) all.findViewById(R.id.car_listview)).getRefreshableView();
		// The listing tab loads its cars from the server, so the test waits for the adapter to
		// fill.
		waitUntil(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
		assertTrue(itemText(cars, 0).contains("奥迪A4L 2013款 30 TFSI 手动舒适型"));

		click(main, R.id.radio_administer);
		MyPublishActivity mine = openMyPublish(main);
		assertTrue(itemText(myList(mine), 0).contains("奥迪A4L"));
	}

	/** J16: a photo of the form is retouched (a black dot where touched) and saved over its file; the form shows it. */
	@Test
	public void j16RetouchPhotoBeforePublishing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_square);
		PublishActivity form = currentTab(main);
		click(form, R.id.getPicIV);
		chooseItem(0);
		answerGallery(form, photo(RED));

		// Long-pressing a photo opens a menu whose choice 2 starts ShowPicActivity for a result,
		// with the photo's file under picPath.
		form.findViewById(R.id.picIV1).performLongClick();
		chooseItem(2);
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		ShowPicActivity retouch = Robolectric.buildActivity(ShowPicActivity.class, asked.intent).setup().get();
		// One touch at (20, 20) paints the black dot. The check at (120, 80), far from the touch,
		// proves the rest of the photo stayed red.
		retouch.findViewById(R.id.pic_iv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		click(retouch, R.id.btn_navigate_right);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(retouch.isFinishing());
		Bitmap saved = decode(new File(asked.intent.getStringExtra("picPath")));
		assertEquals(Color.BLACK, saved.getPixel(20, 20));
		assertTrue(near(RED, saved.getPixel(120, 80)));

		// Handing the retouch result back makes the form reload the file, so its picIV1 shows the
		// dot too.
		shadowOf(form).receiveResult(asked.intent, shadowOf(retouch).getResultCode(), shadowOf(retouch).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.picIV1)).getDrawable()).getBitmap();
		assertEquals(Color.BLACK, shown.getPixel(20, 20));

		// An empty temp file cannot be decoded as an image, and ShowPicActivity reports that with
		// the sd卡异常 toast.
		File noImage = File.createTempFile("empty", ".jpg");
		Robolectric.buildActivity(ShowPicActivity.class, new Intent().putExtra("picPath", noImage.getPath())).setup();
		assertEquals("sd卡异常", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * J17: a gallery photo and a TakePhotoActivity camera photo of the standard angles join the sell
	 * form and reach the server; both screens are turned while the camera is open.
	 */
	@Test
	public void j17StandardAnglePhotosAreSent() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String userId = login("13900000003", false);
		click(main, R.id.radio_square);
		PublishActivity form = currentTab(main);
		click(form, R.id.add_more_info_btn);
		// Robolectric does not start activities on its own, so the intent the form started is
		// built into a controller here. That lets the screen be recreated later.
		ActivityController<UploadPublishImgaeActivity> shown = Robolectric.buildActivity(UploadPublishImgaeActivity.class,
				shadowOf(form).getNextStartedActivity()).setup();
		UploadPublishImgaeActivity angles = shown.get();
		click(angles, R.id.publish_front_icon);
		chooseItem(0);
		answerGallery(angles, photo(RED));
		click(angles, R.id.publish_side_icon);
		chooseItem(1);
		// Choice 1 on the standard-angle screen starts TakePhotoActivity for a result rather than
		// the system camera.
		ShadowActivity.IntentForResult take = shadowOf(angles).getNextStartedActivityForResult();
		ActivityController<TakePhotoActivity> taking = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup();
		angles = shown.recreate().get(); // both turned while the camera is open
		// From here on only the recreated instances are used. The camera's result must reach the
		// new angles screen, not the destroyed one.
		TakePhotoActivity camera = taking.recreate().get();
		answerCamera(camera, photo(BLUE));
		// The request left waiting after answerCamera must not be a second image capture started
		// by the recreated camera screen.
		assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction()); // one camera
		assertTrue(camera.isFinishing());
		shadowOf(angles).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Once the camera result arrives, the side-angle button shows the shot as its background.
		assertTrue(angles.findViewById(R.id.publish_side_icon).getBackground() instanceof BitmapDrawable);
		click(angles, R.id.btn_navigate_right);
		assertEquals(angles.getString(R.string.add_info_success), ShadowToast.getTextOfLatestToast());
		assertTrue(angles.isFinishing());

		// The form picks up the standard-angle photos when it resumes, which puts them into picIV1
		// and picIV2.
		backTo(form);
		assertTrue(shows((ImageView) form.findViewById(R.id.picIV1)));
		assertTrue(shows((ImageView) form.findViewById(R.id.picIV2)));
		pickLocation(form, "PublishActivity");
		pickBrand(form);
		fillRows(form);
		click(form, R.id.publish_btn);
		awaitDialog("温馨提示");
		JSONObject car = detail(myCars(userId).getJSONObject(0).getLong("id"));
		assertEquals(2, car.getJSONArray("image_list").length());
		assertTrue(near(RED, serverPhoto(car, 0).getPixel(60, 40)));
		// The server keeps the order the photos were taken in: front (red) first, then side
		// (blue).
		assertTrue(near(BLUE, serverPhoto(car, 1).getPixel(60, 40)));
	}

	/**
	 * J18: a broker opens the entry form from the inventory, takes the device's position, picks the
	 * brand chain and the city, fills rows, extra details and two standard photos; the car lands in
	 * the broker's inventory with that city and gearbox. A second form, without a brand, is sent whole.
	 */
	@Test
	public void j18BrokerEntersCarFromInventory() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String brokerId = login("13900000004", true);
		click(main, R.id.radio_publish);
		JinjirenActivity desk = currentTab(main);
		click(desk, R.id.cheyuanku);
		CarInfoMagActivity inventory = next(desk);
		click(inventory, R.id.btn_navigate_right);
		CarInfoEditActivity form = next(inventory);

		deviceAt(39.915, 116.404);
		// LocationContance.latitude holds degrees times one million, so 39.915 becomes 39915000,
		// checked to within 1.
		assertEquals(39.915e6, LocationContance.latitude, 1);
		pickBrand(form);
		// The brand row on this form shows the chosen chain only after the form is paused and
		// resumed.
		backTo(form);
		assertEquals("奥迪A4L30 TFSI 手动舒适型", rowText(form, 0));
		// On the broker form the brand is row 0 and the city row 4. Row 2 takes the price (15) and
		// row 3 the mileage (30000), which the list later shows as 15万 and 3万公里.
		row(form, 2);
		input("15");
		row(form, 3);
		input("30000");
		pickLocation(form, CarInfoEditActivity.TAG);
		assertEquals("北京市", rowText(form, 4));
		row(form, 5);
		chooseItem(1);
		row(form, 7);
		chooseItem(1);
		row(form, 8);
		date(2011, 3, 1);
		row(form, 15);
		input("李四");
		row(form, 16);
		input("13900000008");
		click(form, R.id.add_more_info_btn);
		MorePublishInfoActivity more = next(form);
		// On the extra-details screen the picks at rows 0 and 2 and the date at row 4 come back in
		// the request below as youqi, yibiaopan and shangxianDate.
		item(more, R.id.more_publish_info_cornerlistview, 0);
		chooseItem(2);
		item(more, R.id.more_publish_info_cornerlistview, 2);
		chooseItem(1);
		item(more, R.id.more_publish_info_cornerlistview, 4);
		date(2013, 5, 1);
		click(more, R.id.more_publish_info_btn);
		// Row 17 opens the standard-angle screen for the two photos.
		row(form, 17);
		UploadPublishImgaeActivity angles = next(form);
		click(angles, R.id.publish_front_icon);
		chooseItem(0);
		answerGallery(angles, photo(RED));
		click(angles, R.id.publish_engine_icon);
		chooseItem(0);
		answerGallery(angles, photo(BLUE));
		click(angles, R.id.btn_navigate_right);

		click(form, R.id.publish_btn);
		// This form finishes on success with a toast, where the sell form shows a dialog.
		waitUntil(form::isFinishing);
		assertEquals(form.getString(R.string.txt_publish_success), ShadowToast.getTextOfLatestToast());
		Map<String, List<String>> sent = server.received.get("/api/publish_url");
		assertEquals(Arrays.asList(brokerId), sent.get("userId"));
		assertEquals(Arrays.asList("101"), sent.get("seriesId"));
		assertEquals(Arrays.asList("101"), sent.get("cityId"));
		assertEquals(Arrays.asList("2"), sent.get("youqi"));
		assertEquals(Arrays.asList("1"), sent.get("yibiaopan"));
		// This form sends its date without zero padding, 2013-5-1, unlike the sell form's
		// 2012-05-01.
		assertEquals(Arrays.asList("2013-5-1"), sent.get("shangxianDate"));

		CarInfoMagActivity back = next(form);
		click(back, R.id.text2);
		// The second page of the inventory is selected, and a second of looper time lets the page
		// change run before its list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView onShelf = (ListView) ((ViewGroup) back.findViewById(R.id.scrollPage)).getChildAt(1).findViewById(android.R.id.list);
		waitUntil(() -> onShelf.getAdapter() != null && onShelf.getAdapter().getCount() > 0);
		// itemText joins every text of the row with '|'. The row therefore starts with brand,
		// year, mileage and price in that order.
		assertTrue(itemText(onShelf, 0).startsWith("奥迪A4L|2011年|3万公里|15万"));
		JSONObject car = detail(new JSONObject(post(R.string.get_manager_car_list, "manager_id", brokerId, "open", "1"))
				.getJSONArray("car_list").getJSONObject(0).getLong("id"));
		assertEquals("15", car.getString("price"));
		assertEquals("李四", car.getString("owner_name"));
		assertEquals("北京市", car.getString("city_name"));
		assertEquals("2", car.getString("gearshift_mehtod"));
		assertEquals(2, car.getJSONArray("image_list").length());
		assertTrue(near(BLUE, serverPhoto(car, 1).getPixel(60, 40)));

		// A fresh form with only a price is sent whole. seriesId is absent from the request
		// altogether rather than sent empty.
		click(back, R.id.btn_navigate_right);
		CarInfoEditActivity noBrand = next(back);
		row(noBrand, 2);
		input("8");
		click(noBrand, R.id.publish_btn);
		waitUntil(noBrand::isFinishing);
		sent = server.received.get("/api/publish_url");
		assertNull(sent.get("seriesId"));
		assertEquals(Arrays.asList("8"), sent.get("price"));
	}

	/**
	 * J24: a car of mine, long-pressed in "my published cars", is edited: a price over 400 or a lone
	 * decimal point is refused, and so is a lone point as mileage, 9.5 is taken; the server and the
	 * list then show 9.5, with the old photo and the unsent description kept. Opened again, the
	 * screen puts a new photo next to the old one.
	 */
	@Test
	public void j24EditMyPublishedCar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String userId = login("13900000005", false);
		// The car is created by posting straight to the publish URL, without the sell form, so the
		// edit screen has stored data and a stored photo to load.
		MultipartEntity sell = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		String[] parts = {"owner_id", userId, "province_id", "1", "city_id", "101", "area_id", "10103", "brand_id", "1",
				"brand_series_id", "101", "brand_config_id", "10101", "price", "12.0", "lichen", "60000", "car_type", "1",
				"gearshift_method", "1", "shangpai_date", "2012-05-01", "first_hand", "0", "owner_name", "张三", "owner_mobile", "13900000005",
				"output_volume", "1.8", "desc", "原车漆"};
		// `parts` alternates field name and value, hence the step of two; an odd length would make
		// parts[i + 1] throw.
		for (int i = 0; i < parts.length; i += 2) {
			sell.addPart(parts[i], new StringBody(parts[i + 1], Charset.forName("UTF-8")));
		}
		sell.addPart("pic1", new ByteArrayBody(ImageUtil.Bitmap2Bytes4JPG(photo(RED)), "pic1.jpg"));
		new HttpHelper().postImage(main.getString(R.string.publish_vehicle_url), sell);

		click(main, R.id.radio_administer);
		MyPublishActivity mine = openMyPublish(main);
		ListView cars = myList(mine);
		// The long-press listener is called directly, with no row view, for the first car.
		cars.getOnItemLongClickListener().onItemLongClick(cars, null, 0, 0);
		EditMyPublishActivity edit = next(mine);
		// The edit form shows the price exactly as stored (12.0) and the raw mileage (60000).
		assertEquals("12.0", rowText(edit, 7));
		assertEquals("60000", rowText(edit, 5));
		ImageView old = (ImageView) edit.findViewById(R.id.picIV1);
		// The stored photo arrives by download, so the test waits until it is red on screen.
		waitUntil(() -> shows(old) && near(RED, ((BitmapDrawable) old.getDrawable()).getBitmap().getPixel(10, 10)));

		pickLocation(edit, "EditMyPublishActivity");
		pickBrand(edit);
		assertEquals("奥迪A4L30 TFSI 手动舒适型", rowText(edit, 1));
		fillRows(edit);
		row(edit, 7);
		// On this screen a price over 400 is refused with a toast, where the sell form shows a
		// dialog (see the validation test).
		input("500");
		click(edit, R.id.publish_btn);
		assertEquals("车辆价格偏大，请重新输入", ShadowToast.getTextOfLatestToast());
		row(edit, 7);
		input(".");
		click(edit, R.id.publish_btn);
		assertEquals("车辆价格有误，请重新输入", ShadowToast.getTextOfLatestToast());
		row(edit, 7);
		input("9.5");
		row(edit, 5);
		// A lone point as mileage passes the form's own checks yet ends in 修改失败. No request is
		// recorded at the edit endpoint.
		input(".");
		click(edit, R.id.publish_btn);
		waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.received.get("/api/edit_my_publish_url"));
		row(edit, 5);
		input("60000");
		click(edit, R.id.publish_btn);
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, List<String>> sent = server.received.get("/api/edit_my_publish_url");
		assertEquals(Arrays.asList("北京朝阳"), sent.get("owner_address"));
		assertEquals(Arrays.asList("1.8"), sent.get("output_volume"));

		// fillRows leaves the description alone. The server keeps 原车漆 and the red photo, while the
		// price becomes 9.5.
		JSONObject car = detail(myCars(userId).getJSONObject(0).getLong("id"));
		assertEquals("9.5", car.getString("price"));
		assertEquals("原车漆", car.getString("desc"));
		assertTrue(near(RED, serverPhoto(car, 0).getPixel(60, 40)));
		MyPublishActivity again = openMyPublish(main);
		assertTrue(itemText(myList(again), 0).contains("9.5万"));

		myList(again).getOnItemLongClickListener().onItemLongClick(myList(again), null, 0, 0);
		EditMyPublishActivity reopened = next(again);
		// On the reopened screen a new gallery photo goes to picIV2, since picIV1 holds the loaded
		// photo.
		click(reopened, R.id.getPicIV);
		chooseItem(0);
		answerGallery(reopened, photo(BLUE));
		assertTrue(shows((ImageView) reopened.findViewById(R.id.picIV2)));
	}

	// ------------------------------------------------------------------ validation

	/**
	 * J15's refusals, in the order the publish button checks them: no photo, no location, no brand
	 * chain, a required row left out (each of 2, 3, 4, 6, 14, 15 and 17), a lone decimal point or a
	 * price over 400 as price. Nothing reaches the server.
	 */
	@Test
	public void j15FormRefusesMissingRowsAndTooHighPrice() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login("13900000002", false);
		click(main, R.id.radio_square);
		PublishActivity form = currentTab(main);

		// Each refusal below is met by the first step the form is still missing, so the order of
		// the steps is the order of the checks.
		click(form, R.id.publish_btn);
		assertEquals("至少上传一张照片", ShadowToast.getTextOfLatestToast());
		click(form, R.id.getPicIV);
		chooseItem(0);
		answerGallery(form, photo(RED));
		click(form, R.id.publish_btn);
		assertEquals("请选择车辆所在地", ShadowToast.getTextOfLatestToast());
		pickLocation(form, "PublishActivity");
		click(form, R.id.publish_btn);
		assertEquals("请选择品牌车系", ShadowToast.getTextOfLatestToast());
		pickBrand(form);
		fillRows(form);
		// post_dataList is a static array of row values. Each required row is set back to the
		// "please choose" text, checked, and then restored, so only one row is missing at a time.
		for (int required : new int[] {2, 3, 4, 6, 14, 15, 17}) {
			String kept = PublishActivity.post_dataList[required];
			PublishActivity.post_dataList[required] = form.getString(R.string.txt_please_choose);
			// Resetting the toasts keeps the previous row's message from passing this row's check.
			ShadowToast.reset();
			click(form, R.id.publish_btn);
			assertEquals("row " + required, "缺少必填项", ShadowToast.getTextOfLatestToast());
			PublishActivity.post_dataList[required] = kept;
		}
		row(form, 7);
		input(".");
		click(form, R.id.publish_btn);
		assertEquals("车辆价格有误，请重新输入", ShadowToast.getTextOfLatestToast());
		row(form, 7);
		// 400.5 is over the limit by half a unit and is refused with a dialog, not a toast.
		input("400.5");
		click(form, R.id.publish_btn);
		AlertDialog tooHigh = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车辆预售价格单位为万元，您输入的数值太大，请返回修改", shadowOf(tooHigh).getMessage().toString());
		assertNull(server.received.get("/api/publish_vehicle_url"));
	}

	// ------------------------------------------------------------------ helpers: login and server

	/**
	 * Registers a user on the server and logs in, then stores the reply as the login screens do
	 * (the "user_info" prefs and the "load_data" store).
	 */
	private String login(String mobile, boolean broker) throws Exception {
		// user_type 5 registers a broker and 1 a private seller. A broker's registration must be
		// approved on the test server before logging in.
		post(R.string.register, "mobile", mobile, "pwd", "123456", "username", "张三", "address", "北京", "user_type", broker ? "5" : "1");
		if (broker) {
			assertTrue(server.approve(mobile));
		}
		JSONObject user = new JSONObject(post(R.string.login, "mobile", mobile, "pwd", "123456")).getJSONObject("user_detail");
		// MainActivity.mEditor is static, so it is reachable without the MainActivity instance.
		MainActivity.mEditor.putString("user_id", user.getString("user_id")).putString("mobile", mobile)
				.putString("address", user.getString("address")).putString("username", user.getString("username"))
				.putString("user_type", user.getString("user_type")).commit();
		SharedPrefrenceDataUtils.writeLoadData(RuntimeEnvironment.getApplication(), user.getString("username"), user.getString("user_id"),
				user.getString("user_type"), user.getString("username"));
		return user.getString("user_id");
	}

	/**
	 * `kv` alternates names and values; an odd count would throw. The URL is a string resource so
	 * that the app's own address is used.
	 */
	private static String post(int url, String... kv) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return new HttpHelper().httpPost(RuntimeEnvironment.getApplication().getString(url), pairs);
	}

	private static JSONArray myCars(String userId) throws Exception {
		return new JSONObject(post(R.string.get_my_publish_list_url, "user_id", userId)).getJSONArray("car_list");
	}

	private static JSONObject detail(long carId) throws Exception {
		// The id goes over the wire as text, so it is turned into a string first.
		return new JSONObject(post(R.string.car_resources_url, "car_id", "" + carId)).getJSONObject("car_detail");
	}

	/** The n-th photo of a car as the server serves it. */
	private static Bitmap serverPhoto(JSONObject car, int n) throws Exception {
		// img_url is relative to the serviceLink resource, which is prefixed to it.
		String url = RuntimeEnvironment.getApplication().getString(R.string.serviceLink) + car.getJSONArray("image_list").getJSONObject(n).getString("img_url");
		return ImageUtil.getBitmapFromUrl(url);
	}

	// ------------------------------------------------------------------ helpers: screens

	private static void idle() {
		// Runs everything queued on the main looper, which clicks and results post there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device has a position fix, which the location service (started by MainActivity) hands on. */
	private static void deviceAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The service is built and started directly so it reads the shadowed last-known fix. idle
		// then lets its posted work reach the screens.
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		idle();
	}

	/** The system pauses a screen that opens another and resumes it when the user comes back. */
	private static void backTo(Activity a) {
		// Both calls go through instrumentation so the activity's own onPause and onResume run in
		// order.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static ListView form(Activity a) {
		return (ListView) a.findViewById(R.id.publish_cornerlistview);
	}

	private static void row(Activity a, int position) {
		ListView lv = form(a);
		// No row view is passed; the form's listener acts on the position alone.
		lv.performItemClick(null, position, 0);
		idle();
	}

	/** The value a form row shows. */
	private static String rowText(Activity a, int position) {
		// The row is built anew from the adapter, so rows scrolled out of view can be read too.
		View v = form(a).getAdapter().getView(position, null, form(a));
		return ((TextView) v.findViewById(R.id.item_content)).getText().toString();
	}

	private static void item(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
		idle();
	}

	/** Every text of a list row, joined. */
	private static String itemText(ListView lv, int position) {
		StringBuilder sb = new StringBuilder();
		texts(lv.getAdapter().getView(position, null, lv), sb);
		return sb.toString();
	}

	/**
	 * Walks the view tree depth first, appending each text followed by '|'. A row of brand and
	 * year texts reads, for example, "奥迪A4L|2011年|".
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static void chooseItem(int which) {
		// Acts on the newest dialog, which must be the one the preceding row click opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	private static void input(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static void date(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 1-based here and 0-based in DatePickerDialog: date(2012, 5, 1) becomes
		// updateDate(2012, 4, 1).
		d.updateDate(year, month - 1, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static AlertDialog awaitDialog(String title) {
		// Dialogs with other titles are ignored, so an earlier dialog cannot end the wait.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Province 北京, city 北京市, area 朝阳区 through the three location pickers. */
	private static void pickLocation(Activity form, String tag) {
		// The location starts at row 4 on the broker form and row 0 on the sell forms. Every
		// picker screen must carry the caller's tag as actTag.
		row(form, form instanceof CarInfoEditActivity ? 4 : 0);
		Activity province = next(form);
		assertEquals(tag, province.getIntent().getStringExtra("actTag"));
		item(province, R.id.location_listview, 1);
		Activity city = next(province);
		item(city, R.id.location_listview, 1);
		Activity area = next(city);
		item(area, R.id.location_listview, 3);
	}

	/** Brand 奥迪, series A4L, model year 2013款, configuration 30 TFSI 手动舒适型 (row 0 or 1). */
	private static void pickBrand(Activity form) {
		// The brand is row 0 on the broker form and row 1 on the sell forms. Each pick opens the
		// next picker in the chain.
		row(form, form instanceof CarInfoEditActivity ? 0 : 1);
		Activity brand = next(form);
		item(brand, R.id.brand_listview, 1);
		Activity type = next(brand);
		item(type, R.id.brand_listview, 1);
		Activity series = next(type);
		item(series, R.id.brand_listview, 1);
		Activity year = next(series);
		ListView years = (ListView) year.findViewById(R.id.brand_listview);
		// The model years load asynchronously. Picking position 1 needs at least two entries.
		waitUntil(() -> years.getAdapter().getCount() > 1);
		item(year, R.id.brand_listview, 1);
		Activity config = next(year);
		item(config, R.id.brand_listview, 1);
	}

	/** Rows 2 to 17 of the sell form (PublishActivity, EditMyPublishActivity). */
	private static void fillRows(Activity form) {
		// Rows 9 to 13 are left to the caller. Every dialog answer here directly follows the click
		// on its own row.
		row(form, 2);
		chooseItem(1);
		row(form, 3);
		date(2012, 5, 1);
		row(form, 4);
		chooseItem(0);
		row(form, 5);
		input("60000");
		row(form, 6);
		chooseItem(1);
		row(form, 7);
		input("12");
		row(form, 8);
		chooseItem(0);
		row(form, 14);
		input("张三");
		row(form, 15);
		input("13900000009");
		row(form, 16);
		input("北京朝阳");
		row(form, 17);
		input("1.8");
	}

	private static MyPublishActivity openMyPublish(MainActivity main) {
		AdminActivity admin = currentTab(main);
		click(admin, R.id.wodefabuTV);
		MyPublishActivity mine = next(admin);
		// The list fills from the server, so callers get it only once it has a first row.
		waitUntil(() -> myList(mine).getAdapter() != null && myList(mine).getAdapter().getCount() > 0);
		return mine;
	}

	private static ListView myList(MyPublishActivity mine) {
		return ((com.torletia.view.PullToRefreshListView) mine.findViewById(R.id.hot_listview)).getRefreshableView();
	}

	// ------------------------------------------------------------------ helpers: the device's gallery and camera

	private static Bitmap photo(int color) {
		// A 160×100 photo of one colour, so any pixel checked later should come back near that
		// colour.
		Bitmap b = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** An image file the test made, as the camera would leave it. */
	private static File file(Bitmap b) throws Exception {
		// JPEG quality 95 in the app's cache directory. near() covers the small colour shift this
		// causes.
		File f = File.createTempFile("shot", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	private static Bitmap decode(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** The gallery, asked to crop, answers with the cropped picture under "data". */
	private static void answerGallery(Activity a, Bitmap picked) throws Exception {
		// The gallery request must be the next result request the activity started. It is answered
		// with the picture itself under data, not with a URI.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", decode(file(picked))));
		idle();
	}

	/** The camera writes its shot to EXTRA_OUTPUT; the cropper then answers with the picture under "data". */
	private static void answerCamera(Activity a, Bitmap shot) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The shot is copied to the path given in EXTRA_OUTPUT, and the capture is answered with
		// an empty intent. The crop request that follows names in its data URI the file to decode
		// as the cropped picture.
		Files.copy(file(shot).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		idle();
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", decode(new File(crop.intent.getData().getPath()))));
		idle();
	}

	/** Two colours within JPEG's error. */
	private static boolean near(int expected, int actual) {
		// Each channel must be within 40. For RED against BLUE the red channel differs by 170, so
		// the result is false.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	private static boolean shows(ImageView v) {
		// True only for a visible view holding a bitmap, not merely a placeholder or an empty
		// drawable.
		return v.getVisibility() == View.VISIBLE && v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}
}
