/*
 * Holds a shop's fields exactly as given to the constructor; nothing converts them, so the
 * position stays text.
 */
package com.zaldalix.modle;

/**
 * A dealer shop of shop_list: id, owner, address, phone, name, province, city, position and
 * picture, all as text.
 */
public class CarStoreInfo {
	private String id;
	private String shopOwner;
	private String address;
	private String tel;
	private String name;
	private String province;
	private String lng;
	private String pic;
	private String lat;
	private String city;

	/**
	 * In the argument order lng comes before pic and lat, so positional callers must keep that
	 * order rather than the usual lat, lng.
	 */
	public CarStoreInfo(String id, String shopOwner, String address, String tel, String name,
			String province, String lng, String pic, String lat, String city) {
		this.id = id;
		this.shopOwner = shopOwner;
		this.address = address;
		this.tel = tel;
		this.name = name;
		this.province = province;
		this.lng = lng;
		this.pic = pic;
		this.lat = lat;
		this.city = city;
	}
}
