package com.my.true8.model;

/**
 * 发帖的返回
 */
public class CardAddRetData extends BaseRetData {
}
