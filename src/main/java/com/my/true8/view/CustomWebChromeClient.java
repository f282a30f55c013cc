/*
 * Hands a WebView's file-chooser requests to a callback given at construction, so the hosting
 * screen can pick files and return them to the page. All three openFileChooser overloads end in
 * the two-argument one, which forwards a single-Uri callback. onShowFileChooser forwards a
 * Uri-array callback with an empty accept type.
 */
package com.my.true8.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把文件选择请求交给回调处理的WebChromeClient
 * 
 *
 */
public class CustomWebChromeClient extends WebChromeClient {

	/**
	 * Must be non-null, since every chooser request is passed to it without a check.
	 */
	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	public interface OpenFileChooserCallBack {
		/**
		 * Android 5.0版本以下打开本地图库回调接口
		 */
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
				String acceptType);
		/**
		 * Android 5.0版本及以上打开本地图库回调接口
		 */
		void openFileChooserCallBackAndroid5(ValueCallback<Uri[]> filePathCallback, String acceptType);
	}

	public CustomWebChromeClient(OpenFileChooserCallBack mOpenFileChooserCallBack) {
		this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
	}

	/**
	 * With no accept type given, an empty string is passed on.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		// The capture hint is dropped; only the accept type reaches the callback.
		openFileChooser(uploadMsg, acceptType);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}
	
	//For Android >= 5.0
	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		mOpenFileChooserCallBack.openFileChooserCallBackAndroid5(filePathCallback, "");
		// Returning true tells the WebView the request is handled, so the callback owner must
		// later call onReceiveValue, with null to cancel.
		return true;
	}
}
