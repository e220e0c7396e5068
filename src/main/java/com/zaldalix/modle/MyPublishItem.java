/*
 * Holds one published car listing as sixteen plain fields: listing data such as id, title, price,
 * brand and series names, register and creation dates, image_url and the counters lichen and
 * fresh, plus the manager's id, level, name, mobile and city. Beyond getters, setters and a single
 * all-arguments constructor it has no behaviour, and no setter checks or converts its input, so
 * nulls and any numbers pass straight through. Its constructor takes the same parameters in the
 * same order as MyPublishItemParcelable's, so one can be built from the other by passing getter
 * results in order.
 */
package com.zaldalix.modle;

/**
 * 我的发布实体
 * 
 */
public class MyPublishItem {
	// 市场城市
	private String manager_city_name;
	// 销售经理等级
	private int manager_level;
	// 销售经理id
	private int manager_id;
	// 销售城市id
	private String manager_city_id;
	// 上牌时间
	private String register_date;
	// 品牌名称
	private String brand_name;
	// 里程
	private int lichen;
	// 车俩id
	private long id;
	// 发布时间
	private String creation_date;
	// 车名称
	private String title;
	// 车价钱
	private float price;
	// 车系名称
	private String brand_series_name;
	// 新鲜度
	private int fresh;
	// 图片路劲
	private String image_url;
	// 销售经理
	private String manager_name;
	// 销售经理电话
	private String manager_mobile;

	public String getManager_city_name() {
		return manager_city_name;
	}

	public void setManager_city_name(String manager_city_name) {
		this.manager_city_name = manager_city_name;
	}

	public int getManager_level() {
		return manager_level;
	}

	public void setManager_level(int manager_level) {
		this.manager_level = manager_level;
	}

	public int getManager_id() {
		return manager_id;
	}

	public void setManager_id(int manager_id) {
		this.manager_id = manager_id;
	}

	public String getManager_city_id() {
		return manager_city_id;
	}

	public void setManager_city_id(String manager_city_id) {
		this.manager_city_id = manager_city_id;
	}

	public String getRegister_date() {
		return register_date;
	}

	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public int getLichen() {
		return lichen;
	}

	public void setLichen(int lichen) {
		this.lichen = lichen;
	}

	/**
	 * id is a long while manager_id is an int, so copying the listing id into an int would drop
	 * its high bits for values above 2147483647.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(String creation_date) {
		this.creation_date = creation_date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The price is a float, which keeps about seven significant digits: a price of 123456.78 is
	 * held as 123456.78125, so exact decimal amounts should not be compared with ==.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getBrand_series_name() {
		return brand_series_name;
	}

	public void setBrand_series_name(String brand_series_name) {
		this.brand_series_name = brand_series_name;
	}

	public int getFresh() {
		return fresh;
	}

	public void setFresh(int fresh) {
		this.fresh = fresh;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getManager_name() {
		return manager_name;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public String getManager_mobile() {
		return manager_mobile;
	}

	public void setManager_mobile(String manager_mobile) {
		this.manager_mobile = manager_mobile;
	}

	/**
	 * The only constructor needs all sixteen values in this order, and several neighbours share a
	 * type (manager_level and manager_id are both int, register_date and brand_name are both
	 * String), so swapped arguments still compile and land in the wrong field.
	 */
	public MyPublishItem(String manager_city_name, int manager_level, int manager_id, String manager_city_id,
			String register_date, String brand_name, int lichen, long id, String creation_date, String title,
			float price, String brand_series_name, int fresh, String image_url, String manager_name, String manager_mobile) {
		super();
		this.manager_city_name = manager_city_name;
		this.manager_level = manager_level;
		this.manager_id = manager_id;
		this.manager_city_id = manager_city_id;
		this.register_date = register_date;
		this.brand_name = brand_name;
		this.lichen = lichen;
		this.id = id;
		this.creation_date = creation_date;
		this.title = title;
		this.price = price;
		this.brand_series_name = brand_series_name;
		this.fresh = fresh;
		this.image_url = image_url;
		this.manager_name = manager_name;
		this.manager_mobile = manager_mobile;
	}
}
