/*
 * Builds signed request URLs for the user-record and get-config endpoints and fetches the config
 * text. buildSignedUrl reads the app key, channel, app version, secret, platform, SDK version and
 * device id again on each call and stamps the current millis. It signs either through a signer
 * object loaded by reflection or through NDKUtils.S over the UTF-8 bytes of those values, and
 * turns the NDKUtils result into hex. The secret enters the signature but not the query string.
 */
package com.taobao.statistic.dispatch;

import android.content.ContextWrapper;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.module.data.DataBatch;
import com.taobao.statistic.module.util.CommonUtils;
import com.ut.device.DeviceInfo;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.garnevio.android.utils.NDKUtils;

public final class SignedUrlBuilder extends Tracker
{
  /** The analytics server; tests point it at the stand-in on this machine. */
  public static String host = "http://analytics.example";
  private TrackConfig config = null;
  private DeviceInfo device = null;
  private TimestampHandler timestampHandler = null;
  /**
   * Set only when the reflective load in the constructor succeeds; while either is null,
   * buildSignedUrl signs through NDKUtils.
   */
  private Method signMethod = null;
  private Object signer = null;
  private boolean useNativeSign = false;

  public SignedUrlBuilder(EngineContext engineContext)
  {
    super(engineContext);
    this.config = engineContext.getSwitcher();
    this.device = engineContext.getDeviceManager();
    this.timestampHandler = engineContext.getConfig();
    this.useNativeSign = false;
    if (this.useNativeSign)
    {
      try
      {
        Class<?> signerClass = Class.forName("com.taobao.securityjni.c");
        this.signMethod = signerClass.getMethod("getCheckSignature", new Class[] { String.class });
        // Any Throwable, such as a missing class or a failed cast of the context, is logged and
        // leaves both fields null.
        this.signer = signerClass.getConstructor(new Class[] { ContextWrapper.class }).newInstance(new Object[] { (ContextWrapper)this.context.getContext() });
      }
      catch (Throwable throwable)
      {
        StatLogger.verbose(1, "getSignPublic", new Object[] { throwable.getMessage() });
      }
    }
  }

  public final String buildUserRecordUrl()
  {
    // Each call gets a new timestamp and signature.
    return buildSignedUrl(host + "/rest/ur");
  }

  public final String buildGetConfigUrl()
  {
    return buildSignedUrl(host + "/rest/gc");
  }

  /**
   * Fetches the remote config; null when the server cannot be reached.
   */
  public final String getConfigText()
  {
    return DataBatch.get(buildGetConfigUrl());
  }

  private String buildSignedUrl(String baseUrl)
  {
    String appKey = this.config.getAppKey();
    String channel = this.config.getChannel();
    String appVersion = this.device.getAppVersion();
    String appSecret = this.config.getAppSecret();
    String platform = this.device.getPlatform();
    String sdkVersion = this.timestampHandler.getSdkVersion();
    String deviceId = this.device.getDeviceId();
    // The same millisecond timestamp goes into the signature and into the t parameter, so the two
    // match.
    String timestamp = String.valueOf(System.currentTimeMillis());
    String sign;
    if ((this.useNativeSign) && (this.signMethod != null) && (this.signer != null))
    {
      sign = signWithReflection(timestamp);
    }
    else
    {
      // The nine values go in a fixed order, with "1.0" as the version and the secret last.
      byte[] signBytes = NDKUtils.S(CommonUtils.getBytesOrThrow(appKey, "UTF-8"), CommonUtils.getBytesOrThrow(channel, "UTF-8"), CommonUtils.getBytesOrThrow(appVersion, "UTF-8"), CommonUtils.getBytesOrThrow(platform, "UTF-8"), CommonUtils.getBytesOrThrow(sdkVersion, "UTF-8"), CommonUtils.getBytesOrThrow(deviceId, "UTF-8"), CommonUtils.getBytesOrThrow(timestamp, "UTF-8"), CommonUtils.getBytesOrThrow("1.0", "UTF-8"), CommonUtils.getBytesOrThrow(appSecret, "UTF-8"));
      StringBuffer hexBuffer = new StringBuffer();
      // Each byte becomes two lowercase hex digits, with a negative byte formatted as unsigned, so
      // -1 gives ff and a 16-byte result gives 32 characters.
      for (int index = 0; index < signBytes.length; index++)
        hexBuffer.append(String.format("%02x", new Object[] { Byte.valueOf(signBytes[index]) }));
      sign = hexBuffer.toString();
    }
    Object[] formatArgs = new Object[11];
    formatArgs[0] = baseUrl;
    formatArgs[1] = URLEncoder.encode(appKey);
    formatArgs[2] = URLEncoder.encode(appVersion);
    formatArgs[3] = URLEncoder.encode(channel);
    formatArgs[4] = URLEncoder.encode("1.0");
    formatArgs[5] = URLEncoder.encode(sign);
    formatArgs[6] = URLEncoder.encode(deviceId);
    formatArgs[7] = sdkVersion;
    formatArgs[8] = platform;
    formatArgs[9] = timestamp;
    formatArgs[10] = "";
    // The six values after the base are URL-encoded, while sv, p and t go in unchanged and u is
    // empty, e.g. ?ak=K&av=1.2&c=ch&v=1.0&s=...&d=D1&sv=...&p=...&t=...&u=.
    return String.format("%s?ak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s", formatArgs);
  }

  /**
   * Any failure or a non-String result gives an empty signature, so the URL is still built with s
   * empty.
   */
  private String signWithReflection(String timestamp)
  {
    String result;
    try
    {
      Object signature = this.signMethod.invoke(this.signer, new Object[] { timestamp });
      StatLogger.verbose(1, "getSignPublic", new Object[] { "t:" + timestamp + ", sign:" + signature });
      result = ((signature != null) && (signature instanceof String)) ? (String)signature : "";
    }
    catch (Throwable throwable)
    {
      StatLogger.verbose(1, "getSignPublic", new Object[] { throwable.getMessage() });
      result = "";
    }
    return result;
  }
}
