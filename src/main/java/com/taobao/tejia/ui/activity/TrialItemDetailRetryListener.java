package com.taobao.tejia.ui.activity;

import android.view.View;

final class TrialItemDetailRetryListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  private TrialItemDetailRetryListener(TrialItemDetailActivity paramTrialItemDetailActivity)
  {
    this.activity = paramTrialItemDetailActivity;
  }

  TrialItemDetailRetryListener(TrialItemDetailActivity paramTrialItemDetailActivity, byte paramByte)
  {
    this(paramTrialItemDetailActivity);
  }

  @Override
  public final void onClick(View paramView)
  {
    // An AsyncTask runs only once, so every retry builds a new load task.
    TrialItemDetailLoadTask localTrialItemDetailLoadTask = new TrialItemDetailLoadTask(this.activity, (byte)0);
    Long[] arrayOfLong = new Long[1];
    arrayOfLong[0] = Long.valueOf(this.activity.trialItemId);
    localTrialItemDetailLoadTask.execute(arrayOfLong);
  }
}
