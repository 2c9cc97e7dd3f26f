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

  TrialGuideDialog(TrialGuideActivity trialGuideActivity, Activity context, WebView webView, View backButton, View forwardButton, View reloadButton, View closeButton, Activity activity)
  {
    // Only closeButton reaches the controller. The other three view slots are passed as null.
    super(context, webView, null, null, null, closeButton);
    // activity is the one closed on exit, not the one handed to the controller.
    this.activity = activity;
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
