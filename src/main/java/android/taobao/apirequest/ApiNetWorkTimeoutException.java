package android.taobao.apirequest;

/** A connection attempt timed out (retried by the connector). */
class ApiNetWorkTimeoutException extends Exception {
	private static final long serialVersionUID = 1L;
	final int mTimeout;

	ApiNetWorkTimeoutException(ApiConnector conn, String msg, int timeout, boolean https) {
		super(msg);
		this.mTimeout = timeout;
	}
}
