/*
 * Asks the update endpoint for versioncode and url. When both are present and the code exceeds the
 * installed versionCode, it shows a dialog whose confirm button opens the url with ACTION_VIEW.
 */
package com.my.true8.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.my.true8.util.BaseJsonHandler;
import com.my.true8.util.HttpWrapper;

import java.util.ArrayList;

import org.xutils.common.util.KeyValue;

/**
 * 版本检测: 服务器上的版本号高于已安装的版本时, 提示下载新版本
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		HttpWrapper.getData("&c=client&a=update", new ArrayList<KeyValue>(), new HttpWrapper.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				BaseJsonHandler handler = new BaseJsonHandler();
				String versionCode = handler.dealData(result, "versioncode");
				String url = handler.dealData(result, "url");
				// Example: with installed code 11, a server versioncode of "12" shows the dialog,
				// while "11" or an empty value does not.
				if (!TextUtils.isEmpty(versionCode) && !TextUtils.isEmpty(url)
						&& Integer.parseInt(versionCode) > getVersionCode()) {
					showNoticeDialog(url);
				}
			}
		});
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 when the lookup fails makes any positive server code count as newer.
			return 0;
		}
	}

	private void showNoticeDialog(final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage("是否下载新版本？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url goes to whichever installed app resolves ACTION_VIEW for it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
