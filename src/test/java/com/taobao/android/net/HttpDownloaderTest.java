/*
 * Drives HttpDownloader against the stub server started before each test and stopped after it.
 * requestJson is checked on two answer shapes. The first is the api-style endpoint built by api(),
 * with its success, expired-session and unknown-api codes. The second is the plain deals host.
 * Error answers from a path the server lacks must come back as code -95 without using up
 * connections, and requestJsonWithMsg must toast its error on the activity set as the app context.
 */
package com.taobao.android.net;

import android.app.Activity;
import android.os.Looper;

import com.taobao.android.TApplication;
import com.taobao.android.TestServer;
import com.taobao.android.tejia.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the api-style URL from AppConfig.apiUrl, then the api name, version 1.0 and the
     * URL-encoded JSON data, so the braces and quotes travel as percent escapes.
     */
    private static String api(String name, String data) {
        return AppConfig.apiUrl + "api=" + name + "&v=1.0&data=" + java.net.URLEncoder.encode(data);
    }

    @Test
    public void readsBothJsonContracts() {
        SourceInfo ok = HttpDownloader.requestJson(api("com.taobao.client.sys.checkLogin", "{\"sid\":\"x\",\"usernick\":\"y\"}"));
        assertEquals(0, ok.code);
        assertEquals("0", ok.dataJson.optString("isLogin"));

        SourceInfo sidGone = HttpDownloader.requestJson(api("com.taobao.client.user.getUserInfo", "{\"sid\":\"x\"}"));
        assertEquals(-2, sidGone.code);
        assertEquals("登录已过期,请重新登录", sidGone.msg);

        SourceInfo fail = HttpDownloader.requestJson(api("no.such.api", "{}"));
        assertEquals(-1, fail.code);
        assertEquals("没有这个接口", fail.msg);

        SourceInfo deals = HttpDownloader.requestJson("http://" + AppConfig.tejiaHost + "/tejia/check_version.do?version=1.0.0");
        assertEquals(0, deals.code);
        assertNotNull(deals.dataJson);
    }

    @Test(timeout = 30000)
    public void errorAnswersFreeTheirConnection() {
        // Sixty failing calls in a row: if a failed answer kept its connection, later calls would
        // block, and the 30 second timeout turns such a hang into a failure.
        for (int i = 0; i < 60; i++)
            assertEquals(-95, HttpDownloader.requestJson(server.base() + "/missing").code);
        assertEquals(0, HttpDownloader.requestJson("http://" + AppConfig.tejiaHost + "/tejia/check_version.do?version=1.0.0").code);
    }

    @Test
    public void errorIsToastedOnTheActivityThatAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TApplication.setContext(activity);
        assertEquals(-95, HttpDownloader.requestJsonWithMsg(server.base() + "/missing").code);
        // Runs whatever the call posted to the main looper, so a toast posted there exists before
        // it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
    }
}
