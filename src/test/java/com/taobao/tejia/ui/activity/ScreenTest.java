package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.TApplication;
import com.taobao.android.TestServer;
import com.taobao.android.image.LoginManager;
import com.taobao.statistic.TBSEngine;
import com.taobao.tejia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the stand-in server once and points the app at it; the screens' tests share it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    static StubServer server;

    @BeforeClass
    public static void pointAtStubServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        TestServer.point(server);
    }

    @Before
    public void loggedOut() {
        TApplication.setUser(null);
    }

    /** Stops the analytics engine that the screens started, as leaving the app does. */
    @After
    public void shutDownAnalytics() {
        TBSEngine.shutdown();
    }

    /** Runs the main looper (where background tasks post their results) until done holds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a to start an activity of the given type (others started before it are skipped). */
    static Intent next(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next activity that a started for a result (plain starts are skipped). */
    static ShadowActivity.IntentForResult forResult(Activity a) {
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
            assertNotNull("nothing started for a result", r);
        } while (r.requestCode == -1);
        return r;
    }

    /** The text of the last toast (ViewUtil shows it in its own layout). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_msg_txt)).getText().toString();
    }

    static void login() {
        LoginManager.getInstance().login("tester", "secret123", null, null);
        assertNotNull(TApplication.getCurrentUser());
    }
}
