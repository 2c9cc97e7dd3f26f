package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class TrialItemApplySuccessCloseListener
  implements View.OnClickListener
{
  private TrialItemApplySuccessActivity activity;

  TrialItemApplySuccessCloseListener(TrialItemApplySuccessActivity paramTrialItemApplySuccessActivity)
  {
    this.activity = paramTrialItemApplySuccessActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Closes the success screen with animation 1.
    CommonUtils.finishWithAnimation(this.activity, 1);
  }
}
