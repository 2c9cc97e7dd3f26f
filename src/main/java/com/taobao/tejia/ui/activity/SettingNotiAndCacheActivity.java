/*
 * Settings screen with a toggle for the ten o'clock notification and rows for clearing the cache,
 * about us, feedback, recommended apps, sharing with friends and logout. Each row gets its own
 * listener object. The header title id is read from the intent under "head_title". All listeners
 * are field initializers, so they are created while the activity is constructed and already exist
 * when onCreate attaches them. The toggle's starting state comes from NotificationManager.
 */
package com.taobao.tejia.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.taobao.android.ActivityStack;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.NotificationManager;

public class SettingNotiAndCacheActivity extends BaseActivity {
	private static String headTitleKey = "head_title";
	ActivityStack appManager;
	ToggleButton notificationSwitch;
	Boolean notificationOn = false;
	public SettingNotiAndCacheActivity() {
		String tag = SettingNotiAndCacheActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notify);
		notificationSwitch = (ToggleButton) findViewById(R.id.notificationSwitch);

		// A missing extra gives title id 0.
		int title = getIntent().getIntExtra(headTitleKey, 0);
		ViewUtil.setHeader(this, title, new SettingsClickListener(this,this),
				null);
		// The listener is attached before setChecked below, so that call reaches the listener
		// whenever it changes the toggle's current state.
		notificationSwitch
				.setOnCheckedChangeListener(notificationCheckListener);
		NotificationManager.getInstance();
		notificationOn = NotificationManager.isNotifyAtTenOclock();
		// The toggle mirrors the stored setting: it is checked exactly when isNotifyAtTenOclock
		// returns true.
		if (notificationOn) {
			notificationSwitch.setChecked(true);
		} else {
			notificationSwitch.setChecked(false);
		}
		findViewById(R.id.clear_cache).setOnClickListener(clearCacheListener);
		findViewById(R.id.rl_aboutus).setOnClickListener(aboutUsListener);
		findViewById(R.id.rl_feedback).setOnClickListener(feedbackListener);
		findViewById(R.id.rl_appcommend).setOnClickListener(appCommendListener);
		findViewById(R.id.rl_share_friends).setOnClickListener(shareFriendsListener);
		findViewById(R.id.rl_logout).setOnClickListener(
				logoutListener);
		appManager = ActivityStack.getInstance();
	}

	/**
	 * Created during construction, before onCreate registers them on their views; each listener
	 * receives this activity.
	 */
	private View.OnClickListener clearCacheListener = new ClearCacheClickListener(this);

	private View.OnClickListener aboutUsListener = new AboutUsClickListener(this);
	private View.OnClickListener feedbackListener = new FeedbackClickListener(this);
	private View.OnClickListener appCommendListener = new RecommendationsClickListener(this);
	private View.OnClickListener shareFriendsListener = new ShareClickListener(this);
	/**
	 * These two dialog listeners are package-visible, unlike the view listeners, so other classes
	 * in the package can reach them.
	 */
	DialogInterface.OnClickListener confirmDialogListener = new ExitConfirmListener(this);
	DialogInterface.OnClickListener cancelDialogListener = new DismissDialogListener(this);

	private View.OnClickListener logoutListener = new ExitClickListener(this);
	private CompoundButton.OnCheckedChangeListener notificationCheckListener = new NotifyCheckedChangeListener(
			this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true keeps the base class from also processing back after the screen has
			// started finishing.
			CommonUtils.finishWithAnimation(this, 1);
			return true;
			
		}
		// Only back is handled here and closes the screen. Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
