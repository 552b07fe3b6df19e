/*
 * Tests in-app and pushed notifications. The list test checks that an unseen row has a pale orange
 * background and a seen row a white one, and that tapping a row opens that user's profile and
 * marks the row seen. The push tests feed messages built by push straight into the messaging
 * service. They then count what the notification manager holds, which depends on who is signed in.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class NotificationTest extends AppHarness {

    /**
     * Finds the row by its text and returns the solid background colour of its container.
     */
    private static int background(RecyclerView list, String text) {
        View row = list.getChildAt(row(list, R.id.tvText, text));
        return ((ColorDrawable) row.findViewById(R.id.layoutContainer).getBackground()).getColor();
    }

    private NotificationListActivity openList(UserAreaActivity area) {
        menu(area, R.id.menu_notification);
        return waitFor(NotificationListActivity.class);
    }

    @Test
    public void tapMarksTheRowSeenAndOpensThatUser() {
        UserAreaActivity area = signIn("admin", "admin123");
        NotificationListActivity list = openList(area);
        // Opening the notification list finishes the user area, which is why the return path below
        // waits for a new user area.
        assertTrue(area.isFinishing());
        RecyclerView rows = rows(list, R.id.activity_notification_list_view, 3);
        assertNoPasswordInUrls();
        String joined = "Omar Faruk joined Spice Garden as Operator.";
        assertEquals(Color.parseColor("#ffecc5"), background(rows, joined));
        assertEquals(Color.WHITE, background(rows, "Mahmud Hasan joined Spice Garden as Restaurant Owner."));

        rows.getChildAt(row(rows, R.id.tvText, joined)).performClick();
        UserProfileActivity profile = waitFor(UserProfileActivity.class);
        assertTrue(device.runUntil(() -> text(profile, R.id.tvLoginId).equals("operator"), 10000));
        profile.onBackPressed();
        // The reloaded list shows the same row in white, so the seen mark was stored and not only
        // drawn.
        rows = rows(openList(waitFor(UserAreaActivity.class)), R.id.activity_notification_list_view, 3);
        assertEquals(Color.WHITE, background(rows, joined));
    }

    /**
     * The data carries the target user id, and the key names the user the notification opens; user
     * id 1 is the signed-in admin, whose stored UserId is 1.
     */
    private static RemoteMessage push(String userId, String key) {
        return new RemoteMessage.Builder("dinestat@push").addData("user_id", userId).addData("type", "User")
                .addData("title", "New user").addData("text", key + " joined.").addData("key", key).build();
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushForTheSignedInUserShowsANotificationThatOpensItsOwnUser() throws Exception {
        signIn("admin", "admin123");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("1", "operator"));
        assertEquals(1, shown().size());
        Notification older = shown().get(0);
        assertEquals("New user", older.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("operator joined.", older.extras.getString(Notification.EXTRA_TEXT));
        // A second push adds a second notification instead of replacing the first.
        service.onMessageReceived(push("1", "owner"));
        assertEquals(2, shown().size());

        // Firing the older notification still opens operator, so each notification keeps its own
        // key.
        older.contentIntent.send();
        UserProfileActivity profile = waitFor(UserProfileActivity.class);
        assertTrue(device.runUntil(() -> text(profile, R.id.tvLoginId).equals("operator"), 10000));
    }

    @Test
    public void noPushShowsBeforeSignInNorForAnotherUserNorAfterLogOut() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // With no one signed in nothing shows; then a push for user 4 is dropped while the admin
        // is signed in, and after log-out the admin's own pushes are dropped too.
        service.onMessageReceived(push("1", "operator"));
        assertEquals(0, shown().size());
        UserAreaActivity area = signIn("admin", "admin123");
        service.onMessageReceived(push("4", "operator"));
        assertEquals(0, shown().size());
        drawer(area, R.id.nav_log_out);
        dialogButton("Continue");
        waitFor(LoginActivity.class);
        service.onMessageReceived(push("1", "operator"));
        assertEquals(0, shown().size());
    }
}
