/*
 * Stand-in for the deals host's free-trial calls ("/tejia/tbtry/...", "/tejia/getMyHomeDate.do"):
 * trial list and detail, pre-apply, apply with a delivery address, my applications, winners and
 * the success count. Trials come from stubs/data/deals.json ("trials", each with the nicks of its
 * earlier "applicants" and "winners"); applications made while running are kept by Deals.
 * Trial status: 1 open for applications, 2 closed, 3 winners announced.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Trials {
    private Trials() {
    }

    static void handle(Deals deals, String name, StubServer.Req r, JsonObject data) {
        String nick = deals.server().gateway.nickOf(r.p("sid"));
        switch (name) {
            case "getTryItemList": {
                List<JsonObject> matching = new ArrayList<JsonObject>();
                String cat = r.p("cat_id");
                for (JsonObject t : trials(deals))
                    if (cat.isEmpty() || cat.equals("0") || cat.equals(t.get("cat").getAsString()))
                        matching.add(t);
                JsonArray list = new JsonArray();
                for (JsonObject t : Deals.page(matching, r, data)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"tryItemId", "totalNum", "title"})
                        o.add(k, t.get(k));
                    o.addProperty("currentPrice", t.get("currentPrice").getAsDouble());
                    o.addProperty("picUrl", deals.picUrl("try", t.get("tryItemId").getAsString()));
                    list.add(o);
                }
                data.add("itemList", list);
                return;
            }
            case "getTryDetail": {
                JsonObject t = trial(deals, r.p("try_item_id"));
                if (t != null)
                    data.add("tryItem", detail(deals, t));
                return;
            }
            case "getApplySuccessUsers": {
                JsonObject t = trial(deals, r.p("try_item_id"));
                List<JsonObject> users = new ArrayList<JsonObject>();
                if (t != null)
                    for (JsonElement w : t.getAsJsonArray("winners")) {
                        JsonObject u = deals.server().gateway.user(w.getAsString());
                        JsonObject o = new JsonObject();
                        o.add("userId", u == null ? null : u.get("userId"));
                        o.addProperty("nick", w.getAsString());
                        o.add("pic", u == null ? null : u.get("logo"));
                        users.add(o);
                    }
                JsonArray list = new JsonArray();
                for (JsonObject o : Deals.page(users, r, data))
                    list.add(o);
                data.add("tryUsers", list);
                return;
            }
            default:
        }
        if (nick == null)
            throw new Gateway.Failure("请先登录");
        switch (name) {
            case "getMyHomeDate": {
                int won = 0;
                for (JsonObject t : trials(deals))
                    won += has(t.getAsJsonArray("winners"), nick) ? 1 : 0;
                data.addProperty("trySuccessCount", won);
                return;
            }
            case "preApplyTry":
            case "applyTry": {
                JsonObject t = trial(deals, r.p("try_item_id"));
                if (t == null)
                    throw new Gateway.Failure("试用品不存在");
                boolean apply = name.equals("applyTry");
                int code = apply ? 2 : 1;
                String msg = apply ? "申请成功" : "可以申请";
                if (t.get("status").getAsInt() != 1) {
                    code = 0;
                    msg = "该试用已结束申请";
                } else if (applied(deals, t, nick)) {
                    code = 0;
                    msg = "您已经申请过该试用";
                } else if (apply && !hasAddress(deals, nick, r.p("addressId"))) {
                    code = 0;
                    msg = "请选择收货地址";
                } else if (apply) {
                    JsonObject a = new JsonObject();
                    a.addProperty("nick", nick);
                    a.add("tryItemId", t.get("tryItemId"));
                    a.addProperty("addressId", r.p("addressId"));
                    a.addProperty("time", System.currentTimeMillis());
                    deals.addApplication(a);
                    data.addProperty("remindMsg", "申请结果将在活动结束后公布");
                }
                data.addProperty("code", code);
                data.addProperty("msg", msg);
                return;
            }
            case "getUserTryList": {
                boolean wonOnly = r.p("type").equals("1");
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject t : trials(deals)) {
                    boolean won = has(t.getAsJsonArray("winners"), nick);
                    if (!applied(deals, t, nick) || (wonOnly && !won))
                        continue;
                    JsonObject o = new JsonObject();
                    o.add("tryAuction", detail(deals, t));
                    int status = won ? 2 : t.get("status").getAsInt() == 3 ? 3 : 1;
                    o.addProperty("requestStatus", status);
                    o.addProperty("requestStatusMsg", status == 2 ? "申请成功" : status == 3 ? "未中选" : "审核中");
                    mine.add(o);
                }
                JsonArray list = new JsonArray();
                for (JsonObject o : Deals.page(mine, r, data))
                    list.add(o);
                data.add("tryRequests", list);
                return;
            }
            default:
                throw new Gateway.Failure("没有这个接口");
        }
    }

    private static List<JsonObject> trials(Deals deals) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : deals.db().getAsJsonArray("trials"))
            out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject trial(Deals deals, String id) {
        for (JsonObject t : trials(deals))
            if (t.get("tryItemId").getAsString().equals(id))
                return t;
        return null;
    }

    private static JsonObject detail(Deals deals, JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"tryItemId", "itemId", "title", "totalNum", "status", "statusMsg"})
            o.add(k, t.get(k));
        o.addProperty("currentPrice", t.get("currentPrice").getAsString());
        o.addProperty("picUrl", deals.picUrl("try", t.get("tryItemId").getAsString()));
        o.addProperty("requestNum", t.get("requestNum").getAsInt() + count(deals, t, null));
        o.addProperty("acceptNum", t.getAsJsonArray("winners").size());
        return o;
    }

    /** Applications of this run for the trial, by one nick or (null) by all. */
    private static int count(Deals deals, JsonObject t, String nick) {
        int n = 0;
        for (JsonObject a : deals.applications())
            if (a.get("tryItemId").equals(t.get("tryItemId")) && (nick == null || a.get("nick").getAsString().equals(nick)))
                n++;
        return n;
    }

    private static boolean applied(Deals deals, JsonObject t, String nick) {
        return has(t.getAsJsonArray("applicants"), nick) || has(t.getAsJsonArray("winners"), nick) || count(deals, t, nick) > 0;
    }

    private static boolean has(JsonArray nicks, String nick) {
        for (JsonElement e : nicks)
            if (e.getAsString().equals(nick))
                return true;
        return false;
    }

    private static boolean hasAddress(Deals deals, String nick, String addressId) {
        for (JsonElement e : deals.server().gateway.user(nick).getAsJsonArray("addresses"))
            if (e.getAsJsonObject().get("deliverId").getAsString().equals(addressId))
                return true;
        return false;
    }
}
