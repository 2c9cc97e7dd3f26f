/*
 * Collects query parameters in insertion order and writes them as a URL-encoded query string.
 */
package android.taobao.agoo.net.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a request; empty values are left out.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null or empty value is skipped, so an unset id never appears as "key=" in the query.
		if (value != null && value.length() > 0) {
			params.put(key, value);
		}
	}

	/**
	 * Joins the pairs with '&', key and value URL-encoded as UTF-8; e.g. a=1 and b="x y" give
	 * "a=1&b=x+y".
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
