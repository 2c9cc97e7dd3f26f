package android.taobao.nativewebview;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches names that contain the text anywhere, not only at the start.
 */
class CacheMgr$CacheMgrFileFilter
  implements FilenameFilter
{
  private String name;

  public CacheMgr$CacheMgrFileFilter(String name)
  {
    this.name = name;
  }

  @Override
  public boolean accept(File dir, String fileName)
  {
    return fileName.contains(name);
  }
}
