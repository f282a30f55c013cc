/*
 * One notification item from the server's list; type selects one of the two cases named in the
 * class comment, and reply_user holds UserBaseInfo entries, possibly several per item.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 一条通知: type 为 threadreply(回复了主题) 或 postreply(回复了楼层)
 */
public class NotifyData {
	private String type;
	private String thread_id;
	private String rpid;
	private String thread_title;
	private String post_title;
	private List<UserBaseInfo> reply_user;

	public String getType() {
		return type;
	}

	public String getThread_id() {
		return thread_id;
	}

	public String getRpid() {
		return rpid;
	}

	public String getThread_title() {
		return thread_title;
	}

	public String getPost_title() {
		return post_title;
	}

	public List<UserBaseInfo> getReply_user() {
		return reply_user;
	}
}
