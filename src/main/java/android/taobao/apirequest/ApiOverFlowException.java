package android.taobao.apirequest;

/** The answer is larger than the property's m_downMaxSize. */
class ApiOverFlowException extends Exception {
	private static final long serialVersionUID = 1L;

	ApiOverFlowException(ApiConnector conn, String msg) {
		super(msg);
	}
}
