/*
 * Sends GET, form POST and multipart upload requests to the app's server through xUtils, each
 * built from HOST plus a route. Every request gets a WrapperCallback, which passes the raw body of
 * a success to the caller's HttpCallBack and logs and toasts errors instead. When a Context is
 * given, the callback also shows a progress dialog for the request's lifetime. The Context-less
 * overloads pass null, which skips the dialog.
 */
package com.my.true8.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.my.true8.view.MyProgressDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 对服务器接口的异步请求(xUtils). route 接在服务器地址之后; 成功时在主线程把响应交给回调,
 * 失败时提示并不回调; 带Context的方法在请求期间显示进度框.
 */
public class HttpWrapper {
	/**
	 * Already carries a query string, and each route is concatenated to it with no separator, so
	 * the route text continues that query string directly.
	 */
	public static final String HOST = "http://www.truthgame.example/client.php?m=client&os=1";

	public interface HttpCallBack {
		void onSuccess(String result);
	}

	public static void getData(String route, List<KeyValue> params, HttpCallBack callBack) {
		getData(null, route, params, callBack);
	}

	public static void getData(Context context, String route, List<KeyValue> params, HttpCallBack callBack) {
		RequestParams requestParams = new RequestParams(HOST + route);
		for (KeyValue kv : params) {
			// getValueStrOrEmpty sends a null value as an empty string rather than dropping the
			// key.
			requestParams.addQueryStringParameter(kv.key, kv.getValueStrOrEmpty());
		}
		x.http().get(requestParams, new WrapperCallback(context, callBack));
	}

	public static void postData(String route, List<KeyValue> params, HttpCallBack callBack) {
		postData(null, route, params, callBack);
	}

	public static void postData(Context context, String route, List<KeyValue> params, HttpCallBack callBack) {
		x.http().post(bodyParams(route, params), new WrapperCallback(context, callBack));
	}

	public static void postFile(Context context, String route, List<KeyValue> params, String path, HttpCallBack callBack) {
		postFiles(context, route, params, Collections.singletonList(path), callBack);
	}

	/**
	 * multipart: 各参数为文本字段, 每个文件为一个 file 字段
	 */
	public static void postFiles(Context context, String route, List<KeyValue> params, List<String> paths, HttpCallBack callBack) {
		RequestParams requestParams = bodyParams(route, params);
		requestParams.setMultipart(true);
		// Every path becomes a File under the same field name, so several uploads arrive as
		// repeated "file" parts; an empty list sends only the text fields.
		for (String path : paths) {
			requestParams.addBodyParameter("file", new File(path));
		}
		x.http().post(requestParams, new WrapperCallback(context, callBack));
	}

	private static RequestParams bodyParams(String route, List<KeyValue> params) {
		RequestParams requestParams = new RequestParams(HOST + route);
		for (KeyValue kv : params) {
			requestParams.addBodyParameter(kv.key, kv.getValueStrOrEmpty());
		}
		return requestParams;
	}

	private static class WrapperCallback implements Callback.CommonCallback<String> {
		private final Context context;
		private final HttpCallBack callBack;
		private MyProgressDialog dialog;

		WrapperCallback(Context context, HttpCallBack callBack) {
			this.context = context;
			this.callBack = callBack;
			// The dialog is created and shown in the constructor, so a request with a Context has
			// to be started on the main thread.
			if (context != null) {
				dialog = new MyProgressDialog(context);
				dialog.show();
			}
		}

		@Override
		public void onSuccess(String result) {
			callBack.onSuccess(result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			Log.e("HttpWrapper", "request failed", ex);
			// x.app() is the application Context, so the toast works even when no Context was
			// passed in.
			Toast.makeText(x.app(), "网络请求失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
			// xUtils calls onFinished after success, error or cancel alike, so the dialog is
			// dismissed on every path. isShowing skips a dialog that is already closed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
