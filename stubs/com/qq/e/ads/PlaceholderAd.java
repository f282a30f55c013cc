/*
 * Stand-in for the ad service's SDK (com.qq.e.*), which no registry serves. It shows a plain
 * placeholder ad at once, with no network: a labelled solid box.
 */
package com.qq.e.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {
	private PlaceholderAd() {
	}

	/** A labelled solid box that stands for an ad. */
	public static TextView create(Context context, String posId) {
		TextView view = new TextView(context);
		view.setText("广告 " + posId);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(0xFFFFE082);
		view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		return view;
	}
}
