/*
 * Click handler that logs a "Usermanual" statistic and opens MoreDetailActivity through the
 * animated start helper, passing the agreement title and the licence URL as extras.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;

final class AboutUsUserManualListener implements View.OnClickListener
{
	private Activity activity;
	
	AboutUsUserManualListener(AboutUsActivity activity, Activity context)
	{
		this.activity = context;
	}
	
	@Override
	public final void onClick(View v)
	{
		StatLogger.logInfo("Usermanual");
		
		CommonUtils.startActivityWithAnim(activity, 
				new Intent(activity, MoreDetailActivity.class)
				.putExtra(AppConfig.headTitleKey, R.string.aboutus_agreement)
				.putExtra(AppConfig.webUrlKey, AppConfig.licenceUrl), 1);
	}
}
