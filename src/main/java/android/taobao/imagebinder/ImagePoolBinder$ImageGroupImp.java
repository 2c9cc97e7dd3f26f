package android.taobao.imagebinder;

import android.app.Application;
import android.taobao.util.TaoLog;

import com.taobao.image.pool.ImageFeedback;
import com.taobao.image.pool.ImagePool;
import com.taobao.image.pool.ImageTarget;

import java.util.ArrayList;

/**
 * Feeds the binder's queue to ImagePool and reports results back to the binder.
 */
public class ImagePoolBinder$ImageGroupImp extends ImageFeedback
{
  final ImagePoolBinder binder;

  public ImagePoolBinder$ImageGroupImp(ImagePoolBinder binder, String name, Application context, int priority, int cachePolicy)
  {
    super(name, context, priority, cachePolicy);
    this.binder = binder;
    setImageListener(this);
    start();
  }

  @Override
  public void appendList(ArrayList list)
  {
  }

  @Override
  public void appendURIList(ArrayList list)
  {
  }

  @Override
  public void clear()
  {
    // As in the binder, only cache policy 0 clears the pool's cache.
    if (binder.mImageGroup.getCachePolicy() == 0)
      ImagePool.getInstance().clearCache(0);
  }

  @Override
  public void deleteImage(String url)
  {
  }

  @Override
  public void destroy()
  {
    // Marking the binder paused first makes scheduleNext return null from now on.
    binder.mIsPaused = true;
    clear();
    setImageListener(null);
    ImagePool.getInstance().removeGroup(this);
  }

  @Override
  public void feedImage(int status, String url, int token)
  {
    if (status == 0)
    {
      TaoLog.Logd("ImagePoolBinder", "downloadSuccess:" + url);
      synchronized (binder.mUrlsToLoad)
      {
        binder.removeDownloadUrl(url);
      }
      binder.onImageDownloaded(url, token);
    }
    else
    {
      TaoLog.Logd("ImagePoolBinder", "downloadFailed:" + url);
      synchronized (binder.mUrlsToLoad)
      {
        // A failed url leaves its slot and, unless status is -2, goes back to the tail for a
        // retry. For example, with [a,b,c] and cursor 2, failing b gives [a,c,b] and cursor 1. If
        // the url is not queued, remove(-1) throws, so it is not re-added.
        int index = binder.mUrlsToLoad.indexOf(url);
        if ((index < binder.mDownloadIndex) && (index != -1))
        {
          binder.mDownloadIndex -= 1;
        }
        try
        {
          binder.mUrlsToLoad.remove(index);
          if (status != -2)
            binder.mUrlsToLoad.add(url);
        }
        catch (IndexOutOfBoundsException e)
        {
          e.printStackTrace();
        }
      }
      // Unless paused, keeps scheduling after a failure and restores the group's own priority.
      if (!binder.mIsPaused)
        resume();
    }
  }

  @Override
  public void onProgress(String id, int received, int total, String url, int token)
  {
    binder.onImageProgress(url, received, total);
  }

  @Override
  public void pause()
  {
    // move this group from its own priority down to priority 2
    ImagePool.getInstance().changePriority(this, m_priority, 2);
    binder.mIsPaused = true;
  }

  @Override
  public void resume()
  {
    ImagePool.getInstance().changePriority(this, 2, m_priority);
    binder.mIsPaused = false;
  }

  @Override
  public ImageTarget scheduleNext()
  {
    TaoLog.Logd("ImagePoolBinder", "scheduleNext" + toString() + "ispause: " + binder.mIsPaused);
    // Null tells the pool there is nothing to load now, whether paused or out of urls.
    if (binder.mIsPaused)
      return null;
    synchronized (binder.mUrlsToLoad)
    {
      int size = binder.mUrlsToLoad.size();
      while (binder.mDownloadIndex < size)
      {
        try
        {
          String url = (String)binder.mUrlsToLoad.get(binder.mDownloadIndex);
          binder.mDownloadIndex += 1;
          TaoLog.Logd("ImagePoolBinder", "get url to download:" + toString() + url);
          // Null entries are passed over; the cursor has already moved past them.
          if (url == null)
            continue;
          ImageTarget target = new ImageTarget();
          // The token is the cursor after the increment, so it is the queue position plus one at
          // scheduling time.
          target.token = binder.mDownloadIndex;
          target.image = ImagePool.getInstance().createImage(url, m_cachePolicy);
          return target;
        }
        catch (IndexOutOfBoundsException e)
        {
          e.printStackTrace();
          return null;
        }
      }
      return null;
    }
  }

  @Override
  public boolean setActiveWindow(int firstVisibleItem, int visibleItemCount)
  {
    return true;
  }

  @Override
  public void setHandlerList(ArrayList list)
  {
  }

  public void setURIList(ArrayList list)
  {
  }
}
