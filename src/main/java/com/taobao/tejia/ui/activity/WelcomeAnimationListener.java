/*
 * Moves from the welcome screen to the main screen when the logo animation ends. The repeat and
 * start callbacks do nothing.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {

	private TejiaWelcome tejiaWelcome;

	WelcomeAnimationListener(TejiaWelcome tejiaWelcome) {
		super();
		this.tejiaWelcome = tejiaWelcome;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The logo is hidden first so that it does not stay visible in its final animated state
		// during the transition.
		tejiaWelcome.logoView.setVisibility(View.GONE);
		Intent intent = new Intent(tejiaWelcome, TejiaActivity.class);
		tejiaWelcome.startActivity(intent);
		// Finishing the welcome screen removes it from the back stack, so Back from the main
		// screen does not return to it.
		tejiaWelcome.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
