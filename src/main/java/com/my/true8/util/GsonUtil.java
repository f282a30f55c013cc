/*
 * Wraps one shared Gson instance for converting objects to JSON and back.
 */
package com.my.true8.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON与对象互转
 */
public class GsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * @return 解析出的对象, JSON无效时为null
	 */
	public static <T> T parseJsonString(String json, Class<T> cls) {
		try {
			// Malformed text raises JsonSyntaxException, a JsonParseException subclass, and so
			// comes back as null.
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String createJsonString(Object object) {
		return gson.toJson(object);
	}
}
