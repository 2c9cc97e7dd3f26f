/*
 * Each click starts a new AddressLoadTask, because an AsyncTask instance can be executed only
 * once.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class AddressRetryListener implements View.OnClickListener {

	private DeliveryAddressActivity activity;
	
	AddressRetryListener(DeliveryAddressActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		new AddressLoadTask(activity).execute();
	}

}
