package android.taobao.push;

import android.taobao.agoo.client.DO.Message;

/**
 * Receives the message lists that push or pull mode brings in, with their return code.
 */
public interface MessageObserver {
	int onMessages(String retCode, Message[] messages);
}
