/*
 * Int positions that index rows of several lists. The first block numbers the rows of car detail
 * and publish forms from 0 to 17. The search block numbers filter rows 0 to 6, and the car
 * resource unit block numbers rows 0 to 13. Numbers repeat across blocks and also inside the first
 * block, so a constant only identifies a row within the list it was written for.
 */
package com.zaldalix.constance;

public class ListConstance {
    /**
     * Rows 0 to 17 of this block are all covered, but some numbers are taken by two names.
     */
    public static final int CAR_BRAND = 0;
    public static final int BODY_OF_CAR_STATE = 1;
    public static final int INSTRUMENT_DESK_STATE = 2;
    public static final int SEAT_STATE = 3;
    /**
     * Has the value 0, like CAR_BRAND, so a switch statement can carry only one of the two as a
     * case label.
     */
    public static final int PAINT_STATE = 0;
    public static final int TRANSFER_FEE = 1;
    public static final int RESOURCES = 6;
    public static final int PRICE = 2;
    public static final int TOTAL_MILEAGE = 3;
    public static final int CITY = 4;
    public static final int COLOR = 5;
    /**
     * Has the value 5, like COLOR.
     */
    public static final int DATE_OF_MANUFACTURE = 5;
    public static final int GEARBOX = 7;
    public static final int ON_THE_CARD_DATE = 8;
    public static final int TAX_OF_VEHICLES_AND_VESSELS_DATE = 9;
    public static final int ANNUAL_VERIFICATION_DATE = 10;
    public static final int DRIVING_LICENSE = 11;
    public static final int REGISTER_LICENSE = 12;
    public static final int RECEIPT = 13;
    /**
     * Has the value 4, like CITY, even though it is declared among the rows numbered 13 and up.
     */
    public static final int BUSINESS_INSURANCE_DATE = 4;
    public static final int COMPULSORY_TRAFFIC_ACCIDENT_LIAVILITY_INSURANCE = 14;
    public static final int NAME = 15;
    public static final int PHONE = 16;
    /**
     * 17 is the highest position in the first block.
     */
    public static final int UPLOAD_CAR_RESOURCES_IMAGE = 17;
  
    /********************************************************
     *           搜索车源
    ********************************************************/
    /*** 搜索-车源、车辆所在城市	*/
    public static final int SEARCH_CAR_LOCATION = 0;
    
    /***  搜索-车源、品牌车型车款*/
    public static final int SEARCH_CAR_BRAND = 1;
    
    /*** 搜索-车源、车辆类型 */
    public static final int SEARCH_CAR_TYPE = 2;
    
    /*** 搜索-车源、车辆价格 */
    public static final int SEARCH_PRICE = 3;
    
    /*** 搜索-车源、累计里程 */
    public static final int SEARCH_TOTAL_MILEAGE = 4;
    
    /*** 搜索-车源、车辆排放量 */
    public static final int SEARCH_PAILIANG = 5;
    
    /*** 搜索-车源、变速箱 */
    public static final int SEARCH_GEARBOX = 6;
    /**********************************************************************/
	    /**
     * 车源单位
     */
	// 价格
    public static final int CAR_RESOURCES_PRICE = 6;
    //车辆类型
    public static final int CAR_RESOURCES_TYPE = 1;
      //上牌时间
    public static final int CAR_RESOURCES_SHANGPAI = 2;
    //牌照首发地
    public static final int CAR_RESOURCES_FIRST_HAND = 3;
    //排放标准
    public static final int CAR_RESOURCES_EMISSION = 9;
    //商业保险期限
    public static final int CAR_RESOURCES_BAOXIAN = 10;
    //年检截止期限
    public static final int CAR_RESOURCES_NIANJIAN = 11;
    //外迁
    public static final int CAR_RESOURCES_WAIQIAN = 12;
    //使用性质
    public static final int CAR_RESOURCES_USE_PROPERTIES = 8;
    //变速箱类型
    public static final int CAR_RESOURCES_GEARSHIFT = 5;
    //里程单位
    public static final int CAR_RESOURCES_LICHEN = 4;
    //颜色
    public static final int CAR_RESOURCES_COLOR = 7;
    //车源位置所在城市
    public static final int CAR_RESOURCES_LOCATION = 0;
    //车源描述
    public static final int CAR_RESOURCES_DESC = 13;
    
}
