package android.taobao.agoo.i;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * 设备ID获取接口
 */
public interface IDeviceIDManager {

	/***
	 * 获取设备ID，异步接口
     */
	public Future<String> getDeviceID(Context context,String appKey);

	/**
	 获取TTID
	 */
	public String getTtId(Context context,String appKey);

	/**
	 获取secret
	 */
	public String getAppSecret(Context context,String appKey);
	/**
	 * 设置TTID
	 */
	public void setAppTtId(Context context, String appKey,String ttid);

	/**
	 * 设置Secret
	 */
	public void setAppSecret(Context context,String appKey,String secret);

	/**
	 * 清空内容
     */
	public void clear(Context context,String appKey);
}
