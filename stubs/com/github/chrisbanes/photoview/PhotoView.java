/*
 * Small replacement for the PhotoView library (the served 1.x versions have another package and
 * API): an ImageView that reports a tap on the picture to its OnPhotoTapListener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private OnPhotoTapListener listener;
	private float downX;
	private float downY;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0
				&& Math.hypot(event.getX() - downX, event.getY() - downY)
				< ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			listener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
		}
		return true;
	}
}
