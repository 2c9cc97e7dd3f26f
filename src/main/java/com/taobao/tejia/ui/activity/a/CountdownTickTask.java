/*
 * Forwards each timer tick to the UI thread, because Timer runs its tasks on a background thread
 * and views may only change on the UI thread.
 */
package com.taobao.tejia.ui.activity.a;

import java.util.TimerTask;

final class CountdownTickTask extends TimerTask {
    
    final CountdownController controller;

    CountdownTickTask(CountdownController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.activity.runOnUiThread(new CountdownTickRunnable(this));
    }

}
