/*
 * Runs the app's launch flow in Robolectric. The first test sets the ten-o'clock notify
 * preference, starts the welcome screen and checks that AlarmService is the next started service.
 * It then advances the main looper past the splash, follows the intent to the main screen,
 * switches tabs by their title text and checks that the my tab asks for a login. The second test
 * starts the welcome screen with authorization extras and polls until the application holds a
 * logged-in user. Starting screens, reading the next intent and polling all go through helpers
 * inherited from ScreenTest.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.TApplication;
import com.taobao.tejia.R;
import com.taobao.tejia.service.AlarmService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends ScreenTest {

    /** Lets the splash animation play to its end. */
    private static void finishAnimation(TejiaWelcome welcome) {
        // Advancing the paused main looper by three seconds runs every callback posted with a
        // delay up to that point, so the splash timer fires without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void splashOpensTheMainScreenWithItsTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // The preference is committed synchronously before the welcome screen starts, because the
        // next assertion expects the alarm service to be started as the screen opens.
        app.getSharedPreferences("SP_NOTIFY_KEY", 0).edit().putBoolean("NOTIFY_AT_TEN_OCLOCK", true).commit();
        TejiaWelcome welcome = start(TejiaWelcome.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        finishAnimation(welcome);
        Intent main = next(welcome, TejiaActivity.class);
        // The welcome screen must finish itself once it hands over, so Back from the main screen
        // does not return to the splash.
        assertTrue(welcome.isFinishing());

        TejiaActivity activity = start(TejiaActivity.class, main);
        TextView title = (TextView) activity.findViewById(R.id.header_title);
        assertEquals("十元包邮", title.getText().toString());
        activity.findViewById(R.id.fifty_percent_cap).performClick();
        assertEquals("五折封顶", title.getText().toString());
        // My tab asks for a login first (request code 1)
        activity.findViewById(R.id.mytejia).performClick();
        assertEquals(1, forResult(activity).requestCode);
    }

    @Test
    public void splashLogsInWithAlipayAuthorization() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("alipay_user_id", "2088000000001001")
                .putExtra("auth_code", "code-1").putExtra("app_id", "tejia");
        start(TejiaWelcome.class, launch);
        // The current user is set only after the login work has run, so the test polls with await
        // instead of reading it straight after start.
        await(() -> TApplication.getCurrentUser() != null);
        assertEquals("tester", TApplication.getCurrentUser().userNick);
    }
}
