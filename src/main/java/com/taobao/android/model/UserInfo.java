/*
 * Holds the logged-in user's identity and session data: sid, cookies, ecode and the auto-login
 * token that autoLogin sends back. Because it extends SourceInfo, it also carries the response
 * code, message and data fields.
 */
package com.taobao.android.model;

import com.taobao.android.net.SourceInfo;

public final class UserInfo extends SourceInfo
{
    public String userId;
    public String userNick;
    public String userSnsName;
    public String userHeadPic;
    public String sid;
    public String autoLoginToken;
    public long lastGetUserInfo;
    public String userToken;
    public String ecode;
    public String cookies;
    /**
     * Milliseconds since the epoch of the last successful login or auto-login, and 0 until then.
     */
    public long loginTime;

    public UserInfo()
    {
        this.lastGetUserInfo = 0;
        this.loginTime = 0;
    }

    /**
     * Leaves out userToken, ecode and loginTime.
     */
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("userId=").append(this.userId);
        builder.append(",userNick=").append(this.userNick);
        builder.append(",userSnsName=").append(this.userSnsName);
        builder.append(",userHeadPic=").append(this.userHeadPic);
        builder.append(",sid=").append(this.sid);
        builder.append(",autoLoginToken=").append(this.autoLoginToken);
        builder.append(",lastGetUserInfo=").append(this.lastGetUserInfo);
        builder.append(",cookies=").append(this.cookies);
        return builder.toString();
    }
}
