/*
 * Payload of the bindUser response, holding one push user token behind a getter and setter so it
 * can act as an MTOP data object and be serialized.
 */
package mtop.push.device.bindUser;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

public class Data implements IMTOPDataObject, Serializable{
	private static final long serialVersionUID = 7438798574618187188L;
	private String push_user_token;

	public String getPush_user_token() {
		return push_user_token;
	}

	public void setPush_user_token(String push_user_token) {
		this.push_user_token = push_user_token;
	}

}
