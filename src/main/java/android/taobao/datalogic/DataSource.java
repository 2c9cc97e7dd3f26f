package android.taobao.datalogic;

/** Where a list's pages come from, and the cache of pages dropped from memory. */
public interface DataSource {
	Object getData(Parameter param);

	Object getCacheData(Parameter param);

	boolean putCacheData(Parameter param, Object data);

	int getCacheType();

	/** Flag 0x40: the first page is also kept in the persisted cache. */
	int getCachePolicyFlag();

	void setCachePolicyFlag(int flag);

	void clearCache();
}
