/*
 * Exercises the managers that need a session. Each test first logs in through LoginManager, which
 * leaves the user in TApplication. The first test reads the address list, applies for a trial item
 * with one of those addresses, and reads the user's trial lists and user info. The second test has
 * the server expire sessions and checks which calls recover.
 */
package com.taobao.tejia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.taobao.android.TApplication;
import com.taobao.android.image.LoginManager;
import com.taobao.android.model.UserInfo;
import com.taobao.tejia.model.ApplyResult;
import com.taobao.tejia.model.DeliveryAddress;
import com.taobao.tejia.model.TrialRequest;

import java.util.List;

import org.junit.Test;

public class LoggedInManagersTest extends ServerTest {

    /**
     * Logs in as tester and returns the user TApplication now holds; the login result map carries
     * RES=SUCCESS when it works.
     */
    private UserInfo login() {
        assertEquals("SUCCESS", LoginManager.getInstance().login("tester", "secret123", null, null).get("RES"));
        return TApplication.getCurrentUser();
    }

    @Test
    public void loggedInUserAppliesWithAnAddress() {
        UserInfo user = login();
        List<DeliveryAddress> addresses = AddressManager.getInstance().getAddressList(user.ecode, user.sid);
        assertEquals(2, addresses.size());
        assertEquals(501, addresses.get(0).deliverId);
        assertEquals("西湖区", addresses.get(0).area);
        assertEquals("1", addresses.get(0).status);

        // preApply gives status 1 before the application and 0 after it, while the apply call
        // itself answers 2.
        assertEquals(1, TrialManager.preApplyTrialItem(301).statusCode);
        ApplyResult applied = TrialManager.applyTrialItem(301, addresses.get(0).deliverId);
        assertEquals(2, applied.statusCode);
        // The server records each application's JSON; the chosen address's deliverId 501 arrives
        // as the string addressId.
        assertEquals("501", server.applications().get(0).get("addressId").getAsString());
        assertEquals(0, TrialManager.preApplyTrialItem(301).statusCode);

        // The third argument picks the list: 0 gives all three of the user's requests, 1 only one
        // of them.
        List<TrialRequest> mine = TrialManager.getInstance().getTrialMyItemList(1, 20, 0).getItems();
        assertEquals(3, mine.size());
        assertEquals(301, mine.get(0).tryAuction.tryItemId);
        assertEquals(1, TrialManager.getInstance().getTrialMyItemList(1, 20, 1).getItems().size());
        assertEquals(1, TrialManager.queryTrialSuccessCount());

        UserInfo info = UserInfoManager.getInstance().fetchUserInfo();
        assertEquals("tester", info.userNick);
        assertEquals("7", info.userToken);
    }

    @Test
    public void expiredSessionGivesNoAddressesButUserInfoLogsInAgain() {
        UserInfo user = login();
        String oldSid = user.sid;
        // After expiry the old sid is refused, so the address call gives null. fetchUserInfo logs
        // in again and stores a new sid on the current user.
        server.expireSessions();
        assertNull(AddressManager.getInstance().getAddressList(user.ecode, user.sid));
        UserInfo info = UserInfoManager.getInstance().fetchUserInfo();
        assertEquals(0, info.code);
        assertEquals("tester", info.userNick);
        assertNotEquals(oldSid, TApplication.getCurrentUser().sid);
    }
}
