package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.robolectric.shadows.ShadowInstrumentation;

import com.taobao.android.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.server.StubServer;

/** Runs the app against a stand-in server on this machine; waits for its background loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
        // As on a phone, where lists are touched rather than moved by keys.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** Restarts the stand-in on a copy of its data, as edit changes deals.json. */
    protected void restartWith(File dir, Consumer<JsonObject> edit) throws IOException {
        server.stop();
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        File deals = new File(dir, "deals.json");
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(deals.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(db);
        Files.write(deals.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", dir.getPath());
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubs.data");
        }
        TestServer.point(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    protected static void waitFor(Callable<Boolean> condition) {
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
    protected static <T> T fragment(final FragmentActivity a, final int id) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(String.valueOf(id)) != null);
        return (T) a.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    /** Lets queued tasks finish. */
    protected static void settle() {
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
