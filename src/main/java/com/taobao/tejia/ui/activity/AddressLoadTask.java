/*
 * Loads the current user's delivery addresses on a worker thread and fills the activity's adapter
 * with them. It switches the activity's addressHelper between its loading, content and failure
 * states. A missing user stops the load before it starts and opens the login screen. Each failure
 * state offers an AddressRetryListener, which starts a fresh task.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;

import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.data.AddressManager;
import com.taobao.tejia.model.DeliveryAddress;

import java.util.List;

final class AddressLoadTask extends AsyncTask<Void, Void, List<DeliveryAddress>> {
	
	private DeliveryAddressActivity activity;
	
	AddressLoadTask(DeliveryAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final List<DeliveryAddress> doInBackground(Void... params) {
        return AddressManager.getInstance().getAddressList(
            TejiaApplication.getCurrentUser().ecode, TejiaApplication.getCurrentUser().sid);
    }

    @Override
    protected final void onPostExecute(List<DeliveryAddress> addresses) {
        // A null list shows the failure view with retry, while an empty list still clears the
        // adapter and shows the content view.
        if (addresses != null) {
            this.activity.adapter.clear();
            for (final DeliveryAddress address : addresses) {
                this.activity.adapter.add(address);
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.addressHelper.showContent();
        } else {
            this.activity.addressHelper.showFailure(new AddressRetryListener(this.activity));
        }
    }
    
    @Override
    protected final void onPreExecute() {
        this.activity.addressHelper.showLoading();
       
        boolean valid = TejiaApplication.getCurrentUser() != null;
        if (!valid) {
            com.taobao.statistic.module.util.CommonUtils.startLoginActivity(this.activity, 43116);
            // Cancelling here keeps onPostExecute from being called, so the failure view set on
            // the next line stays in place.
            this.cancel(true);
            this.activity.addressHelper.showFailure(new AddressRetryListener(this.activity));
        }
    }
    
}
