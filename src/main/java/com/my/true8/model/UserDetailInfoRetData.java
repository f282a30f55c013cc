/*
 * Response wrapping one UserDetailInfo under data, with the common error fields.
 */
package com.my.true8.model;

public class UserDetailInfoRetData extends BaseRetData {
	private UserDetailInfo data;

	public UserDetailInfo getData() {
		return data;
	}
}
