package com.taobao.statistic.dispatch;

/**
 * UserTrack calls this only for event IDs 1002, 1003 and 1009, after recording them.
 */
public interface EventListener {
	/**
	 * 事件监听回调
	 * @param eventID 事件ID
	 */
	public void onEvent(int eventID);
}
