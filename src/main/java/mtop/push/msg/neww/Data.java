/*
 * Holds the payload of a new-message response: a polling interval, an app key and a list of
 * Message objects, all exposed through plain getters and setters.
 */
package mtop.push.msg.neww;

import android.taobao.agoo.client.DO.IMTOPDataObject;
import android.taobao.agoo.client.DO.Message;

import java.io.Serializable;
import java.util.List;

public class Data implements IMTOPDataObject,Serializable{

	private static final long serialVersionUID = 7438798574618187188L;

	/**
	 * Stays -1 until setPolling_interval is called, so -1 marks an interval that was never set.
	 */
	private int polling_interval=-1;
	private String app_key;

	/**
	 * The setter stores the caller's list reference as given, not a copy.
	 */
	private List<Message> message_list;


	public List<Message> getMessage_list() {
		return message_list;
	}
	public void setMessage_list(List<Message> message_list) {
		this.message_list = message_list;
	}
	public int getPolling_interval() {
		return polling_interval;
	}
	public void setPolling_interval(int polling_interval) {
		this.polling_interval = polling_interval;
	}


	public String getApp_key() {
		return app_key;
	}


	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

}
