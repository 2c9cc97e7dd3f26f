package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import java.util.List;

/**
 * Receives the results of the business calls (register, bind, unbind, subscriptions, message
 * content), each with its return code.
 */
public interface MsgCenterObserver {
	int onSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subscibes);

	int onUpdateSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subscibes);

	int onRegister(String retCode);

	int onBind(String retCode);

	int onUnbind(String retCode);

	int onMessagesContent(String retCode, Message[] messages);
}
