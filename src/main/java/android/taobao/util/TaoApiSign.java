package android.taobao.util;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The old MTOP signature: MD5 (upper hex) over the parameters sorted by name, each name followed
 * by its value; the caller puts the app secret among them.
 */
public class TaoApiSign {
	public static String getSign(HashMap<String, String> params) {
		return StringHelper.sign(new TreeMap<String, String>(params), "");
	}
}
