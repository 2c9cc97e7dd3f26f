/*
 * Shows a confirm dialog with confirm and cancel buttons that cannot be dismissed by cancelling,
 * and wires in the caller's listeners. It shows the dialog only when the given context is the one
 * TApplication currently reports. If the user has moved to another page, the request is logged and
 * dropped, so no dialog opens on a stale activity.
 */
package com.taobao.android.tejia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.taobao.android.TApplication;

/**
 * 关于Dialog的工具类
 * 
 */
public final class DialogUtil {
	/**
	 * One shared instance is enough because the listener holds no state.
	 */
	private static final DismissClickListener CANCEL_DIALOG_CLICK_LISTENER = new DismissClickListener();

	/**
	 * 显示确认对话框
	 */
	public static void showConfirmDialog(String message, Context context,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {

		// 避免页面突变影响：确保只在TApplication.getContext()页面弹出对话框
		if (context != TApplication.getContext()) {
			Log.w("DialogUtil", "cur page changed by oldActivity=" + context
					+ ",curActivity=" + TApplication.getContext());
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", positiveClickListener);
		builder.setCancelable(false);
		builder.setNegativeButton("取消", negativeClickListener).show();
	}

}
