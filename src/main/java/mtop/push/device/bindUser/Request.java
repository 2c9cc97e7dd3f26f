/*
 * Parameters for the mtop.push.device.bindUser API at version 4.0 without Ecode. It holds an
 * s_token and a push_token as plain string fields, written and read only through the setters and
 * getters.
 */
package mtop.push.device.bindUser;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable {

    /** 接口名 */
    public static final String API_NAME = "mtop.push.device.bindUser";
    /** 版本号 */
    public static final String version = "4.0";
    /** 是否需要Ecode */
    public static final boolean NEED_ECODE = false;

    private static final long serialVersionUID = -690479513364688803L;
    private String s_token;
    private String push_token;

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
