/*
 * Closes the trial item detail screen on a click by calling CommonUtils.finishWithAnimation with
 * the argument 1.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class TrialItemDetailCloseListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  TrialItemDetailCloseListener(TrialItemDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    CommonUtils.finishWithAnimation(this.activity, 1);
  }
}
