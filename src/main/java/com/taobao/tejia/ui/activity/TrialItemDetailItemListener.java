/*
 * Opens ItemDetailActivity for the loaded trial detail after logging a click.
 */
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

  TrialItemDetailItemListener(TrialItemDetailLoadTask loadTask, TrialItemDetail detail)
  {
    this.loadTask = loadTask;
    this.detail = detail;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Clickdetail");
    Intent intent = new Intent(this.loadTask.activity, ItemDetailActivity.class);
    // A new TrialItem carries only tryItemId, filled from the detail's itemId, and it is passed
    // under ITEM_KEY. TrialItemDetailViewAllListener uses the detail's tryItemId instead.
    TrialItem item = new TrialItem();
    item.tryItemId = this.detail.itemId;
    intent.putExtra("ITEM_KEY", item);
    CommonUtils.startActivityWithAnim(this.loadTask.activity, intent, 1);
  }
}
