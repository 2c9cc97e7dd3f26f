/*
 * Wraps the push server's device calls (register, bind and unbind a user token, query and update
 * subscriptions, fetch message bodies) as MTOP requests sent through AgooFactory, and reports each
 * result to the MsgCenter given at construction as a status string such as "SUCCESS" or an error
 * code. Every method reads the context, app key, version name and device id from that MsgCenter.
 * All calls after register derive a push token from the app key, device id and the push key that a
 * successful register stored, and stop early if that token is empty. Server results arrive in
 * anonymous IMtopRequestCallback objects; failures that PushUtils classes as internal clear the
 * stored push info, and successes store any returned key or token through PushUtils before
 * MsgCenter is notified.
 */
package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

import java.util.List;

import mtop.push.device.register.Data;
import mtop.push.device.register.Request;
import mtop.push.device.register.Response;

/**
 * Holds no request state of its own: each public method validates inputs, builds one request
 * object and hands the outcome to a MsgCenter callback, so calls for different operations can be
 * in flight at once.
 */
class PushBusiness {
    private static final String TAG = "PushBusiness";
    /**
     * The owning message center, read on every call for context, app key, version, device id
     * source and result callbacks; it must be set before any method runs, since none of them check
     * it for null.
     */
    MsgCenter mMsgCenter = null;

    PushBusiness(MsgCenter msgCenter) {
        this.mMsgCenter = msgCenter;
    }

    /**
     * 注册
     */
    public void register() {
        // The stored key and version are compared with the current version so registration only
        // goes to the network when needed, e.g. stored "1.0" with a key and current "1.0" gives an
        // immediate SUCCESS, while current "1.1" triggers doRegister.
        String oldKey = PushUtils.getPushKey(mMsgCenter.mContext);
        String oldVersionName = PushUtils.getAppVersion(mMsgCenter.mContext);
        // TextUtils.equals treats two nulls as equal, so a null stored version with a null current
        // version still counts as a match when a key exists.
        if (TextUtils.equals(oldVersionName, mMsgCenter.mVersionName) && !TextUtils.isEmpty(oldKey)) {
            AgooLog.Logd(TAG, "push key has exited");
            mMsgCenter.onRegister("SUCCESS");
        } else {
            AgooLog.Logd(TAG, "push " + " register");
            doRegister();
        }

    }

    /**
     * Sends the registration request; it refuses an empty version name up front because that
     * version is what gets saved with the key and compared by register() on the next call.
     */
    private void doRegister() {
        if (TextUtils.isEmpty(mMsgCenter.mVersionName)) {
            AgooLog.Logw(TAG, "doRegister mVersionName is null");
            mMsgCenter.onRegister("ER_BIZ_APP_VER_INVALID");
            return;
        }
        //注册
        Request request = new Request();
        request.setApp_version(mMsgCenter.mVersionName);
        // The request layer parses the reply into the given Response and Data classes and hands
        // the Data object, or an error code and message, to the callback below.
        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, Response.class, Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // An internal error clears the stored push info through PushUtils before the code
                // is reported; an empty code is then replaced with ERROR_UNKNOWN so onRegister
                // receives a non-empty string on this path.
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "register fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onRegister(errorCode);
            }

            @Override
            public void onSuccess(Object object) {
                // Any reply that is not a register Data object, including null, is reported as
                // ERROR_DATA and nothing is stored.
                if (object != null && (object instanceof Data)) {
                    AgooLog.Logd(TAG, "register success");
                    String pushKey = ((Data) object).getPush_key();
                    // The key and the current version are saved together, which is exactly the
                    // pair register() checks to take its early-success path next time.
                    PushUtils.setPushKey(mMsgCenter.mContext, pushKey);
                    PushUtils.setAppVersion(mMsgCenter.mContext, mMsgCenter.mVersionName);
                    mMsgCenter.onRegister("SUCCESS");
                } else {
                    mMsgCenter.onRegister("ERROR_DATA");
                    AgooLog.Logw(TAG, "register fail:ERROR_DATA");
                }
            }
        });
    }

    /**
     * 绑定
     */
    public void bind(final String token) {
        // Checks run in a fixed order and the first failure decides the code, e.g. with no device
        // id and no token the result is ER_PARAM_DEVICE_ID, not the token error.
        String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "bind fail：device id is null!");
            mMsgCenter.onBind("ER_PARAM_DEVICE_ID");
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        // The push token is derived from app key, device id and the key stored by register; an
        // empty result ends the bind with ER_PUSHKEY_INVALID before any request is made.
        final String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "bind fail：pushToken is null!");
            mMsgCenter.onBind("ER_PUSHKEY_INVALID");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            AgooLog.Logw(TAG, "bind fail：token is null!");
            mMsgCenter.onBind("ER_BIZ_BIND_USER_WITHOUT_USERINFO");
            return;
        }

        // The server receives both the derived push token and the caller's token, the latter in
        // the s_token field.
        mtop.push.device.bindUser.Request request = new mtop.push.device.bindUser.Request();
        request.setPush_token(pushToken);
        request.setS_token(token);

        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.device.bindUser.Response.class, mtop.push.device.bindUser.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Same failure handling as registration: internal errors clear stored push info
                // and empty codes become ERROR_UNKNOWN before onBind is called.
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "bind fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onBind(errorCode);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && (object instanceof mtop.push.device.bindUser.Data)) {
                    AgooLog.Logd(TAG, "bind success");
                    mtop.push.device.bindUser.Data data = (mtop.push.device.bindUser.Data) object;
                    // The returned push user token is stored because unbind refuses to run without
                    // it.
                    String pushUserToken = data.getPush_user_token();
                    PushUtils.setPushUserToken(mMsgCenter.mContext, pushUserToken);
                    mMsgCenter.onBind("SUCCESS");
                } else {
                    mMsgCenter.onBind("ERROR_DATA");
                    AgooLog.Logw(TAG, "bind fail:ERROR_DATA");
                }
            }
        });
    }

    /**
     * 解绑
     */
    public void unbind() {
        // Uses the same device id and push token checks as bind, then additionally requires the
        // push user token that a successful bind stored.
        String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "unbind fail：device id is null!");
            mMsgCenter.onUnbind("ER_PARAM_DEVICE_ID");
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "unbind fail：pushToken is null!");
            mMsgCenter.onUnbind("ER_PUSHKEY_INVALID");
            return;
        }
        if (TextUtils.isEmpty(PushUtils.getPushUserToken(mMsgCenter.mContext))) {
            AgooLog.Logw(TAG, "unbind pushUserToken is null!");
            mMsgCenter.onUnbind("ER_PUSH_USER_TOKEN_INVALID");
            return;
        }
        mtop.push.device.unbindUser.Request request = new mtop.push.device.unbindUser.Request();
        // The stored push user token is read again here rather than reused from the check above;
        // both reads go through PushUtils with the same context.
        request.setPush_user_token(PushUtils.getPushUserToken(mMsgCenter.mContext));
        request.setPush_token(pushToken);

        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.device.unbindUser.Response.class, mtop.push.device.unbindUser.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Unlike the other callbacks, this logs before the code is normalized, so the log
                // can show an empty or null code while onUnbind receives ERROR_UNKNOWN.
                AgooLog.Logw(TAG, "unbind fail:" + errorCode + "--" + errorMessage);
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                mMsgCenter.onUnbind(errorCode);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && (object instanceof mtop.push.device.unbindUser.Data)) {
                    AgooLog.Logd(TAG, "unbind success");
                    mtop.push.device.unbindUser.Data data = (mtop.push.device.unbindUser.Data) object;
                    // Whatever push user token the unbind reply carries replaces the stored one,
                    // so the next unbind check depends on what the server returned here.
                    String pushUserToken = data.getPush_user_token();
                    PushUtils.setPushUserToken(mMsgCenter.mContext, pushUserToken);

                    mMsgCenter.onUnbind("SUCCESS");
                } else {
                    mMsgCenter.onUnbind("ERROR_DATA");
                    AgooLog.Logw(TAG, "unbind fail:ERROR_DATA");
                }
            }
        });

    }

    /**
     * 订阅
     *
     * @param type   查询类型
     */
    public void fetchSubscribe(final String token, final Subscibe.SUBSCRIBE_TYPE type) {

        // type must not be null, because its toString() value becomes the list type in the
        // request. token is sent as given and is not checked.
        String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        // Only the device id and push token are validated; a failure reports null status and null
        // types so MsgCenter gets the same three-argument shape on every path.
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "fetchSubscribe fail：device id is null!");
            mMsgCenter.onSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        final String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "fetchSubscribe fail：pushToken is null!");
            mMsgCenter.onSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }

        mtop.push.subscribe.get.Request request = new mtop.push.subscribe.get.Request();
        request.setPush_token(pushToken);
        request.setSubscribe_list_type(type.toString());
        request.setS_token(token);

        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.subscribe.get.Response.class, mtop.push.subscribe.get.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Failures report the normalized code with null status and type list, matching the
                // early-return paths above.
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "fetchSubscribe fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onSubscribe(errorCode, null, null);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && (object instanceof mtop.push.subscribe.get.Data)) {
                    AgooLog.Logd(TAG, "fetchSubscribe success");
                    mtop.push.subscribe.get.Data data = (mtop.push.subscribe.get.Data) object;
                    // The status string from the server is mapped to the enum by getStatus, and
                    // the message type list is passed to MsgCenter unchanged.
                    Subscibe.SUBSCRIBE_STATUS status = Subscibe.SUBSCRIBE_STATUS.getStatus(data.getStatus());
                    mMsgCenter.onSubscribe("SUCCESS", status, data.getMsg_types());
                } else {
                    mMsgCenter.onSubscribe("ERROR_DATA", null, null);
                    AgooLog.Logw(TAG, "fetchSubscribe fail:ERROR_DATA");
                }
            }
        });

    }


    /**
     * 更新订阅状态
     *
     * @param token  令牌
     * @param status 订阅状态
     * @param list   订阅类型
     */
    public void updateSubscribe(final String token, final Subscibe.SUBSCRIBE_STATUS status, final List<Subscibe> list) {
        // status must not be null, because its toString() value is sent. token and list are
        // passed through unchecked.
        String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        // Validation mirrors fetchSubscribe: device id first, then the derived push token, each
        // reporting its own code with null status and list.
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "updateSubscribe fail：device id is null!");
            mMsgCenter.onUpdateSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        final String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "updateSubscribe fail：pushToken is null!");
            mMsgCenter.onUpdateSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }

        mtop.push.subscribe.update.Request request = new mtop.push.subscribe.update.Request();
        request.setPush_token(pushToken);
        request.setStatus(status.toString());
        request.setMsg_types(list);
        request.setS_token(token);

        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.subscribe.update.Response.class, mtop.push.subscribe.update.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Internal errors clear stored push info, and the normalized code goes to
                // onUpdateSubscribe with null status and list.
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "updateSubscribe fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onUpdateSubscribe(errorCode, null, null);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && (object instanceof mtop.push.subscribe.update.Data)) {
                    AgooLog.Logd(TAG, "updateSubscribe success");
                    mtop.push.subscribe.update.Data data = (mtop.push.subscribe.update.Data) object;
                    // This local status shadows the method's status parameter, so MsgCenter
                    // receives the status the server reports back, not the one that was requested.
                    Subscibe.SUBSCRIBE_STATUS status = Subscibe.SUBSCRIBE_STATUS.getStatus(data.getStatus());
                    mMsgCenter.onUpdateSubscribe("SUCCESS", status, data.getMsg_types());
                } else {
                    mMsgCenter.onUpdateSubscribe("ERROR_DATA", null, null);
                    AgooLog.Logw(TAG, "updateSubscribe fail:ERROR_DATA");
                }
            }
        });

    }

    /**
     * 获取消息
     * <p>
     * messageIds用逗号分隔
     */
    public void getMessageContent(final String messageIds) {

        // Final so the callback can attach the device id to each tracking event after the reply
        // arrives.
        final String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "getMessageContent：device id is null!");
            mMsgCenter.onMessagesContent("ER_PARAM_DEVICE_ID", null);
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Loge(TAG, "getMessageContent：pushToken is null!");
            mMsgCenter.onMessagesContent("ER_PUSHKEY_INVALID", null);
            return;
        }

        // The id string is checked only after the device id and push token, so with several
        // problems the earlier check's code wins.
        if (TextUtils.isEmpty(messageIds)) {
            AgooLog.Loge(TAG, "getMessageContent：messageIds is null!");
            mMsgCenter.onMessagesContent("ER_PARAM_MESSAGE_IDS", null);
            return;
        }

        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setPush_token(pushToken);
        // The comma-separated id string is sent as given, without splitting or trimming.
        request.setMessage_ids(messageIds);
        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.msg.get.Response.class, mtop.push.msg.get.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);

                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "onMessagesContent fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onMessagesContent(errorCode, null);
            }

            @Override
            public void onSuccess(Object object) {
                // A reply that is not message Data, including null, yields ERROR_DATA with no
                // messages.
                if (object != null && (object instanceof mtop.push.msg.get.Data)) {
                    AgooLog.Logd(TAG, "getMessageContent success");
                    mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) object;
                    List<Message> messages = data.getMessage_list();
                    // A successful reply with a null or empty list is still reported as
                    // ERROR_DATA, so a SUCCESS result always carries at least one message.
                    if (null != messages && messages.size() != 0) {
                        // The list is copied into an array once, and that same array goes to
                        // MsgCenter and drives the tracking loop below.
                        Message[] msgArray = new Message[data.getMessage_list().size()];
                        data.getMessage_list().toArray(msgArray);

                        // An exception from the MsgCenter handler is only printed, so the tracking
                        // events below are still sent for every message.
                        try {
                            mMsgCenter.onMessagesContent("SUCCESS", msgArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (Message msg : msgArray) {
                            // One tracking event is recorded per received message, carrying the
                            // device id and that message's id.
                            EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, deviceId, MsgCenter.PUSH_EVENT_TYPE_GET, msg.getMessage_id());
                        }
                    } else {
                        mMsgCenter.onMessagesContent("ERROR_DATA",
                                null);
                        AgooLog.Logw(TAG, "getMessageContent list is null:ERROR_DATA");
                    }
                } else {
                    mMsgCenter.onMessagesContent("ERROR_DATA", null);
                    AgooLog.Logw(TAG, "getMessageContent fail:ERROR_DATA");
                }
            }
        });
    }

    /**
     * 获取消息
     */
    void getMessageContent(List<Message> messages) {

        // Package-private variant that takes Message objects instead of an id string and reports
        // through onMessages rather than onMessagesContent; its checks and reply handling
        // otherwise follow the string version.
        final String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Loge(TAG, "getMessageContent：device id is null!");
            mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
            return;
        }

        String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
        String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Loge(TAG, "getMessageContent:pushToken is null!");
            mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
            return;
        }

        // When messages is null or empty, ids stays empty and the request is still sent with an
        // empty id string.
        String ids = "";
        if (null != messages && messages.size() > 0) {
            for (Message msg : messages) {
                // Each id is followed by a comma, e.g. ids "a" and "b" give "a,b,"; a null id is
                // concatenated as the text "null".
                ids += (msg.getMessage_id() + ",");
            }

            if (TextUtils.isEmpty(ids)) {
                mMsgCenter.onMessages("ER_PARAM_MESSAGE_IDS", null);
                return;
            } else {
                // Drops the trailing comma, turning "a,b," into "a,b".
                ids = ids.substring(0, ids.length() - 1);
            }

        }

        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setPush_token(pushToken);
        request.setMessage_ids(ids);
        AgooFactory.getMtopRequestImp(mMsgCenter.mContext).request(request, mtop.push.msg.get.Response.class, mtop.push.msg.get.Data.class, new IMtopRequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Internal errors clear stored push info, and an empty code is replaced with
                // ERROR_UNKNOWN before onMessages is called with no messages.
                if (PushUtils.isInternalError(errorCode)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(TAG, "onMessagesContent fail:" + errorCode + "--" + errorMessage);
                mMsgCenter.onMessages(errorCode, null);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && (object instanceof mtop.push.msg.get.Data)) {
                    AgooLog.Logd(TAG, "getMessageContent success");
                    mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) object;
                    List<Message> messages = data.getMessage_list();
                    // As in the string version, a null or empty list in an otherwise valid reply
                    // is reported as ERROR_DATA.
                    if (null != messages && messages.size() != 0) {
                        Message[] msgArray = new Message[data.getMessage_list().size()];
                        data.getMessage_list().toArray(msgArray);

                        // The handler's exceptions are printed and swallowed so that tracking
                        // still runs for the delivered messages.
                        try {
                            mMsgCenter.onMessages("SUCCESS", msgArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (Message msg : msgArray) {
                            // Records one tracking event per message with the device id captured
                            // before the request was sent.
                            EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, deviceId, MsgCenter.PUSH_EVENT_TYPE_GET, msg.getMessage_id());
                        }
                    } else {
                        mMsgCenter.onMessages("ERROR_DATA",
                                null);
                        AgooLog.Logw(TAG, "getMessageContent list is null:ERROR_DATA");
                    }
                } else {
                    mMsgCenter.onMessages("ERROR_DATA", null);
                    AgooLog.Logw(TAG, "getMessageContent fail:ERROR_DATA");
                }
            }
        });
    }

}
