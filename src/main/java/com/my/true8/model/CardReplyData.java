/*
 * One floor's response: reply is the floor itself, replydb the replies on this page and nextpage
 * the paging value.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 一个楼层和它的回复
 */
public class CardReplyData extends BaseRetData {
	private CardBase reply;
	private List<CardBase> replydb;
	private int nextpage;

	public CardBase getReply() {
		return reply;
	}

	public List<CardBase> getReplydb() {
		return replydb;
	}

	public int getNextpage() {
		return nextpage;
	}
}
