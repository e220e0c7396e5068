package com.zaldalix.constance;

/**
 * 
 *  定义车辆常量
 *
 */
public class CarConstance {
	/*** 车辆未上架	 */
	public final static int CAR_SHELVES_NOT_DEAL = 0; 
	/*** 车辆处于上架 */
	public final static int CAR_SHELVES_HAS_UP = 1;
	/*** 车辆处于下架	*/
	public final static int CAR_SHELVES_HAS_DOWN = 2;

}
