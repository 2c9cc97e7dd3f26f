/*
 * Loading state view for the delivery address screen. Its fallback view is the activity's address
 * list, read when getFallbackView is called rather than at construction.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;

import com.taobao.tejia.ui.component.LoadingStateView;

final class DeliveryAddressTitleView extends LoadingStateView
{
	private DeliveryAddressActivity activity;
	
	DeliveryAddressTitleView(DeliveryAddressActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final View getFallbackView() {
		return activity.addressList;
	}
}
