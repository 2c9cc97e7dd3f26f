/*
 * Stand-in for the shop's signed API gateway (".../rest/api3.do?api=..&v=..&data={..}"), GET or
 * form POST: app token with the server's RSA public key, login against stubs/data/users.json
 * (password RSA-decrypted, captcha after a failure), auto-login, login check, Alipay single
 * sign-on (the Alipay user id and any auth code), user info, delivery addresses, item detail/rates/description (Items), and the push
 * SDK's mtop.sys / mtop.push calls (PushStream). getAppToken's "pubKey" is the Base64 of the
 * public key's X.509 (SubjectPublicKeyInfo) encoding; login's "password" is RSA/ECB/PKCS1Padding
 * with it, then Base64 (hex is taken too). It does not check "sign": the app's key and secret stay
 * hidden. Answers: {"api","v","ret":["SUCCESS::.."],"data":{..}}; failures "FAIL::msg" or
 * "ERR_SID_INVALID::msg", always with a data object.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class Gateway {
    private final StubServer server;
    private final KeyPair keys;
    private final Random random = new Random();
    /** sid to user nick. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** App tokens handed out by getAppToken, to the user name they were asked for. */
    private final Map<String, String> appTokens = new ConcurrentHashMap<String, String>();
    /** Auto-login token to user nick. */
    private final Map<String, String> autoTokens = new ConcurrentHashMap<String, String>();
    /** checkCodeId to the captcha's digits. */
    final Map<String, String> checkCodes = new ConcurrentHashMap<String, String>();
    /** User name to the checkCodeId that the next login must answer. */
    private final Map<String, String> pendingCaptcha = new ConcurrentHashMap<String, String>();
    private final JsonArray users;

    Gateway(StubServer server) {
        this.server = server;
        this.users = server.loadJson("users.json").getAsJsonObject().getAsJsonArray("users");
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject handle(StubServer.Req r) {
        String api = r.p("api");
        JsonObject data = new JsonObject();
        String ret;
        if (server.takeFail(api)) {
            ret = "FAIL::服务暂不可用";
        } else {
            try {
                ret = dispatch(api, r, data);
            } catch (Failure f) {
                ret = f.getMessage();
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("api", api);
        root.addProperty("v", r.p("v"));
        JsonArray retArray = new JsonArray();
        retArray.add(ret);
        root.add("ret", retArray);
        root.add("data", data);
        return root;
    }

    /** Fills data and gives the ret entry, or throws a Failure. */
    private String dispatch(String api, StubServer.Req r, JsonObject data) {
        switch (api) {
            case "com.taobao.client.sys.getAppToken": {
                String token = UUID.randomUUID().toString().replace("-", "");
                appTokens.put(token, r.d("key"));
                data.addProperty("pubKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                data.addProperty("token", token);
                break;
            }
            case "com.taobao.client.sys.login":
                login(r, data);
                break;
            case "com.taobao.client.sys.autoLogin": {
                String nick = autoTokens.get(r.d("token"));
                if (nick == null)
                    throw new Failure("FAIL::自动登录失败,请重新登录");
                startSession(user(nick), r.d("token"), data);
                break;
            }
            case "com.taobao.client.sys.checkLogin": {
                String nick = sessions.get(r.d("sid"));
                data.addProperty("isLogin", nick != null && nick.equals(r.d("usernick")) ? "1" : "0");
                break;
            }
            case "com.taobao.mtop.login.alipaySsoLogin": {
                JsonObject u = null;
                for (JsonElement e : users)
                    if (e.getAsJsonObject().get("alipayUserId").getAsString().equals(r.d("username")))
                        u = e.getAsJsonObject();
                if (u == null || r.d("authorizationCode").isEmpty())
                    throw new Failure("FAIL::支付宝授权失败");
                startSession(u, null, data);
                data.add("autoLoginToken", data.remove("token"));
                data.add("loginCookie", data.remove("cookies"));
                break;
            }
            case "com.taobao.client.user.getUserInfo": {
                JsonObject u = sessionUser(r.d("sid"));
                data.add("nick", u.get("nick"));
                data.add("logo", u.get("logo"));
                data.add("rateNum", u.get("rateNum"));
                break;
            }
            case "com.taobao.mtop.deliver.getAddressList":
                data.add("addressList", sessionUser(r.d("sid")).getAsJsonArray("addresses").deepCopy());
                break;
            case "mtop.wdetail.getItemDetail":
                Items.detail(server.deals, r.d("itemNumId"), data);
                break;
            case "mtop.wdetail.getItemRates":
                return Items.rates(server.deals, r, data);
            case "mtop.wdetail.getItemDesc":
                Items.desc(server.deals, r.d("item_num_id"), data);
                break;
            default:
                if (api.startsWith("mtop.push.") || api.startsWith("mtop.sys."))
                    return server.push.call(api, r, data);
                throw new Failure("FAIL_API_NOT_FOUND::没有这个接口");
        }
        return "SUCCESS::调用成功";
    }

    private void login(StubServer.Req r, JsonObject data) {
        String name = r.d("username");
        if (appTokens.remove(r.d("token")) == null)
            throw new Failure("FAIL::登录令牌无效,请重试");
        String captchaId = pendingCaptcha.get(name);
        if (captchaId != null && !(captchaId.equals(r.d("checkCodeId")) && r.d("checkCode").equals(checkCodes.get(captchaId)))) {
            askCaptcha(name, data);
            throw new Failure("FAIL::验证码错误");
        }
        JsonObject u = user(name);
        String password = decrypt(r.d("password"));
        if (u == null || !u.get("password").getAsString().equals(password)) {
            askCaptcha(name, data);
            throw new Failure("FAIL::用户名或密码错误");
        }
        pendingCaptcha.remove(name);
        startSession(u, null, data);
    }

    private void askCaptcha(String name, JsonObject data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        checkCodes.put(id, String.format("%04d", random.nextInt(10000)));
        pendingCaptcha.put(name, id);
        data.addProperty("checkCodeId", id);
        data.addProperty("checkCodeUrl", server.base() + "/checkcode.do?id=" + id);
    }

    /** A new sid; the auto-login token given is kept (the app keeps its own), else a new one. */
    private void startSession(JsonObject u, String keptToken, JsonObject data) {
        String nick = u.get("nick").getAsString();
        String sid = UUID.randomUUID().toString().replace("-", "");
        String token = keptToken != null ? keptToken : UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, nick);
        autoTokens.values().remove(nick);
        autoTokens.put(token, nick);
        data.add("userId", u.get("userId"));
        data.addProperty("nick", nick);
        data.addProperty("sid", sid);
        data.addProperty("token", token);
        data.addProperty("ecode", Integer.toHexString(sid.hashCode()));
        data.addProperty("cookies", "_nk_=" + nick + "; cookie2=" + sid);
    }

    /** The password as sent: RSA (PKCS#1) with the public key, then Base64 or hex. */
    private String decrypt(String sent) {
        try {
            byte[] bytes = sent.matches("[0-9a-fA-F]+") && sent.length() % 2 == 0 ? hex(sent)
                    : Base64.getMimeDecoder().decode(sent.replace(' ', '+'));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** The user by nick or name, or null. */
    JsonObject user(String nick) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("nick").getAsString().equals(nick))
                return u;
        }
        return null;
    }

    /** The logged-in user of a sid, or an ERR_SID_INVALID failure. */
    JsonObject sessionUser(String sid) {
        String nick = sessions.get(sid);
        if (nick == null)
            throw new Failure("ERR_SID_INVALID::登录已过期,请重新登录");
        return user(nick);
    }

    /** The nick of a sid, or null when it isn't logged in. */
    String nickOf(String sid) {
        return sid == null || sid.isEmpty() ? null : sessions.get(sid);
    }

    static final class Failure extends RuntimeException {
        Failure(String ret) {
            super(ret);
        }
    }
}
