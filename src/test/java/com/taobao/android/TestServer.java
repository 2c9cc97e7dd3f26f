package com.taobao.android;

import android.os.Looper;

import com.taobao.android.tejia.AppConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and points the app base's settings at it. */
public final class TestServer {

    public static StubServer start() {
        StubServer server = StubServer.start(0);
        AppConfig.apiUrl = server.base() + "/rest/api3.do?";
        AppConfig.tejiaHost = server.hostPort();
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
