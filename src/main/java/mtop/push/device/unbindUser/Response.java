/*
 * Response wrapper for unbindUser that stores an unbindUser Data payload and returns it, typed as
 * Object, from the getData override.
 */
package mtop.push.device.unbindUser;

import android.taobao.agoo.util.BaseOutDo;

import java.io.Serializable;

public class Response extends BaseOutDo implements Serializable{
	private static final long serialVersionUID = -1835347910207842871L;
	private Data data;

	@Override
	public Object getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
