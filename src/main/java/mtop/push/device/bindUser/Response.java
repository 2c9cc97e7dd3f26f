/*
 * Response wrapper for bindUser that stores a bindUser Data payload and returns it, typed as
 * Object, from the getData override.
 */
package mtop.push.device.bindUser;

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
