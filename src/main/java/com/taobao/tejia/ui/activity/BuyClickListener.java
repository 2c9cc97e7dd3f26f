/*
 * Click handler for the item detail screen that opens the item's page in BuyWebViewActivity. It
 * then closes the detail screen. It reaches the activity and its current item through the
 * ItemDetailLoadTask that created it.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.net.TejiaUrls;

final class BuyClickListener implements View.OnClickListener {
    private ItemDetailLoadTask loader;

    BuyClickListener(ItemDetailLoadTask loadTask) {
        this.loader = loadTask;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(loader.activity, BuyWebViewActivity.class);
        ItemManager.getInstance();
        // The URL is built from the activity's item.tryItemId, not from the loaded ItemData.
        intent.putExtra(WebBrowserActivity.EXTRA_KEY_URL, TejiaUrls.plainItemPageUrl(String.valueOf(loader.activity.item.tryItemId)));
        
        loader.activity.startActivity(intent);
        // finish() comes after startActivity, so the web page replaces the detail screen on the
        // back stack.
        loader.activity.finish();
    }
}
