/*
 * Row click handler that hands the tapped address back to the caller under
 * "DELIVERY_ADDRESS_SELECTED" with RESULT_OK, then closes the screen.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.model.DeliveryAddress;

final class DeliveryAddressItemClickListener implements View.OnClickListener
{
	private DeliveryAddressListAdapter adapter;
	private DeliveryAddress item;
	
	DeliveryAddressItemClickListener(DeliveryAddressListAdapter adapter, DeliveryAddress item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The result is set before finishing so that it is in place when the activity closes.
		adapter.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("DELIVERY_ADDRESS_SELECTED", item));
		CommonUtils.finishWithAnimation(adapter.activity, 1);
	}
}
