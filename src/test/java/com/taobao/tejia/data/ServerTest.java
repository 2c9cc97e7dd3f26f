package com.taobao.tejia.data;

import com.taobao.tejia.constant.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Points the app's gateway and deals host at a stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppConfig.apiUrl = server.base() + "/rest/api3.do?";
        AppConfig.tejiaHost = server.hostPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
