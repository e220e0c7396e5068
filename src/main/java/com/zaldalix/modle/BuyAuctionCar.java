/*
 * Mutable holder for one car in a buy or auction listing. It keeps string fields for prices,
 * dates, distances, shop and manager details, plus an int info_type. Both argument constructors
 * fill only the basic listing fields: id, age, title, lichen, price and img. The longer one also
 * sets shop_distance and shop_name. Every other field stays null, and info_type stays 0, until its
 * setter is called. Getters return the stored reference unchanged.
 */
package com.zaldalix.modle;

public class BuyAuctionCar {

    /**
     * Filled only by the eight-argument constructor or its setter.
     */
    private String shop_distance;
    private String shop_name;
    private String distance;
    private String age;
    private String title;
    private String lichen;
    private String price;

    /**
     * The auction price and date fields are strings, so any arithmetic or date comparison needs
     * parsing by the caller.
     */
    private String end_price;
    private String current_price;
    private String auction_status;
    /**
     * Stored as text, not a number, even though it holds a count.
     */
    private String entry_price_count;
    private String start_date;
    private String end_date;
    private String manager_level;
    private String manager_mobile;
    private String manager_name;
    private String manager_id;
    private String id;
    private String shangpai;
    /**
     * A primitive int, so it reads 0 instead of null when never set.
     */
    private int info_type;

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public String getEntry_price_count() {
        return entry_price_count;
    }

    public void setEntry_price_count(String entry_price_count) {
        this.entry_price_count = entry_price_count;
    }

    /**
     * Declared between methods but an ordinary instance field; both argument constructors assign
     * it.
     */
    private String img;

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getAuction_status() {
        return auction_status;
    }

    public void setAuction_status(String auction_status) {
        this.auction_status = auction_status;
    }

    public String getEnd_price() {
        return end_price;
    }

    public void setEnd_price(String end_price) {
        this.end_price = end_price;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    /**
     * Leaves every string null and info_type at 0; callers fill the fields through setters.
     */
    public BuyAuctionCar() {
        super();
    }

    /**
     * Sets six fields. The shop, distance, auction and manager fields stay null.
     */
    public BuyAuctionCar(String id,String age, String title, String lichen, String price, String img) {

        this.id = id;
        this.age = age;
        this.title = title;
        this.lichen = lichen;
        this.price = price;
        this.img = img;
    }

    /**
     * Sets the same six fields as the shorter constructor plus shop_distance and shop_name;
     * distance is a separate field and stays null.
     */
    public BuyAuctionCar(String id, String age, String title, String lichen, String price, String img, String shop_distance, String shop_name) {

        this.id = id;
        this.age = age;
        this.title = title;
        this.lichen = lichen;
        this.price = price;
        this.img = img;
        this.shop_distance = shop_distance;
        this.shop_name = shop_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLichen() {
        return lichen;
    }

    public void setLichen(String lichen) {
        this.lichen = lichen;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The same constant that getTag returns, so the static method and direct field access always
     * agree.
     */
    public final static String TAG = "Auction";

    public static String getTag() {
        return TAG;
    }

    /**
     * Delegates to Object.toString, so the result is the class name and identity hash code, not
     * the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_distance() {
        return shop_distance;
    }

    public void setShop_distance(String shop_distance) {
        this.shop_distance = shop_distance;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * No constructor assigns distance; only setDistance fills it.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The manager fields are reached only through their setters.
     */
    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getShangpai() {
        return shangpai;
    }

    public void setShangpai(String shangpai) {
        this.shangpai = shangpai;
    }

    public String getManager_level() {
        return manager_level;
    }

    public void setManager_level(String manager_level) {
        this.manager_level = manager_level;
    }

    public String getManager_mobile() {
        return manager_mobile;
    }

    public void setManager_mobile(String manager_mobile) {
        this.manager_mobile = manager_mobile;
    }

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }
}
