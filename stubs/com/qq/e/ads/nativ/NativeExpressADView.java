/* Stand-in for the ad service's SDK: one native ad, the placeholder, shown once rendered. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
	private final ADSize size;
	private final String posId;
	private final NativeExpressAD.NativeExpressADListener listener;

	NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		this.size = size;
		this.posId = posId;
		this.listener = listener;
	}

	/**
	 * Always succeeds at once; the SDK's render can end later or in onRenderFail.
	 */
	public void render() {
		removeAllViews();
		addView(PlaceholderAd.create(getContext(), posId), new LayoutParams(
				size.width == ADSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : size.width,
				size.height == ADSize.AUTO_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : size.height));
		listener.onRenderSuccess(this);
	}
}
