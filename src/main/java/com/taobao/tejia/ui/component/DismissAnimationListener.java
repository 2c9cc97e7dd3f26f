/*
 * Closes the CategoryPicker's popup only when its animation finishes, so the popup stays on screen
 * while the animation plays, and then calls the picker's onDismiss.
 */
package com.taobao.tejia.ui.component;

import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
    private CategoryPicker owner;

    DismissAnimationListener(CategoryPicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.popupWindow.dismiss();
        owner.onDismiss();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
