/*
 * Schedules wake-up alarms that broadcast a box id to RemindersReceiver at a given time. It can
 * also re-arm one alarm for each scheduled draft of the current user, and clear a box's scheduled
 * date.
 */
package com.norvevia.data.notifications.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvevia.BBApp;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.receivers.RemindersReceiver;

import java.util.Date;
import java.util.List;

public class ReminderAlarms {

    private static final String TAG = ReminderAlarms.class.getSimpleName();

    private ReminderAlarms() {
    }

    public static void scheduleReminder(Date date, int boxId) {
        Context context = BBApp.getInstance();
        Intent boxIntent = new Intent(context, RemindersReceiver.class);
        boxIntent.putExtra("extra_box_id", boxId);
        // The box id is also the request code, so each box gets its own PendingIntent. Scheduling
        // the same box again with flags 0 matches that PendingIntent, so set() replaces its
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, boxId, boxIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    /**
     * Drafts come from a null list or have no scheduledDate are skipped. The draft's id is passed
     * as the box id.
     */
    public static void rescheduleDraftReminders() {
        Context context = BBApp.getInstance();
        DatabaseController dbController = new DatabaseController(context);
        BoxDbRepository boxDbRepository = new BoxDbRepository(dbController);
        // Only the current user's scheduled boxes are read.
        List<Message2> drafts = boxDbRepository.getScheduledBoxes(new UserPrefs().getCurrentUser());
        if (drafts != null) {
            for (Message2 draft : drafts) {
                if (draft.scheduledDate != null) {
                    scheduleReminder(draft.scheduledDate, draft.id);
                }
            }
        }
    }

    /**
     * Only clears scheduledDate and saves the box, so later reschedules skip it.
     */
    public static void cancelReminder(int boxId) {
        Context context = BBApp.getInstance();
        DatabaseController controller = new DatabaseController(context);
        BoxDbRepository dbRepository = new BoxDbRepository(controller);
        Message2 box = dbRepository.getBox(boxId, false);
        box.scheduledDate = null;
        dbRepository.save(box);
    }
}
