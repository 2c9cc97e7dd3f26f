/*
 * Runs a background login check for the delivery address screen, then loads addresses. checkLogin
 * validates the current user's session; when the check returns 0 it attempts an auto login, and on
 * success tags statistics with the nickname. Errors are logged and swallowed.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;

import com.taobao.android.model.UserInfo;
import com.taobao.android.image.LoginManager;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

public final class LoginCheckTask2 extends AsyncTask {

	private DeliveryAddressActivity activity;
	
	public LoginCheckTask2(DeliveryAddressActivity activity) {
		this.activity = activity;
	}
	
	
	private static Boolean checkLogin() {
		UserInfo user = TejiaApplication.getCurrentUser();
		try {
			int result = LoginManager.getInstance().checkLogin(user.sid, user.userNick);
			if (result == 0) {

				boolean loginSuccess = LoginManager.getInstance().autoLogin();

				if(loginSuccess)
				{
					TBSEngine.trackLabel(user.userNick);
				}
				
			}
		}
		catch (Throwable e) {
			CommonUtils.logErrorWithThrowable("BaseActivity", "CheckLoginAsyc.doInBackground error",e);
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return checkLogin();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// Addresses load after the check whatever its outcome, since checkLogin returns null and
		// the result is ignored here.
		new AddressLoadTask(activity).execute(new Void[0]);
	}
	
}
