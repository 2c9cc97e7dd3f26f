package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialItemDetail;

final class TrialItemDetailItemListener
  implements View.OnClickListener
{
  private TrialItemDetailLoadTask loadTask;
  private TrialItemDetail detail;

  TrialItemDetailItemListener(TrialItemDetailLoadTask paramTrialItemDetailLoadTask, TrialItemDetail paramTrialItemDetail)
  {
    this.loadTask = paramTrialItemDetailLoadTask;
    this.detail = paramTrialItemDetail;
  }

  @Override
  public final void onClick(View paramView)
  {
    StatLogger.logInfo("Clickdetail");
    Intent localIntent = new Intent(this.loadTask.activity, ItemDetailActivity.class);
    // ItemDetailActivity takes a TrialItem under ITEM_KEY, so a TrialItem is built with only
    // tryItemId set, copied from the detail's itemId.
    TrialItem localTrialItem = new TrialItem();
    localTrialItem.tryItemId = this.detail.itemId;
    localIntent.putExtra("ITEM_KEY", localTrialItem);
    CommonUtils.startActivityWithAnim(this.loadTask.activity, localIntent, 1);
  }
}
