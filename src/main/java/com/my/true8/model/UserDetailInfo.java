/*
 * Serializable so the whole object can travel as an Intent extra; only avatar has a setter, so a
 * new avatar value can be stored without rebuilding the object.
 */
package com.my.true8.model;

import java.io.Serializable;

/**
 * 用户资料, 经Intent传给账号管理
 */
public class UserDetailInfo implements Serializable {
	private String username;
	private String avatar;
	private String gender;
	private String profile;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public String getProfile() {
		return profile;
	}
}
