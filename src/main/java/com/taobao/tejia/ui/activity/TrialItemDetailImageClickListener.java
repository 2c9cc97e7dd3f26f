/*
 * Tapping a LoadingImageView whose load failed starts that load again.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.ui.view.LoadingImageView;

final class TrialItemDetailImageClickListener
  implements View.OnClickListener
{
  private TrialItemDetailActivity activity;

  TrialItemDetailImageClickListener(TrialItemDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if ((v instanceof LoadingImageView))
    {
      LoadingImageView picView = (LoadingImageView)v;
      // Retry loading an image that failed
      if (picView.isFailed())
      {
        // The URL is taken from the view's tag, which TrialItemDetailLoadTask sets to the picture
        // URL. Taps on images that loaded are ignored.
        this.activity.imageManager.loadImage((String)picView.getTag(), picView, DisplayUtil.getPicSuffix());
      }
    }
  }
}
