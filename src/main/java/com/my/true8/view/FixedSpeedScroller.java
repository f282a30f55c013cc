/*
 * Forces every scroll it runs to last 500 ms whatever duration the caller asks for, while keeping
 * the interpolator given at construction.
 */
package com.my.true8.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 每次滚动都用同一时长的Scroller, 用来放慢ViewPager的翻页
 */
public class FixedSpeedScroller extends Scroller {
	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
