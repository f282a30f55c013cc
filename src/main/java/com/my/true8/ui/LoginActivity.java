/*
 * Offers login through QQ or WeChat, plus a link to the username and password screen. QQ
 * authorization reports back to this activity as its PlatformActionListener, and onComplete posts
 * the token and user id to the server. WeChat authorization instead leaves a code in
 * ConstantValue, which onResume picks up and sends. Both server replies are handled the same way:
 * on success the session values go to preferences and ConstantValue, and the user moves on to the
 * main screen or to account management.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.LoginData;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.OpenUtil;
import com.my.true8.util.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class LoginActivity extends BaseActivity implements PlatformActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
	}

	public void onClick(View v) {
		// The icon and text of each option share a case, so tapping either one starts the same
		// login.
		switch (v.getId()) {
		case R.id.iv_login_qq:
		case R.id.tv_login_qq:
			loginQQ();
			break;
		case R.id.iv_login_weixin:
		case R.id.tv_login_weixin:
			loginWx();
			break;
		case R.id.tv_login_old:
			startActivity(new Intent(LoginActivity.this, LoginOldActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so the code is sent only once even though
		// onResume runs each time the activity returns to the front.
		if (ConstantValue.isWxAuthSucess) {
			ConstantValue.isWxAuthSucess = false;
			doThirdLoginWx(ConstantValue.wxAuthCode);
		}
	}

	private void loginQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.removeAccount(true);
		qq.SSOSetting(false); // SSO授权，传false默认是客户端授权
		// The listener is set before the early returns below; the outcome of showUser arrives in
		// onComplete, onError or onCancel.
		qq.setPlatformActionListener(this);
		if (!qq.isClientValid()) {
			Toast.makeText(this, "本机未安装QQ", Toast.LENGTH_SHORT).show();
			return;
		}
		if (qq.isAuthValid()) {
			Toast.makeText(this, "已经授权过了", Toast.LENGTH_SHORT).show();
			return;
		}
		qq.showUser(null);
	}

	private void loginWx() {
		if (OpenUtil.isWeixinInstalled(mContext)) {
			// The false argument turns off the WeChat SDK's signature check.
			IWXAPI wxapi = WXAPIFactory.createWXAPI(LoginActivity.this, ConstantValue.WX_APP_ID, false);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			// This only opens WeChat; the resulting code comes back through ConstantValue and
			// onResume, not through this method.
			wxapi.sendReq(req);
		} else {
			Toast.makeText(this, "本机未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Token and user id are read from the platform's stored data, which the authorization has
		// just filled.
		final String accessToken = platform.getDb().getToken();
		final String openId = platform.getDb().getUserId();
		// Whatever thread delivered the callback, the request and the later startActivity and
		// toasts are started from the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doThirdLoginQQ("&c=user&a=qqlogin", accessToken, openId);
			}
		});

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors and cancels are only logged; no toast is shown and the screen stays as it was.
		Log.d("shareadk error", t.getMessage());
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("shareadk error", platform.getName());
	}

	private void doThirdLoginQQ(String url, String access_token, String openid) {
		List<KeyValue> params = new ArrayList<>();
		params.add(new KeyValue("access_token", access_token));
		params.add(new KeyValue("openid", openid));
		HttpWrapper.postData(mContext, url, params, new HttpWrapper.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// 资源处理
				LoginData data = GsonUtil.parseJsonString(result, LoginData.class);
				// An error_code of 0 is success; any other code shows the server's error_msg.
				if (data.getError_code() == 0) {
					ConstantValue.uid = data.getUinfo().getUid();
					SPUtils.put(mContext, "uhash", data.getUhash());
					SPUtils.put(mContext, "avatar", data.getUinfo().getAvatar());
					SPUtils.put(mContext, "uid", ConstantValue.uid);
					SPUtils.put(mContext, "usersig", data.getUinfo().getUsersig());
					ConstantValue.uhash = data.getUhash();
					// An isnew of "0" opens MainTabbarActivity; any other value opens
					// AccountManageActivity with type 2.
					Intent intent = data.getUinfo().getIsnew().equals("0")
							? new Intent(mContext, MainTabbarActivity.class)
							: new Intent(mContext, AccountManageActivity.class).putExtra("type", 2);
					startActivity(intent);
					// Finishing removes the login screen, so pressing back from the next screen
					// does not come back here.
					finish();
				} else {
					Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void doThirdLoginWx(String code) {
		List<KeyValue> params = new ArrayList<>();
		params.add(new KeyValue("code", code));
		Log.d("doThirdLoginWx", "start");
		// Unlike the QQ path, this request uses GET and sends only the code.
		HttpWrapper.getData(mContext, "&c=user&a=wechatlogin", params, new HttpWrapper.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// 资源处理
				LoginData data = GsonUtil.parseJsonString(result, LoginData.class);
				if (data.getError_code() == 0) {
					Log.d("doThirdLoginWx", "success");
					ConstantValue.uid = data.getUinfo().getUid();
					SPUtils.put(mContext, "uhash", data.getUhash());
					SPUtils.put(mContext, "avatar", data.getUinfo().getAvatar());
					SPUtils.put(mContext, "uid", ConstantValue.uid);
					SPUtils.put(mContext, "usersig", data.getUinfo().getUsersig());
					ConstantValue.uhash = data.getUhash();
					Intent intent = data.getUinfo().getIsnew().equals("0")
							? new Intent(mContext, MainTabbarActivity.class)
							: new Intent(mContext, AccountManageActivity.class).putExtra("type", 2);
					startActivity(intent);
					finish();
				} else {
					Log.d("doThirdLoginWx", data.getError_msg());
					Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
