/*
 * Common error fields extended by the response classes; with no setters, values come only from
 * parsing.
 */
package com.my.true8.model;

/**
 * 接口返回的公共部分: error_code 为0表示成功
 */
public class BaseRetData {
	private int error_code;
	private String error_msg;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}
}
