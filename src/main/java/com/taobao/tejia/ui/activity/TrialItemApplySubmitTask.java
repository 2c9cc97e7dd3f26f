/*
 * Sends the trial application for an item and a delivery address in the background. The activity's
 * loading dialog is shown before the call and dismissed after it. Status code 2 closes the apply
 * screen and opens TrialItemApplySuccessActivity with the reminder message, and any other result
 * shows a toast.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.ApplyResult;

final class TrialItemApplySubmitTask extends AsyncTask
{
  private TrialItemApplyActivity activity;

  private TrialItemApplySubmitTask(TrialItemApplyActivity activity)
  {
    this.activity = activity;
  }

  TrialItemApplySubmitTask(TrialItemApplyActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Long[] ids = (Long[])params;
    ApplyResult applyResult;
    // Needs at least two ids, the item first and then the address. With fewer, the task cancels
    // itself and returns null.
    if ((ids != null) && (ids.length >= 2))
    {
      TrialManager.getInstance();
      applyResult = TrialManager.applyTrialItem(ids[0].longValue(), ids[1].longValue());
    }
    else
    {
      cancel(true);
      applyResult = null;
    }
    return applyResult;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    ApplyResult applyResult = (ApplyResult)result;
    this.activity.loadingDialog.dismiss();
    if (applyResult == null)
    {
      // A null result shows the generic http_business_fail message.
      ViewUtil.showToast(this.activity, R.string.http_business_fail);
    }
    else if (2 == applyResult.statusCode)
    {
      // The apply screen is finished before the success screen starts, so going back from the
      // success screen does not return to it.
      this.activity.finish();
      Intent intent = new Intent(this.activity, TrialItemApplySuccessActivity.class);
      intent.putExtra("TRIAL_ITEM_APPLY_SUCCESS", applyResult.remindMsg);
      CommonUtils.startActivityWithAnim(this.activity, intent, 1);
    }
    else
    {
      // For any status other than 2, the server's statusMsg is shown as it comes.
      ViewUtil.showToast(this.activity, applyResult.statusMsg);
    }
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.loadingDialog.show();
  }
}
