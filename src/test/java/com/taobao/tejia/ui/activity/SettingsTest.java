/*
 * Drives SettingNotiAndCacheActivity and the screens it opens against the shared stub server. The
 * tests cover the notification switch, About with its update check, download and agreement page,
 * feedback, cache clearing, sharing and logout. Robolectric only records started activities, so
 * each test takes the intent with next and starts the following screen itself.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.taobao.android.tejia.FileUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.service.AlarmService;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ScreenTest {

    /**
     * The head_title extra here is a string resource id, not text.
     */
    private static SettingNotiAndCacheActivity settings() {
        return start(SettingNotiAndCacheActivity.class, new Intent().putExtra("head_title", R.string.more_setting_btn));
    }

    @Test
    public void notifySwitchStoresTheSettingAndRunsTheAlarmService() {
        SettingNotiAndCacheActivity s = settings();
        ToggleButton toggle = (ToggleButton) s.findViewById(R.id.notificationSwitch);
        // With no stored setting, the switch starts off.
        assertFalse(toggle.isChecked());
        // Turning it on stores NOTIFY_AT_TEN_OCLOCK true and starts AlarmService; turning it off
        // stores false and stops the service.
        toggle.setChecked(true);
        assertTrue(s.getSharedPreferences("SP_NOTIFY_KEY", 0).getBoolean("NOTIFY_AT_TEN_OCLOCK", false));
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        toggle.setChecked(false);
        assertFalse(s.getSharedPreferences("SP_NOTIFY_KEY", 0).getBoolean("NOTIFY_AT_TEN_OCLOCK", true));
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutChecksForAnUpdateAndOpensTheDownload() {
        SettingNotiAndCacheActivity s = settings();
        s.findViewById(R.id.rl_aboutus).performClick();
        AboutUsActivity about = start(AboutUsActivity.class, next(s, AboutUsActivity.class));
        // With the server on 1.0.0 the check shows the toast 已是最新版本. With 9.0.0 it marks a new
        // version and opens a dialog whose positive button starts an ACTION_VIEW download of
        // tejia.apk.
        server.setVersion("1.0.0", "0.9.0");
        about.findViewById(R.id.aboutus_app_update_btn).performClick();
        await(() -> toast() != null);
        assertEquals("已是最新版本", toast());

        server.setVersion("9.0.0", "0.9.0");
        about.findViewById(R.id.aboutus_app_update_btn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutus_app_update_new).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download starts after the dialog click is handled, so the test waits until an
        // activity is recorded.
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().contains("tejia.apk"));
        // Set back because the server is shared with the other screen tests.
        server.setVersion("1.0.0", "0.9.0");

        about.findViewById(R.id.aboutus_agreement_btn).performClick();
        MoreDetailActivity page = start(MoreDetailActivity.class, next(about, MoreDetailActivity.class));
        // The agreement page loads AppConfig.licenceUrl in its header WebView.
        assertEquals(com.taobao.tejia.constant.AppConfig.licenceUrl,
                shadowOf((WebView) page.findViewById(R.id.webview_header_body)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        SettingNotiAndCacheActivity s = settings();
        s.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity f = start(FeedbackActivity.class, next(s, FeedbackActivity.class));
        // The server is shared across tests, so the count before this test is the base.
        int before = server.feedbacks().size();
        // Sending with an empty box only shows 请输入反馈内容, and nothing reaches the server.
        f.findViewById(R.id.header_right_btn).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) f.findViewById(R.id.feedback_editText)).setText("  列表加载有点慢  ");
        // Only one feedback arrives for both clicks and it holds the text; the screen then
        // finishes with 感谢您的反馈.
        f.findViewById(R.id.header_right_btn).performClick();
        await(f::isFinishing);
        assertEquals(before + 1, server.feedbacks().size());
        assertTrue(server.feedbacks().get(before).toString().contains("列表加载有点慢"));
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void clearCacheShareAndExit() throws Exception {
        SettingNotiAndCacheActivity s = settings();
        // cacheDir is a private static field, so it is read by reflection; a file is made under
        // its 0 folder so that clearing has something to delete.
        Field dir = FileUtil.class.getDeclaredField("cacheDir"); // where the app keeps its pictures
        dir.setAccessible(true);
        File cached = new File(dir.get(null) + "/0", "picture");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        s.findViewById(R.id.clear_cache).performClick();
        // Clearing asks for confirmation first; the toast after the positive button marks the end
        // of the background delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> toast() != null);
        assertFalse(cached.exists());

        s.findViewById(R.id.rl_share_friends).performClick();
        // Sharing starts a chooser around a text/plain send intent.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Logout also asks for confirmation, then starts TejiaActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes the settings screen.
        s.findViewById(R.id.rl_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue((next(s, TejiaActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(s.isFinishing());
    }
}
