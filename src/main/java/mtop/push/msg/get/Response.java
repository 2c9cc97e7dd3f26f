/*
 * Response wrapper for msg.get that holds a Data object from its own package and returns it, typed
 * as Object, through getData.
 */
package mtop.push.msg.get;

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
