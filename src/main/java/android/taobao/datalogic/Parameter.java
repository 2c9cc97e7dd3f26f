package android.taobao.datalogic;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/** Named values of a request, such as a page's number and size; toString gives them in order. */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;
	private final TreeMap<String, String> params = new TreeMap<String, String>();

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getValue(String key) {
		return params.get(key);
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** A copy holding the same values, to be changed for another page. */
	public Parameter copy() {
		Parameter p = new Parameter();
		p.params.putAll(params);
		return p;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
