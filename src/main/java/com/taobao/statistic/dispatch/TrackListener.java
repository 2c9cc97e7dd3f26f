/*
 * The connection, timestamp and flush handlers first check that the context and upload scheduler
 * exist, and drop the call when either is missing. A network change sets the scheduler's network
 * type, a positive timestamp updates its session time, and a flush starts an upload.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.ThreadCallback;
import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.module.config.ConfigObserver;
import org.garnevio.android.library.connection.ConnectionListener;

/**
 * Passes connection, timestamp, flush and thread-crash callbacks on to the upload scheduler or
 * event dispatcher.
 */
public final class TrackListener extends Tracker
  implements ThreadCallback, ConfigObserver, ConnectionListener
{
  public TrackListener(EngineContext engineContext)
  {
    super(engineContext);
  }

  @Override
  public final void onConnectionChanged(String netType, String networkSubtype)
  {
    if ((this.context != null) && (this.context.getUploadScheduler() != null))
      this.context.getUploadScheduler().setNetworkType(netType, networkSubtype);
  }

  public final void onTimestamp(long timestamp)
  {
    Object[] logArgs = new Object[1];
    logArgs[0] = Long.valueOf(timestamp);
    StatLogger.info(2, "OnTimestampArrive Notify", logArgs);
    // A timestamp of zero or less is logged but not passed on.
    if ((timestamp > 0L) && (this.context != null) && (this.context.getUploadScheduler() != null))
      this.context.getUploadScheduler().updateSessionTime(timestamp);
  }

  public final void onFlush()
  {
    if ((this.context != null) && (this.context.getUploadScheduler() != null))
      this.context.getUploadScheduler().startUpload();
  }

  @Override
  public final void onThreadCrashed(Thread thread)
  {
    if (thread != null)
    {
      String name = thread.getName();
      // Only a crash of the thread named "ObjectDispatchThread" triggers queue recovery; crashes
      // of other threads are ignored.
      if ((name != null) && (name.length() > 0) && (name.equals("ObjectDispatchThread")))
        this.context.getEventDispatcher().recoverQueue();
    }
  }
}
