package com.json.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the JSON helper library the push SDK's standalone client was built against (not
 * served): object to JSON, JSON to a bean, and reading one string of a JSON object, handed on to
 * gson.
 */
public final class JsonUtils {
	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static Node parse(String json) {
		return new Node(JsonParser.parseString(json).getAsJsonObject());
	}

	/** A parsed JSON object. */
	public static final class Node {
		private final JsonObject obj;

		Node(JsonObject obj) {
			this.obj = obj;
		}

		/** The value of key as text, or null when absent. */
		public String getString(String key) {
			JsonElement e = obj.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}
}
