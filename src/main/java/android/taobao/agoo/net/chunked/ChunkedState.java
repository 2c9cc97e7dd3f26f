package android.taobao.agoo.net.chunked;

/**
 * 管道的状态
 * 
 */
public enum ChunkedState {
	/**
	 * Lifecycle CONNECTING, OPEN, DISCONNECTING, DISCONNECTED. connect is accepted only in the
	 * last two.
	 */
	CONNECTING, // 连接
	OPEN, // 开启
	DISCONNECTING, // 正在关闭
	DISCONNECTED// 已经关闭

}
