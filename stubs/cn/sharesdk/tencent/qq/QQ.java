/* Stand-in for ShareSDK's sign-in service: QQ, with its one stand-in account. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String accountId() {
		return "qq-standin-openid";
	}
}
