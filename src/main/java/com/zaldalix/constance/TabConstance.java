/*
 * Fixed string keys naming tabs and the broker login screen. Each value is the lowercase form of
 * its constant's name, and TAG is a fixed log label.
 */
package com.zaldalix.constance;

public class TabConstance {
    public final static String TAG  = "TabConstance";

    public final static String MAIN_TAB = "main_tab";
    public final static String PUBLISH_TAB = "publish_tab";
    public final static String ADMINISTER_TAB = "administer_tab";
    public final static String USER_LOAD_TAB = "user_load_tab";
    public final static String JINGJIREN_LOGIN  = "jingjiren_login";
    public final static String CAR_TAB  = "car_tab";
    public final static String HOT_TAB  = "hot_tab";
    public final static String SQUARE_TAB  = "square_tab";
}
