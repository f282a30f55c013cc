/*
 * One uploaded attachment; only aid has a getter.
 */
package com.my.true8.model;

/**
 * 上传后的附件
 */
public class AttachInfo {
	private String aid;
	private String url;

	public String getAid() {
		return aid;
	}
}
