/*
 * Stand-in for ShareSDK's sign-in service. The platform's app counts as installed and authorises
 * its one stand-in account at once: showUser hands onComplete a db with that account's token and
 * id; removeAccount clears the authorisation.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	/** The id of the one account this stand-in signs in. */
	protected abstract String accountId();

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount(boolean removeCookie) {
		db.authorise(null, null);
	}

	/** Only the app's own authorisation is played, so single sign-on makes no difference. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isClientValid() {
		return true;
	}

	public boolean isAuthValid() {
		return db.getToken() != null;
	}

	public void showUser(String account) {
		db.authorise(UUID.randomUUID().toString().replace("-", ""), accountId());
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("openid", db.getUserId());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}
}
