package com.taobao.tejia.data;

import com.taobao.android.TestServer;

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
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
