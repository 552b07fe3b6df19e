/*
 * Tests user profiles: the admin's user list narrows by search and opens a moderator's profile,
 * and the personal profile shows the signed-in operator's own details. Both profiles return to a
 * user area on back.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class UserTest extends AppHarness {

    @Test
    public void userListRowOpensThatUsersProfile() {
        drawer(signIn("admin", "admin123"), R.id.nav_user);
        UserListActivity list = waitFor(UserListActivity.class);
        assertEquals("User List", subtitle(list));
        RecyclerView rows = rows(list, R.id.activity_user_list_view, 4);
        // The search matches on the name, since 'sadia' finds login id moderator, whose name is
        // Sadia Karim.
        search(list, "sadia");
        rows = rows(list, R.id.activity_user_list_view, 1);
        assertNoPasswordInUrls();
        assertEquals("moderator", cell(rows, 0, R.id.tvLoginId).getText().toString());
        assertEquals("Active Moderator", cell(rows, 0, R.id.tvStatusType).getText().toString());

        rows.getChildAt(0).performClick();
        UserProfileActivity profile = waitFor(UserProfileActivity.class);
        assertEquals("Moderator Profile", subtitle(profile));
        assertTrue(device.runUntil(() -> text(profile, R.id.tvName).equals("Sadia Karim"), 10000));
        profile.onBackPressed();
        waitFor(UserAreaActivity.class);
    }

    @Test
    public void personalProfileShowsOnesOwnAndReturnsToTheUserArea() {
        UserAreaActivity area = signIn("operator", "operator123");
        drawer(area, R.id.nav_personal_profile);
        UserProfileActivity profile = waitFor(UserProfileActivity.class);
        // Opening the personal profile finishes the user area, so back lands on a fresh one.
        assertTrue(area.isFinishing());
        assertEquals("Operator Profile", subtitle(profile));
        assertTrue(device.runUntil(() -> text(profile, R.id.tvLoginId).equals("operator"), 10000));
        assertEquals("Omar Faruk", text(profile, R.id.tvName));
        profile.onBackPressed();
        waitFor(UserAreaActivity.class);
    }
}
