/*
 * Maps the buy-list fields onto BuyAuctionCar, the broker fields through its setters.
 */
package com.zaldalix.modle;

/**
 * A car of the buy list, with its broker. Kept in the BuyAuctionCar fields; the picture path is
 * read as image_url.
 */
public class BuyCar extends BuyAuctionCar {

	public BuyCar(String id, String distance, String manager_name, String shangpai,
			String manager_level, String manager_mobile, String title, String price, String lichen,
			String manager_id, String image_url) {
		// Age is passed as null; title, lichen, price and image_url fill the base constructor in
		// that order.
		super(id, null, title, lichen, price, image_url);
		setDistance(distance);
		setManager_name(manager_name);
		setShangpai(shangpai);
		setManager_level(manager_level);
		setManager_mobile(manager_mobile);
		setManager_id(manager_id);
	}

	public String getImage_url() {
		return getImg();
	}
}
