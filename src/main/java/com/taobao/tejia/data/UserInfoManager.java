/*
 * Fetches the current user's profile through an mtop request and copies the avatar, nick and token
 * fields into both the returned UserInfo and the application's current user. When the server
 * answers -2, it tries an automatic login once and repeats the request.
 */
package com.taobao.tejia.data;

import com.taobao.android.TApplication;
import com.taobao.android.image.LoginManager;
import com.taobao.android.model.UserInfo;
import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.tejia.net.TejiaUrls;

import java.util.Date;

import org.json.JSONObject;

public final class UserInfoManager {

    private static UserInfoManager instance;
    

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }
    
    /**
     * Builds the request from the current user's userId, sid and ecode through
     * TejiaUrls.buildSignedRequestWithData, or returns null when there is no current user. The
     * user is read on each call, so the retry is built from whichever user is current then.
     */
    private static String buildUserInfoRequest() {
        // 构建RequestToken
        UserInfo currentUser = TApplication.getCurrentUser();
        String signedRequest = null;
        if (currentUser != null) {
            StringBuilder jsonData = new StringBuilder("{\"userid\":\"");
            jsonData.append(currentUser.userId);
            jsonData.append("\",");
            jsonData.append("\"sid\":\"");
            jsonData.append(currentUser.sid);
            jsonData.append("\"}");
            signedRequest = TejiaUrls.buildSignedRequestWithData(
                    currentUser.ecode, jsonData.toString(),
                    "com.taobao.client.user.getUserInfo", "*").toString();
        }
        return signedRequest;
    }

    /**
     * 获取用户信息
     */
    public final UserInfo fetchUserInfo() {
        UserInfo currentUser = TApplication.getCurrentUser();
        UserInfo userInfo = new UserInfo();
        
        SourceInfo json = HttpDownloader.requestJson(this.buildUserInfoRequest());

        // 返回-2时自动登录后重试
        if (json.code == -2) {
            // There is only one retry: if autoLogin returns false or the second request fails,
            // that response's code is returned as is.
            if (LoginManager.getInstance().autoLogin()) {
                // 再次获取用户信息
                json = HttpDownloader.requestJson(this.buildUserInfoRequest());
            }
        }
        
        userInfo.code = json.code;

        if (json.code == 0) {
            JSONObject jsons = json.dataJson;
            // userToken is taken from the rateNum key.
            userInfo.userToken = jsons.optString("rateNum");
            userInfo.userHeadPic = jsons.optString("logo");
            userInfo.userNick = jsons.optString("nick");
            // 更新用户信息到application中
            currentUser.userHeadPic = userInfo.userHeadPic;
            currentUser.userNick = userInfo.userNick;
            currentUser.userToken = userInfo.userToken;

            currentUser.lastGetUserInfo = new Date().getTime();

            TApplication.setUser(currentUser);
        }

        return userInfo;
    }
}
