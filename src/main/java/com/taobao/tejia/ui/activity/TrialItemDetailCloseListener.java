package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class TrialItemDetailCloseListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  TrialItemDetailCloseListener(TrialItemDetailActivity paramTrialItemDetailActivity)
  {
    this.activity = paramTrialItemDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Closes the detail screen with animation 1.
    CommonUtils.finishWithAnimation(this.activity, 1);
  }
}
