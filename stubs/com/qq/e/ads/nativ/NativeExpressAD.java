/* Stand-in for the ad service's SDK: a native ad request that is answered at once. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
	private final Context context;
	private final ADSize size;
	private final String posId;
	private final NativeExpressADListener listener;

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> adList);

		void onRenderFail(NativeExpressADView adView);

		void onRenderSuccess(NativeExpressADView adView);

		void onADExposure(NativeExpressADView adView);

		void onADClicked(NativeExpressADView adView);

		void onADClosed(NativeExpressADView adView);

		void onADLeftApplication(NativeExpressADView adView);

		void onADOpenOverlay(NativeExpressADView adView);

		void onADCloseOverlay(NativeExpressADView adView);
	}

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.context = context;
		this.size = size;
		this.posId = posId;
		this.listener = listener;
	}

	/** The placeholder has no video. */
	public void setMaxVideoDuration(int seconds) {
	}

	/** The placeholder has no video. */
	public void setVideoOption(VideoOption option) {
	}

	/**
	 * Answers at once on the calling thread with count placeholders and never calls onNoAD, unlike
	 * the SDK, which fetches ads over the network first.
	 */
	public void loadAD(int count) {
		List<NativeExpressADView> ads = new ArrayList<NativeExpressADView>();
		for (int i = 0; i < count; i++) {
			ads.add(new NativeExpressADView(context, size, posId, listener));
		}
		listener.onADLoaded(ads);
	}
}
