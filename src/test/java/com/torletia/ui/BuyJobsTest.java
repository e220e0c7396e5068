/*
 * Runs the app's car-buying screens end to end under Robolectric. Each test first publishes cars
 * and registers brokers over HTTP to the API at localhost:18080. It then starts MainActivity or
 * one of its tab activities, feeds a GPS fix through LocationService, and waits for lists, map
 * markers, toasts or dialogs to show what was published. The screens keep their filter choices in
 * statics, so these are reset before each test, and every LocationService controller that fix
 * starts is destroyed after it. The helpers build car field arrays, post to the API, walk the
 * location and brand picker chains by list position, and read rows, markers and dialogs back.
 */
package com.torletia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.torletia.service.LocationService;
import com.torletia.tools.HttpHelper;
import com.torletia.view.IndexListSideBar;
import com.torletia.view.PullToRefreshListView;
import com.zaldalix.adapter.CollectionAdapter;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.LocationContance;

/** The buying jobs J5-J14, from MainActivity's tabs against the stub server. */
public class BuyJobsTest extends AppTestBase {

	/**
	 * Holds every LocationService controller that fix starts, so stopLocation can destroy each
	 * one. j5PagingRules also takes the first one to send a second start command, which broadcasts
	 * the fix again.
	 */
	private final List<ServiceController<LocationService>> services = new ArrayList<ServiceController<LocationService>>();
	/** The home tab that homeListing started, for tests that stop and restart it. */
	private ActivityController<ZaldaLixAppActivity> homeTab;

	/** The screens keep their choices in static fields, which outlive a test's activities: each test starts with none. */
	@Before
	public void clearChoices() {
		// The coordinates, the province/city/area choices and the brand, series and price filters
		// are all statics. Without this reset, a filter picked in one test would still narrow the
		// next test's lists.
		LocationContance.latitude = LocationContance.longitude = 0;
		BrandConstance.init();
		LocationActivity.mProvinceInfo = null;
		CityActivity.mCityInfo = null;
		AreaActivity.mAreaInfo = null;
		// Cleared with the province, city and area infos so the location picker starts from the
		// same point in every test.
		LocationActivity.choose = 0;
		// The home tab and the buy tab each keep their own brand and series; the chained
		// assignment nulls all four at once.
		ZaldaLixAppActivity.brandType = ZaldaLixAppActivity.seriesType = BuyCarActivity.brandType = BuyCarActivity.seriesType = null;
		// The map tab also keeps a price range, so its two price bounds are cleared as well.
		MapCarActivity.brandType = MapCarActivity.seriesType = MapCarActivity.priceStart = MapCarActivity.priceEnd = null;
	}

	/**
	 * Runs after every test, including a failed one, so no location service started here keeps
	 * broadcasting into the next test.
	 */
	@After
	public void stopLocation() {
		// The list is never cleared, but a new instance of the test class is created for each
		// test, so it only holds this test's controllers.
		for (ServiceController<LocationService> s : services) {
			s.destroy();
		}
	}

	/** J5: the home tab waits for the fix, then lists the nearest cars, pages on scroll and refreshes on pull. */
	@Test
	public void j5BrowseNearbyCars() throws Exception {
		// Twelve cars on one longitude, car i lying 0.01·i degrees north and priced i万. Distance
		// order therefore matches price order and every price is unique: car 1 is nearest at 1万,
		// car 12 is furthest at 12万.
		for (int i = 1; i <= 12; i++) {
			publishCar(car("1", "101", "10101", "4", "401", "" + i, 39.9 + i * 0.01, 116.4));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ZaldaLixAppActivity home = currentTab(main);
		ListView lv = list(home, R.id.car_listview);
		// Before any fix arrives the list stays empty, so loading waits for a location.
		assertEquals(0, lv.getAdapter().getCount());
		fix(39.9, 116.4);
		// The first page holds 10 rows; the other two cars can only arrive by paging.
		waitUntil(() -> lv.getAdapter().getCount() == 10);
		assertEquals("大众速腾", rowText(lv, 0, R.id.title));
		assertEquals("1万", rowText(lv, 0, R.id.price));
		// 0.01 degree of latitude is about 1.11 km, which shows rounded to one decimal as 1.1公里.
		assertEquals("1.1公里", rowText(lv, 0, R.id.jvli_item));
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView pic = (ImageView) row.findViewById(R.id.carImage);
		// publishCar with one photo makes pic1 (2·1+2)x(2·1+1) = 4x3 pixels. A bitmap of width 4
		// therefore shows this car's photo has loaded asynchronously into the row.
		waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 4);

		// Selecting the last loaded row counts as scrolling to the end and triggers the request
		// for page 2.
		lv.setSelection(9);
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		// Row 11 is car 12, the furthest one, so page 2 was appended in distance order.
		assertEquals("12万", rowText(lv, 11, R.id.price));

		// A car of series 501 placed exactly at the fix and priced 7万. After a refresh it must
		// come first, ahead of the 1万 car 1.1 km away.
		publishCar(car("1", "101", "10101", "5", "501", "7", 39.9, 116.4));
		lv.setSelection(0);
		// Lets the selection settle on the main looper before the pull gesture starts.
		shadowOf(Looper.getMainLooper()).idle();
		pull((PullToRefreshListView) home.findViewById(R.id.car_listview));
		// The refresh replaces the list with a new first page: 10 rows rather than 13, headed by
		// the new car.
		waitUntil(() -> lv.getAdapter().getCount() == 10 && rowText(lv, 0, R.id.title).equals("丰田卡罗拉"));

		// the row that showed a photo, bound again to a car without one, shows none
		publishCar(0, car("1", "101", "10101", "5", "501", "6", 39.9, 116.4));
		// The car published with zero photos also sits at the fix, and at 6万 it sorts ahead of the
		// 7万 car, so it becomes row 0.
		pull((PullToRefreshListView) home.findViewById(R.id.car_listview));
		waitUntil(() -> rowText(lv, 0, R.id.price).equals("6万"));
		// Binds row 0 again into the same convertView that earlier held the 4x3 photo. A null
		// drawable proves the adapter clears a recycled image instead of leaving it.
		lv.getAdapter().getView(0, row, lv);
		assertNull(pic.getDrawable());
	}

	/** J5 paging rules: an empty page adds nothing, coming back to the list does not repeat a page, no match shows the notice. */
	@Test
	public void j5PagingRules() throws Exception {
		for (int i = 1; i <= 12; i++) {
			publishCar(car("1", "101", "10101", "4", "401", "" + i, 39.9 + i * 0.01, 116.4));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab activity is built from the current tab's intent rather than taken from
		// MainActivity, so the test holds a controller it can pause and resume.
		ActivityController<ZaldaLixAppActivity> tab = Robolectric.buildActivity(ZaldaLixAppActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup();
		ZaldaLixAppActivity home = tab.get();
		ListView lv = list(home, R.id.car_listview);
		fix(39.9, 116.4);
		waitUntil(() -> lv.getAdapter().getCount() == 10);
		lv.setSelection(9);
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		// Row 11 is the last of 12, so this asks for page 3, which has no cars. The sleep and idle
		// give that empty reply time to arrive and be applied.
		lv.setSelection(11); // page 3 is empty
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Still 12 distinct prices, so the empty page neither added rows nor repeated earlier
		// ones.
		assertEquals(12, distinctPrices(lv));

		// back from a car's detail: the tab asks for a fix again and reloads; away, it holds no location receiver
		clickRow(lv, 11);
		// Clicking a row starts the detail screen; only its intent is taken here, the detail
		// itself is not built.
		assertNotNull(shadowOf(home).getNextStartedActivity());
		// A pause and resume stand in for coming back from the detail screen.
		tab.pause().resume();
		// Receiver count while the tab is resumed, to compare against after the next pause.
		int receivers = shadowOf(home.getApplication()).getRegisteredReceivers().size();
		tab.pause();
		// Pausing drops exactly one registered receiver, the tab's location receiver, so it holds
		// none while away.
		assertEquals(receivers - 1, shadowOf(home.getApplication()).getRegisteredReceivers().size());
		tab.resume();
		// Controller 0 is the one fix started earlier in this test. A second start command makes
		// the service broadcast the fix again, which the resumed tab uses to reload.
		services.get(0).startCommand(0, 2);
		// Ten rows with ten distinct prices means the reload replaced the list; appending to the
		// 12 already there would have given more rows or repeats.
		waitUntil(() -> lv.getAdapter().getCount() == distinctPrices(lv) && lv.getAdapter().getCount() == 10);

		// no network: page 2 fails, and is asked for again by the next scroll once back online
		NetworkInfo net = network(null);
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		network(net);
		// Moving off the last row and back to it counts as a new scroll. The list can only reach
		// 12 if the page that failed offline is asked for again.
		lv.setSelection(8);
		lv.setSelection(9);
		waitUntil(() -> lv.getAdapter().getCount() == 12);

		click(home, R.id.price_search_btn);
		// No car costs above 50万, since the highest price here is 12万, so the list empties and the
		// no-data notice appears.
		choose(7); // 50万以上
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.null_info).getVisibility());
		assertEquals("暂无数据", text(home, R.id.null_info));
	}

	/** J6: city/area, brand/series (with the letter bar) and price each reload the home list with that filter. */
	@Test
	public void j6FilterByCityBrandAndPrice() throws Exception {
		publishFourCars();
		// All four cars lie near the fix or in the list's range, and the helper waits until four
		// rows are shown.
		ZaldaLixAppActivity home = homeListing(4);
		ListView lv = list(home, R.id.car_listview);

		click(home, R.id.btn_navigate_left);
		// Position 0 of each picker is the "不限" row, so 1, 1, 1 picks the first real province,
		// city and area.
		pickLocation(home, 1, 1, 1); // 北京 北京市 东城区
		// Area 10101 holds two of the four cars, the 8万 速腾 and the 12万 卡罗拉.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("东城区", text(home, R.id.btn_navigate_left));

		// Runs the tab through stop and restart, as on return from another screen. The area filter
		// must survive this for the count to drop to one later.
		homeTab.pause().stop().restart().start().resume(); // back from another screen
		click(home, R.id.brand_search_btn);
		ActivityController<BrandActivity> brandScreen = Robolectric.buildActivity(BrandActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		BrandActivity brands = brandScreen.get();
		ListView bl = (ListView) brands.findViewById(R.id.brand_listview);
		IndexListSideBar bar = (IndexListSideBar) brands.findViewById(R.id.index_list_sidebar);
		// Gives the side bar a 30x270 size so touches map to rows. Across the 27 entries of !A-Z
		// each row is 10 px high, so y=45 falls in row 45/10 = 4.
		bar.layout(0, 0, 30, 270);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, 45, 0)); // row 4 of !A-Z: D
		shadowOf(Looper.getMainLooper()).idle();
		// Accepts either the selected position or the first visible one, since a jump can be
		// reported either way.
		assertEquals(4, bl.getSelectedItemPosition() < 0 ? bl.getFirstVisiblePosition() : bl.getSelectedItemPosition());
		// back from the group list: the letter popup is there again
		clickRow(bl, 4);
		// The brand screen is stopped while the group screen is in front, then the group screen
		// finishes and the brand screen comes back.
		brandScreen.pause().stop();
		next(brands).finish();
		brandScreen.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The letter popup view must be attached to a window again after the restart.
		assertTrue(brands.indexDialogText.isAttachedToWindow());
		clickRow(bl, 4); // 大众
		TypeActivity types = next(brands);
		clickRow((ListView) types.findViewById(R.id.brand_listview), 1); // 一汽-大众
		SeriesActivity series = next(types);
		clickRow((ListView) series.findViewById(R.id.brand_listview), 1); // 速腾
		// Series 401 in area 10101 leaves only the 8万 速腾. The earlier area filter still applies
		// alongside the new series filter.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("大众速腾", text(home, R.id.brand_search_tv));
		// Picking a series closes the whole picker chain, not only the series screen.
		assertTrue(brands.isFinishing() && series.isFinishing());

		click(home, R.id.price_search_btn);
		choose(3); // 5-10万
		// 5-10万 keeps the 8万 row, and that row must be the only one.
		waitUntil(() -> lv.getAdapter().getCount() == 1 && "8万".equals(rowText(lv, 0, R.id.price)));
		assertEquals("5-10万", text(home, R.id.price_search_tv));
	}

	/** J6 filter rules: the "不限" row of each picker level lifts that filter and reloads. */
	@Test
	public void j6UnlimitedRowsLiftFilters() throws Exception {
		publishFourCars();
		ZaldaLixAppActivity home = homeListing(4);
		ListView lv = list(home, R.id.car_listview);

		click(home, R.id.brand_search_btn);
		// Series 401 covers two of the four cars, priced 8万 and 9万, in two Beijing areas.
		pickSeries(home, 4, 1, 1); // 大众速腾
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		click(home, R.id.brand_search_btn);
		BrandActivity brands = next(home);
		// Row 0 of the brand list is "不限". It returns straight to the home tab without the group
		// and series pickers and lifts the series filter.
		clickRow((ListView) brands.findViewById(R.id.brand_listview), 0);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("不限", text(home, R.id.brand_search_tv));

		click(home, R.id.btn_navigate_left);
		pickLocation(home, 1, 1, 1); // 东城区
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		click(home, R.id.btn_navigate_left);
		// With a city already chosen, the location button reopens at the area picker.
		AreaActivity area = next(home);
		// The area "不限" row keeps the city filter: three cars are in city 101.
		clickRow((ListView) area.findViewById(R.id.location_listview), 0);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		// With no area chosen, the button shows the city's name instead.
		assertEquals("北京市", text(home, R.id.btn_navigate_left));

		click(home, R.id.btn_navigate_left);
		area = next(home);
		// The left button of each picker steps back to the level above: area, then city, then
		// province.
		click(area, R.id.btn_navigate_left);
		CityActivity city = next(area);
		click(city, R.id.btn_navigate_left);
		LocationActivity province = next(city);
		// The province "不限" row lifts the whole location filter, so all four cars list again.
		clickRow((ListView) province.findViewById(R.id.location_listview), 0);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		// With no location chosen, the button returns to its "切换城市" text.
		assertEquals("切换城市", text(home, R.id.btn_navigate_left));
	}

	/** J7: precise search from the home tab (flag 10): every criterion is sent and the home list shows only the match. */
	@Test
	public void j7PreciseSearchFromHome() throws Exception {
		// The base car. Each later car differs from it in exactly one criterion, so only the first
		// one passes all seven filters.
		String[] match = car("1", "101", "10101", "4", "401", "8", 39.9, 116.4);
		// The matching car gets lichen 40000 and output 1.8; the copies below vary area, series,
		// type, price, lichen, output and gearshift one at a time.
		publishCar(with(match, "lichen", "40000", "output_volume", "1.8"));
		publishCar(with(match, "area_id", "10102"));
		publishCar(with(match, "brand_series_id", "402"));
		publishCar(with(match, "car_type", "2"));
		publishCar(with(match, "price", "12"));
		publishCar(with(match, "lichen", "60000"));
		publishCar(with(match, "output_volume", "2.4"));
		publishCar(with(match, "gearshift_method", "2"));
		// All eight cars list before any search, because no filter is set yet.
		ZaldaLixAppActivity home = homeListing(8);
		ListView lv = list(home, R.id.car_listview);

		click(home, R.id.btn_navigate_right);
		SearchActivity search = next(home);
		// The search screen is told by flag 10 that it was opened from the home tab.
		assertEquals(10, search.getIntent().getIntExtra("search_flag", 0));
		ListView rows = (ListView) search.findViewById(R.id.search_cornerlistview);
		// Each criterion row opens its own picker chain or list dialog; rows 0-6 are location,
		// brand, type, price, lichen, output and gearshift.
		clickRow(rows, 0);
		pickLocation(search, 1, 1, 1); // 北京 北京市 东城区
		clickRow(rows, 1);
		pickSeries(search, 4, 1, 1); // 大众 一汽-大众 速腾
		clickRow(rows, 2);
		choose(1); // 轿车
		clickRow(rows, 3);
		choose(3); // 5-10万
		clickRow(rows, 4);
		choose(3); // 3-5万公里
		clickRow(rows, 5);
		choose(3); // 1.6-2.0L
		clickRow(rows, 6);
		choose(1); // 手动
		// The location row joins province, city and area names with no separator.
		assertEquals("北京北京市东城区", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_content)).getText().toString());
		click(search, R.id.search_define_btn);
		// Confirming closes the search screen and hands the criteria back to the home tab.
		assertTrue(search.isFinishing());
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("8万", rowText(lv, 0, R.id.price));
		assertEquals("4万公里", rowText(lv, 0, R.id.licheng));
		assertEquals("大众速腾", text(home, R.id.brand_search_tv));
		assertEquals("5-10万", text(home, R.id.price_search_tv));
		// The home header shows the searched brand, price and area just as if they had been picked
		// there.
		assertEquals("东城区", text(home, R.id.btn_navigate_left));

		// a brand picked and then lifted again ("不限") filters nothing
		click(home, R.id.btn_navigate_right);
		// A second search from the home tab, to check that a lifted brand sends no filter.
		SearchActivity again = next(home);
		ListView rows2 = (ListView) again.findViewById(R.id.search_cornerlistview);
		clickRow(rows2, 1);
		pickSeries(again, 4, 1, 1);
		clickRow(rows2, 1);
		// The brand row opened again, and its "不限" row (position 0) lifts the brand just picked.
		clickRow((ListView) next(again).findViewById(R.id.brand_listview), 0);
		click(again, R.id.search_define_btn);
		// All eight cars return, so this search carried neither the lifted brand nor any criterion
		// of the first search.
		waitUntil(() -> lv.getAdapter().getCount() == 8);
	}

	/** J8: a car's detail from the home list: photo pager, spec list, description, and a call to its broker. */
	@Test
	public void j8CarDetailAndCallBroker() throws Exception {
		// One broker at each car's position; the detail must show the broker of the car that was
		// opened.
		broker("13811110001", "张经理", 39.9, 116.4);
		broker("13811110002", "李经理", 31.2, 121.4);
		// Two photos give two pager pages. The desc and color fields are added because car() has
		// no such names.
		publishCar(2, with(car("1", "101", "10101", "4", "401", "8", 39.9, 116.4), "desc", "车况良好", "color", "白色"));
		publishCar(car("2", "201", "20101", "5", "501", "12", 31.2, 121.4));
		ZaldaLixAppActivity home = homeListing(2);
		ListView lv = list(home, R.id.car_listview);
		clickRow(lv, 0);
		CarResourcesInfoActivity detail = next(home);
		waitUntil(() -> "大众速腾".equals(text(detail, R.id.car_title)));
		// One page per published photo.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.car_info_page)).getAdapter().getCount());
		// One guide dot per page: dot 2 shows for two photos, dot 3 stays hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.guide_iv_2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.guide_iv_3).getVisibility());
		((ViewPager) detail.findViewById(R.id.car_info_page)).setCurrentItem(1);
		// After moving to page 1, its dot uses the selected drawable and the other dots use the
		// unselected one.
		assertEquals(R.drawable.car_resources_img_selected_point,
				shadowOf(((ImageView) detail.findViewById(R.id.guide_iv_2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.car_resources_img_unselected_point,
				shadowOf(((ImageView) detail.findViewById(R.id.guide_iv_1)).getDrawable()).getCreatedFromResId());
		ListView spec = (ListView) detail.findViewById(R.id.car_resources_cornerlistview);
		// Spec row 0 holds the city name, row 6 the price with 万元, and row 7 the color.
		assertEquals("北京市", specText(spec, 0));
		assertEquals("8万元", specText(spec, 6));
		assertEquals("白色", specText(spec, 7));
		assertEquals("经纪人：张经理", text(detail, R.id.jinjiren_name));
		assertEquals("13811110001", text(detail, R.id.jinjiren_phone));

		click(detail, R.id.phone_btn);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13811110001", call.getDataString());

		// The last spec row opens the description in an alert dialog whose view is a TextView.
		clickRow(spec, spec.getAdapter().getCount() - 1);
		AlertDialog des = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车况良好", ((TextView) shadowOf(des).getView()).getText().toString());

		// another car's detail opened meanwhile: back on the first, the call still goes to its broker
		clickRow(lv, 1);
		// A second detail screen, opened while the first one is still alive.
		CarResourcesInfoActivity other = next(home);
		waitUntil(() -> "丰田卡罗拉".equals(text(other, R.id.car_title)));
		// The first screen still dials its own broker, so the number is kept per screen and not
		// taken from whichever detail loaded last.
		click(detail, R.id.phone_btn);
		assertEquals("tel:13811110001", shadowOf(detail).getNextStartedActivity().getDataString());

		// no network: the photo spinner stops
		NetworkInfo net = network(null);
		// Opened while the network is off.
		clickRow(lv, 0);
		CarResourcesInfoActivity offline = next(home);
		// The network is restored before the assert, because the network state outlasts this
		// screen.
		network(net);
		// The photo spinner is made INVISIBLE rather than left running once the load fails.
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.car_info_page_ProgressBar).getVisibility());
	}

	/** J9: a photo of the detail pager opens full-screen in CarImageActivity; a list's photo opens by URL in ImageViewDialogActivity. */
	@Test
	public void j9CarPhotoFullScreen() throws Exception {
		// Two photos: pic1 is 4x3 and pic2 is 6x5, so the width tells which page holds which.
		publishCar(2, car("1", "101", "10101", "4", "401", "8", 39.9, 116.4));
		ZaldaLixAppActivity home = homeListing(1);
		ListView lv = list(home, R.id.car_listview);
		clickRow(lv, 0);
		CarResourcesInfoActivity detail = next(home);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.car_info_page);
		// The pager gets its adapter only after the detail has loaded.
		waitUntil(() -> pager.getAdapter() != null);
		pager.setCurrentItem(1);
		// the second photo (6x5) once it has arrived
		waitUntil(() -> pageOfWidth(pager, 6) != null);
		// The page holding the 6-pixel-wide bitmap is the second photo, whatever its child index.
		pageOfWidth(pager, 6).performClick();
		CarImageActivity photo = next(detail);
		// The full-screen screen shows the photo as the view's background, not as an ImageView
		// drawable.
		BitmapDrawable shown = (BitmapDrawable) photo.findViewById(R.id.car_image).getBackground();
		assertEquals(6, shown.getBitmap().getWidth());
		// A tap on the photo closes the full-screen screen.
		click(photo, R.id.car_image);
		assertTrue(photo.isFinishing());

		// a favorites row (CollectionAdapter) of the same car: its photo opens by URL
		Map<String, String> row = new HashMap<String, String>();
		// Takes the image_url of the first car that index_car_list returns when called with no
		// parameters. That is the only car here, so it is the 4x3 pic1.
		row.put("pic", new JSONObject(post("index_car_list")).getJSONArray("car_list").getJSONObject(0).getString("image_url"));
		// The adapter is built directly over one row map that holds only "pic", to check its photo
		// click on its own.
		CollectionAdapter favorites = new CollectionAdapter(detail, Arrays.asList(row));
		// Clicking the photo starts ImageViewDialogActivity with the URL.
		favorites.getView(0, null, null).findViewById(R.id.carImage).performClick();
		ImageViewDialogActivity big = next(detail);
		ImageView iv = (ImageView) big.findViewById(R.id.ivImage);
		waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable);
		// Width 4 confirms the URL led to pic1, and the progress layout is gone once it has
		// loaded.
		assertEquals(4, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, big.findViewById(R.id.ll_progress).getVisibility());
	}

	/** J10: the map tab waits for the fix, shows a marker per nearby broker with his car count, filters by brand and search, re-locates. */
	@Test
	public void j10CarsOnMapNearMe() throws Exception {
		// Brokers 1 and 2 are near each other, and broker 3 is far away near the fourth car.
		broker("13811110001", "张经理", 39.9, 116.4);
		broker("13811110002", "李经理", 39.95, 116.45);
		broker("13811110003", "王经理", 31.2, 121.4);
		// Cars 1 and 2 sit at broker 1's spot and car 3 at broker 2's. Sorted, the visible counts
		// are therefore "1" and "2", and the far broker shows no marker.
		publishCar(car("1", "101", "10101", "4", "401", "8", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "5", "501", "20", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "4", "402", "30", 39.95, 116.45));
		publishCar(car("2", "201", "20101", "4", "401", "8", 31.2, 121.4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_car);
		MapCarActivity map = currentTab(main);
		// Before any fix the map tab shows 定位失败.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		fix(39.9, 116.4);
		waitUntil(() -> markers(map).equals(Arrays.asList("1", "2")));

		click(map, R.id.brand_search_btn);
		pickSeries(map, 4, 1, 1); // 大众 一汽-大众 速腾
		// Series 401 keeps only car 1 of those nearby, so a single marker with count 1 is left.
		waitUntil(() -> markers(map).equals(Arrays.asList("1")));
		assertEquals("大众速腾", text(map, R.id.brand_search_tv));

		click(map, R.id.btn_navigate_right);
		SearchActivity search = next(map);
		// Flag 13 tells the search screen it came from the map tab.
		assertEquals(13, search.getIntent().getIntExtra("search_flag", 0));
		ListView rows = (ListView) search.findViewById(R.id.search_cornerlistview);
		clickRow(rows, 0);
		// The location row is refused on the map with a toast and opens no picker.
		assertEquals("地图找车暂时只能支持附近车辆查找", ShadowToast.getTextOfLatestToast());
		clickRow(rows, 3);
		// 20-50万 matches car 2 (20万) and car 3 (30万) at different brokers. Two markers of 1 mean
		// the search replaced the series filter instead of adding to it.
		choose(6); // 20-50万
		click(search, R.id.search_define_btn);
		waitUntil(() -> markers(map).equals(Arrays.asList("1", "1")));
		assertEquals("20-50万", text(map, R.id.price_search_tv));

		// Only the last known location changes; no service is started, so only the manual locate
		// button can pick it up.
		setFix(39.95, 116.45);
		click(map, R.id.manual_locate_btn);
		// MapCarActivity.latitude holds degrees scaled by 1e6, so 39.95 must appear as 39950000
		// within one unit.
		waitUntil(() -> Math.abs(MapCarActivity.latitude - 39.95e6) < 1);
	}

	/** J11: a map marker opens that broker's cars on the shelf (not the traded or withdrawn ones); call him, open a car. */
	@Test
	public void j11BrokerCarsFromMarker() throws Exception {
		// The broker's user id, used to read and change his cars through the API.
		String zhang = broker("13811110001", "张经理", 39.9, 116.4);
		// All four cars are at the broker's spot. Their titles, found by id() below, come from
		// their brand and series ids.
		publishCar(car("1", "101", "10101", "4", "401", "8", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "5", "501", "20", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "6", "601", "9", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "3", "301", "10", 39.9, 116.4));
		JSONArray all = new JSONObject(post("get_manager_car_list", "manager_id", zhang)).getJSONArray("car_list");
		String traded = id(all, "日产轩逸"), withdrawn = id(all, "本田雅阁");
		// Marks one car as traded; a reply containing "0" is taken as success.
		assertTrue(post("edit_car_trade_url", "car_id", traded, "trade_name", "赵", "trade_money", "9").contains("\"0\""));
		// open=0 takes the second car off the shelf.
		assertTrue(post("edit_car_up_down_url", "car_id", withdrawn, "open", "0").contains("\"0\""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_car);
		MapCarActivity map = currentTab(main);
		fix(39.9, 116.4);
		// Only the two cars still on the shelf count, so the single marker shows 2.
		waitUntil(() -> markers(map).equals(Arrays.asList("2")));
		MapView mv = (MapView) map.findViewById(R.id.bmapView);
		// Marker views are the map's children that contain a car_num view; clicking one opens that
		// broker's car list.
		for (int i = 0; i < mv.getChildCount(); i++) {
			if (mv.getChildAt(i).findViewById(R.id.car_num) != null) {
				mv.getChildAt(i).performClick();
			}
		}
		JijirenCarList cars = next(map);
		ListView lv = list(cars, R.id.hot_listview);
		// The list waits for both cars on the shelf.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// opened again without a network: the progress bar stops
		NetworkInfo net = network(null);
		// A second list screen with the same intent, built while the network is off.
		JijirenCarList none = Robolectric.buildActivity(JijirenCarList.class, cars.getIntent()).setup().get();
		network(net);
		// The progress bar is GONE after the failed load rather than spinning on.
		assertEquals(View.GONE, none.findViewById(R.id.progress_bar).getVisibility());
		assertEquals("张经理", text(cars, R.id.jinjiren_name));
		assertEquals("13811110001", text(cars, R.id.jinjiren_phone));
		// Rows are sorted by title because the list order isn't pinned down.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			titles.add(rowText(lv, i, R.id.title));
		}
		Collections.sort(titles);
		assertEquals(Arrays.asList("丰田卡罗拉", "大众速腾"), titles);

		click(cars, R.id.phone);
		Intent call = shadowOf(cars).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13811110001", call.getDataString());
		clickRow(lv, 0);
		CarResourcesInfoActivity detail = next(cars);
		// The opened detail shows one of the two listed titles.
		waitUntil(() -> titles.get(1).equals(text(detail, R.id.car_title)) || titles.get(0).equals(text(detail, R.id.car_title)));
	}

	/** J12: the "I want to buy" tab lists nearby cars; its search (flag 14) narrows it; a row opens the detail; its guide. */
	@Test
	public void j12BuyListAndItsSearch() throws Exception {
		// Three cars at the fix; the 4万 one differs from the 8万 one only in its area.
		publishCar(car("1", "101", "10101", "4", "401", "8", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "5", "501", "20", 39.9, 116.4));
		publishCar(car("1", "101", "10102", "4", "401", "4", 39.9, 116.4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_hot);
		// left before the first location fix: its location receiver goes with it
		int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
		Robolectric.buildActivity(BuyCarActivity.class).setup().pause().stop().destroy();
		// An equal count means the screen unregistered its location receiver when it was
		// destroyed.
		assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
		// The tab activity is built with a controller so it can later be stopped and restarted.
		ActivityController<BuyCarActivity> buyTab = Robolectric.buildActivity(BuyCarActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup();
		BuyCarActivity buy = buyTab.get();
		ListView lv = list(buy, R.id.car_listview);
		fix(39.9, 116.4);
		waitUntil(() -> lv.getAdapter().getCount() == 3);

		click(buy, R.id.brand_search_btn);
		SearchActivity search = next(buy);
		// Flag 14 tells the search screen it came from the buy tab.
		assertEquals(14, search.getIntent().getIntExtra("search_flag", 0));
		ListView rows = (ListView) search.findViewById(R.id.search_cornerlistview);
		clickRow(rows, 1);
		pickSeries(search, 4, 1, 1); // 大众 一汽-大众 速腾
		clickRow(rows, 3);
		choose(3); // 5-10万
		click(search, R.id.search_define_btn);
		// Series 401 at 5-10万 keeps the 8万 car but not the 4万 one of the same series.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("8万", rowText(lv, 0, R.id.price));

		clickRow(lv, 0);
		CarResourcesInfoActivity detail = next(buy);
		waitUntil(() -> "大众速腾".equals(text(detail, R.id.car_title)));

		// back from the detail, a new search: its loading dialog closes, with a network and without
		buyTab.pause().stop().restart().start().resume();
		click(buy, R.id.brand_search_btn);
		// A search with nothing picked brings all three cars back.
		click(next(buy), R.id.search_define_btn);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		// The loading dialog shown for the search is closed again.
		assertFalse(dialogShowing());
		NetworkInfo net = network(null);
		click(buy, R.id.brand_search_btn);
		click(next(buy), R.id.search_define_btn);
		shadowOf(Looper.getMainLooper()).idle();
		network(net);
		// The dialog also closes when the search fails offline.
		assertFalse(dialogShowing());
	}

	/** J13: a purchase request from the buy tab; each missing field is refused with its message; the request reaches the nearest broker. */
	@Test
	public void j13PostPurchaseRequest() throws Exception {
		// The only broker, at the fix position, should receive the request.
		String zhang = broker("13811110001", "张经理", 39.9, 116.4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_hot);
		BuyCarActivity buy = currentTab(main);
		// The request carries the fix's latitude, checked further down.
		fix(39.9, 116.4);
		click(buy, R.id.price_search_btn);
		GetBuyCarAct req = next(buy);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) req.findViewById(R.id.publish_cornerlistview);

		// The right button submits the form, and an empty form is refused for its location first.
		click(req, R.id.btn_navigate_right);
		assertEquals("请选择车辆所在地", ShadowToast.getTextOfLatestToast());
		clickRow(rows, 0);
		pickLocation(req, 1, 1, 3); // 北京 北京市 朝阳区
		// dataList[0] holds the chosen location as joined province, city and area names.
		assertEquals("北京北京市朝阳区", GetBuyCarAct.dataList[0]);
		click(req, R.id.btn_navigate_right);
		// With a location chosen, the next refusal is for the brand.
		assertEquals("请选择品牌车系", ShadowToast.getTextOfLatestToast());

		clickRow(rows, 1);
		// On this form, choosing a series goes on to a year list and a configuration list before
		// returning.
		SeriesActivity series = pickSeries(req, 4, 1, 1); // 大众 一汽-大众 速腾
		YearActivity years = next(series);
		ListView yl = (ListView) years.findViewById(R.id.brand_listview);
		// The year list loads asynchronously: a "不限" row and two model years.
		waitUntil(() -> yl.getAdapter().getCount() == 3); // 不限, 2013款, 2012款
		clickRow(yl, 1);
		BrandSeriesActivity configs = next(years);
		clickRow((ListView) configs.findViewById(R.id.brand_listview), 2); // 1.4TSI 自动豪华型
		// Choosing a configuration closes the year and configuration screens too.
		assertTrue(configs.isFinishing() && years.isFinishing());
		// dataList[1] joins the brand, series and configuration names.
		assertEquals("大众速腾1.4TSI 自动豪华型", GetBuyCarAct.dataList[1]);

		click(req, R.id.btn_navigate_right);
		// Location and brand are set, so the remaining required fields get a generic message.
		assertEquals("缺少必填项", ShadowToast.getTextOfLatestToast());
		clickRow(rows, 2);
		type("12");
		clickRow(rows, 4);
		type("5");
		clickRow(rows, 5);
		// List item 7 of the condition dialog; it is stored as car_new_level 8, as checked below.
		choose(7); // 8成新
		clickRow(rows, 8);
		type("陈先生");
		clickRow(rows, 9);
		type("13900001111");
		click(req, R.id.btn_navigate_right);
		// The reply dialog is shown asynchronously, so the test waits until the latest dialog has
		// this title.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "温馨提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertEquals("需求发布成功，就近的经纪人会尽快处理您的请求，请耐心等待!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The request reaches the broker and is the first entry of his request list.
		JSONObject got = new JSONObject(post("get_car_require_list_url", "manager_id", zhang)).getJSONArray("car_require_list").getJSONObject(0);
		assertEquals("大众", got.getString("brand_name"));
		assertEquals("速腾", got.getString("brand_series_name"));
		assertEquals(12, got.getInt("price"));
		assertEquals(8, got.getInt("car_new_level"));
		assertEquals("陈先生", got.getString("owner_name"));
		assertEquals("13900001111", got.getString("owner_mobile"));
		// The stored latitude is the device fix, not the chosen area.
		assertEquals(39.9, got.getDouble("lat"), 1e-6);

		// the form opened again starts with no location chosen
		click(buy, R.id.price_search_btn);
		// The form is opened a second time from the buy tab.
		GetBuyCarAct again = next(buy);
		click(again, R.id.btn_navigate_right);
		// The new form is refused for its location, so no choice from the first form was kept.
		assertEquals("请选择车辆所在地", ShadowToast.getTextOfLatestToast());

		// another series without a network: the year list stops its spinner and shows no years of the last series
		clickRow((ListView) again.findViewById(R.id.publish_cornerlistview), 1);
		// The second series of the group is chosen, so the year list is not the one loaded before.
		SeriesActivity other = pickSeries(again, 4, 1, 2);
		NetworkInfo net = network(null);
		YearActivity none = next(other);
		network(net);
		assertEquals(View.GONE, none.findViewById(R.id.progress_bar).getVisibility());
		// Offline, only the "不限" row is left, with no years kept from the earlier series, and the
		// spinner is GONE.
		assertEquals(1, ((ListView) none.findViewById(R.id.brand_listview)).getAdapter().getCount());

		// the form left before the first location fix: its receiver goes and the location service stops
		while (shadowOf(main.getApplication()).getNextStoppedService() != null);
		// The queue of stopped services has just been emptied, so the next one reported comes from
		// the form destroyed below.
		int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
		Robolectric.buildActivity(GetBuyCarAct.class).setup().pause().stop().destroy();
		assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
		// Destroying the form before any fix also stops LocationService.
		assertEquals(LocationService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** J13 refusals: a location without its area, a brand without its configuration, a price above 400 (万元). */
	@Test
	public void j13RefusesPartialChoicesAndTooHighPrice() throws Exception {
		String zhang = broker("13811110001", "张经理", 39.9, 116.4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_hot);
		BuyCarActivity buy = currentTab(main);
		// No fix is given, so the refusals come from the form's checks alone.
		click(buy, R.id.price_search_btn);
		GetBuyCarAct req = next(buy);
		ListView rows = (ListView) req.findViewById(R.id.publish_cornerlistview);

		clickRow(rows, 0);
		LocationActivity province = next(req);
		clickRow((ListView) province.findViewById(R.id.location_listview), 1);
		CityActivity city = next(province);
		// A city's "不限" row leaves the area unchosen, and that counts as no location.
		clickRow((ListView) city.findViewById(R.id.location_listview), 0); // 不限
		click(req, R.id.btn_navigate_right);
		assertEquals("请选择车辆所在地", ShadowToast.getTextOfLatestToast());
		clickRow(rows, 0);
		// A full location, so the later refusals come from other fields.
		pickLocation(req, 1, 1, 1);

		clickRow(rows, 1);
		SeriesActivity series = pickSeries(req, 4, 1, 1);
		YearActivity years = next(series);
		// Leaving the year list before any configuration leaves the brand incomplete.
		click(years, R.id.btn_navigate_left); // back before a configuration
		click(req, R.id.btn_navigate_right);
		assertEquals("请选择品牌车系", ShadowToast.getTextOfLatestToast());
		clickRow(rows, 1);
		series = pickSeries(req, 4, 1, 1);
		years = next(series);
		ListView yl = (ListView) years.findViewById(R.id.brand_listview);
		waitUntil(() -> yl.getAdapter().getCount() == 3);
		clickRow(yl, 1);
		BrandSeriesActivity configs = next(years);
		// A full brand with a configuration, so only the price can be refused.
		clickRow((ListView) configs.findViewById(R.id.brand_listview), 1);

		clickRow(rows, 2);
		// 500 is above the 400 (万元) limit, while every other required field is filled.
		type("500");
		clickRow(rows, 4);
		type("5");
		clickRow(rows, 8);
		type("陈先生");
		clickRow(rows, 9);
		type("13900001111");
		click(req, R.id.btn_navigate_right);
		assertEquals("车辆价格单位为万元，您输入的数值太大，请返回修改", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Gives a wrongly sent request time to arrive before checking that the broker's list is
		// empty.
		Thread.sleep(500);
		assertEquals(0, new JSONObject(post("get_car_require_list_url", "manager_id", zhang)).getJSONArray("car_require_list").length());
	}

	/** J14: the buying guide from the buy tab and the selling guide from the user tab. */
	@Test
	public void j14BuyingAndSellingGuides() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radio_hot);
		BuyCarActivity buy = currentTab(main);
		// On the buy tab the right header button opens the buying guide.
		click(buy, R.id.btn_navigate_right);
		BuyVehilceGuideAct buyGuide = next(buy);
		assertEquals("买车指引", text(buyGuide, R.id.txt_navigate_title));
		assertEquals(buyGuide.getString(R.string.buy_vehilce_1), text(buyGuide, R.id.tv_1));
		// The guide's left button closes it.
		click(buyGuide, R.id.btn_navigate_left);
		assertTrue(buyGuide.isFinishing());

		click(main, R.id.radio_administer);
		LoginSquareActivity square = currentTab(main);
		// The selling guide is reached from the user tab's square screen.
		click(square, R.id.sell_vehicle_tv);
		SellVehilceGuideAct sellGuide = next(square);
		assertEquals(sellGuide.getString(R.string.sale_vehilce_1), text(sellGuide, R.id.tv_1));
	}

	// ---------------------------------------------------------------- helpers

	/** MainActivity with its home tab listing the given number of cars near the fix 39.9, 116.4. */
	ZaldaLixAppActivity homeListing(int rows) {
		// A new MainActivity, whose current tab is the home tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The controller is kept in homeTab so j6 can stop and restart the tab.
		homeTab = Robolectric.buildActivity(ZaldaLixAppActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup();
		ZaldaLixAppActivity home = homeTab.get();
		ListView lv = list(home, R.id.car_listview);
		// Every caller expects the cars near this same fix.
		fix(39.9, 116.4);
		// Returns only once exactly the expected number of rows is listed.
		waitUntil(() -> lv.getAdapter().getCount() == rows);
		return home;
	}

	/** Two 速腾 in two areas of Beijing, a 卡罗拉 in one of them, a 迈腾 in Shanghai. */
	static void publishFourCars() throws Exception {
		// Cars 1 and 2 are 速腾 in areas 10101 and 10102, car 3 is a 卡罗拉 in 10101, and car 4 is
		// series 402 in city 201.
		publishCar(car("1", "101", "10101", "4", "401", "8", 39.9, 116.4));
		publishCar(car("1", "101", "10102", "4", "401", "9", 39.9, 116.4));
		publishCar(car("1", "101", "10101", "5", "501", "12", 39.9, 116.4));
		publishCar(car("2", "201", "20101", "4", "402", "4", 31.2, 121.4));
	}

	/**
	 * Builds the flat name, value array that publishCar sends. The fields after lng are defaults
	 * every car shares, such as lichen 30000 and output 1.6, which tests change through with().
	 */
	static String[] car(String province, String city, String area, String brand, String series, String price, double lat, double lng) {
		return new String[] { "province_id", province, "city_id", city, "area_id", area, "brand_id", brand, "brand_series_id", series,
				"price", price, "lat", "" + lat, "lng", "" + lng, "lichen", "30000", "car_type", "1", "gearshift_method", "1",
				"shangpai_date", "2010-05-01", "first_hand", "1", "owner_name", "王", "owner_mobile", "13900000001", "output_volume", "1.6" };
	}

	/**
	 * Returns a copy of a car with some fields replaced or added; the original array is left
	 * untouched.
	 */
	static String[] with(String[] car, String... nv) {
		List<String> l = new ArrayList<String>(Arrays.asList(car));
		for (int i = 0; i < nv.length; i += 2) {
			// k % 2 == 0 makes sure the name matched a name slot and not a value equal to it. For
			// example, "price" is found at index 10, so index 11 gets the new value.
			int k = l.indexOf(nv[i]);
			if (k >= 0 && k % 2 == 0) {
				l.set(k + 1, nv[i + 1]);
			} else {
				// Names the car lacks, such as desc and color, are appended as a new pair.
				l.add(nv[i]);
				l.add(nv[i + 1]);
			}
		}
		return l.toArray(new String[0]);
	}

	/** Publishes a car as PublishActivity does (multipart publish_vehicle_url); fields are name, value pairs. */
	static void publishCar(String... fields) throws Exception {
		// A car published without a count gets one photo, 4x3.
		publishCar(1, fields);
	}

	/** The same with photos pic1..picN, photo k being (2k+2)x(2k+1) pixels. */
	static void publishCar(int pics, String... fields) throws Exception {
		// Multipart form as sent by the publish screen, with each field as a text part.
		MultipartEntity e = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (int i = 0; i < fields.length; i += 2) {
			// Values are encoded as UTF-8 so Chinese text such as the owner name reaches the
			// server intact.
			e.addPart(fields[i], new StringBody(fields[i + 1], StandardCharsets.UTF_8));
		}
		for (int k = 1; k <= pics; k++) {
			// Photo k is (2k+2)x(2k+1): 4x3 for k=1 and 6x5 for k=2. The tests tell photos apart
			// by these widths, and zero pics sends none.
			Bitmap b = Bitmap.createBitmap(2 * k + 2, 2 * k + 1, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
			e.addPart("pic" + k, new ByteArrayBody(jpg.toByteArray(), "pic" + k + ".jpg"));
		}
		// The server reply must contain "true"; otherwise the reply itself becomes the failure
		// message.
		String reply = new HttpHelper().postImage("http://localhost:18080/api/publish_vehicle_url", e);
		assertTrue(reply, reply.contains("true"));
	}

	/** Registers a broker applicant as JingjirenRegisterActivity does and has the operator approve it; returns its id. */
	String broker(String mobile, String name, double lat, double lng) throws Exception {
		// The same helper registers the broker and then logs him in.
		HttpHelper h = new HttpHelper();
		h.httpPost("http://localhost:18080/api/register", Arrays.<NameValuePair>asList(new BasicNameValuePair("mobile", mobile),
				new BasicNameValuePair("pwd", "123456"), new BasicNameValuePair("username", name), new BasicNameValuePair("user_type", "5"),
				new BasicNameValuePair("lat", "" + lat), new BasicNameValuePair("lng", "" + lng)));
		// The operator approves the applicant, after which the login can return his details.
		assertTrue(server.approve(mobile));
		String login = h.httpPost("http://localhost:18080/api/login", Arrays.<NameValuePair>asList(new BasicNameValuePair("mobile", mobile),
				new BasicNameValuePair("pwd", "123456")));
		// The broker's id is read from the login reply.
		return new JSONObject(login).getJSONObject("user_detail").getString("user_id");
	}

	/**
	 * Sends name, value pairs as a form post to the given API and returns the raw reply text.
	 */
	static String post(String api, String... nv) throws Exception {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		for (int i = 0; i < nv.length; i += 2) {
			l.add(new BasicNameValuePair(nv[i], nv[i + 1]));
		}
		return new HttpHelper().httpPost("http://localhost:18080/api/" + api, l);
	}

	/**
	 * Finds a car by its exact title, failing the test with that title if none matches.
	 */
	static String id(JSONArray cars, String title) throws Exception {
		for (int i = 0; i < cars.length(); i++) {
			if (title.equals(cars.getJSONObject(i).getString("title"))) {
				return cars.getJSONObject(i).getString("id");
			}
		}
		throw new AssertionError(title);
	}

	/** Gives the device a GPS fix and runs the location service, which broadcasts it. */
	void fix(double lat, double lng) {
		// The last known location is set first, so the service has a fix to broadcast when it
		// starts.
		setFix(lat, lng);
		// Each started service is kept so it is destroyed after the test.
		services.add(Robolectric.buildService(LocationService.class).create().startCommand(0, 1));
	}

	/**
	 * Sets only the GPS provider's last known location, with the current time; no service is
	 * started.
	 */
	static void setFix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * True if any dialog shown so far in this test is still showing.
	 */
	static boolean dialogShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static ListView list(Activity a, int id) {
		// The ids point at pull-to-refresh wrappers, and the rows live in the ListView they hold.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String rowText(ListView lv, int pos, int id) {
		// Binds the row without a convertView, so the text is what the adapter gives for that
		// position at the time of the call.
		View row = lv.getAdapter().getView(pos, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the different prices on the list. In the j5 data each car has a unique price, so a
	 * repeated page shows up as fewer prices than rows.
	 */
	static int distinctPrices(ListView lv) {
		Set<String> p = new HashSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			p.add(rowText(lv, i, R.id.price));
		}
		return p.size();
	}

	static String specText(ListView spec, int pos) {
		// Reads the item text of one row of the detail's spec list.
		return ((TextView) spec.getAdapter().getView(pos, null, spec).findViewById(R.id.car_resources_item)).getText().toString();
	}

	/**
	 * Returns the pager child whose loaded bitmap has the given width, or null until that photo
	 * has arrived.
	 */
	static ImageView pageOfWidth(ViewPager pager, int w) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView v = (ImageView) pager.getChildAt(i);
			if (v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w) {
				return v;
			}
		}
		return null;
	}

	/** The visible markers of the map: car counts. */
	static List<String> markers(MapCarActivity map) {
		// Hidden marker views are skipped, and sorting makes the comparison independent of child
		// order.
		MapView mv = (MapView) map.findViewById(R.id.bmapView);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < mv.getChildCount(); i++) {
			TextView n = (TextView) mv.getChildAt(i).findViewById(R.id.car_num);
			if (n != null && mv.getChildAt(i).getVisibility() == View.VISIBLE) {
				l.add(n.getText().toString());
			}
		}
		Collections.sort(l);
		return l;
	}

	/** Clicks a list row as the user would (header rows count). */
	static void clickRow(ListView lv, int pos) {
		// Passes no view, only the position and its adapter id, so positions count header rows and
		// "不限" rows.
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
		// Idles the main looper so the click's handlers run and any started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(PullToRefreshListView v) {
		// A press near the top, a small move, a long drag down to y=900, then release; all share
		// x=100 and are 10 ms apart.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Picks item i of the latest list dialog. */
	static void choose(int i) {
		// Clicks item i of the latest list dialog, then idles so the choice takes effect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the latest input dialog and confirms it. */
	static void type(String value) {
		// Types into the EditText of the latest dialog and presses its positive button.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Walks the province, city and area pickers that the screen opened (list positions count the "不限" row). */
	static void pickLocation(Activity from, int p, int c, int a) {
		// Each picker is the screen the previous one started, so every click has to come before
		// the next lookup.
		LocationActivity province = next(from);
		clickRow((ListView) province.findViewById(R.id.location_listview), p);
		CityActivity city = next(province);
		clickRow((ListView) city.findViewById(R.id.location_listview), c);
		AreaActivity area = next(city);
		clickRow((ListView) area.findViewById(R.id.location_listview), a);
	}

	/** Walks brand, group and series pickers; returns the series screen. */
	static SeriesActivity pickSeries(Activity from, int b, int t, int s) {
		// Clicking the series row also returns control to the screen that opened the chain.
		BrandActivity brands = next(from);
		clickRow((ListView) brands.findViewById(R.id.brand_listview), b);
		TypeActivity types = next(brands);
		clickRow((ListView) types.findViewById(R.id.brand_listview), t);
		SeriesActivity series = next(types);
		clickRow((ListView) series.findViewById(R.id.brand_listview), s);
		return series;
	}
}
