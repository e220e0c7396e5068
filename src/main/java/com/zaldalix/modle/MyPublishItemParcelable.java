/*
 * Carries the same sixteen listing fields as MyPublishItem but implements Android's Parcelable, so
 * an instance can be flattened into a Parcel and rebuilt from one. writeToParcel writes the fields
 * one by one in a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back
 * in that exact sequence with the matching typed read calls. A Parcel carries no field names, so
 * these two lists form the wire format: they must keep the same length, order and types, or every
 * later value is read from the wrong bytes.
 */
package com.zaldalix.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆信息实体封装
 * 
 */
public class MyPublishItemParcelable implements Parcelable {

	public static final String TAG = "MyPublishItemParcelable";
	/**
	 * Android's Parcel machinery looks up a public static field named CREATOR to rebuild objects
	 * of this class; createFromParcel passes the source straight to the Parcel constructor, which
	 * reads from the parcel's current position.
	 */
	public static final Creator<MyPublishItemParcelable> CREATOR = new Creator<MyPublishItemParcelable>() {

		@Override
		public MyPublishItemParcelable createFromParcel(Parcel source) {
			return new MyPublishItemParcelable(source);
		}

		@Override
		public MyPublishItemParcelable[] newArray(int size) {
			return null;
		}
	};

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
	 * Takes the same parameters in the same order as the MyPublishItem constructor, and here too
	 * adjacent int or String parameters can be swapped without a compile error.
	 */
	public MyPublishItemParcelable(String manager_city_name, int manager_level, int manager_id, String manager_city_id,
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

	/**
	 * Reads strings, ints, a long and a float in the order writeToParcel writes them. If two
	 * same-typed neighbours such as manager_level and manager_id were read in swapped order, their
	 * values would silently trade places. A type mismatch, such as readInt in place of readLong
	 * for id, would shift every later read.
	 */
	public MyPublishItemParcelable(Parcel source) {
		// A string written as null by writeString comes back as null here, so none of the String
		// fields is sure to be non-null after unparceling.
		this.manager_city_name = source.readString();
		this.manager_level = source.readInt();
		this.manager_id = source.readInt();
		this.manager_city_id = source.readString();
		this.register_date = source.readString();
		this.brand_name = source.readString();
		this.lichen = source.readInt();
		this.id = source.readLong();
		this.creation_date = source.readString();
		this.title = source.readString();
		this.price = source.readFloat();
		this.brand_series_name = source.readString();
		this.fresh = source.readInt();
		this.image_url = source.readString();
		this.manager_name = source.readString();
		this.manager_mobile = source.readString();

	}

	/**
	 * Returns 0 because only strings and primitives are written; a nonzero value marks contents
	 * that include file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument does not change what is written. Adding a field means adding it at the
	 * same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		/** 保存属性到parcel容器内，待取出时，顺序要一致 **/
		parcel.writeString(manager_city_name);
		parcel.writeInt(manager_level);
		parcel.writeInt(manager_id);
		parcel.writeString(manager_city_id);
		parcel.writeString(register_date);
		parcel.writeString(brand_name);
		parcel.writeInt(lichen);
		// id goes out as a long, matching readLong in the Parcel constructor; it is the only
		// 8-byte value written.
		parcel.writeLong(id);
		parcel.writeString(creation_date);
		parcel.writeString(title);
		parcel.writeFloat(price);
		parcel.writeString(brand_series_name);
		parcel.writeInt(fresh);
		parcel.writeString(image_url);
		parcel.writeString(manager_name);
		parcel.writeString(manager_mobile);

	}

}
