package com.alviro.xui.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {
	public static Gson gson = new Gson();

	/** A new mutable list; empty for null, "null" or text that is no JSON array. */
	public static <T> List<T> parseToList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) return list;
		try {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) list.add(gson.fromJson(e, cls));
		} catch (JsonParseException | IllegalStateException e) {
			Debuger.e("parseToList", cls.getSimpleName(), e.getMessage());
		}
		return list;
	}

	/** The key's value as text; "" when absent or unreadable, never null. */
	public static String getString(String json, String key) {
		if (json == null) return "";
		try {
			return new JSONObject(json).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
