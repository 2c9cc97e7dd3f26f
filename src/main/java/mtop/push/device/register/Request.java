package mtop.push.device.register;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

/**
 * Request for mtop.push.device.register, version 4.0, sent without an ecode; it carries the app
 * version.
 */
public class Request implements IMTOPDataObject, Serializable {
	public static final String API_NAME = "mtop.push.device.register";
	public static final String version = "4.0";
	public static final boolean NEED_ECODE = false;
	private static final long serialVersionUID = 5263917489245118023L;

	private String app_version;

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
}
