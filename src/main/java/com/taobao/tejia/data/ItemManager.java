/*
 * Requests item detail, item reviews and item description through mtop calls and lets each result
 * model parse its own response. Each public method builds a JSON body, then fillItemFromResponse
 * sends it and calls parseJson on the model it was given. Because that same object is returned,
 * the cast back to the caller's type holds. Failures show in the model's code: -96 for a body or
 * parse error, -1 when no request could be built, and otherwise the server's code.
 */
package com.taobao.tejia.data;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.model.JsonModel;
import com.taobao.tejia.model.item.ItemData;
import com.taobao.tejia.model.FeedbackPage;
import com.taobao.tejia.model.ItemImages;

import java.util.regex.Pattern;

import org.apache.http.client.utils.URIBuilder;

import org.json.JSONObject;

public final class ItemManager {

    private static ItemManager instance;

    public ItemManager() {
        Pattern.compile("/i(\\d+)\\.htm");
    }

    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }
        return instance;
    }

    /**
     * 处理错误
     */
    private static JsonModel handleError(JsonModel item, Exception e) {
        CommonUtils.logErrorMessage("ItemManager", "" + e);
        // Reached only when the request body cannot be built, so no network call is made.
        item.code = -96;
        return item;
    }

    /**
     * 请求接口并将返回数据填充到item中
     */
    private static JsonModel fillItemFromResponse(JsonModel item,
            String jsonData, String apiName, String apiVersion) {
        CommonUtils.logSilently("ItemManager", jsonData);
        // Preset to -1 so that a null request, for which nothing is sent, still returns a failure
        // code.
        item.code = -1;
        URIBuilder request = TejiaUrls.buildSignedRequest(jsonData, apiName, apiVersion);
        if (request != null) {
            CommonUtils.logSilently("ItemManager", request.toString());
            
            SourceInfo json = HttpDownloader.requestJson(request.toString());
            item.code = json.code;
            // firstRet is copied for every response, so it is available even when code is
            // non-zero.
            item.firstRet = json.firstRet;
            if (json.code == 0) {
                JSONObject jsons = json.dataJson;
                try {
                    // parseJson is the model subclass's own parser. Any exception it throws
                    // becomes -96, and fields it already set are kept.
                    item.parseJson(jsons);
                } catch (Exception e) {
                    item.code = -96;
                    CommonUtils.logErrorMessage("ItemManager", "" + e);
                }
            }
        }
        return item;
    }
    
    /**
     * 获取宝贝详情
     */
    public final ItemData getItemDetail(String itemNumId) {
        ItemData item = new ItemData();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("itemNumId", itemNumId);
        } catch (Exception e) {
            return (ItemData) handleError(item, e);
        }
        // The API version is part of each request: 3.0 for detail, 1.0 for rates and * for
        // description.
        return (ItemData) fillItemFromResponse(item, jsonData.toString(), "mtop.wdetail.getItemDetail", "3.0");
    }

    /**
     * 获取宝贝评论
     */
    public final FeedbackPage getItemRates(String itemId, int rateType, int page, int size) {
        FeedbackPage item = new FeedbackPage();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("auctionNumId", itemId);
            // -100 表示不按评价类型过滤
            if ( rateType != -100) {
                jsonData.put("rateType", rateType);
            }
            jsonData.put("pageNo", page);
            jsonData.put("pageSize", size);
            // hasPic 0 and hasRateContent 1 are the same for every rates request.
            jsonData.put("hasPic", 0);
            jsonData.put("hasRateContent", 1);
        } catch (Exception e) {
            return (FeedbackPage) handleError(item, e);
        }
        return (FeedbackPage) fillItemFromResponse(item, jsonData.toString(), "mtop.wdetail.getItemRates", "1.0");
    }

    /**
    * 查询宝贝描述
    */
    public final ItemImages getItemDesc(String itemId) {
        ItemImages item = new ItemImages();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("item_num_id", itemId);
        } catch (Exception e) {
            return (ItemImages) handleError(item, e);
        }
        return (ItemImages) fillItemFromResponse(item, jsonData.toString(), "mtop.wdetail.getItemDesc", "*");
    }
}
