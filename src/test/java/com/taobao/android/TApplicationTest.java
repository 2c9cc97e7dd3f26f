/*
 * Checks how TApplication keeps the logged-in user. setUser stores the user, and getCurrentUser
 * can rebuild it from the stored copy. A login 31 days old makes getCurrentUser return null and
 * removes userId from the current-user preferences.
 */
package com.taobao.android;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taobao.android.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TApplicationTest {

    /**
     * Fixed id, nick and sid; only loginTime differs between the tests and decides whether the
     * login counts as expired.
     */
    private static UserInfo user(long loginTime) {
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.userNick = "tester";
        user.sid = "sid1";
        user.loginTime = loginTime;
        return user;
    }

    @Test
    public void storedUserSurvivesARestart() {
        TApplication.setUser(user(System.currentTimeMillis()));
        TApplication.setUser(null); // a new process: only the stored copy is left
        UserInfo restored = TApplication.getCurrentUser();
        assertEquals("tester", restored.userNick);
        assertEquals("sid1", restored.sid);
    }

    @Test
    public void expiredLoginIsForgotten() {
        // 31 days in milliseconds is 31 * 24 * 3600 * 1000 = 2,678,400,000, which exceeds the int
        // range, so the 31L literal makes the product long.
        TApplication.setUser(user(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        assertNull(TApplication.getCurrentUser());
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("current-user", Context.MODE_PRIVATE).contains("userId"));
    }
}
