/*
 * Parameters for the mtop.push.msg.get API at version 4.0 without Ecode, holding a message_ids
 * string and the push token. The ids are kept as one String, and the class applies no format or
 * check to them.
 */
package mtop.push.msg.get;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable {

	/** 接口名 */
	public static final String API_NAME = "mtop.push.msg.get";
	/** 版本号 */
	public static final String version = "4.0";
	/** 是否需要Ecode */
	public static final boolean NEED_ECODE = false;

	private static final long serialVersionUID = -690479513364688803L;
	private String message_ids;
	private String push_token;
	
	public String getMessage_ids() {
		return message_ids;
	}

	public void setMessage_ids(String message_ids) {
		this.message_ids = message_ids;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
}
