/*
 * On click, logs the click and opens SettingNotiAndCacheActivity through the static
 * MyTejiaFragment.activity.
 */
package com.taobao.tejia.ui.mytejia;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.activity.SettingNotiAndCacheActivity;

final class SettingsClickListener implements View.OnClickListener {

	SettingsClickListener(MyTejiaFragment fragment) {
	}

	@Override
	public final void onClick(View view) {
		StatLogger.logInfo("Clicksettings");
		// The title extra is the int resource id of more_setting_btn; the other listeners here put
		// resolved text under the same key.
		Intent pageIntent = (new Intent(MyTejiaFragment.activity, SettingNotiAndCacheActivity.class)).
			putExtra(AppConfig.headTitleKey, R.string.more_setting_btn);	
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, pageIntent, 1);
	}
}
