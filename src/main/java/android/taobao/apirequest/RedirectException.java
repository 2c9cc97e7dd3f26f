/*
 * A checked exception that carries only its message text.
 */
package android.taobao.apirequest;

/** Too many redirects. */
class RedirectException extends Exception {
	private static final long serialVersionUID = 1L;

	RedirectException(ApiConnector conn, String msg) {
		super(msg);
	}
}
