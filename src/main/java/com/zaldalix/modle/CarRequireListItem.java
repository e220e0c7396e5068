/*
 * Read-only record of one purchase request, filled by a single constructor and read through
 * getters, with no setters. Owner and broker phone numbers, car details and the brand and series
 * names are kept, the price as an int and the id as a long.
 */
package com.zaldalix.modle;

/**
 * A purchase request (car_require_list) as the broker sees it. Position, fresh flag and broker
 * name, level and id come with it but are not kept.
 */
public class CarRequireListItem {
	private int carNewLevel;
	private long id;
	private String creationDate;
	private String ownerAddress;
	private String color;
	private String ownerName;
	private String year;
	private String managerMobile;
	private String ownerMobile;
	/**
	 * Kept as given, with no unit or scaling applied.
	 */
	private int price;
	private String lichen;
	private String desc;
	private String brandName;
	private String brandSeriesName;

	/**
	 * Arguments are positional and fourteen of them are Strings, so swapping two compiles without
	 * complaint; the dropped ones must still be passed in their slots.
	 */
	public CarRequireListItem(double lat, int carNewLevel, long id, String creationDate,
			String managerName, String ownerAddress, String color, String ownerName,
			String managerLevel, String year, String managerMobile, String ownerMobile, int price,
			int fresh, String lichen, double lng, String managerId, String desc, String brandName,
			String brandSeriesName) {
		this.carNewLevel = carNewLevel;
		this.id = id;
		this.creationDate = creationDate;
		this.ownerAddress = ownerAddress;
		this.color = color;
		this.ownerName = ownerName;
		this.year = year;
		this.managerMobile = managerMobile;
		this.ownerMobile = ownerMobile;
		this.price = price;
		this.lichen = lichen;
		this.desc = desc;
		this.brandName = brandName;
		this.brandSeriesName = brandSeriesName;
	}

	public int getCarNewLevel() {
		return carNewLevel;
	}

	public long getId() {
		return id;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getOwnerAddress() {
		return ownerAddress;
	}

	public String getColor() {
		return color;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getYear() {
		return year;
	}

	public String getManagerMobile() {
		return managerMobile;
	}

	public String getOwnerMobile() {
		return ownerMobile;
	}

	public int getPrice() {
		return price;
	}

	public String getLichen() {
		return lichen;
	}

	public String getDesc() {
		return desc;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandSeriesName() {
		return brandSeriesName;
	}
}
