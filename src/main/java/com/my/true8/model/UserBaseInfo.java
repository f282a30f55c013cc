/*
 * Read-only user record from login responses; every field is a string, so isnew holds the text "1"
 * rather than a boolean.
 */
package com.my.true8.model;

/**
 * 用户基本信息; isnew 为"1"表示本次登录新建的账号
 */
public class UserBaseInfo {
	private String uid;
	private String username;
	private String avatar;
	private String usersig;
	private String isnew;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUsersig() {
		return usersig;
	}

	public String getIsnew() {
		return isnew;
	}
}
