/*
 * Stand-in for the shop's item services behind the gateway: mtop.wdetail.getItemDetail,
 * getItemRates (by type, paged) and getItemDesc, built from the items and rates of
 * stubs/data/deals.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Items {
    private Items() {
    }

    static void detail(Deals deals, String id, JsonObject data) {
        JsonObject it = deals.item(id);
        if (it == null)
            throw new Gateway.Failure("FAIL::宝贝不存在");
        long now = System.currentTimeMillis();
        JsonObject item = new JsonObject();
        item.addProperty("waitForStart", deals.start(it) > now);
        item.addProperty("soldout", it.get("quantity").getAsInt() <= 0);
        item.add("itemNumId", it.get("itemId"));
        item.addProperty("itemStatus", now < deals.end(it) ? "正常" : "已下架");
        item.addProperty("itemUrl", "http://a.m.shop.example/i" + id + ".htm");
        item.add("location", it.get("location"));
        item.addProperty("sku", false);
        JsonArray pics = new JsonArray();
        for (int i = 0; i < 3; i++)
            pics.add(deals.picUrl("item", id + "_" + i));
        item.add("picsPath", pics);
        item.add("title", it.get("title"));
        item.add("totalSoldQuantity", it.get("biz30day"));
        item.addProperty("evaluateCount", rates(deals, id).size());
        JsonObject tag = new JsonObject();
        tag.add("value", it.get("auctionSource"));
        item.add("tag", tag);
        data.add("item", item);
        JsonArray prices = new JsonArray();
        prices.add(price(it.get("promotionPrice"), "特价"));
        prices.add(price(it.get("reservePrice"), "价格"));
        data.add("priceUnits", prices);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("deliveryFeeType", it.get("freePostage").getAsBoolean() ? 0 : 1);
        data.add("delivery", delivery);
        JsonObject seller = deals.db().getAsJsonObject("seller").deepCopy();
        seller.add("userNumId", it.get("userId"));
        seller.add("nick", it.get("nick"));
        data.add("seller", seller);
        data.add("guarantees", deals.db().get("guarantees").deepCopy());
        if (it.has("props"))
            data.add("props", it.get("props").deepCopy());
    }

    private static JsonObject price(JsonElement value, String name) {
        JsonObject o = new JsonObject();
        o.add("price", value);
        o.addProperty("name", name);
        return o;
    }

    /** Rate types: 1 good, 0 middle, -1 bad, 2 with an appended comment; absent = all. */
    static String rates(Deals deals, StubServer.Req r, JsonObject data) {
        List<JsonObject> all = rates(deals, r.d("auctionNumId"));
        String type = r.d("rateType");
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        int good = 0, normal = 0, bad = 0, append = 0;
        for (JsonObject rate : all) {
            int t = rate.get("rateType").getAsInt();
            boolean appended = rate.has("appendedFeed");
            good += t == 1 ? 1 : 0;
            normal += t == 0 ? 1 : 0;
            bad += t == -1 ? 1 : 0;
            append += appended ? 1 : 0;
            if (type.isEmpty() || (type.equals("2") ? appended : type.equals(String.valueOf(t))))
                chosen.add(rate);
        }
        if (chosen.isEmpty())
            return "NO_RATES::该宝贝暂无评价";
        int size = Math.max(1, parse(r.d("pageSize"), 20)), page = Math.max(1, parse(r.d("pageNo"), 1));
        data.addProperty("total", chosen.size());
        data.addProperty("totalPage", (chosen.size() + size - 1) / size);
        data.addProperty("feedGoodCount", good);
        data.addProperty("feedNormalCount", normal);
        data.addProperty("feedBadCount", bad);
        data.addProperty("feedAppendCount", append);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            JsonObject rate = chosen.get(i).deepCopy();
            if (type.equals("2"))
                rate.addProperty("rateType", 2);
            list.add(rate);
        }
        data.add("rateList", list);
        return "SUCCESS::调用成功";
    }

    private static List<JsonObject> rates(Deals deals, String itemId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : deals.db().getAsJsonArray("rates"))
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId))
                out.add(e.getAsJsonObject());
        return out;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static void desc(Deals deals, String id, JsonObject data) {
        JsonObject it = deals.item(id);
        if (it == null)
            throw new Gateway.Failure("FAIL::宝贝不存在");
        JsonArray images = new JsonArray();
        for (int i = 0; i < it.get("descPics").getAsInt(); i++)
            images.add(deals.picUrl("desc", id + "_" + i) + "_640x640.jpg");
        data.add("images", images);
    }
}
