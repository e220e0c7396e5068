/*
 * Row positions 0 to 10 for the fields of a car-buying list, with one distinct int for each field
 * from city to address.
 */
package com.zaldalix.constance;

public class GetBuyCarActLVitemConstance {
    public static final int VEHICLE_CITY = 0;
    public static final int VEHICLE_BRAND = 1;
    public static final int PRICE = 2;
    public static final int COLOR = 3;
    public static final int TOTAL_MILEAGE = 4;
    public static final int VEHICLE_STATUS = 5;
    public static final int YEAR = 6;
    public static final int USE = 7;
    public static final int CONTACTOR = 8;
    public static final int PHONE = 9;
    public static final int ADDRES = 10;
}
