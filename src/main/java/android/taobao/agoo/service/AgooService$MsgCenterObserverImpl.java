/*
 * Turns MsgCenter results for one client package into ordered broadcasts sent back to that
 * package. Each callback passes the raw return code through AgooService.dealWithAgooRetCode, which
 * may rewrite it or unregister the client. It then sends an intent with the result under the
 * package category, restricted to the package's agoo permission. Registration results also decide
 * whether the client is kept, saved and started.
 */
package android.taobao.agoo.service;

import android.content.Intent;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.util.AgooLog;
import android.taobao.push.MsgCenterObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AgooService$MsgCenterObserverImpl implements MsgCenterObserver {

	final AgooService agooService;

	/**
	 * Key into AgooService.mInfoMap, and also the category and permission prefix for every reply.
	 */
	private String mPackagePath;

	private static final String TAG = "MsgCenterObserverImpl";

	public AgooService$MsgCenterObserverImpl(final AgooService agooService,
			final String path) {
		this.agooService = agooService;
		mPackagePath = path;
	}

	@Override
	public int onSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status,
			List<Subscibe> subscibes) {
		AgooLog.Logd(TAG, "fetchSubcribe");
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		Intent getSubscribe = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
		getSubscribe.putExtra("ret_code", ret);
		// The list and status extras are added only when present, so receivers must expect either
		// to be absent.
		if (subscibes != null) {
			getSubscribe.putParcelableArrayListExtra("subcribe_list",
					(ArrayList<Subscibe>) subscibes);
		}
		if (status != null) {
			getSubscribe.putExtra("subcribe_status", status.toString());
		}
		getSubscribe.addCategory(mPackagePath);
		agooService.sendOrderedBroadcast(getSubscribe,
				mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}

	@Override
	public int onUpdateSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status,
			List<Subscibe> subscibes) {
		AgooLog.Logd(TAG, "updateSubcribe");
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		Intent updateSubscribe = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
		updateSubscribe.putExtra("ret_code", ret);
		if (subscibes != null) {
			updateSubscribe.putParcelableArrayListExtra(
					"subcribe_list", (ArrayList<Subscibe>) subscibes);
		}
		if (status != null) {
			updateSubscribe.putExtra("subcribe_status",
					status.toString());
		}
		updateSubscribe.addCategory(mPackagePath);
		agooService.sendOrderedBroadcast(updateSubscribe,
				mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}

	@Override
	public int onRegister(String retCode) {
		AgooLog.Logd(TAG, "onRegister");
		ClientInfo info = agooService.mInfoMap.get(mPackagePath);
		// Only a SUCCESS code marks the client registered and saves it, and this happens before
		// translation so that saveInfos writes this client.
		if (TextUtils.equals(retCode, "SUCCESS")) {
			info.register = true;
			agooService.saveInfos(false);
		}
		// normal is false here, so the raw server code is kept rather than rewritten to
		// ERROR_REGISTERED_OUT_OF_DATE or ERROR_NOT_REGISTERED, and the app sees why registration
		// failed.
		String ret = agooService
				.dealWithAgooRetCode(retCode, mPackagePath, false);
		// Any other translated result removes the client, which also drops it from storage through
		// saveInfos.
		if (!TextUtils.equals(ret, "SUCCESS")) {
			agooService.unregister(info);
		}
		agooService.sendRegisterRet(mPackagePath, ret);
		// Receiving starts only after the reply is sent, and only for a client marked registered.
		if (info.register) {
			info.msgCenter.startReceiveMsg();
		}
		return 0;
	}

	@Override
	public int onBind(String retCode) {
		AgooLog.Logd(TAG, "onBind");
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		Intent bindUser = new Intent("android.taobao.agoo.intent.BIND_USER");
		bindUser.putExtra("ret_code", ret);
		bindUser.addCategory(mPackagePath);
		agooService.sendOrderedBroadcast(bindUser,
				mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}

	@Override
	public int onMessagesContent(String retCode, Message[] messages) {
		AgooLog.Logd(TAG, "onMessagesContent");
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		Intent messageIntent = new Intent(
				"android.taobao.agoo.intent.MESSAGE_CONTENT");
		messageIntent.putExtra("ret_code", ret);
		messageIntent.putExtra("messages", messages);
		messageIntent.addCategory(mPackagePath);
		agooService.sendOrderedBroadcast(messageIntent,
				mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}

	@Override
	public int onUnbind(String retCode) {
		AgooLog.Logd(TAG, "onUnbind");
		String ret = agooService.dealWithAgooRetCode(retCode, mPackagePath);
		Intent unbindUser = new Intent("android.taobao.agoo.intent.UNBIND_USER");
		unbindUser.putExtra("ret_code", ret);
		unbindUser.addCategory(mPackagePath);
		agooService.sendOrderedBroadcast(unbindUser,
				mPackagePath + AgooService.PERMISSION_POSTFIX);
		return 0;
	}

}
