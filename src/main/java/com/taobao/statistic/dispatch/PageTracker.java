/*
 * Keeps the page-tracking state of one session: a session id built once by init, the current and
 * previous page, a name for each page key, entry times, summed durations, string and list
 * parameters, and user nicknames. Callers move a page through createPage, enterPage, leavePage and
 * destroyPage. Each of these updates currentPageName or currentArg and sets a bit in pageFlags.
 * leavePage turns the time since the last enterPage into lastDuration, pendingDuration and
 * totalDuration. takePendingDuration hands out the pending time and zeroes it, and resetPageState
 * clears page state but keeps the session id and nicknames. buildPageInfo joins device, app and
 * user values into one "||"-separated record.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.Constants;
import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.util.CommonUtils;
import com.ut.device.DeviceInfo;
import org.garnevio.codec.base.ByteEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public final class PageTracker extends Tracker
{
  /**
   * Built once by init as deviceId_appKey_millis; for example device D1, app key K and time 12345
   * give D1_K_12345. It is empty before init, and resetPageState keeps it.
   */
  private String sessionId = "";
  /**
   * Set at the end of init so later calls do nothing; resetPageState does not clear it.
   */
  private boolean initialized = false;
  /**
   * True after a leavePage of a known key; createPage, enterPage and resetPageState clear it.
   */
  private boolean reported = false;
  /**
   * False until the first createPage, so the first page leaves previousPageName at "-".
   */
  private boolean hasPage = false;
  private boolean hasReferer = false;
  private long totalDuration = 0L;
  /**
   * Holds the same time as totalDuration, but takePendingDuration hands it out and zeroes it.
   */
  private long pendingDuration = 0L;
  /**
   * Time of the latest enterPage. It is 0 after a reset, and then leavePage adds no time.
   */
  private long enterTime = 0L;
  private long lastDuration = 0L;
  /**
   * "-" stands for no signed-in user; setUserNick stores "-" for a null or empty nick.
   */
  private String userNick = "-";
  /**
   * Kept across sessions for whitelisted app keys: setUserNick saves it encoded under
   * "longLoginUserNick" in the common store, and init reads it back. A logout does not clear it.
   */
  private String longLoginUserNick = "-";
  private String referer = "-";
  /**
   * currentArg holds the current page name and currentPageName the current page key.
   */
  private String currentArg = "-";
  private String currentPageName = "";
  private String previousPageName = "-";
  /**
   * Only createPage sets this key, so getCurrentPage still returns it after enterPage moves to
   * another key.
   */
  private String lastPageName = "";
  /**
   * Bit set: 0x1 from createPage, which also clears the other bits. 0x2 from enterPage when the
   * page name equals the current one. 0x4 from leavePage and 0x8 from destroyPage, both only for
   * the current page.
   */
  private int pageFlags = 0;
  private Hashtable<String, String> params = new Hashtable();
  private Hashtable<String, ArrayList<String>> listParams = new Hashtable();
  /**
   * Maps page key to page name and is filled by createPage and enterPage; leavePage, destroyPage
   * and getPageName accept only keys found here.
   */
  private Hashtable<String, String> pageNames = new Hashtable();
  /**
   * Maps page key to PageVisit; enterPage creates the entries and getPageDuration reads them.
   */
  private Hashtable<String, PageVisit> pageVisits = new Hashtable();

  public PageTracker(EngineContext engineContext)
  {
    super(engineContext);
  }

  /**
   * A new key takes every value as given, repeats included, while an existing list adds only
   * values it lacks. For example, adding x, x to a new key gives [x, x], and adding x, y then
   * gives [x, x, y]. Calls with a null or empty key or with no values are ignored.
   */
  public final void addListParams(String key, String... values)
  {
    if ((key != null) && (key.length() > 0) && (listParams != null) && (values != null) && (values.length > 0))
    {
      ArrayList list = listParams.get(key);
      if (list == null)
      {
        list = new ArrayList();
        int count = values.length;
        int index = 0;
        while (index < count)
        {
          list.add(values[index]);
          index++;
        }
        listParams.put(key, list);
      }
      else
      {
        int count = values.length;
        int index = 0;
        while (index < count)
        {
          String value = values[index];
          if (!list.contains(value))
            list.add(value);
          index++;
        }
      }
    }
  }

  public final void removeListParams(String key, String... values)
  {
    // Each given value removes one matching element, its first occurrence. The key stays even when
    // its list becomes empty, and getListParams then returns null for it.
    if ((key != null) && (key.length() > 0) && (listParams != null) && (values != null) && (values.length > 0) && (listParams.containsKey(key)))
    {
      ArrayList list = listParams.get(key);
      if (list != null)
      {
        int count = values.length;
        int index = 0;
        while (index < count)
        {
          String value = values[index];
          if (list.contains(value))
            list.remove(value);
          index++;
        }
      }
    }
  }

  /**
   * The result has one slot per requested name, in the same order. A null or empty name leaves its
   * slot null, and a name with no value gives "name=null" through string concatenation. A null
   * array gives null.
   */
  public final String[] getParams(String[] names)
  {
    String[] result = null;
    if (names != null)
    {
      result = new String[names.length];
      int index = 0;
      for (String name : names)
      {
        if ((name != null) && (name.length() > 0))
          result[index] = name + "=" + params.get(name);
        index++;
      }
    }
    return result;
  }

  public final String[] getListParams(String key)
  {
    if ((key != null) && (key.length() > 0) && (listParams != null) && (listParams.containsKey(key)))
    {
      ArrayList list = listParams.get(key);
      if ((list != null) && (list.size() > 0))
        return (String[])list.toArray(new String[list.size()]);
    }
    return null;
  }

  public final void putParam(String key, Object value)
  {
    if ((key != null) && (key.length() > 0))
    {
      // Null or empty text removes the key, and any other text replaces the stored value.
      String text = CommonUtils.objectToString(value);
      if ((text == null) || (text.length() <= 0))
      {
        if (params.containsKey(key))
          params.remove(key);
      }
      else
      {
        if (params.containsKey(key))
          params.remove(key);
        params.put(key, text);
      }
    }
  }

  public final String getSessionId()
  {
    return sessionId;
  }

  public final void setUserNick(String nick)
  {
    String previousNick = userNick;
    // Only a change of nick does anything, and a null nick always counts as a change. A real nick
    // is one that is non-empty and not "-". Going from "-" to alice commits event 1007 with alice.
    // Switching alice to bob commits 1008 with alice, then 1007 with bob. Clearing bob with null
    // or "-" commits 1008 with bob and stores "-".
    if ((nick == null) || (!nick.equals(previousNick)))
    {
      if ((nick != null) && (nick.length() > 0) && (!nick.equals("-")))
      {
        if ((previousNick != null) && (previousNick.length() > 0) && (!previousNick.equals("-")))
          context.getEventDispatcher().commitEventWithValue("Page_Usertrack", 1008, previousNick);
        context.getEventDispatcher().commitEventWithValue("Page_Usertrack", 1007, nick);
        // For whitelisted app keys the new nick also becomes longLoginUserNick and is saved
        // encoded, so init in a later session can restore it.
        if (Constants.WHITELIST_IDS.contains(context.getSwitcher().getAppKey()))
        {
          this.longLoginUserNick = nick;
          EventSender store = context.getDataStore().getCommonStore();
          if (store != null)
          {
            store.put("longLoginUserNick", ByteEncoder.encode(nick.getBytes()));
            store.commit();
            StatLogger.info(2, "saveLongLoginUserNick", "userNick is :" + nick);
          }
        }
      }
      else if ((previousNick != null) && (previousNick.length() > 0) && (!previousNick.equals("-")))
      {
        context.getEventDispatcher().commitEventWithValue("Page_Usertrack", 1008, previousNick);
      }
      userNick = ((nick == null) || (nick.length() <= 0)) ? "-" : nick;
      // Runs after every change, including a logout.
      context.getUploadScheduler().flushPending();
    }
  }

  public final long getTotalDuration()
  {
    return totalDuration;
  }

  public final boolean isReported()
  {
    return reported;
  }

  public final synchronized void init()
  {
    // Synchronized and guarded by initialized, so the session id and cache setup happen once. If a
    // step throws first, the flag stays false and a later call retries.
    if (!initialized)
    {
      sessionId = String.format("%s_%s_%s", new Object[] { context.getDeviceManager().getDeviceId(), context.getSwitcher().getAppKey(), Long.valueOf(System.currentTimeMillis()) });
      // Restores the nick saved by setUserNick; a missing value, or one that decodes to nothing,
      // leaves the "-" default.
      if (Constants.WHITELIST_IDS.contains(context.getSwitcher().getAppKey()))
      {
        String encodedNick = null;
        EventSender store = context.getDataStore().getCommonStore();
        if (store != null)
          encodedNick = store.getString("longLoginUserNick");
        if ((encodedNick != null) && (encodedNick.length() > 0))
        {
          byte[] decoded = ByteEncoder.decode(encodedNick);
          if ((decoded != null) && (decoded.length > 0))
          {
            longLoginUserNick = new String(decoded);
            StatLogger.info(2, "loadLongLoginUserNick", "longLoginUserNick is :" + longLoginUserNick);
          }
        }
      }
      // The cache is emptied before the default events are registered, so registration starts from
      // an empty cache.
      context.getCacheStore().clear();
      for (String eventName : Constants.defaultEvents)
        context.getCacheStore().register(eventName);
      context.getConfig().onSessionStart();
      context.getUploadScheduler().flushPending();
      initialized = true;
    }
  }

  /**
   * No null check, so a null page key or name throws from the Hashtable. On creations after the
   * first, previousPageName takes the prior currentArg, the prior page name. reported is reset
   * and the flags restart at 1.
   */
  public final void createPage(String pageKey, String pageName)
  {
    if (pageNames.containsKey(pageKey))
      pageNames.remove(pageKey);
    pageNames.put(pageKey, pageName);
    if (hasPage)
    {
      previousPageName = currentArg;
    }
    else
    {
      hasPage = true;
    }
    currentPageName = pageKey;
    currentArg = pageName;
    lastPageName = pageKey;
    reported = false;
    pageFlags = 1;
  }

  public final String getCurrentPage()
  {
    return lastPageName;
  }

  /**
   * Ignored unless both key and name are non-empty. enterTime marks the entry for leavePage.
   * The first entry of a page creates its PageVisit.
   */
  public final void enterPage(String pageKey, String pageName)
  {
    if ((pageKey != null) && (pageKey.length() > 0) && (pageName != null) && (pageName.length() > 0))
    {
      enterTime = System.currentTimeMillis();
      // A key entered without createPage is registered here, so leavePage and destroyPage accept
      // it afterwards.
      if (pageNames.containsKey(pageKey))
        pageNames.remove(pageKey);
      // The 0x2 bit compares against the page name held before this call, so this test must run
      // before currentArg is replaced below.
      if (pageName.equals(currentArg))
        pageFlags = (0x2 | this.pageFlags);
      pageNames.put(pageKey, pageName);
      currentArg = pageName;
      currentPageName = pageKey;
      PageVisit visit;
      if (!pageVisits.containsKey(pageKey))
      {
        visit = new PageVisit(this);
        pageVisits.put(pageKey, visit);
      }
      else
      {
        visit = pageVisits.get(pageKey);
      }
      if (visit != null)
      {
        // Later entries do not overwrite the first stamped time.
        if (visit.firstEnterTime == 0L)
          visit.firstEnterTime = System.currentTimeMillis();
      }
      reported = false;
    }
  }

  /**
   * Milliseconds since the page was first entered. The result is 0 for an unknown page, and a
   * negative elapsed time, from a clock moved back, is also returned as 0.
   */
  public final long getPageDuration(String pageName)
  {
    long result = 0L;
    // The argument is looked up as a page key in pageVisits.
    if ((pageName != null) && (pageName.length() > 0) && (pageVisits.containsKey(pageName)))
    {
      Long startTime = Long.valueOf(pageVisits.get(pageName).firstEnterTime);
      if (startTime != null)
      {
        Long elapsed = Long.valueOf(System.currentTimeMillis() - startTime.longValue());
        if (elapsed.longValue() >= result)
          result = elapsed.longValue();
      }
    }
    return result;
  }

  /**
   * Returns false for a page never created or entered. For the current page, the time since the
   * last enterPage is added. For example, an entry at 1000 and a leave at 4000 give lastDuration
   * 3000, and pending and total each grow by 3000. enterTime is not cleared, so each leave
   * measures from the latest entry.
   */
  public final boolean leavePage(String pageKey)
  {
    boolean result = true;
    if ((pageKey != null) && (pageKey.length() > 0) && (pageNames.containsKey(pageKey)))
    {
      // A leave for a key other than the current one still marks reported, but adds no time and
      // sets no flag.
      if ((pageKey.equals(currentPageName)) && (enterTime > 0L))
      {
        long elapsed = System.currentTimeMillis() - enterTime;
        pendingDuration += elapsed;
        lastDuration = elapsed;
        totalDuration = (elapsed + totalDuration);
      }
      if (pageKey.equals(currentPageName))
        pageFlags = (0x4 | this.pageFlags);
      reported = true;
    }
    else
    {
      result = false;
    }
    return result;
  }

  /**
   * Sets the 0x8 bit only for the current key. The key stays in pageNames and pageVisits, so it is
   * still known afterwards. A null, empty or unknown key returns false.
   */
  public final boolean destroyPage(String pageKey)
  {
    boolean result = true;
    if ((pageKey != null) && (pageKey.length() > 0) && (pageNames.containsKey(pageKey)))
    {
      if (pageKey.equals(currentPageName))
        pageFlags = (0x8 | this.pageFlags);
    }
    else
      result = false;
    return result;
  }

  public final String getPageName(String pageKey)
  {
    if ((pageKey != null) && (pageKey.length() > 0) && (pageNames.containsKey(pageKey)))
    {
      String pageName = pageNames.get(pageKey);
      if ((pageName != null) && (pageName.length() > 0))
        return pageName;
    }
    // Unknown keys and empty names both map to "-".
    return "-";
  }

  /**
   * Holds the last timed leave; a leave of a non-current page keeps the earlier value.
   */
  public final long getLastDuration()
  {
    return lastDuration;
  }

  public final int getPageFlags()
  {
    return pageFlags;
  }

  public final String getPreviousPage()
  {
    return previousPageName;
  }

  public final String getCurrentArg()
  {
    return currentArg;
  }

  public final String getReferer()
  {
    return referer;
  }

  /**
   * A null or empty value is ignored, so referer keeps its last value, which is "-" until first
   * set.
   */
  public final void setReferer(String newReferer)
  {
    if ((newReferer != null) && (newReferer.length() > 0))
    {
      if (!hasReferer)
      {
        hasReferer = true;
      }
      referer = newReferer;
    }
  }

  public final String getCurrentPageName()
  {
    return currentPageName;
  }

  /**
   * Reads and clears: after leaves of 3000 and 2000 ms this returns 5000 and the next call returns
   * 0, while totalDuration stays 5000.
   */
  public final long takePendingDuration()
  {
    long duration = pendingDuration;
    pendingDuration = 0L;
    return duration;
  }

  /**
   * Every missing value becomes "-", so each field keeps its place in the record and the record
   * ends with "||". For example, an app named demo with no IMEI starts demo||-||.
   */
  public final String buildPageInfo()
  {
    TimestampHandler timestampHandler = context.getConfig();
    DeviceInfo deviceInfo = context.getDeviceManager();
    TrackConfig trackConfig = context.getSwitcher();
    String appName = timestampHandler.getAppName();
    if ((appName == null) || (appName.length() <= 0))
      appName = "-";
    String imei = deviceInfo.getImei();
    if ((imei == null) || (imei.length() <= 0))
      imei = "-";
    String imsi = deviceInfo.getImsi();
    if ((imsi == null) || (imsi.length() <= 0))
      imsi = "-";
    String utdid = deviceInfo.getUtdid();
    if ((utdid == null) || (utdid.length() <= 0))
      utdid = "-";
    String model = deviceInfo.getModel();
    if ((model == null) || (model.length() <= 0))
      model = "-";
    String osVersion = deviceInfo.getOsVersion();
    if ((osVersion == null) || (osVersion.length() <= 0))
      osVersion = "-";
    String brand = deviceInfo.getBrand();
    if ((brand == null) || (brand.length() <= 0))
      brand = "-";
    String resolution = deviceInfo.getResolution();
    if ((resolution == null) || (resolution.length() <= 0))
      resolution = "-";
    String cpuInfo = deviceInfo.getCpuInfo();
    if ((cpuInfo == null) || (cpuInfo.length() <= 0))
      cpuInfo = "-";
    String networkType = deviceInfo.getNetworkType();
    if ((networkType == null) || (networkType.length() <= 0))
      networkType = "-";
    String carrier = deviceInfo.getCarrier();
    if ((carrier == null) || (carrier.length() <= 0))
      carrier = "-";
    String channel = trackConfig.getChannel();
    if ((channel == null) || (channel.length() <= 0))
      channel = "-";
    String appKey = trackConfig.getAppKey();
    if ((appKey == null) || (appKey.length() <= 0))
      appKey = "-";
    String appVersion = deviceInfo.getAppVersion();
    if ((appVersion == null) || (appVersion.length() <= 0))
      appVersion = "-";
    String longNick = longLoginUserNick;
    if ((longNick == null) || (longNick.length() <= 0))
      longNick = "-";
    String nick = userNick;
    if ((nick == null) || (nick.length() <= 0))
      nick = "-";
    String locale = deviceInfo.getLocale();
    if ((locale == null) || (locale.length() <= 0))
      locale = "-";
    String timezone = deviceInfo.getTimezone();
    if ((timezone == null) || (timezone.length() <= 0))
      timezone = "-";
    String platform = deviceInfo.getPlatform();
    if ((platform == null) || (platform.length() <= 0))
      platform = "-";
    String androidId = deviceInfo.getAndroidId();
    if ((androidId == null) || (androidId.length() <= 0))
      androidId = "-";
    String packageName = timestampHandler.getPackageName();
    if ((packageName == null) || (packageName.length() <= 0))
      packageName = "-";
    String sdkVersion = timestampHandler.getSdkVersion();
    if ((sdkVersion == null) || (sdkVersion.length() <= 0))
      sdkVersion = "-";
    String session = sessionId;
    if ((session == null) || (session.length() <= 0))
      session = "-";
    String deviceId = deviceInfo.getDeviceId();
    if ((deviceId == null) || (deviceId.length() <= 0))
      deviceId = "-";
    // A null or empty random id also becomes "-".
    String randomId = context.getConfig().getRandomId();
    if ((randomId != null) && (randomId.length() > 0))
    {
      context.getConfig();
      if ((randomId == null) || (randomId.length() <= 0))
        randomId = "-";
    }
    else
    {
      randomId = "-";
    }
    // The argument order fixes the field positions: the long-login nick comes just before the
    // current nick, and some slots hold a literal "-".
    return String.format("%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||", new Object[] { appName, imei, imsi, utdid, model, osVersion, brand, resolution, cpuInfo, networkType, carrier, channel, appKey, appVersion, longNick, nick, "-", locale, timezone, platform, androidId, packageName, sdkVersion, session, deviceId, randomId, "-", "-", "-" });
  }

  public final void resetPageState()
  {
    // Clears page, duration, referer and parameter state and swaps in new maps. sessionId, both
    // nicks and initialized are kept, so init does not run again after a reset.
    reported = false;
    this.hasPage = false;
    this.hasReferer = false;
    this.totalDuration = 0L;
    this.pendingDuration = 0L;
    this.lastDuration = 0L;
    this.enterTime = 0L;
    this.referer = "-";
    this.currentArg = "-";
    this.currentPageName = "";
    this.previousPageName = "-";
    this.lastPageName = "";
    this.pageFlags = 0;
    if (this.params != null)
      this.params.clear();
    this.params = new Hashtable();
    if (this.listParams != null)
      this.listParams.clear();
    this.listParams = new Hashtable();
    if (this.pageNames != null)
      this.pageNames.clear();
    this.pageNames = new Hashtable();
    if (this.pageVisits != null)
      this.pageVisits.clear();
    this.pageVisits = new Hashtable();
  }
}
