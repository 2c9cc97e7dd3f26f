/*
 * Keeps a disk cache of web resources in the "webview" FileDir, keyed by the Base64 form of each
 * url. Expiry and modify-since times are stored per entry through WebViewFICreator and read back
 * from the FileDir's file info. init must run first; until it succeeds, every other method returns
 * null or does nothing. unPackRes seeds the cache once per app version code from a zip asset that
 * holds an index entry plus one entry per resource.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.content.pm.PackageManager;
import android.taobao.filecache.FileCache;
import android.taobao.filecache.FileDir;
import android.taobao.util.Base64;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipFile;

public class CacheMgr
{
  /**
   * Passed to FileDir.setCapacity in init.
   */
  private static int CACHE_CAPACITY = 100;
  /**
   * Created once, from the cache directory path; putCache uses it unchecked, relying on init
   * creating it whenever resCache is set.
   */
  private static WebViewFICreator fileInfoCtr = null;
  private static String WEBCACHE_FOLDER = "webview";
  private static FileDir resCache = null;

  public static void clearCache()
  {
    if (resCache != null)
      resCache.clear();
  }

  /**
   * Copies in 2048-byte chunks and only closes the output; the caller closes the input. Errors are
   * printed and swallowed, so the caller cannot tell a partial copy from a full one.
   */
  private static void copyFile(InputStream in, File file)
  {
    if ((in == null) || (file == null))
      return;
    FileOutputStream out = null;
    try
    {
      file.createNewFile();
      out = new FileOutputStream(file);
      byte[] buffer = new byte[2048];
      while (true)
      {
        int read = in.read(buffer, 0, 2048);
        if (read == -1)
          break;
        out.write(buffer, 0, read);
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns the stored times whether or not the entry has expired, unlike getLocRes; unPackRes
   * uses it to compare against bundled entries.
   */
  public static WebResHeader getCacheInfo(String url)
  {
    TaoLog.Logd("CacheMgr", "getCacheInfo" + url);
    if (resCache == null)
      return null;
    String localUrl = toLocalUrl(url);
    if (localUrl == null)
      return null;
    WebViewFileInfo fileInfo = (WebViewFileInfo)resCache.getFileInfo(localUrl);
    if (fileInfo == null)
    {
      TaoLog.Logd("CacheMgr", "not exist");
      return null;
    }
    WebResHeader header = new WebResHeader();
    header.expireTime = fileInfo.getExpireTime();
    header.modifySince = fileInfo.getMdfSince();
    return header;
  }

  /**
   * Returns the cached file name only while the current time is strictly before expireTime; an
   * entry whose expireTime equals now counts as expired.
   */
  public static String getLocRes(String url)
  {
    TaoLog.Logd("CacheMgr", "getLocRes" + url);
    if (resCache == null)
      return null;
    String localUrl = toLocalUrl(url);
    if (localUrl == null)
      return null;
    WebViewFileInfo fileInfo = (WebViewFileInfo)resCache.getFileInfo(localUrl);
    if (fileInfo == null)
    {
      TaoLog.Logd("CacheMgr", "not exist");
      return null;
    }
    if (System.currentTimeMillis() < fileInfo.getExpireTime())
      return fileInfo.getFileName();
    TaoLog.Logd("CacheMgr", "expired");
    return null;
  }

  /**
   * Synchronized, and does nothing once resCache is set, so repeated calls are cheap; if the first
   * getFileDirInstance call returns null it retries with the flag false.
   */
  public static synchronized void init(Application application)
  {
    TaoLog.Logd("CacheMgr", "init");
    if (resCache == null)
    {
      resCache = FileCache.getInsatance(application).getFileDirInstance(WEBCACHE_FOLDER, true);
      if (resCache == null)
        resCache = FileCache.getInsatance(application).getFileDirInstance(WEBCACHE_FOLDER, false);
      if ((fileInfoCtr == null) && (resCache != null))
        fileInfoCtr = new WebViewFICreator(resCache.getDirPath());
      if (resCache != null)
      {
        resCache.init(null, fileInfoCtr);
        resCache.setCapacity(CACHE_CAPACITY);
      }
    }
  }

  /**
   * The header is recorded before the data is written; data must not be null, as ByteBuffer.wrap
   * rejects null.
   */
  public static void putCache(String url, byte[] data, WebResHeader header)
  {
    TaoLog.Logd("CacheMgr", "putCache" + url);
    if (resCache == null)
      return;
    String localUrl = toLocalUrl(url);
    if (localUrl == null)
      return;
    TaoLog.Logd("CacheMgr", "putCache start");
    fileInfoCtr.putFileInfo(localUrl, header);
    ByteBuffer buffer = ByteBuffer.wrap(data);
    resCache.write(localUrl, buffer);
  }

  /**
   * Unpacks at most once per version code: it returns early when the marker file for that version
   * exists, and creates the marker only after a non-empty index has been processed.
   */
  public static void unPackRes(String assetName, Application application)
  {
    if (assetName == null)
      return;
    init(application);
    if (resCache == null)
      return;
    String dirPath = resCache.getDirPath();
    // Stays 0 when the package lookup fails, and a version code of 0 makes the method return
    // without unpacking.
    int versionCode = 0;
    try
    {
      versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    TaoLog.Logd("CacheMgr", "unPackRes versionName:" + versionCode);
    if (versionCode == 0)
      return;
    // marker file telling that the resources of this version are already unpacked
    File markerFile = new File(dirPath, "CacheMgr" + versionCode);
    if (markerFile.exists())
      return;
    // drop the markers of older versions
    String[] oldMarkers = new File(dirPath).list(new CacheMgrFileFilter("CacheMgr"));
    // The filter matches any name containing "CacheMgr", so every earlier version's marker is
    // removed before the new unpack.
    if (oldMarkers != null)
    {
      for (int i = 0; i < oldMarkers.length; i++)
        new File(dirPath, oldMarkers[i]).delete();
    }
    InputStream in = null;
    ByteArrayOutputStream out = null;
    try
    {
      in = application.getAssets().open(assetName);
      // The temporary zip goes to the private files directory, where no other app can replace it.
      File tmpZipFile = new File(application.getFilesDir().getAbsolutePath(), assetName);
      TaoLog.Logd("CacheMgr", "unPackRes tmpZipFile:" + tmpZipFile.getAbsolutePath());
      copyFile(in, tmpZipFile);
      if (in != null)
      {
        in.close();
        in = null;
      }
      // The asset is copied to a file first because ZipFile needs a file; the index entry is then
      // read fully into memory.
      ZipFile zipFile = new ZipFile(tmpZipFile);
      in = zipFile.getInputStream(zipFile.getEntry(FileDir.FILEINFO));
      out = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      if (in != null)
      {
        while (true)
        {
          int read = in.read(buffer, 0, 2048);
          if (read == -1)
            break;
          out.write(buffer, 0, read);
        }
        in.close();
        in = null;
      }
      byte[] infos = out.toByteArray();
      int start = 0;
      if ((infos != null) && (infos.length != 0))
      {
        // Scanning starts at the minimum record length, because no record can end earlier.
        for (int pos = fileInfoCtr.getFileInfoMinLength(); pos < infos.length; pos++)
        {
          // every file info record ends with a line feed
          if (infos[pos] == 10)
          {
            // Pauses 10 ms per record, so an index of 100 records adds at least one second.
            Thread.sleep(10L);
            TaoLog.Logd("CacheMgr", "unPackRes infos:" + (int)infos[pos]);
            // The record runs from start up to, but not including, the line feed at pos.
            WebViewFileInfo info = (WebViewFileInfo)fileInfoCtr.onParseFileInfo(infos, start, pos - start);
            WebResHeader header = new WebResHeader();
            header.expireTime = info.getExpireTime();
            header.modifySince = info.getMdfSince();
            // The index stores the Base64 key, which is decoded back to the url; getCacheInfo and
            // putCache encode it again.
            String url = new String(Base64.decodeBase64(info.getFileName().getBytes()));
            WebResHeader cacheInfo = getCacheInfo(url);
            start = pos + 1;
            // Skips the next minimum-length span, since the following record cannot end sooner.
            // Example: minimum 20 and a line feed at 50 give start 51 and pos 70, and the loop's
            // increment resumes the scan at 71.
            pos += fileInfoCtr.getFileInfoMinLength();
            // Copies a bundled entry only if it is not cached yet or the bundled copy expires
            // later than the cached one.
            if ((cacheInfo == null) || (cacheInfo.expireTime < header.expireTime))
            {
              // The same buffer is reused for each entry, so it is reset before reading.
              out.reset();
              in = zipFile.getInputStream(zipFile.getEntry(info.getFileName()));
              if (in != null)
              {
                while (true)
                {
                  int read = in.read(buffer, 0, 2048);
                  if (read == -1)
                    break;
                  out.write(buffer, 0, read);
                }
                in.close();
                in = null;
              }
              putCache(url, out.toByteArray(), header);
            }
          }
        }
        // A missing or empty index leaves no marker, so the next call tries the unpack again.
        markerFile.createNewFile();
      }
      tmpZipFile.delete();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  // the cache key of a url is its Base64 form
  private static String toLocalUrl(String url)
  {
    // Encodes the url's bytes in the platform default charset; null maps to null, which every
    // caller treats as "do nothing".
    return url == null ? null : new String(Base64.encodeBase64(url.getBytes()));
  }

  /**
   * Accepts any file name that contains the given text anywhere, not only as a prefix.
   */
  static class CacheMgrFileFilter
    implements FilenameFilter
  {
    private String name;

    public CacheMgrFileFilter(String name)
    {
      this.name = name;
    }

    @Override
    public boolean accept(File dir, String fileName)
    {
      return fileName.contains(name);
    }
  }

  /**
   * expireTime is compared with System.currentTimeMillis, so it is in epoch milliseconds; 0 marks
   * an entry that has already expired.
   */
  public static class WebResHeader
  {
    public long expireTime = 0L;
    public long modifySince = 0L;
  }
}
