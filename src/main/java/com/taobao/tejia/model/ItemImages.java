/*
 * Collects the image URLs under images, each passed through UrlMatcher.stripThumbnailSuffix;
 * images is a fresh list on each call, empty when the array is missing.
 */
package com.taobao.tejia.model;

import com.taobao.tejia.constant.UrlMatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemImages extends JsonModel {

	public List<String> images;
	
	@Override
	public final void parseJson(JSONObject obj) throws JSONException {
		images = new ArrayList<String>();
		JSONArray arr = obj.optJSONArray("images");
		if (null != arr) {
			for (int i = 0; i < arr.length(); ++i) {
				images.add(UrlMatcher.stripThumbnailSuffix(arr.getString(i)));
			}
		}
	}
	
}
