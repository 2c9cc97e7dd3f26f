package android.taobao.apirequest;

import java.util.concurrent.ConcurrentHashMap;

/** Parsed answers kept in memory by cache key, each until its lifetime ends. */
public class ApiCache {
	private static final ApiCache instance = new ApiCache();
	private final ConcurrentHashMap<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();

	public static ApiCache getInstance() {
		return instance;
	}

	/** The data stored under the key, or null when there is none or it expired. */
	public Object getCacheData(String key) {
		Object[] entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if ((Long) entry[1] < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return entry[0];
	}

	/** Stores the data for expireSeconds (0 or less: until deleted). */
	public void setCacheData(String key, Object data, int policy, int storagePolicy, int expireSeconds) {
		long until = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : Long.MAX_VALUE;
		entries.put(key, new Object[] { data, until });
	}

	public void deleteCacheData(String key, int storagePolicy) {
		entries.remove(key);
	}
}
