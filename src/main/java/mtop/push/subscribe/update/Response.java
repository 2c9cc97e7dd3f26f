/*
 * Wraps this package's Data for the subscribe-update response. getData overrides BaseOutDo and
 * returns the field typed as Object.
 */
package mtop.push.subscribe.update;

import android.taobao.agoo.util.BaseOutDo;

import java.io.Serializable;

public class Response extends BaseOutDo implements Serializable {

	private static final long serialVersionUID = -4583648491637720843L;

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
