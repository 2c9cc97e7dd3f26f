package com.taobao.android;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.tejia.AppConfig;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.dispatch.SignedUrlBuilder;
import com.taobao.tejia.AgooIntentService;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and points the app base's settings at it. */
public final class TestServer {

    public static StubServer start() {
        return point(StubServer.start(0));
    }

    /** Points the app's gateway and deals host at the server. */
    public static StubServer point(StubServer server) {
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

    /**
     * The host's part for services: each intent the app started runs in one instance of its service, kept
     * in services by class name. What reaches AgooIntentService (the push SDK's replies) is added to
     * replies as its action and ret_code.
     */
    public static void runStartedServices(Map<String, ServiceController<? extends Service>> services, List<String> replies) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (name.equals(AgooIntentService.class.getName()))
                replies.add(i.getAction().replace("android.taobao.agoo.intent.", "") + " " + i.getStringExtra("ret_code"));
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            services.get(name).withIntent(i).startCommand(0, 1);
        }
    }

    /**
     * Starts the analytics SDK against the stand-in. The app's own key and secret stay hidden (no
     * DES key here) and the SDK refuses them, so the engine runs under a test key, as a build with
     * the real key would.
     */
    public static void startAnalytics(StubServer server) {
        SignedUrlBuilder.host = server.base();
        TBSEngine.initEngine(RuntimeEnvironment.getApplication());
        TBSEngine.setProperty("21646297", "test-secret");
        TBSEngine.startInitThread();
    }

    /** The record lines of the analytics uploads (checksum, then 22-byte headers and deflated bodies). */
    public static List<String> records(StubServer server) {
        List<String> lines = new ArrayList<String>();
        try {
            for (byte[] body : server.uploads()) {
                ByteBuffer in = ByteBuffer.wrap(body, 4, body.length - 4);
                while (in.remaining() >= 22) {
                    in.getInt();
                    byte[] zipped = new byte[in.getShort() & 0xffff];
                    byte[] plain = new byte[in.getShort() & 0xffff];
                    in.position(in.position() + 14);
                    in.get(zipped);
                    Inflater inflater = new Inflater();
                    inflater.setInput(zipped);
                    inflater.inflate(plain);
                    inflater.end();
                    ByteBuffer p = ByteBuffer.wrap(plain);
                    p.position(2 + (p.getShort() & 0xffff));
                    while (p.remaining() >= 2) {
                        byte[] line = new byte[p.getShort() & 0xffff];
                        p.get(line);
                        lines.add(new String(line, StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (DataFormatException e) {
            throw new AssertionError(e);
        }
        return lines;
    }
}
