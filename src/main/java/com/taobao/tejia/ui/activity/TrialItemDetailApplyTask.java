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

  private TrialItemDetailApplyTask(TrialItemDetailActivity paramTrialItemDetailActivity)
  {
    this.activity = paramTrialItemDetailActivity;
  }

  TrialItemDetailApplyTask(TrialItemDetailActivity paramTrialItemDetailActivity, byte paramByte)
  {
    this(paramTrialItemDetailActivity);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Long[] arrayOfLong = (Long[])paramArrayOfObject;
    ApplyResult localApplyResult;
    if ((arrayOfLong != null) && (arrayOfLong.length > 0))
    {
      // The id is kept so that onPostExecute can pass it on to the apply form.
      this.itemId = arrayOfLong[0].longValue();
      TrialManager.getInstance();
      localApplyResult = TrialManager.preApplyTrialItem(this.itemId);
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
      ViewUtil.showToast(this.activity, R.string.http_business_fail);
    }
    else if (1 == localApplyResult.statusCode)
    {
      Intent localIntent = new Intent(this.activity, TrialItemApplyActivity.class);
      localIntent.putExtra("TRIAL_ITEM_ID", this.itemId);
      // Reads the title from itemInfo, which TrialItemDetailLoadTask sets before it wires the
      // apply button.
      localIntent.putExtra("TRIAL_ITEM_TITLE", this.activity.itemInfo.title);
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
