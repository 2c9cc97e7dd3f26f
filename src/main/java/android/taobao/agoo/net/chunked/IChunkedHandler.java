package android.taobao.agoo.net.chunked;

/**
 * 消息处理器
 */
public interface IChunkedHandler {

	/**
	 * 接收到string数据
	 * 
	 * @param msg
	 */
	void onMessage(String msg);

	/**
	 * 打开时
	 */
	void onOpen();

	/**
	 * 关闭时
	 */
	void onClose();

	/**
	 * 发生错误
	 * 
	 * @param throwable
	 */
	void onError(final int httpStatusCode, Throwable throwable);

	/**
	 * 接收到系统数据
	 * 
	 * @param hs
	 */
	void onSysData(char[] hs);

}
