/*
 * Opens the purchased-orders page in WebBrowserActivity on click, after logging the click. The URL
 * depends on the current user: with a user signed in, session and tag parameters are added, and
 * with no user the bare base URL is used.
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

final class BuyClickListener implements View.OnClickListener {
	private MyTejiaFragment fragment;

	BuyClickListener(MyTejiaFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	public final void onClick(View v) {		
		StatLogger.logInfo("Clickbought");		
		String url;
		UserInfo user = TejiaApplication.getCurrentUser();
		if (user != null) {
			String sid = user.sid;
			// The pieces are joined as is, with no separator inserted, so a sid of abc gives the
			// base + "sid=abc&ttid=" + tag + the tab-four fragment string.
			url = AppConfig.myCenterH5Url + "sid=" + sid + "&ttid=" + AppConfig.getUserTag() + AppConfig.orderListTab4Fragment;		
		} else 			
			url = AppConfig.myCenterH5Url;		
		Intent intent = new Intent(MyTejiaFragment.activity, WebBrowserActivity.class);
		intent.putExtra(AppConfig.webUrlKey, url);
		intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(R.string.buy_title));
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, intent, 1);	
	}

}
