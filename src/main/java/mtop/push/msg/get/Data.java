package mtop.push.msg.get;

import android.taobao.agoo.client.DO.IMTOPDataObject;
import android.taobao.agoo.client.DO.Message;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the mtop.push.msg.get response: the messages with their content.
 */
public class Data implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = 4790566317302286433L;

	private List<Message> message_list;

	public List<Message> getMessage_list() {
		return message_list;
	}
}
