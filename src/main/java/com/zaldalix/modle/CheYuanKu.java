/*
 * Maps an inventory car onto BuyAuctionCar and adds the fresh flag.
 */
package com.zaldalix.modle;

/**
 * A car of the broker's inventory. Kept in the BuyAuctionCar fields, plus fresh: "0" once the car
 * has been viewed (the detail request with have_view=1).
 */
public class CheYuanKu extends BuyAuctionCar {
	private String fresh;

	public CheYuanKu(String id, String creation_date, String shangpai, String title, String price,
			String fresh, String lichen, String img) {
		// Age is passed as null, and creation_date is taken but not kept.
		super(id, null, title, lichen, price, img);
		setShangpai(shangpai);
		this.fresh = fresh;
	}

	public String getFresh() {
		return fresh;
	}
}
