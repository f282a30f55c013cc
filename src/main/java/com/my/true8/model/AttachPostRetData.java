/*
 * Upload response whose data lists the stored attachments.
 */
package com.my.true8.model;

import java.util.List;

public class AttachPostRetData extends BaseRetData {
	private List<AttachInfo> data;

	public List<AttachInfo> getData() {
		return data;
	}
}
