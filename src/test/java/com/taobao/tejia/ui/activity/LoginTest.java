/*
 * Drives LoginActivity against the shared stub server. A wrong password makes the server ask for a
 * check code, which the screen shows with its image. A retry with the right password and the code
 * logs in and finishes with RESULT_OK. With the user name left empty, nothing is sent.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.android.TApplication;
import com.taobao.tejia.R;

import org.junit.Test;

public class LoginTest extends ScreenTest {

    @Test
    public void wrongPasswordThenCaptchaThenSuccess() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.usernameEdit.setText("buyer2");
        login.passwordEdit.setText("wrong");
        login.findViewById(R.id.login).performClick();
        // The wrong password leaves no user and brings up the check-code row with an id from the
        // server; the image loads separately, hence the second wait.
        await(() -> login.checkCodeLayout.getVisibility() == View.VISIBLE);
        assertNull(TApplication.getCurrentUser());
        assertNotNull(login.checkCodeId);
        await(() -> login.checkCodeImage.getDrawable() != null);

        login.passwordEdit.setText("pass456");
        // server.checkCode gives the text for the id it issued, so the test can type it in.
        login.checkCodeEdit.setText(server.checkCode(login.checkCodeId));
        login.findViewById(R.id.login).performClick();
        // Finishing marks success; by then the loading dialog is closed.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("buyer2", TApplication.getCurrentUser().userNick);
        assertTrue(!login.loadingDialog.isShowing());
    }

    @Test
    public void emptyFieldsSendNothing() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Only the password is filled in, so no loading dialog appears and no user is set.
        login.passwordEdit.setText("secret123");
        login.findViewById(R.id.login).performClick();
        assertTrue(!login.loadingDialog.isShowing());
        assertNull(TApplication.getCurrentUser());
    }
}
