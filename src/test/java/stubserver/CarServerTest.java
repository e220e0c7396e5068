/*
 * Checks the backend over real HTTP: one CarServer on a free port serves the whole class, started
 * before all tests and stopped after them. Records published by one test stay for the others, so
 * each test queries cities, provinces and brands the others don't use and its counts hold in any
 * test order. post sends url-encoded forms and multipart sends form fields with an optional file;
 * both parse the JSON reply. read makes every request fail its test unless the status is 200.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the stub backend that the app's jobs rest on (J5-J7 list, J20/J33 login, J8/J15 photos). */
public class CarServerTest {
	private static CarServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the server take any free port, which port() then reports for base.
		server = CarServer.start(0);
		base = "http://localhost:" + server.port();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** J5-J7: the public list filters by location, brand, price, mileage and shelf state, and pages by 10. */
	@Test
	public void carListFiltersAndPages() throws IOException {
		// Twelve cars in city 301 get prices 5.0 to 16.0 and lichen 0 to 110000 in steps of 10000.
		// The one car in 302 (brand 5, price 30) also falls in the default province 3.
		for (int i = 0; i < 12; i++)
			publish(null, "brand_id", "4", "brand_series_id", "401", "city_id", "301", "area_id", "30101", "price", (5 + i) + ".0", "lichen", "" + (i * 10000));
		publish(null, "brand_id", "5", "brand_series_id", "501", "city_id", "302", "area_id", "30201", "price", "30.0");
		// The app sends empty or placeholder filters. The cars all have gearshift_method 1 and
		// car_type 1, so the 12 hits show that a bare area_id, 0 and "null" filter nothing.
		String q = "province_id=3&city_id=301&area_id&gearshift_method=0&car_type=null&pageIndex=";
		// Twelve hits page by 10: page 1 holds 10, page 2 holds 2 and page 3 is empty.
		assertEquals(10, cars(q + "1").size());
		assertEquals(2, cars(q + "2").size());
		assertEquals(0, cars(q + "3").size());
		assertEquals(13, cars("province_id=3&pageIndex=1").size() + cars("province_id=3&pageIndex=2").size());
		// brand_series_id 0 means any series of brand 5.
		assertEquals(1, cars("brand_id=5&brand_series_id=0").size());
		// Of the prices 5 to 8 only three count. Since the next query counts 15, 16 and 30 with
		// start_price 15, the start is inclusive and the end exclusive, giving 5, 6 and 7. A
		// "null" end means no upper bound.
		assertEquals(3, cars("city_id=301&start_price=5&end_price=8").size());
		assertEquals(3, cars("province_id=3&start_price=15&end_price=null").size());
		// Of the four values 50000 to 80000 three count, the same half-open range as for price.
		assertEquals(3, cars("city_id=301&start_lichen=50000.0&end_lichen=80000.0").size());
		Map<String, Object> car = cars("city_id=302").get(0);
		// No title field is sent, so the server composes the title from the catalogue ids. The
		// price sent as 30.0 comes back as "30".
		assertEquals("丰田卡罗拉 2013款 1.6L 手动GL", car.get("title"));
		assertEquals("30", car.get("price"));
		// open=0 takes the car off the shelf, so it drops out of the public list.
		post("/api/edit_car_up_down_url", "car_id=" + car.get("id") + "&open=0");
		assertEquals(0, cars("city_id=302").size());
	}

	/** J20/J33: a wrong password fails; a user logs in as type 1; an applicant becomes a broker (type 6) once approved. */
	@Test
	public void loginFailsThenSucceedsForUserAndBroker() throws IOException {
		// result_code "0" is success. The username is the percent-encoded UTF-8 name checked
		// below, and a second register with the same mobile gets "1".
		assertEquals("0", post("/api/register", "mobile=13500000001&pwd=secret&username=%E5%BC%A0%E4%B8%89&address=x&device_token").get("result_code"));
		assertEquals("1", post("/api/register", "mobile=13500000001&pwd=other").get("result_code"));
		Map<String, Object> bad = post("/api/login", "mobile=13500000001&pwd=wrong&device_token=");
		assertEquals("1", bad.get("result_code"));
		// A failed login has no user_detail, and neither a wrong password nor an unknown mobile
		// logs in.
		assertFalse(bad.containsKey("user_detail"));
		assertEquals("1", post("/api/login", "mobile=13599999999&pwd=secret").get("result_code"));
		assertEquals("1", detail(post("/api/login", "mobile=13500000001&pwd=secret&device_token=")).get("user_type"));
		assertEquals("张三", detail(post("/api/login", "mobile=13500000001&pwd=secret")).get("username"));

		Map<String, String> text = new LinkedHashMap<String, String>();
		text.put("mobile", "13500000002");
		text.put("pwd", "pw");
		text.put("user_type", "5");
		text.put("lat", "23.13");
		text.put("lng", "113.26");
		// An applicant registered with user_type 5 and an avatar stays type 5 until approve().
		// After that, login reports type 6, keeps the device_token sent with it and adds money.
		assertEquals("0", multipart("/api/register", text, "avatar", new byte[] { 1, 2, 3 }).get("result_code"));
		assertEquals("5", detail(post("/api/login", "mobile=13500000002&pwd=pw")).get("user_type"));
		assertTrue(server.approve("13500000002"));
		Map<String, Object> broker = detail(post("/api/login", "mobile=13500000002&pwd=pw&device_token=tok1"));
		assertEquals("6", broker.get("user_type"));
		assertEquals("tok1", broker.get("device_token"));
		assertTrue(broker.containsKey("money"));
	}

	/** J8/J15: a published photo comes back byte for byte at serviceLink + img_url, and the list's image_url is relative. */
	@Test
	public void storedPhotoIsServedBackByteForByte() throws IOException {
		byte[] photo = new byte[70000];
		// The fixed seed makes the 70000 bytes the same on every run.
		new java.util.Random(3).nextBytes(photo);
		publish(photo, "province_id", "2", "brand_id", "1", "brand_series_id", "103", "city_id", "201", "area_id", "20104", "price", "25.0", "desc", "一手车，车况好");
		Map<String, Object> row = cars("city_id=201").get(0);
		@SuppressWarnings("unchecked")
		Map<String, Object> d = (Map<String, Object>) post("/api/car_resources_url", "car_id=" + row.get("id")).get("car_detail");
		assertEquals("一手车，车况好", d.get("desc"));
		String img = (String) ((Map<?, ?>) ((List<?>) d.get("image_list")).get(0)).get("img_url");
		// img_url is the list's image_url with a leading slash, so appended to base it fetches the
		// stored photo.
		assertEquals("/" + row.get("image_url"), img);
		assertArrayEquals(photo, read((HttpURLConnection) new URL(base + img).openConnection()));
	}

	/**
	 * Asserts success first, so a failed login fails here and not later on a missing user_detail.
	 */
	private static Map<String, Object> detail(Map<String, Object> login) {
		assertEquals("0", login.get("result_code"));
		@SuppressWarnings("unchecked")
		Map<String, Object> d = (Map<String, Object>) login.get("user_detail");
		return d;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> cars(String query) throws IOException {
		// Every list query carries a fixed lat and lng, followed by the caller's filters.
		return (List<Map<String, Object>>) post("/api/index_car_list", "lat=23.1&lng=113.3&" + query).get("car_list");
	}

	/** Publishes a car with the app's form, overriding the given fields (photo optional). */
	private static void publish(byte[] photo, String... kv) throws IOException {
		Map<String, String> text = new LinkedHashMap<String, String>();
		String[] defaults = { "province_id", "3", "brand_config_id", "", "lat", "23.12", "lng", "113.32", "car_type", "1", "gearshift_method", "1",
				"shangpai_date", "2011-03-01", "first_hand", "1", "owner_name", "车主", "owner_mobile", "13600000000" };
		for (int i = 0; i < defaults.length; i += 2) text.put(defaults[i], defaults[i + 1]);
		for (int i = 0; i < kv.length; i += 2) text.put(kv[i], kv[i + 1]);
		text.put("brand_config_id", text.get("brand_series_id") + "01");
		text.put("output_volume", "1.6");
		assertEquals(Boolean.TRUE, multipart("/api/publish_vehicle_url", text, photo == null ? null : "pic1", photo).get("is_success"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(String path, String form) throws IOException {
		// form must already be url-encoded; it is sent as UTF-8 bytes and the reply is read
		// through read.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return (Map<String, Object>) Json.parse(new String(read(c), StandardCharsets.UTF_8));
	}

	/** A multipart body built the way HttpHelper.uploadManyFiles builds it. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> multipart(String path, Map<String, String> text, String fileName, byte[] file) throws IOException {
		// A random UUID boundary can't appear in the text fields. Each field is a text/plain part,
		// and the file part is named fileName with filename fileName plus ".jpg". The whole body
		// is built in memory before it is written, and it ends with the closing "--boundary--"
		// line.
		String boundary = java.util.UUID.randomUUID().toString();
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : text.entrySet())
			b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n"
					+ "Content-Transfer-Encoding: 8bit\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		if (file != null) {
			b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + fileName + ".jpg\"\r\n"
					+ "Content-Type: application/octet-stream; charset=UTF-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			b.write(file);
			b.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		b.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		try (OutputStream os = c.getOutputStream()) {
			b.writeTo(os);
		}
		return (Map<String, Object>) Json.parse(new String(read(c), StandardCharsets.UTF_8));
	}

	private static byte[] read(HttpURLConnection c) throws IOException {
		// getResponseCode sends the request if it hasn't gone yet, and any status but 200 fails
		// the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
