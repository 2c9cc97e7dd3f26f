/*
 * Opens AboutUsActivity through Robolectric and checks three things: BaseActivity makes it the app
 * context, gives it an image manager, and has its page reported to the stub analytics server. Each
 * test starts the server and its analytics side first. Afterwards it shuts the analytics engine
 * down before stopping the server.
 */
package com.taobao.android.ui.activity;

import android.content.Context;
import android.os.PowerManager;

import com.taobao.android.TApplication;
import com.taobao.android.TestServer;
import com.taobao.statistic.TBSEngine;
import com.taobao.tejia.ui.activity.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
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
    public void activityStartsAndItsPageIsTracked() throws Exception {
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity activity = controller.get();
        assertSame(activity, TApplication.getContext());
        assertNotNull(activity.imageManager);

        PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false); // leaving with the screen off uploads the records
        controller.pause();
        // Polls the records the server has received until one carries the About page entry.
        TestServer.waitUntil(() -> TestServer.records(server).stream().anyMatch(l -> l.contains("||Page_关于我们||2001||")));
    }
}
