/*
 * Feeds JsonUtils hand-written replies and the app's bundled raw files, then checks every parsed
 * field and where each list stops when a key is missing. All tests share one JsonUtils instance
 * and two helpers: j turns single-quoted test JSON into real JSON, and raw reads a raw resource as
 * UTF-8 text. Each bad case is made with a string replace on a known-good item, so good and bad
 * input differ by one removed or renamed key. The last test calls the static getDataFromJsonStr
 * and does not use the shared instance.
 */
package com.torletia.tools;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.torletia.ui.AppTestBase;
import com.torletia.ui.R;
import com.zaldalix.modle.AreaInfo;
import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BuyCar;
import com.zaldalix.modle.CarResourcesInfo;
import com.zaldalix.modle.CityInfo;
import com.zaldalix.modle.NewVersion;
import com.zaldalix.modle.ProvinceInfo;
import com.zaldalix.modle.Type;

/**
 * The parsers the jobs rest on, fed replies of the server's shapes (maps/server-api.md): the car
 * list (J5, J12), the car detail (J8), the brand and place files of the pickers (J6, J13, J15), the
 * version reply (J3). A list parser keeps the items before the first bad one and drops the rest.
 */
public class JsonUtilsTest extends AppTestBase {
	/**
	 * Shared by every test in this class; none of them sets it up or changes it between calls.
	 */
	private final JsonUtils json = new JsonUtils();

	/** The JSON is written with ' for readability. */
	private static String j(String s) {
		// Only the quote character is swapped, so a value may not contain a literal apostrophe:
		// {'id':'12'} becomes {"id":"12"}.
		return s.replace('\'', '"');
	}

	/**
	 * Reads the whole resource through the running Robolectric application's resources;
	 * try-with-resources closes the stream even when reading fails.
	 */
	private static String raw(int id) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			// Decoded as UTF-8 because the raw files hold Chinese names that the assertions
			// compare against.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** J5, J12: each key lands in its own field; a car missing a key ends the list there. */
	@Test
	public void carListMapsEachKeyAndStopsAtTheFirstBadCar() {
		// One complete car with all eleven keys the parser reads. The reply below lists car 12,
		// car 13, a car without price, then car 12 again.
		String car = "{'id':'12','distance_msg':'2.3公里','manager_name':'张三','shangpai':'2010年','manager_level':'1',"
				+ "'manager_mobile':'13800000000','title':'奥迪A4L','price':'8.5','lichen_msg':'6万公里','manager_id':'7',"
				+ "'image_url':'upload/c/12_1.jpg'}";
		// The key is removed together with its trailing comma, so the JSON stays valid and only
		// the missing key can stop the parser.
		String noPrice = car.replace("'price':'8.5',", "");
		ArrayList<BuyCar> cars = json.getBuyCarListData(j("{'car_list':[" + car + "," + car.replace("'12'", "'13'") + ","
				+ noPrice + "," + car + "]}"));
		// Two, not three: the fourth car is valid but comes after the bad third one, and the
		// parser has already stopped there.
		assertEquals(2, cars.size());
		BuyCar c = cars.get(0);
		// The fields are compared as one list in key order, so a value that lands in the wrong
		// getter shows up in the failure message.
		assertEquals(asList("12", "2.3公里", "张三", "2010年", "1", "13800000000", "奥迪A4L", "8.5", "6万公里", "7", "upload/c/12_1.jpg"),
				asList(c.getId(), c.getDistance(), c.getManager_name(), c.getShangpai(), c.getManager_level(),
						c.getManager_mobile(), c.getTitle(), c.getPrice(), c.getLichen(), c.getManager_id(), c.getImage_url()));
		// Replacing '12' with its quotes changes only the id, since no other value is exactly that
		// quoted text.
		assertEquals("13", cars.get(1).getId());
		// an empty reply (HttpHelper's failure) gives an empty list, not null
		assertTrue(json.getBuyCarListData("").isEmpty());
	}

	/** J8: every field and the photo list; a missing key leaves that field and all later ones unset. */
	@Test
	public void carDetailSetsFieldsInOrderUntilAMissingKey() {
		// The detail object holds every key the parser reads, plus image_list, an array of objects
		// that each carry img_url.
		String d = "{'car_detail':{'title':'奥迪A4L','price':'8.5','shangpai':'2010-05','city_name':'北京','creation_date':'2013-05-01',"
				+ "'fisrt_hand':'1','car_type':'2','lichen_msg':'6万公里','gearshift_mehtod':'0','color':'黑色','car_use_properties':'3',"
				+ "'emission_standard':'4','bao_xian_date':'2014-01-01','nian_jian_date':'2014-02-01','waiqian':'5','desc':'一手车',"
				+ "'manager_mobile':'13800000000','manager_name':'张三','owner_mobile':'13900000000','owner_name':'李四',"
				+ "'image_list':[{'img_url':'/upload/c/12_1.jpg'},{'img_url':'/upload/c/12_2.jpg'}]}}";
		CarResourcesInfo c = json.getCarResourcesInfo(j(d));
		assertEquals(asList("奥迪A4L", "8.5", "2010-05", "北京", "2013-05-01", "1", "2", "6万公里", "0", "黑色", "3", "4",
				"2014-01-01", "2014-02-01", "5", "一手车", "13800000000", "张三", "13900000000", "李四"),
				asList(c.getTitle(), c.getPrice(), c.getShangpai(), c.getManager_city_name(), c.getCreation_date(),
						c.getFisrt_hand(), c.getCar_type(), c.getLichen(), c.getGearshift_mehtod(), c.getColor(),
						c.getCar_use_properties(), c.getEmission_standard(), c.getBao_xian_date(), c.getNian_jian_date(),
						c.getWaiqian(), c.getDesc(), c.getManager_mobile(), c.getManager_name(), c.getOwner_mobile(),
						c.getOwner_name()));
		// The photos come back as a String array in reply order, taken from each item's img_url.
		assertArrayEquals(new String[] { "/upload/c/12_1.jpg", "/upload/c/12_2.jpg" }, c.getImage_list());

		// The color key is removed. Keys are read in a fixed order, so the fields before color
		// stay set, and color and everything after it, up to the photo list, stay null.
		CarResourcesInfo cut = json.getCarResourcesInfo(j(d.replace("'color':'黑色',", "")));
		// gearshift_mehtod is read just before color, so it is the last field that still holds a
		// value.
		assertEquals("0", cut.getGearshift_mehtod());
		assertNull(cut.getColor());
		assertNull(cut.getOwner_name());
		assertNull(cut.getImage_list());
	}

	/**
	 * J6, J13, J15: the app's own raw/app_brand and raw/init_app parse whole, each level in its
	 * place; a brand or province missing a key, however deep, ends the list there.
	 */
	@Test
	public void brandAndPlaceFilesParseWholeAndStopAtTheFirstBadItem() throws Exception {
		// The counts and positions checked below depend on the contents of the bundled brand file.
		ArrayList<BrandInfo> brands = json.getBrand(raw(R.raw.app_brand));
		assertEquals(6, brands.size());
		BrandInfo bmw = brands.get(1);
		assertEquals(asList("2", "宝马", "B"), asList(bmw.getBrandId(), bmw.getBrandName(), bmw.getLetter()));
		// Each key of a brand's series_list object becomes a Type named by that key, in file
		// order.
		Type group = bmw.getTypeList().get(0);
		assertEquals("华晨宝马", group.getListName());
		assertEquals(asList("202", "5系"), asList(group.getSeriesList().get(1).getSeries_id(), group.getSeriesList().get(1).getSeries_name()));
		assertEquals("宝马(进口)", bmw.getTypeList().get(1).getListName());
		assertEquals("日产", brands.get(5).getBrandName());
		// Brands use short keys: id, n for the name and l for the letter. The second copy renames
		// only a series key from n to name, two levels down, and that alone cuts the list to one
		// brand.
		String brand = "{'id':'1','n':'奥迪','l':'A','series_list':{'奥迪(进口)':[{'id':'104','n':'A8L'}]}}";
		assertEquals(1, json.getBrand(j("{'brand_list':[" + brand + "," + brand.replace("'n':'A8L'", "'name':'A8L'") + "," + brand + "]}")).size());

		// init_app nests three levels: provinces, their city_list, and each city's area_list.
		ArrayList<ProvinceInfo> places = json.getLocation(raw(R.raw.init_app));
		assertEquals(4, places.size());
		ProvinceInfo gd = places.get(2);
		assertEquals(asList("3", "广东"), asList(gd.getProvinceId(), gd.getProvinceName()));
		CityInfo dg = gd.getCityList().get(2);
		assertEquals(asList("303", "东莞市"), asList(dg.getCityId(), dg.getCityName()));
		AreaInfo area = dg.getAreaList().get(1);
		assertEquals(asList("30302", "南城区"), asList(area.getAreaId(), area.getAreaName()));
		assertEquals("浙江", places.get(3).getProvinceName());
		// The second province differs only by an area key renamed from n to name, three levels
		// down. The third province is valid but is never reached.
		String province = "{'id':'1','n':'北京','city_list':[{'id':'101','n':'北京市','area_list':[{'id':'10101','n':'东城区'}]}]}";
		assertEquals(1, json.getLocation(j("{'province_list':[" + province + ","
				+ province.replace("'n':'东城区'", "'name':'东城区'") + "," + province + "]}")).size());
	}

	/** J3: version and download URL; without the URL the version stays; a broken reply gives nulls, not null. */
	@Test
	public void versionReplyKeepsWhatParsedBeforeAMissingKey() {
		// With both keys present, the version goes to getVersion and the download URL to
		// getVersion_connect.
		NewVersion v = json.getVersionInfo(j("{'android_version':'1.2','android_download_url':'http://localhost:18080/download/app.apk'}"));
		assertEquals(asList("1.2", "http://localhost:18080/download/app.apk"), asList(v.getVersion(), v.getVersion_connect()));
		// The version is read before the URL, so a reply without the URL still keeps the version.
		NewVersion noUrl = json.getVersionInfo(j("{'android_version':'1.2'}"));
		assertEquals("1.2", noUrl.getVersion());
		assertNull(noUrl.getVersion_connect());
		// An empty string, which a failed request returns, still yields a NewVersion object with
		// both fields null.
		NewVersion none = json.getVersionInfo("");
		assertNull(none.getVersion());
		assertNull(none.getVersion_connect());
	}

	/** J31, J32: a reply that is neither a JSON object nor an array, such as an error page, gives null as a blank one does. */
	@Test
	public void mapListOfAReplyThatIsNoJsonIsNull() {
		// An HTML body is neither a JSON object nor an array, so the static helper returns null
		// instead of throwing.
		assertNull(JsonUtils.getDataFromJsonStr("<html><body>Server error</body></html>", "result"));
	}
}
