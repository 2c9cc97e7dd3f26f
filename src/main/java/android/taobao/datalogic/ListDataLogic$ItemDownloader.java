package android.taobao.datalogic;

import android.os.Message;
import android.os.Process;
import android.taobao.cache.Cache;
import android.taobao.util.TaoLog;

import java.util.ArrayList;

/**
 * Loads one page in the background. The result is posted to the main thread with arg1 set to the
 * task token and arg2 set to the page direction.
 */
class ListDataLogic$ItemDownloader
  implements Runnable
{
  private int taskToken;
  private int loadNextPage;
  private int cacheType;
  private boolean firstData;
  final ListDataLogic logic;

  public ListDataLogic$ItemDownloader(ListDataLogic logic, int taskToken, int loadNextPage, int cacheType, boolean firstData)
  {
    this.logic = logic;
    this.firstData = false;
    this.taskToken = taskToken;
    this.loadNextPage = loadNextPage;
    this.cacheType = cacheType;
    this.firstData = firstData;
  }

  public ListDataLogic$ItemDownloader(ListDataLogic logic, int taskToken, int loadNextPage, int cacheType)
  {
    this(logic, taskToken, loadNextPage, cacheType, false);
  }

  /**
   * Reads list state under the logic's lock. Null items are dropped before posting. When memory is
   * full, the page the main thread will evict (the first one for next, the last one otherwise) is
   * put into the source cache after posting. Stale or null results are still posted, and
   * handleMessage filters them.
   */
  private void _dealPageData(PageDataObject pageData, Parameter param) {
    PageDataObject delPageData = null;
    Parameter delPageParam = null;
    synchronized (logic) {
      if ((this.taskToken != logic.token) || (pageData == null) || (pageData.data == null))
    	  delPageParam = null;
      else {
        TaoLog.Logd("ListDataLogic", "ItemDownloader getData success");
        ArrayList<ItemDataObject> itemList = new ArrayList<ItemDataObject>(pageData.data.length);
        ItemDataObject[] items = pageData.data;
        
        for (ItemDataObject item : items) {
          if (item != null) {
            itemList.add(item);
          }
        }
        pageData.data = ((ItemDataObject[])itemList.toArray(new ItemDataObject[itemList.size()]));
        pageData.dealedTime = 0;
        if (logic.pageDataList.size() >= logic.pageCapacity) {
          TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
          if (this.loadNextPage == 0) {
            delPageData = (PageDataObject)logic.pageDataList.get(0);
            delPageParam = logic.paramBuilder.getFstPageParam();
          }
          else{
        	delPageData = (PageDataObject)logic.pageDataList.get(logic.pageDataList.size() - 1);
            delPageParam = logic.paramBuilder.getLstPageParam();
          }
        }else{
        	delPageParam = null;
        }
      }
    }
    Message message = Message.obtain();
    // same value as ListDataLogic.PAGE_FINSH
    message.what = 1;
    message.obj = pageData;
    message.arg1 = this.taskToken;
    message.arg2 = this.loadNextPage;
    logic.mainThreadHandler.sendMessage(message);

    // isCached keeps the same page from being stored twice.
    if ((delPageData != null) && (delPageParam != null) && (!delPageData.isCached)) {
      delPageData.isCached = true;
      logic.source.putCacheData(delPageParam, delPageData);
    }
  }

  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    Parameter param;
    // 0 means next and 1 means previous. Every other direction, including PAGE_ORIGIN and
    // PAGE_GET_NEWPRE, uses the origin parameter.
    if (this.loadNextPage == 0)
      param = logic.paramBuilder.getNxtPageParam();
    else if (this.loadNextPage == 1)
      param = logic.paramBuilder.getPrePageParam();
    else
      param = logic.paramBuilder.getOriginPageParam();
    
    // The persisted cache is used only for the first page, and only when policy flag bit 0x40 is
    // set.
    boolean doCacheIO = ((logic.source.getCachePolicyFlag() & 0x40) != 0) && (this.firstData);

    if (doCacheIO)
    {
      PageDataObject cachedData = null;
      try {
          String key = "ListDataLogic" + logic.cacheKey;
          cachedData = (PageDataObject)Cache.getPersistedCache(key);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      if (cachedData != null) {
        // The cached page is posted before the network result and carries the same token, so both
        // are applied in turn.
        _dealPageData(cachedData, param);
      }
    }
    PageDataObject pageData = (PageDataObject)logic.source.getData(param);
    if (pageData != null)
      logic.mResult = pageData.result;
    _dealPageData(pageData, param);

    if (doCacheIO) {
      // Only a SUCCESS response is persisted under the same key.
      PageDataObject persisData = pageData;
      if ((persisData != null) && ("SUCCESS".equalsIgnoreCase(persisData.errorCode))) {
        boolean wasCached = persisData.isCached;
        persisData.isCached = true;
        Cache.putPersistedCache("ListDataLogic" + logic.cacheKey, persisData);
        persisData.isCached = wasCached;
      }
    }
  }
}
