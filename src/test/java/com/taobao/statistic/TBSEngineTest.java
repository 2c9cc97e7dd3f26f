/*
 * Tests the analytics engine end to end against a StubServer on a free port, with
 * SignedUrlBuilder.host aimed at it. Each test opens the About screen through openAboutAndClick,
 * which resets BaseActivity's start-up flag, gives AppConfig a key and secret, and waits for the
 * engine. turnScreenOffAndLeave and runUploadService then make the records go out, and awaitRecord
 * polls the server's records for a fragment. Shutting the engine down and resetting the key and
 * secret around every test keep one test's engine and key from reaching the next.
 */
package com.taobao.statistic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.taobao.android.TestServer;
import com.taobao.android.tejia.ActivityTrackUtil;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.dispatch.SignedUrlBuilder;
import com.taobao.statistic.module.data.Yolanda;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.activity.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The analytics SDK as the app drives it: started as ActivityTrackUtil.initStatistics starts it,
 * pages reported as BaseActivity's lifecycle reports them, records uploaded to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TBSEngineTest {
    private StubServer server;
    private ActivityController<AboutUsActivity> about;
    /**
     * The About screen's page name as ActivityTrackUtil labels it, set in openAboutAndClick.
     */
    private String page;

    @Before
    public void setUp() {
        // An engine left by an earlier screen (whose start was refused) is dropped first.
        TBSEngine.shutdown();
        // Port 0 lets the system choose a free port.
        server = StubServer.start(0);
        SignedUrlBuilder.host = server.base();
    }

    @After
    public void tearDown() throws Exception {
        TBSEngine.shutdown();
        server.stop();
        setStatic(AppConfig.class, "decryptedKey", null);
        setStatic(AppConfig.class, "decryptedSecret", null);
    }

    @Test
    public void pagesAndClickAreUploadedWhenTheScreenGoesOff() throws Exception {
        openAboutAndClick(true);
        // A custom event; its fields appear in the uploaded record in the order given here.
        EventTracker.trackEvent("agoo", 20005, "device-1", 3, "msg-1");
        turnScreenOffAndLeave();
        awaitRecord("||Page_agoo||20005||device-1||3||msg-1||");
        awaitRecord("||" + page + "||2003||");
        awaitRecord("||" + page + "||2001||");
        awaitRecord("||Page_AboutUsActivity||2101||Page_AboutUsActivity_Button-Usermanual||");
    }

    @Test
    public void shutdownHandsRecordsAndCaughtExceptionsToTheUploadService() throws Exception {
        openAboutAndClick(true);
        IllegalStateException caught = new IllegalStateException("bad answer");
        caught.setStackTrace(appFrame());
        StatLogger.logThrowable(caught);
        TBSEngine.trackLabel("tester");
        turnScreenOffAndLeave();
        // The activity is stopped and destroyed before shutdown, whose chain starts the upload
        // service that runUploadService then runs.
        about.stop().destroy();
        TBSEngine.shutdown();
        runUploadService();
        awaitRecord("||" + page + "||2004||");
        awaitRecord("||Page_Usertrack||1007||tester||");
        awaitRecord("||Page_UsertrackUninit||2||");
        awaitRecord("java.lang.IllegalStateException||1||StackTrace=====>");
        awaitRecord("||1004||");
    }

    @Test
    public void withoutServerTimeEventsWaitAndAreRecordedAtShutdown() throws Exception {
        server.stop();
        // Opening and closing a socket on port 0 yields a port that is free at that moment.
        // Nothing listens there until the server is restarted on it, so the engine gets no server
        // time meanwhile.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        SignedUrlBuilder.host = "http://127.0.0.1:" + port;
        // False: the engine is awaited without a server timestamp, since none can arrive.
        openAboutAndClick(false);
        TBSEngine.shutdown();
        // The server comes back on the same port, where the upload service will find it.
        server = StubServer.start(port);
        runUploadService();
        awaitRecord("||" + page + "||2001||");
        awaitRecord("||Page_AboutUsActivity||2101||Page_AboutUsActivity_Button-Usermanual||");
        awaitRecord("||1004||");
    }

    @Test
    public void crashIsRecordedAndTheActivityRestartScheduled() throws Exception {
        openAboutAndClick(true);
        final RuntimeException crash = new RuntimeException("boom");
        crash.setStackTrace(appFrame());
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including putting the previous manager back, while
        // checkExit throws, so an exit on the crash path can't end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    throw crash;
                }
            };
            // The uncaught exception goes to the default handler; join waits up to 20 seconds for
            // that thread to end.
            thread.start();
            thread.join(20000);
        } finally {
            System.setSecurityManager(before);
        }
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The pending alarm is what the test takes as the scheduled restart.
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        runUploadService();
        awaitRecord("||Page_CrashHandler||1||");
        awaitRecord("||java.lang.RuntimeException||");
    }

    /** A stack outside the SDK's packages, as an app crash has. */
    private static StackTraceElement[] appFrame() {
        return new StackTraceElement[] {
                new StackTraceElement("com.taobao.tejia.ui.HomeActivity", "onClick", "HomeActivity.java", 42)};
    }

    /**
     * Writes a possibly private static field through reflection; the null receiver is what makes
     * it a static write.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the About screen, whose BaseActivity starts the SDK on first use, waits until the
     * engine runs (with the server's time if asked), then taps the user agreement button.
     */
    private void openAboutAndClick(final boolean serverTime) throws Exception {
        // Cleared so that BaseActivity starts the SDK again for this test.
        setStatic(BaseActivity.class, "initialized", false);
        // The app's own key and secret stay hidden (the DESede stand-in decodes nothing, and its
        // output holds line breaks, which the SDK refuses): the test gives the app a pair of its own.
        setStatic(AppConfig.class, "decryptedKey", "21646297");
        setStatic(AppConfig.class, "decryptedSecret", "test-secret");
        about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        page = "Page_" + ActivityTrackUtil.getActivityLabel(AboutUsActivity.class);
        // Waits for an active instance that has a statistic instance and, when serverTime is
        // asked, a set timestamp.
        await(new Callable<Boolean>() {
            public Boolean call() {
                UsertrackInstance active = TBSEngine.activeInstance;
                return active != null && active.getStatisticInstance() != null
                        && (!serverTime || active.getStatisticInstance().getConfig().isTimestampSet());
            }
        });
        Thread.sleep(20);
        about.get().findViewById(R.id.aboutus_agreement_btn).performClick();
        Thread.sleep(20);
    }

    /** onPause with the screen off: the SDK records the leave and going to background, and uploads. */
    private void turnScreenOffAndLeave() throws Exception {
        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        about.pause();
        awaitRecord("||" + page + "||2002||");
        awaitRecord("||Page_Usertrack||1010||");
    }

    /** Runs the background upload service that the shutdown chain started. */
    private static void runUploadService() {
        // The next started service must be Yolanda; it is then created and given one start command
        // with flags 0 and start id 1.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull(intent);
        assertTrue(intent.getComponent().getClassName().equals(Yolanda.class.getName()));
        Robolectric.buildService(Yolanda.class, intent).create().startCommand(0, 1);
    }

    private void awaitRecord(final String part) throws Exception {
        await(new Callable<Boolean>() {
            // Names the fragment, so await's timeout message says which record never came.
            public String toString() {
                return part;
            }

            public Boolean call() throws Exception {
                for (String line : TestServer.records(server)) {
                    if (line.contains(part)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for at most 20 seconds; assertTrue fails the test once the deadline
        // has passed with the condition still false.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out: " + condition, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
