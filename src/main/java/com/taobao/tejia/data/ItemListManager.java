/*
 * Fetches item data from several list endpoints and converts the JSON into result models: per-item
 * stock and sales keyed by id, banner lists, one item's sale time window and paged item lists.
 * Each public call builds its URL from TejiaUrls, downloads JSON through HttpDownloader and copies
 * the response code into the result, using -1 or -96 for local failures. The three paged list
 * methods differ only in their URL, and all of them parse through fetchItemPage.
 */
package com.taobao.tejia.data;

import com.taobao.android.model.BaseResult;
import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.model.ItemMapResult;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.model.TrialTimeWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListManager {

     private final String logTag = ItemListManager.class.getSimpleName();
     private static ItemListManager instance;

     private ItemListManager() {
     }

     public static ItemListManager getInstance() {
         if (instance == null) {
             instance = new ItemListManager();
         }
         return instance;
     }

    /**
     * 更新items, 用map
     */
    public static ItemMapResult getItemQuantities(String ids) {
      // ids is a comma-separated id list, such as the one NotificationManager.joinItemIds builds
      // with a trailing comma.
      final SourceInfo json = HttpDownloader
              .requestJsonWithMsg(TejiaUrls.batchItemQueryUrl(ids));
      ItemMapResult  itemsResult = new ItemMapResult();
      HashMap<Long, TrialItem> itemMap = new HashMap<Long, TrialItem>();
      if (json.code == 0) {
          JSONObject jsons = json.dataJson;
          JSONArray js = jsons.optJSONArray("items");

          if (js != null && js.length() > 0) {
              for (int index = 0; index < js.length(); index++) {
                  // Each entry is parsed on its own, so a malformed entry is skipped silently and
                  // the rest still load.
                  try {
                      JSONObject temp = js.getJSONObject(index);
                      TrialItem item = new TrialItem();
                      item.tryItemId = temp.optLong("itemId");
                      item.applyCount = temp.optInt("biz30day");
                      item.totalNum = temp.optInt("quantity");
                      item.enabled = temp.optBoolean("canBuy");
                      // Entries without a positive itemId are dropped, and a repeated id replaces
                      // the earlier entry, so total counts distinct ids.
                      if (item.tryItemId > 0L) {
                          itemMap.put(item.tryItemId, item);
                      }
                  } catch (JSONException e) {
                  }
              }
          }
          itemsResult.total = itemMap.size() == 0 ? 0 : itemMap.size();
          itemsResult.itemMap = itemMap;
          itemsResult.code = json.code;
      } else {
          // On failure only the code is set; itemMap and total are not assigned here.
          itemsResult.code = -1;
      }

      return itemsResult;
    }

     /**
      * 获取广告
      */
     public static BaseResult<List<SkuProperty>> getBanners(String bannerKey) {
         String targetUrl = TejiaUrls.bannerUrl(bannerKey);

         SourceInfo json = HttpDownloader.requestJsonWithMsg(targetUrl);
         BaseResult<List<SkuProperty>> banners = new BaseResult<List<SkuProperty>>();
         // code and msg come straight from the response, so a server error is passed on unchanged.
         banners.code = json.code;
         banners.msg = json.msg;

         if (banners.code == 0) {
             JSONObject jsons = json.dataJson;
             try {
                 // bannerKey is used both in the URL and as the JSON key of the banner array. If
                 // that array is missing, code stays 0 and data stays null.
                 JSONArray js = jsons.optJSONArray(bannerKey);
                 if (js != null) {
                     List<SkuProperty> items = new ArrayList<SkuProperty>(js.length());
                     for (int index = 0; index < js.length(); index++) {
                         JSONObject temp = js.getJSONObject(index);
                         SkuProperty item = new SkuProperty();
                         // pic is required: a missing pic throws, and the whole result becomes -96
                         // instead of skipping that one banner. url falls back to an empty string.
                         item.picUrl = temp.getString("pic");
                         item.link = temp.optString("url");
                         items.add(item);
                     }
                     banners.data = items;
                 }
             } catch (JSONException e) {
                 banners.code = -96;
             }
         }

         return banners;
     }
    
    /**
     * 倒计时item
     */
    public static BaseResult<TrialTimeWindow> getActivityTime(final String itemId) {
        // Uses requestJson rather than requestJsonWithMsg, and no msg is set on the result.
        SourceInfo json = HttpDownloader
                .requestJson(TejiaUrls.countDownItemUrl(itemId));

        BaseResult<TrialTimeWindow> items = new BaseResult<TrialTimeWindow>();

        if (json.code == 0) {
            JSONObject jsons = json.dataJson;
            TrialTimeWindow ttw = new TrialTimeWindow();
            jsons.optString("itemId");
            // start, end and now are read as epoch milliseconds; a missing field yields the Date
            // for 0.
            ttw.startTime = new Date(jsons.optLong("start"));
            ttw.endTime = new Date(jsons.optLong("end"));
            ttw.currentTime = new Date(jsons.optLong("now"));
            ttw.canBuy = jsons.optBoolean("canBuy");
            items.code = json.code;
            items.data = ttw;
        } else {
            // Any non-zero response code is reported as -1, not as the server's own code.
            items.code = -1;
        }

        return items;
    }

    /**
     * 请求并解析一页宝贝列表
     */
    private TrialItemPage fetchItemPage(String url) {
        int index = 0;
        CommonUtils.logSilently(logTag, "url=" + url);
        SourceInfo json = HttpDownloader.requestJson(url);
        TrialItemPage itemPage = new TrialItemPage();
        // itemPage.code comes from the server response through copyFields, and only a code of 0 is
        // parsed.
        CommonUtils.copyFields(json, itemPage);
        if (itemPage.code == 0) {
            try {
                JSONObject jsons = json.dataJson;
                itemPage.currentPage = jsons.optInt("currentPage");
                jsons.optInt("pageSize");
                jsons.optInt("totalNum");
                // totalPage defaults to -1, so a response without it fails the check below and
                // yields no items. With currentPage 3 and totalPage 2 the page is also empty,
                // while page 2 of 2 is parsed.
                itemPage.totalPage = jsons.optInt("totalPage", -1);
                itemPage.hasMore = jsons.optBoolean("hasMore", false);
                if (itemPage.currentPage <= itemPage.totalPage) {
                    // hasItems is set before the list is read and reset to false when itemList is
                    // absent or empty.
                    itemPage.hasItems = true;
                    JSONArray js = jsons.optJSONArray("itemList");
                    if (js != null && js.length() != 0) {
                        itemPage.items = new ArrayList<TrialItem>();
                        for (; index < js.length(); index++) {
                            JSONObject temp = js.getJSONObject(index);
                            TrialItem item = new TrialItem();
                            // Several JSON keys map to differently named fields: freePostage to
                            // isNew, link to category, nick to shopName, promotionPrice to
                            // discount, promotions to score, rateSum to sales, reservePrice to
                            // currentPrice and auctionSource to rank.
                            item.applyCount = temp.optInt("biz30day");
                            item.endTime = temp.optLong("end");
                            item.isNew = temp.optBoolean("freePostage", false);
                            item.tryItemId = temp.optLong("itemId");
                            item.category = temp.optString("link");
                            item.shopName = temp.optString("nick");
                            item.picUrl = temp.optString("picUrl");
                            // Prices pass through roundTo with 2 and the score with 1; a missing
                            // number reaches roundTo as NaN, the optDouble default.
                            item.discount = CommonUtils.roundTo(temp.optDouble("promotionPrice"), 2);
                            item.score = CommonUtils.roundTo(temp.optDouble("promotions"), 1);
                            item.totalNum = temp.optInt("quantity");
                            item.sales = temp.optInt("rateSum");
                            item.currentPrice = CommonUtils.roundTo(temp.optDouble("reservePrice"), 2);
                            item.startTime = temp.optLong("start");
                            item.title = temp.optString("title");
                            temp.optLong("userId");
                            item.rank = temp.optInt("auctionSource");
                            itemPage.items.add(item);
                        }
                    } else {
                        itemPage.items = null;
                        itemPage.hasItems = false;
                    }
                } else {
                    itemPage.items = null;
                    itemPage.hasItems = false;
                }
            } catch (JSONException e) {
                // A parse error on any entry marks the whole page -1 and keeps the items already
                // added. The NullPointerException branch covers a missing dataJson.
                itemPage.code = -1;
                itemPage.msg = "json解析出错";
                CommonUtils.logErrorMessage(logTag, "json解析出错：" + e);
            } catch (NullPointerException e) {
                itemPage.code = -1;
                itemPage.msg = "json解析出错";
                CommonUtils.logErrorMessage(logTag, "空指针异常：" + e);
            }
        }
        return itemPage;
    }

    /**
     * Page number and size go straight into the URL; all paging fields come back from
     * fetchItemPage.
     */
    public final TrialItemPage getTenYuanItemPage(String key, int page, int pageSize) {
        return fetchItemPage(TejiaUrls.tenYuanItemsUrl(key, page, pageSize));
    }

    public final TrialItemPage getHalfPriceItemPage(String key, int page, int pageSize) {
        return fetchItemPage(TejiaUrls.halfPriceItemsUrl(key, page, pageSize));
    }

    public final TrialItemPage getTomorrowItemPage(String key, int page, int pageSize) {
        return fetchItemPage(TejiaUrls.tomorrowItemsUrl(key, page, pageSize));
    }
}
