package com.my.true8.model;

/**
 * 回复的返回
 */
public class CardReplyRetData extends BaseRetData {
}
