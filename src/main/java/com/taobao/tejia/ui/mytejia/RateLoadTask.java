/*
 * Fetches one small ratings page for RateTabFragment only to read its count fields. On success it
 * stores the good, normal, bad and append counts in owner.counts and passes them to setCounts. A
 * failed fetch leaves counts untouched.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;

import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.model.FeedbackPage;

final class RateLoadTask extends AsyncTask {
    private RateTabFragment owner;

    RateLoadTask(RateTabFragment rateTabFragment) {
        this.owner = rateTabFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only this response's counts are used; its rates are ignored.
        return ItemManager.getInstance().getItemRates(this.owner.itemId, -100, 1, 5);//页码1，页大小5
    }

    @Override
    protected final void onPostExecute(Object result) {
        FeedbackPage page = (FeedbackPage) result;
        super.onPostExecute(page);
        if (page.code == 0) {
            this.owner.counts = new int[4];
            //评论数统计
            this.owner.counts[0] = page.goodCount;//好评
            this.owner.counts[1] = page.normalCount;//中评
            this.owner.counts[2] = page.badCount;//差评
            this.owner.counts[3] = page.appendCount;
            this.owner.setCounts(page.goodCount, page.normalCount, page.badCount, page.appendCount);
        }
    }
}
