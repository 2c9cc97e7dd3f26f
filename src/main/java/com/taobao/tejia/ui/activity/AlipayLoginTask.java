/*
 * Logs in on a background thread with the authorisation extras that an Alipay result Intent
 * carries. doInBackground takes that Intent as its first parameter and hands it to
 * parseAlipayResult, which calls LoginManager's single sign-on.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.android.image.LoginManager;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.module.util.CommonUtils;

import java.util.Map;

/**
 * 使用支付宝授权信息登录
 */
final class AlipayLoginTask extends AsyncTask<Object, Object, Object> {
	AlipayLoginTask(TejiaWelcome tejiaWelcome) {
	}

	/**
	 * Returns the login map, or null when the user id or auth code is empty or any Throwable is
	 * caught; only data[0] is read.
	 */
	private static Map<String, String> parseAlipayResult(Intent... data) {
		Map<String, String> result = null;
		try {
			String userId = data[0].getStringExtra("alipay_user_id");
			String code = data[0].getStringExtra("auth_code");
			String appKey = data[0].getStringExtra("app_id");
			CommonUtils.logSilently("BaseActivity",
					"AlipayLoginAsyncTask doInBackground,alipay_user_id="
							+ userId + ",app_id="
							+ appKey);
			// The app id may still be empty here; only the user id and code gate the SSO call.
			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(code)) {
				result = LoginManager.getInstance()
						.loginByAlipaySso(userId, code, appKey, true);
			}
		} catch (Throwable e) {
			CommonUtils.logErrorMessage("BaseActivity", e.getMessage());
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return parseAlipayResult((Intent) params[0]);
	}
}
