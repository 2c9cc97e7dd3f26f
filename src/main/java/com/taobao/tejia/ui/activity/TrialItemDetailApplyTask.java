/*
 * Runs the pre-apply check for a trial item in the background, with the loading dialog shown
 * around the call. Status code 1 opens TrialItemApplyActivity with the item id and the detail
 * title. Any other status shows the server's message, and a null result shows a generic failure
 * toast.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.ApplyResult;

final class TrialItemDetailApplyTask extends AsyncTask
{
  private long itemId;
  private TrialItemDetailActivity activity;

  private TrialItemDetailApplyTask(TrialItemDetailActivity activity)
  {
    this.activity = activity;
  }

  TrialItemDetailApplyTask(TrialItemDetailActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Long[] itemIds = (Long[])params;
    ApplyResult applyResult;
    if ((itemIds != null) && (itemIds.length > 0))
    {
      // The id is stored in a field because onPostExecute receives only the result, not the
      // params.
      this.itemId = itemIds[0].longValue();
      TrialManager.getInstance();
      applyResult = TrialManager.preApplyTrialItem(this.itemId);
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
      ViewUtil.showToast(this.activity, R.string.http_business_fail);
    }
    else if (1 == applyResult.statusCode)
    {
      Intent intent = new Intent(this.activity, TrialItemApplyActivity.class);
      intent.putExtra("TRIAL_ITEM_ID", this.itemId);
      // Reads itemInfo, which TrialItemDetailLoadTask sets before it wires the apply button, so
      // the title is there by the time this runs.
      intent.putExtra("TRIAL_ITEM_TITLE", this.activity.itemInfo.title);
      CommonUtils.startActivityWithAnim(this.activity, intent, 1);
    }
    else
    {
      ViewUtil.showToast(this.activity, applyResult.statusMsg);
    }
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.loadingDialog.show();
  }
}
