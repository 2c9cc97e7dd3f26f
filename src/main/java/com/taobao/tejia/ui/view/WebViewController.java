/*
 * Binds a WebView to optional back, forward, reload and close buttons, each wired to a listener
 * that calls back into this controller. The constructor turns on JavaScript and built-in zoom,
 * raises render priority, and installs ProgressWebChromeClient and BaseWebViewClient. Progress
 * reaches the web client through getWebViewClient. The back button and onKey follow the same rule:
 * go back through history when backEnabled is set and history allows, otherwise call onExit.
 * onBack and onExit are empty hooks for subclasses.
 */
package com.taobao.tejia.ui.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * webview控制
 */
public class WebViewController {
    private static final String TAG = WebViewController.class.getSimpleName();

    WebView webView;
    /**
     * Read directly by BackClickListener and onKey; forwardEnabled is read by
     * ForwardClickListener.
     */
    boolean backEnabled = true;
    boolean forwardEnabled = true;

    private View backButton;
    private View forwardButton;
    private View reloadButton;
    private View closeButton;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;

    public WebViewController(Activity activity, WebView webView, View backButton, View forwardButton,
                             View reloadButton, View closeButton) {
        this.webView = webView;
        // Each button may be null; only non-null buttons get a listener.
        this.backButton = backButton;
        //后退按钮
        if (this.backButton != null) {
            this.backButton.setOnClickListener(backListener);
        }
        this.forwardButton = forwardButton;
        //前进按钮
        if (this.forwardButton != null) {
            this.forwardButton.setOnClickListener(forwardListener);
        }
        this.reloadButton = reloadButton;
        if (this.reloadButton != null) {
            this.reloadButton.setOnClickListener(reloadListener);
        }
        this.closeButton = closeButton;
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(closeListener);
        }
        // webView must be non-null, since its settings and clients are set right away.
        WebSettings setting = this.webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        chromeClient = new ProgressWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // ProgressWebChromeClient forwards progress to this client, or to whatever
        // setWebViewClient installs later.
        webViewClient = new BaseWebViewClient(this);
        webView.setWebViewClient(webViewClient);

    }

    public void onBack() {
    }

    public void onExit() {
    }

    /**
     * Static no-op hooks that ReloadClickListener and ForwardClickListener call before the WebView
     * acts.
     */
    public static void onReload() {
    }

    public static void onForward() {
    }

    /**
     * A client that is not a BaseWebViewClient no longer receives progress from
     * ProgressWebChromeClient.
     */
    public final void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        webView.setWebViewClient(webViewClient);
    }

    public final void loadUrl(String url) {
        // A failure is logged by its message and swallowed, so the caller is not told.
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            CommonUtils.logErrorMessage(TAG, e.getMessage());
        }
    }

    public final void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    /**
     * 清除缓存,并注销cookie
     */
    public final void destroy() {
        if (webView != null) {
            // Removes every child of the WebView's parent, not only the WebView. It also clears
            // cookies for the whole app through the CookieManager singleton.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeAllViews();
            // 清除所有cookie
            CookieManager.getInstance().removeAllCookie();
            WebSettings setting = webView.getSettings();
            setting.setBuiltInZoomControls(false);
            webView.setVisibility(View.GONE);
            webView.freeMemory();
            webView.destroy();
        }
    }

    /**
     * 获取当前webview的url
     */
    public final String getUrl() {
        return webView.getUrl();
    }

    /**
     * 刷新当前页面,从网络上重新加载页面
     */
    public final void reload() {
        webView.reload();
    }

    public final WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Only Back is consumed. It goes back through history when enabled, otherwise onExit.
     */
    public final boolean onKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            if (backEnabled && webView.canGoBack()) {
                onBack();
                webView.goBack();
            } else {
                onExit();
            }
        }
        break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    // ===========
    // listeners
    // ===========

    private View.OnClickListener backListener = new BackClickListener(this);

    /**
     * Field initializers run before the constructor body wherever they are declared, so all four
     * listeners exist when the constructor assigns them; each holds this controller.
     */
    private View.OnClickListener forwardListener = new ForwardClickListener(this);

    private View.OnClickListener reloadListener = new ReloadClickListener(this);

    private View.OnClickListener closeListener = new CloseClickListener(this);

}
