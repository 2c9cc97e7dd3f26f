/*
 * Fetches trial-program data over HTTP as JSON and turns it into model objects: the trial item
 * list, users whose applications succeeded, application and pre-check results, the success count,
 * the user's own requests and one item's detail. Each method builds a URL with TejiaUrls, requests
 * it through HttpDownloader, checks that the returned code is 0, then reads source.dataJson.
 * Failures are logged and reported as null, or as 0 for the count, except in fetchItemList, which
 * always returns a page and marks errors in its code and msg. getTrialMyItemList and getTrialItem
 * are instance methods reached through getInstance, and both build details with parseTryAuction.
 */
package com.taobao.tejia.data;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.model.ApplyResult;
import com.taobao.tejia.model.PagedList;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialItemDetail;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.model.TrialRequest;
import com.taobao.tejia.model.TrialUser;
import com.taobao.tejia.net.TejiaUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialManager {

	private static final String logTag = TrialManager.class.getSimpleName();
	private TrialManager (){}
	private static TrialManager instance=null;
	
	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot each
	 * create one.
	 */
	public static synchronized TrialManager getInstance(){
		if(instance == null){
			instance = new TrialManager();
		}
		return instance;
	}
	
	
	/*获取试用品列表*/
	public static TrialItemPage fetchItemList(String url){
		CommonUtils.logSilently(logTag,"url=" + url);
		TrialItemPage tip = null;
		SourceInfo source = HttpDownloader.requestJson(url);
		tip = new TrialItemPage();
		CommonUtils.copyFields(source, tip); 
		// Parsing runs only when tip.code is 0 after the copy from source; otherwise the page is
		// returned with whatever the copy set and no items.
		if( tip.code == 0 ){
			try {
				JSONObject result = source.dataJson;
				
				result.optInt("pageSize");
				boolean hasMore = result.optBoolean("hasMore",false);
				int currentPage = result.optInt("currentPage");
				tip.hasMore=hasMore;
				tip.currentPage = currentPage;

				JSONArray jsonArrayItems = result.optJSONArray("itemList");
				// A missing itemList and an empty one are treated alike, with hasItems false and
				// items null, so callers should test hasItems rather than expect an empty list.
				if(jsonArrayItems == null){
					tip.hasItems = false;
					tip.items=null;
				}else if(jsonArrayItems.length()==0){
					tip.hasItems=false;
					tip.items=null;
				}else{
					tip.hasItems=true;
					tip.items=new ArrayList<TrialItem>();
					// getJSONObject throws JSONException on a non-object entry, which stops the
					// loop and marks the whole page as failed even though earlier items were
					// already added.
					for(int i = 0 ; i < jsonArrayItems.length() ; i++)
					{
						JSONObject oj = jsonArrayItems.getJSONObject(i);
						TrialItem ti = new TrialItem();
						ti.tryItemId = oj.optLong("tryItemId");
						ti.picUrl = oj.optString("picUrl");
						ti.totalNum = oj.optInt("totalNum");
						ti.currentPrice = CommonUtils.roundTo(oj.optDouble("currentPrice"),2);
						ti.title = oj.optString("title");
						tip.items.add(ti);
					}
				}

			}catch (JSONException e) {
			    tip.code = -1;
			    tip.msg = "json解析出错";
			    
			    CommonUtils.logErrorMessage(logTag,"json解析出错：" + e);
			}catch (NullPointerException e) {
			    tip.code = -1;
			    tip.msg = "json解析出错";
			    
			    CommonUtils.logErrorMessage(logTag,"空指针异常：" + e);
			}
		}
		return tip;
	}
	
	/*获取试用成功用户列表，分页 每页三十个*/
	public static PagedList<TrialUser> getApplySuccessUsers(long tryItemId, long page, long pageSize, long totalNum){
		// The page size sent is fixed at 30, the same figure the hasMore check below multiplies
		// page by, so the two agree only while both stay 30.
		final String URL = TejiaUrls.applySuccessUsersUrl(tryItemId, page, 30);
		CommonUtils.logSilently(logTag,"getTrialApplySuccessUserList,url=" + URL);
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		if(source.code ==0){
			 JSONObject result = source.dataJson;
		     try {
		    	// A missing tryUsers array makes jarr null, so jarr.length() throws; the catch
		    	// logs it and the method falls through to return null.
		    	JSONArray jarr = result.optJSONArray("tryUsers");
		    	PagedList<TrialUser> trialUserList = new PagedList<TrialUser>();
		    	// For example, totalNum 75 with page 2 gives 75 - 60 = 15, so hasMore is true.
		    	// With page 3 it gives -15, so hasMore is false.
		    	if((totalNum - page*30)> 0){
		    		trialUserList.hasMore = true;
		    	}
		    	else{
		    		trialUserList.hasMore = false;
		    	}
		    	
		    	for(int i =0; i<jarr.length();i++){
		    		JSONObject jobj =  jarr.optJSONObject(i);
		    		TrialUser em = new TrialUser();
			    	jobj.optLong("userId");
			    	em.nick = jobj.optString("nick");
			    	em.pic = jobj.optString("pic");
			    	trialUserList.add(em);
		    	}
		        return trialUserList;
		     } catch (Exception e){
				CommonUtils.logErrorMessage(logTag, "json解析出错："+e);
		     }
		}else{
			CommonUtils.logErrorMessage(logTag, "getTrialApplySuccessUserList error,status=" + source.code + ",msg=" + source.msg);
		}
		
		// null stands for both a failed request and a parse failure, so callers cannot tell the
		// two apart from the result.
		return null;
	}
	
	/*申请试用*/
	public static ApplyResult applyTrialItem(long tryItemId,long addressId){
		final String URL = TejiaUrls.applyTryUrl(tryItemId, addressId);
		CommonUtils.logSilently(logTag,"applyTrialItem,url="+URL);
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		if(source.code ==0){
			 JSONObject result = source.dataJson;
		     try {
		    	ApplyResult er = new ApplyResult();
		    	// statusCode and statusMsg hold the body's own "code" and "msg", separate from the transport
		    	// code checked above.
		    	er.statusCode = result.optInt("code");
		    	er.statusMsg = result.optString("msg");
		    	// Only applyTrialItem reads remindMsg; preApplyTrialItem leaves it unset.
		    	er.remindMsg = result.optString("remindMsg");
		        return er;
		     } catch (Exception e){
				CommonUtils.logErrorMessage(logTag, "json解析出错："+e);
		     }
		}else{
			CommonUtils.logErrorMessage(logTag, "applyTrialItem error,status=" + source.code + ",msg=" + source.msg);
		}
		
		return null;
	}
	
	/**
	 * Builds a detail from one tryAuction or tryItem object and returns null for a null input, so
	 * getTrialItem gives null when tryItem is absent. currentPrice is kept as the raw string,
	 * unlike the double stored on TrialItem.
	 */
	private static TrialItemDetail parseTryAuction(JSONObject jobj){
		if( jobj ==null){
			return null;
		}else{
			TrialItemDetail ta = new TrialItemDetail();

	    	ta.tryItemId = jobj.optLong("tryItemId");
	    	ta.itemId = jobj.optLong("itemId");
	    	ta.title = jobj.optString("title");
	    	ta.picUrl = jobj.optString("picUrl");
	    	ta.currentPrice = jobj.optString("currentPrice");
	    	ta.totalNum = jobj.optInt("totalNum");
	    	ta.requestNum = jobj.optInt("requestNum");
	    	ta.status = jobj.optInt("status");
	    	ta.statusMsg = jobj.optString("statusMsg");
	    	ta.acceptNum = jobj.optInt("acceptNum");
	        return ta;
		}
	}
	
	
	/*获取试用成功信息数量*/
	public static int queryTrialSuccessCount(){
		final String URL = TejiaUrls.homeDataUrl();
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		int trySuccessCount ;
		if(source.code ==0){
			 JSONObject result = source.dataJson;
			 try{
				 trySuccessCount = result.optInt("trySuccessCount");
				 return trySuccessCount;
			 }catch (Exception e){
				 CommonUtils.logErrorMessage(logTag, "json解析出错："+ e);
			 }
		}else{
			CommonUtils.logErrorMessage(logTag, "queryTrialSuccessCount error,status=" + source.code + ",msg=" + source.msg);
		}
		
		// A failed request or parse also gives 0, so 0 does not prove the user has no successful
		// trials.
		return 0;
	}
	
	/*检测用户是否能申请试用*/
	public static ApplyResult preApplyTrialItem(long tryItemId) {
		final String URL = TejiaUrls.preApplyTryUrl(tryItemId);
		
		CommonUtils.logSilently(logTag,"preApplyTrialItem,url="+URL);
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		if(source.code ==0){
			 JSONObject result = source.dataJson;
		     try {
		    	ApplyResult er = new ApplyResult();
		    	er.statusCode = result.optInt("code");
		    	er.statusMsg = result.optString("msg");
		        return er;
		     } catch (Exception e){
				CommonUtils.logErrorMessage(logTag, "json解析出错："+e);
		     }
		}else{
			CommonUtils.logErrorMessage(logTag, "preApplyTrialItem error,status=" + source.code + ",msg=" + source.msg);
		}
		
		return null;
	}
	
	
    public final PagedList<TrialRequest> getTrialMyItemList(long page, long pageSize, long type){
		// The page size sent is fixed at 20, and unlike getApplySuccessUsers, hasMore is taken
		// straight from the response instead of computed.
		final String URL = TejiaUrls.userTryListUrl(page,20,type);
		CommonUtils.logSilently(logTag,"getTrialMyItemList,url="+URL);
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		if(source.code ==0){
			 JSONObject result = source.dataJson;
		     try {
		    	JSONArray jarr = result.optJSONArray("tryRequests");
		    	PagedList<TrialRequest> l = new PagedList<TrialRequest>();
		    	l.hasMore = result.optBoolean("hasMore");
		    	
		    	for(int i =0; i<jarr.length();i++){
		    		// optJSONObject returns null for a non-object entry and the next line then
		    		// throws, so one bad entry makes the whole call return null.
		    		JSONObject jobj =  jarr.optJSONObject(i);
		    		TrialRequest em = new TrialRequest();
				    // A missing tryAuction leaves that request's tryAuction null rather than
				    // failing the call.
				    em.tryAuction = parseTryAuction( jobj.optJSONObject("tryAuction") );
				    jobj.optInt("requestStatus");
				    em.statusMsg = jobj.optString("requestStatusMsg");
			    	l.add(em);
		    	}
		        return l;
		     } catch (Exception e){
				CommonUtils.logErrorMessage(logTag, "json解析出错："+e);
		     }
		}else{
			CommonUtils.logErrorMessage(logTag, "getTrialMyItemList error,status=" + source.code + ",msg=" + source.msg);
		}
		
		return null;
    }
    
	public final TrialItemDetail getTrialItem(long tryItemId){
		final String URL = TejiaUrls.tryDetailUrl(tryItemId);
		CommonUtils.logSilently(logTag,"getTrialItem,url="+URL);
		SourceInfo source = HttpDownloader.requestJsonWithMsg(URL); 
		if(source.code ==0){
			 JSONObject result = source.dataJson;
		     try {
		    	return parseTryAuction(result.optJSONObject("tryItem"));
		     } catch (Exception e){
				CommonUtils.logErrorMessage(logTag, "json解析出错："+e);
		     }
		}else{
			CommonUtils.logErrorMessage(logTag, "getTrialItem error,status=" + source.code + ",msg=" + source.msg);
		}
		
		return null;
	}
	
}
