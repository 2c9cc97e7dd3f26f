package com.taobao.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.tejia.R;

/**
 * <code>MessageHandler</code> 联网错误事件通知处理器，根据消息what进行Toast提示或弹出网络设置对话框。<br>
 * 消息obj的定义：传入String类型的来源Activity<br>
 */
public final class MessageHandler extends Handler {

	/**
	 * 根据错误码和错误来源显示提示信息Toast
	 * 
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {

		// msg.obj must be null or a String holding the source activity's class name; any other
		// type throws ClassCastException.
		String fromActivity = (String)msg.obj;

		// -1 is a business failure and -94 means no network, shown as a dialog. -95 to -99 show
		// toasts, with -96 and -97 sharing one message. Any other code is ignored.
		switch (msg.what) {
		case -1:
			showToast(fromActivity, R.string.http_business_fail);
			break;
		case -94:
			// The dialog needs the context set through setContext to be an activity. The welcome
			// activity is recognised by its toString() and gets no dialog.
			final Context curActivity = TApplication.getContext();
			
			if(curActivity.toString().contains("WelcomeActivity")){
				return; // 欢迎页面不弹框处理
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
			builder.setMessage(R.string.http_error_unnetwork);
			builder.setPositiveButton(R.string.btn_text_set, retryListener);				
			builder.setNegativeButton(R.string.cancel, null);
			if (curActivity == TApplication.getContext()) {
				builder.show();
			}
			
			break;

		case -95:
			showToast(fromActivity, R.string.http_error_server);
			break;
		case -96:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case -97:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case -98:
			showToast(fromActivity, R.string.http_error_decode);
			break;
		case -99:
			showToast(fromActivity, R.string.http_error_other);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示Toast提示
	 * @param fromActivity 事件发生的源Activity
	 * @param resId        Resource编号
	 */
	private static void showToast(String fromActivity, int resId) {
		Context curActivity = TApplication.getContext();
			
		// A toast shows only when the current context's class name equals fromActivity. Messages
		// from an activity that is no longer current are logged and dropped.
		if (curActivity.getClass().getName().equals(fromActivity)) { // 根据发生Message发生的源activity与当前可见的activity来判断是否弹出Toast提示信息			
			ViewUtil.showToast(curActivity, resId);
		} else {
			Log.w("THandler", "showToastMsg exec fail by curActivity=" + curActivity + ",fromActivity=" + fromActivity);
		}
	}
	
	/**
	 * 无网络对话框确定按钮的点击监听器
	 */
	private DialogInterface.OnClickListener retryListener = new RetryClickListener(this);

}
