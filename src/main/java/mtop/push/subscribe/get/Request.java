/*
 * Carries the parameters for the call named mtop.push.subscribe.get at version 4.0, with
 * NEED_ECODE false. It holds three String fields, push_token, s_token and subscribe_list_type,
 * each null until its setter runs.
 */
package mtop.push.subscribe.get;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject,Serializable{

	public static final String API_NAME = "mtop.push.subscribe.get";
	public static final String version = "4.0";

	public static final boolean NEED_ECODE = false;

	private static final long serialVersionUID = -3427864224185730108L;

	private String push_token;
	private String s_token;
	private String subscribe_list_type;


	public String getSubscribe_list_type() {
		return subscribe_list_type;
	}

	public void setSubscribe_list_type(String subscribe_list_type) {
		this.subscribe_list_type = subscribe_list_type;
	}

	public String getS_token() {
		return s_token;
	}

	public void setS_token(String s_token) {
		this.s_token = s_token;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}



}
