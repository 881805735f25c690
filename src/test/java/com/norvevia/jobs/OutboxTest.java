/*
 * Covers the outbox: syncing sent boxes from the test backend into the local database, plus the
 * box screen's resend, forward, share and delete. sentOnServer() puts boxes on the server, posting
 * as the signed-in user. storedBox() puts them on the phone by writing a box made by the wizard
 * straight into the database. open() builds screens through the full setup lifecycle, and menu()
 * taps a toolbar item. Status and content are read back through a BoxDbRepository over the app's
 * database.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.BaseActivity;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.AddContentFragment;
import com.norvevia.presentation.ui.fragments.OutboxBoxFragment;
import com.norvevia.presentation.ui.fragments.OutboxListFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Date;

/** Issue 16: the outbox: sync, resend, forward, share, delete. */
public class OutboxTest extends JobTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";
    private static final String CY = "cy@example.com";

    /**
     * Built for each test instance; boxes reads and writes the local database directly to set up
     * and check state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseController db = new DatabaseController(app);
    private final BoxDbRepository boxes = new BoxDbRepository(db);

    @Before
    public void signedIn() {
        signIn("Ann", ANN);
    }

    /** Ann sends Bob a box from another phone: the app's own POST box, as the signed-in user. */
    private long sentOnServer(String title) throws Exception {
        // Returns the server id of the new box.
        return sendBox(new Box().setTitle(title).setMessage("Hi Bob").setWrappingId(1)
                .setRecipients(Arrays.asList(new Recipient().setEmailAddress(BOB)))).getId();
    }

    /** A box of Ann's on this phone, as the wizard leaves it: theme, a photo, Bob, wrap step seen. */
    private int storedBox(Message2.Status status, String title, Long serverId) {
        // wrapStepBox() gives a box with a theme, the photo and Bob as recipient, at the wrap
        // step; its other fields are then overwritten and saved.
        int boxId = wrapStepBox("/sdcard/photo.jpg", BOB);
        Message2 box = boxes.getBox(boxId, false);
        box.title = title;
        box.body = "Hi Bob";
        box.status = status;
        // null for a box that never reached the server.
        box.serverId = serverId;
        box.sentDate = new Date();
        boxes.save(box);
        return boxId;
    }

    private static <T extends BaseActivity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so views and menus exist by the time it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SingleFragmentActivity openBox(int boxId) {
        return open(SingleFragmentActivity.class, IntentHelper.outboxBoxFragmentIntent(app, boxId));
    }

    /** A tap on a toolbar menu item. */
    private static void menu(BaseActivity activity, int id) {
        // performIdentifierAction returns true only when the menu handled the tap, so a missing or
        // unhandled item fails here.
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
    }

    /** The drawer's Outbox entry (after its header row: Home, Inbox, Drafts, Outbox); returns the list shown. */
    private static RecyclerView openOutbox(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.list_drawer_main);
        // Position and id are both 4, the Outbox row.
        drawer.performItemClick(drawer, 4, 4);
        // Lets the fragment transaction commit before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof OutboxListFragment);
        return (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
    }

    private Message2.Status status(int boxId) {
        return boxes.getBox(boxId, false).status;
    }

    @Test
    public void refreshSyncsSentBoxesAndARowOpensTheBox() throws Exception {
        long serverId = sentOnServer("For Bob");
        // Boxes kept only on the phone, which the outbox lists ahead of the synced one.
        int unsent = storedBox(Message2.Status.UNSENT, "Unsent", null);
        int sending = storedBox(Message2.Status.SENDING, "Sending", null);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = openOutbox(main);
        // Opening the outbox syncs it. Sending, unsent, sent, then the instructions row.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(sending, rows(list).get(0).id);
        assertEquals(unsent, rows(list).get(1).id);
        assertEquals(Long.valueOf(serverId), rows(list).get(2).serverId);
        // The instructions row has no box behind it, so rows() gives null there.
        assertEquals(null, rows(list).get(3));
        // Refresh asks only for newer boxes: the new one comes first, nothing is stored twice.
        long laterId = sentOnServer("Later");
        menu(main, R.id.action_refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Long.valueOf(laterId), rows(list).get(2).serverId);
        assertEquals(Long.valueOf(serverId), rows(list).get(3).serverId);
        // Two sent boxes are stored, both from the server.
        assertEquals(2, boxes.getSentBoxes(new UserPrefs().getCurrentUser()).size());
        // The last-updated time becomes the newest sent box's date, the point the next refresh
        // asks from.
        assertEquals(rows(list).get(2).sentDate.getTime(), new UserPrefs().getOutboxLastUpdatedTime());

        // Position 3 now holds For Bob; its screen offers forwarding, because a sent box isn't
        // resent.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_box_item).performClick();
        SingleFragmentActivity screen = open(SingleFragmentActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(shown(screen) instanceof OutboxBoxFragment);
        assertEquals("For Bob", screen.getToolbar().getTitle().toString());
        assertEquals(app.getString(R.string.btn_forward), ((TextView) screen.findViewById(R.id.btn_forward_resend)).getText().toString());
    }

    @Test
    public void syncKeepsABoxSentFromHereOnceAndDropsOneDeletedElsewhere() throws Exception {
        signIn("Cy", CY);   // an outbox of its own on the shared server
        // Stored with the id the server gave, so the sync matches it instead of adding a copy.
        int kept = storedBox(Message2.Status.SENT, "Kept", sentOnServer("Kept"));
        long goneId = sentOnServer("Deleted elsewhere");
        int gone = storedBox(Message2.Status.SENT, "Deleted elsewhere", goneId);
        // Deleted on the server as Cy, which leaves the local copy SENT until the sync.
        call("DELETE", "boxApi/v1/box/" + goneId, CY, null);
        RecyclerView list = openOutbox(open(MainActivity.class, new Intent(app, MainActivity.class)));
        // Two rows: the kept box and the instructions row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(kept, rows(list).get(0).id);
        assertEquals(1, boxes.getSentBoxes(new UserPrefs().getCurrentUser()).size());
        // The dropped box is marked DELETED on the phone, not removed.
        assertEquals(Message2.Status.DELETED, status(gone));
    }

    @Test
    public void resendingAnUnsentBoxOpensTheWizardAtItsStep() {
        int boxId = storedBox(Message2.Status.UNSENT, "Unsent", null);
        SingleFragmentActivity screen = openBox(boxId);
        assertEquals(app.getString(R.string.btn_resend_box), ((TextView) screen.findViewById(R.id.btn_forward_resend)).getText().toString());
        // A box that never left can't be shared and has no delivery details.
        assertFalse(screen.getToolbar().getMenu().findItem(R.id.ic_share).isVisible());
        assertFalse(screen.getToolbar().getMenu().findItem(R.id.ic_box_details).isVisible());
        screen.findViewById(R.id.btn_forward_resend).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        // Resending reopens the same box, not a copy.
        assertEquals(boxId, next.getIntExtra("KEY_BOX_ID", -1));
        // storedBox() left the box at the wrap step, so the wizard resumes there.
        assertTrue(shown(open(CreateBoxActivity.class, next)) instanceof WrapBoxFragment);
    }

    @Test
    public void forwardingMakesADraftWithTheSameContentAndNoRecipients() {
        int boxId = storedBox(Message2.Status.SENT, "Sent", 77L);
        SingleFragmentActivity screen = openBox(boxId);
        screen.findViewById(R.id.btn_forward_resend).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        int copyId = next.getIntExtra("KEY_BOX_ID", -1);
        // Forwarding stores a new draft and hands its id to the wizard.
        assertNotEquals(boxId, copyId);
        Message2 copy = boxes.getBox(copyId, true);
        assertEquals(Message2.Status.DRAFT, copy.status);
        assertEquals("Sent", copy.title);
        assertTrue(copy.recipients.isEmpty());
        assertEquals(1, copy.attachments.size());
        // The copied attachment keeps the sent box's local path.
        assertEquals("/sdcard/photo.jpg", copy.attachments.get(0).localPath);
        // The sent box keeps its own content.
        assertEquals(1, boxes.getBox(boxId, true).attachments.size());
        // With no recipients, the wizard starts at adding content.
        assertTrue(shown(open(CreateBoxActivity.class, next)) instanceof AddContentFragment);
    }

    @Test
    public void shareSendsTheTextOut() {
        SingleFragmentActivity screen = openBox(storedBox(Message2.Status.SENT, "Sent", 78L));
        menu(screen, R.id.ic_share);
        Intent share = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the fixed message string, not text built from the box.
        assertEquals(app.getString(R.string.message_share), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deletingASentBoxMarksItDeletedOnTheServerThenHere() throws Exception {
        long serverId = sentOnServer("Gone");
        int boxId = storedBox(Message2.Status.SENT, "Gone", serverId);
        SingleFragmentActivity screen = openBox(boxId);
        menu(screen, R.id.ic_delete_box);
        // press() answers the confirmation; the server call ends later, so the screen's finishing
        // is polled.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen.isFinishing());
        assertEquals(Message2.Status.DELETED, status(boxId));
        // The server's record of the box is read back as Ann, to check that the delete reached it
        // too.
        assertTrue(call("GET", "boxApi/v1/box/" + serverId, ANN, null).contains("\"status\":1"));
    }

    @Test
    public void deleteKeepsABoxTheServerNoLongerFindsAndUnsentBoxesGoOnlyHere() throws Exception {
        // The server has no box with this id, so the server delete fails.
        int lost = storedBox(Message2.Status.SENT, "Lost", 999999L);
        SingleFragmentActivity screen = openBox(lost);
        menu(screen, R.id.ic_delete_box);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // The confirmation dialog is kept to tell it apart from the error dialog that replaces it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(app.getString(R.string.error_title_generic),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // On failure the box stays SENT and the screen stays open.
        assertEquals(Message2.Status.SENT, status(lost));
        assertFalse(screen.isFinishing());

        int unsent = storedBox(Message2.Status.UNSENT, "Unsent", null);
        SingleFragmentActivity unsentScreen = openBox(unsent);
        menu(unsentScreen, R.id.ic_delete_box);
        assertEquals(app.getString(R.string.delete_box_message),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No wait: an unsent box has no server copy, so it is marked DELETED and the screen
        // finishes during the tap.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Message2.Status.DELETED, status(unsent));
        assertTrue(unsentScreen.isFinishing());
    }
}
