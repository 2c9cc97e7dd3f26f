/*
 * Builds a named tree of cache groups: each group is a list of cache keys plus a lazily created
 * map of child groups keyed by group name. Removing a key from a group also deletes its entry
 * through ApiCache.getInstance().deleteCacheData(key, 0). invalidCache drops one key of this
 * group. invalidCacheGroup finds one direct child and empties it and all its descendants, and
 * invalidAllCache does the same from this group down. addApiCache keeps each key at most once per
 * group.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ApiCache的分组<br>
 * 
 * 分组系统类似目录<br>
 * 请求时根据需要删除特定的组
 */
public class ApiCacheGroup extends ArrayList<String> {
    /**
     * Stays null until getSubGroup or addApiCacheGroup runs, which is why the invalidation and
     * printing walks check for null first.
     */
    private HashMap<String, ApiCacheGroup> subGroupHashMap;
    private String groupKey; // 组名

    public ApiCacheGroup(String groupKey) {
        this.groupKey = groupKey;
    }

    private void initIfNeeded() {
        if (subGroupHashMap == null) {
            subGroupHashMap = new HashMap<String, ApiCacheGroup>();
        }
    }

    public String getGroupKey() {
        return groupKey;
    }

    /**
     * 从内存CacheGroup中删除指定cacheKey并从ApiCache中删除对应cache
     * 
     * @param cacheKey
     */
    public void invalidCache(String cacheKey) {
        // A key that was never added to this group is ignored, so nothing is deleted from ApiCache
        // for it.
        if (this.contains(cacheKey)) {
            this.remove(cacheKey);
            TaoLog.Logd(this.getClass().getSimpleName(), "invalidatingApiCache: " + groupKey + "  cacheKey = \"" + cacheKey + "\"");
            ApiCache.getInstance().deleteCacheData(cacheKey, 0);
        }
    }

    /**
     * 将对应的cache的key加入group内存中<br>
     * 不会重复添加
     * 
     * @param cacheKey
     */
    public void addApiCache(String cacheKey) {
        if (!this.contains(cacheKey)) {
            this.add(cacheKey);
        }
    }

    public ApiCacheGroup getSubGroup(String groupKey) {
        initIfNeeded();
        return subGroupHashMap.get(groupKey);
    }

    /**
     * A null group is ignored. A group whose key already exists replaces the earlier child.
     */
    public void addApiCacheGroup(ApiCacheGroup cacheGroup) {
        initIfNeeded();
        if (cacheGroup != null) {
            subGroupHashMap.put(cacheGroup.getGroupKey(), cacheGroup);
        }
    }

    /**
     * 删除指定group下所有数据cache
     * 
     * @param groupKey
     */
    public void invalidCacheGroup(String groupKey) {
        if (subGroupHashMap != null) {
            // Only direct children are searched; a grandchild's name does not match here.
            ApiCacheGroup group = subGroupHashMap.get(groupKey);
            if (group != null) {
                group.invalidAllCache();
            }
        }
    }

    /**
     * 清除该group和子group持有的所有数据cache
     * 
     * @param fatherRoad 若为root，则为null
     */
    private void invalidAllCache(String fatherRoad) {
        String thisRoad;
        // The path is used only in log lines. For example, a root "api" with child "user" logs
        // "./api/user".
        if (fatherRoad == null) {
            thisRoad = "./" + groupKey;
        } else {
            thisRoad = fatherRoad + "/" + groupKey;
        }
        for (String cacheKey : this) {
            TaoLog.Logd(getClass().getSimpleName(), "invalidatingApiCache: " + thisRoad + "  cacheKey = \"" + cacheKey + "\"");
            ApiCache.getInstance().deleteCacheData(cacheKey, 0);
        }
        // The list is cleared after the loop, because removing keys while the for-each runs would
        // throw ConcurrentModificationException.
        this.clear();
        if (subGroupHashMap != null) {
            // Child groups stay attached to the tree; only their key lists are emptied.
            for (String groupKey : subGroupHashMap.keySet()) {
                ApiCacheGroup group = subGroupHashMap.get(groupKey);
                if (group != null) {
                    group.invalidAllCache(thisRoad);
                }
            }
        }
    }

    /**
     * 输出该group持有的所有数据cache
     */
    public void printMemoryStorageStructure() {
        TaoLog.Logd(getClass().getSimpleName(), "Start print ApiCacheGroup Structure:");
        printMemoryStorageStructure(null);
        TaoLog.Logd(getClass().getSimpleName(), "Finished print ApiCacheGroup Structure");
    }

    /**
     * 
     * @param fatherRoad 若为root，则为null
     */
    private void printMemoryStorageStructure(String fatherRoad) {
        // Builds the same path as invalidAllCache but only logs; no keys or groups are changed.
        String thisRoad;
        if (fatherRoad == null) {
            thisRoad = "./" + groupKey;
        } else {
            thisRoad = fatherRoad + "/" + groupKey;
        }
        for (String cacheKey : this) {
            TaoLog.Logd(getClass().getSimpleName(), thisRoad + "  cacheKey = \"" + cacheKey + "\"");
        }
        if (subGroupHashMap != null) {
            for (String groupKey : subGroupHashMap.keySet()) {
                ApiCacheGroup group = subGroupHashMap.get(groupKey);
                if (group != null) {
                    group.printMemoryStorageStructure(thisRoad);
                }
            }
        }
    }

    /**
     * <b>删除所有cache</b>，使用时要务必小心
     */
    public void invalidAllCache() {
        // Passing null makes this group the root of the logged paths.
        invalidAllCache(null);
    }
}
