/*
 * Hosts the main screen: a row of tabs whose clicks swap fragments through a TabFragmentSwitcher
 * keyed by tab view id, under a shared header whose title, left image and right category button
 * follow the selected tab. currentId ties these together. It picks the category panel to hide,
 * decides between refreshing the current fragment and switching to a new one, and is saved and
 * restored across recreation. The mytejia tab needs a logged-in user; if there is none, the login
 * screen is started and onActivityResult re-sends a click on that tab. onCreate also registers for
 * Agoo push and starts an update check, and back needs two presses within three seconds to exit.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.agoo.client.AgooRegistrar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseFragmentActivity;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.component.Category;
import com.taobao.tejia.ui.component.RedPointReminder;
import com.taobao.tejia.ui.fragment.TabFragmentSwitcher;
import com.taobao.tejia.ui.mytejia.FreePostageFragment;
import com.taobao.tejia.ui.mytejia.FreeTryFragment;
import com.taobao.tejia.ui.mytejia.HalfPriceFragment;
import com.taobao.tejia.ui.mytejia.MyTejiaFragment;
import com.taobao.tejia.ui.mytejia.TomorrowFragment;

import java.util.HashMap;

public class TejiaActivity extends BaseFragmentActivity {
	static String logTag = TejiaActivity.class.getSimpleName();
	private ViewGroup tabLayout;
	private View header;
	private TextView headerTitle;
	private ImageView headerLeftImage;
	private View.OnClickListener tabClickListener = new TejiaClickListener(this);
	private View.OnClickListener categoryClickListener = new CategoryClickListener(
			this);
	ImageView redPointTab;
	/**
	 * Starts on the free-postage tab; onCreate replaces it with the saved value when state is
	 * restored.
	 */
	int currentId = R.id.free_postage;
	private View.OnClickListener headerLeftClickListener = new TrialGuideClickListener(
			this);
	private TabFragmentSwitcher fragmentSwitcher;
	private RedPointReminder statusChecker;

	/**
	 * Only sets the right header button's text: the chosen category's name when the tab's
	 * CategoryPanel has a category, otherwise the default category label. For the mytejia tab the
	 * button is left untouched.
	 */
	private void updateHeaderTitle(int tabId) {
		if (tabId != R.id.mytejia) {
			if (CategoryPanel.find(tabId) != null) {
				Category category = CategoryPanel.find(tabId).getCategory();
				if (category != null) {
					ViewUtil.getHeaderRightButton(this).setText(
							category.getName());
				} else {
					ViewUtil.getHeaderRightButton(this).setText(
							R.string.item_list_header_category);
				}
			} else {
				ViewUtil.getHeaderRightButton(this).setText(
						R.string.item_list_header_category);
			}
		}
	}

	/**
	 * Each tab's tag records the background it was last given. Tag R.color.black marks a tab
	 * already reset to normal, so it is skipped. Example: with B selected, clicking C resets B
	 * (and A unless A is already tagged black), then paints C and tags it with the select color.
	 */
	private void selectTab(View tab) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View view = tabLayout.getChildAt(i);
			if (view != null && view.getId() != tab.getId()
					&& (view.getTag() == null || (int)(view.getTag()) != R.color.black)) {
				view.setBackgroundResource(R.color.tab_normal_color);
				view.setTag(R.color.black);
			}
		}
		tab.setBackgroundResource(R.color.tab_select_color);
		tab.setTag(R.color.tab_select_color);
	}

	public final void refreshCurrentFragment() {
		fragmentSwitcher.refreshCurrent();
	}

	/**
	 * Clicking the tab already shown only logs a statistics event and refreshes that fragment,
	 * except for mytejia. Clicking another tab hides the old tab's category panel, updates the
	 * header, checks login for mytejia, then paints the tab, switches the fragment, sets the title
	 * and records currentId.
	 */
	public final void onTabClicked(View view) {
		if (view.getId() == currentId) {
			String logName = "Clicktenyuan";
			// Maps each tab to its statistics event name, and unknown ids fall back to
			// "Clicktenyuan".
			switch (view.getId()) {
			case R.id.free_postage:
				logName = "Clicktenyuan";
				break;
			case R.id.fifty_percent_cap:
				logName = "Clickhalfprice";
				break;
			case R.id.try_for_free:
				logName = "Clicktry";
				break;
			case R.id.tomorrow_forecast:
				logName = "Clickprevue";
				break;
			case R.id.mytejia:
				logName = "Clickmy";
				break;
			default:
				logName = "Clicktenyuan";
				break;
			}

			StatLogger.logInfo(logName);

			// A repeat click on mytejia is logged but does not refresh its fragment.
			if (view.getId() != R.id.mytejia) {
				fragmentSwitcher.refreshCurrent();
			}
			return;
		} else {
			if (CategoryPanel.find(currentId) != null) {
				CategoryPanel.find(currentId).hide();
			}
			updateHeaderTitle(view.getId());

			if (view.getId() == R.id.mytejia) {
				boolean isLogin = TejiaApplication.getCurrentUser() == null ? false
						: true;
				// Returns before selectTab and before currentId changes, so the previous tab stays
				// selected until login brings the click back through onActivityResult.
				if (!isLogin) {
					CommonUtils.startLoginActivity(TejiaActivity.this, 1);
					return;
				}
				header.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
			}

			selectTab(view);
			// Hidden for every tab here and shown again only for try_for_free below.
			headerLeftImage.setVisibility(View.GONE);
			fragmentSwitcher.select(view.getId());
			switch (view.getId()) {
			case R.id.free_postage:
				headerTitle.setText(R.string.shiyuanbaoyou);
				break;
			case R.id.fifty_percent_cap:
				headerTitle.setText(R.string.wuzhefengding);
				break;
			case R.id.try_for_free:
				headerTitle.setText(R.string.mianfeishiyong);
				headerLeftImage.setVisibility(View.VISIBLE);
				break;
			case R.id.tomorrow_forecast:
				headerTitle.setText(R.string.mingriyugao);
				break;
			// mytejia lands here; its header has already been hidden above.
			default:
				headerTitle.setText(R.string.shiyuanbaoyou);
			}
			// Updated last, so the steps above still see the previously selected tab.
			currentId = view.getId();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 登录返回后切换到我的特价
		if (requestCode == 1 && TApplication.getCurrentUser() != null) {
			// Request code 1 is the one used for the login start in onTabClicked; the switch
			// happens only when a user is now present.
			tabClickListener.onClick(findViewById(R.id.mytejia));
		}
	}
	
	/**
	 * State for the double-press exit in onBackPressed; exitIntervalMillis is the longest gap, in
	 * milliseconds, allowed between the two presses.
	 */
	private int backPressCount = 0;
	private long lastBackPressTime = 0;
	private long lastExitPromptTime = 0;
	private long exitIntervalMillis = 3000;
	@Override
	public void onBackPressed() {
		// An open category panel takes the back press and is only hidden.
		CategoryPanel panel = CategoryPanel.find(currentId);
		if(panel != null && panel.isShowing()){
			panel.hide();
			return;
		}
		lastBackPressTime = System.currentTimeMillis();
		
		// The count restarts after a completed pair, or when more than exitIntervalMillis passed
		// since the previous press. Example: presses at 0 ms and 2000 ms give 1, so the toast
		// shows, then 2, so the app exits. Presses at 0 ms and 4000 ms reset, so the second press
		// shows the toast again. The very first press always resets, because the stored time
		// starts at 0.
		if (backPressCount < 0 || backPressCount >= 2 || lastBackPressTime - lastExitPromptTime > exitIntervalMillis) {
			backPressCount = 0;
		}
		backPressCount += 1;
		if (backPressCount == 1) {
			ViewUtil.showToast(this, "再按一次退出应用", Toast.LENGTH_SHORT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
		} else {
			super.onBackPressed();
			// Statistics are shut down only on the exiting press.
			TBSEngine.shutdown();
		}

		// Recorded on every press, not just on the toast, so the window is measured from the
		// previous press.
		lastExitPromptTime = lastBackPressTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tabLayout = (ViewGroup) findViewById(R.id.tab);
		header = findViewById(R.id.header);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.shiyuanbaoyou);
		headerLeftImage = (ImageView) findViewById(R.id.header_left_image);
		headerLeftImage.setOnClickListener(headerLeftClickListener);
		redPointTab = (ImageView) findViewById(R.id.red_point_tab);
		BadgeHandler badge = new BadgeHandler(this);
		statusChecker = new RedPointReminder(badge);
		fragmentSwitcher = new TabFragmentSwitcher(getSupportFragmentManager(),
				R.id.container);
		fragmentSwitcher.addFragment(R.id.free_postage,
				new FreePostageFragment());
		fragmentSwitcher.addFragment(R.id.fifty_percent_cap,
				new HalfPriceFragment());
		fragmentSwitcher.addFragment(R.id.try_for_free, new FreeTryFragment());
		fragmentSwitcher.addFragment(R.id.tomorrow_forecast,
				new TomorrowFragment());
		fragmentSwitcher.addFragment(R.id.mytejia, new MyTejiaFragment());
		// Restores the tab saved by onSaveInstanceState, falling back to free_postage, and
		// repaints that tab.
		if (savedInstanceState != null) {
			currentId = savedInstanceState.getInt("currentId",
					R.id.free_postage);
			View tab = findViewById(currentId);
			if (tab != null) {
				selectTab(tab);
			}
		}
		// Runs with or without saved state, so a fragment is shown on first launch as well as
		// after recreation.
		fragmentSwitcher.select(currentId);

		ViewUtil.setHeader(this, R.string.shiyuanbaoyou, null,
				categoryClickListener);
		ViewUtil.setHeaderRightBackground(this, 0,
				R.drawable.selector_category_btn);
		ViewUtil.getHeaderRightButton(this).setText(
				R.string.item_list_header_category);

		new AppUpdateCheckTask(this).execute();

		// Every child of the tab row shares one click listener.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View view = tabLayout.getChildAt(i);
			if (view != null) {
				view.setOnClickListener(tabClickListener);
			}

		}

		// Agoo registration parameters; numeric AppConfig values are turned into strings by
		// concatenating them with "".
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("start_time", ""
				+ AppConfig.nineHoursSeconds);
		extraParams.put("end_time", ""
				+ AppConfig.twentyThreeHoursSeconds);
		extraParams.put("pull_interval", ""
				+ AppConfig.oneHourSeconds);
		extraParams.put("agoo_app_secret",
				AppConfig.getAgooAppSecret());
		extraParams.put("agoo_ttid", AppConfig.getAgooTtid());
		extraParams.put("app_tmp_del_lvs", "true");
		extraParams.put("EXTRA_AGOO_TYPE_SERVER",
				com.taobao.android.tejia.AppConfig.defaultSource);
		AgooRegistrar.register(this, AppConfig.getAgooAppKey(),
				TejiaApplication.getVersionName(), extraParams);
		AgooRegistrar.setUsedTaoSDK(this, true);
		// onResume, which follows onCreate, also starts a LoginCheckTask for a logged-in user.
		if (TejiaApplication.getCurrentUser() != null) {
			new LoginCheckTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The reminder timer stops while paused; onResume calls refresh again for a logged-in
		// user.
		statusChecker.cancelTimer();
		CategoryPanel panel = CategoryPanel.find(currentId);
		if (panel != null && panel.isShowing()) {
			panel.dismiss();
		} 
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("currentId", currentId);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the right button text for the current tab on every resume.
		updateHeaderTitle(currentId);
		if (TejiaApplication.getCurrentUser() != null) {
			new LoginCheckTask().execute();
			// Any failure of the reminder refresh is logged and swallowed so it cannot interrupt
			// resuming.
			try {
				statusChecker.refresh();
			} catch (Exception e) {
				CommonUtils.logErrorMessage(logTag, "开抢或已申请成功提醒出错：" + e);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same "currentId" key that onCreate reads back.
		outState.putInt("currentId", currentId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

}
