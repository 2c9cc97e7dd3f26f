package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
