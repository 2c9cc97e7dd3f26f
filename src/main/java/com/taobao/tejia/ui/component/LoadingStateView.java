/*
 * Switches a screen between loading, failed and content states by toggling a fixed set of views
 * found by id in an Activity or a View. Any of these views may be missing, so every state method
 * null-checks before touching one. Loading shows the tips area with the loading text and the
 * progress bar. Failure shows the tips area with the image, the failure text and the retry button,
 * and makes the whole tips area call the given listener. Content hides the tips area. The view
 * from getFallbackView is hidden in the first two states and shown in the content state.
 */
package com.taobao.tejia.ui.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tejia.R;

/**
 * 加载状态视图
 */
public class LoadingStateView {

    private View     loadingBar;

    private TextView failText;

    private View     failImage;

    private View     retryButton;

    private View     tipsView;

    /**
     * A Context that is not an Activity leaves every view null, so all state methods then do
     * nothing.
     */
    public LoadingStateView(Context context) {
        bindViews(context);
    }

    public LoadingStateView(View view){
        bindViews(view);
    }
    
    private static View findView(Object host, int id) {
        View target = null;
        // Any other host type yields null rather than throwing.
        if (host instanceof Activity) {
            target = ((Activity) host).findViewById(id);
        }
        else if (host instanceof View) {
            target = ((View) host).findViewById(id);
        }
        return target;
    }

    private void bindViews(Object host) {
        tipsView = findView(host, com.taobao.tejia.R.id.loading_fail_tips);
        failImage = findView(host, com.taobao.tejia.R.id.loading_failed_image);
        failText = (TextView) findView(host, com.taobao.tejia.R.id.loading_failed_tips_text);
        retryButton = findView(host, com.taobao.tejia.R.id.loading_failed_button);
        loadingBar = findView(host, com.taobao.tejia.R.id.loading_bar);
    }

    /** 与提示视图交替显示的内容视图，默认没有 */
    public View getFallbackView() {
        // Returning null turns off the fallback handling in every state method; a subclass may
        // override this to supply its content view.
        return null;
    }


    /**
     * 正常显示页面之前调用
     */
    public final void showContent() {
        if (null != this.tipsView) {
            tipsView.setVisibility(View.GONE);
        }
        
        if (null != this.getFallbackView()) {
            getFallbackView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * show failure state
     * @param retryClickListener click listener
     */
    public final void showFailure(View.OnClickListener retryClickListener) {
        if (this.tipsView != null) {
            this.tipsView.setVisibility(View.VISIBLE);
        }

        if (this.failImage != null) {
            this.failImage.setVisibility(View.VISIBLE);
        }

        if (this.failText != null) {
            this.failText.setVisibility(View.VISIBLE);
        }

        if (this.failText != null) {
            this.failText.setText(R.string.arider_loading_failed_tips);
        }

        if (this.retryButton != null) {
            this.retryButton.setVisibility(View.VISIBLE);
        }

        if (null != this.tipsView) {
            // The listener goes on the whole tips container, not only on the retry button, so a
            // tap anywhere in it retries.
            this.tipsView.setOnClickListener(retryClickListener);
        }
        
        if (null != this.loadingBar) {
            this.loadingBar.setVisibility(View.GONE);
        }
        
        if (null != this.getFallbackView()) {
            getFallbackView().setVisibility(View.GONE);
        }
    }

    public final void showError(View.OnClickListener retryClickListener) {
        showFailure(retryClickListener);
    }

    /**
     * Hides the loading bar and, when showContent is set, shows the content.
     */
    public final void hideLoading(boolean showContent) {
        // Only the progress bar is hidden here; the tips area stays as it is unless showContent is
        // true.
        if (null != loadingBar) {
            loadingBar.setVisibility(View.GONE);
        }
        if (showContent) {
            showContent();
        }
    }

    /**
     * show loading state
     */
    public final void showLoading() {

        if (null != tipsView) {
            tipsView.setVisibility(View.VISIBLE);
        }

        if (failImage != null) {
            failImage.setVisibility(View.GONE);
        }

        if (failText != null) {
            failText.setVisibility(View.VISIBLE);
            failText.setText(R.string.arider_loading_tips);
        }

        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        
        if (null != this.getFallbackView()) {
            getFallbackView().setVisibility(View.GONE);
        }
    }
}
