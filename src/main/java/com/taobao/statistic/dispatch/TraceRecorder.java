/*
 * Writes trace lines for events into the context buffer, but only while debug mode is on. record
 * prefixes each line with the formatter's adjusted time and drops a repeat of the same content
 * within 100 ms. The running index starts from the "R_IDX" store entry and rises by one per
 * record. It is written back when more than 10 s have passed since the last save, and whenever
 * saveIndex is called.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.util.LogEntry;
import org.garnevio.android.utils.ClockOffsetFormatter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class TraceRecorder extends Tracker
{
  /**
   * Content and time of the last record, used to drop repeats.
   */
  private String lastContent = "";
  private long lastWriteTime = 0L;
  private long lastFlushTime = System.currentTimeMillis();
  /**
   * -1 means the value has not yet been read from the "R_IDX" store entry; record loads it on
   * first use.
   */
  private long recordIndex = -1L;

  public TraceRecorder(EngineContext engineContext)
  {
    super(engineContext);
  }

  public final void saveIndex()
  {
    EventSender store = this.context.getDataStore().getCommonStore();
    if (store != null)
    {
      store.put("R_IDX", this.recordIndex);
      store.commit();
    }
    // The 10-second timer restarts even when no store is available.
    this.lastFlushTime = System.currentTimeMillis();
  }

  public final void record(Date date, long depth, String eventName, int eventId, String arg1, String arg2, String arg3, String... args)
  {
    if (this.context.getConfig().isDebugMode())
    {
      StringBuffer buffer = new StringBuffer(200);
      // For example, event E with id 2001, args a, b, c, extras x, y and depth 3 gives
      // E||2001||a||b||c||x,y,dep=3. With no extras the record ends c||dep=3.
      buffer.append(eventName).append("||").append(eventId).append("||").append(arg1).append("||").append(arg2).append("||").append(arg3).append("||");
      if ((args != null) && (args.length > 0))
      {
        for (int index = 0; index < args.length; index++)
        {
          if (index != 0)
            buffer.append(",");
          buffer.append(args[index]);
        }
        buffer.append(",dep=").append(depth);
      }
      else
      {
        buffer.append("dep=").append(depth);
      }
      if (this.recordIndex == -1L)
      {
        EventSender store = this.context.getDataStore().getCommonStore();
        if (store != null)
          this.recordIndex = store.getLong("R_IDX");
      }
      // The index is appended before it is incremented, so the first record shows the stored
      // value.
      buffer.append(",idx=").append(this.recordIndex);
      this.recordIndex = (1L + this.recordIndex);
      if (this.recordIndex == Long.MAX_VALUE)
      {
        EventSender store = this.context.getDataStore().getCommonStore();
        if (store != null)
        {
          store.put("R_IDX", 0L);
          store.commit();
        }
      }
      if (System.currentTimeMillis() - this.lastFlushTime > 10000L)
      {
        EventSender store = this.context.getDataStore().getCommonStore();
        if (store != null)
        {
          store.put("R_IDX", this.recordIndex);
          store.commit();
        }
        this.lastFlushTime = System.currentTimeMillis();
      }
      String content = buffer.toString();
      ClockOffsetFormatter formatter = this.context.getClockFormatter();
      String line;
      // Without a clock formatter the line is empty and nothing reaches the buffer, but
      // lastContent is still updated.
      if (formatter != null)
      {
        String formattedTime = formatter.formatAdjusted(date);
        long adjustedMillis = formatter.adjustedMillis(date);
        StringBuffer lineBuffer = new StringBuffer(200);
        lineBuffer.append(formattedTime).append("||").append(adjustedMillis).append("||").append(content);
        line = lineBuffer.toString();
      }
      else
      {
        line = "";
      }
      // The first record takes its own time as the baseline. Its content differs from the empty
      // lastContent, so it is stored.
      if (this.lastWriteTime == 0L)
        this.lastWriteTime = date.getTime();
      // the same content again within 100 ms is only logged, not stored
      if ((this.lastWriteTime > 0L) && (date.getTime() - this.lastWriteTime < 100L) && (this.lastContent.equals(content)))
      {
        if (this.context.getSwitcher().isOn())
          StatLogger.verbose(1, "TraceContent(X)", new Object[] { LogEntry.parseRecord(line) });
        else
          StatLogger.verbose(1, "TraceContent(X)", new Object[] { line });
        // The window moves with each repeat, so identical content arriving every 50 ms is stored
        // once and after that only logged.
        this.lastWriteTime = date.getTime();
      }
      else
      {
        // A line starting with "||" has an empty formatted time and is not stored.
        if ((line != null) && (line.length() > 0) && (!line.startsWith("||")))
        {
          byte[] bytes;
          if ((line != null) && (line.length() > 0))
          {
            if (this.context.getConfig().isDebugMode())
              bytes = toBytes(line);
            else
              bytes = toBytes(line);
          }
          else
          {
            bytes = null;
          }
          if (bytes != null)
          {
            if (this.context.getSwitcher().isOn())
              StatLogger.verbose(1, "TraceContent(√)", new Object[] { LogEntry.parseRecord(line) });
            else
              StatLogger.verbose(1, "TraceContent(√)", new Object[] { line });
            this.context.getBuffer().append(bytes);
          }
        }
        this.lastContent = content;
        this.lastWriteTime = date.getTime();
      }
    }
  }

  /**
   * Returns null for empty text or when UTF-8 encoding fails.
   */
  private static byte[] toBytes(String text)
  {
    byte[] bytes = null;
    if ((text != null) && (text.length() > 0))
    {
      try
      {
        bytes = text.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException exception)
      {
        exception.printStackTrace();
      }
    }
    return bytes;
  }
}
