/*
 * Forwards messages pushed by the MsgCenter to one client package as an ordered broadcast that
 * carries the translated return code.
 */
package android.taobao.agoo.service;

import android.content.Intent;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.util.AgooLog;
import android.taobao.push.MessageObserver;
import android.text.TextUtils;

class AgooService$MessageObserverImpl implements MessageObserver {

	final AgooService agooService;

	private static final String TAG = "MessageObserverImpl";

	private String mPackagePath;

	public AgooService$MessageObserverImpl(final AgooService agooService,
			final String packagePath) {
		this.agooService = agooService;
		mPackagePath = packagePath;
	}

	@Override
	public int onMessages(String retCode, Message[] messages) {
		AgooLog.Logd(TAG, "onPushMessage");
		ClientInfo info = agooService.mInfoMap.get(mPackagePath);
		// dealWithAgooRetCode may unregister the client, but info was fetched first, so the
		// fallback below still reaches its MsgCenter.
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		// A non-SUCCESS result while in mode 0 drops the client to mode 1.
		if (info != null
				&& info.msgCenter != null
				&& info.msgCenter.getMode() == 0
				&& !TextUtils.equals(ret, "SUCCESS")) {
			info.msgCenter.setMode(1);
		}
		Intent msg = new Intent("android.taobao.agoo.intent.MESSAGE");
		msg.putExtra("messages", messages);
		msg.putExtra("ret_code", ret);
		msg.addCategory(mPackagePath);
		// Only receivers holding the package's agoo permission get the messages.
		agooService.sendOrderedBroadcast(msg, mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}
}
