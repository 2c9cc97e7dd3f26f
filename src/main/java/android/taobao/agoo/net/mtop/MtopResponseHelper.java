/*
 * Parses MTOP answer text into a Result.
 */
package android.taobao.agoo.net.mtop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses one MTOP answer {"api":..,"v":..,"ret":["CODE::message"],"data":{..}}.
 */
public class MtopResponseHelper {

	public static Result parse(String json) {
		// Text that is not a JSON object throws here; MtopSyncClientV3 turns that into an
		// ERROR_NETWORK result.
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		// Stays ERROR_DATA when "ret" is missing, not an array, or empty.
		String code = "ERROR_DATA";
		String msg = null;
		JsonArray ret = obj.has("ret") && obj.get("ret").isJsonArray() ? obj.getAsJsonArray("ret") : null;
		if (ret != null && ret.size() > 0) {
			String first = ret.get(0).getAsString();
			// Example: "SUCCESS::ok" gives code "SUCCESS" and message "ok"; text without "::" is
			// all code and no message.
			int sep = first.indexOf("::");
			code = sep < 0 ? first : first.substring(0, sep);
			msg = sep < 0 ? null : first.substring(sep + 2);
		}
		JsonElement data = obj.get("data");
		// The data object keeps its JSON text; a missing or JSON null data gives null.
		String dataStr = data == null || data.isJsonNull() ? null : data.toString();
		return new Result("SUCCESS".equals(code), code, msg, dataStr);
	}
}
