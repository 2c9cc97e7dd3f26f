/*
 * Wraps this package's Data for the subscribe-get response. getData returns it as Object, so
 * reading its fields needs a cast.
 */
package mtop.push.subscribe.get;

import android.taobao.agoo.util.BaseOutDo;

import java.io.Serializable;

public class Response extends BaseOutDo implements Serializable{

	private static final long serialVersionUID = -1095132825818530180L;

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
