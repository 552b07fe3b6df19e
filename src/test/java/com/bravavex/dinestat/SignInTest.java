/*
 * Checks sign-in: the right password stores the login id in Config and turns notifications on in
 * the userInfo preferences, while a wrong one shows the server's refusal and stays on the login
 * screen.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

public class SignInTest extends AppHarness {

    @Test
    public void rightPasswordOpensTheUserAreaWithPushesOn() {
        UserAreaActivity area = signIn("operator", "operator123");
        assertEquals("operator", Config.OPERATOR_LOGIN_ID);
        assertEquals("ON", area.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("UserNotificationFlag", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        device.launch();
        LoginActivity login = waitFor(LoginActivity.class);
        type(login, R.id.etLoginId, "operator");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.bLogin);
        waitForToast("Invalid login id or password!");
        assertEquals(login, device.top());
    }
}
