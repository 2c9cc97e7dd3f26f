/*
 * Loads the current user's delivery addresses in the background and picks one to show on the apply
 * screen. onPreExecute shows the activity's loading dialog. doInBackground chooses the address.
 * onPostExecute dismisses the dialog and then shows the address, shows the add-address button or
 * starts the login activity. noAddressError carries from the background thread to onPostExecute
 * whether the list call returned null.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.data.AddressManager;
import com.taobao.tejia.model.DeliveryAddress;

import java.util.Iterator;
import java.util.List;

final class TrialItemApplyLoadAddressTask extends AsyncTask
{
  private TrialItemApplyActivity activity;
  /**
   * True only when getAddressList returned null. A null result with this flag false means the list
   * was empty.
   */
  private boolean noAddressError = false;

  private TrialItemApplyLoadAddressTask(TrialItemApplyActivity activity)
  {
    this.activity = activity;
  }

  TrialItemApplyLoadAddressTask(TrialItemApplyActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    List<DeliveryAddress> addresses = AddressManager.getInstance().getAddressList(TejiaApplication.getCurrentUser().ecode, TejiaApplication.getCurrentUser().sid);
    if (addresses != null)
    {
      this.noAddressError = false;
      // Prefer the default address, otherwise the first one
      Iterator<DeliveryAddress> iterator = addresses.iterator();
      while (iterator.hasNext())
      {
        DeliveryAddress address = iterator.next();
        // Example: statuses [0, 1, 1] pick the second address. With no "1" the first entry is
        // used, and an empty list yields null.
        if ((address != null) && ("1".equals(address.status)))
          return address;
      }
      if (addresses.size() > 0)
        return addresses.get(0);
      return null;
    }
    this.noAddressError = true;
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    DeliveryAddress address = (DeliveryAddress)result;
    this.activity.loadingDialog.dismiss();
    if (address == null)
    {
      // A null list sends the user to the login activity rather than to the add-address button.
      if (this.noAddressError)
      {
        CommonUtils.startLoginActivity(this.activity, 43117);
        return;
      }
      TrialItemApplyActivity.showAddAddressButton(this.activity);
      return;
    }
    this.activity.showAddress(address);
  }

  @Override
  protected final void onPreExecute()
  {
    // doInBackground reads the user's ecode and sid. Cancelling here for a logged-out user keeps
    // doInBackground from running, and onPostExecute is not called, so no dialog is shown.
    if (TejiaApplication.getCurrentUser() == null) {
      cancel(true);
      return;
    }
    this.activity.loadingDialog.show();
  }
}
