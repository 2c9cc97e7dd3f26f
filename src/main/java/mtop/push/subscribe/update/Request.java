/*
 * Carries the parameters for the call named mtop.push.subscribe.update at version 4.0, with
 * NEED_ECODE false. It holds a push token, s_token, a status string and a list of Subscibe
 * entries.
 */
package mtop.push.subscribe.update;

import android.taobao.agoo.client.DO.IMTOPDataObject;
import android.taobao.agoo.client.DO.Subscibe;

import java.io.Serializable;
import java.util.List;

public class Request implements IMTOPDataObject, Serializable {

	public static final String API_NAME = "mtop.push.subscribe.update";
	public static final String version = "4.0";

	/*
　このAPIでは、e-code付加させないこと。
	 */
	public static final boolean NEED_ECODE = false;

	private static final long serialVersionUID = 2867860147181321430L;

	private String push_token;
	private String s_token;
	private String status;

	/**
	 * setMsg_types keeps the caller's list itself, so changes made to that list later show up
	 * here.
	 */
	private List<Subscibe> msg_types;

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public String getS_token() {
		return s_token;
	}

	public void setS_token(String s_token) {
		this.s_token = s_token;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Subscibe> getMsg_types() {
		return msg_types;
	}

	public void setMsg_types(List<Subscibe> msg_types) {
		this.msg_types = msg_types;
	}


}
