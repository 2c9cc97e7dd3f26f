/*
 * Loads the category list for a given type from the category query URL. Each clientCategorys entry
 * becomes a PromoInfo holding its id, name, normal icon and pressed icon.
 */
package com.taobao.tejia.data;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.model.PromoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryManager {
	private static String logTag = CategoryManager.class.getSimpleName();
	private static CategoryManager instance = new CategoryManager();
	
	private CategoryManager() {}

	public static CategoryManager getInstance() {
		return instance;
	}
	
    /**
     * 获取类目列表
     */
    public static List<PromoInfo> getCategories(final String type) {
        final SourceInfo json = HttpDownloader
                .requestJsonWithMsg(TejiaUrls.categoryQueryUrl(type));

        // The list exists before the request, so callers never get null. They get an empty list on
        // a non-zero code, or the entries parsed so far if parsing throws.
        List<PromoInfo> categories = new ArrayList<PromoInfo>();
        if (json.code == 0) {
            JSONObject jsons = json.dataJson;
            try {
                JSONArray js = jsons.optJSONArray("clientCategorys");
                for (int index = 0; index < js.length(); index++) {
                    // optJSONObject gives null for an entry that is not an object; the next
                    // optString call then throws and ends the loop through the catch.
                    JSONObject temp = js.optJSONObject(index);
                    PromoInfo cate = new PromoInfo();
                    cate.catId = temp.optString("clientCatId");
                    cate.name = temp.optString("name");
                    cate.iconUrl = temp.optString("originalPic");
                    cate.iconPressUrl = temp.optString("clickedPic");
                    categories.add(cate);
                }
            } catch (Exception e) {
                CommonUtils.logErrorMessage(logTag, "json解析出错：" + e);
            }
        }

        return categories;
    }

}
