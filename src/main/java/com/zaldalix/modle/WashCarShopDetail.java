/*
 * Holds one shop's details as strings, among them cl_id, cl_name, cl_mobile, cl_address,
 * distance_msg, cl_management and cl_desc, together with ticket_list, a list of string-to-string
 * maps, and ticket_count. Every value is set through the constructor or the setters with no checks
 * or conversion, and the no-argument constructor leaves every field null.
 */
package com.zaldalix.modle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 洗车详情信息
 * 
 */
public class WashCarShopDetail {
	// 门店电话
	private String cl_mobile;
	// 门店名称
	private String cl_name;
	// 距离信息
	private String distance_msg;
	// 卡券列表
	private ArrayList<HashMap<String, String>> ticket_list;
	// 卡券数量
	private String ticket_count;
	// 门店ID
	private String cl_id;
	// 当前门店详细地址
	private String cl_address;
	// 营业时间
	private String cl_management;
	// 门店描述
	private String cl_desc;

	public WashCarShopDetail() {
		super();
	}

	/**
	 * The parameter named ticket is stored in ticket_list as the same list object, not a copy.
	 * ticket_count is passed as a separate String, so nothing here makes it agree with
	 * ticket_list.size(): passing 3 maps with ticket_count "5" keeps both as given.
	 */
	public WashCarShopDetail(String cl_mobile, String cl_name, String distance_msg,
			ArrayList<HashMap<String, String>> ticket, String ticket_count, String cl_id, String cl_address,
			String cl_management, String cl_desc) {
		super();
		this.cl_mobile = cl_mobile;
		this.cl_name = cl_name;
		this.distance_msg = distance_msg;
		this.ticket_list = ticket;
		this.ticket_count = ticket_count;
		this.cl_id = cl_id;
		this.cl_address = cl_address;
		this.cl_management = cl_management;
		this.cl_desc = cl_desc;
	}

	public String getCl_mobile() {
		return cl_mobile;
	}

	public void setCl_mobile(String cl_mobile) {
		this.cl_mobile = cl_mobile;
	}

	public String getCl_name() {
		return cl_name;
	}

	public void setCl_name(String cl_name) {
		this.cl_name = cl_name;
	}

	public String getDistance_msg() {
		return distance_msg;
	}

	public void setDistance_msg(String distance_msg) {
		this.distance_msg = distance_msg;
	}

	/**
	 * Returns the stored list itself, so a caller that changes its maps or entries changes this
	 * object's data.
	 */
	public ArrayList<HashMap<String, String>> getTicket_list() {
		return ticket_list;
	}

	public void setTicket_list(ArrayList<HashMap<String, String>> ticket_list) {
		this.ticket_list = ticket_list;
	}

	public String getTicket_count() {
		return ticket_count;
	}

	public void setTicket_count(String ticket_count) {
		this.ticket_count = ticket_count;
	}

	public String getCl_id() {
		return cl_id;
	}

	public void setCl_id(String cl_id) {
		this.cl_id = cl_id;
	}

	public String getCl_address() {
		return cl_address;
	}

	public void setCl_address(String cl_address) {
		this.cl_address = cl_address;
	}

	public String getCl_management() {
		return cl_management;
	}

	public void setCl_management(String cl_management) {
		this.cl_management = cl_management;
	}

	public String getCl_desc() {
		return cl_desc;
	}

	public void setCl_desc(String cl_desc) {
		this.cl_desc = cl_desc;
	}

}
