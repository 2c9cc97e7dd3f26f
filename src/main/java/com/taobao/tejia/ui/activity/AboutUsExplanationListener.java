/*
 * Click handler that logs an "Explanation" statistic and opens MoreDetailActivity through the
 * animated start helper, passing the declaration title and the announcement URL as extras.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;

final class AboutUsExplanationListener implements View.OnClickListener
{
	private Activity activity;
	
	AboutUsExplanationListener(AboutUsActivity activity, Activity context)
	{
		this.activity = context;
	}
	
	@Override
	public final void onClick(View v)
	{
		StatLogger.logInfo("Explanation");
		
		CommonUtils.startActivityWithAnim(activity, 
				new Intent(activity, MoreDetailActivity.class)
				.putExtra(AppConfig.headTitleKey, R.string.aboutus_declare)
				.putExtra(AppConfig.webUrlKey, AppConfig.announcementUrl), 1);
	}
}
