/*
 * Handles reminder broadcasts. A boot broadcast reschedules the draft reminders; any other
 * broadcast posts the reminder notification for the box id in its extras and then cancels that
 * box's alarm.
 */
package com.norvevia.presentation.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.norvevia.data.notifications.reminders.ReminderAlarms;
import com.norvevia.presentation.font.NotificationHelper;

public class RemindersReceiver extends WakefulBroadcastReceiver {

    private static final String REMINDER_TAG = RemindersReceiver.class.getSimpleName();

    @Override public void onReceive(Context context, Intent intent) {
        // After a reboot the alarms are gone: the scheduled boxes are reminded again.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ReminderAlarms.rescheduleDraftReminders();
            return;
        }
        // A missing extra yields -1, which is still passed on as the box id.
        int id = intent.getIntExtra("extra_box_id", -1);
        NotificationHelper.showReminderNotification(context, id);
        ReminderAlarms.cancelReminder(id);
    }
}
