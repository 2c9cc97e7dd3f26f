/*
 * Wraps the Data of a new-message response. getData overrides BaseOutDo and returns it typed as
 * Object.
 */
package mtop.push.msg.neww;

import android.taobao.agoo.util.BaseOutDo;

import java.io.Serializable;

public class Response extends BaseOutDo implements Serializable {

	private static final long serialVersionUID = -1835347910207842871L;

	public Response(){

	}

	private Data data;

	@Override
	public Object getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}


}
