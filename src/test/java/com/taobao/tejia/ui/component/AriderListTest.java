/*
 * Rebuilds the server data so that trial 303 has 35 winners, then opens the winners list and
 * follows the wrap through one whole cycle. The first page fills 10 rows with a finished-refresh
 * toast. Jumping to the last row loads page 2 (12 rows). A second jump loads nothing new, shows
 * the end view and sets the complete state. A pull from the top then starts over at page 1 with 10
 * rows. Every step waits on the wrap's own fields with the waitFor and settle helpers from
 * UiServerTest.
 */
package com.taobao.tejia.ui.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.activity.TrialApplySuccessListActivity;
import com.taobao.tejia.ui.mytejia.UiServerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** AriderListViewWrap through the trial winners list: first page, load more to the end, pull to refresh. */
public class AriderListTest extends UiServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sends a down at y=10, a move to each given y, and an up at the last y. Event times grow by
     * 20 ms each: for 60, 120 and 200, the moves fall at t+20, t+40 and t+60 and the up at t+80.
     * At least one y is needed, because the up event reads the last element.
     */
    private static void pull(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (float y : ys) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    private static String toast() {
        // The toast carries its own layout, so its text is read from the toast_msg_txt view inside
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_txt)).getText().toString();
    }

    @Test
    public void winnersPageToTheEndAndPullStartsOver() throws Exception {
        // Each run gets a fresh data folder. Only the trial whose tryItemId is 303 gets a winners
        // array, named winner0 to winner34.
        restartWith(tmp.newFolder(), db -> {
            for (int i = 0; i < db.getAsJsonArray("trials").size(); i++) {
                JsonObject trial = db.getAsJsonArray("trials").get(i).getAsJsonObject();
                if (trial.get("tryItemId").getAsInt() == 303) {
                    JsonArray winners = new JsonArray();
                    for (int n = 0; n < 35; n++) {
                        winners.add("winner" + n);
                    }
                    trial.add("winners", winners);
                }
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrialApplySuccessListActivity.class)
                .putExtra("TRIAL_ITEM_ID", 303L).putExtra("TRIAL_ACCEPT_NUM", 35);
        TrialApplySuccessListActivity a = Robolectric.buildActivity(TrialApplySuccessListActivity.class, intent).setup().get();
        // applySuccessList is a private field, so it is read by reflection to reach the wrap's
        // adapter and views.
        final AriderListViewWrap<?> wrap = ReflectionHelpers.getField(a, "applySuccessList");
        final AriderListView list = wrap.listView;
        waitFor(() -> wrap.adapter.getCount() == 10);
        assertEquals("啊哦，刷新完成", toast());
        assertEquals(View.GONE, wrap.headerView.getVisibility());

        settle();
        // Selecting the last row is what makes the list ask for the next page.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> wrap.adapter.getCount() == 12);
        assertEquals(2, list.pageIndex);
        settle();
        list.setSelection(list.getCount() - 1);
        // The third request brings nothing new. The list reaches the complete state, the end view
        // appears, and the count stays at 12.
        waitFor(() -> list.loadState == LoadControl.STATE_COMPLETE_LOAD);
        assertEquals("啊哦，没有更多数据了！", toast());
        assertEquals(View.VISIBLE, wrap.theEndView.getVisibility());
        assertEquals(12, wrap.adapter.getCount());

        // The list is returned to its top first, because the pull only counts as a refresh when
        // the list is already at the top.
        list.setSelection(0);
        settle();
        pull(list, 60, 120, 200);
        waitFor(() -> wrap.adapter.getCount() == 10 && list.loadState == LoadControl.STATE_RESET);
        assertEquals(1, list.pageIndex);
        assertEquals(View.GONE, wrap.theEndView.getVisibility());
    }
}
