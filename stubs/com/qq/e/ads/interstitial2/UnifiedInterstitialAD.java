/*
 * Stand-in for the ad service's SDK: an interstitial whose load succeeds at once and that shows
 * the placeholder ad in a popup.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qq.e.ads.PlaceholderAd;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
	private final Activity activity;
	private final String posId;
	private final UnifiedInterstitialADListener listener;
	private PopupWindow popup;

	public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
		this.activity = activity;
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		listener.onADReceive();
	}

	public void showAsPopupWindow() {
		popup = new PopupWindow(PlaceholderAd.create(activity, posId), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onADClosed();
			}
		});
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		listener.onADOpened();
		listener.onADExposure();
	}

	public void close() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public void destroy() {
		close();
		popup = null;
	}

	/** The placeholder has no click URL or other extras. */
	public Map<String, Object> getExt() {
		return new HashMap<String, Object>();
	}
}
