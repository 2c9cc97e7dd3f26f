/*
 * Parses the seller object of an item detail response into credit level, nick, type, good-rate
 * percentage and a list of ratings. It then reads the top-level guarantees array into icon
 * entries. Required seller fields use the throwing getters, so a missing one aborts the parse,
 * while guarantees are optional.
 */
package com.taobao.tejia.model.item;

import com.taobao.tejia.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Seller extends JsonModel {
    public int creditLevel;
    public List<Rating> ratings;
    public List<Guarantee> guarantees;
    public String goodRatePercentage;
    public String nick;
    public String type;

    /**
     * These are fixed titles for the first three evaluateInfo entries; the response's own title is
     * used only from the fourth entry on.
     */
    private String defaultTitle1 = "发货速度";
    private String defaultTitle2 = "服务态度";
    private String defaultTitle3 = "描述相符";

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        final JSONObject seller = json.getJSONObject("seller");
        // Throws when userNumId is absent or not a long, even though the value is not stored.
        seller.getLong("userNumId");
        creditLevel = seller.getJSONObject("credit").getInt("level");
        nick = seller.getString("nick");
        type = seller.getString("type");
        goodRatePercentage = seller.getString("goodRatePercentage");
        ratings = new ArrayList<Rating>();
        final JSONArray evaluateInfo = seller.getJSONArray("evaluateInfo");
        for (int i = 0; i < evaluateInfo.length(); i++) {
            final JSONObject evaluate = evaluateInfo.getJSONObject(i);
            final Rating rating = new Rating();
            evaluate.getInt("evaluatorCount");
            evaluate.getDouble("highGap");
            rating.score = (float) evaluate.getDouble("score");
            // Indexes 0, 1 and 2 get the fixed titles, so five entries yield three fixed titles
            // and two read from title. The title key is not required for the first three entries.
            rating.title = i == 0 ? defaultTitle1 : i == 1 ? defaultTitle2 : i == 2 ? defaultTitle3
                    : evaluate.getString("title");
            ratings.add(rating);
        }

        guarantees = new ArrayList<Guarantee>();
        // guarantees is read from the outer json, not from the seller object, and an absent array
        // leaves an empty list.
        final JSONArray jsonGuarantees = json.optJSONArray("guarantees");
        if (null != jsonGuarantees) {
            for (int i = 0; i < jsonGuarantees.length(); i++) {
                final JSONObject guarantee = jsonGuarantees.getJSONObject(i);
                final Guarantee g = new Guarantee();
                g.icon = guarantee.getString("icon");
                guarantee.getString("title");
                guarantees.add(g);
            }
        }
    }
}
