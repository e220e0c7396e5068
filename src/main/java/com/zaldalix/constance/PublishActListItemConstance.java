/*
 * Row positions for a vehicle publishing form. Each name is bound to one distinct int, from
 * VEHICLE_CITY at 0 to OUTPUT_VOLUME at 17.
 */
package com.zaldalix.constance;

public class PublishActListItemConstance {
    public static final int VEHICLE_CITY = 0;
    public static final int VEHICLE_BRAND = 1;
    public static final int VEHICLE_TYPE = 2;
    public static final int REGISTER_DATE = 3;
    public static final int NEW_VEHICLE = 4;
    public static final int TOTAL_MILEAGE = 5;
    public static final int GEARBOX = 6;
    public static final int PRICE = 7;
    public static final int COLOR = 8;
    public static final int USE = 9;
    public static final int EMISSION = 10;
    public static final int INSURANCE_VALID_DATE = 11;
    public static final int YEAR_INSPECT_DATE = 12;
    public static final int MOVE = 13;
    public static final int CONTACTOR = 14;
    public static final int PHONE = 15;
    public static final int ADDRES = 16;
    /**
     * Declared last at 17, after the contact and address rows, so it falls below them in any list
     * ordered by these values.
     */
    public static final int OUTPUT_VOLUME = 17;
}
