/*
 * Builds the personal-center screen: it shows the signed-in user's head image, nick and rating
 * stars, wires seven buttons to their click listeners and drives two red-point badges. Profile
 * data comes from the cached UserInfo when it was fetched within the last day; otherwise a
 * UserInfoLoadTask fills the same views. A RedPointReminder posts counts to a MyTejiaHandler,
 * which toggles the badges. The reminder's timer is refreshed in onResume and cancelled in
 * onPause. The listeners, handler and load task reach the activity through the static activity
 * field set here.
 */
package com.taobao.tejia.ui.mytejia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.TApplication;
import com.taobao.android.model.UserInfo;
import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.activity.LoginCheckTask;
import com.taobao.tejia.ui.component.RedPointReminder;

import java.util.Date;

public final class MyTejiaFragment extends TrackedFragment {
	/**
	 * Static and shared by the listeners, handler and load task in this package, it holds
	 * whichever activity last created this fragment's view.
	 */
	static Activity activity;	
	/**
	 * Appended to the head-image URL after its text is cut at the first '&'.
	 */
	static String imageSuffix = "&width=100&height=100&type=sns";
	LinearLayout rateNumLayout;
	ImageManager imageLoader;	
	ImageView userHeadView;
	TextView nickView;		
	private View rootView;
	ImageView redPointApplication;
	ImageView redPointLottery;	
	private RedPointReminder lotteryTimer;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
												
		imageLoader = ImageManager.getInstance(toString());
		
		rootView = inflater.inflate(R.layout.mytejia, container, false);		
		userHeadView = (ImageView) rootView.findViewById(R.id.iv_user_head);
		redPointApplication = (ImageView) rootView.findViewById(R.id.red_point_application);
		redPointLottery = (ImageView) rootView.findViewById(R.id.red_point_lottery);
		nickView = (TextView)rootView.findViewById(R.id.nick);
		rateNumLayout = (LinearLayout)rootView.findViewById(R.id.llRateNum);
		activity = getActivity();
		UserInfo userInfo = TApplication.getCurrentUser();
	    
		if (userInfo != null) {
			long lastLoadTime = userInfo.lastGetUserInfo;
			// 24 hours is 86,400,000 ms, so a profile fetched 25 hours ago triggers a reload,
			// while one fetched an hour ago is shown from cache.
			boolean bool = new Date().getTime() - lastLoadTime > 24L * 60L * 60L * 1000L;
			if (bool) {					
				(new UserInfoLoadTask(this)).execute(new Void[0]);
			} else {
				String userHeadPic = userInfo.userHeadPic;
				int ampIndex = userHeadPic.indexOf("&");
				// For example, "p.jpg?a=1&b=2" becomes "p.jpg?a=1" before the suffix is added;
				// with no '&' the whole string is kept.
				String temp = ampIndex >= 0 ? userHeadPic.substring(0, ampIndex) : userHeadPic;
				String userHeadPicUrl = temp + imageSuffix;
				imageLoader.loadImage(userHeadPicUrl, userHeadView, -1, R.drawable.mytejia_user_head, null, false, false);					
				nickView.setText(userInfo.userNick);
				String userToken = userInfo.userToken;
				if(!StringUtil.isEmpty(userToken)){
					// userToken must hold a decimal integer, because Integer.valueOf throws on any
					// other text.
					CommonUtils.addRatingStars(activity, rateNumLayout, Integer.valueOf(userToken));					
				}
			}							
		}
		

		MyTejiaHandler handler = new MyTejiaHandler(this);
		lotteryTimer = new RedPointReminder(handler);
		
		rootView.findViewById(R.id.iv_lottery_warn).setOnClickListener(new LotteryWarnClickListener(this));
		rootView.findViewById(R.id.iv_buy).setOnClickListener(new BuyClickListener(this));
		rootView.findViewById(R.id.iv_query_logistics).setOnClickListener(new LogisticsClickListener(this));
		rootView.findViewById(R.id.iv_shopping_car).setOnClickListener(new CartClickListener(this));
		rootView.findViewById(R.id.iv_wangwang).setOnClickListener(new WangwangClickListener(this));
		rootView.findViewById(R.id.iv_application).setOnClickListener(new AppliedTryClickListener(this));
		rootView.findViewById(R.id.more_setting_btn).setOnClickListener(new SettingsClickListener(this));
		return rootView;
	}
	
	
	@Override
	public final void onPause(){
		super.onPause();
		lotteryTimer.cancelTimer();		
	}
	
	@Override
	public final void onResume(){
		super.onResume();		
		View header = getActivity().findViewById(R.id.header);
		if (null != header)	{
			header.setVisibility(View.GONE);
		}					
		(new LoginCheckTask()).execute(new Void[0]);		
		// lotteryTimer is created in onCreateView, which the fragment lifecycle runs before
		// onResume.
		lotteryTimer.refresh();				
	}
}
