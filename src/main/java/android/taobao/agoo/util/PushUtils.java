/*
 * Keeps push settings in app-private SharedPreferences and derives from them the push and pull
 * endpoints, an error-code check, a hash-based bucket number and an MD5 push token. Both URL
 * getters re-read the stored URL type on every call, so a value written by setAgooUrlType applies
 * on the next lookup. Every writer ends in commit, which reads the SDK level once into a static
 * field and then picks apply or commit. The push key and user token share one storage file, so
 * clearPushInfo erases both while clearUserInfo blanks only the token.
 */
package android.taobao.agoo.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;

public class PushUtils {

    private static final String TAG = "PushUtils";

    private static final String PUSH_KEY = "push_Key";

    private static final String PUSH_USER_TOKEN = "push_user_token";

    private static final String PUSH_KEY_STORAGE = "push_key_storage";

    private static final String AGOO_URL_TYPE = "AGOO_URL_TYPE";

    private static final String AGOO_URL_TYPE_STORAGE = "AGOO_URL_TYPE_STORAGE";

    private static final String APP_VERSION = "APP_VERSION";

    private static final String APP_VERSION_STORAGE = "APP_VERSION_STORAGE";

    private static final String TYPE_TEST = "1";

    private static final String TYPE_ADVANCE = "2";

    public static String PUSH_URL = "http://api.push.example:9999/rest/api3.do";

    public static String PUSH_ADVANCE_URL = "http://203.0.113.7:6080/rest/api3.do";

    public static String PUSH_TEST_URL = "http://203.0.113.196:8088/rest/api3.do";

    private static final String PULL_URL = "http://api.pull.example/rest/api3.do";

    private static final String PULL_ADVANCE_URL = "http://api.pull-advance.example/rest/api3.do";

    private static final String PULL_TEST_URL = "http://api.pull-test.example/rest/api3.do";

    /**
     * The value -1 marks the SDK level as not yet read; commit fills it on its first call and
     * reuses it after that.
     */
    private static int sSdkVersion = -1;

    public static String getPushUrl(Context context) {
        // The type "1" selects the test URL and "2" the advance URL. Anything else, including the
        // default "0" when nothing is stored, falls through to the production URL.
        String type = getAgooUrlType(context);
        String url = null;
        if (TextUtils.equals(type, TYPE_TEST)) {
            url = PUSH_TEST_URL;
        } else if (TextUtils.equals(type, TYPE_ADVANCE)) {
            url = PUSH_ADVANCE_URL;
        } else {
            url = PUSH_URL;
        }
        return url;
    }

    public static String getPullUrl(Context context) {
        // Uses the same type-to-environment mapping as getPushUrl, but returns pull endpoints.
        String type = getAgooUrlType(context);
        String url = null;
        if (TextUtils.equals(type, TYPE_TEST)) {
            url = PULL_TEST_URL;
        } else if (TextUtils.equals(type, TYPE_ADVANCE)) {
            url = PULL_ADVANCE_URL;
        } else {
            url = PULL_URL;
        }
        return url;
    }

    public static void setAgooUrlType(Context context, String type) {
        Editor editor =
                context.getSharedPreferences(AGOO_URL_TYPE_STORAGE, Context.MODE_PRIVATE).edit();
        editor.putString(AGOO_URL_TYPE, type);
        commit(editor);
    }

    private static String getAgooUrlType(Context context) {
        // The default "0" matches neither the test nor the advance constant, so a fresh install
        // resolves to the production endpoints.
        return context.getSharedPreferences(AGOO_URL_TYPE_STORAGE, Context.MODE_PRIVATE)
                .getString(AGOO_URL_TYPE, "0");
    }

    public static void setAppVersion(Context context, String version) {
        Editor editor =
                context.getSharedPreferences(APP_VERSION_STORAGE, Context.MODE_PRIVATE).edit();
        editor.putString(APP_VERSION, version);
        commit(editor);
    }

    public static String getAppVersion(Context context) {
        // Returns an empty string when no version has been saved.
        return context.getSharedPreferences(APP_VERSION_STORAGE, Context.MODE_PRIVATE)
                .getString(APP_VERSION, "");
    }

    public static void setPushKey(Context context, String pushKey) {
        AgooLog.Logd(TAG, "savePushKey");
        Editor editor = context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE).edit();
        editor.putString(PUSH_KEY, pushKey);
        commit(editor);
    }

    public static void setPushUserToken(Context context, String pushUserToken) {
        AgooLog.Logd(TAG, "setPushUserToken");
        Editor editor = context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE).edit();
        editor.putString(PUSH_USER_TOKEN, pushUserToken);
        commit(editor);
    }

    /**
     * 清除PushInfo
     * 
     * @param context
     */
    public static void clearPushInfo(Context context) {
        // clear() removes every key in this storage, so the user token is lost along with the push
        // key.
        Editor editor = context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE).edit();
        editor.clear();
        commit(editor);
    }

    public static void clearUserInfo(Context context) {
        Editor editor = context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE).edit();
        // Writes an empty string rather than removing the key; getPushUserToken returns "" in both
        // cases.
        editor.putString(PUSH_USER_TOKEN, "");
        commit(editor);
    }

    public static String getPushKey(Context context) {
        String pushKey = context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE)
                .getString(PUSH_KEY, "");
        AgooLog.Logd(TAG, "get pushKey");
        return pushKey;
    }

    public static String getPushUserToken(Context context) {
        String pushUserToken =
                context.getSharedPreferences(PUSH_KEY_STORAGE, Context.MODE_PRIVATE)
                        .getString(PUSH_USER_TOKEN, "");
        AgooLog.Logd(TAG, "get user token");
        return pushUserToken;
    }

    // 设备ID出错
    private static boolean isDeviceIDError(String errorCodeSub) {
        // Matching is exact and case-sensitive. A null code equals none of the constants and
        // yields false.
        return TextUtils.equals(errorCodeSub, "ER_DEVICE_NOT_FOUND")
                || TextUtils.equals(errorCodeSub, "ER_PARAM_DEVICE_ID")
                || TextUtils.equals(errorCodeSub, "ER_DEVICE_DEV_ID_NOT_MATCH")
                || TextUtils.equals(errorCodeSub, "ER_DEVICE_APP_NOT_MATCH");
    }

    // Token出错
    private static boolean isTokenError(String errorCodeSub) {
        return TextUtils.equals(errorCodeSub, "ER_PUSHKEY_INVALID");
    }

    /**
     * 内部错误
     * 
     * @param errorCodeSub
     */
    public static boolean isInternalError(String errorCodeSub) {
        // True for the four device-ID codes, the invalid push key code, or a failed user bind on
        // an unregistered device.
        return isDeviceIDError(errorCodeSub)
                || isTokenError(errorCodeSub)
                || TextUtils.equals(errorCodeSub,
                        "ER_BIZ_BIND_USER_FAIL_NOT_REGISTER");
    }

    /**
     * 获取随机数
     * 
     * @param max
     * @param key
     */
    public static int getRandom(int max, String key) {
        int random = 0;
        // With a non-empty key the result is deterministic: the same key gives the same number on
        // each call. A max of zero throws ArithmeticException on this path but yields 0 on the
        // random path.
        if (!TextUtils.isEmpty(key)) {
            byte[] data = key.getBytes();
            // The bytes come from the platform default charset, and the hash is seeded with
            // Integer.MAX_VALUE. The remainder of the absolute hash gives a bucket below max.
            random = Math.abs(MurmurHash.hash(data, 0, data.length, Integer.MAX_VALUE)) % max;
        } else {
            // A null or empty key gives a fresh uniform value in [0, max) for a positive max.
            random = (int) (Math.random() * max);
        }
        return random;
    }

    /**
     * 生成token
     * 
     * @param appKey
     * @param deviceId
     * @param pushKey
     */
    public static final String getPushToken(String appKey, String deviceId, String pushKey) {
        // The token is the MD5 hex of appKey, deviceId and pushKey joined in that order. A null
        // part is joined as the text "null".
        String data = appKey + deviceId + pushKey;
        return signutf8(new StringBuffer().append(data).toString());
    }

    private static String signutf8(String str) {
        String md5 = null;
        try {
            if (str == null) {
                return null;
            }
            // Encoding as UTF-8 makes the digest independent of the platform charset. Any failure
            // is rethrown as a RuntimeException with the message "sign error !" and without the
            // original cause.
            md5 = DigestUtils.md5ToHex(new ByteArrayInputStream(str.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return md5;
    }

    public static void commit(Editor editor) {
        if (PushUtils.sSdkVersion == -1) {
            try {
                // Build.VERSION.SDK is a string. If it cannot be parsed, the level becomes 0,
                // which takes the synchronous branch.
                PushUtils.sSdkVersion = Integer.valueOf(Build.VERSION.SDK);
            } catch (NumberFormatException e) {
                PushUtils.sSdkVersion = 0;
            }
        }
        // GINGERBREAD is API level 9. From there on, apply() writes to disk in the background, so
        // setters return before the data is persisted. Below it, for example with SDK "8",
        // commit() blocks until the write finishes.
        if (PushUtils.sSdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }
        else {
            editor.commit();
        }
    }

}
