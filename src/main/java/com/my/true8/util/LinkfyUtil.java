/*
 * Turns web addresses in a TextView into clickable links that use a custom scheme, and reads the
 * address back from such a link. extractUrl2Link puts the scheme plus "/?uid=" in front of each
 * match, so extractUidFromUri finds the matched text as the uid query parameter.
 */
package com.my.true8.util;

import android.net.Uri;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 *自定义文字超链接工具类
 * 
 *
 */
public class LinkfyUtil {
	/**用户信息url头*/
	public static final String MENTIONS_SCHEMA = "com.vencent.mentions://private_url";
	/**趋势url头*/
	public static final String TRENDS_SCHEMA = "true8://my_trends";
	/**用户id*/
	public static final String PARAM_UID = "uid";
	/** com.vencent.mentions://private_url */
	private static final Uri PROFILE_URI = Uri.parse(MENTIONS_SCHEMA);
	/**
	 * http协议链接拓展
	 * @param textView 显示文字的控件
	 */
	public static void extractUrl2Link(TextView textView) {
		Pattern URL_PATTERN = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\.\\/]+)");

		StringBuilder url = new StringBuilder().append(MENTIONS_SCHEMA).append("/?")
				.append(PARAM_UID).append('=');
		Linkify.addLinks(textView, URL_PATTERN, url.toString());
	}
	/**
	 * 从uri中取出uid参数，以www.开头时补全为http链接
	 * @param uri 点击的链接
	 * @return uid参数，scheme不符时返回null
	 */
	public static String extractUidFromUri(Uri uri) {
		// Only the scheme is compared, so any host or path under the mentions scheme is accepted.
		if (uri == null || !PROFILE_URI.getScheme().equals(uri.getScheme())) {
			return null;
		}
		String uid = uri.getQueryParameter(PARAM_UID);
		if (uid != null && uid.startsWith("www.")) {
			uid = "http://" + uid;
		}
		return uid;
	}
}
