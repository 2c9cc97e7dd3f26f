package com.a.a;

import java.nio.charset.Charset;

import com.google.gson.Gson;

/**
 * Stand-in for the renamed JSON binder library this code was built against (not used here):
 * object to JSON text and JSON text or bytes to a bean of a given class, handed on to gson.
 */
public final class a_2 {
	private static final Gson GSON = new Gson();
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private a_2() {
	}

	/** Object to JSON text. */
	public static String a(Object obj) {
		return GSON.toJson(obj);
	}

	/** JSON text to a bean of the given class. */
	public static <T> T a(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/** JSON bytes (UTF-8) to a bean of the given class. */
	public static <T> T a(byte[] json, Class<T> cls) {
		return a(new String(json, UTF8), cls);
	}
}
