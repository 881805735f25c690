/*
 * Posts and cancels status-bar notifications about boxes. Each public show method builds the
 * Intent for its screen and wraps it in a TaskStackBuilder, so that back navigation follows the
 * parent chain the manifest declares. It turns that stack into a PendingIntent and hands it, with
 * a message string, to showNotification. showNotification posts only when the shared user
 * preferences allow notifications. It uses the box id as the notification id, so a newer
 * notification for a box replaces the older one, and cancelNotification with that id removes it.
 */
package com.norvevia.presentation.font;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.norvevia.R;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.ui.activities.BoxDetailActivity;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * One preferences object serves all calls; areNotificationsAllowed is read at each post, so a
     * change to the setting applies to the next notification.
     */
    private static final Account2 settings = new UserPrefs();

    /** Empty Constructor */
    private NotificationHelper() {}

    /** Cancels the notification */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    /** Shows the box reminder notification */
    public static void showReminderNotification(Context context, int boxId) {
        // The reminder opens the create screen for the box with its dismiss flag set to true, with
        // CreateBoxActivity's declared parents beneath it.
        Intent intent = IntentHelper.createBoxIntentWithDismiss(context, boxId, true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(CreateBoxActivity.class);
        stackBuilder.addNextIntent(intent);
        // boxId is the request code, so each box gets its own PendingIntent; FLAG_CANCEL_CURRENT
        // cancels any earlier one with that code, so the new intent's extras take effect.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(boxId, PendingIntent.FLAG_CANCEL_CURRENT);
        String message = context.getString(R.string.notification_message_reminder);
        showNotification(context, message, resultPendingIntent, boxId);
    }

    /** Shows notification for a new box */
    public static void showNewBoxNotification(Context context, int boxId) {
        Intent intent = IntentHelper.receivedBoxDetailIntent(context, boxId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(BoxDetailActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(boxId, PendingIntent.FLAG_CANCEL_CURRENT);
        String message = context.getString(R.string.notification_message_new_box);
        showNotification(context, message, resultPendingIntent, boxId);
    }

    /** Shows the thank-you notification */
    public static void showThankYouNotification(Context context, int boxId) {
        Intent intent = IntentHelper.mainInboxIntent(context);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // No parent stack is added here, so the inbox intent alone forms the stack.
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(boxId, PendingIntent.FLAG_CANCEL_CURRENT);
        String message = context.getString(R.string.notification_message_thank_you);
        showNotification(context, message, resultPendingIntent, boxId);
    }

    /** Shows notification for a completed send */
    public static void showSendCompletedNotification(Context context, int boxId) {
        Intent intent = IntentHelper.outboxBoxDetailIntent(context, boxId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(BoxDetailActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(boxId, PendingIntent.FLAG_CANCEL_CURRENT);
        String message = context.getString(R.string.notification_message_send_completed);
        showNotification(context, message, resultPendingIntent, boxId);
    }

    /** Shows notification for a failed send */
    public static void showSendFailedNotification(Context context, int boxId) {
        Intent intent = IntentHelper.createBoxIntentForBox(context, boxId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(CreateBoxActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(boxId, PendingIntent.FLAG_CANCEL_CURRENT);
        String message = context.getString(R.string.notification_message_send_failed);
        showNotification(context, message, resultPendingIntent, boxId);
    }

    /** Builds the actual notification */
    private static void showNotification(Context context, String message, PendingIntent pending,
                                          long boxId) {
        // When notifications are disabled nothing is posted, and the PendingIntent the caller
        // built goes unused.
        if (settings.areNotificationsAllowed()) {
            NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
            textStyle.bigText(message);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Auto-cancel removes the notification when it is tapped; the big-text style lets a
            // long message expand past one line, and the default notification sound plays.
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_stat_notify_box)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(message)
                            .setContentIntent(pending)
                            .setAutoCancel(true)
                            .setColor(context.getResources().getColor(R.color.app_color_primary))
                            .setStyle(textStyle)
                            .setSound(soundUri);
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every caller passes an int boxId, so casting the long back to int loses nothing.
            nm.notify((int) boxId, notification.build());
        }
    }
}
