/*
 * Keeps a sliding window of pages for a list adapter. Each public load starts an ItemDownloader on
 * a SingleTask; the worker fetches a page from the DataSource and posts it to the main looper,
 * where handleMessage merges it into pageDataList and into the flat dataList the adapter shares. A
 * token counter, bumped by every load and by clear, marks older results stale. pageFinsh keeps
 * nextPage and prePage from overlapping a running load, while rechBegin and rechEnd record the
 * builder's edges. When pageCapacity pages are held, one page is dropped from the far end and may
 * be handed to the source's cache.
 */
package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.taobao.apirequest.ApiResult;
import android.taobao.cache.Cache;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import java.util.ArrayList;

public class ListDataLogic implements Handler.Callback {

	/**
	 * Set by the worker thread in run from the fetched page's result; a null page leaves it
	 * unchanged.
	 */
	ApiResult mResult;
	ParameterBuilder paramBuilder;
	ArrayList<PageDataObject> pageDataList;
	public static final int PAGE_NEXT = 0;
	public static final int PAGE_PRE = 1;
	public static final int PAGE_ORIGIN = 3;
	public static final int PAGE_GET_NEWPRE = 4;
	/**
	 * This is the message what value for a finished page load.
	 */
	private static final int PAGE_FINSH = 1;
	/**
	 * The most pages kept in pageDataList; a load that finds this many drops one page from the
	 * opposite end.
	 */
	int pageCapacity = 50;
	/**
	 * False while a load is in flight; nextPage and prePage do nothing then, and isReachBegin and
	 * isReachEnd report false.
	 */
	private boolean pageFinsh = true;
	private boolean rechEnd = false;
	/**
	 * Starts true, so prePage is refused until a handler sees paramBuilder.isRechBegin() return
	 * false.
	 */
	private boolean rechBegin = true;

	private StateListener listener;
	private ArrayList<ItemDataObject> dataList;
	private ListBaseAdapter adapter;
	/**
	 * Count of items dropped from the front by forward eviction; it grows in _handlePageNext and
	 * shrinks in _handlePagePrev, never below zero.
	 */
	private int preCachedNum;
	protected DataSource source;
	SafeHandler mainThreadHandler;
	private ImageBinder imageBinder;
	/**
	 * Suffix of the persisted-cache key "ListDataLogic" + cacheKey that ItemDownloader reads and
	 * writes for the first page.
	 */
	String cacheKey = " ";
	/**
	 * Generation number: each load takes ++token and clear bumps it, so handleMessage can drop
	 * results from older requests.
	 */
	int token = 0;

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * Delegates with a null builder, then picks one by type: 1 is index, 2 is page and 3 is id
	 * page; any other value leaves paramBuilder null.
	 */
	public ListDataLogic(ListBaseAdapter adapter, DataSource source,
			int paramBuilderType, ImageBinder binder) {
		this(adapter, source, null, binder);
		if (2 == paramBuilderType)
			paramBuilder = new PageParamBuilder();
		else if (1 == paramBuilderType)
			paramBuilder = new IndexParamBuilder();
		else if (3 == paramBuilderType)
			paramBuilder = new IdPageParamBuilder();
	}

	public ParameterBuilder getParameterBuilder() {
		return paramBuilder;
	}

	public ArrayList<PageDataObject> getPageDataList() {
		return pageDataList;
	}

	public int getMemItemCount() {
		return this.dataList.size();
	}

	public ImageBinder getImageBinder() {
		return imageBinder;
	}

	public ListDataLogic(ListBaseAdapter adapter, DataSource source,
			ParameterBuilder paramBuilder, ImageBinder binder) {
		this.paramBuilder = paramBuilder;
		this.adapter = adapter;
		this.source = source;
		this.imageBinder = binder;
		dataList = new ArrayList<ItemDataObject>();
		// Results from worker threads are posted here, so handleMessage and every list change it
		// makes run on the main looper.
		mainThreadHandler = new SafeHandler(Looper.getMainLooper(), this);
		pageDataList = new ArrayList<PageDataObject>();
		if (adapter != null) {
			// The adapter gets the same list object, so changes made here show up after
			// notifyDataSetChanged.
			adapter.setDataList(dataList);
			adapter.setImgBinder(binder);
		}
		preCachedNum = 0;
	}

	public StateListener getStateListener() {
		return listener;
	}

	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}

	public void setAdapter(ListBaseAdapter adapter) {
		// Recycles the binder's images before the new adapter takes the shared dataList and the
		// same binder.
		if (imageBinder != null)
			imageBinder.recycle();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.setDataList(dataList);
			adapter.setImgBinder(imageBinder);
		} else {
			TaoLog.Logw("ListDataLogic", "set a null adapter？");
		}
	}

	public ListBaseAdapter getAdapter() {
		return adapter;
	}

	public int getPreCacheItemNum() {
		return preCachedNum;
	}

	public void setPageCapacity(int capacity) {
		this.pageCapacity = capacity;
	}

	public int getTotalNum() {
		return paramBuilder.getTotalNum();
	}

	public void clear() {
		// Must run on the main thread, where handleMessage also changes these lists.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
				.getId()) {
			throw new CalledFromWrongThreadException();
		}
		preCachedNum = 0;
		rechEnd = false;
		rechBegin = true;
		pageFinsh = true;
		// Bumping the token makes handleMessage drop any result still in flight.
		token++;
		dataList.clear();
		pageDataList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (imageBinder != null)
			imageBinder.recycle();
		paramBuilder.clearState();
		source.clearCache();
	}

	public void refresh() {
		// Unlike nextPage and prePage this does not wait for pageFinsh; the new token makes any
		// earlier load's result stale, and the state is reset only when _handlePageOrigin receives
		// the data.
		pageFinsh = false;
		ItemDownloader task = new ItemDownloader(this, ++token,
				ListDataLogic.PAGE_ORIGIN, source.getCacheType());
		SingleTask loadMore = new SingleTask(task, 2);
		loadMore.start();
		if (listener != null)
			listener.startReceive();
	}

	public void getNewPrePage() {
		this.pageFinsh = false;
		ItemDownloader task = new ItemDownloader(this, ++token,
				ListDataLogic.PAGE_GET_NEWPRE, source.getCacheType());
		SingleTask loadMore = new SingleTask(task, 3);
		loadMore.start();
		if (listener != null)
			listener.startReceive();
	}
	

	public void flushImg2Cache() {
		if (imageBinder != null) {
			imageBinder.flushImg2Cache();
		}

	}

	public void nextPage() {
		// Loads only when the end has not been reached and no load is running; a call at the end
		// just repeats loadFinish.
		if (!rechEnd && pageFinsh) {
			TaoLog.Logd("ListDataLogic", "nextPage start");
			pageFinsh = false;
			ItemDownloader task = new ItemDownloader(this, ++token,
					ListDataLogic.PAGE_NEXT, source.getCacheType(),
					pageDataList.size() == 0);
			SingleTask loadMore = new SingleTask(task, 2);
			loadMore.start();
			if (listener != null)
				listener.startReceive();
		} else {
			if (rechEnd && listener != null) {
				listener.loadFinish();
			}
		}

	}

	public void prePage() {
		// Refused at the beginning of the list or while a load runs.
		if (rechBegin || !pageFinsh)
			return;
		TaoLog.Logd("ListDataLogic", "prePage start");
		pageFinsh = false;
		ItemDownloader task = new ItemDownloader(this, ++token,
				ListDataLogic.PAGE_PRE, source.getCacheType());
		SingleTask loadMore = new SingleTask(task, 2);
		loadMore.start();
		if (listener != null)
			listener.startReceive();
	}

	public void setParam(Parameter param) {
		paramBuilder.setParam(param);
		// clear follows so held pages are discarded and in-flight results become stale.
		clear();
	}

	public void setPageSize(int pageSize) {
		paramBuilder.setPageSize(pageSize);
	}

	public int getPageSize() {
		return paramBuilder.getPageSize();
	}

	public void pauseImgDl() {
		if (imageBinder != null)
			imageBinder.pauseDownload();
	}

	public void resumeImgDl() {
		if (imageBinder != null)
			imageBinder.resumeDownload();
	}

	public void destroy() {
		clear();
		if (adapter != null)
			adapter.destroy();
		if (imageBinder != null) {
			imageBinder.recycle();
			imageBinder.destroy();
			imageBinder = null;
		}
	}

	/**
	 * Returns null for an index outside dataList, because the exception is caught and printed.
	 */
	public ItemDataObject getItem(int i) {
		ItemDataObject item = null;
		try {
			item = dataList.get(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;

	}

	/**
	 * Returns -1 when the object is absent or if the lookup throws.
	 */
	public int indexOf(Object o) {
		int location = -1;
		try {
			location = dataList.indexOf(o);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;

	}

	/**
	 * Item edits change dataList only: pageDataList and each page's data array keep their items,
	 * and later evictions still remove as many items as the evicted page holds.
	 */
	public void removeMemItem(int i) {
		try {
			dataList.remove(i);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeMemItem(ItemDataObject data) {
		dataList.remove(data);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void addMemItem(int i, ItemDataObject data) {
		try {
			dataList.add(i, data);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resets all paging state as clear does, without bumping the token, then stores the page as
	 * the builder's last page; if putLstPage refuses it, the lists stay empty and the listener
	 * gets the page's error.
	 */
	private boolean _handlePageOrigin(PageDataObject dataObj, Message msg) {
		preCachedNum = 0;
		rechEnd = false;
		rechBegin = true;
		dataList.clear();
		pageDataList.clear();
		if (imageBinder != null)
			imageBinder.recycle();
		paramBuilder.clearState();
		source.clearCache();
		if (paramBuilder.putLstPage(dataObj)) {
			if ((dataObj != null) && (dataObj.data != null)) {
				pageDataList.add(dataObj);
				for (int i = 0; i < dataObj.data.length; i++) {
					dataList.add(dataObj.data[i]);
				}
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			pageFinsh = true;
			if (listener != null)
				listener.dataReceived();
			// rechBegin only turns false here; a builder still at its start leaves it true.
			if (!paramBuilder.isRechBegin()) {
				TaoLog.Logd("ListDataLogic", "reach beginning");
				rechBegin = false;
			}
			if (paramBuilder.isFinish()) {
				TaoLog.Logd("ListDataLogic", "reach end");
				rechEnd = true;
				if (listener != null)
					listener.loadFinish();
			} else {
				rechEnd = false;
			}
		} else {
			pageFinsh = true;
			if (listener != null)
				listener.error(dataObj.errorCode, dataObj.errStr);
		}
		return true;
	}

	private boolean _handlePageNext(PageDataObject dataObj, Message msg) {
		// dealedTime 0 marks a first pass, the only pass that registers the page with the builder;
		// a re-posted pass skips putLstPage.
		if(dataObj.dealedTime==0&&!paramBuilder.putLstPage(dataObj) ){
			pageFinsh = true;
			if (listener != null)
				listener.error(dataObj.errorCode, dataObj.errStr);
		}else if (pageDataList.size() >= pageCapacity) {
			TaoLog.Logd("ListDataLogic", "remove pre page");
			PageDataObject firstPage = pageDataList.get(0);
			paramBuilder.removeFstPage(firstPage);
			pageDataList.remove(0);
			for (int i = 0; i < firstPage.data.length; i++)
				dataList.remove(0);
			if (listener != null)
				listener.needUpdateSelection(-firstPage.data.length, 0,
						dataList.size() - 1);
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (preCachedNum < 0)
				preCachedNum = 0;
			preCachedNum += firstPage.data.length;
			dataObj.dealedTime += 1;
			// Stays false until the re-posted copy appends the page, keeping nextPage and prePage
			// out meanwhile.
			pageFinsh = false;
			// Message.obtain(msg) copies the message, so the copy carries the same token and
			// direction.
			mainThreadHandler.sendMessage(Message.obtain(msg));
		} else {
			pageDataList.add(dataObj);
			if ((dataObj != null) && (dataObj.data != null)) {
				for (int i = 0; i < dataObj.data.length; i++) {
					dataList.add(dataObj.data[i]);
				}
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			pageFinsh = true;
			if (listener != null)
				listener.dataReceived();
			if (!paramBuilder.isRechBegin()) {
				TaoLog.Logd("ListDataLogic", "reach beginning");
				rechBegin = false;
			}
			if (paramBuilder.isFinish()) {
				TaoLog.Logd("ListDataLogic", "reach end");
				rechEnd = true;
				if (listener != null)
					listener.loadFinish();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				rechEnd = false;
			}
		}
		return true;
	}

	/**
	 * Prepends a previous page once the builder accepts it as its first page, dropping the last
	 * page when at capacity; preCachedNum shrinks by the page size, clamped at zero.
	 */
	private boolean _handlePagePrev(PageDataObject dataObj, Message msg) {
		if (paramBuilder.putFstPage(dataObj)) {
			if (pageDataList.size() >= pageCapacity) {
				PageDataObject lastPage = pageDataList.get(pageDataList.size() - 1);
				paramBuilder.removeLstPage(lastPage);
				pageDataList.remove(pageDataList.size() - 1);
				for (int i = 0; i < lastPage.data.length; i++)
					dataList.remove(dataList.size() - 1);
			}
			pageDataList.add(0, dataObj);
			// Inserting from the last item to the first at index 0 keeps page order: items a, b, c
			// go in as c, then b, then a, giving a, b, c.
			for (int i = 0; i < dataObj.data.length; i++) {
				dataList.add(0, dataObj.data[dataObj.data.length - i - 1]);

			}
			preCachedNum -= dataObj.data.length;
			if (preCachedNum < 0)
				preCachedNum = 0;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			// Reports the page length as the shift at the front so the listener can move its
			// selection down by that many.
			if (listener != null)
				listener.needUpdateSelection(dataObj.data.length, 1,
						dataObj.data.length);
			pageFinsh = true;
			if (listener != null)
				listener.dataReceived();
			if (paramBuilder.isRechBegin()) {
				TaoLog.Logd("ListDataLogic", "reach beginning");
				rechBegin = true;
			} else {
				rechBegin = false;
			}
			// rechEnd is cleared when the builder has more to load but is never set here.
			if (!paramBuilder.isFinish()) {
				rechEnd = false;
			}
		} else {
			pageFinsh = true;
			if (listener != null)
				listener.error(dataObj.errorCode, dataObj.errStr);
		}

		return true;
	}

	/**
	 * A result with at least pageSize items clears all pages and builder state and becomes the
	 * builder's only page. A shorter result goes in front of the current items.
	 */
	private boolean _handlePageRefreshNew(PageDataObject dataObj, Message msg) {
		rechEnd = false;

		if (dataObj != null && dataObj.data != null) {
			// With pageSize 20, a 25-item result replaces everything; a 5-item result is prepended
			// to the current list without being given to the builder.
			if (dataObj.data.length >= paramBuilder.pageSize) {
				preCachedNum = 0;
				rechEnd = false;
				rechBegin = true;
				pageDataList.clear();
				dataList.clear();
				if (imageBinder != null)
					imageBinder.recycle();
				paramBuilder.clearState();
				paramBuilder.putLstPage(dataObj);
			}
			// The page is added to pageDataList in both cases; in the full case it becomes the
			// only entry.
			pageDataList.add(0, dataObj);
		}
		if (pageDataList.size() >= pageCapacity) {
			PageDataObject lastPage = pageDataList.get(pageDataList.size() - 1);
			paramBuilder.removeLstPage(lastPage);
			pageDataList.remove(pageDataList.size() - 1);
			for (int i = 0; i < lastPage.data.length; i++)
				dataList.remove(dataList.size() - 1);
		}
		if (dataObj != null && dataObj.data != null && dataObj.data.length > 0) {
			// Walking backwards while inserting at 0 keeps the page's own order at the front of
			// dataList.
			for (int i = dataObj.data.length - 1; i >= 0; i--)
				dataList.add(0, dataObj.data[i]);
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
		pageFinsh = true;
		if (listener != null)
			listener.dataReceived();
		if (!paramBuilder.isRechBegin()) {
			TaoLog.Logd("ListDataLogic", "reach beginning");
			rechBegin = false;
		}
		if (paramBuilder.isFinish()) {
			TaoLog.Logd("ListDataLogic", "reach end");
			rechEnd = true;
			if (listener != null)
				listener.loadFinish();
		} else {
			rechEnd = false;
		}
		return true;

	}

	/**
	 * Handles only PAGE_FINSH; any other what returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PAGE_FINSH:
			// Stale results from an older token are ignored without touching pageFinsh, so the
			// newer load still counts as running.
			if (msg.arg1 != token) {// 加载任务作废了
				TaoLog.Logd("ListDataLogic", "valid token");
				return true;
			}
			PageDataObject dataObj = (PageDataObject) msg.obj;
			pageFinsh = true;
			if (dataObj == null) {
				if (listener != null)
					listener.error(String.valueOf(-2), "timeout");
			} else if (!dataObj.isSuccess()) {
				if (listener != null)
					listener.error(dataObj.errorCode, dataObj.errStr);
			} else if (dataObj.data != null && dataObj.totalnum != 0
					|| msg.arg2 == PAGE_GET_NEWPRE || msg.arg2 == PAGE_ORIGIN ) {
				if (msg.arg2 == PAGE_PRE) {
					_handlePagePrev(dataObj, msg);
				} else if (msg.arg2 == PAGE_NEXT) {
					_handlePageNext(dataObj, msg);
				} else if (msg.arg2 == PAGE_GET_NEWPRE) {
					_handlePageRefreshNew(dataObj, msg);
				} else {
					_handlePageOrigin(dataObj, msg);
				}
				// a handled page leaves the switch and reports false
				break;

			} else {
				// A successful but empty next or previous page is reported as received and
				// finished, without setting rechEnd.
				if (listener != null) {
					listener.dataReceived();
					listener.loadFinish();
				}

			}
			return true;
		}
		return false;
	}

	public boolean isReachBegin() {
		// True only when no load is running.
		return rechBegin && pageFinsh;
	}

	public boolean isReachEnd() {
		return rechEnd && pageFinsh;
	}

	public DataSource getSource() {
		return source;
	}

	public void setSource(DataSource source) {
		this.source = source;
	}
	
	public ApiResult getApiResult() {
		return mResult;
	}

	/**
	 * Runs on a worker: it picks the parameter for its direction, may serve a persisted first
	 * page, fetches from the DataSource and posts each result to mainThreadHandler tagged with its
	 * token and direction.
	 */
	static class ItemDownloader
		implements Runnable
	{
		private int taskToken;
		private int direction;
		private int cacheType;
		private boolean firstData;
		final ListDataLogic logic;

		public ItemDownloader(ListDataLogic logic, int taskToken, int direction, int cacheType, boolean firstData)
		{
			this.logic = logic;
			this.firstData = false;
			this.taskToken = taskToken;
			this.direction = direction;
			this.cacheType = cacheType;
			this.firstData = firstData;
		}

		public ItemDownloader(ListDataLogic logic, int taskToken, int direction, int cacheType)
		{
			this(logic, taskToken, direction, cacheType, false);
		}

		/**
		 * Strips null items, so [a, null, b] becomes [a, b], resets dealedTime and, when the
		 * window is full, picks the page the merge will evict; it posts the result even when stale
		 * or null so handleMessage can report it, then hands the evicted page to the source cache.
		 */
		private void _dealPageData(PageDataObject pageData, Parameter param) {
			PageDataObject delPageData = null;
			Parameter delPageParam = null;
			// Holds the logic lock while reading token, pageDataList and the builder's edge
			// parameters.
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
					pageData.data = itemList.toArray(new ItemDataObject[itemList.size()]);
					pageData.dealedTime = 0;
					if (logic.pageDataList.size() >= logic.pageCapacity) {
						TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
						// Forward loads evict the first page and all others the last, matching the
						// handlers.
						if (this.direction == PAGE_NEXT) {
							delPageData = logic.pageDataList.get(0);
							delPageParam = logic.paramBuilder.getFstPageParam();
						}
						else{
							delPageData = logic.pageDataList.get(logic.pageDataList.size() - 1);
							delPageParam = logic.paramBuilder.getLstPageParam();
						}
					}else{
						delPageParam = null;
					}
				}
			}
			Message message = Message.obtain();
			message.what = PAGE_FINSH;
			message.obj = pageData;
			message.arg1 = this.taskToken;
			message.arg2 = this.direction;
			logic.mainThreadHandler.sendMessage(message);

			// isCached keeps the same page from being written to the source cache twice.
			if ((delPageData != null) && (delPageParam != null) && (!delPageData.isCached)) {
				delPageData.isCached = true;
				logic.source.putCacheData(delPageParam, delPageData);
			}
		}

		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			Parameter param;
			// Every direction other than PAGE_NEXT and PAGE_PRE, including PAGE_ORIGIN and
			// PAGE_GET_NEWPRE, uses the origin parameter.
			if (this.direction == PAGE_NEXT)
				param = logic.paramBuilder.getNxtPageParam();
			else if (this.direction == PAGE_PRE)
				param = logic.paramBuilder.getPrePageParam();
			else
				param = logic.paramBuilder.getOriginPageParam();

			// The persisted cache is used only when bit 0x40 of the source's policy flag is set
			// and this is the first page.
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
					// A cached page is posted first, then the fresh fetch below is posted with the
					// same token, so both reach handleMessage.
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
					// The flag is true during the put and restored afterward, so the in-memory
					// page keeps its own isCached value for later eviction.
					boolean wasCached = persisData.isCached;
					persisData.isCached = true;
					Cache.putPersistedCache("ListDataLogic" + logic.cacheKey, persisData);
					persisData.isCached = wasCached;
				}
			}
		}
	}
}
