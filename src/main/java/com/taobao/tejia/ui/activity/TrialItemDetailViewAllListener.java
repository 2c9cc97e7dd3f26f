/*
 * Opens TrialApplySuccessListActivity for the loaded detail, passing tryItemId as TRIAL_ITEM_ID
 * and acceptNum as TRIAL_ACCEPT_NUM.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.model.TrialItemDetail;

final class TrialItemDetailViewAllListener
  implements View.OnClickListener
{
  private TrialItemDetailLoadTask loadTask;
  private TrialItemDetail detail;

  TrialItemDetailViewAllListener(TrialItemDetailLoadTask loadTask, TrialItemDetail detail)
  {
    this.loadTask = loadTask;
    this.detail = detail;
  }

  @Override
  public final void onClick(View v)
  {
    // TrialItemDetailLoadTask attaches this listener only when the detail status is 3, so these
    // fields come from a detail that loaded.
    CommonUtils.startActivityWithAnim(this.loadTask.activity, new Intent(this.loadTask.activity, TrialApplySuccessListActivity.class).putExtra("TRIAL_ITEM_ID", this.detail.tryItemId).putExtra("TRIAL_ACCEPT_NUM", this.detail.acceptNum), 1);
  }
}
