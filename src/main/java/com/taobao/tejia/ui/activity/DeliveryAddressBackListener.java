/*
 * Back button handler that closes the delivery address screen through the animated finish helper,
 * without setting a result.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class DeliveryAddressBackListener implements View.OnClickListener
{
	private DeliveryAddressActivity activity;
	
	DeliveryAddressBackListener(DeliveryAddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CommonUtils.finishWithAnimation(activity, 1);
	}
}
