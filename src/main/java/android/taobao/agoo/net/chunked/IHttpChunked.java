/*
 * Connection contract plus the codes reported to handlers, some raised locally for timeouts,
 * stream ends and read failures.
 */
package android.taobao.agoo.net.chunked;

/**
 * http基本信息接口
 */
public interface IHttpChunked {

	final int HTTP_BAD_GATEWAY = 503;
	final int HTTP_GATEWAY_TIMEOUT = 504;
	final int HTTP_CONNECT_TIMEOUT = 408;
	final int HTTP_NOT_FOUND = 404;

	void connect(final String url, IChunkedHandler eventHandler);

	void disconnect();

	ChunkedState readyState();

	void close();
}
