/*
 * On a click, logs a statistics event and then, for a logged-in user, opens WebBrowserActivity on
 * AppConfig.addressAddUrl with a localized title and EXTRA_KEY_CAN_GO_BACK set to false. With no
 * current user it starts the login activity instead.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;

final class TrialItemApplyAddAddressListener
  implements View.OnClickListener
{
  private TrialItemApplyActivity activity;

  TrialItemApplyAddAddressListener(TrialItemApplyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    StatLogger.logInfo("Clickaddaddress");
    if (TejiaApplication.getCurrentUser() != null)
    {
      Intent intent = new Intent(this.activity, WebBrowserActivity.class);
      intent.putExtra(AppConfig.webUrlKey, AppConfig.addressAddUrl);
      intent.putExtra(AppConfig.headTitleKey, TejiaApplication.getContext().getString(R.string.delivery_address_header_title_add));
      intent.putExtra(WebBrowserActivity.EXTRA_KEY_CAN_GO_BACK, false);
      CommonUtils.startActivityWithAnim(this.activity, intent, 1);
    }
    else
    {
      // 43117 is the same value the address and confirm listeners pass when they start login.
      CommonUtils.startLoginActivity(this.activity, 43117);
    }
  }
}
