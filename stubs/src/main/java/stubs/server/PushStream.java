/*
 * Stand-in for the push SDK's servers: the device-id service (mtop.sys.newDeviceId), the push
 * API (mtop.push.device.register/bindUser/unbindUser, mtop.push.subscribe.get/update,
 * mtop.push.msg.get, mtop.push.msg.new with polling_mode=short) and the push stream gateway
 * (mtop.push.msg.new with polling_mode=long: a chunked HTTP answer of " " heartbeats and message
 * frames, each an MTOP answer {"api","v","ret","data":{"message_list":[..]}} ended by "\r\n").
 * Messages come from stubs/data/push.json and from StubServer.queueMessage; each is delivered
 * once to each device it is meant for (the "deviceId" parameter, else the device of the push
 * token).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PushStream {
    private final StubServer server;
    /** Queued messages, each with the device it is for ("*" = every device) under "_to". */
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    /** Device to the ids of the messages it has had. */
    private final Map<String, Set<String>> delivered = new ConcurrentHashMap<String, Set<String>>();
    /** Push token to device id, learnt at register. */
    private final Map<String, String> tokenDevice = new ConcurrentHashMap<String, String>();
    /** Push token to the bound user's nick. */
    final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    private final Map<String, JsonObject> subscriptions = new ConcurrentHashMap<String, JsonObject>();
    private final long heartbeatMillis;
    private int nextId = 1;

    PushStream(StubServer server) {
        this.server = server;
        JsonObject cfg = server.loadJson("push.json").getAsJsonObject();
        heartbeatMillis = cfg.get("heartbeatMillis").getAsLong();
        for (JsonElement e : cfg.getAsJsonArray("messages"))
            queue("*", e.getAsJsonObject());
    }

    synchronized void queue(String deviceId, JsonObject message) {
        JsonObject m = message.deepCopy();
        if (!m.has("message_id"))
            m.addProperty("message_id", "m" + nextId++);
        if (m.has("digest") && m.get("digest").isJsonObject())
            m.addProperty("digest", m.get("digest").toString());
        m.addProperty("_to", deviceId);
        messages.add(m);
    }

    /** Takes the messages waiting for a device, at most max, and marks them delivered. */
    private synchronized JsonArray take(String device, int max) {
        Set<String> had = delivered.computeIfAbsent(device, k -> new HashSet<String>());
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            String id = m.get("message_id").getAsString(), to = m.get("_to").getAsString();
            if (out.size() < max && (to.equals("*") || to.equals(device)) && had.add(id))
                out.add(strip(m));
        }
        return out;
    }

    private static JsonObject strip(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("_to");
        return c;
    }

    private String device(StubServer.Req r) {
        if (!r.p("deviceId").isEmpty())
            return r.p("deviceId");
        String token = r.d("push_token").toLowerCase();
        return tokenDevice.containsKey(token) ? tokenDevice.get(token) : token;
    }

    /** The push API calls, answered through the gateway's envelope. */
    String call(String api, StubServer.Req r, JsonObject data) {
        switch (api) {
            case "mtop.sys.newDeviceId":
                data.addProperty("device_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                break;
            case "mtop.push.device.register": {
                String key = UUID.randomUUID().toString().replace("-", "");
                String device = r.p("deviceId");
                if (!device.isEmpty())
                    tokenDevice.put(md5(r.p("appKey") + device + key), device);
                data.addProperty("push_key", key);
                break;
            }
            case "mtop.push.device.bindUser": {
                String nick = server.gateway.nickOf(r.d("s_token"));
                if (nick == null)
                    throw new Gateway.Failure("ERR_SID_INVALID::登录已过期");
                bindings.put(r.d("push_token"), nick);
                data.addProperty("push_user_token", md5(nick + r.d("push_token")));
                break;
            }
            case "mtop.push.device.unbindUser":
                bindings.remove(r.d("push_token"));
                data.addProperty("push_user_token", r.d("push_user_token"));
                break;
            case "mtop.push.subscribe.update": {
                JsonObject s = new JsonObject();
                s.addProperty("status", r.d("status"));
                s.add("msg_types", types(r.data.get("msg_types")));
                subscriptions.put(r.d("push_token"), s);
                data.addProperty("status", r.d("status"));
                data.add("msg_types", s.get("msg_types").deepCopy());
                break;
            }
            case "mtop.push.subscribe.get": {
                JsonObject s = subscriptions.get(r.d("push_token"));
                if (s != null) {
                    data.add("status", s.get("status"));
                    data.add("msg_types", s.get("msg_types").deepCopy());
                } else {
                    data.add("msg_types", new JsonArray());
                }
                break;
            }
            case "mtop.push.msg.get": {
                JsonArray list = new JsonArray();
                List<String> ids = new ArrayList<String>();
                for (String id : r.d("message_ids").split(","))
                    ids.add(id.trim());
                synchronized (this) {
                    for (JsonObject m : messages)
                        if (ids.contains(m.get("message_id").getAsString()))
                            list.add(strip(m));
                }
                data.add("message_list", list);
                break;
            }
            case "mtop.push.msg.new":
                data.add("message_list", take(device(r), num(r)));
                data.addProperty("app_key", r.p("appKey"));
                break;
            default:
                throw new Gateway.Failure("FAIL_API_NOT_FOUND::没有这个接口");
        }
        return "SUCCESS::调用成功";
    }

    /** msg_types as sent: a JSON array, or its text such as "['a','b']". */
    private static JsonElement types(JsonElement sent) {
        if (sent == null || sent.isJsonNull())
            return new JsonArray();
        if (sent.isJsonPrimitive()) {
            try {
                return JsonParser.parseString(sent.getAsString());
            } catch (RuntimeException e) {
                return new JsonArray();
            }
        }
        return sent;
    }

    private static int num(StubServer.Req r) {
        try {
            return Integer.parseInt(r.d("num"));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /**
     * The long-polling stream: heartbeats, and a frame whenever messages wait for the device. After
     * StubServer.failOnce("mtop.push.msg.new") the next stream answers one failure frame and ends.
     */
    void stream(HttpExchange ex, StubServer.Req r) throws IOException {
        String device = device(r);
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long lastBeat = 0;
        try {
            if (server.takeFail("mtop.push.msg.new")) {
                frame(out, answer(r, "FAIL::服务暂不可用", new JsonObject()) + "\r\n");
                return;
            }
            while (!server.stopped) {
                long now = System.currentTimeMillis();
                if (now - lastBeat >= heartbeatMillis) {
                    frame(out, " ");
                    lastBeat = now;
                }
                JsonArray list = take(device, num(r));
                if (list.size() > 0) {
                    JsonObject data = new JsonObject();
                    data.add("message_list", list);
                    data.addProperty("app_key", r.p("appKey"));
                    frame(out, answer(r, "SUCCESS::调用成功", data) + "\r\n");
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away, or the server stops
        }
    }

    private static JsonObject answer(StubServer.Req r, String ret, JsonObject data) {
        JsonObject root = new JsonObject();
        root.addProperty("api", "mtop.push.msg.new");
        root.addProperty("v", r.p("v"));
        JsonArray rets = new JsonArray();
        rets.add(ret);
        root.add("ret", rets);
        root.add("data", data);
        return root;
    }

    /** One chunk per frame, so that the client reads each frame on its own. */
    private static void frame(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
