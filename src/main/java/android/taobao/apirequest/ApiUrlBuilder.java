/*
 * Collects request parameters in two maps, ignoring any null key or value, and signs the request
 * through TaoApiSign using the params map.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

class ApiUrlBuilder
{
  private HashMap<String, String> dataParams = new HashMap();
  protected HashMap<String, String> params = new HashMap();

  public ApiUrlBuilder()
  {
  }

  public void addDataParam(String key, String value)
  {
    if ((key != null) && (value != null))
      this.dataParams.put(key, value);
  }

  public void addDataParam(Map<String, String> paramMap)
  {
    if (paramMap == null)
      return;
    // Each entry goes through the single-pair add, so null keys or values in the map are skipped
    // the same way.
    Object[] entries = paramMap.entrySet().toArray();
    for (int i = 0; i < entries.length; i++)
      addDataParam((String)((Map.Entry)entries[i]).getKey(), (String)((Map.Entry)entries[i]).getValue());
  }

  public void addParams(String key, String value)
  {
    if ((key != null) && (value != null))
      this.params.put(key, value);
  }

  public String getSign(String unused)
  {
    // The signature is built from params alone; values added through addDataParam take no part.
    return TaoApiSign.getSign(this.params);
  }
}
