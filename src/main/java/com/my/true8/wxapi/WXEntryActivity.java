/*
 * Receives WeChat's callbacks without showing any UI. onCreate hands the incoming Intent to the
 * SDK, which dispatches to onReq or onResp, and the activity then finishes at once. Only a
 * successful authorisation response writes shared state.
 */
package com.my.true8.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.my.true8.model.ConstantValue;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调: 授权成功时把code交给ConstantValue, 由LoginActivity在onResume时登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantValue.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Denied or cancelled logins, and every other response type, leave ConstantValue
		// unchanged.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ConstantValue.wxAuthCode = ((SendAuth.Resp) resp).code;
			ConstantValue.isWxAuthSucess = true;
		}
	}
}
