/*
 * Formats the current moment with a fixed pattern in the China locale, giving a timestamp string
 * precise to the minute.
 */
package com.my.true8.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 当前时间, 如 2026-12-17 11:30, 列表显示为刷新时间
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
