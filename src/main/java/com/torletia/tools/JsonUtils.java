/*
 * Turns JSON response text into the app's model objects and into generic string maps. Most
 * instance methods read one fixed top-level key such as car_list or province_list, walk its array
 * or keyed object, and build one model per element from named fields. The class keeps no state
 * beyond the log tag, so any instance can be reused and calls need no set order. JSONException is
 * caught and printed, and the partly filled result is returned, so callers get the items built
 * before the first bad element instead of an exception. The static getDataFromJsonStr,
 * getJsonArrays and getJsonMap form a separate path that flattens objects into Map<String, String>
 * without a fixed schema.
 */
package com.torletia.tools;

import android.util.Log;

import com.zaldalix.modle.AreaInfo;
import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BrandSeriesInfo;
import com.zaldalix.modle.BuyCar;
import com.zaldalix.modle.Car;
import com.zaldalix.modle.CarRequireListItem;
import com.zaldalix.modle.CarResourcesInfo;
import com.zaldalix.modle.CarStoreInfo;
import com.zaldalix.modle.CheYuanKu;
import com.zaldalix.modle.ChengJiaoInfo;
import com.zaldalix.modle.CityInfo;
import com.zaldalix.modle.Evaluation;
import com.zaldalix.modle.MapInfo;
import com.zaldalix.modle.MyPublishItem;
import com.zaldalix.modle.MyPublishItemParcelable;
import com.zaldalix.modle.NewVersion;
import com.zaldalix.modle.News;
import com.zaldalix.modle.Note;
import com.zaldalix.modle.Notification;
import com.zaldalix.modle.ProvinceInfo;
import com.zaldalix.modle.SeriesTypeInfo;
import com.zaldalix.modle.SquareNews;
import com.zaldalix.modle.YearInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Tag for the Log.i calls in the later list readers; getBuyCarListData logs its failure
	 * message under its own tag instead.
	 */
	public static final String TAG = "JsonUtils";

	/**
	 * Reads note_list, where each element needs id, creation_date and content, and id must convert
	 * to long. A missing key or a bad id ends the loop in the catch below, so the list holds only
	 * the notes parsed before it, possibly none.
	 */
	public ArrayList<Note> getNoteListData(String data){
		ArrayList<Note> dataList = new ArrayList<Note>();
		Note mNote;
		try {
			// Text that is not a JSON object throws here, before any element is read, so such
			// input returns the empty list.
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("note_list");
			for (int i = 0; i  < jsonArray.length(); i++) {
				 // The cast requires each element to be a JSON object; a non-object element raises
				 // ClassCastException, which the JSONException handler below does not catch.
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);	
				 mNote=new Note();
				 mNote.setId(jsonObject2.getLong("id"));
				 mNote.setCreateDate(jsonObject2.getString("creation_date"));
				 mNote.setContent(jsonObject2.getString("content"));
				 dataList.add(mNote);
			}			
		} catch (JSONException e) {
			// The error is only printed and nothing tells the caller, so an empty list can mean
			// either no notes or unparseable text.
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * json转map数组
	 * 
	 * @param jsonStr  返回的Json字符串
	 * @param root     a root name for entity data.
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> getDataFromJsonStr(String jsonStr, String root) {
		List<Map<String, String>> list = null;
		// Null, blank, the literal text "null" or text that is neither a JSON object nor an array
		// yields null rather than an empty list, so callers must check for null.
		if (jsonStr == null || jsonStr.trim().length()==0 || jsonStr.trim().equalsIgnoreCase("null")) {
			return list;
		}
		JSONObject json = null;
		JSONArray jsonArray = null;
		try {
			// Object text takes this branch; any text that is not a JSON object jumps to the outer
			// catch, which retries it as a bare array.
			json = new JSONObject(jsonStr);
			try {
				// If root names an array, control falls through to getJsonArrays at the end;
				// otherwise the inner catch chooses between a nested object and the whole
				// top-level object.
				jsonArray = json.getJSONArray(root);
			} catch(JSONException e) {
				List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
				try {
					// When root names an object, the list holds just that object's map, e.g.
					// {"user":{"id":7}} with root "user" gives [{id=7}].
					json = json.getJSONObject(root);
					tempList.add(getJsonMap(json));
					list = tempList;
					return list;
				} catch(JSONException ex) {
					// Reached when root is missing or holds a scalar. json still points at the
					// top-level object, because the failed getJSONObject never assigned it, so the
					// result is a one-map list of the top-level fields, e.g. {"code":0} gives
					// [{code=0}].
					tempList.add(getJsonMap(json));
					list = tempList;
					return list;
				}
			}
		} catch(JSONException nosignEx) {
			try {
				// Top-level array text such as [{"a":1},{"a":2}] gives two maps, {a=1} and {a=2}.
				jsonArray = new JSONArray(jsonStr);
			} catch (JSONException el) {
				el.printStackTrace();
				return list;
			}
			// getJsonArrays returns null for an empty array, so the text [] also yields null here
			// rather than an empty list.
			list = getJsonArrays(jsonArray);
			return list;
		}
		list = getJsonArrays(jsonArray);
		return list;
	}

	/**
	 * json转map数组
	 * 
	 * @param jsonArray 的JSONArray对象
	 * @return List<Map<String, String>>
	 */
	private static List<Map<String, String>> getJsonArrays(JSONArray jsonArray) {
		List<Map<String, String>> list = null;
		// An empty array produces null, not an empty list, so callers must handle both null and a
		// filled list.
		if (jsonArray.length()>0) {
			list = new ArrayList<Map<String, String>>();
			for (int i=0; i<jsonArray.length(); i++) {
				// optJSONObject gives null for a non-object element, and getJsonMap(null) returns
				// null, so [1,{"a":2}] yields [null,{a=2}] with the null kept at the same index.
				JSONObject arrayObj = jsonArray.optJSONObject(i);
				list.add(getJsonMap(arrayObj));
			}
		}
		return list;
	}

	
	/**
	 * json转车ArrayList数组
	 * 
	 * @param data  返回的Json字符串
	 * @return ArrayList<Car>
	 */
	public ArrayList<Car> getCarListData(String data){
		ArrayList<Car> dataList = new ArrayList<Car>();
		Car car;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("car_list");
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 car=new Car(jsonObject2.getString("id"), jsonObject2.getString("year"),
						 jsonObject2.getString("title"), jsonObject2.getString("lichen"),
						 jsonObject2.getString("price"), jsonObject2.getString("pic"));				 
				 dataList.add(car);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	
	
	/**
	 * json转车ArrayList数组
	 * 
	 * @param data 返回的Json字符串
	 * @return ArrayList<CheYuanKu>
	 */
	public ArrayList<CheYuanKu> getCheYuanKuListData(String data){
		ArrayList<CheYuanKu> dataList = new ArrayList<CheYuanKu>();
		CheYuanKu cheYuanKu;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("car_list");
			
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 cheYuanKu=new CheYuanKu(jsonObject2.getString("id"),jsonObject2.getString("creation_date"), 
						 jsonObject2.getString("shangpai"),jsonObject2.getString("title"),
						 jsonObject2.getString("price"), jsonObject2.getString("fresh"), 
						 jsonObject2.getString("lichen_msg"), jsonObject2.getString("image_url"));
				 
				 dataList.add(cheYuanKu);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	
	
	/**
	 * json转车ArrayList数组
	 * 
	 * @param data 返回的Json字符串
	 * @return ArrayList<ChengJiaoInfo>
	 */	
	public ArrayList<ChengJiaoInfo> getChengjiaoListData(String data){
		ArrayList<ChengJiaoInfo> dataList = new ArrayList<ChengJiaoInfo>();
		ChengJiaoInfo chengJiaoInfo;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("car_list");
			
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 chengJiaoInfo=new ChengJiaoInfo(jsonObject2.getString("title"), jsonObject2.getString("shangpai"), 
						 	jsonObject2.getString("trade_mobile"), jsonObject2.getString("id"),
						 	jsonObject2.getString("trade_address"), jsonObject2.getString("trade_date"),
						 	jsonObject2.getString("manager_name"), jsonObject2.getString("manager_mobile"),
						 	jsonObject2.getString("price"), jsonObject2.getString("trade_money"),
						 	jsonObject2.getString("lichen"), jsonObject2.getString("trade_name"), 
						 	jsonObject2.getString("manager_id"), jsonObject2.getString("image_url"));
				 
				 dataList.add(chengJiaoInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	
	/***
	 * 城市所有车源
	 * @param data
	 * @return
	 */
	public ArrayList<Car> getALLStoreCarListData(String data){
		ArrayList<Car> dataList = new ArrayList<Car>();
		Car car;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("car_list");
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 car=new Car(jsonObject2.getString("id"), jsonObject2.getString("year"),
						 jsonObject2.getString("title"), jsonObject2.getString("lichen"),
						 jsonObject2.getString("price"), jsonObject2.getString("pic"),
						 jsonObject2.getString("shop_distance"), jsonObject2.getString("shop_name"));				 
				 dataList.add(car);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	
	/**
	 * json转预定ArrayList数组
	 * 
	 * @param data  返回的Json字符串
	 * @return  ArrayList<BuyCar>
	 */	
    public ArrayList<BuyCar> getBuyCarListData(String data){
		ArrayList<BuyCar> dataList = new ArrayList<BuyCar>();
		BuyCar buyCar;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("car_list");
			
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 buyCar=new BuyCar(jsonObject2.getString("id"), jsonObject2.getString("distance_msg"), 
						 	jsonObject2.getString("manager_name"), jsonObject2.getString("shangpai"), 
						 	jsonObject2.getString("manager_level"), jsonObject2.getString("manager_mobile"),
						 	jsonObject2.getString("title"), jsonObject2.getString("price"), 
						 	jsonObject2.getString("lichen_msg"), jsonObject2.getString("manager_id"),
						 	jsonObject2.getString("image_url"));
				 
				 dataList.add(buyCar);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("pull", "eeeeeee  "+e.getMessage());
		}
		return dataList;
	}
	
	
	
    
    /**
	 * json转车源详细实体类
	 * 
	 * @param data   返回的Json字符串
	 * @return  CarResourcesInfo
	 */	
    public CarResourcesInfo getCarResourcesInfo(String data){
    	// A CarResourcesInfo is always returned, never null. Fields are set one by one, so if
    	// car_detail lacks, say, color, the values from title through gearshift_mehtod stay set
    	// and every later setter, the image list included, is skipped.
    	CarResourcesInfo carResourcesInfo = new CarResourcesInfo();
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONObject jsonObject2 =jsonObject1.getJSONObject("car_detail");
			carResourcesInfo.setTitle(jsonObject2.getString("title"));
			carResourcesInfo.setPrice(jsonObject2.getString("price"));
			carResourcesInfo.setShangpai(jsonObject2.getString("shangpai"));
			// The JSON key city_name fills the manager city field, and lichen_msg below fills
			// lichen, so key and setter names do not line up here.
			carResourcesInfo.setManager_city_name(jsonObject2.getString("city_name"));
			carResourcesInfo.setCreation_date(jsonObject2.getString("creation_date"));
			carResourcesInfo.setFisrt_hand(jsonObject2.getString("fisrt_hand"));
			carResourcesInfo.setCar_type(jsonObject2.getString("car_type"));
			carResourcesInfo.setLichen(jsonObject2.getString("lichen_msg"));
			carResourcesInfo.setGearshift_mehtod(jsonObject2.getString("gearshift_mehtod"));
			carResourcesInfo.setColor(jsonObject2.getString("color"));
			carResourcesInfo.setCar_use_properties(jsonObject2.getString("car_use_properties"));
			carResourcesInfo.setEmission_standard(jsonObject2.getString("emission_standard"));
			carResourcesInfo.setBao_xian_date(jsonObject2.getString("bao_xian_date"));
			carResourcesInfo.setNian_jian_date(jsonObject2.getString("nian_jian_date"));
			carResourcesInfo.setWaiqian(jsonObject2.getString("waiqian"));
			carResourcesInfo.setDesc(jsonObject2.getString("desc"));
			carResourcesInfo.setManager_mobile(jsonObject2.getString("manager_mobile"));
			carResourcesInfo.setManager_name(jsonObject2.getString("manager_name"));
			carResourcesInfo.setOwner_mobile(jsonObject2.getString("owner_mobile"));
			carResourcesInfo.setOwner_name(jsonObject2.getString("owner_name"));
			
			 JSONArray jsonArray =jsonObject2.getJSONArray("image_list");
			 // The array is sized from image_list before it is filled. Each element needs img_url;
			 // otherwise the exception skips setImage_list and no images are stored, not even
			 // those already copied.
			 String[]  img=new String[jsonArray.length()];
			
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);				
				 img[i]=jsonObject3.getString("img_url");
			}
			carResourcesInfo.setImage_list(img);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carResourcesInfo;
	}
    
    
	/**
	 * 将一个JSONObject对象转换成Map
	 * 
	 * @param arrayObj
	 * @return Map<String, String>
	 */
    private static Map<String, String> getJsonMap(JSONObject arrayObj) {
		Map<String, String> data = null;
		if (arrayObj == null) {
			return data;
		}
		data = new HashMap<String, String>();
		Iterator<String> itr = arrayObj.keys();
		while(itr.hasNext()) {
			String key = itr.next();
			try {
				data.put(key, arrayObj.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 将json字符串解析成Brand的数组对象
	 * 
	 * @param data
	 * @return ArrayList<BrandInfo>
	 */
	public ArrayList<BrandInfo> getBrand(String data) {
		// Parses a three-level tree: each brand_list element holds series_list, an object whose
		// keys each map to an array of {id, n}. Each key becomes one Type, e.g.
		// {"A":[{"id":"1","n":"X"}]} gives Type "A" holding SeriesTypeInfo("1", "X").
		ArrayList<BrandInfo> dataList = new ArrayList<BrandInfo>();
		BrandInfo brandInfo = null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray = jsonObject1.getJSONArray("brand_list");
		
			for (int i = 0; i < jsonArray.length(); i++) {
				// A fresh type list for each brand keeps one brand's types out of the next brand's
				// list.
				ArrayList<com.zaldalix.modle.Type> typeList = new ArrayList<com.zaldalix.modle.Type>();
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				JSONObject jsonObject3 = jsonObject2.getJSONObject("series_list");
				Iterator<String> keyIterator = jsonObject3.keys();
				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					JSONArray jsonArray3 = jsonObject3.getJSONArray(key);
					ArrayList<SeriesTypeInfo> seriesTypeInfoList = new ArrayList<SeriesTypeInfo>();
					for (int j = 0; j < jsonArray3.length(); j++) {
						JSONObject jsonObject4 = (JSONObject) jsonArray3.opt(j);
						SeriesTypeInfo seriesTypeInfo = new SeriesTypeInfo(jsonObject4.getString("id"), jsonObject4.getString("n"));
						seriesTypeInfoList.add(seriesTypeInfo);
					}
					com.zaldalix.modle.Type type = new com.zaldalix.modle.Type(key, seriesTypeInfoList);
					typeList.add(type);
				}
				// The brand's own id, n and l are read only after all its series parse, so one bad
				// series entry discards that brand and the rest of brand_list.
				brandInfo = new BrandInfo(jsonObject2.getString("id"), jsonObject2.getString("n"),
						jsonObject2.getString("l"), typeList);
				dataList.add(brandInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 将json字符串解析成Brand_Type的数组对象
	 * @param data
	 * @return ArrayList<YearInfo>
	 */
	public ArrayList<YearInfo> getBrandSeries(String data) {
		
		// brand_config_list is an object, not an array. Each of its keys becomes one YearInfo
		// whose list holds the {id, n} entries under that key, e.g. {"k1":[{"id":"9","n":"S"}]}
		// gives YearInfo("k1", [BrandSeriesInfo("9", "S")]).
		ArrayList<YearInfo> dataList = new ArrayList<YearInfo>();
		YearInfo yearInfo=null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONObject jsonObject2 = jsonObject1.getJSONObject("brand_config_list");

			// The list order follows the key iteration order of the parsed JSONObject, not any
			// sorting.
			Iterator<String> keyIterator = jsonObject2.keys();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				JSONArray jsonArray3 = jsonObject2.getJSONArray(key);
				ArrayList<BrandSeriesInfo> brandSeriesInfoList = new ArrayList<BrandSeriesInfo>();
				for (int j = 0; j < jsonArray3.length(); j++) {
					JSONObject jsonObject4 = (JSONObject) jsonArray3.opt(j);
					BrandSeriesInfo brandSeriesInfo = new BrandSeriesInfo(jsonObject4.getString("id"), jsonObject4.getString("n"));
					brandSeriesInfoList.add(brandSeriesInfo);

				}
				yearInfo = new YearInfo(key, brandSeriesInfoList);
				dataList.add(yearInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	
	
	/**
	 * json字符串转NEWS数组
	 * 
	 * @param data  json字符串
	 * @return
	 */
	public ArrayList<News> getNews(String data) {
		// Only title and content of each car_news_list element are kept; other keys are ignored.
		ArrayList<News> dataList = new ArrayList<News>();	
		News news=null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray = jsonObject1.getJSONArray("car_news_list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 news=new News(jsonObject2.getString("title"), jsonObject2.getString("content"));				 
				 dataList.add(news);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
    
	
	/**
	 * json字符串转NewVersion
	 * 
	 * @param data  json字符串
	 * @return NewVersion 版本说明
	 */
	public NewVersion getVersionInfo(String data) {
		// Reads two top-level strings, not a list. Both start as null, so a failure leaves null in
		// each field not yet read: a missing android_download_url still returns the version with a
		// null link, and unparseable text gives a NewVersion holding two nulls.
		String version=null;
		String version_connect=null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			version=jsonObject1.getString("android_version");
			version_connect=jsonObject1.getString("android_download_url");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new NewVersion(version, version_connect);
	}
	
	
	/**
	 * json字符串转CarStoreInfo数组
	 * 
	 * @param data  json字符串
	 * @return
	 */
	public ArrayList<CarStoreInfo> getCarStoreInfo(String data) {
		// lat and lng stay as the strings getString returns, unlike getCarRequireListData, which
		// reads them as doubles.
		ArrayList<CarStoreInfo> dataList = new ArrayList<CarStoreInfo>();	
		CarStoreInfo carStoreInfo=null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray = jsonObject1.getJSONArray("shop_list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 carStoreInfo=new CarStoreInfo(jsonObject2.getString("id"), jsonObject2.getString("shopOwner"),
						 	jsonObject2.getString("address"), jsonObject2.getString("tel"),
						 	jsonObject2.getString("name"), jsonObject2.getString("province"),
						 	jsonObject2.getString("lng"), jsonObject2.getString("pic"),
						 	jsonObject2.getString("lat"), jsonObject2.getString("city"));				 
				 dataList.add(carStoreInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	
	
	
	/**
	 * json字符串转 ArrayList<ProvinceInfo> provincedata 数组
	 * 
	 * @param data  json字符串
	 * @return  
	 */
	public ArrayList<ProvinceInfo> getLocation(String data) {
		// Builds province, city and area lists from nested arrays; each level needs id, n and its
		// child list key. One try wraps all three loops, so a city missing area_list ends the
		// whole parse and the province being built is never added.
		ArrayList<ProvinceInfo> provincedataList = new ArrayList<ProvinceInfo>();	
		ProvinceInfo provinceInfo=null;
		CityInfo cityInfo=null;
		AreaInfo areaInfo=null;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray1 = jsonObject1.getJSONArray("province_list");
			for (int i = 0; i < jsonArray1.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray1.opt(i);
				 provinceInfo= new ProvinceInfo();
				 provinceInfo.setProvinceId(jsonObject2.getString("id"));
				 provinceInfo.setProvinceName(jsonObject2.getString("n"));
				 
				  // Child lists are built in full and attached before the parent is added, so each
				  // returned province carries its complete city list.
				  JSONArray jsonArray2 = jsonObject2.getJSONArray("city_list");
				  ArrayList<CityInfo> citydataList = new ArrayList<CityInfo>();
				  
				  for (int j = 0; j < jsonArray2.length(); j++) {
					  JSONObject jsonObject3 = (JSONObject) jsonArray2.opt(j);
					  cityInfo=new CityInfo();
					  cityInfo.setCityId(jsonObject3.getString("id"));
					  cityInfo.setCityName(jsonObject3.getString("n"));
					  
					  JSONArray jsonArray3 = jsonObject3.getJSONArray("area_list");
					  ArrayList<AreaInfo> areadataList = new ArrayList<AreaInfo>();
					  for (int k = 0; k < jsonArray3.length(); k++) {
						  JSONObject jsonObject4 = (JSONObject) jsonArray3.opt(k);
						  areaInfo=new AreaInfo();
						  areaInfo.setAreaId(jsonObject4.getString("id"));
						  areaInfo.setAreaName(jsonObject4.getString("n"));
						  areadataList.add(areaInfo);
					 }
					  cityInfo.setAreaList(areadataList);
					  citydataList.add(cityInfo);
				 }
				  provinceInfo.setCityList(citydataList);			
			 provincedataList.add(provinceInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return provincedataList;
	}
	
	
	
	/**
	 * json转车ArrayList数组
	 * 
	 * @param data 传入的Json格式数据
	 * @return 返回ArrayList<MapInfo>对象
	 */
	public ArrayList<MapInfo> getMapListData(String data){
		// Each user_car_list element gives user_id, car_count and its coordinates, all as strings.
		ArrayList<MapInfo> dataList = new ArrayList<MapInfo>();
		MapInfo mapInfo;
		try {
			JSONObject jsonObject1 = new JSONObject(data);
			JSONArray jsonArray =jsonObject1.getJSONArray("user_car_list");
			for (int i = 0; i  < jsonArray.length(); i++) {
				 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);				
				 mapInfo=new MapInfo(jsonObject2.getString("user_id"), jsonObject2.getString("car_count"),
						 jsonObject2.getString("lat"), jsonObject2.getString("lng"));				 
				 dataList.add(mapInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	/**
	 * 车辆需求列表ArrayList数组
	 * 
	 * @param data  Json格式数据
	 * @return  返回CarRequireListItem的List
	 */
	
	public   ArrayList<CarRequireListItem>  getCarRequireListData(String data){
		// Unlike the string-only readers, lat and lng go through getDouble and car_new_level,
		// price and fresh through getInt, so those values must be numbers or numeric text; a
		// non-numeric price ends the list at that element.
		Log.i(TAG, "getCarRequireListData");
		ArrayList<CarRequireListItem> dataList = new ArrayList<CarRequireListItem>();

		try {
			JSONObject mJsonObject = new JSONObject(data);

			JSONArray mJsonArray = mJsonObject.getJSONArray("car_require_list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				// get(i) is used instead of opt(i); with i inside the length both return the
				// element, and the same object cast applies.
				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);
				CarRequireListItem mCarRequireListItem = new CarRequireListItem(
						mItemJsonObject.getDouble("lat"),
						mItemJsonObject.getInt("car_new_level"),
						mItemJsonObject.getLong("id"),
						mItemJsonObject.getString("creation_date"),
						mItemJsonObject.getString("manager_name"),
						mItemJsonObject.getString("owner_address"),
						mItemJsonObject.getString("color"),
						mItemJsonObject.getString("owner_name"),
						mItemJsonObject.getString("manager_level"),
						mItemJsonObject.getString("year"),
						mItemJsonObject.getString("manager_mobile"),
						mItemJsonObject.getString("owner_mobile"),
						mItemJsonObject.getInt("price"),
						mItemJsonObject.getInt("fresh"),
						mItemJsonObject.getString("lichen"),
						mItemJsonObject.getDouble("lng"),
						mItemJsonObject.getString("manager_id"),
						mItemJsonObject.getString("desc"),
						mItemJsonObject.getString("brand_name"),						
						mItemJsonObject.getString("brand_series_name") );
				dataList.add(mCarRequireListItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
		}
		// The logged size shows how many elements were parsed before any failure.
		Log.i(TAG, "dataList.size="+dataList.size());

		return dataList;
		
	}
	
	
	
	/**
	 * 
	 * 热门列表
	 * 
	 * @param data   Json格式返回的数据
	 * @return  SquareNews数组
	 */
	public   ArrayList<SquareNews>  getNewsListData(String data){
		// Reads news_list into SquareNews with id as a long; the other four fields stay strings.
		Log.i(TAG, "getNewsListData");
		ArrayList<SquareNews> dataList = new ArrayList<SquareNews>();

		try {
			JSONObject mJsonObject = new JSONObject(data);

			JSONArray mJsonArray = mJsonObject.getJSONArray("news_list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);
				SquareNews mSquareNews = new SquareNews(
					mItemJsonObject.getLong("id"),
					mItemJsonObject.getString("title"),
					mItemJsonObject.getString("content"),
					mItemJsonObject.getString("creation_date"),
					mItemJsonObject.getString("pic"));
				dataList.add(mSquareNews);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "dataList.size="+dataList.size());

		return dataList;
		
	}
	
	
	/**
	 * 站内信列表
	 * @param data
	 * @return
	 */
    public   ArrayList<Notification>  getNotifiactionListData(String data){
		
		// Each notification takes id, from_username and content; the fourth Notification argument
		// is always the empty string, and no key is read for it.
		Log.i(TAG, "getNotifiactionListData");
		ArrayList<Notification> dataList = new ArrayList<Notification>();
		try {
			JSONObject mJsonObject = new JSONObject(data);

			JSONArray mJsonArray = mJsonObject.getJSONArray("notification_list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);
				dataList.add(new Notification(mItemJsonObject.getLong("id"), mItemJsonObject.getString("from_username"), mItemJsonObject.getString("content"),""));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "dataList.size="+dataList.size());

		return dataList;
		
	}
    
  
    
    /**
   	 * 将json字符串解析成MyPublishItemParcelable的ArrayList数组
   	 * 
   	 * @param data
   	 * @return ArrayList<MyPublishItemParcelable>
   	 */
   public ArrayList<MyPublishItemParcelable> getMyPublishListData(String data) {
  	  Log.i(TAG, "getMyPublishListData");
		ArrayList<MyPublishItemParcelable> dataList = new ArrayList<MyPublishItemParcelable>();

		try {
			JSONObject mJsonObject = new JSONObject(data);

			JSONArray mJsonArray = mJsonObject.getJSONArray("car_list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);

				MyPublishItem mMyPublishItem = new MyPublishItem(
						mItemJsonObject.getString("manager_city_name"),
						mItemJsonObject.getInt("manager_level"),
						mItemJsonObject.getInt("manager_id"),
						mItemJsonObject.getString("manager_city_id"),
						mItemJsonObject.getString("shangpai"),
						mItemJsonObject.getString("brand_name"),
						mItemJsonObject.getInt("lichen"),
						mItemJsonObject.getLong("id"),
						mItemJsonObject.getString("creation_date"),
						mItemJsonObject.getString("title"),
						(float)mItemJsonObject.getDouble("price"),
						mItemJsonObject.getString("brand_series_name"),
						mItemJsonObject.getInt("fresh"),
						mItemJsonObject.getString("image_url"),
						mItemJsonObject.getString("manager_name"),
						mItemJsonObject.getString("manager_mobile"));

				// The parcelable object is what gets returned. It reads sixteen keys, so each
				// element needs all of them, and manager_level, manager_id, lichen and fresh must
				// be integers. price is read as a double and narrowed to float, which keeps about
				// seven significant digits: 12345678.9 becomes 12345679.
				MyPublishItemParcelable mMyPublishItemParcelable = new MyPublishItemParcelable(
						mItemJsonObject.getString("manager_city_name"),
						mItemJsonObject.getInt("manager_level"),
						mItemJsonObject.getInt("manager_id"),
						mItemJsonObject.getString("manager_city_id"),
						mItemJsonObject.getString("shangpai"),
						mItemJsonObject.getString("brand_name"),
						mItemJsonObject.getInt("lichen"),
						mItemJsonObject.getLong("id"),
						mItemJsonObject.getString("creation_date"),
						mItemJsonObject.getString("title"),
						(float)mItemJsonObject.getDouble("price"),
						mItemJsonObject.getString("brand_series_name"),
						mItemJsonObject.getInt("fresh"),
						mItemJsonObject.getString("image_url"),
						mItemJsonObject.getString("manager_name"),
						mItemJsonObject.getString("manager_mobile"));

				dataList.add(mMyPublishItemParcelable);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
		}
		Log.i(TAG, "dataList.size="+dataList.size());
		return dataList;

	}
   
   
  /**
   * 
   * 获取我的评估
   * @param data
   * @return ArrayList<Evaluation>
   */
  public ArrayList<Evaluation> getMyEvaluationListData(String data) {
  	  // Each car_evaluation_list entry needs a long id and integer price and lichen; desc and
  	  // owner_mobile are read as strings.
  	  Log.i(TAG, "getMyEvaluationListData");
		ArrayList<Evaluation> dataList = new ArrayList<Evaluation>();

		try {
			JSONObject mJsonObject = new JSONObject(data);

			JSONArray mJsonArray = mJsonObject.getJSONArray("car_evaluation_list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);
				Evaluation mEvaluation = new Evaluation(mItemJsonObject.getLong("id"), 
						mItemJsonObject.getString("creation_date"),  
						mItemJsonObject.getString("desc"),
						mItemJsonObject.getInt("price"),
						mItemJsonObject.getString("brand_series_name"),
						mItemJsonObject.getString("owner_mobile"),
						mItemJsonObject.getString("brand_name"),
						mItemJsonObject.getInt("lichen"));
				dataList.add(mEvaluation);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "dataList.size="+dataList.size());
		return dataList;
	}
  
  
  
  /**
   * Only brand_name, lichen, id, creation_date, price, brand_series_name and image_url are read,
   * so these seven keys are the only ones each car_list element must have.
   */
  public ArrayList<MyPublishItem> getLatestPublishListData(String data) {
    	 Log.i(TAG, "getMyPublishListData");
  		ArrayList<MyPublishItem> dataList = new ArrayList<MyPublishItem>();

  		try {
  			JSONObject mJsonObject = new JSONObject(data);

  			JSONArray mJsonArray = mJsonObject.getJSONArray("car_list");
  			for (int i = 0; i < mJsonArray.length(); i++) {
  				JSONObject mItemJsonObject = (JSONObject) mJsonArray.get(i);

  				// The argument positions match the constructor call in getMyPublishListData. The
  				// slots that method fills from manager_city_name, manager_level, manager_id,
  				// manager_city_id, shangpai, title, fresh, manager_name and manager_mobile get
  				// fixed values here instead: empty strings, or -1 for the int ones.
  				MyPublishItem mMyPublishItem = new MyPublishItem(
  						"",
  						-1,
  						-1,
  						"",
  						"",
  						mItemJsonObject.getString("brand_name"),
  						mItemJsonObject.getInt("lichen"),
  						mItemJsonObject.getLong("id"),
  						mItemJsonObject.getString("creation_date"),
  						"", //标题
  						(float)mItemJsonObject.getDouble("price"),
  						mItemJsonObject.getString("brand_series_name"),
  						-1, // 新旧
  						mItemJsonObject.getString("image_url"),
  						"", //经纪人
  						""); //经纪人手机

  				dataList.add(mMyPublishItem);
  			}

  		} catch (JSONException e) {
  			e.printStackTrace();
  			Log.i(TAG, e.getMessage());
  		}
  		Log.i(TAG, "dataList.size="+dataList.size());
  		return dataList;

  	}
  
}
