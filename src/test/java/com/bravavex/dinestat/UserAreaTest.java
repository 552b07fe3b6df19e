/*
 * Tests the user area after sign-in: the drawer header and the items shown for each role, the
 * refresh menu, folder creation and permission requests, the double-back exit, and both log-out
 * paths, including what log-out clears.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UserAreaTest extends AppHarness {

    @Test
    public void showsTheOperatorAndTheDrawerOfTheirType() {
        UserAreaActivity area = signIn("admin", "admin123");
        View header = ((NavigationView) area.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = header.findViewById(R.id.tvUserName);
        assertEquals("Tanvir Ahmed", name.getText().toString());
        // The detail line joins the login id with the status and type in brackets.
        assertEquals("admin [Active System Admin]", ((TextView) header.findViewById(R.id.tvUserDetail)).getText().toString());
        Menu drawer = ((NavigationView) area.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_user).isVisible());
        assertTrue(drawer.findItem(R.id.nav_restaurant).isVisible());
        assertEquals("0", Config.SURVEY_PROCESS_BALANCE);
        assertEquals("1", area.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("UserId", ""));

        // Blanking the name first proves that refresh reloads it rather than leaving the old text
        // in place.
        name.setText("");
        menu(area, R.id.menu_refresh);
        assertTrue(device.runUntil(() -> name.getText().toString().equals("Tanvir Ahmed"), 10000));
    }

    @Test
    public void operatorHasNoUserNorRestaurantItem() {
        UserAreaActivity area = signIn("operator", "operator123");
        Menu drawer = ((NavigationView) area.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_user).isVisible());
        assertFalse(drawer.findItem(R.id.nav_restaurant).isVisible());
        assertTrue(drawer.findItem(R.id.nav_guest).isVisible());
    }

    @Test
    public void makesItsFolderWhenStorageIsAllowedAndAsksOtherwise() {
        // With storage granted up front, the folder is made at sign-in, and the next permission
        // asked for is the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("owner", "owner123");
        assertTrue(new File(Environment.getExternalStorageDirectory(), Config.APP_TEMP_DIR_AT_DEVICE).isDirectory());
        assertEquals(Manifest.permission.CAMERA, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        UserAreaActivity area = signIn("owner", "owner123");
        area.onBackPressed();
        waitForToast("Press back again to exit!");
        assertFalse(area.isFinishing());
        // The second press comes at once, well within two seconds of the first, so it finishes the
        // activity.
        area.onBackPressed();
        assertTrue(area.isFinishing());
    }

    @Test
    public void logOutFromTheDrawerSignsOutAndClearsTheStoredUser() {
        UserAreaActivity area = signIn("operator", "operator123");
        drawer(area, R.id.nav_log_out);
        dialogButton("Continue");
        waitFor(LoginActivity.class);
        waitForToast("Logout Success.");
        SharedPreferences prefs = area.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Log-out resets the stored user id to 0, turns notifications off and clears the
        // operator's password in Config.
        assertEquals("0", prefs.getString("UserId", ""));
        assertEquals("OFF", prefs.getString("UserNotificationFlag", ""));
        assertEquals("", Config.OPERATOR_LOGIN_PASSWORD);
    }

    @Test
    public void logOutFromTheMenuAsksFirst() {
        UserAreaActivity area = signIn("operator", "operator123");
        menu(area, R.id.menu_logout);
        waitForText("You are going to Log Out the app.");
        dialogButton("Continue");
        waitFor(LoginActivity.class);
    }
}
