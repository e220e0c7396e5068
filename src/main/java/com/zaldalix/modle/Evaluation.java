/*
 * Holder for one evaluation entry. It keeps a long id and int price and lichen values beside
 * string fields. Its only constructor takes all eight values, so every instance starts fully
 * assigned, and setters replace values afterwards.
 */
package com.zaldalix.modle;

public class Evaluation {
    /**
     * A primitive long, so it can never be null.
     */
    private long id;
    private String creation_date;
    private String desc;
    /**
     * An int, so it holds whole numbers only, and values above 2147483647 cannot be stored.
     */
    private int price;
    private String brand_series_name;
    private String owner_mobile;
    private  String brand_name;
    /**
     * Also an int, unlike the string lichen fields in the other holders.
     */
    private int lichen;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getBrand_series_name() {
        return brand_series_name;
    }

    public void setBrand_series_name(String brand_series_name) {
        this.brand_series_name = brand_series_name;
    }

    public String getOwner_mobile() {
        return owner_mobile;
    }

    public void setOwner_mobile(String owner_mobile) {
        this.owner_mobile = owner_mobile;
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
     * Declaring this constructor removes the implicit no-argument one, so new Evaluation() does
     * not compile.
     */
    public Evaluation(long id, String creation_date, String desc, int price, String brand_series_name, String owner_mobile, String brand_name, int lichen) {
        this.id = id;
        this.creation_date = creation_date;
        this.desc = desc;
        this.price = price;
        this.brand_series_name = brand_series_name;
        this.owner_mobile = owner_mobile;
        this.brand_name = brand_name;
        this.lichen = lichen;
    }
}
