package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;

final class AboutUsCopyrightListener
  implements View.OnClickListener
{
  private Activity activity;

  /**
   * The AboutUsActivity argument is not kept. Only activity is stored, and it both builds and
   * starts the next screen.
   */
  AboutUsCopyrightListener(AboutUsActivity aboutUsActivity, Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Copyrightinfo");
    CommonUtils.startActivityWithAnim(this.activity, new Intent(this.activity, MoreDetailActivity.class).putExtra(AppConfig.headTitleKey, R.string.aboutus_app_copyright).putExtra(AppConfig.webUrlKey, AppConfig.copyrightUrl), 1);
  }
}
