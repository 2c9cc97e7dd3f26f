package android.taobao.agoo.i;

/**
 * 可以替换日志打印功能
 */
public interface ILog {
	/**
	 * debug级别日志
	 */
	public void Logd(String tag, String msg);

	/**
	 * error级别日志
	 */
	public void Loge(String tag, String msg);

	/**
	 * info级别日志
	 */
	public void Logi(String tag, String msg);

	/**
	 * verbose级别日志
	 */
	public void Logv(String tag, String msg);

	/**
	 * warn级别日志
	 */
	public void Logw(String tag, String msg);

}
