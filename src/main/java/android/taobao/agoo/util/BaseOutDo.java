package android.taobao.agoo.util;

import java.io.Serializable;

/**
 * Base of the MTOP responses: the "ret" codes ("SUCCESS::..." or an error) and the typed data.
 */
public abstract class BaseOutDo implements Serializable {
	private static final long serialVersionUID = 4409364936394311488L;

	private String[] ret;

	public abstract Object getData();

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}
}
