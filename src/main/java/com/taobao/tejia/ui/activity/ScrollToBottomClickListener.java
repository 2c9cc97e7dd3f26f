/*
 * Defers a scroll-to-bottom and focus for the tapped login field by 100 ms.
 */
package com.taobao.tejia.ui.activity;

import android.os.Handler;
import android.view.View;

/**
 * 点击后延迟滚动到底部并让被点击的控件获取焦点
 */
final class ScrollToBottomClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;
    private Handler     handler;

	ScrollToBottomClickListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
		// A no-argument Handler binds to the constructing thread's Looper, so the runnable later
		// runs on that thread.
		handler = new Handler();
	}

	@Override
	public void onClick(View v) {
		// Each tap posts a new runnable; rapid taps queue several.
		handler.postDelayed(new ScrollAndFocusRunnable(this, v), 100);
	}
}
