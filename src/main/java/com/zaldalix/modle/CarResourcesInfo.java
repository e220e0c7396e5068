/*
 * Mutable holder for the full details of one car resource: twenty string fields and a String array
 * of image entries. It is filled either all at once by a 21-argument constructor, one argument per
 * field, or field by field through setters. The no-argument constructor leaves everything null.
 * Getters return each stored reference as is, and no value is checked or converted on the way in
 * or out.
 */
package com.zaldalix.modle;

public class CarResourcesInfo {
    private String title;
    private String price;
    private String creation_date;
    private String nian_jian_date;
    private String shangpai;
    private String car_type;
    private String bao_xian_date;
    private String lichen;
    private String color;
    private String desc;
    private String manager_name;
    private String manager_mobile;
    private String waiqian;
    private String car_use_properties;
    /**
     * Stored and returned as the same array reference, so changing its elements through a getter
     * result changes what this object holds.
     */
    private String[] image_list;
    private String manager_city_name;
    private String fisrt_hand;
    private String emission_standard;
    /**
     * The field and its accessors spell it gearshift_mehtod while the constructor parameter is
     * gearshift_method. Any code that finds fields by name must use the field spelling.
     */
    private String gearshift_mehtod;
    private String owner_name;
    private String owner_mobile;

    public String getGearshift_mehtod() {
        return gearshift_mehtod;
    }

    public void setGearshift_mehtod(String gearshift_mehtod) {
        this.gearshift_mehtod = gearshift_mehtod;
    }
    public String getTitle() {
        return title;
    }
    /**
     * All twenty-one fields, including image_list, start as null.
     */
    public CarResourcesInfo() {
        super();
    }

    /**
     * Arguments are assigned by position, and twenty of them share the type String. Swapping two
     * adjacent values, for example nian_jian_date and shangpai, still compiles and silently stores
     * each in the other's field.
     */
    public CarResourcesInfo(String title, String price, String creation_date, String nian_jian_date, String shangpai, String car_type, String bao_xian_date, String lichen, String color, String desc, String manager_name, String manager_mobile, String waiqian, String car_use_properties, String[] image_list, String manager_city_name, String fisrt_hand, String emission_standard,String gearshift_method, String owner_name,String owner_mobile) {
        this.title = title;
        this.price = price;
        this.creation_date = creation_date;
        this.nian_jian_date = nian_jian_date;
        this.shangpai = shangpai;
        this.car_type = car_type;
        this.bao_xian_date = bao_xian_date;
        this.lichen = lichen;
        this.color = color;
        this.desc = desc;
        this.manager_name = manager_name;
        this.manager_mobile = manager_mobile;
        this.waiqian = waiqian;
        this.car_use_properties = car_use_properties;
        // Keeps the caller's array rather than a copy of it.
        this.image_list = image_list;
        this.manager_city_name = manager_city_name;
        this.fisrt_hand = fisrt_hand;
        this.emission_standard = emission_standard;
        // The nineteenth argument, gearshift_method, lands in the field gearshift_mehtod.
        this.gearshift_mehtod = gearshift_method;
        this.owner_name = owner_name;
        this.owner_mobile = owner_mobile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getNian_jian_date() {
        return nian_jian_date;
    }

    public void setNian_jian_date(String nian_jian_date) {
        this.nian_jian_date = nian_jian_date;
    }

    public String getShangpai() {
        return shangpai;
    }

    public void setShangpai(String shangpai) {
        this.shangpai = shangpai;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getBao_xian_date() {
        return bao_xian_date;
    }

    public void setBao_xian_date(String bao_xian_date) {
        this.bao_xian_date = bao_xian_date;
    }

    public String getLichen() {
        return lichen;
    }

    public void setLichen(String lichen) {
        this.lichen = lichen;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getWaiqian() {
        return waiqian;
    }

    public void setWaiqian(String waiqian) {
        this.waiqian = waiqian;
    }

    public String getCar_use_properties() {
        return car_use_properties;
    }

    public void setCar_use_properties(String car_use_properties) {
        this.car_use_properties = car_use_properties;
    }

    /**
     * Returns null when neither the constructor nor setImage_list supplied an array.
     */
    public String[] getImage_list() {
        return image_list;
    }

    /**
     * Replaces the array reference; the previous array is no longer held here.
     */
    public void setImage_list(String[] image_list) {
        this.image_list = image_list;
    }
    public String getManager_city_name() {
        return manager_city_name;
    }

    public void setManager_city_name(String manager_city_name) {
        this.manager_city_name = manager_city_name;
    }

    /**
     * The accessor names keep the field spelling fisrt_hand.
     */
    public String getFisrt_hand() {
        return fisrt_hand;
    }

    public void setFisrt_hand(String fisrt_hand) {
        this.fisrt_hand = fisrt_hand;
    }

    public String getEmission_standard() {
        return emission_standard;
    }

    public void setEmission_standard(String emission_standard) {
        this.emission_standard = emission_standard;
    }

    /**
     * The owner fields are separate from the manager fields; setting one pair leaves the other
     * unchanged.
     */
    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_mobile() {
        return owner_mobile;
    }

    public void setOwner_mobile(String owner_mobile) {
        this.owner_mobile = owner_mobile;
    }


}
