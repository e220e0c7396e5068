/*
 * Stand-in for the app's backend (part of the stub server): the reference data. Province, city,
 * area, brand and series ids and names come from the app's own raw files (init_app.json and
 * app_brand.json), so the server knows every id the app sends. The configurations (车款) of each
 * series are the one brand level the app fetches (brand_series); they live here.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
	/** "series id=year:config,config;year:config". A config id is the series id plus a two-digit number. */
	private static final String[] CONFIGS = {
		"101=2013款:30 TFSI 手动舒适型,35 TFSI 自动标准型,35 TFSI 自动豪华型;2012款:2.0 TFSI 自动舒适型",
		"102=2012款:TFSI 标准型,30 FSI 舒适型,35 FSI 豪华型;2011款:2.0 TFSI 自动标准型",
		"103=2013款:40 TFSI 技术型,40 TFSI 舒适型;2012款:2.0 TFSI 进取型",
		"104=2013款:45 TFSI quattro 舒适型,50 TFSI quattro 豪华型",
		"201=2013款:320Li 时尚型,328Li 豪华设计套装;2012款:320i 时尚型",
		"202=2013款:525Li 领先型,535Li 豪华型;2012款:523Li 豪华型",
		"203=2013款:sDrive18i 时尚型,xDrive20i 运动设计套装",
		"204=2013款:xDrive35i 领先型,xDrive35i 豪华型",
		"301=2013款:2.0L LX 舒适版,2.4L EX 豪华版;2012款:2.4L LX",
		"302=2013款:1.3L 手动舒适型,1.5L 自动豪华型",
		"303=2013款:1.8L 手动经典型,1.8L 自动舒适版",
		"304=2013款:2.0L 两驱经典版,2.4L 四驱豪华版",
		"401=2013款:1.6L 手动时尚型,1.4TSI 自动豪华型;2012款:1.6L 自动舒适型",
		"402=2013款:1.8TSI 领先型,2.0TSI 豪华型",
		"403=2013款:1.6L 手动时尚型,1.6L 自动舒适型",
		"404=2013款:1.8TSI DSG 尊荣版,2.0TSI DSG 御尊版",
		"405=2013款:1.6L 手动品雅版,1.4TSI DSG 豪华版",
		"406=2013款:1.8TSI 手动两驱风尚版,2.0TSI 自动四驱豪华版",
		"501=2013款:1.6L 手动GL,1.8L 自动GL-i",
		"502=2013款:2.0L 手动经典版,2.4L 自动四驱豪华版",
		"503=2013款:2.0G 豪华版,2.5G 凌动版",
		"504=2013款:2.7L 两驱7座紫金版,3.5L 四驱7座至尊版",
		"601=2012款:1.6XE 手动舒适版,1.6XL 自动豪华版",
		"602=2013款:2.0L XL 舒适版,2.5L XL 领先版",
		"603=2012款:2.0L XE 舒适版,2.5L XL 豪华版",
	};

	/** "kind:id" (kind province, city, area, brand, series, config) to name; "series-brand:id" to the series' brand id. */
	private final Map<String, String> names = new HashMap<String, String>();
	/** Series id to its configurations, grouped by model year in display order. */
	final Map<String, Map<String, List<Map<String, Object>>>> configs = new HashMap<String, Map<String, List<Map<String, Object>>>>();

	@SuppressWarnings("unchecked")
	Catalog(File dir) throws IOException {
		Map<String, Object> loc = (Map<String, Object>) Json.parse(read(new File(dir, "init_app.json")));
		for (Object p : (List<Object>) loc.get("province_list")) {
			put("province", p);
			for (Object c : (List<Object>) ((Map<String, Object>) p).get("city_list")) {
				put("city", c);
				for (Object a : (List<Object>) ((Map<String, Object>) c).get("area_list")) put("area", a);
			}
		}
		Map<String, Object> brands = (Map<String, Object>) Json.parse(read(new File(dir, "app_brand.json")));
		for (Object b : (List<Object>) brands.get("brand_list")) {
			put("brand", b);
			for (Object group : ((Map<String, Object>) ((Map<String, Object>) b).get("series_list")).values())
				for (Object s : (List<Object>) group) {
					put("series", s);
					names.put("series-brand:" + ((Map<String, Object>) s).get("id"), (String) ((Map<String, Object>) b).get("id"));
				}
		}
		for (String line : CONFIGS) {
			String series = line.substring(0, line.indexOf('='));
			Map<String, List<Map<String, Object>>> years = new LinkedHashMap<String, List<Map<String, Object>>>();
			int k = 1;
			for (String year : line.substring(series.length() + 1).split(";")) {
				String y = year.substring(0, year.indexOf(':'));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String n : year.substring(y.length() + 1).split(",")) {
					String id = series + String.format("%02d", k++);
					names.put("config:" + id, y + " " + n);
					list.add(Json.obj("id", id, "n", n));
				}
				years.put(y, list);
			}
			configs.put(series, years);
		}
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private void put(String kind, Object item) {
		Map<String, Object> m = (Map<String, Object>) item;
		names.put(kind + ":" + m.get("id"), (String) m.get("n"));
	}

	/** The name of an id, or "" when the id is unset or unknown. */
	String name(String kind, String id) {
		String n = names.get(kind + ":" + id);
		return n == null ? "" : n;
	}
}
