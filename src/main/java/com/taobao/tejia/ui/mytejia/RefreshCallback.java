/*
 * ListLoadTask calls this when a rating list starts a load that shows the loading state.
 */
package com.taobao.tejia.ui.mytejia;

public interface RefreshCallback {
    void onRefreshStart();
}
