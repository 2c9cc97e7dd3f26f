/*
 * Opens the in-app browser on the add-address page with the add-address title, using the animated
 * start helper.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;

final class DeliveryAddressAddListener implements View.OnClickListener
{
	private DeliveryAddressActivity activity;
	
	DeliveryAddressAddListener(DeliveryAddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, WebBrowserActivity.class);
		intent.putExtra(AppConfig.webUrlKey, AppConfig.addressAddUrl);
		// The title is resolved to text through the application context here, so the extra carries
		// a String.
		intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(R.string.delivery_address_header_title_add));
		intent.putExtra(WebBrowserActivity.EXTRA_KEY_CAN_GO_BACK, false);
		CommonUtils.startActivityWithAnim(activity, intent, 1);
	}
}
