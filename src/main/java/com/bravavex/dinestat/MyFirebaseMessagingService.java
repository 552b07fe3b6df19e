/*
 * Turns incoming Firebase data messages into system notifications for the signed-in user.
 * onMessageReceived copies the payload into instance fields. It goes on only when the payload is
 * non-empty, its user_id matches the stored UserId, and the stored notification flag is "ON".
 * processNotification then builds a tap intent, but only for type "User", and posts the
 * notification through a channel on Android 8.0 and later, or through the compat builder before
 * that. The builder methods read the fields set earlier, so they depend on onMessageReceived
 * having filled them for the current message.
 */
package com.bravavex.dinestat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Per-message state. Each incoming message overwrites these fields, and the notification
     * methods read them.
     */
    private Integer notificationid, operation_userid, userid;
    private PendingIntent resultPendingIntent;
    private String notificationtitle, notificationtext, notificationinfo, notificationtype, notificationkey, notificationflag;
    private NotificationManager manager;

    private static final String NOTIFICATION_CHANNEL_NAME = "App Notification";
    /**
     * Used both to create the channel and to build notifications, so the two must match. Creating
     * a channel again with an id that already exists is allowed and does not make a second
     * channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.bd.classcare.classcare";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A value from 0 to 998, used only by the pre-channel path. Two messages drawing the same
        // number share one notification slot, and the later one replaces the earlier.
        notificationid = new Random().nextInt(999);
        // UserId must be stored as a decimal integer string, because parseInt throws otherwise.
        // The same holds for user_id in the payload below. No user signed in yet reads as "0",
        // the value that log out stores.
        operation_userid = Integer.parseInt(sharedPreferences.getString("UserId", "0"));
        userid = Integer.parseInt(remoteMessage.getData().get("user_id"));

        notificationtitle = remoteMessage.getData().get("title");
        notificationtext = remoteMessage.getData().get("text");
        notificationinfo = remoteMessage.getData().get("info");
        notificationtype = remoteMessage.getData().get("type");
        notificationkey = remoteMessage.getData().get("key");

        // The "" default means an unset flag counts as off.
        notificationflag = sharedPreferences.getString("UserNotificationFlag", "");

        // equals compares the Integer values. With ==, ids above 127 could compare unequal even
        // when the numbers match, for example 500 and 500.
        if (remoteMessage.getData().size() > 0 && operation_userid.equals(userid) && notificationflag.contentEquals("ON")) {
            processNotification();
            // This is set whenever the checks pass, even when processNotification shows nothing
            // because the type is not "User".
            Config.NOTIFICATION_COUNT = true;
        }
    }

    private void processNotification() {
        // Stays false for any type other than "User", in which case no notification is posted.
        Boolean isOK = false;

        // A payload without "type" leaves this null, and contentEquals then throws.
        if (notificationtype.contentEquals("User")) {
            Config.NOTIFICATION_USER = true;
            // The key goes with this message's intent, which UserProfileActivity reads when it
            // is tapped, so a later message does not overwrite it.
            Intent resultIntent = new Intent(getBaseContext(), UserProfileActivity.class);
            resultIntent.putExtra("key", notificationkey);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
            // Adds UserListActivity's parent chain ahead of the profile, so pressing back from the
            // opened profile goes through that stack rather than leaving the app.
            stackBuilder.addParentStack(UserListActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // The request code is the key's hash, so each user's notifications have their own
            // PendingIntent, and FLAG_UPDATE_CURRENT reuses it only for the same user.
            resultPendingIntent = stackBuilder.getPendingIntent(notificationkey.hashCode(),PendingIntent.FLAG_UPDATE_CURRENT);
            isOK = true;
        }

        if (isOK) {
            // Channels and the Notification.Builder constructor that takes a channel id exist only
            // from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannels();
                Notification.Builder notificationBuilder = sendChannelNotification();
                // The id is drawn from the full int range, so this path rarely reuses an id and
                // each notification usually stays separate.
                getManager().notify(new Random().nextInt(), notificationBuilder.build());
            } else {
                sendNonChannelNotification();
            }
        }
    }

    private void createChannels() {
        NotificationChannel notificatonChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_MAX);
        notificatonChannel.enableLights(true);
        notificatonChannel.enableVibration(true);
        notificatonChannel.setLightColor(Color.GREEN);
        // On a secure lock screen the notification is shown, but its content is hidden.
        notificatonChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(notificatonChannel);
    }

    /**
     * Looks up the system service once and caches it in the field for later calls.
     */
    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public Notification.Builder sendChannelNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.img_logo)
                .setContentTitle(notificationtitle)
                .setContentText(notificationtext)
                .setContentInfo(notificationinfo)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{0, 250, 100, 250})
                .setContentIntent(resultPendingIntent);
    }

    public void sendNonChannelNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.img_logo)
                .setContentTitle(notificationtitle)
                .setContentText(notificationtext)
                .setContentInfo(notificationinfo)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{0, 250, 100, 250})
                .setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationid, notifyBuilder.build());
    }
}
