package mtop.push.device.register;

import android.taobao.agoo.client.DO.IMTOPDataObject;

import java.io.Serializable;

/**
 * Payload of the register response: the device's push key.
 */
public class Data implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = -3090290934573155706L;

	private String push_key;

	public String getPush_key() {
		return push_key;
	}
}
