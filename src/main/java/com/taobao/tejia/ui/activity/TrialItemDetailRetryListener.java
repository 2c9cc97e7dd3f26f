/*
 * When the failure view is tapped, starts a new TrialItemDetailLoadTask for the activity's
 * trialItemId. A new task is built on each click because an AsyncTask instance can be executed
 * only once.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class TrialItemDetailRetryListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  private TrialItemDetailRetryListener(TrialItemDetailActivity activity)
  {
    this.activity = activity;
  }

  TrialItemDetailRetryListener(TrialItemDetailActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  public final void onClick(View v)
  {
    TrialItemDetailLoadTask loadTask = new TrialItemDetailLoadTask(this.activity, (byte)0);
    Long[] itemIds = new Long[1];
    itemIds[0] = Long.valueOf(this.activity.trialItemId);
    loadTask.execute(itemIds);
  }
}
