/*
 * Scrolls the login form to its bottom and then focuses the view it was built with.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

/**
 * 执行显示验证码界面时的滚动距离及控件焦点
 */
final class ScrollAndFocusRunnable implements Runnable {
	private View view;
	private ScrollToBottomClickListener owner;

	ScrollAndFocusRunnable(ScrollToBottomClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		// The scroll runs first, so the focused view is brought into a scroll view that has
		// already moved.
		owner.loginActivity.scrollView.fullScroll(View.FOCUS_DOWN);
		view.requestFocus();
	}
}
