/*
 * Plain bean with a getter and setter for each field; id and type are kept as strings, so type
 * holds "0" or "1" as text, not a number.
 */
package com.my.true8.model;

/**
 * 题库中的一题: type "0" 真心话, "1" 大冒险
 */
public class QuestionData {
	private String id;
	private String content;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
