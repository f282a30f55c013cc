/*
 * One page of post briefs plus nextpage, which callers keep to decide whether to request more.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 帖子列表的一页
 */
public class CardBaseRetData extends BaseRetData {
	private List<CardBrief> data;
	private int nextpage;

	public List<CardBrief> getData() {
		return data;
	}

	public int getNextpage() {
		return nextpage;
	}
}
