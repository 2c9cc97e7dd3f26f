package android.taobao.agoo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.agoo.util.PushUtils;

import com.taobao.android.TApplication;
import com.taobao.android.TestServer;
import com.taobao.android.image.LoginManager;
import com.taobao.tejia.ui.activity.TejiaActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;

import stubs.server.StubServer;

/**
 * Push messages (job 15): the main screen's register call and a login's bind call go through AgooService
 * to the stand-in; its replies reach AgooIntentService through the manifest's AgooBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgooServiceTest.RealSleep.class)
public class AgooServiceTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The replies that reached AgooIntentService: action and ret_code. */
    private final List<String> replies = new ArrayList<String>();

    /** SystemClock.sleep sleeps, as on a device (the push stream's connect timeout waits with it). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
        PushUtils.PUSH_URL = server.base() + "/rest/api3.do";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logged out, noon (inside the app's 09:00-23:00 push window) on Wi-Fi, alarms going off. */
    @Before
    public void noonOnWifi() {
        TApplication.setUser(null);
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void stopServices() {
        services.values().forEach(ServiceController::destroy);
    }

    /**
     * Waits as TestServer.waitUntil does, meanwhile doing the host's part: running the service starts the
     * app asked for. Robolectric keeps one instance of a manifest receiver and hands it each ordered
     * broadcast's pending result on the sending thread, so when two come at once both onReceive calls run
     * and then the second finish throws (a device makes a receiver per broadcast): that is let pass.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        while (true) {
            try {
                TestServer.waitUntil(() -> {
                    TestServer.runStartedServices(services, replies);
                    return done.getAsBoolean();
                });
                return;
            } catch (IllegalStateException e) {
                assertEquals("Broadcast already finished", e.getMessage());
            }
        }
    }

    /** Lets the 5 s to the push stream's first connect pass, waits for count notifications and taps each. */
    private List<String> tapNotifications(int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(nm).getAllNotifications().size() >= count);
        List<String> opened = new ArrayList<String>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            n.contentIntent.send();
            Intent i = shadowOf(app).getNextStartedActivity();
            opened.add(i.getComponent().getShortClassName() + " " + i.getStringExtra("web_url") + " " + i.getIntExtra("LIST_TYPE", 0));
        }
        return opened;
    }

    @Test
    public void registersBindsAndStreamedMessagesOpenTheirScreens() throws Exception {
        server.queueMessage("*", "{\"digest\":{\"title\":\"特价\",\"text\":\"今日特价\",\"url\":\"\"}}");
        server.queueMessage("*", "{\"digest\":{\"title\":\"试用\",\"text\":\"申请成功\",\"url\":\"TrySuccess\"}}");
        server.queueMessage("*", "{\"digest\":{\"title\":\"活动\",\"text\":\"新活动\",\"url\":\"http://m.example/a\"}}");
        Robolectric.buildActivity(TejiaActivity.class).setup();
        await(() -> replies.contains("REGISTRATION SUCCESS"));
        LoginManager.getInstance().login("tester", "secret123", null, null);
        await(() -> replies.contains("BIND_USER SUCCESS"));
        assertTrue(server.pushBindings().containsValue("tester"));

        List<String> opened = tapNotifications(3);
        assertTrue(opened.toString(), opened.contains(".ui.activity.TejiaActivity null 0"));
        assertTrue(opened.toString(), opened.contains(".ui.activity.TrialMyApplyListActivity null 1"));
        assertTrue(opened.toString(), opened.contains(".ui.activity.WebBrowserActivity http://m.example/a 0"));
    }

    @Test
    public void afterTheStreamFailsPollingFetchesTheMessage() throws Exception {
        server.failOnce("mtop.push.msg.new");
        server.queueMessage("*", "{\"digest\":{\"title\":\"活动\",\"text\":\"新活动\",\"url\":\"http://m.example/b\"}}");
        Robolectric.buildActivity(TejiaActivity.class).setup();
        await(() -> replies.contains("REGISTRATION SUCCESS"));

        List<String> opened = tapNotifications(1);
        assertTrue(replies.toString(), replies.contains("MESSAGE FAIL"));
        assertTrue(opened.toString(), opened.contains(".ui.activity.WebBrowserActivity http://m.example/b 0"));
    }
}
