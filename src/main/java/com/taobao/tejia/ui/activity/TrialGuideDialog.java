package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.view.WebViewController;

final class TrialGuideDialog extends WebViewController
{
  private Activity activity;

  TrialGuideDialog(TrialGuideActivity paramTrialGuideActivity, Activity paramActivity1, WebView paramWebView, View paramView1, View paramView2, View paramView3, View paramView4, Activity paramActivity2)
  {
    // Only the fourth view reaches the controller. The other three view slots are passed as null.
    super(paramActivity1, paramWebView, null, null, null, paramView4);
    // The second Activity is the one closed on exit, not the one handed to the controller.
    this.activity = paramActivity2;
  }

  @Override
  public final void onBack()
  {
    // Logs the statistics event before the base back handling runs.
    StatLogger.logInfo("Clickback");
    super.onBack();
  }

  @Override
  public final void onExit()
  {
    StatLogger.logInfo("Clickclose");
    // Closes the activity with animation 2, then runs the base exit handling.
    CommonUtils.finishWithAnimation(this.activity, 2);
    super.onExit();
  }
}
