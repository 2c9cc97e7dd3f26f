/*
 * Holds the app key, secret and channel that callers set, each "-" until then. At construction it
 * decides whether logger debug output is on. isOn reports isEnabled, which starts true.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.core.Tracker;

public final class TrackConfig extends Tracker
{
  private boolean isTestMode = false;
  private boolean isEnabled = true;
  private boolean testFlag = false;
  private String appKey = "-";
  private String appSecret = "-";
  private String channel = "-";
  private boolean debugFlag = false;

  public TrackConfig(EngineContext engineContext)
  {
    super(engineContext);
    // Verbose and debug logging are reset first, and only the test package name checked below
    // turns debug on and sets testFlag.
    StatLogger.disableVerbose(false);
    StatLogger.setDebugEnabled(false);
    String packageName = this.context.getContext().getPackageName();
    if ((packageName != null) && (packageName.length() > 0) && (packageName.equals("com.taobao.statistic.test")))
    {
      StatLogger.setDebugEnabled(true);
      this.testFlag = true;
    }
  }

  public final boolean isTest()
  {
    return this.testFlag;
  }

  public final boolean isOn()
  {
    return this.isEnabled;
  }

  public final String getChannel()
  {
    return this.channel;
  }

  public final void setChannel(String channel)
  {
    // Stored as given, null included; PageTracker.buildPageInfo maps a null or empty value to "-".
    this.channel = channel;
  }

  public final String getAppKey()
  {
    return this.appKey;
  }

  public final void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public final String getAppSecret()
  {
    return this.appSecret;
  }

  public final void setAppSecret(String appSecret)
  {
    this.appSecret = appSecret;
  }

  public final boolean isDebug()
  {
    return this.testFlag;
  }
}
