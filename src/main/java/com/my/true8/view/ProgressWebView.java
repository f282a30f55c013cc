/*
 * A WebView whose own WebChromeClient feeds page-load progress into a horizontal ProgressBar laid
 * over its top edge. The bar is hidden once loading reaches 100, or whenever showing it is
 * switched off.
 */
package com.my.true8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 页面加载时在顶部显示一条细进度条的WebView
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;
	private boolean showProgressBar = true;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp tall at position (0,0) in the WebView's absolute layout; at density 2 that is 6 px.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
		addView(progressBar);
		// A later setWebChromeClient call replaces this client, and the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(showProgressBar && newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setShowProgressBar(boolean show) {
		showProgressBar = show;
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
