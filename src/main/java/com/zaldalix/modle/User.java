/*
 * Mutable bean with a setter per field; every field is null until set, and UserInfo extends it
 * unchanged.
 */
package com.zaldalix.modle;

/**
 * The logged-in user as kept in the preferences. All values are text, the type too ("1", "2" …).
 */
public class User {
	private String userName;
	private String userId;
	/**
	 * Kept as a String, so comparisons against a type must use equals, not ==.
	 */
	private String userType;
	private String nick;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
