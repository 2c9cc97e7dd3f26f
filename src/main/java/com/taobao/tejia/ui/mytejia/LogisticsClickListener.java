/*
 * Opens the logistics page in WebBrowserActivity on click, after logging the click. With a
 * signed-in user the URL carries the session id, the user tag and the tab-five order-list
 * fragment; with no user it is the bare base URL.
 */
package com.taobao.tejia.ui.mytejia;

import android.content.Intent;
import android.view.View;

import com.taobao.android.model.UserInfo;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.activity.WebBrowserActivity;

final class LogisticsClickListener implements View.OnClickListener {

	private MyTejiaFragment fragment;

	LogisticsClickListener(MyTejiaFragment fragment) {

		this.fragment = fragment;

	}	

	@Override
	public final void onClick(View v) {
		StatLogger.logInfo("Clicklogistics");		
		String url;
		UserInfo user = TejiaApplication.getCurrentUser();
		if (user != null) {
			String sid = user.sid;
			// No separator is inserted between myCenterUrl and "sid=", so the ending of the base
			// string decides the query form.
			url = AppConfig.myCenterUrl + "sid=" + sid + "&ttid=" + AppConfig.getUserTag() + AppConfig.orderListTab5Fragment;
		} else
			url = AppConfig.myCenterUrl;		
		Intent intent = new Intent(MyTejiaFragment.activity, WebBrowserActivity.class);
		intent.putExtra(AppConfig.webUrlKey, url);
		intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(
				R.string.query_logistics_title));
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, intent, 1);
		
	}
}
