/*
 * Reads the page total and the good, normal, bad and appended rating counts from the root object,
 * then parses each rateList entry into a Feedback in order.
 */
package com.taobao.tejia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackPage extends JsonModel {

	public int badCount;
	//追评评论个数
	public int appendCount;
	//中评个数
	public int normalCount;
	//好评个数
	public int goodCount;
	//总页数
	public int totalPage;
	public List<Feedback> rates;

	@Override
	public final void parseJson(JSONObject root) throws JSONException{
		root.optInt("total");
		totalPage = root.optInt("totalPage");
		goodCount = root.optInt("feedGoodCount");
		normalCount = root.optInt("feedNormalCount");
		badCount = root.optInt("feedBadCount");
		appendCount = root.optInt("feedAppendCount");
		JSONArray arr = root.optJSONArray("rateList");
		// rates stays null when rateList is missing or empty; a non-object entry makes
		// getJSONObject throw out of parseJson.
		if ( arr != null && arr.length() >0){
			rates = new ArrayList<Feedback>();
			for( int i = 0; i < arr.length(); ++i ){
				Feedback f = new Feedback();
				f.parseJson(arr.getJSONObject(i));
				rates.add(f);
			}
		}

	}
	
}
