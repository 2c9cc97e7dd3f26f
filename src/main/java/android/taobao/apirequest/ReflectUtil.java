package android.taobao.apirequest;

import android.taobao.apirequest.top.TopApiRequest;

import com.a.a.a_2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads a request object's fields for the API URLs. */
public class ReflectUtil {
	/**
	 * The non-null fields declared by the object's class, by name, leaving out NEED_ECODE,
	 * serialVersionUID, ORIGINALJSON, the constants API_NAME and version, and synthetic "$" fields.
	 */
	static Map<String, Object> fieldValues(Object input) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		if (input == null) {
			return values;
		}
		for (Field f : input.getClass().getDeclaredFields()) {
			String name = f.getName();
			if ("NEED_ECODE".equalsIgnoreCase(name) || "serialVersionUID".equalsIgnoreCase(name)
					|| "ORIGINALJSON".equalsIgnoreCase(name) || name.indexOf('$') >= 0
					|| (Modifier.isStatic(f.getModifiers())
							&& ("API_NAME".equalsIgnoreCase(name) || "version".equalsIgnoreCase(name)))) {
				continue;
			}
			try {
				f.setAccessible(true);
				Object value = f.get(input);
				if (value != null) {
					values.put(name, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/** A value as a query parameter: text as it is, anything else as JSON. */
	static String toParam(Object value) {
		return value instanceof String ? (String) value : a_2.a(value);
	}

	/** A TOP request holding each field of the input as a parameter. */
	public static TopApiRequest convertToApiRequest(Object input) {
		TopApiRequest req = new TopApiRequest();
		for (Map.Entry<String, Object> e : fieldValues(input).entrySet()) {
			req.addParams(e.getKey(), toParam(e.getValue()));
		}
		return req;
	}

	/** The value of the object's public field (own or inherited), or null. */
	public static Object getPublicFieldValueByName(String name, Object obj) {
		try {
			return obj.getClass().getField(name).get(obj);
		} catch (Exception e) {
			return null;
		}
	}
}
