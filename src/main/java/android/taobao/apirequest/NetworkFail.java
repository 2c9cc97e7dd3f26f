package android.taobao.apirequest;

/** Every attempt of a connection timed out. */
class NetworkFail extends Exception {
	private static final long serialVersionUID = 1L;

	NetworkFail(ApiConnector conn, String msg) {
		super(msg);
	}
}
