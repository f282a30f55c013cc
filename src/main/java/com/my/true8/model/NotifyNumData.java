/*
 * The unread count arrives as text, not a number; callers parse it if they need arithmetic.
 */
package com.my.true8.model;

/**
 * 未读通知数
 */
public class NotifyNumData extends BaseRetData {
	private String nums;

	public String getNums() {
		return nums;
	}
}
