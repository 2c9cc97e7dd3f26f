/*
 * Loads the user's followed items in the background and switches the attention screen between its
 * empty placeholder and its list. The onlyShowCanBuy flag is read from the activity when the task
 * runs. The adapter is rebuilt only when the new items differ from those it already holds.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.taobao.tejia.data.NotificationManager;

import java.util.List;

final class AttentionListLoadTask extends
        AsyncTask<Object, Integer, List> {
    private MyAttentionActivity attentionActivity;

    AttentionListLoadTask(MyAttentionActivity activity) {
        super();
        attentionActivity = activity;
    }

    @Override
    protected List doInBackground(Object... params) {
        // Runs off the main thread, so onlyShowCanBuy is read at execution time rather than when
        // the task was created.
        return NotificationManager.getInstance().getNotifiedItems(
                attentionActivity.onlyShowCanBuy);
    }

    protected void onPostExecute(List result) {
        super.onPostExecute(result);
        // A null or empty result shows the placeholder picture and hides the list, whatever the
        // adapter held before.
        if (result == null || result.size() == 0) {
            attentionActivity.defaultPicView.setVisibility(View.VISIBLE);
            attentionActivity.loadingDialog.dismiss();
            attentionActivity.listView.setVisibility(View.GONE);
        } else if (MyAttentionActivity.isSameList(
                attentionActivity.adapter.getItems(), result)) {
            Log.i("BaseActivity", "数据未变，不用重新加载列表。");
        } else {
            // The dialog is shown and then dismissed within this same main-thread call, around the
            // adapter refresh.
            attentionActivity.loadingDialog.show();
            Log.i("BaseActivity", "数据更改，重新加载列表。");
            attentionActivity.adapter.setItems(result);
            attentionActivity.adapter.notifyDataSetChanged();
            if (attentionActivity.loadingDialog.isShowing()) {
                attentionActivity.loadingDialog.dismiss();
            }
            attentionActivity.defaultPicView.setVisibility(View.GONE);
            attentionActivity.listView.setVisibility(View.VISIBLE);
        }
    }
}
