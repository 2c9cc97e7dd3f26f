/*
 * Fetches list pages through ApiRequestMgr's synchronous connect, giving each page its own cache
 * key and recording the keys of PageDataObject results in a cache group. Most cache-related
 * DataSource calls do little: putCacheData stores nothing, getCacheData fetches as getData does,
 * and the policy flag is fixed at 0.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;

public class MtopDataSourceImpl implements DataSource {

	/**
	 * Incremented per instance, so each instance gets its own mTempKeyIndex and temporary keys
	 * differ between instances.
	 */
	static int tempKeyIndex = 0;
	protected MTOPListConnectorHelper helper;
	private ApiCacheGroup mApiCacheGroup;
	private ApiCacheGroup apiCacheGroup;
	private ApiProperty apiProperty;
	private int mTempKeyIndex;

	public MtopDataSourceImpl(MTOPListConnectorHelper connectorHelper, Application app,ApiCacheGroup apiCacheGroup, ApiProperty apiProperty) {
		helper = connectorHelper;
		Cache.init(app);
		this.apiCacheGroup = apiCacheGroup;
		this.apiProperty = apiProperty;
		mApiCacheGroup = new ApiCacheGroup("");
		mTempKeyIndex = tempKeyIndex++;
	}

	protected Object getRemoteData(Parameter param) {
		helper.setParam(param);
		ApiProperty property = new ApiProperty();
		String cacheKey = null;
		// Without both the supplied group and property, the key is "listTempKey:index=N page:"
		// plus the parameter, with policy 8; otherwise it is the property's key plus the page,
		// with the property's policy.
		if (apiCacheGroup == null || apiProperty==null) {
			cacheKey = "listTempKey:index="+mTempKeyIndex+" page:"+param.toString();
			property.setCacheKey(cacheKey);
			property.setCachePolicy(8);
		}else{
			cacheKey = apiProperty.getCacheKey()+" page:"+param.toString();
			property.setCacheKey(cacheKey);
			property.setCachePolicy(apiProperty.getCachePolicy());
		}
		Object result = ApiRequestMgr.getInstance().syncConnect(helper, property);
		// Only results whose class is exactly PageDataObject record their key, into the supplied
		// group or the internal one.
		if (result != null&& result.getClass()==PageDataObject.class) {//只缓存dl接口返回类型的接口
			if(apiCacheGroup!=null&&apiProperty!=null){
				apiCacheGroup.addApiCache(cacheKey);
			}else{
				mApiCacheGroup.addApiCache(cacheKey);
			}
		}
		return result;
	}

	/**
	 * Invalidates only the internal group; keys recorded in a supplied group are left to that
	 * group.
	 */
	public void clearCache() {
		mApiCacheGroup.invalidAllCache();
	}

	@Override
	public Object getData(Parameter param) {
		return getRemoteData(param);
	}

	@Override
	public Object getCacheData(Parameter param) {
		Object result = null;
		if (param != null) {
			result = getRemoteData(param);
		}
		return result;
	}

	@Override
	public boolean putCacheData(Parameter param, Object data) {
		return true;
	}

	@Override
	public int getCacheType() {
		return -1;
		
	}

	@Override
	public int getCachePolicyFlag() {
		// Bit 0x40 is never set, so ListDataLogic never reads the persisted first page from this
		// source.
		return 0;
	}
	
	@Override
	public void setCachePolicyFlag(int mCachePolicyFlag) {
	}

}
