/*
 * Checks scheduling from the wizard's wrap step, the drafts list, the reminder alarm and its
 * return after a reboot. box builds a draft already at the wrap step and may write a scheduled
 * date straight to the store, which sets no alarm. pick fills the title and drives the date and
 * time callbacks. alarms reads what AlarmManager holds, and deliver plays Android's part of
 * sending a broadcast. The repository reads the database afresh on each call, so assertions see
 * what the app saved.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.fragments.BoxListFragment;
import com.norvevia.presentation.ui.fragments.ReminderScheduledFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;
import com.norvevia.presentation.ui.widgets.FloatingLabelEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Issue 15: schedule a box, the drafts screen, the reminder and its reboot. */
public class ScheduleTest extends JobTest {

    /**
     * Set when the test instance is built, before signedIn runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseController db;
    private BoxDbRepository boxes;

    @Before
    public void signedIn() {
        // A repository of the test's own over the app's database, used to seed boxes and read back
        // what the app saved.
        db = new DatabaseController(app);
        boxes = new BoxDbRepository(db);
        signIn("Ann", "ann@example.com");
    }

    /** A box as the first three steps leave it (theme, a photo, Bob), with the wrap step seen. */
    private int box(Date scheduled) throws Exception {
        // The photo only needs to be an existing path, so an empty temp file serves.
        int boxId = wrapStepBox(File.createTempFile("photo", ".jpg").getAbsolutePath(), "bob@example.com");
        Message2 box = boxes.getBox(boxId, false);
        // A date written this way skips the wizard, so no alarm is set;
        // afterARebootTheScheduledBoxesAreRemindedAgain depends on that.
        box.scheduledDate = scheduled;
        boxes.save(box);
        return boxId;
    }

    private CreateBoxActivity openWizard(Intent intent) {
        return Robolectric.buildActivity(CreateBoxActivity.class, intent).setup().get();
    }

    private static Calendar inDays(int days, int hour, int minute) {
        // inDays(2, 9, 30) is two days from now at 09:30:00.000; zeroing seconds and milliseconds
        // lets stored dates and trigger times be compared exactly, and a negative count gives a
        // day in the past.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /** A title, "Schedule", then the date and time pickers answer as the user picks. */
    private static void pick(WrapBoxFragment wrap, Calendar when) {
        ((FloatingLabelEditText) wrap.getView().findViewById(R.id.edit_title)).setText("Later");
        // Tapping "Schedule" shows the date picker as the "dialog_date" fragment, which the idle
        // lets commit.
        wrap.getView().findViewById(R.id.btn_schedule).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) wrap.getFragmentManager().findFragmentByTag("dialog_date");
        assertNotNull(date);
        // The callbacks are called directly rather than through the dialogs; the month passes
        // through 0-based, as Calendar keeps it.
        wrap.onDateSet(date, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wrap.getFragmentManager().findFragmentByTag("dialog_time"));
        // The time picker is passed as null, so onTimeSet must not need it.
        wrap.onTimeSet(null, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
    }

    private ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Android hands the broadcast to the receiver the manifest names for it. */
    private void deliver(Intent intent) {
        // Idling runs what the receiver posted before the test reads alarms or notifications.
        app.sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Date scheduled(int boxId) {
        // Loads the box without attachments, since only the date is read.
        return boxes.getBox(boxId, false).scheduledDate;
    }

    @Test
    public void scheduleABoxSetsTheReminderAndShowsItsDate() throws Exception {
        int boxId = box(null);
        CreateBoxActivity wizard = openWizard(IntentHelper.createBoxIntentForBox(app, boxId));
        WrapBoxFragment wrap = (WrapBoxFragment) shown(wizard);
        Calendar when = inDays(2, 9, 30);
        pick(wrap, when);
        assertEquals(View.VISIBLE, wrap.getView().findViewById(R.id.layout_schedule).getVisibility());
        wrap.getView().findViewById(R.id.btn_send).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(wizard) instanceof ReminderScheduledFragment);
        // The stored date equals the picked one to the millisecond.
        assertEquals(when.getTime(), scheduled(boxId));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is a wake-up alarm at exactly the picked instant.
        assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
        String shown = ((TextView) wizard.findViewById(R.id.text_schedule_date)).getText().toString();
        // The confirmation shows the time in 12-hour form, so 09:30 reads "09:30 AM".
        assertTrue(shown, shown.endsWith(" at 09:30 AM"));
        wizard.findViewById(R.id.btn_done).performClick();
        assertTrue(wizard.isFinishing());
    }

    /** The harmless mistake: a time already past is refused with its message, and nothing is set. */
    @Test
    public void aDateInThePastIsRefusedAndTheScheduleCanBeCancelled() throws Exception {
        int boxId = box(null);
        ActivityController<CreateBoxActivity> controller = Robolectric.buildActivity(CreateBoxActivity.class,
                IntentHelper.createBoxIntentForBox(app, boxId)).setup();
        CreateBoxActivity wizard = controller.get();
        WrapBoxFragment wrap = (WrapBoxFragment) shown(wizard);
        // Yesterday at 09:30 is already past, whatever the time the test runs.
        pick(wrap, inDays(-1, 9, 30));
        wrap.getView().findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.dialog_message_invalid_date),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(wizard) instanceof WrapBoxFragment);
        // A refused date sets no alarm and keeps the wizard on the wrap step.
        assertNull(alarms().peekNextScheduledAlarm());
        // Cancelling the schedule brings "send now" back; left there, the box stays a plain draft.
        wrap.getView().findViewById(R.id.btn_cancel_schedule).performClick();
        assertEquals(View.GONE, wrap.getView().findViewById(R.id.layout_schedule).getVisibility());
        assertEquals(app.getString(R.string.btn_send), ((TextView) wrap.getView().findViewById(R.id.btn_send)).getText().toString());
        // Pausing makes the wizard save its draft, so the store shows the cancelled schedule and
        // the typed title.
        controller.pause();
        assertNull(scheduled(boxId));
        assertEquals("Later", boxes.getBox(boxId, false).title);
    }

    @Test
    public void draftsAndScheduledBoxesAreListedAndARowReopensTheWizard() throws Exception {
        // Boxes are made with the later date first, so the list order proves sorting by date
        // rather than by creation.
        int later = box(inDays(3, 8, 0).getTime());
        int sooner = box(inDays(1, 8, 0).getTime());
        int draft = box(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.list_drawer_main);
        // Position 3 is Drafts, after the header row, Home and Inbox.
        drawer.performItemClick(drawer, 3, 3);   // the header row, then Home, Inbox, Drafts
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = shown(main);
        assertTrue(shown instanceof BoxListFragment);
        RecyclerView list = (RecyclerView) shown.getView().findViewById(R.id.recycler_view);
        List<Message2> rows = rows(list);
        // The reminders section, soonest first, then the drafts.
        assertEquals(3, rows.size());
        assertEquals(sooner, rows.get(0).id);
        assertEquals(later, rows.get(1).id);
        assertEquals(draft, rows.get(2).id);

        // Tapping the row's layout, not the item view, is what opens the wizard.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_box_item).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(sooner, next.getIntExtra("KEY_BOX_ID", -1));
        CreateBoxActivity wizard = openWizard(next);
        assertTrue(shown(wizard) instanceof WrapBoxFragment);
        // The wizard is back at the wrap step with the date in the pickers; "Finish" schedules it.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.layout_schedule).getVisibility());
        assertEquals(app.getString(R.string.btn_finish), ((TextView) wizard.findViewById(R.id.btn_send)).getText().toString());
    }

    @Test
    public void theReminderGoesOffAndItsNotificationOpensTheBoxUnscheduled() throws Exception {
        int boxId = box(null);
        WrapBoxFragment wrap = (WrapBoxFragment) shown(openWizard(IntentHelper.createBoxIntentForBox(app, boxId)));
        pick(wrap, inDays(1, 18, 0));
        wrap.getView().findViewById(R.id.btn_send).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The time comes: Android sends the alarm's intent.
        deliver(Shadows.shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent());
        Notification reminder = Shadows.shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(boxId);
        assertNotNull(reminder);
        assertEquals(app.getString(R.string.notification_message_reminder),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The schedule is cleared when the reminder goes off.
        assertNull(scheduled(boxId));

        // A tap opens the wizard on the box, with its schedule gone.
        Intent[] stack = Shadows.shadowOf(reminder.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        // KEY_DISMISS_SCHEDULE makes the reopened wizard show no schedule and offer plain "Send".
        assertTrue(open.getBooleanExtra("KEY_DISMISS_SCHEDULE", false));
        CreateBoxActivity reopened = openWizard(open);
        assertTrue(shown(reopened) instanceof WrapBoxFragment);
        assertEquals(View.GONE, reopened.findViewById(R.id.layout_schedule).getVisibility());
        assertEquals(app.getString(R.string.btn_send), ((TextView) reopened.findViewById(R.id.btn_send)).getText().toString());
    }

    @Test
    public void afterARebootTheScheduledBoxesAreRemindedAgain() throws Exception {
        Calendar when = inDays(2, 7, 15);
        int scheduledBox = box(when.getTime());
        // An unscheduled draft shows that a reboot re-arms only boxes with a date.
        box(null);
        // Seeding through box sets no alarm, so any alarm afterwards comes from the boot
        // broadcast.
        assertNull(alarms().peekNextScheduledAlarm());
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(when.getTimeInMillis(), set.get(0).getTriggerAtMs());
        Intent fired = Shadows.shadowOf(set.get(0).operation).getSavedIntent();
        // The fired intent carries the local box id as "extra_box_id"; -1 would mean it was
        // missing.
        assertEquals(scheduledBox, fired.getIntExtra("extra_box_id", -1));
    }
}
