/*
 * On a click, logs a statistics event and then opens DeliveryAddressActivity for a logged-in user,
 * or starts the login activity when there is no current user.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

final class TrialItemApplyAddressListener
  implements View.OnClickListener
{
  private TrialItemApplyActivity activity;

  TrialItemApplyAddressListener(TrialItemApplyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Clickaddress");
    if (TejiaApplication.getCurrentUser() != null)
    {
      // The selected address id goes out under DELIVERY_ADDRESS_ID_DEFAULT, or 0L when no address
      // has been chosen yet.
      long l = this.activity.selectedAddress != null ? this.activity.selectedAddress.deliverId : 0L;
      // 18514 is passed as the request code for the result of the address screen.
      CommonUtils.startActivityForResultWithAnim(this.activity, new Intent(this.activity, DeliveryAddressActivity.class).putExtra("DELIVERY_ADDRESS_ID_DEFAULT", l), 1, 18514);
    }
    else
    {
      CommonUtils.startLoginActivity(this.activity, 43117);
    }
  }
}
