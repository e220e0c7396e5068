/*
 * Three account role codes, 1 to 3.
 */
package com.zaldalix.constance;

/**
 * 经纪人的角色
 *
 */
public class RoleConstance {
    //1:个人用户  2:经纪人 3：车商
    public final static int ROLE_PRIVATE = 1;
    public final static int ROLE_BROKER  = 2;
    public final static int ROLE_CAR_DEALERS = 3;
}
