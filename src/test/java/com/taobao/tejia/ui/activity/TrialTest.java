/*
 * Walks the trial flow in the order a user meets it. A trial's detail page is opened, the login
 * request raised by its apply button is answered, the apply screen's default address is replaced
 * by one picked from the delivery list, and the application is submitted and checked against the
 * records kept by the inherited server field. Robolectric does not route results between
 * activities, so every returning screen is handed its result by hand with receiveResult. The other
 * tests cover the address-adding web page, the winners list and the user's own applications.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.tejia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class TrialTest extends ScreenTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the detail screen for the given trial id and blocks until itemInfo is filled. Callers
     * can then read the title, count and status views straight away.
     */
    private static TrialItemDetailActivity detail(long id) {
        TrialItemDetailActivity d = start(TrialItemDetailActivity.class, new Intent().putExtra("TRIAL_ITEM_ID", id));
        await(() -> d.itemInfo != null);
        return d;
    }

    @Test
    public void applyForATrialWithADeliveryAddress() {
        TrialItemDetailActivity d = detail(301);
        assertEquals("保湿面膜 10 片", text(d, R.id.trial_item_title));
        assertEquals("20份", text(d, R.id.trial_item_count));
        d.findViewById(R.id.trial_item_apply_button).performClick();
        ShadowActivity.IntentForResult login = forResult(d);
        assertEquals(43119, login.requestCode);
        // The user is logged in before the result is delivered, so when the detail screen handles
        // RESULT_OK it moves on to the apply screen.
        login();
        shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, null);

        TrialItemApplyActivity apply = start(TrialItemApplyActivity.class, next(d, TrialItemApplyActivity.class));
        assertEquals("保湿面膜 10 片", text(apply, R.id.trial_item_apply_item_title));
        // Addresses load after the screen starts. The first one (deliverId 501) is chosen by
        // default, and the loading dialog must be gone once it is chosen.
        await(() -> apply.selectedAddress != null);
        assertEquals(501, apply.selectedAddress.deliverId);
        assertTrue(text(apply, R.id.trial_item_apply_address).contains("文三路 100 号"));
        assertTrue(!apply.loadingDialog.isShowing());

        // pick the other address from the list
        apply.findViewById(R.id.trial_item_apply_address_area).performClick();
        ShadowActivity.IntentForResult pick = forResult(apply);
        assertEquals(18514, pick.requestCode);
        // The list is started from the captured intent, so it gets exactly the extras the apply
        // screen put on its request.
        DeliveryAddressActivity list = start(DeliveryAddressActivity.class, pick.intent);
        await(() -> list.adapter.getCount() == 2);
        ListView view = (ListView) list.findViewById(R.id.delivery_address_list_view);
        // Without populateItems the ListView has no child views under Robolectric, and getChildAt
        // would return null.
        shadowOf(view).populateItems();
        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(R.id.delivery_address_selected).getVisibility());
        view.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        // The list's own result code and intent are copied back to the apply screen. After that,
        // its selection changes from 501 to 502.
        shadowOf(apply).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(502, apply.selectedAddress.deliverId);

        // The count is taken before submitting, so the new record is found at index before no
        // matter how many applications already exist.
        int before = server.applications().size();
        apply.findViewById(R.id.trial_item_apply_button).performClick();
        await(apply::isFinishing);
        assertEquals(before + 1, server.applications().size());
        // The submitted record must carry the address picked from the list (502), not the default
        // 501.
        assertEquals(502, server.applications().get(before).get("addressId").getAsLong());
        TrialItemApplySuccessActivity done = start(TrialItemApplySuccessActivity.class,
                next(apply, TrialItemApplySuccessActivity.class));
        assertEquals("申请结果将在活动结束后公布", text(done, R.id.trial_item_apply_success_msg));
    }

    @Test
    public void addingAnAddressOpensTheAddressPage() {
        // The user is logged in first so the address list can load its two entries. Only then is
        // the add button tapped, and it must hand off to the web browser at the address-adding
        // URL.
        login();
        DeliveryAddressActivity list = start(DeliveryAddressActivity.class, new Intent());
        await(() -> list.adapter.getCount() == 2);
        list.findViewById(R.id.delivery_address_button_add).performClick();
        Intent add = next(list, WebBrowserActivity.class);
        WebBrowserActivity web = start(WebBrowserActivity.class, add);
        assertEquals(com.taobao.tejia.constant.AppConfig.addressAddUrl,
                shadowOf((WebView) web.findViewById(R.id.web_browser_body)).getLastLoadedUrl());
    }

    @Test
    public void winnersAndMyApplications() {
        TrialItemDetailActivity d = detail(303);
        assertEquals("试用名单已公布", text(d, R.id.trial_item_status_msg));
        d.findViewById(R.id.trial_item_look_apply_success_button).performClick();
        Intent winners = next(d, TrialApplySuccessListActivity.class);
        assertEquals(303, winners.getLongExtra("TRIAL_ITEM_ID", 0));
        start(TrialApplySuccessListActivity.class, winners);

        login();
        TrialMyApplyListActivity mine = start(TrialMyApplyListActivity.class, new Intent());
        // Only a non-empty adapter is required here. The rows the user has applied to come from
        // the server data.
        await(() -> mine.listView.getAdapter().getCount() > 0);
    }
}
