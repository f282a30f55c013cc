/*
 * Login or register response with the uhash string and the user's basic info.
 */
package com.my.true8.model;

/**
 * 登录/注册的返回
 */
public class LoginData extends BaseRetData {
	private String uhash;
	private UserBaseInfo uinfo;

	public String getUhash() {
		return uhash;
	}

	public UserBaseInfo getUinfo() {
		return uinfo;
	}
}
