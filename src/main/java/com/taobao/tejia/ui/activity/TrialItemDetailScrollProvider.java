/*
 * LoadingStateView for the trial item detail screen, built with the activity it reads its fallback
 * view from.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;

import com.taobao.tejia.R;
import com.taobao.tejia.ui.component.LoadingStateView;

final class TrialItemDetailScrollProvider extends LoadingStateView
{
  private TrialItemDetailActivity activity;

  TrialItemDetailScrollProvider(TrialItemDetailActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  @Override
  public final View getFallbackView()
  {
    // The view is looked up on each call and is null until the activity's layout with that id has
    // been set.
    return this.activity.findViewById(R.id.trial_item_detail_scroll_view);
  }
}
