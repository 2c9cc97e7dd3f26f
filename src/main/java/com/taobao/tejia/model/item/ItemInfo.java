/*
 * Reads item fields from the item object of a detail response and derives its prices. When a
 * jhsItemInfo section is present, it supplies the activity and original prices and sets inJhs.
 * Otherwise prices come from priceUnits, taken from the first SKU when hasSku is set, or from the
 * top level of the response.
 */
package com.taobao.tejia.model.item;

import com.taobao.tejia.constant.UrlMatcher;
import com.taobao.tejia.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemInfo extends JsonModel {
	public float originalPrice;
	public float activityPrice;
	public int totalSoldQuantity;
	public boolean waitForStart;
	public boolean soldOut;
	public int evaluateCount;
	public String[] picsPath;
	public String location;
	public long itemNumId;
	public String title;
	public String itemStatus;
	/**
	 * true, 有活动价
	 */
	public boolean inJhs;

	/**
	 * true, sku商品
	 */
	public boolean hasSku;

	@Override public final void parseJson(JSONObject json) throws JSONException {
		final JSONObject item = json.getJSONObject("item");
		waitForStart = item.optBoolean("waitForStart");
		soldOut = item.optBoolean("soldout");
		itemNumId = item.optLong("itemNumId");
		itemStatus = item.optString("itemStatus");
		item.optString("itemUrl");
		location = item.optString("location");
		// hasSku defaults to true when the sku key is absent, which routes the price lookup
		// through sku.skus[0].
		hasSku = item.optBoolean("sku", true);
		JSONArray picsPath = item.optJSONArray("picsPath");
		// picsPath stays null when the array is absent, and each entry has its thumbnail suffix
		// stripped by UrlMatcher.
		if (null != picsPath) {
			this.picsPath = new String[picsPath.length()];
			for (int i = 0; i < picsPath.length(); i++) {
				this.picsPath[i] = UrlMatcher.stripThumbnailSuffix(picsPath.optString(i));
			}
		}
		title = item.optString("title");
		totalSoldQuantity = item.optInt("totalSoldQuantity");
		// Throws JSONException when item.tag.value is missing or not an int, which aborts the
		// parse.
		item.getJSONObject("tag").getInt("value");
		final JSONObject jhsItemInfo = json.optJSONObject("jhsItemInfo");
		if (null != jhsItemInfo) {
			// activityPrice is divided by 100 while originalPrice is taken as is; for example,
			// 1990 gives 19.9.
			activityPrice = (float)(jhsItemInfo.getDouble("activityPrice") / 100);
			originalPrice = (float)jhsItemInfo.getDouble("originalPrice");
			inJhs = true;
		} else {
			final JSONArray priceUnits = hasSku ? json.getJSONObject("sku").getJSONArray("skus")
					.getJSONObject(0).getJSONArray("priceUnits") : json.getJSONArray("priceUnits");
			// One unit sets only originalPrice. With two or more units, the first is the activity
			// price and the last is the original, so [9.9, 15, 20] gives 9.9 and 20. An empty
			// array leaves inJhs and both prices unchanged.
			if (priceUnits.length() == 1) {
				inJhs = false;
				originalPrice = (float)priceUnits.getJSONObject(0).getDouble("price");
			} else if (priceUnits.length() >= 2) {
				inJhs = true;
				activityPrice = (float)priceUnits.getJSONObject(0).getDouble("price");
				priceUnits.getJSONObject(0).getString("name");
				originalPrice = (float)priceUnits.getJSONObject(priceUnits.length() - 1).getDouble("price");
			}
		}
		// Throws when delivery.deliveryFeeType is missing, and at that point the prices have
		// already been set.
		json.getJSONObject("delivery").getInt("deliveryFeeType");
		evaluateCount = item.optInt("evaluateCount");
	}
}
