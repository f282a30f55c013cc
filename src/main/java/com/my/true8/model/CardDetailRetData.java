/*
 * One page of a post's detail: reads holds the entries, replies the reply count, nextpage the
 * paging value and forum the topic type name.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 帖子详情的一页: 第一页以主题开头, 之后是各楼层
 */
public class CardDetailRetData extends BaseRetData {
	private List<CardDetail> reads;
	private int replies;
	private int nextpage;
	private Forum forum;

	public List<CardDetail> getReads() {
		return reads;
	}

	public int getReplies() {
		return replies;
	}

	public int getNextpage() {
		return nextpage;
	}

	public Forum getForum() {
		return forum;
	}

	public static class Forum {
		private String topic_type_name;

		public String getTopic_type_name() {
			return topic_type_name;
		}
	}
}
