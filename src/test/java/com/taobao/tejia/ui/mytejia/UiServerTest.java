package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.robolectric.shadows.ShadowInstrumentation;

import com.taobao.tejia.constant.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Runs the app against a stand-in server on this machine; waits for its background loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        point();
        // As on a phone, where lists are touched rather than moved by keys.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    void point() {
        AppConfig.apiUrl = server.base() + "/rest/api3.do?";
        AppConfig.tejiaHost = server.hostPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** The fragment that a FragmentSwitcher shows under this id, once its transaction has run. */
    @SuppressWarnings("unchecked")
    static <T> T fragment(final FragmentActivity a, final int id) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(String.valueOf(id)) != null);
        return (T) a.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    /** Lets queued tasks finish. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
