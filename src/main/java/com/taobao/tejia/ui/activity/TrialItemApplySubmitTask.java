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

  private TrialItemApplySubmitTask(TrialItemApplyActivity paramTrialItemApplyActivity)
  {
    this.activity = paramTrialItemApplyActivity;
  }

  TrialItemApplySubmitTask(TrialItemApplyActivity paramTrialItemApplyActivity, byte paramByte)
  {
    this(paramTrialItemApplyActivity);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Expects the trial item id followed by the address id, in the order
    // TrialItemApplyConfirmListener builds them.
    Long[] arrayOfLong = (Long[])paramArrayOfObject;
    ApplyResult localApplyResult;
    // With fewer than two values the task cancels, so onPostExecute is not called.
    if ((arrayOfLong != null) && (arrayOfLong.length >= 2))
    {
      TrialManager.getInstance();
      localApplyResult = TrialManager.applyTrialItem(arrayOfLong[0].longValue(), arrayOfLong[1].longValue());
    }
    else
    {
      cancel(true);
      localApplyResult = null;
    }
    return localApplyResult;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    ApplyResult localApplyResult = (ApplyResult)paramObject;
    this.activity.loadingDialog.dismiss();
    if (localApplyResult == null)
    {
      // A null result means the request produced nothing, so a generic business-failure message is
      // shown.
      ViewUtil.showToast(this.activity, R.string.http_business_fail);
    }
    else if (2 == localApplyResult.statusCode)
    {
      // The apply form is finished before the success screen starts, so going back does not return
      // to the form.
      this.activity.finish();
      Intent localIntent = new Intent(this.activity, TrialItemApplySuccessActivity.class);
      localIntent.putExtra("TRIAL_ITEM_APPLY_SUCCESS", localApplyResult.remindMsg);
      CommonUtils.startActivityWithAnim(this.activity, localIntent, 1);
    }
    else
    {
      ViewUtil.showToast(this.activity, localApplyResult.statusMsg);
    }
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.loadingDialog.show();
  }
}
