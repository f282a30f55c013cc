/*
 * Checks whether the WeChat app is installed, and opens the system share chooser for plain text.
 */
package com.my.true8.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class OpenUtil {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	/**
	 * 本机是否装有微信
	 */
	public static boolean isWeixinInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which is the only
			// not-installed signal used.
			context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 用系统分享面板分享一段文字
	 */
	public static void shareText(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
