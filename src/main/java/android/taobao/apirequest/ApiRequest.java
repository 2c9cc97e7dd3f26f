/*
 * Collects query parameters, starting with v=* from the constructor, and either appends them to a
 * host URL or passes them to TaoApiSign for a signature.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    protected HashMap<String, String> params = new HashMap();

    public ApiRequest() {
        this.params.put("v", "*");
    }

    /**
     * Null keys or values are silently dropped; a repeated key, including "v", overwrites the
     * earlier value.
     */
    public void addParams(String key, String value) {
        if (key != null && value != null) {
            this.params.put(key, value);
        }
    }

    /**
     * Returns "" for a null or empty host. A host without a path gets an empty path segment before
     * the query. Parameter order follows HashMap iteration, not insertion order.
     */
    public String generalRequestUrl(String host) {
        if (host == null || host.length() <= 0) {
            return "";
        }
        Uri u = Uri.parse(host);
        Uri.Builder buider = u.buildUpon();
        String path = u.getPath();
        if (path == null || path.length() == 0) {
            buider.appendPath("");
        }
        Object[] arr = this.params.entrySet().toArray();
        for (int i = 0; i < arr.length; i++) {
            buider = buider.appendQueryParameter((String) ((Map.Entry) arr[i]).getKey(), (String) ((Map.Entry) arr[i]).getValue());
        }
        return buider.toString();
    }

    /**
     * The ecode argument is not used; the signature depends only on the parameter map.
     */
    public String getSign(String ecode) {
        return TaoApiSign.getSign(this.params);
    }
}
