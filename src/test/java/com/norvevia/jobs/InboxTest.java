/*
 * Exercises MainActivity's home screen, navigation drawer and inbox against the test backend,
 * including boxes delivered by push. sendFromBob() posts Bob's boxes by briefly switching the
 * app's account to Bob. The home or inbox list is then reloaded and polled with waitForSync()
 * before any rows are read. list() and row() force a layout so that view holders exist, and
 * drawerRow() and tapDrawer() rely on the drawer's fixed row order. Push tests go through
 * registerDevice(), the backend's owed pushes and push(), then wait for the stored box or for the
 * service to release its wakelock.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.data.model.Message2;
import com.norvevia.data.notifications.services.GcmIntentService;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.BoxListFragment;
import com.norvevia.presentation.ui.fragments.BoxListFragment2;
import com.norvevia.presentation.ui.fragments.HomeFragment;
import com.norvevia.presentation.ui.fragments.OutboxBoxFragment;
import com.norvevia.presentation.ui.fragments.ReceivedBoxFragment;
import com.norvevia.presentation.ui.fragments.SettingsFragment;
import com.norvevia.presentation.ui.fragments.WebViewFragment;
import com.norvevia.util.ClientHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Issue 10: home, drawer and inbox, with boxes that arrive by push. */
public class InboxTest extends JobTest {

    private static final String BOB = "bob@example.com";
    private static int runs;
    /** The backend lives as long as the class: each test's Ann is a new user, with an empty inbox. */
    private final String ann = "ann" + (++runs) + "@example.com";

    private Application app;
    /**
     * Every MainActivity built by startMain(), so closeScreens() can end them all, including a
     * second one a test may start.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // Bob's account must exist for sendFromBob() to post as him.
        addAccount(BOB);
        signIn("Ann", ann);
    }

    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order, so no screen from this test is left
        // running into the next.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Bob sends Ann a box with a YouTube video, through the backend as the app does (POST box). */
    private long sendFromBob(String title) throws Exception {
        // Sends go out as the current account, so the account is Bob's for the send and switched
        // back to Ann before any screen reloads.
        BBApp.setAccountName(BOB);
        Box sent = sendBox(new Box().setTitle(title).setMessage("Hi Ann").setWrappingId(1)
                .setRecipients(Arrays.asList(new Recipient().setEmailAddress(ann)))
                .setItems(Arrays.asList(new BoxItem().setType("YOUTUBE").setContentName("A song")
                        .setDownloadUrl("https://video.example/watch?v=1"))));
        BBApp.setAccountName(ann);
        // The server's id for the new box, which owed pushes and lookups by server key use.
        return sent.getId();
    }

    private static void waitForSync(final MainActivity main) throws Exception {
        // getView() is checked first because the fragment may not have built its view yet; the
        // spinner being gone marks the end of a sync.
        waitFor(() -> shown(main).getView() != null
                && shown(main).getView().findViewById(R.id.progress_spinner).getVisibility() == View.GONE);
    }

    private static RecyclerView list(MainActivity main) {
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
        // An exact 480 × 4000 layout gives every row a view holder;
        // findViewHolderForAdapterPosition returns null for rows not laid out, which row() would
        // dereference.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(MainActivity main, int position) {
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drawer row 0 is the header, then Home, Inbox, Drafts, Outbox, separator, About, Settings. */
    private static View drawerRow(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.list_drawer_main);
        // A new row view is built from the adapter rather than read from the ListView, so it shows
        // current data such as the badge even before the list lays out.
        return drawer.getAdapter().getView(position, null, drawer);
    }

    private static View tapDrawer(MainActivity main, int position) {
        // The built row is passed as the clicked view, with both position and id set to the
        // position.
        View row = drawerRow(main, position);
        ((ListView) main.findViewById(R.id.list_drawer_main)).performItemClick(row, position, position);
        // Lets the fragment swap or activity start posted by the click run before the caller
        // checks it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String startedFragment(Intent intent) {
        // Items that open a single screen go through SingleFragmentActivity, which names the
        // fragment in an extra.
        assertEquals(SingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("KEY_FRAGMENT_NAME");
    }

    @Test
    public void homeShowsItsSectionsRefreshesTheInboxAndOpensEachRow() throws Exception {
        MainActivity main = startMain();
        waitForSync(main);
        View home = shown(main).getView();
        // A fresh account sees the first-time block and two empty rows: inbox, then drafts.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_first_time).getVisibility());
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.empty_screen_inbox), text(row(main, 0), R.id.txt_empty));
        assertEquals(main.getString(R.string.empty_screen_drafts), text(row(main, 1), R.id.txt_empty));
        home.findViewById(R.id.btn_create_box).performClick();
        assertEquals(CreateBoxActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A box from Bob, and no drafts yet: the empty Drafts row offers no "More".
        sendFromBob("For Ann");
        // The toolbar's refresh reloads the home lists; the wait that follows covers that reload.
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitForSync(main);
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.btn_more).getVisibility());

        // A draft and two unsent boxes of Ann's (as the wizard's theme step makes them); the newer one leads the Outbox.
        int draft = themedBox();
        for (String title : new String[]{"Older", "Newer"}) {
            Message2 box = boxes().getBox(themedBox(), false);
            box.status = Message2.Status.UNSENT;   // as a send whose uploads failed leaves it
            box.title = title;
            // Older is dated 1000 ms after the epoch and Newer is dated now, so Newer sorts first.
            box.sentDate = new Date(title.equals("Older") ? 1000 : System.currentTimeMillis());
            boxes().save(box);
        }

        main.getToolbar().getMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitForSync(main);
        // Any box at all hides the first-time block.
        assertEquals(View.GONE, home.findViewById(R.id.layout_first_time).getVisibility());
        // Four rows now: row 0 is Bob's box, row 1 the draft and row 2 the newer unsent box.
        assertEquals(4, list(main).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.box_title, "For Ann"), text(row(main, 0), R.id.txt_box_name));
        assertEquals(main.getString(R.string.box_title, "Newer"), text(row(main, 2), R.id.txt_box_name));

        // Each kind of row leads somewhere different: received and outbox boxes open fragments in
        // SingleFragmentActivity, while a draft reopens the wizard.
        row(main, 0).findViewById(R.id.layout_box_item).performClick();
        assertEquals(ReceivedBoxFragment.class.getName(), startedFragment(Shadows.shadowOf(main).getNextStartedActivity()));
        row(main, 1).findViewById(R.id.layout_box_item).performClick();
        Intent wizard = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CreateBoxActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(draft, wizard.getIntExtra("KEY_BOX_ID", -1));
        row(main, 2).findViewById(R.id.layout_box_item).performClick();
        assertEquals(OutboxBoxFragment.class.getName(), startedFragment(Shadows.shadowOf(main).getNextStartedActivity()));

        // The inbox row's More swaps the inbox list into the home screen in place; its sync is
        // waited for so the test ends with no load pending.
        row(main, 0).findViewById(R.id.btn_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof BoxListFragment2);
        waitForSync(main);
    }

    /** A row that showed a reminder (no date column) shows the date of the received box it shows next. */
    @Test
    public void aRowThatShowedAReminderShowsTheDateOfTheNextBox() throws Exception {
        Message2 reminder = boxes().getBox(themedBox(), false);
        // Scheduled an hour ahead, so the box appears as a reminder in row 1 with its date hidden.
        reminder.scheduledDate = new Date(System.currentTimeMillis() + 3600000);
        boxes().save(reminder);
        MainActivity main = startMain();
        waitForSync(main);
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.txt_date).getVisibility());
        // After two received boxes arrive, row 1 shows First, and the same row must show a date
        // again.
        sendFromBob("First");
        sendFromBob("Second");
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitForSync(main);
        assertEquals(main.getString(R.string.box_title, "First"), text(row(main, 1), R.id.txt_box_name));
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.txt_date).getVisibility());
    }

    @Test
    public void drawerShowsTheUserAndOpensEachSectionButNotTheSeparator() throws Exception {
        MainActivity main = startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerVisible(main.findViewById(R.id.left_drawer)));   // opened by itself on the first start
        View header = drawerRow(main, 0);
        assertEquals("Ann", text(header, R.id.txt_name));
        assertEquals(ann, text(header, R.id.txt_email));
        // No picture URL: the header keeps its default picture.
        assertNotNull(((ImageView) header.findViewById(R.id.img_user)).getDrawable());
        // Tapping Inbox returns its row, whose label is checked, and swaps in the inbox list.
        assertEquals(main.getString(R.string.drawer_nav_inbox), text(tapDrawer(main, 2), R.id.txt_item_name));
        assertTrue(shown(main) instanceof BoxListFragment2);
        waitForSync(main);
        // Drafts, at row 3, shows BoxListFragment.
        tapDrawer(main, 3);
        assertTrue(shown(main) instanceof BoxListFragment);
        tapDrawer(main, 5);   // the separator
        // The separator opens no section, so Drafts stays shown.
        assertTrue(shown(main) instanceof BoxListFragment);
        // Settings and About start their own screens rather than swapping the home fragment.
        tapDrawer(main, 7);
        assertEquals(SettingsFragment.class.getName(), startedFragment(Shadows.shadowOf(main).getNextStartedActivity()));
        tapDrawer(main, 6);
        assertEquals(WebViewFragment.class.getName(), startedFragment(Shadows.shadowOf(main).getNextStartedActivity()));
        // Home brings back HomeFragment, whose sync is awaited.
        tapDrawer(main, 1);
        assertTrue(shown(main) instanceof HomeFragment);
        waitForSync(main);
        // A name no drawer item has keeps the selection when a sent box rebuilds the drawer.
        main.getDrawerPresenter().selectItem("com.example.Elsewhere");
        // A BoxSentEvent on the bus rebuilds the drawer; the home fragment must still be shown
        // afterwards.
        ClientHolder.getBus().post(new BoxSentEvent(0));
        assertTrue(shown(main) instanceof HomeFragment);
        waitForSync(main);

        // The next start of the home screen leaves the drawer closed.
        MainActivity again = startMain();
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerVisible(again.findViewById(R.id.left_drawer)));
        waitForSync(again);
    }

    @Test
    public void aPushedBoxIsStoredNotifiedAndShownInTheOpenInbox() throws Exception {
        // Registers a push token so that boxes sent to Ann are queued for this device.
        String token = registerDevice();
        MainActivity main = startMain();
        tapDrawer(main, 2);
        waitForSync(main);
        assertEquals(main.getString(R.string.empty_screen_inbox), text(row(main, 0), R.id.txt_empty));

        long serverId = sendFromBob("For Ann");
        // Exactly one push is owed, and it carries the server id of Bob's box.
        List<Long> owed = backend.pushesOwed(token);
        assertEquals(Arrays.asList(serverId), owed);
        // The pushed box is fetched and stored away from the test thread, so storage is polled.
        push(owed.get(0));
        waitFor(() -> boxes().getBoxByServerKey(serverId) != null);
        Message2 box = boxes().getBox(boxes().getBoxByServerKey(serverId).id, true);
        assertEquals(Message2.Status.RECEIVED, box.status);
        assertEquals(BOB, box.sender.email);
        assertEquals(ann, box.recipients.get(0).email);
        assertEquals(1, box.attachments.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the box's local id.
        assertNotNull(Shadows.shadowOf(nm).getNotification(box.id));

        // A stored push also refreshes the open inbox, which then shows the box and a badge of 1
        // on the drawer's Inbox row.
        waitForSync(main);
        assertTrue(shown(main) instanceof BoxListFragment2);
        assertEquals(main.getString(R.string.box_title, "For Ann"), text(row(main, 0), R.id.txt_box_name));
        assertEquals("1", text(drawerRow(main, 2), R.id.text_badge));
    }

    @Test
    public void theSamePushTwiceStoresTheBoxOnceAndAnUnknownBoxNotAtAll() throws Exception {
        String token = registerDevice();
        final long serverId = sendFromBob("For Ann");
        long owed = backend.pushesOwed(token).get(0);
        push(owed);
        waitFor(() -> boxes().getBoxByServerKey(serverId) != null);
        // A repeat of the same id must not store a second copy; its handling is over once the
        // latest wakelock is released.
        push(owed);
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, boxes().getReceivedBoxes(ann).size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());

        // An id 100 past the real one names a box the server doesn't have, so nothing is stored or
        // notified.
        push(serverId + 100);
        // Captured right after this push, so the wait watches this push's lock and not the earlier
        // one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        waitFor(() -> !lock.isHeld());
        assertEquals(1, boxes().getReceivedBoxes(ann).size());
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    /** Two pushes reach the running service before either lookup ends, then a deleted-messages notice: each wakelock is released. */
    @Test
    public void pushesCloseTogetherAndOtherMessagesReleaseEveryWakeLock() throws Exception {
        registerDevice();
        long[] ids = {sendFromBob("One"), sendFromBob("Two")};
        List<Intent> intents = new ArrayList<>();
        List<PowerManager.WakeLock> locks = new ArrayList<>();
        // Two box pushes and a deleted-messages notice, each sent as an ordered broadcast with the
        // push receive action.
        for (Intent gcm : new Intent[]{new Intent().putExtra("boxId", String.valueOf(ids[0])),
                new Intent().putExtra("boxId", String.valueOf(ids[1])), new Intent().putExtra("message_type", "deleted_messages")}) {
            app.sendOrderedBroadcast(gcm.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
            // Each broadcast's receiver starts the service and takes a wakelock; all three are
            // collected before any is handled.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intents.add(Shadows.shadowOf(app).getNextStartedService());
            locks.add(ShadowPowerManager.getLatestWakeLock());
        }
        // The service handles the first intent as it is created; the other two are passed to
        // onHandleIntent on the same instance by reflection, as if they had reached the running
        // service in turn.
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, intents.get(0)).create().handleIntent().get();
        for (Intent next : intents.subList(1, 3)) {
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
        }
        // Every lock, the notice's included, must be released, and only the two box pushes store a
        // box.
        waitFor(() -> locks.stream().noneMatch(PowerManager.WakeLock::isHeld));
        assertEquals(2, boxes().getReceivedBoxes(ann).size());
    }
}
