/*
 * Opens the fixed cart URL in WebBrowserActivity under the cart title when clicked, after logging
 * the click. The constructor's fragment is not kept; the launch goes through the static
 * MyTejiaFragment.activity, so that field must be set first.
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

final class CartClickListener implements View.OnClickListener {

	CartClickListener(MyTejiaFragment fragment) {		
	}
	
	
	@Override
	public final void onClick(View view) {
		StatLogger.logInfo("Clickcart");
		String url = AppConfig.myBagUrl; 
		Intent intent = new Intent(MyTejiaFragment.activity, WebBrowserActivity.class);
		intent.putExtra(AppConfig.webUrlKey, url);
		intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(R.string.query_cart_title));
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, intent, 1);
	}
}
