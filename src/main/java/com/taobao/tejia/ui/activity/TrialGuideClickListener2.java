/*
 * Click listener that keeps nothing from its TrialGuideActivity argument, and whose onClick does
 * nothing.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class TrialGuideClickListener2
  implements View.OnClickListener
{
  TrialGuideClickListener2(TrialGuideActivity activity)
  {
  }

  @Override
  public final void onClick(View v)
  {
  }
}
