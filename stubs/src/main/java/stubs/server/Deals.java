/*
 * Stand-in for the shop's deals host ("/config/...", "/tejia/...") and for the item detail, rates
 * and description calls of the gateway: version check, banners and categories per tab, the
 * ten-yuan, half-price and tomorrow lists (by category, paged), count-down times, batch
 * quantities, the free-trial calls and the multipart feedback upload. Answers are computed from
 * stubs/data/deals.json, the request and the logged-in user of its "sid"; trial applications and
 * feedback are kept while it runs. Envelope: {"result":{"success":0,"msg":".."},"data":{..}}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Deals {
    private static final String[] LIST_PATHS = {"ten_yuan_items", "half_price_items", "tomorrow_items"};
    private final StubServer server;
    private final JsonObject db;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<JsonObject> applications = Collections.synchronizedList(new ArrayList<JsonObject>());

    Deals(StubServer server) {
        this.server = server;
        this.db = server.loadJson("deals.json").getAsJsonObject();
    }

    void setVersion(String latest, String forceBelow) {
        JsonObject v = db.getAsJsonObject("version");
        v.addProperty("latest", latest);
        v.addProperty("forceBelow", forceBelow);
    }

    List<Map<String, String>> feedbacks() {
        return new ArrayList<Map<String, String>>(feedbacks);
    }

    List<JsonObject> applications() {
        synchronized (applications) {
            List<JsonObject> copy = new ArrayList<JsonObject>();
            for (JsonObject a : applications)
                copy.add(a.deepCopy());
            return copy;
        }
    }

    JsonObject handle(StubServer.Req r) {
        JsonObject data = new JsonObject();
        int code = 0;
        String msg = "成功";
        if (server.takeFail(r.path)) {
            code = -1;
            msg = "服务暂不可用";
        } else {
            try {
                dispatch(r, data);
            } catch (Gateway.Failure f) {
                code = -1;
                msg = f.getMessage();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", code);
        result.addProperty("msg", msg);
        JsonObject root = new JsonObject();
        root.add("result", result);
        root.add("data", data);
        return root;
    }

    private void dispatch(StubServer.Req r, JsonObject data) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".do", "");
        switch (name) {
            case "check_version":
                checkVersion(r.p("version"), data);
                return;
            case "get_banner": {
                JsonElement banners = db.getAsJsonObject("banners").get(r.p("tab"));
                data.add(r.p("tab"), banners == null ? new JsonArray() : banners.deepCopy());
                return;
            }
            case "categoryQuery": {
                JsonElement cats = db.getAsJsonObject("categories").get(r.p("tab_type"));
                data.add("clientCategorys", cats == null ? new JsonArray() : cats.deepCopy());
                return;
            }
            case "count_down_item": {
                JsonObject item = item(r.p("item_id"));
                if (item == null)
                    throw new Gateway.Failure("商品不存在");
                data.add("itemId", item.get("itemId"));
                data.addProperty("start", start(item));
                data.addProperty("end", end(item));
                data.addProperty("now", System.currentTimeMillis());
                data.addProperty("canBuy", canBuy(item));
                return;
            }
            case "batch_item_query": {
                JsonArray items = new JsonArray();
                for (String id : r.p("itemIds").split(",")) {
                    JsonObject item = item(id.trim());
                    if (item == null)
                        continue;
                    JsonObject o = new JsonObject();
                    o.add("itemId", item.get("itemId"));
                    o.add("biz30day", item.get("biz30day"));
                    o.add("quantity", item.get("quantity"));
                    o.addProperty("canBuy", canBuy(item));
                    items.add(o);
                }
                data.add("items", items);
                return;
            }
            case "upload_feed_back": {
                Map<String, String> form = Multipart.parse(r.contentType, r.body);
                if (form.get("feed_back") == null || form.get("feed_back").trim().isEmpty())
                    throw new Gateway.Failure("反馈内容不能为空");
                feedbacks.add(form);
                return;
            }
            default:
        }
        for (int tab = 0; tab < LIST_PATHS.length; tab++)
            if (name.equals(LIST_PATHS[tab])) {
                itemList(tab, r, data);
                return;
            }
        Trials.handle(this, name, r, data);
    }

    private void checkVersion(String version, JsonObject data) {
        JsonObject v = db.getAsJsonObject("version");
        int update = 0;
        if (compare(version, v.get("latest").getAsString()) < 0)
            update = compare(version, v.get("forceBelow").getAsString()) < 0 ? 2 : 1;
        data.addProperty("update", update);
        data.add("downloadAddr", v.get("downloadAddr"));
        data.add("updateDesc", v.get("updateDesc"));
    }

    /** Compares dotted version names number by number. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q)
                return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void itemList(int tab, StubServer.Req r, JsonObject data) {
        List<JsonObject> matching = new ArrayList<JsonObject>();
        String cat = r.p("client_cat_id");
        for (JsonElement e : db.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("tab").getAsInt() == tab && (cat.isEmpty() || cat.equals("0") || cat.equals(item.get("cat").getAsString())))
                matching.add(item);
        }
        JsonArray page = new JsonArray();
        for (JsonObject item : page(matching, r, data))
            page.add(listEntry(item));
        data.add("itemList", page);
    }

    /** Cuts one page (1-based "page", "page_size") and sets the paging fields. */
    static <T> List<T> page(List<T> all, StubServer.Req r, JsonObject data) {
        int size = Math.max(1, r.pInt("page_size", 20)), page = Math.max(1, r.pInt("page", 1));
        int totalPage = (all.size() + size - 1) / size;
        data.addProperty("currentPage", page);
        data.addProperty("pageSize", size);
        data.addProperty("totalNum", all.size());
        data.addProperty("totalPage", totalPage);
        data.addProperty("hasMore", page < totalPage);
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonObject listEntry(JsonObject item) {
        JsonObject o = new JsonObject();
        String id = item.get("itemId").getAsString();
        for (String k : new String[] {"itemId", "title", "nick", "userId", "promotionPrice", "reservePrice", "quantity", "biz30day", "rateSum", "freePostage", "auctionSource"})
            o.add(k, item.get(k));
        double promo = item.get("promotionPrice").getAsDouble(), reserve = item.get("reservePrice").getAsDouble();
        o.addProperty("promotions", Math.round(promo * 100 / reserve) / 10.0);
        o.addProperty("picUrl", picUrl("item", id));
        o.addProperty("link", "http://a.m.shop.example/i" + id + ".htm");
        o.addProperty("start", start(item));
        o.addProperty("end", end(item));
        return o;
    }

    String picUrl(String kind, String id) {
        return server.base() + "/img/" + kind + "/" + id + ".jpg";
    }

    JsonObject item(String id) {
        for (JsonElement e : db.getAsJsonArray("items"))
            if (e.getAsJsonObject().get("itemId").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** Start and end are hours after the server's start, in the data. */
    long start(JsonObject item) {
        return server.startedAt + (long) (item.get("startHours").getAsDouble() * 3600000L);
    }

    long end(JsonObject item) {
        return server.startedAt + (long) (item.get("endHours").getAsDouble() * 3600000L);
    }

    boolean canBuy(JsonObject item) {
        long now = System.currentTimeMillis();
        return start(item) <= now && now < end(item) && item.get("quantity").getAsInt() > 0;
    }

    JsonObject db() {
        return db;
    }

    StubServer server() {
        return server;
    }

    void addApplication(JsonObject application) {
        applications.add(application);
    }

    /** Multipart/form-data bodies, as the feedback upload sends them. */
    static final class Multipart {
        static Map<String, String> parse(String contentType, byte[] body) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            int b = contentType.indexOf("boundary=");
            if (b < 0)
                return form;
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd)
                    continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headerEnd + 4);
                if (value.endsWith("\r\n"))
                    value = value.substring(0, value.length() - 2);
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return form;
        }
    }
}
