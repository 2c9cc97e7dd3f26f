package android.taobao.nativewebview;

public class CacheMgr$WebResHeader
{
  /**
   * Milliseconds since the epoch, compared with System.currentTimeMillis.
   */
  public long expireTime = 0L;
  public long modifySince = 0L;
}
