/*
 * On click, logs the click and opens the fixed wangwang URL in WebBrowserActivity under the
 * wangwang title, launched through the static MyTejiaFragment.activity. No user or session data is
 * added to the URL, and the constructor's fragment is ignored.
 */
package com.taobao.tejia.ui.mytejia;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.activity.WebBrowserActivity;

final class WangwangClickListener implements View.OnClickListener {

	WangwangClickListener(MyTejiaFragment fragment) {
	}

	@Override
	public final void onClick(View v) {
		StatLogger.logInfo("Clickmywangwang");
		Intent intent = new Intent(MyTejiaFragment.activity, WebBrowserActivity.class);
		intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(R.string.wangwang_title));
		intent.putExtra(AppConfig.webUrlKey, AppConfig.wangwangUrl);
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, intent, 1);
	}
}
