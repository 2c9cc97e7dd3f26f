/*
 * Handles the apply button on the trial item detail screen. It logs the click and then, for a
 * logged-in user, runs TrialItemDetailApplyTask with the activity's trialItemId, or starts the
 * login activity otherwise.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

final class TrialItemDetailApplyListener
  implements View.OnClickListener
{
  /**
   * Kept only to reach the detail activity through the task's activity field.
   */
  private TrialItemDetailLoadTask loadTask;

  TrialItemDetailApplyListener(TrialItemDetailLoadTask loadTask)
  {
    this.loadTask = loadTask;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Clickfreeapply");
    if (TejiaApplication.getCurrentUser() != null)
    {
      TrialItemDetailApplyTask applyTask = new TrialItemDetailApplyTask(this.loadTask.activity, (byte)0);
      Long[] itemIds = new Long[1];
      itemIds[0] = Long.valueOf(this.loadTask.activity.trialItemId);
      applyTask.execute(itemIds);
    }
    else
    {
      // Passes 43119 here, not the 43117 that the apply-screen listeners use.
      CommonUtils.startLoginActivity(this.loadTask.activity, 43119);
    }
  }
}
