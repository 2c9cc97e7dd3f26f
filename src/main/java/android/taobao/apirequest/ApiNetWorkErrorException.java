package android.taobao.apirequest;

/** A connection attempt failed with a network error. */
class ApiNetWorkErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	final int mTimeout;

	ApiNetWorkErrorException(ApiConnector conn, String msg, int timeout) {
		super(msg);
		this.mTimeout = timeout;
	}
}
