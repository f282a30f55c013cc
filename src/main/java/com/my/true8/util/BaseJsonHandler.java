/*
 * Reads the common response shape: data parses the text on each call, requires error_code to be
 * present and 0, and returns the data member. dealData takes one key from an object data, and
 * dealListData maps an array data to objects of cls with Gson.
 */
package com.my.true8.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 取出接口返回中 data 部分的内容; error_code 不为0或JSON无效时返回null
 */
public class BaseJsonHandler {

	private JsonElement data(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			// A missing error_code counts as failure, the same as a nonzero one.
			if (!object.has("error_code") || object.get("error_code").getAsInt() != 0) {
				return null;
			}
			return object.get("data");
		} catch (JsonSyntaxException | IllegalStateException | NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return data 中 key 的值
	 */
	public String dealData(String json, String key) {
		JsonElement data = data(json);
		if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has(key)) {
			return null;
		}
		JsonElement value = data.getAsJsonObject().get(key);
		// Primitives come back as their text, e.g. 12 as "12"; objects and arrays, and a JSON
		// null, come back as their JSON text.
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/**
	 * @return data 作为 cls 的列表
	 */
	public <T> List<T> dealListData(String json, Class<T> cls) {
		JsonElement data = data(json);
		if (data == null || !data.isJsonArray()) {
			return null;
		}
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		for (JsonElement item : data.getAsJsonArray()) {
			list.add(gson.fromJson(item, cls));
		}
		return list;
	}
}
