package mtop.push.subscribe.get;

import android.taobao.agoo.client.DO.IMTOPDataObject;
import android.taobao.agoo.client.DO.Subscibe;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the mtop.push.subscribe.get response: the subscription status and its message types.
 */
public class Data implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private List<Subscibe> msg_types;

	public String getStatus() {
		return status;
	}

	public List<Subscibe> getMsg_types() {
		return msg_types;
	}
}
