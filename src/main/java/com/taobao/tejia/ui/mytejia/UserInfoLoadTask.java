/*
 * Fetches the user profile off the main thread through UserInfoManager. Back on the main thread,
 * it writes the head image, nick and rating stars into the MyTejiaFragment that started it. The
 * views change only when the result's code is 0 and it has a head-image URL; any other result
 * leaves the screen unchanged.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;

import com.taobao.android.model.UserInfo;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.UserInfoManager;

final class UserInfoLoadTask extends AsyncTask {
	private MyTejiaFragment fragment;

	UserInfoLoadTask(MyTejiaFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	protected final Object doInBackground(Object[] params) {

		UserInfoManager usermgr = UserInfoManager.getInstance();
		UserInfo user = usermgr.fetchUserInfo();
		return user;

	}

	@Override
	protected final void onPostExecute(Object result) {
		UserInfo userInfo = (UserInfo) result;
		if (userInfo.code == 0 && !StringUtil.isEmpty(userInfo.userHeadPic)) {			
			String userHeadPic = userInfo.userHeadPic;
			int ampIndex = userHeadPic.indexOf("&");
			// Same trimming as in MyTejiaFragment: text from the first '&' on is dropped and
			// imageSuffix is appended.
			String temp = ampIndex >= 0 ? userHeadPic.substring(0, ampIndex) : userHeadPic;
			String userHeadPicUrl = temp + MyTejiaFragment.imageSuffix;
			fragment.imageLoader.loadImage(userHeadPicUrl, fragment.userHeadView, -1, R.drawable.mytejia_user_head, null, false, false);
			fragment.nickView.setText(userInfo.userNick);
			String userToken = userInfo.userToken;
			if(!StringUtil.isEmpty(userToken)){				
				CommonUtils.addRatingStars(MyTejiaFragment.activity, fragment.rateNumLayout,Integer.valueOf(userToken));
			}

		}
	}

}
