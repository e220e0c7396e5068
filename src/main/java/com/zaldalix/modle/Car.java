/*
 * Adds only constructors to BuyAuctionCar, forwarding every argument in the same order.
 */
package com.zaldalix.modle;

/**
 * A car of the public lists (car_list). Same holder as BuyAuctionCar: age is the year, img the
 * picture path.
 */
public class Car extends BuyAuctionCar {

	public Car(String id, String age, String title, String lichen, String price, String img) {
		super(id, age, title, lichen, price, img);
	}

	/**
	 * The longer form also carries the shop's distance and name.
	 */
	public Car(String id, String age, String title, String lichen, String price, String img,
			String shop_distance, String shop_name) {
		super(id, age, title, lichen, price, img, shop_distance, shop_name);
	}
}
