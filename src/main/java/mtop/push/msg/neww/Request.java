/*
 * Carries the parameters for the call named by API_NAME and version, with NEED_ECODE set to false.
 * Its six fields are filled through setters and travel with the object when it is serialized.
 */
package mtop.push.msg.neww;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject,Serializable{

	public static final String API_NAME = "mtop.push.msg.new";
	public static final String version = "4.0";

	/*
　このAPIでは、e-code付加させないこと。
	 */
	public static final boolean NEED_ECODE = false;

	private static final long serialVersionUID = -690479513364688803L;

	/**
	 * Kept as a String although it names a start position, so it travels as text.
	 */
	private String start_index;
	private String push_token;
	private String type;
	//int 数を表す
	private int num;
	private String polling_mode;
	private String running_mode;



	public String getStart_index() {
		return start_index;
	}

	public void setStart_index(String start_index) {
		this.start_index = start_index;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPolling_mode() {
		return polling_mode;
	}

	public void setPolling_mode(String polling_mode) {
		this.polling_mode = polling_mode;
	}

	public String getRunning_mode() {
		return running_mode;
	}

	public void setRunning_mode(String running_mode) {
		this.running_mode = running_mode;
	}


}
