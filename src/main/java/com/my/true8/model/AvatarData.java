/*
 * Response carrying an avatar value beside the common error fields.
 */
package com.my.true8.model;

public class AvatarData extends BaseRetData {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
