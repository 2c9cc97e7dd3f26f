/*
 * Checks the current user's session in the background and, when LoginManager reports it invalid,
 * tries an automatic login. A successful auto-login tags analytics with the nickname.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;

import com.taobao.android.image.LoginManager;
import com.taobao.android.model.UserInfo;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

import java.util.Map;

/**
 * 检查登录状态，必要时自动登录
 */
public final class LoginCheckTask extends AsyncTask<Object, Object, Object> {

	private static Map<String, String> checkLogin() {
		UserInfo user = TejiaApplication.getCurrentUser();
		try {
			LoginManager.getInstance();
			// A result of 0 from checkLogin triggers an auto-login attempt; any other value leaves
			// the session as it is.
			if (LoginManager.checkLogin(user.sid, user.userNick) == 0) {
				LoginManager.getInstance();
				if (LoginManager.autoLogin()) {
					TBSEngine.trackLabel(user.userNick);
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including one from a missing current user, is only logged, so the
			// task ends quietly either way.
			CommonUtils.logErrorWithThrowable(TejiaActivity.logTag,
					"CheckLoginAsyc.doInBackground error", e);
		}
		// The task always yields null.
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkLogin();
	}
}
