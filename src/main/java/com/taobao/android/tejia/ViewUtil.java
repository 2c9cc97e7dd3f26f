/*
 * Helpers shared by the activities: building a loading dialog, looking up and setting up the
 * header bar's title and left and right buttons, and showing or cancelling toasts with a custom
 * layout. Toasts are kept in a static map with one Toast per context class name. showToast reuses
 * or creates that entry, and cancelToast cancels it; the base activities call cancelToast in
 * onPause. A toast is shown only when the given context is the one TApplication currently holds,
 * which the base activities set in onCreate, onResume and onActivityResult.
 */
package com.taobao.android.tejia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.TApplication;
import com.taobao.android.ui.view.SafeProgressDialog;
import com.taobao.tejia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewUtil
 */
public final class ViewUtil {

    /**
     * Keyed by class name, so two live instances of the same activity class share one Toast;
     * entries are only added or replaced here, never removed.
     */
    private static final Map<String, Toast> toastCache = new HashMap<String, Toast>();

    static {
        new ExitDialogListener();
    }

    /**
     * 创建加载对话框
     */
    public static ProgressDialog createProgressDialog(Context ctx, int resId) {
        // The dialog is returned unshown; callers show and dismiss it.
        ProgressDialog dialog = new SafeProgressDialog(ctx);
        dialog.setMessage(ctx.getString(resId));
        return dialog;
    }

    /**
     * 获取顶部栏的右按钮
     */
    public static Button getHeaderRightButton(Activity activity) {
        // Returns null if the activity's layout has no header_right_btn.
        return (Button) activity.findViewById(R.id.header_right_btn);
    }

    /**
     * 获取顶部栏的左按钮
     */
    public static Button getHeaderLeftButton(Activity activity) {
        return (Button) activity.findViewById(R.id.header_left_btn);
    }

    /**
     * 设置顶部栏的右按钮背景
     *
     * @param header_title_resid 未使用
     * @param btn_right_res_id   背景资源，为0时不设置
     */
    public static void setHeaderRightBackground(Activity activity, int header_title_resid, int btn_right_res_id) {
        if (btn_right_res_id != 0) {
            View btnRight = activity.findViewById(R.id.header_right_btn);
            btnRight.setBackgroundResource(btn_right_res_id);
        }
    }

    /**
     * 初始化顶部栏
     *
     * @param header_title_resid 顶部栏标题
     * @param leftClickListener  为null时隐藏左按钮
     * @param rightClickListener 为null时隐藏右按钮
     */
    public static void setHeader(Activity activity, int header_title_resid, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        // The layout must contain header_title, or this throws a NullPointerException.
        TextView headerTitle = (TextView) activity.findViewById(R.id.header_title);
        headerTitle.setText(header_title_resid);
        if (leftClickListener == null) {
            // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
            activity.findViewById(R.id.header_left_btn).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.header_left_btn).setOnClickListener(leftClickListener);
        }
        if (rightClickListener == null) {
            activity.findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.header_right_btn).setOnClickListener(rightClickListener);
        }
    }

    public static void cancelToast(Context ctx) {
        // Nothing happens if no toast has been shown yet for this class.
        Toast toast = toastCache.get(ctx.getClass().getName());
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 提示信息
     */
    public static void showToast(Context ctx, String displayText) {
        showToast(ctx, displayText, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
    }

    /**
     * 提示信息，仅在ctx为当前Activity时显示
     *
     * @param duration 显示时长
     * @param gravity  显示位置
     * @param xOffset  未使用
     * @param yOffset  垂直偏移
     */
    public static void showToast(Context ctx, String displayText, int duration, int gravity, int xOffset, int yOffset) {
        // A null ctx is ignored silently.
        if (ctx != null) {
            Context curActivity = TApplication.getContext();
            // This is an identity check: a context that is not the current one, for example a
            // background activity, only logs a warning.
            if (curActivity != ctx) {
                Log.w("ViewUtil", "showToast is fail by context=" + ctx
                        + ",curActivity=" + curActivity);
                return;
            }

            // The reuse path inflates a fresh view on every call, so the previous text is never
            // kept; the x offset passed to setGravity is always 0.
            Toast toast = toastCache.get(ctx.getClass().getName());
            if (toast != null) {
                View layout = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.util_toast_normal_msg, null);
                TextView txt = (TextView) layout.findViewById(R.id.toast_msg_txt);
                txt.setText(displayText);
                toast.setDuration(duration);
                toast.setView(layout);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            } else {

                View layout = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.util_toast_normal_msg, null);
                TextView txt = (TextView) layout.findViewById(R.id.toast_msg_txt);
                txt.setText(displayText);
                // The empty text is never seen, because setView replaces the default view on the
                // next line.
                toast = Toast.makeText(ctx.getApplicationContext(), "", duration);
                toast.setView(layout);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
                // The Toast is cached only after its first show; it and its view come from the
                // application context rather than the activity.
                toastCache.put(ctx.getClass().getName(), toast);
            }
        }
    }

    /**
     * 提示信息
     *
     * @param resString 提示资源
     */
    public static void showToast(Context ctx, int resString) {
        // ctx must not be null here, because its resources are read before the main overload's
        // null check.
        showToast(ctx, ctx.getResources().getString(resString));
    }

}
