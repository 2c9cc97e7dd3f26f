/*
 * Fills one rating from a JSON object: nick, rate type, feedback text and date are copied across,
 * the appended text comes from a nested appendedFeed object, and skuMap is rebuilt from a nested
 * skuMap object. Only opt getters are used, so missing strings become empty strings and missing
 * numbers 0.
 */
package com.taobao.tejia.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Feedback extends JsonModel {

	public String userNick;
	public String feedback;
	public String appendedFeedback;
	private Map<String, String> skuMap;
	public int rateType;
	public String feedbackDate;

	@Override
	public final void parseJson(JSONObject itemJson) {
		itemJson.optLong("id");
		String userNick = itemJson.optString("userNick");
		itemJson.optInt("userStar");
		itemJson.optInt("annoy");
		int type = itemJson.optInt("rateType");
		String feedContent = itemJson.optString("feedback");
		String feedDate = itemJson.optString("feedbackDate");
		itemJson.optString("reply");

		this.userNick = userNick;
		this.rateType = type;
		this.feedback = feedContent;
		this.feedbackDate = feedDate;

		JSONObject feedInfoM = itemJson.optJSONObject("appendedFeed");
		if (feedInfoM != null) {
			String appendedFeedback = feedInfoM.optString("appendedFeedback");
			feedInfoM.optString("intervalDay");

			this.appendedFeedback = appendedFeedback;
		}

		JSONObject skuJson = itemJson.optJSONObject("skuMap");
		// skuMap stays null, not empty, when the skuMap object is absent or has no keys.
		if(skuJson != null && skuJson.length() > 0) {
			skuMap = new LinkedHashMap<String, String>();
			// read each sku entry by key so values containing ',' or ':' stay intact
			Iterator<String> skuKeys = skuJson.keys();
			while (skuKeys.hasNext()) {
				String skuKey = skuKeys.next();
				skuMap.put(skuKey, skuJson.optString(skuKey));
			}
		}
	}
	
}
