package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.ui.view.LoadingImageView;

final class TrialItemDetailImageClickListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  TrialItemDetailImageClickListener(TrialItemDetailActivity paramTrialItemDetailActivity)
  {
    this.activity = paramTrialItemDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Only LoadingImageView carries its picture URL in the tag. TrialItemDetailLoadTask sets it.
    if ((paramView instanceof LoadingImageView))
    {
      LoadingImageView localLoadingImageView = (LoadingImageView)paramView;
      // Retry loading an image that failed
      if (localLoadingImageView.isFailed())
      {
        // The reload happens only after a failure, using the URL from the tag. Clicking an image
        // that loaded does nothing.
        this.activity.imageManager.loadImage((String)localLoadingImageView.getTag(), localLoadingImageView, DisplayUtil.getPicSuffix());
      }
    }
  }
}
