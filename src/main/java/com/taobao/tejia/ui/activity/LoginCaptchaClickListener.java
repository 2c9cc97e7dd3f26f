/*
 * Reloads the login captcha image on tap from the activity's current checkCodeUrl.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

/**
 * 刷新验证码
 */
final class LoginCaptchaClickListener implements View.OnClickListener {
	private LoginActivity loginActivity;

	LoginCaptchaClickListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		// The URL is read at tap time, so it reflects whatever LoginTask last stored.
		new CaptchaImageLoadTask(loginActivity).execute(loginActivity.checkCodeUrl);
	}
}
