/*
 * Base for the app's activities, tying each lifecycle step to shared services. onCreate registers
 * the activity in ActivityStack, makes it TApplication's current context, takes an ImageManager
 * keyed by this instance and builds its loading dialog. onResume and onActivityResult make it the
 * current context again. onPause frees bitmaps that are not shown and cancels this class's toast,
 * and onDestroy dismisses the dialog, unregisters the activity and frees all its bitmaps. Most
 * steps log the page's simple class name to StatLogger, and Back flushes the log.
 */
package com.taobao.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taobao.android.ActivityStack;
import com.taobao.android.TApplication;
import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.ActivityTrackUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

/**
 * BaseActivity 所有Activity的基类
 */
public class BaseActivity extends Activity {

    /**
     * Static, so the statistics setup runs once per process, for the first BaseActivity to be
     * created.
     */
    private static boolean initialized = false;
    /**
     * 弹出加载层
     */
    public ProgressDialog loadingDialog;
    /**
     * 图片管理器
     */
    public ImageManager imageManager;

    public BaseActivity() {
        new RefreshListener(this);
    }

    /**
     * 手动刷新时调用，默认不做任何事
     */
    protected void refresh() {
    }

    /**
     * Only the first activity created gets trackPage; later activities skip both calls.
     */
    private synchronized void initOnce() {
        if (!initialized) {
            ActivityTrackUtil.initStatistics();
            ActivityTrackUtil.trackPage(this);
            initialized = true;
        }
    }

    /**
     * Results arrive before onResume, so the context is restored here so that toasts shown while
     * handling the result pass ViewUtil's current-context check.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 保存当前Activity到TApplication
        TApplication.setContext(this);

        String info = "onActivityResult exec by activity=" + this;
    }

    protected void onCreate(Bundle savedInstanceState) {

        // Runs before logPair so that statistics are set up before the first page entry is logged.
        initOnce();

        // 记录进入页面，尽可能早的记
        StatLogger.logPair(getClass().getSimpleName(), ActivityTrackUtil.getActivityLabel(getClass()));

        // 页面堆栈跟踪
        ActivityStack.getInstance();
        ActivityStack.addActivity(this);
        // Needed before any ViewUtil.showToast call from this activity, which only shows toasts
        // for the current context.
        TApplication.setContext(this);

        // 初始化图片管理器
        imageManager = ImageManager.getInstance(this.toString());

        // super.onCreate runs after registration; the loading dialog is built after it, once the
        // activity is set up as a context.
        super.onCreate(savedInstanceState);

        // 创建对话框
        loadingDialog = ViewUtil.createProgressDialog(this, R.string.do_loading);

        String info = "onCreate exec by activity=" + this;
    }

    protected void onDestroy() { // 本方法在UI线程执行
        super.onDestroy();

        // 关闭加载对话框
        loadingDialog.dismiss();

        // 记录退出页面
        StatLogger.logVerbose(getClass().getSimpleName());

        // 页面堆栈跟踪
        ActivityStack.getInstance();
        // Must match the addActivity in onCreate; otherwise finishAll would still reach a
        // destroyed activity.
        ActivityStack.removeActivity(this);

        // 释放所有绘制过的Bitmap
        imageManager.recycleAllBitmap();

        String info = "onDestroy exec by activity=" + this;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The log is flushed before the default handling, which for Back normally finishes the
            // activity.
            StatLogger.flush();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unshown bitmaps are freed and the toast cancelled, so a toast does not outlive the page.
     */
    protected void onPause() {
        super.onPause();

        // 记录退出页面
        StatLogger.logError(getClass().getSimpleName());

        // 释放所有未显示的Bitmap
        imageManager.recycleNotUsedBitmap("onPause-Activity");

        // 取消当前页面的Toast
        ViewUtil.cancelToast(this);

        String info = "onPause exec by activity=" + this;
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {

        StatLogger.logWarn(getClass().getSimpleName());
        TApplication.setContext(this);

        // Bitmaps freed in onPause are reloaded before super.onResume.
        imageManager.reloadBitmapOnResume();
        super.onResume();

        String info = "onResume exec by activity=" + this;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
