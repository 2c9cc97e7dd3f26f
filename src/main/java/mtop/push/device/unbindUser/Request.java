/*
 * Parameters for the mtop.push.device.unbindUser API at version 4.0 without Ecode. Unlike the
 * bindUser request, it carries the push user token alongside the push token. Both are plain string
 * fields reached only through accessors.
 */
package mtop.push.device.unbindUser;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable {

    /** 接口名 */
    public static final String API_NAME = "mtop.push.device.unbindUser";
    /** 版本号 */
    public static final String version = "4.0";
    /** 是否需要Ecode */
    public static final boolean NEED_ECODE = false;

    private static final long serialVersionUID = -690479513364688803L;
    private String push_user_token;
    private String push_token;
    
	public String getPush_user_token() {
		return push_user_token;
	}


	public void setPush_user_token(String push_user_token) {
		this.push_user_token = push_user_token;
	}


	public String getPush_token() {
		return push_token;
	}


	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
}
