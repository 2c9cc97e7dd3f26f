/*
 * Runs the security wrappers in Robolectric, where the native library isn't loaded. It checks that
 * signing and the app key give null and that the load failures reach the stub analytics server as
 * records. It also checks that the checker then reports itself unavailable.
 */
package com.taobao.securityjni;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.PowerManager;

import com.taobao.android.TestServer;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.TBSEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityLibraryTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.startAnalytics(server);
    }

    @After
    public void tearDown() {
        TBSEngine.shutdown();
        server.stop();
    }

    @Test
    public void withoutTheNativeLibrarySigningGivesNothingAndTheFailuresAreReported() throws Exception {
        ContextWrapper app = RuntimeEnvironment.getApplication();
        NativeLibLoader.runInBackground(app);
        assertNull(new SecretUtil(app).signApiRequest("mtop.push.device.register", "1.0", "sid", "device", null, "1700000000"));
        assertNull(new StaticDataStore(app).getAppKey());

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        // Logs an error and sleeps half a second, up to twenty times and so ten seconds at most,
        // until the server holds a record naming the security page.
        for (int i = 0; i < 20 && TestServer.records(server).stream().noneMatch(l -> l.contains("||Page_SecurityAllData||")); i++) {
            StatLogger.logError("Page"); // leaving a page with the screen off uploads the records
            Thread.sleep(500);
        }
        // The record must carry code 2 and the getPublicKey step; if the loop ran out without one,
        // the test fails here.
        assertTrue(TestServer.records(server).stream().anyMatch(l -> l.contains("||Page_SecurityAllData||2||getPublicKey||")));
        new SecurityInitTask(app, true).run(); // its report after a failed load is done once
        assertFalse(com.taobao.securityjni.b.SecurityChecker.isAvailable(app));
    }
}
