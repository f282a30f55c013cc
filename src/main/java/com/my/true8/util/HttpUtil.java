/*
 * Performs a blocking HTTP GET and returns the body as a UTF-8 string, or null on any non-200
 * status or I/O failure. The two-argument form builds the query text and then delegates to the
 * one-argument form.
 */
package com.my.true8.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的GET请求, 须在子线程中调用
 */
public class HttpUtil {
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * @return 响应内容, 失败时为null
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode is what actually sends the request. Any status besides 200, even
			// another 2xx, counts as failure, and the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 参数经URL编码后接在url之后
	 */
	public static String get(String url, List<NameValuePair> params) {
		// Pairs are appended directly after url with no '?' added, so url must already end where a
		// query can start. For example, base "x?" with a=1 and b="p q" gives "x?a=1&b=p+q". A null
		// value becomes "a=", and an empty list leaves url unchanged.
		StringBuilder builder = new StringBuilder(url);
		try {
			for (int i = 0; i < params.size(); i++) {
				if (i > 0) {
					builder.append('&');
				}
				String value = params.get(i).getValue();
				builder.append(URLEncoder.encode(params.get(i).getName(), "UTF-8")).append('=')
						.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return get(builder.toString());
	}
}
