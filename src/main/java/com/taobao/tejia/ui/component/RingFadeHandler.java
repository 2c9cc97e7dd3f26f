/*
 * Handles the banner's delayed messages by using the message's what as the ring's visibility, so
 * View.VISIBLE shows the ring. It then fades the ring in from 0.1 to full opacity over 1000 ms.
 */
package com.taobao.tejia.ui.component;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;

final class RingFadeHandler extends Handler {
    private BannerSlider banner;

    RingFadeHandler(BannerSlider banner) {
        this.banner = banner;
    }

    @Override
    public final void dispatchMessage(Message message) {
        super.dispatchMessage(message);

        banner.ring.setVisibility(message.what);

        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);
        banner.ring.startAnimation(animation);
    }
}
