/*
 * Stand-in for the app's backend, which cannot be had. Written from what the app sends and reads
 * (see the client's JsonUtils and HttpHelper); plain Java 17 with com.sun.net.httpserver. It keeps
 * everything in memory (users, cars with their uploaded photos, purchase requests, notifications,
 * meeting notes, valuations, favorites, device tokens) and starts empty; the reference ids and
 * names come from the app's raw files (see Catalog).
 *
 * Paths: every URL string resource <name> is served at /api/<name>; the legacy family at
 * /openapi/...; uploaded photos at /upload/... (img_url in the car detail starts with "/", the
 * other image fields are relative to serviceLink); the update file at /download/app.apk. GET and
 * POST are accepted everywhere, and every reply is HTTP 200 JSON.
 *
 * Brokers: the app has no admin screen. A broker application (register with user_type 5) stays
 * type 5 until the operator approves it: approve(mobile) in Java, or /admin/approve?mobile=... over
 * HTTP. That makes it type 6, which the broker login requires. Published cars and purchase requests
 * go to the publishing broker itself, otherwise to the type-6 broker nearest to the sent position
 * (by the position the broker registered or last saved), who gets a notification; a car's owner
 * gets one when the broker records the car's deal.
 *
 * Pushes: each notification is also sent through the push server (PushServer, started with this one
 * on localhost:15222, or the port of the system property stubserver.push) to the devices of its user:
 * the device tokens the user registered or logged in with.
 *
 * Run: java stubserver.CarServer [port]   (default 18080, localhost only). The raw files are read
 * from src/main/res/raw under the working directory, or from the system property stubserver.raw.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CarServer {
	static final int PAGE_SIZE = 10;
	/** find_car_map shows brokers within this distance (km) of the map position. */
	static final double MAP_RADIUS_KM = 50;

	static class User {
		String id, mobile, pwd, username, address, type, avatar = "", token = "", money = "0", nick = "", shopName, shopTel, shopAddress;
		double lat, lng;
		int level = 1;
	}

	static class Car {
		String id, ownerId, managerId, province, city, area, brand, series, config, color, carType, gear, use, emission,
				shangpai, baoxian, nianjian, firstHand, waiqian, desc, ownerName, ownerMobile, ownerAddress, created,
				tradeName, tradeMobile, tradeAddress, tradeMoney, tradeDate;
		double price, lichen = -1, volume = -1, lat, lng;
		int open = 1, trade;
		boolean viewed;
		List<String> images = new ArrayList<String>();
	}

	/** A purchase request (求购). */
	static class Demand {
		String id, ownerId, managerId, province, city, area, brand, series, config, color, lichen, age, use, desc,
				ownerName, ownerMobile, ownerAddress, created;
		double price, lat, lng;
		int level;
		boolean viewed;
	}

	static class Note {
		String id, userId, content, created;
	}

	static class Notice {
		String id, userId, from, content, carId, created;
		boolean read;
	}

	static class Valuation {
		String id, userId, province, city, area, brand, series, shangpai, desc, mobile, created;
		double lichen;
	}

	static class Fav {
		String id, userId, carId;
	}

	static class News {
		String id, title, content, created;
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Catalog cat;
	private final Map<String, Function<Req, Object>> routes = new HashMap<String, Function<Req, Object>>();
	/** Served files by path: uploaded photos and avatars, and the update package. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<User> users = new ArrayList<User>();
	private final List<Car> cars = new ArrayList<Car>();
	private final List<Demand> demands = new ArrayList<Demand>();
	private final List<Note> notes = new ArrayList<Note>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Valuation> valuations = new ArrayList<Valuation>();
	private final List<Fav> favs = new ArrayList<Fav>();
	private final List<News> news = new ArrayList<News>();
	/** Issued device tokens (add_user_device_url) and soft tokens (addUserDevice.json) to the bound user id, "" if none. */
	private final Map<String, String> devices = new HashMap<String, String>();
	/** The device tokens add_user_device_url issued: the push server's accounts. */
	private final Set<String> pushAccounts = new HashSet<String>();
	public PushServer push;
	private long seq;
	/** The text parts of the last request on each path, as received. */
	public final Map<String, Map<String, List<String>>> received = Collections.synchronizedMap(new HashMap<String, Map<String, List<String>>>());
	/** The version version_url announces; the app offers an update when its own versionName is older (compared part by part). */
	public volatile String version = System.getProperty("stubserver.version", "1.0");

	public static void main(String[] args) throws IOException {
		CarServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("CarServer on http://localhost:" + s.port() + ", push server on localhost:" + Integer.getInteger("stubserver.push", 15222));
	}

	public static CarServer start(int port) throws IOException {
		CarServer s = new CarServer(port);
		s.http.start();
		s.push = new PushServer(Integer.getInteger("stubserver.push", 15222), s::isPushAccount);
		return s;
	}

	public void stop() {
		http.stop(0);
		push.stop();
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private CarServer(int port) throws IOException {
		cat = new Catalog(new File(System.getProperty("stubserver.raw", "src/main/res/raw")));
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(apk)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(version.getBytes(StandardCharsets.UTF_8));
		}
		files.put("/download/app.apk", apk.toByteArray());
		api("register", this::register);
		api("login", this::login);
		api("edit_user_info_url", r -> editUser(r, false));
		api("edit_user_url", r -> editUser(r, true));
		api("add_user_device_url", r -> {
			String t = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			devices.put(t, "");
			pushAccounts.add(t);
			return Json.obj("result_code", 0, "device_token", t);
		});
		api("version_url", r -> Json.obj("android_version", version, "android_download_url", "http://localhost:" + port() + "/download/app.apk"));
		api("brand_series", r -> Json.obj("brand_config_list", cat.configs.getOrDefault(r.p("brand_series_id"), Collections.emptyMap())));
		api("publish_vehicle_url", this::publish);
		api("publish_url", this::publishLegacy);
		api("edit_my_publish_url", r -> {
			Car c = car(r.p("car_id"));
			if (c == null || c.ownerId == null || !c.ownerId.equals(r.p("owner_id"))) return Json.obj("is_success", false);
			fill(c, r);
			return Json.obj("is_success", true);
		});
		api("index_car_list", this::indexList);
		api("get_manager_car_list", this::managerList);
		api("edit_car_up_down_url", r -> {
			Car c = car(r.p("car_id"));
			String open = r.p("open");
			if (c == null || !("0".equals(open) || "1".equals(open))) return Json.obj("result_code", "1");
			c.open = Integer.parseInt(open);
			return Json.obj("result_code", "0");
		});
		api("car_resources_url", this::detail);
		api("edit_car_trade_url", r -> {
			Car c = car(r.p("car_id"));
			if (c == null) return Json.obj("result_code", "1");
			c.tradeName = r.p("trade_name");
			c.tradeMobile = r.p("trade_mobile");
			c.tradeAddress = r.p("trade_address");
			c.tradeMoney = r.p("trade_money");
			c.tradeDate = LocalDate.now().toString();
			c.trade = 1;
			if (c.ownerId != null && !c.ownerId.equals(c.managerId)) notify(c.ownerId, "您发布的车辆已成交：" + title(c), c.id);
			return Json.obj("result_code", "0");
		});
		api("get_car_trade_list_url", this::tradeList);
		api("find_car_map", this::map);
		api("publish_car_require_url", this::publishDemand);
		api("get_car_require_list_url", this::demandList);
		api("get_car_require_detail_url", r -> {
			Demand d = find(demands, r.p("car_require_id"), x -> x.id);
			if (d != null && "1".equals(r.p("have_view"))) d.viewed = true;
			return Json.obj("is_success", d != null);
		});
		api("latest_publish_url", this::latestList);
		api("get_notification_list_url", this::noticeList);
		api("get_notification_detail_url", r -> {
			Notice n = find(notices, r.p("noti_id"), x -> x.id);
			if (n != null && "1".equals(r.p("have_view"))) n.read = true;
			return Json.obj("is_success", n != null);
		});
		api("get_my_publish_list_url", this::myPublishList);
		api("eveluate_vehicle_url", this::evaluate);
		api("get_car_evaluation_list_url", this::evaluate);
		api("my_evaluation_list_url", this::evaluationList);
		api("get_news_list_url", r -> {
			List<Object> out = new ArrayList<Object>();
			for (News n : reversed(news))
				out.add(Json.obj("id", Long.valueOf(n.id), "title", n.title, "content", n.content, "creation_date", n.created, "pic", ""));
			return Json.obj("news_list", out);
		});
		api("publish_note_url", r -> {
			if (r.p("user_id") == null || r.p("content") == null) return Json.obj("is_success", false);
			Note n = new Note();
			n.id = nextId();
			n.userId = r.p("user_id");
			n.content = r.p("content");
			n.created = now();
			notes.add(n);
			return Json.obj("is_success", true);
		});
		api("edit_note_url", r -> {
			Note n = find(notes, r.p("note_id"), x -> x.id);
			if (n == null || !n.userId.equals(r.p("user_id")) || r.p("content") == null) return Json.obj("is_success", false);
			n.content = r.p("content");
			return Json.obj("is_success", true);
		});
		api("get_note_list_by_owner_url", r -> {
			String uid = r.p("user_id") != null ? r.p("user_id") : r.p("owner_id");
			List<Note> l = new ArrayList<Note>();
			for (Note n : reversed(notes)) if (n.userId.equals(uid)) l.add(n);
			List<Object> out = new ArrayList<Object>();
			for (Note n : r.p("pageIndex") == null ? l : page(l, r, PAGE_SIZE))
				out.add(Json.obj("id", Long.valueOf(n.id), "creation_date", n.created, "content", n.content));
			return Json.obj("note_list", out);
		});
		api("del_note_url", r -> {
			String uid = r.p("user_id");
			List<String> ids = Arrays.asList(String.valueOf(r.p("note_id")).split(","));
			boolean removed = notes.removeIf(n -> ids.contains(n.id) && (uid == null || uid.equals(n.userId)));
			return Json.obj("is_success", removed);
		});
		legacy();
		routes.put("/admin/approve", r -> Json.obj("result_code", approve(r.p("mobile")) ? "0" : "1"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	private void api(String name, Function<Req, Object> f) {
		routes.put("/api/" + name, f);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			URI u = ex.getRequestURI();
			String path = u.getRawPath();
			Req r = new Req(u.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			synchronized (this) {
				Function<Req, Object> f = routes.get(path);
				received.put(path, new HashMap<String, List<String>>(r.params));
				if (f != null) {
					out = Json.write(f.apply(r)).getBytes(StandardCharsets.UTF_8);
				} else if (files.containsKey(path)) {
					out = files.get(path);
					type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
				} else {
					code = 404;
					out = Json.write(Json.obj("msg", "not found: " + path)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = Json.write(Json.obj("msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---------------------------------------------------------------- operator methods

	/** Turns a broker applicant (type 5) into a broker (type 6). Returns false if there is no such applicant. */
	public synchronized boolean approve(String mobile) {
		User u = userByMobile(mobile);
		if (u == null || !"5".equals(u.type)) return false;
		u.type = "6";
		notify(u.id, "您的经纪人申请已通过审核", null);
		return true;
	}

	/** Sets a user's deposit balance (money in user_detail); the app has no screen that pays one in. */
	public synchronized boolean deposit(String mobile, String money) {
		User u = userByMobile(mobile);
		if (u == null) return false;
		u.money = money;
		return true;
	}

	/** Adds a news item (get_news_list_url); the app has no screen that writes news. */
	public synchronized void addNews(String title, String content) {
		News n = new News();
		n.id = nextId();
		n.title = title;
		n.content = content;
		n.created = now();
		news.add(n);
	}

	/** Adds a favorite, as addCollection.htm does for the car detail screen. */
	public synchronized void addFavorite(String userId, String carId) {
		Fav f = new Fav();
		f.id = nextId();
		f.userId = userId;
		f.carId = carId;
		favs.add(f);
	}

	// ---------------------------------------------------------------- users

	private Object register(Req r) {
		String mobile = r.p("mobile");
		if (mobile == null || r.p("pwd") == null) return Json.obj("msg", "手机号和密码不能为空", "result_code", "1");
		if (userByMobile(mobile) != null) return Json.obj("msg", "该手机号已注册", "result_code", "1");
		User u = new User();
		u.id = nextId();
		u.mobile = mobile;
		u.pwd = r.p("pwd");
		u.username = s(r.p("username"));
		u.address = s(r.p("address"));
		u.type = "5".equals(r.p("user_type")) ? "5" : "1";
		u.lat = r.num("lat", 0);
		u.lng = r.num("lng", 0);
		bind(u, r.p("device_token"));
		if (r.files.containsKey("avatar")) u.avatar = store("/upload/u/" + u.id + "_" + nextId() + ".jpg", r.files.get("avatar"));
		users.add(u);
		return Json.obj("msg", "5".equals(u.type) ? "申请已提交，请等待审核" : "注册成功", "result_code", "0");
	}

	private Object login(Req r) {
		User u = userByMobile(r.p("mobile"));
		if (u == null || !u.pwd.equals(r.p("pwd"))) return Json.obj("msg", "手机号或密码错误", "result_code", "1");
		bind(u, r.p("device_token"));
		return Json.obj("msg", "登录成功", "result_code", "0", "user_detail", userDetail(u));
	}

	private void bind(User u, String token) {
		if (token == null) return;
		u.token = token;
		devices.put(token, u.id);
	}

	private Map<String, Object> userDetail(User u) {
		return Json.obj("user_id", u.id, "mobile", u.mobile, "address", u.address, "username", u.username,
				"user_type", u.type, "device_token", u.token, "money", u.money);
	}

	/** edit_user_info_url (profile, position, optional password) and edit_user_url (broker; echoes user_detail). */
	private Object editUser(Req r, boolean echo) {
		User u = user(r.p("user_id"));
		if (u == null) return Json.obj("msg", "用户不存在", "result_code", "1");
		User other = userByMobile(r.p("mobile"));
		Map<String, Object> res;
		if (other != null && other != u) {
			res = Json.obj("msg", "该手机号已被使用", "result_code", "1");
		} else {
			if (r.p("mobile") != null) u.mobile = r.p("mobile");
			if (r.p("username") != null) u.username = r.p("username");
			if (r.p("address") != null) u.address = r.p("address");
			if (r.p("pwd") != null) u.pwd = r.p("pwd");
			u.lat = r.num("lat", u.lat);
			u.lng = r.num("lng", u.lng);
			res = Json.obj("msg", "修改成功", "result_code", "0");
		}
		if (echo) res.put("user_detail", userDetail(u));
		return res;
	}

	// ---------------------------------------------------------------- cars

	private Object publish(Req r) {
		Car c = new Car();
		c.id = nextId();
		c.ownerId = r.p("owner_id");
		c.created = now();
		fill(c, r);
		User owner = user(c.ownerId);
		c.managerId = owner != null && "6".equals(owner.type) ? owner.id : nearestBroker(c.lat, c.lng);
		cars.add(c);
		if (c.managerId != null && !c.managerId.equals(c.ownerId)) notify(c.managerId, "新车源：" + title(c), c.id);
		return Json.obj("is_success", true);
	}

	/**
	 * publish_url, the broker's older entry form: its own part names and four named photos go to
	 * publish. Without a city it sends its position in millionths of a degree.
	 */
	private Object publishLegacy(Req r) {
		String[][] names = {{"userId", "owner_id"}, {"seriesId", "brand_series_id"}, {"cityId", "city_id"}, {"ownerName", "owner_name"},
				{"ownerTel", "owner_mobile"}, {"bianSuXiang", "gearshift_method"}, {"firstBrandDate", "shangpai_date"}, {"jiaoqiangDate", "baoxian_date"},
				{"nianshenDate", "nianjian_date"}};
		for (String[] n : names) if (r.params.containsKey(n[0])) r.params.put(n[1], r.params.get(n[0]));
		r.params.put("brand_id", Arrays.asList(cat.name("series-brand", r.p("brand_series_id"))));
		for (String k : new String[] {"lat", "lng"}) if (r.p(k) != null) r.params.put(k, Arrays.asList("" + r.num(k, 0) / 1e6));
		String[] pics = {"c_font", "c_right45", "c_eng", "c_left"};
		for (int k = 0; k < pics.length; k++) if (r.files.containsKey(pics[k])) r.files.put("pic" + (k + 1), r.files.get(pics[k]));
		publish(r);
		return Json.obj("result", "0");
	}

	/** Sets a car from the publish or edit form. A part that isn't sent keeps its old value, and so do the photos. */
	private void fill(Car c, Req r) {
		c.province = r.id("province_id", c.province);
		c.city = r.id("city_id", c.city);
		c.area = r.id("area_id", c.area);
		c.brand = r.id("brand_id", c.brand);
		c.series = r.id("brand_series_id", c.series);
		c.config = r.id("brand_config_id", c.config);
		c.price = r.num("price", c.price);
		c.lat = r.num("lat", c.lat);
		c.lng = r.num("lng", c.lng);
		c.color = r.p("color", c.color);
		c.lichen = r.num("lichen", c.lichen);
		c.carType = r.p("car_type", c.carType);
		c.gear = r.p("gearshift_method", c.gear);
		c.use = r.p("car_use_properties", c.use);
		c.emission = r.p("emission_standard", c.emission);
		c.shangpai = r.p("shangpai_date", c.shangpai);
		c.baoxian = r.p("baoxian_date", c.baoxian);
		c.nianjian = r.p("nianjian_date", c.nianjian);
		c.firstHand = r.p("first_hand", c.firstHand);
		c.waiqian = r.p("waiqian", c.waiqian);
		c.desc = r.p("desc", c.desc);
		c.ownerName = r.p("owner_name", c.ownerName);
		c.ownerMobile = r.p("owner_mobile", c.ownerMobile);
		c.ownerAddress = r.p("owner_address", c.ownerAddress);
		c.volume = r.num("output_volume", c.volume);
		List<String> imgs = new ArrayList<String>();
		for (int k = 1; k <= 6; k++)
			if (r.files.containsKey("pic" + k)) imgs.add(store("/upload/c/" + c.id + "_" + nextId() + ".jpg", r.files.get("pic" + k)));
		if (!imgs.isEmpty()) {
			for (String old : c.images) files.remove(old);
			c.images = imgs;
		}
	}

	/** The filters shared by the car lists and the map; unset, "0" and "null" mean any. */
	private boolean match(Car c, Req r) {
		return eq(r.id("province_id"), c.province) && eq(r.id("city_id"), c.city) && eq(r.id("area_id"), c.area)
				&& eq(r.id("brand_id"), c.brand) && eq(r.id("brand_series_id"), c.series)
				&& eq(r.id("car_type"), c.carType) && eq(r.id("gearshift_method"), c.gear)
				&& in(c.price > 0 ? c.price : -1, r, "start_price", "end_price")
				&& in(c.lichen, r, "start_lichen", "end_lichen")
				&& in(c.volume, r, "start_output_volume", "end_output_volume")
				&& in(age(c.shangpai), r, "ageStart", "ageEnd");
	}

	private static boolean eq(String want, String have) {
		return want == null || want.equals(have);
	}

	/** From (inclusive) and to (exclusive); an unknown value (negative, or a negotiable price) fails any set bound. */
	private static boolean in(double v, Req r, String from, String to) {
		double a = r.num(from, Double.NaN), b = r.num(to, Double.NaN);
		if (Double.isNaN(a) && Double.isNaN(b)) return true;
		return v >= 0 && (Double.isNaN(a) || v >= a) && (Double.isNaN(b) || v < b);
	}

	/** Public list: on the shelf and not traded, nearest first when a position is sent, else newest first. */
	private Object indexList(Req r) {
		double lat = r.num("lat", 0), lng = r.num("lng", 0);
		List<Car> l = new ArrayList<Car>();
		for (Car c : reversed(cars)) if (c.open == 1 && c.trade == 0 && match(c, r)) l.add(c);
		if (lat != 0 || lng != 0) l.sort(Comparator.comparingDouble(c -> dist(lat, lng, c.lat, c.lng)));
		List<Object> out = new ArrayList<Object>();
		for (Car c : page(l, r, PAGE_SIZE)) {
			User m = user(c.managerId);
			out.add(Json.obj("id", c.id, "distance_msg", distMsg(lat, lng, c.lat, c.lng), "manager_name", m == null ? "" : m.username,
					"shangpai", year(c.shangpai), "manager_level", m == null ? "0" : "" + m.level, "manager_mobile", m == null ? "" : m.mobile,
					"title", title(c), "price", fmt(c.price), "lichen_msg", lichenMsg(c), "manager_id", s(c.managerId), "image_url", image(c)));
		}
		return Json.obj("car_list", out);
	}

	/** A broker's inventory: open -1 or unset means any, and so does trade_status. */
	private Object managerList(Req r) {
		String mid = r.p("manager_id"), open = r.p("open");
		String ts = r.p("trade_status");
		List<Car> l = new ArrayList<Car>();
		for (Car c : reversed(cars))
			if (c.managerId != null && c.managerId.equals(mid) && (open == null || open.equals("-1") || open.equals("" + c.open))
					&& (ts == null || ts.equals("-1") || ts.equals("" + c.trade)) && match(c, r)) l.add(c);
		List<Object> out = new ArrayList<Object>();
		for (Car c : page(l, r, PAGE_SIZE))
			out.add(Json.obj("id", c.id, "creation_date", c.created, "shangpai", year(c.shangpai), "title", title(c), "price", fmt(c.price),
					"fresh", c.viewed ? "0" : "1", "lichen_msg", lichenMsg(c), "image_url", image(c)));
		User m = user(mid);
		return Json.obj("manager_name", m == null ? "" : m.username, "manager_mobile", m == null ? "" : m.mobile,
				"distance_msg", m == null ? "" : distMsg(r.num("lat", 0), r.num("lng", 0), m.lat, m.lng), "car_list", out);
	}

	private Object detail(Req r) {
		Car c = car(r.p("car_id"));
		if (c == null) return Json.obj("msg", "车源不存在", "result_code", "1");
		if ("1".equals(r.p("have_view"))) c.viewed = true;
		User m = user(c.managerId);
		List<Object> imgs = new ArrayList<Object>();
		for (String i : c.images) imgs.add(Json.obj("img_url", i));
		return Json.obj("car_detail", Json.obj("title", title(c), "price", fmt(c.price), "shangpai", s(c.shangpai),
				"city_name", cat.name("city", c.city), "creation_date", c.created, "fisrt_hand", s(c.firstHand), "car_type", s(c.carType),
				"lichen_msg", lichenMsg(c), "gearshift_mehtod", s(c.gear), "color", s(c.color),
				"car_use_properties", c.use == null ? "0" : c.use, "emission_standard", s(c.emission), "bao_xian_date", s(c.baoxian),
				"nian_jian_date", s(c.nianjian), "waiqian", s(c.waiqian), "desc", s(c.desc),
				"manager_mobile", m == null ? null : m.mobile, "manager_name", m == null ? null : m.username,
				"owner_mobile", c.ownerMobile, "owner_name", c.ownerName, "image_list", imgs));
	}

	/** A broker's deals, all at once, optionally of one trade_date; lichen here is in 万公里. */
	private Object tradeList(Req r) {
		String mid = r.p("manager_id"), date = r.p("trade_date");
		List<Object> out = new ArrayList<Object>();
		for (Car c : reversed(cars)) {
			if (c.trade != 1 || c.managerId == null || !c.managerId.equals(mid) || !eq(date, c.tradeDate)) continue;
			User m = user(c.managerId);
			out.add(Json.obj("title", title(c), "shangpai", year(c.shangpai), "trade_mobile", s(c.tradeMobile), "id", c.id,
					"trade_address", s(c.tradeAddress), "trade_date", c.tradeDate, "manager_name", m == null ? "" : m.username,
					"manager_mobile", m == null ? "" : m.mobile, "price", fmt(c.price), "trade_money", s(c.tradeMoney),
					"lichen", c.lichen < 0 ? "-1" : fmt(c.lichen / 10000), "trade_name", s(c.tradeName), "manager_id", c.managerId,
					"image_url", image(c)));
		}
		return Json.obj("car_list", out);
	}

	/** Brokers near the map position with their count of matching cars on the shelf. */
	private Object map(Req r) {
		double lat = r.num("lat", 0), lng = r.num("lng", 0);
		List<Object> out = new ArrayList<Object>();
		for (User u : users) {
			if (!"6".equals(u.type) || (lat != 0 || lng != 0) && dist(lat, lng, u.lat, u.lng) > MAP_RADIUS_KM) continue;
			int n = 0;
			for (Car c : cars) if (u.id.equals(c.managerId) && c.open == 1 && c.trade == 0 && match(c, r)) n++;
			if (n > 0) out.add(Json.obj("user_id", u.id, "car_count", "" + n, "lat", "" + u.lat, "lng", "" + u.lng));
		}
		return Json.obj("user_car_list", out);
	}

	/** Cars assigned to the broker, newest first; total_count is the number not yet viewed. */
	private Object latestList(Req r) {
		String mid = r.p("manager_id");
		List<Car> l = new ArrayList<Car>();
		int unseen = 0;
		for (Car c : reversed(cars)) {
			if (c.managerId == null || !c.managerId.equals(mid)) continue;
			l.add(c);
			if (!c.viewed) unseen++;
		}
		List<Object> out = new ArrayList<Object>();
		for (Car c : page(l, r, PAGE_SIZE))
			out.add(Json.obj("id", Long.valueOf(c.id), "brand_name", cat.name("brand", c.brand), "brand_series_name", cat.name("series", c.series),
					"lichen", (int) Math.max(c.lichen, 0), "creation_date", c.created, "price", c.price, "image_url", image(c)));
		return Json.obj("total_count", unseen, "car_list", out);
	}

	private Object myPublishList(Req r) {
		String uid = r.p("user_id");
		List<Car> l = new ArrayList<Car>();
		for (Car c : reversed(cars)) if (c.ownerId != null && c.ownerId.equals(uid)) l.add(c);
		List<Object> out = new ArrayList<Object>();
		for (Car c : page(l, r, PAGE_SIZE)) {
			User m = user(c.managerId);
			out.add(Json.obj("manager_city_name", cat.name("city", c.city), "manager_level", m == null ? 0 : m.level,
					"manager_id", m == null ? 0 : Integer.parseInt(m.id), "manager_city_id", s(c.city), "shangpai", year(c.shangpai),
					"brand_name", cat.name("brand", c.brand), "lichen", (int) Math.max(c.lichen, 0), "id", Long.valueOf(c.id),
					"creation_date", c.created, "title", title(c), "price", c.price, "brand_series_name", cat.name("series", c.series),
					"fresh", c.viewed ? 0 : 1, "image_url", image(c), "manager_name", m == null ? "" : m.username,
					"manager_mobile", m == null ? "" : m.mobile));
		}
		return Json.obj("car_list", out);
	}

	// ---------------------------------------------------------------- purchase requests, notifications, valuations

	private Object publishDemand(Req r) {
		Demand d = new Demand();
		d.id = nextId();
		d.ownerId = r.p("owner_id");
		d.province = r.id("province_id");
		d.city = r.id("city_id");
		d.area = r.id("area_id");
		d.brand = r.id("brand_id");
		d.series = r.id("brand_series_id");
		d.config = r.id("brand_config_id");
		d.price = r.num("price", 0);
		d.lat = r.num("lat", 0);
		d.lng = r.num("lng", 0);
		d.color = r.p("color");
		d.lichen = r.p("lichen");
		d.level = (int) r.num("car_new_level", 0);
		d.age = r.p("age");
		d.use = r.p("car_use_properties");
		d.desc = r.p("desc");
		d.ownerName = r.p("owner_name");
		d.ownerMobile = r.p("owner_mobile");
		d.ownerAddress = r.p("owner_address");
		d.created = now();
		User owner = user(d.ownerId);
		d.managerId = owner != null && "6".equals(owner.type) ? owner.id : nearestBroker(d.lat, d.lng);
		demands.add(d);
		if (d.managerId != null && !d.managerId.equals(d.ownerId))
			notify(d.managerId, "新求购：" + cat.name("brand", d.brand) + cat.name("series", d.series) + "，" + s(d.ownerName) + " " + s(d.ownerMobile), null);
		return Json.obj("is_success", true);
	}

	/** Requests assigned to the broker, newest first; total_count is the number not yet viewed. */
	private Object demandList(Req r) {
		String mid = r.p("manager_id");
		List<Demand> l = new ArrayList<Demand>();
		int unseen = 0;
		for (Demand d : reversed(demands)) {
			if (d.managerId == null || !d.managerId.equals(mid)) continue;
			l.add(d);
			if (!d.viewed) unseen++;
		}
		List<Object> out = new ArrayList<Object>();
		for (Demand d : page(l, r, PAGE_SIZE)) {
			User m = user(d.managerId);
			out.add(Json.obj("id", Long.valueOf(d.id), "lat", d.lat, "lng", d.lng, "car_new_level", d.level, "creation_date", d.created,
					"manager_name", m == null ? "" : m.username, "owner_address", s(d.ownerAddress), "color", s(d.color),
					"owner_name", s(d.ownerName), "manager_level", m == null ? "0" : "" + m.level, "year", s(d.age),
					"manager_mobile", m == null ? "" : m.mobile, "owner_mobile", s(d.ownerMobile), "price", (int) d.price,
					"fresh", d.viewed ? 0 : 1, "lichen", s(d.lichen), "manager_id", s(d.managerId), "desc", s(d.desc),
					"brand_name", cat.name("brand", d.brand), "brand_series_name", cat.name("series", d.series)));
		}
		return Json.obj("total_count", unseen, "car_require_list", out);
	}

	/** A user's notifications, newest first; total_count is the number unread. */
	private Object noticeList(Req r) {
		List<Notice> l = notices(r.p("user_id"));
		int unread = 0;
		for (Notice n : l) if (!n.read) unread++;
		List<Object> out = new ArrayList<Object>();
		for (Notice n : page(l, r, PAGE_SIZE)) out.add(Json.obj("id", Long.valueOf(n.id), "from_username", n.from, "content", n.content));
		return Json.obj("total_count", unread, "notification_list", out);
	}

	private List<Notice> notices(String uid) {
		List<Notice> l = new ArrayList<Notice>();
		for (Notice n : reversed(notices)) if (n.userId.equals(uid)) l.add(n);
		return l;
	}

	private void notify(String userId, String content, String carId) {
		Notice n = new Notice();
		n.id = nextId();
		n.userId = userId;
		n.from = "系统";
		n.content = content;
		n.carId = carId;
		n.created = now();
		notices.add(n);
		List<String> tokens = new ArrayList<String>();
		for (Map.Entry<String, String> e : devices.entrySet()) if (e.getValue().equals(userId)) tokens.add(e.getKey());
		push.send(tokens, content);
	}

	private synchronized boolean isPushAccount(String token) {
		return pushAccounts.contains(token);
	}

	/** The user id a device token is bound to, "" if none, null if the token is unknown. */
	public synchronized String deviceUser(String token) {
		return devices.get(token);
	}

	/** eveluate_vehicle_url and its quick variant get_car_evaluation_list_url. */
	private Object evaluate(Req r) {
		Valuation v = new Valuation();
		v.id = nextId();
		v.userId = r.p("owner_manager_id");
		v.province = r.id("province_id");
		v.city = r.id("city_id");
		v.area = r.id("area_id");
		v.brand = r.id("brand_id");
		v.series = r.id("brand_series_id");
		v.lichen = r.num("lichen", 0);
		v.shangpai = r.p("shangpai_date");
		v.desc = r.p("desc");
		v.mobile = r.p("owner_mobile");
		v.created = now();
		valuations.add(v);
		return Json.obj("is_success", true);
	}

	/** A user's valuations. The price (万元) is the mean asking price of the stored cars of the same series, 0 when there are none. */
	private Object evaluationList(Req r) {
		String uid = r.p("user_id");
		List<Valuation> l = new ArrayList<Valuation>();
		for (Valuation v : reversed(valuations)) if (v.userId != null && v.userId.equals(uid)) l.add(v);
		List<Object> out = new ArrayList<Object>();
		for (Valuation v : page(l, r, PAGE_SIZE)) {
			double sum = 0;
			int n = 0;
			for (Car c : cars) if (c.price > 0 && c.series != null && c.series.equals(v.series)) {
				sum += c.price;
				n++;
			}
			out.add(Json.obj("id", Long.valueOf(v.id), "creation_date", v.created, "desc", s(v.desc), "price", n == 0 ? 0 : (int) (sum / n),
					"brand_series_name", cat.name("series", v.series), "owner_mobile", s(v.mobile), "brand_name", cat.name("brand", v.brand),
					"lichen", (int) v.lichen));
		}
		return Json.obj("car_evaluation_list", out);
	}

	// ---------------------------------------------------------------- legacy /openapi family (camelCase names)

	private void legacy() {
		routes.put("/openapi/addUserDevice.json", r -> {
			String t = r.p("deviceToken");
			if (t != null) devices.put(t, s(r.p("userId")));
			return Json.obj("isSuccess", t != null);
		});
		routes.put("/openapi/changePwd.json", r -> {
			User u = user(r.p("uid"));
			if (u == null) return Json.obj("msg", "用户不存在");
			if (!u.pwd.equals(r.p("oldPwd"))) return Json.obj("msg", "原密码错误");
			if (r.p("pwd") == null) return Json.obj("msg", "新密码不能为空");
			u.pwd = r.p("pwd");
			return Json.obj("msg", "ok");
		});
		routes.put("/openapi/getNotificationByUserId.json", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Notice n : page(notices(r.p("userId")), r, (int) r.num("pageSize", 20))) {
				Car c = car(n.carId);
				out.add(Json.obj("title", n.from, "content", n.content, "price", c == null ? "" : fmt(c.price), "carInfoId", s(n.carId)));
			}
			return Json.obj("isSuccess", "true", "notification_list", out);
		});
		routes.put("/openapi/getCollectionByUserId.htm", r -> {
			List<Fav> l = new ArrayList<Fav>();
			for (Fav f : reversed(favs)) if (f.userId.equals(r.p("userId")) && car(f.carId) != null) l.add(f);
			List<Object> out = new ArrayList<Object>();
			for (Fav f : page(l, r, (int) r.num("pageSize", 20))) {
				Map<String, Object> row = legacyRow(car(f.carId));
				row.put("collectionId", f.id);
				row.put("carInfoId", f.carId);
				out.add(row);
			}
			return Json.obj("result", out);
		});
		routes.put("/openapi/addCollection.htm", r -> {
			String uid = r.p("userId"), carId = r.p("carInfo");
			if (user(uid) == null || car(carId) == null) return Json.obj("result", "1");
			for (Fav f : favs) if (f.userId.equals(uid) && f.carId.equals(carId)) return Json.obj("result", "104");
			addFavorite(uid, carId);
			return Json.obj("result", "0");
		});
		routes.put("/openapi/delCollectionById.htm", r -> {
			List<String> ids = Arrays.asList(String.valueOf(r.p("conllectionId")).split(","));
			return Json.obj("result", favs.removeIf(f -> ids.contains(f.id)) ? "0" : "-1");
		});
		routes.put("/openapi/shop.json", r -> {
			User u = user(r.p("userId"));
			if (u == null) return Json.obj("result", "-1");
			Map<String, Object> shop = shop(u);
			shop.put("car_list", saleCars(u, 1));
			return Json.obj("shop", shop);
		});
		routes.put("/openapi/editCarDetail.htm", r -> {
			User u = user(r.p("shopId"));
			if (u == null) return Json.obj("result", "-1");
			u.shopName = r.p("shopName");
			u.shopTel = r.p("shopTel");
			u.shopAddress = r.p("address");
			return Json.obj("result", "0");
		});
		routes.put("/openapi/getShopInfoByUserId.htm", r -> {
			User u = user(r.p("userId"));
			return u == null ? Json.obj("result", "-1") : Json.obj("result", shop(u));
		});
		routes.put("/openapi/getCarInfoBySaleState.htm", r -> {
			User u = user(r.p("userId"));
			return Json.obj("result", u == null ? new ArrayList<Object>() : page(saleCars(u, (int) r.num("turnOn", 1)), r, (int) r.num("pageSize", 20)));
		});
		routes.put("/openapi/findUserInfoById.htm", r -> {
			User u = user(r.p("userId"));
			if (u == null) return Json.obj("result", "-1");
			return Json.obj("result", Json.obj("email", "", "tel", u.mobile, "address", u.address, "userType", "6".equals(u.type) ? "2" : "1",
					"nick", u.nick.isEmpty() ? u.username : u.nick, "coin", "0", "avatar", u.avatar.isEmpty() ? "" : u.avatar.substring(1)));
		});
		routes.put("/openapi/editUser.htm", r -> {
			User u = user(r.p("userId"));
			if (u == null) return Json.obj("result", "-1");
			if (r.p("address") != null) u.address = r.p("address");
			if (r.p("nick") != null) u.nick = r.p("nick");
			if (r.p("tel") != null) u.mobile = r.p("tel");
			if (r.files.containsKey("avatar")) {
				files.remove(u.avatar);
				u.avatar = store("/upload/u/" + u.id + "_" + nextId() + ".jpg", r.files.get("avatar"));
			}
			return Json.obj("result", "0");
		});
	}

	private Map<String, Object> shop(User u) {
		return Json.obj("id", u.id, "name", u.shopName != null ? u.shopName : u.username, "tel", u.shopTel != null ? u.shopTel : u.mobile,
				"address", u.shopAddress != null ? u.shopAddress : u.address);
	}

	/** The broker's untraded cars with the given shelf state, as legacy rows. */
	private List<Object> saleCars(User u, int open) {
		List<Object> l = new ArrayList<Object>();
		for (Car c : reversed(cars)) if (u.id.equals(c.managerId) && c.open == open && c.trade == 0) l.add(legacyRow(c));
		return l;
	}

	private Map<String, Object> legacyRow(Car c) {
		int age = (int) age(c.shangpai);
		return Json.obj("id", c.id, "title", title(c), "price", fmt(c.price), "pic", image(c), "lichen", c.lichen < 0 ? "-1" : fmt(c.lichen),
				"age", "" + age);
	}

	// ---------------------------------------------------------------- helpers

	private String nextId() {
		return "" + ++seq;
	}

	private String store(String path, byte[] data) {
		files.put(path, data);
		return path;
	}

	private User user(String id) {
		return find(users, id, u -> u.id);
	}

	private User userByMobile(String mobile) {
		return find(users, mobile, u -> u.mobile);
	}

	private Car car(String id) {
		return find(cars, id, c -> c.id);
	}

	private static <T> T find(List<T> l, String key, Function<T, String> f) {
		if (key != null) for (T t : l) if (key.equals(f.apply(t))) return t;
		return null;
	}

	private static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	/** Page pageIndex (1-based, default 1) of the list. */
	private static <T> List<T> page(List<T> l, Req r, int size) {
		int from = Math.max((int) r.num("pageIndex", 1) - 1, 0) * size;
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(from + size, l.size()));
	}

	private String nearestBroker(double lat, double lng) {
		User best = null;
		for (User u : users)
			if ("6".equals(u.type) && (best == null || dist(lat, lng, u.lat, u.lng) < dist(lat, lng, best.lat, best.lng))) best = u;
		return best == null ? null : best.id;
	}

	/** Great-circle distance in km. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** "850米" or "2.3公里"; "" when no position was sent. */
	private static String distMsg(double lat, double lng, double lat2, double lng2) {
		if (lat == 0 && lng == 0) return "";
		double d = dist(lat, lng, lat2, lng2);
		return d < 1 ? Math.round(d * 1000) + "米" : fmt(Math.round(d * 10) / 10.0) + "公里";
	}

	private String title(Car c) {
		String config = cat.name("config", c.config);
		return cat.name("brand", c.brand) + cat.name("series", c.series) + (config.isEmpty() ? "" : " " + config);
	}

	/** The first photo as a path relative to serviceLink, "" when there is none. */
	private static String image(Car c) {
		return c.images.isEmpty() ? "" : c.images.get(0).substring(1);
	}

	private static String lichenMsg(Car c) {
		return c.lichen < 0 ? "-1" : fmt(c.lichen / 10000) + "万公里";
	}

	/** "2010年" from "2010-05-01". */
	private static String year(String date) {
		return date == null || date.length() < 4 ? "" : date.substring(0, 4) + "年";
	}

	/** Whole years since the date, -1 when unknown. */
	private static double age(String date) {
		double y = date == null || date.length() < 4 ? -1 : parse(date.substring(0, 4), -1);
		return y < 0 ? -1 : LocalDate.now().getYear() - y;
	}

	/** A number without a needless ".0", rounded to two decimals: 12.0 gives "12", 8.5 gives "8.5". */
	static String fmt(double d) {
		String s = String.valueOf(Math.round(d * 100) / 100.0);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	private static double parse(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
