/*
 * Stand-in for the ad service's SDK: a banner that shows the placeholder ad as soon as it is
 * loaded and reports it received.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.PlaceholderAd;

public class BannerView extends FrameLayout {
	private final String posId;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.posId = posId;
	}

	/** The placeholder never changes, so the refresh interval is not used. */
	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		removeAllViews();
		addView(PlaceholderAd.create(getContext(), posId));
		if (listener != null) {
			listener.onADReceiv();
		}
	}
}
