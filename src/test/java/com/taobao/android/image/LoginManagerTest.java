/*
 * Exercises LoginManager against a local server that accepts the account tester with the password
 * secret123. A successful login stores the user in TApplication, and a wrong password brings a
 * check-code challenge. A stopped server gives a plain failure, and autoLogin either renews the
 * session or drops the user. setUp clears the current user, so each test starts logged out.
 */
package com.taobao.android.image;

import com.taobao.android.TApplication;
import com.taobao.android.TestServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInAndStoresTheUser() {
        // login returns a map whose RES is SUCCESS or FAIL; on success the user becomes current,
        // and checkLogin gives 1 for the new sid and nick.
        Map<String, String> result = LoginManager.getInstance().login("tester", "secret123", "", "");
        assertEquals("SUCCESS", result.get("RES"));
        assertEquals("1001", TApplication.getCurrentUser().userId);
        assertEquals(1, LoginManager.checkLogin(TApplication.getCurrentUser().sid, "tester"));
    }

    @Test
    public void wrongPasswordThenCaptchaAsked() {
        Map<String, String> wrong = LoginManager.getInstance().login("tester", "nope", "", "");
        assertEquals("FAIL", wrong.get("RES"));
        assertEquals("用户名或密码错误", wrong.get("MSG"));
        // After a wrong password the map holds checkCodeUrl and checkCodeId; the server's
        // checkCode gives the answer for that id, which the second login sends along with the id.
        assertNotNull(wrong.get("checkCodeUrl"));
        assertNull(TApplication.getCurrentUser());

        String id = wrong.get("checkCodeId");
        Map<String, String> ok = LoginManager.getInstance().login("tester", "secret123", server.checkCode(id), id);
        assertEquals("SUCCESS", ok.get("RES"));
        assertNotNull(TApplication.getCurrentUser());
    }

    @Test
    public void failsWithoutThrowingWhenTheServerIsGone() {
        server.stop();
        Map<String, String> result = LoginManager.getInstance().login("tester", "secret123", "", "");
        // An unreachable server still yields a map with RES set to FAIL and no check-code fields.
        assertEquals("FAIL", result.get("RES"));
        assertFalse(result.containsKey("checkCodeUrl"));
    }

    @Test
    public void autoLoginRenewsTheSessionAndARefusedOneIsForgotten() {
        LoginManager.getInstance().login("tester", "secret123", "", "");
        String oldSid = TApplication.getCurrentUser().sid;
        // expireSessions invalidates the old sid, so checkLogin gives 0. autoLogin then obtains a
        // different sid and succeeds again after a second expiry.
        server.expireSessions();
        assertEquals(0, LoginManager.checkLogin(oldSid, "tester"));
        assertTrue(LoginManager.autoLogin());
        assertFalse(oldSid.equals(TApplication.getCurrentUser().sid));
        server.expireSessions();
        assertTrue(LoginManager.autoLogin());

        // A token the server does not know makes autoLogin return false and clears the current
        // user.
        TApplication.getCurrentUser().autoLoginToken = "stale";
        assertFalse(LoginManager.autoLogin());
        assertNull(TApplication.getCurrentUser());
    }
}
