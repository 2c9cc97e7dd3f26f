/*
 * getData builds the page's URL with the helper, connects synchronously and parses the bytes; a
 * failed connection or an answer not of dataClass gives null. The cache has two levels: a map
 * keyed by the parameters' text and, when cacheType is non-zero, Cache files keyed by the class
 * name and parameters.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiConnector;
import android.taobao.apirequest.ApiResult;
import android.taobao.cache.Cache;

import java.util.HashMap;

/**
 * Fetches pages with a DLConnectorHelper; the answer counts when it is of the given class. Pages
 * put in the cache are kept in memory, and also persisted when the cache type is not 0.
 */
public class DataSourceImpl implements DataSource {
	private final DLConnectorHelper helper;
	private final int cacheType;
	private final Class<?> dataClass;
	private final HashMap<String, Object> cache = new HashMap<String, Object>();
	private int cachePolicyFlag;

	public DataSourceImpl(DLConnectorHelper helper, int cacheType, Application app, Class<?> dataClass) {
		this.helper = helper;
		this.cacheType = cacheType;
		this.dataClass = dataClass;
		// Only the first call with a non-null application sets Cache's directory.
		Cache.init(app);
	}

	@Override
	public Object getData(Parameter param) {
		ApiResult result = new ApiConnector(helper.getApiUrl(param), null).syncConnect();
		if (!result.isSuccess()) {
			return null;
		}
		Object data = helper.syncPaser(result.bytedata);
		return dataClass.isInstance(data) ? data : null;
	}

	@Override
	public synchronized Object getCacheData(Parameter param) {
		Object data = cache.get(param.toString());
		if (data == null && cacheType != 0) {
			try {
				// A persisted hit is not copied into the map; IllegalAccessException means Cache
				// had no directory and reads as a miss.
				data = Cache.getPersistedCache(key(param));
			} catch (IllegalAccessException e) {
				data = null;
			}
		}
		return data;
	}

	@Override
	public synchronized boolean putCacheData(Parameter param, Object data) {
		cache.put(param.toString(), data);
		if (cacheType != 0) {
			Cache.putPersistedCache(key(param), data);
		}
		// True whatever putPersistedCache returns.
		return true;
	}

	private String key(Parameter param) {
		return "DataSource" + dataClass.getName() + param;
	}

	@Override
	public int getCacheType() {
		return cacheType;
	}

	@Override
	public int getCachePolicyFlag() {
		return cachePolicyFlag;
	}

	@Override
	public void setCachePolicyFlag(int flag) {
		this.cachePolicyFlag = flag;
	}

	@Override
	public synchronized void clearCache() {
		// Only the map is emptied; persisted pages stay readable.
		cache.clear();
	}
}
