/*
 * Submits the trial application on a click. It logs the click and starts the login activity if no
 * one is logged in. A logged-in user must have a selected address, and only then does
 * TrialItemApplySubmitTask run with the item id and the address id.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

final class TrialItemApplyConfirmListener
  implements View.OnClickListener
{
  private TrialItemApplyActivity activity;

  TrialItemApplyConfirmListener(TrialItemApplyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Clickfreeapply2");
    if (TejiaApplication.getCurrentUser() != null)
    {
      if (this.activity.selectedAddress == null)
      {
        // With no address picked, a toast is shown and nothing is submitted.
        ViewUtil.showToast(this.activity, "请选择收货地址！");
      }
      else
      {
        TrialItemApplySubmitTask submitTask = new TrialItemApplySubmitTask(this.activity, (byte)0);
        // The order matters here: the submit task reads index 0 as the trial item id and index 1
        // as the delivery address id.
        Long[] ids = new Long[2];
        // The item id comes from the TRIAL_ITEM_ID extra that TrialItemDetailApplyTask sets, and
        // is 0 when that extra is absent.
        ids[0] = Long.valueOf(this.activity.getIntent().getLongExtra("TRIAL_ITEM_ID", 0L));
        ids[1] = Long.valueOf(this.activity.selectedAddress.deliverId);
        submitTask.execute(ids);
      }
    }
    else
    {
      CommonUtils.startLoginActivity(this.activity, 43117);
    }
  }
}
