/* Stand-in for ShareSDK's sign-in service: the authorised account's token and id. */
package cn.sharesdk.framework;

public class PlatformDb {
	private String token;
	private String userId;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	void authorise(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}
}
