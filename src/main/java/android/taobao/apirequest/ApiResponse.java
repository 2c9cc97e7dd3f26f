/*
 * Parses a JSON API reply into public fields: the api name, version, data object and the outcome
 * taken from the "ret" array. parseResult reads the top-level fields, copies ret into strings and
 * passes them to parserRet, which splits each item on "::" and sets success, errCode and errInfo
 * from one or two entries. A JSON error is logged and leaves success false with empty error
 * fields. parseResult returns the same instance, so calls can be chained.
 */
package android.taobao.apirequest;

import com.taobao.statistic.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse
{
  public static final String FAIL = "FAIL";
  public static final String SUCCESS = "SUCCESS";
  public static final String KEY = "KEY";
  public static final String VALUE = "VALUE";
  public static final String ERR_CODE = "ERR_CODE";
  public String api;
  public JSONObject data;
  public String errCode = "";
  public String errInfo = "";
  public boolean success;
  public String v;

  public ApiResponse parseResult(String json)
  {
    // Reset first so a reply whose ret yields no usable entries ends unsuccessful; in that case
    // errCode and errInfo keep their earlier values.
    this.success = false;
    try
    {
      JSONObject response = new JSONObject(json);
      // getString throws JSONException when "api" or "v" is missing, which skips ret and data and
      // goes to the catch.
      this.api = response.getString("api");
      this.v = response.getString("v");
      JSONArray retArray = response.getJSONArray("ret");
      int count = retArray.length();
      List retList = new ArrayList();
      for (int k = 0; k < count; k++)
        retList.add(retArray.getString(k));
      parserRet((String[])retList.toArray(new String[retList.size()]));
      // optJSONObject gives null rather than throwing when "data" is absent or not an object.
      this.data = response.optJSONObject("data");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      StatLogger.logThrowable(e);
      this.success = false;
      this.errCode = "";
      this.errInfo = "";
    }
    return this;
  }

  /**
   * Parses "KEY::VALUE" entries of the "ret" array into success, errCode and errInfo.
   */
  public void parserRet(String[] retItems)
  {
    // Null or empty input leaves every field untouched.
    if ((retItems != null) && (retItems.length > 0))
    {
      int i = retItems.length;
      List entries = new ArrayList();
      for (int j = 0; j < i; j++)
      {
        String item = retItems[j];
        // Only the first "::" splits, so "A::B::C" gives key "A" and value "B::C"; items without
        // "::" are dropped.
        int separatorIndex = item.indexOf("::");
        if (separatorIndex >= 0)
        {
          Map entry = new HashMap();
          String key = new String(item.substring(0, separatorIndex));
          String value = new String(item.substring(separatorIndex + 2));
          entry.put("KEY", key);
          entry.put("VALUE", value);
          entries.add(entry);
        }
      }
      // With one entry, errCode holds the key itself, e.g. "SUCCESS::ok" gives success true,
      // errCode "SUCCESS", errInfo "ok".
      if (entries.size() == 1)
      {
        Map entry = (Map)entries.get(0);
        if ("SUCCESS".equals(entry.get("KEY")))
        {
          this.success = true;
          this.errCode = ((String)entry.get("KEY"));
          this.errInfo = ((String)entry.get("VALUE"));
        }
        else
        {
          this.success = false;
          this.errCode = ((String)entry.get("KEY"));
          this.errInfo = ((String)entry.get("VALUE"));
        }
      }
      else if (entries.size() == 2)
      {
        Map firstEntry = (Map)entries.get(0);
        Map secondEntry = (Map)entries.get(1);
        // E.g. ["FAIL::msg", "ERR_CODE::X"] gives errCode "X" and errInfo "msg"; any other pair
        // reports the second entry's key and value, and three or more entries change nothing.
        if ("FAIL".equals(firstEntry.get("KEY")) && "ERR_CODE".equals(secondEntry.get("KEY")))
        {
          this.success = false;
          this.errCode = ((String)secondEntry.get("VALUE"));
          this.errInfo = ((String)firstEntry.get("VALUE"));
        }
        else
        {
          this.success = false;
          this.errCode = ((String)secondEntry.get("KEY"));
          this.errInfo = ((String)secondEntry.get("VALUE"));
        }
      }
    }
  }
}
