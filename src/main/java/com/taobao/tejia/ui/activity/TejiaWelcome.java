/*
 * Splash screen. It first starts or stops AlarmService to match the stored ten o'clock
 * notification setting. It then runs a full-screen logo animation whose listener object is built
 * from this activity. If nobody is logged in, it also starts an Alipay login task with the launch
 * intent.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.data.NotificationManager;
import com.taobao.tejia.service.AlarmService;

public class TejiaWelcome extends BaseActivity {

	ImageView logoView;
	private Animation.AnimationListener animationListener = new WelcomeAnimationListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Stays false if the lookup throws, so the log line shows how far the check got.
		Boolean isON = false;
		try {
			NotificationManager.getInstance();
			isON = NotificationManager.isNotifyAtTenOclock();
			// The service runs only while the setting is on; any exception here is logged silently
			// and the splash carries on.
			if (isON) {
				Intent serviceIntent = new Intent(TejiaWelcome.this,
						AlarmService.class);
				startService(serviceIntent);
			} else {
				Intent serviceIntent = new Intent(TejiaWelcome.this,
						AlarmService.class);
				stopService(serviceIntent);
			}
		} catch (Exception ex) {
			CommonUtils.logSilently("BaseActivity",
					"进入界面之前刷新提醒失败:isON:" + isON + "-"
							+ ex.getLocalizedMessage());
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		logoView = (ImageView) findViewById(R.id.logo_bg);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome);
		anim.setAnimationListener(animationListener);
		logoView.startAnimation(anim);
		// 自动登录
		if (TejiaApplication.getCurrentUser() == null) {
			// Runs only when no user is logged in, passing along the intent that launched the
			// splash.
			new AlipayLoginTask(this).execute(getIntent());
		}
	}
}
