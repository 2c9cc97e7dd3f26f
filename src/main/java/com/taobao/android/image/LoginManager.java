/*
 * Runs the account calls against the server: checking a session, auto-login with a stored token,
 * password login and authorization-code login. Each call builds a JSON parameter string by
 * concatenation, turns it into a request URL with CommonUtils.buildRequestUrl and reads the answer
 * through HttpDownloader.requestJson, where code 0 means success. A successful login stores a
 * UserInfo through TApplication.setUser and then calls TApplication.bindAgooUser. The two instance
 * login methods report through a map whose RES key is SUCCESS or FAIL and whose MSG key holds the
 * error text.
 */
package com.taobao.android.image;

import android.taobao.util.RSAUtil;

import com.taobao.android.TApplication;
import com.taobao.android.model.UserInfo;
import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.module.util.CommonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LoginManager
{
    private static LoginManager instance;

    static
    {
        new LogoutClickListener();
    }

    private LoginManager()
    {
    }

    /**
     * Returns 1 when the answer's isLogin is exactly "1", 0 for any other or missing value, and -1
     * for any non-zero code, which includes network and parse failures.
     */
    public static int checkLogin(String sid, String userNick)
    {
        String url = CommonUtils.buildRequestUrl("{\"sid\":\"" + sid + "\",\"usernick\":\"" + userNick + "\"}", "com.taobao.client.sys.checkLogin", "1.0").toString();
        SourceInfo result = HttpDownloader.requestJson(url);
        int loginState;
        if (result.code != 0)
            loginState = -1;
        else
        {
            String isLogin = result.dataJson.optString("isLogin");
            loginState = StringUtil.isNotBlank(isLogin) && isLogin.equals("1") ? 1 : 0;
        }
        return loginState;
    }

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static LoginManager getInstance()
    {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Each ret entry containing "::" overwrites msg with its second part, so the last such entry
     * wins: ["FAIL_A::first","FAIL_B::second"] gives "second". Entries without "::" are skipped,
     * and a null or empty list gives null.
     */
    private static String extractErrorMsg(List<String> retList)
    {
        String msg = null;
        if (retList != null)
        {
            for (String ret : retList)
            {
                String[] parts = ret.split("::");
                if ((parts != null) && (parts.length > 1) && (parts[0].equals("FAIL")))
                    msg = parts[1];
                else if ((parts != null) && (parts.length > 1))
                    msg = parts[1];
            }
        }
        return msg;
    }

    /**
     * Needs a current user with a non-empty auto-login token; otherwise it returns false without
     * sending a request.
     */
    public static boolean autoLogin()
    {
        boolean success = false;
        UserInfo user = TApplication.getCurrentUser();
        if ((user != null) && (!StringUtil.isEmpty(user.autoLoginToken)))
        {
            // Unix time in seconds, combined with the nick in md5HexForAutoLogin to build
            // topToken.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            String params = "{\"token\":\"" + TApplication.getCurrentUser().autoLoginToken + "\",\"appKey\":\"" + AppConfig.getDecryptedKey() + "\",\"topToken\":\"" + CommonUtils.md5HexForAutoLogin(user.userNick, timestamp) + "\"}";
            String url = CommonUtils.buildRequestUrl(params, "com.taobao.client.sys.autoLogin", "v3").toString();
            SourceInfo result = HttpDownloader.requestJson(url);
            // Only code 0 refreshes sid, cookies, ecode and login time on the existing user
            // object, which is then stored again.
            if (result.code == 0)
            {
                JSONObject data = result.dataJson;
                String sid = data.optString("sid");
                String cookies = data.optString("cookies");
                String ecode = data.optString("ecode");
                user.sid = sid;
                user.cookies = cookies;
                user.ecode = ecode;
                user.loginTime = new Date().getTime();
                TApplication.setUser(user);
                TApplication.bindAgooUser();
                success = true;
            }
            else if (result.code == -1)
            {
                // Code -1 is the server's non-success answer: the session is cleared and the user
                // is asked to log in. Other codes, such as -2 or network errors, just return false
                // and leave the session alone.
                SessionExpiredHandler.clearSession();
                SessionExpiredHandler.promptLogin();
            }
        }
        return success;
    }

    /**
     * Two-step password login: first fetch a public key and token for the user name, then send the
     * RSA-encrypted password with that token. On failure the map may also carry checkCodeUrl and
     * checkCodeId.
     */
    public final Map<String, String> login(String userName, String password, String checkCode, String checkCodeId)
    {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        // The network check comes first, so no request is made while offline and MSG gets a fixed
        // message.
        if (!CommonUtils.isAnyNetworkConnected(TApplication.getContext()))
        {
            resultMap.put("RES", "FAIL");
            resultMap.put("MSG", "亲,网络连接不可用,请设置");
            return resultMap;
        }
        String tokenUrl = CommonUtils.buildRequestUrl("{\"key\":\"" + userName + "\"}", "com.taobao.client.sys.getAppToken", "*").toString();
        SourceInfo tokenResult = HttpDownloader.requestJson(tokenUrl);
        if (tokenResult.code != 0)
        {
            resultMap.put("RES", "FAIL");
            resultMap.put("MSG", tokenResult.msg);
            return resultMap;
        }
        JSONObject tokenData = tokenResult.dataJson;
        String pubKey = tokenData.optString("pubKey");
        String token = tokenData.optString("token");
        String encryptedPassword;
        try
        {
            // encrypt takes no key argument, so this response's key is placed on RSAUtil's static
            // pubKey field before encrypting.
            RSAUtil.pubKey = RSAUtil.generateRSAPublicKey(pubKey);
            encryptedPassword = new String(RSAUtil.encrypt(password));
        }
        catch (Exception exception)
        {
            // Any failure building the key or encrypting ends the login with the token call's
            // message.
            resultMap.put("RES", "FAIL");
            resultMap.put("MSG", tokenResult.msg);
            return resultMap;
        }
        // The same seconds value goes into topToken and into the t field.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String appKey = AppConfig.getDecryptedKey();
        String params = "{\"username\":\"" + userName + "\",\"password\":\"" + encryptedPassword + "\",\"token\":\"" + token + "\",\"topToken\":\"" + CommonUtils.md5HexForAutoLogin(userName, timestamp) + "\",\"appKey\":\"" + appKey + "\",\"t\":\"" + timestamp + "\",\"checkCode\":\"" + checkCode + "\",\"checkCodeId" + "\":\"" + checkCodeId + "\"}";
        String loginUrl = CommonUtils.buildRequestUrl(params, "com.taobao.client.sys.login", "v3").toString();
        SourceInfo loginResult = HttpDownloader.requestJson(loginUrl);
        // Success builds a fresh UserInfo, so fields not in the response, such as userSnsName,
        // start out null in the stored user.
        if (loginResult.code == 0)
        {
            JSONObject data = loginResult.dataJson;
            String userId = data.optString("userId");
            String sid = data.optString("sid");
            String nick = data.optString("nick");
            String autoLoginToken = data.optString("token");
            String ecode = data.optString("ecode");
            String cookies = data.optString("cookies");
            UserInfo user = new UserInfo();
            user.userId = userId;
            user.userNick = nick;
            user.autoLoginToken = autoLoginToken;
            user.sid = sid;
            user.ecode = ecode;
            user.cookies = cookies;
            user.loginTime = new Date().getTime();
            String userMessage = "initUserByLoginResult user = " + user;
            TApplication.setUser(user);
            resultMap.put("RES", "SUCCESS");
            TApplication.bindAgooUser();
        }
        else
        {
            resultMap.put("RES", "FAIL");
            // A message taken from the ret list is preferred; the parsed msg is used only when
            // that comes back blank.
            String errorMsg = extractErrorMsg(loginResult.retList);
            if (!StringUtil.isBlank(errorMsg))
                resultMap.put("MSG", errorMsg);
            else
                resultMap.put("MSG", loginResult.msg);
            // dataJson may be null on failure, so an empty object is used and the optString
            // lookups return empty strings.
            JSONObject data = loginResult.dataJson != null ? loginResult.dataJson : new JSONObject();
            String checkCodeUrl = data.optString("checkCodeUrl");
            String newCheckCodeId = data.optString("checkCodeId");
            // Check-code fields are copied only when the server sent them, so a later call can
            // pass checkCodeId back in.
            if (StringUtil.isNotBlank(checkCodeUrl))
                resultMap.put("checkCodeUrl", checkCodeUrl);
            if (StringUtil.isNotBlank(newCheckCodeId))
                resultMap.put("checkCodeId", newCheckCodeId);
        }
        return resultMap;
    }

    /**
     * Logs in with an authorization code instead of a password. It does no network check of its
     * own, so being offline shows up as a non-zero code from requestJson and therefore as FAIL.
     * The response fields here are autoLoginToken and loginCookie, not token and cookies as in
     * login.
     */
    public final Map<String, String> loginByAlipaySso(String userName, String authorizationCode, String appId, boolean needCookie)
    {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String params = "{\"username\":\"" + userName + "\",\"authorizationCode\":\"" + authorizationCode + "\",\"appId\":\"" + appId + "\",\"topToken\":\"" + CommonUtils.md5HexForAutoLogin(userName, timestamp) + "\",\"needCookie\":\"true\"}";
        String url = CommonUtils.buildRequestUrl(params, "com.taobao.mtop.login.alipaySsoLogin", "1.0").toString();
        String urlMessage = "alipaySsoLogin,url=" + url;
        SourceInfo result = HttpDownloader.requestJson(url);
        if (result.code == 0)
        {
            JSONObject data = result.dataJson;
            String userId = data.optString("userId");
            String sid = data.optString("sid");
            String nick = data.optString("nick");
            String autoLoginToken = data.optString("autoLoginToken");
            String ecode = data.optString("ecode");
            String loginCookie = data.optString("loginCookie");
            UserInfo user = new UserInfo();
            user.userId = userId;
            user.userNick = nick;
            user.autoLoginToken = autoLoginToken;
            user.sid = sid;
            user.ecode = ecode;
            user.cookies = loginCookie;
            user.loginTime = new Date().getTime();
            String userMessage = "initUserByLoginResult user = " + user;
            TApplication.setUser(user);
            resultMap.put("RES", "SUCCESS");
            TApplication.bindAgooUser();
        }
        else
        {
            resultMap.put("RES", "FAIL");
            // Chooses the message the same way as login, but copies no check-code fields.
            String errorMsg = extractErrorMsg(result.retList);
            if (StringUtil.isBlank(errorMsg))
                resultMap.put("MSG", result.msg);
            else
                resultMap.put("MSG", errorMsg);
            String errorMessage = "alipaySsoLogin error,msg=" + errorMsg + ",url=" + url;
        }
        return resultMap;
    }
}
