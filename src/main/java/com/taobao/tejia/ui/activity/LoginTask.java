/*
 * Runs the login form's submission. onPreExecute shows a progress dialog, doInBackground sends
 * username, password and captcha to LoginManager, and onPostExecute either finishes the screen
 * with RESULT_OK or updates the captcha section. A captcha challenge stores checkCodeUrl and
 * checkCodeId on the activity, so the next submission and LoginCaptchaClickListener use them.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.taobao.android.image.LoginManager;
import com.taobao.android.tejia.StringUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击登录后的执行内容
 */
final class LoginTask extends AsyncTask<Object, Object, Object> {
	private LoginActivity loginActivity;

	LoginTask(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	private Map<String, String> requestLogin() {
		// Username, password and captcha are trimmed, so surrounding spaces are never sent.
		String username = loginActivity.usernameEdit.getText().toString().trim();
		String password = loginActivity.passwordEdit.getText().toString().trim();
		String checkCode = loginActivity.checkCodeEdit.getText().toString().trim();
		Map<String, String> result = null;
		try {
			// checkCodeId is null until a failed attempt returns a captcha, and the next attempt
			// sends it back with the typed code.
			result = LoginManager.getInstance().login(username, password, checkCode, loginActivity.checkCodeId);
		} catch (Throwable e) {
			CommonUtils.logErrorMessage("LoginActivity", e.getMessage());
			// On any Throwable, a map with RES set to FAIL and a fixed failure message takes the
			// place of the server response.
			result = new HashMap<String, String>();
			result.put("RES", "FAIL");
			result.put("MSG", "登录失败");
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestLogin();
	}

	@Override
	protected void onPostExecute(Object loginResult) {
		Map<String, String> result = (Map<String, String>) loginResult;
		// The dialog is dismissed first, on every outcome, including results that are neither
		// success nor failure.
		loginActivity.loadingDialog.dismiss();
		if (StringUtil.isEqual(result.get(LoginActivity.RESULT_KEY), LoginActivity.SUCCESS_VALUE)) {
			TBSEngine.trackLabel(loginActivity.usernameEdit.getText().toString().trim());
			// RESULT_OK reports the login to whichever activity started this screen for a result.
			loginActivity.setResult(Activity.RESULT_OK);
			CommonUtils.finishWithAnimation(loginActivity, 2);
		} else if (StringUtil.isEqual(result.get(LoginActivity.RESULT_KEY), LoginActivity.FAIL_VALUE)) {
			// The toast appears only when the failure carries a message.
			if (result.get(LoginActivity.MESSAGE_KEY) != null)
				ViewUtil.showToast(loginActivity, result.get(LoginActivity.MESSAGE_KEY));
			// A captcha URL in the failure switches the form to three rows: the password row takes
			// the middle background, the captcha row appears, and its image starts loading.
			if (result.containsKey(LoginActivity.CHECK_CODE_URL_KEY)) {
				loginActivity.checkCodeUrl = result.get(LoginActivity.CHECK_CODE_URL_KEY);
				loginActivity.checkCodeId = result.get(LoginActivity.CHECK_CODE_ID_KEY);
				loginActivity.passwordLayout.setBackgroundResource(R.drawable.login_item_bg_middle);
				loginActivity.checkCodeLayout.setVisibility(View.VISIBLE);
				new CaptchaImageLoadTask(loginActivity).execute(loginActivity.checkCodeUrl);
			} else {
				// Without a captcha, the stale id and the typed code are cleared, so the next
				// attempt sends none, and the password row becomes the bottom one again.
				loginActivity.checkCodeId = null;
				loginActivity.checkCodeEdit.setText("");
				loginActivity.passwordLayout.setBackgroundResource(R.drawable.login_item_bg_down);
				loginActivity.checkCodeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, so the dialog is visible while the
		// request is in flight.
		loginActivity.loadingDialog.setMessage(loginActivity.getString(R.string.notice_logingtip));
		loginActivity.loadingDialog.show();
	}
}
