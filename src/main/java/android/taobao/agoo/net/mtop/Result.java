package android.taobao.agoo.net.mtop;

/**
 * One MTOP answer: its return code, and the "data" object as JSON text.
 */
public class Result {
	private final boolean success;
	private final String retCode;
	private final String retMsg;
	private final String data;

	Result(boolean success, String retCode, String retMsg, String data) {
		this.success = success;
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "retCode:" + retCode + " retMsg:" + retMsg + " data:" + data;
	}
}
