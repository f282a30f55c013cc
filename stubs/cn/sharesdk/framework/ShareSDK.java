/* Stand-in for ShareSDK's sign-in service: hands out its platforms by name. */
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(String name) {
		if (!platforms.containsKey(name) && QQ.NAME.equals(name)) {
			platforms.put(name, new QQ());
		}
		return platforms.get(name);
	}
}
