/*
 * Checks two helpers. The first is the update dialog raised with the activity as app context,
 * which can't be cancelled with these arguments and whose positive button opens the download link.
 * The second is the cookie sync, which copies a user cookie string into the WebView cookie store
 * for AppConfig.domain.
 */
package com.taobao.tejia.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.taobao.android.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void forcedUpdateDialogOpensTheDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TApplication.setContext(activity);
        SchemeRegistry.showUpdateDialog(2, "1.1.0", "http://127.0.0.1/tejia.apk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/tejia.apk", opened.getDataString());
    }

    @Test
    public void userCookiesGoIntoTheWebViewStore() {
        CookieHelper.syncCookies("cookie2=abc; _tb_token_=x1");
        // Both name=value pairs from the one string must be readable for the app's domain.
        String cookies = CookieManager.getInstance().getCookie("http://" + AppConfig.domain + "/");
        assertTrue(cookies, cookies.contains("cookie2=abc") && cookies.contains("_tb_token_=x1"));
    }
}
