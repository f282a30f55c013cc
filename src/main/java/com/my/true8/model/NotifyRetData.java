/*
 * A page of notifications, with nextpage as the paging value like the other list responses.
 */
package com.my.true8.model;

import java.util.List;

public class NotifyRetData extends BaseRetData {
	private List<NotifyData> data;
	private int nextpage;

	public List<NotifyData> getData() {
		return data;
	}

	public int getNextpage() {
		return nextpage;
	}
}
