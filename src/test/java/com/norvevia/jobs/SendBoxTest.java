/*
 * Robolectric tests that take a box from a draft through the create-box wizard's wrap step into
 * sending, then check the stored status, the server's pushes, the notification and the screens
 * that follow. Each test signs a sender in, may register a recipient's device with the server, and
 * builds a draft holding a real 8×8 JPEG. It then either taps through the wizard or calls the send
 * use case directly. Uploads never run by themselves. The started ItemsUploadService intent is
 * taken from the shadow application and handed to the service by hand, which lets a test fix the
 * order and timing of several boxes. The db and boxes fields serve every helper, and openWizard
 * keeps the wizard's controller in wizardScreen so a test can pause and resume that same screen.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.data.appengine.service.ItemsUploadService;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.BoxSentFragment;
import com.norvevia.presentation.ui.fragments.PreviewBoxFragment;
import com.norvevia.presentation.ui.fragments.ReminderScheduledFragment;
import com.norvevia.presentation.ui.fragments.SendingBoxFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;
import com.norvevia.presentation.ui.widgets.FloatingLabelEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Issue 14: wrap and send a box, the sending and sent screens, invites, preview. */
public class SendBoxTest extends JobTest {

    /**
     * One controller over the test application's database; boxes reads through it, so the status
     * checks see what the app's own code wrote.
     */
    private final DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
    private final BoxDbRepository boxes = new BoxDbRepository(db);

    /** The recipient's phone registers with the server, as the app does on sign-in. */
    private static String registerDevice(String email) throws Exception {
        String token = "push-" + email;
        // The request body carries a fixed device id and this token, and the e-mail is passed
        // along to call with the method and path.
        call("POST", "deviceApi/v1/device", email, "{\"deviceId\":\"d\",\"pushToken\":\"" + token + "\"}");
        return token;
    }

    /** A draft as the first three steps leave it: theme, a photo from the camera, recipients. */
    private int draft(File photo, String... recipients) throws Exception {
        // Writes a real image so the file exists with content when the draft is made; tests that
        // delete the file later rely on it having been there first.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The returned local box id is what every later lookup and status check uses.
        return wrapStepBox(photo.getAbsolutePath(), recipients);
    }

    /**
     * Set only by openWizard; kept so the invite test can pause and resume the very screen under
     * test.
     */
    private ActivityController<CreateBoxActivity> wizardScreen;

    /** Sends each box through the app's use case, as the wizard does, and waits until it is SENDING. */
    private void startSending(int... boxIds) throws Exception {
        // Boxes go one by one, and each must reach SENDING before the next starts, so the upload
        // service starts are queued in the same order as boxIds; tests pop them in that order.
        BoxCreateUseCase sender = new BoxCreateUseCase(boxes);
        for (int boxId : boxIds) {
            // The true flag loads the box with its attachments, as the attachment count check in
            // photoWhoseFileHasGoneIsLeftOut also relies on.
            sender.upload(boxes.getBox(boxId, true), null);
            waitFor(() -> status(boxId) == Message2.Status.SENDING);
        }
    }

    private CreateBoxActivity openWizard(int boxId) {
        // setup() runs the activity through create, start and resume, so the wizard shows the step
        // the draft has reached.
        wizardScreen = Robolectric.buildActivity(CreateBoxActivity.class,
                IntentHelper.createBoxIntentForBox(RuntimeEnvironment.getApplication(), boxId)).setup();
        return wizardScreen.get();
    }

    /** Android runs the started upload service. */
    private static void runUploads() {
        // Pops the oldest recorded service start; the assertion makes a test fail here if
        // something other than the upload service was started first.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ItemsUploadService.class.getName(), started.getComponent().getClassName());
        // handleIntent delivers the captured intent to the service on the test thread; callers
        // still poll the status, since the box may become SENT only afterwards.
        Robolectric.buildIntentService(ItemsUploadService.class, started).create().handleIntent();
    }

    /**
     * Loads without attachments (false), which is enough for the status polled in waitFor loops.
     */
    private Message2.Status status(int boxId) {
        return boxes.getBox(boxId, false).status;
    }

    /** Types the title and message on the wrap step. */
    private static View wrap(CreateBoxActivity wizard, String title, String message) {
        // The wrap step must be the fragment shown, otherwise the title and message fields are not
        // found.
        View wrap = shown(wizard).getView();
        ((FloatingLabelEditText) wrap.findViewById(R.id.edit_title)).setText(title);
        ((FloatingLabelEditText) wrap.findViewById(R.id.edit_message)).setText(message);
        return wrap;
    }

    /** Wraps, taps "send" and confirms "send now". */
    private static void wrapAndSend(CreateBoxActivity wizard, String title, String message) {
        // The same wrap view supplies the send button, so the title and message are set before the
        // click.
        wrap(wizard, title, message).findViewById(R.id.btn_send).performClick();
        // The positive button of the dialog that opens after send is the "send now" choice.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void wrapAndSendNow() throws Exception {
        // Ann sends; Bob's device is registered so that the server knows him and owes him a push.
        signIn("Ann", "ann@example.com");
        String bobsPhone = registerDevice("bob@example.com");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        CreateBoxActivity wizard = openWizard(boxId);
        // A draft that already has theme, photo and recipients opens straight on the wrap step.
        assertTrue(shown(wizard) instanceof WrapBoxFragment);
        wrapAndSend(wizard, "Happy birthday", "From Ann");
        // SENDING is reached before any upload runs, and the sending screen is shown meanwhile.
        waitFor(() -> status(boxId) == Message2.Status.SENDING);
        assertTrue(shown(wizard) instanceof SendingBoxFragment);
        // Only after the upload service has run does the box become SENT and the wizard finish.
        runUploads();
        waitFor(wizard::isFinishing);
        Message2 sent = boxes.getBox(boxId, false);
        assertEquals(Message2.Status.SENT, sent.status);
        assertEquals("Happy birthday", sent.title);
        assertEquals("From Ann", sent.body);
        // The send-completed notification is keyed by the local box id.
        waitFor(() -> Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(boxId) != null);
        // The wizard's next start is a single-fragment host, and once built it shows the sent
        // screen.
        assertTrue(shown(Robolectric.buildActivity(SingleFragmentActivity.class,
                Shadows.shadowOf(wizard).getNextStartedActivity()).setup().get()) instanceof BoxSentFragment);
        // Exactly one push is owed to Bob, and it names the box's server id, not its local id.
        assertEquals(Collections.singletonList(sent.serverId), backend.pushesOwed(bobsPhone));
    }

    @Test
    public void recipientsTheServerDoesNotKnowAreInvited() throws Exception {
        signIn("Ann", "ann@example.com");
        // Only Carol registers a device, so the server knows Carol but not Dave.
        String carolsPhone = registerDevice("carol@example.com");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "carol@example.com", "dave@example.com");
        CreateBoxActivity wizard = openWizard(boxId);
        wrapAndSend(wizard, "Hello", "Hi all");
        // The invite offer appears on the sending screen, so the test waits for that screen first.
        waitFor(() -> shown(wizard) instanceof SendingBoxFragment);
        // Back dismisses the offer to invite Dave; it comes again when the screen comes back.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Pausing and resuming the same controller brings the screen back without rebuilding it,
        // which is what makes the offer return.
        wizardScreen.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The sending screen offers to invite Dave by e-mail.
        press(DialogInterface.BUTTON_POSITIVE);
        // The started activity is a chooser, and the e-mail itself is wrapped inside it as
        // EXTRA_INTENT.
        Intent mail = Shadows.shadowOf(wizard).getNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT);
        // The blind copy lists only the unknown recipient; Carol, who is known, is left out.
        assertArrayEquals(new String[]{"dave@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        runUploads();
        waitFor(wizard::isFinishing);
        // Carol still gets exactly one push, so the invite does not hold up the send to known
        // recipients.
        assertEquals(1, backend.pushesOwed(carolsPhone).size());
    }

    @Test
    public void boxWithNoKnownRecipientStaysADraftWithItsMessage() throws Exception {
        signIn("Ann", "ann@example.com");
        // Erin never registers, so the box has no recipient the server knows.
        int boxId = draft(File.createTempFile("photo", ".jpg"), "erin@example.com");
        CreateBoxActivity wizard = openWizard(boxId);
        wrapAndSend(wizard, "For Erin", "Join us");
        // The box never reaches SENDING, so the test waits for a server id instead; the box gets
        // one yet stays a draft.
        waitFor(() -> boxes.getBox(boxId, false).serverId != null);
        // "No valid recipients": the invite e-mail goes to Erin; back from it, the drafts tab.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult invite = Shadows.shadowOf(wizard).getNextStartedActivityForResult();
        Intent mail = invite.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"erin@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        // Coming back from the mail app with RESULT_OK is what sends the wizard to the home
        // screen.
        Shadows.shadowOf(wizard).receiveResult(invite.intent, Activity.RESULT_OK, null);
        Intent next = Shadows.shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tab index is compared exactly; -1 is only the default, returned when the extra is
        // missing.
        assertEquals(2, next.getIntExtra("KEY_SELECTED_INDEX", -1));
        assertTrue(wizard.isFinishing());
        // No upload service was started at all.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Message2 box = boxes.getBox(boxId, false);
        assertEquals(Message2.Status.DRAFT, box.status);
        // The message typed on the wrap step is kept in the draft.
        assertEquals("Join us", box.body);
    }

    @Test
    public void previewShowsTheBoxAsTheRecipientWillSee() throws Exception {
        signIn("Ann", "ann@example.com");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        // Builds its own controller rather than using openWizard, because the test needs to pause
        // the wizard before the preview screen is built.
        ActivityController<CreateBoxActivity> controller = Robolectric.buildActivity(CreateBoxActivity.class,
                IntentHelper.createBoxIntentForBox(RuntimeEnvironment.getApplication(), boxId)).setup();
        wrap(controller.get(), "Surprise", "Open me").findViewById(R.id.btn_preview).performClick();
        // The wizard is paused, as it is when the preview covers it.
        controller.pause();
        SingleFragmentActivity preview = Robolectric.buildActivity(SingleFragmentActivity.class,
                Shadows.shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        assertTrue(shown(preview) instanceof PreviewBoxFragment);
        assertEquals("Surprise", preview.getToolbar().getTitle().toString());
        assertEquals("Open me", ((TextView) preview.findViewById(R.id.txt_message)).getText().toString());
        // One content item is shown: the photo the draft was made with.
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.lst_content)).getAdapter().getItemCount());
    }

    /** The sent and scheduled screens opened with no box (id 0) show no box, and their button closes them. */
    @Test
    public void sentAndScheduledScreensWithNoBoxStillClose() {
        Bundle noBox = new Bundle();
        // Id 0 is put in explicitly, so both screens are tested with an id that names no box.
        noBox.putInt("KEY_BOX_ID", 0);
        for (Class<?> screen : new Class<?>[]{BoxSentFragment.class, ReminderScheduledFragment.class}) {
            SingleFragmentActivity shown = Robolectric.buildActivity(SingleFragmentActivity.class, new SingleFragmentActivity
                    .Builder(RuntimeEnvironment.getApplication(), screen).setArguments(noBox).build()).setup().get();
            // The two screens use different button ids for the same closing action.
            shown.findViewById(screen == BoxSentFragment.class ? R.id.btn_finish : R.id.btn_done).performClick();
            assertTrue(shown.isFinishing());
        }
    }

    /** The harmless mistake: a photo whose file has gone is named, left out, and the rest is sent. */
    @Test
    public void photoWhoseFileHasGoneIsLeftOut() throws Exception {
        signIn("Ann", "ann@example.com");
        String bobsPhone = registerDevice("bob@example.com");
        File gone = File.createTempFile("gone", ".jpg");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        // Adds a second image whose file exists now; deleting it next leaves a box with two
        // images, one of them missing.
        new AddContentUseCase(new ContentPieceDbRepository(db), boxes).addImage(boxId, gone.getAbsolutePath());
        assertTrue(gone.delete());
        CreateBoxActivity wizard = openWizard(boxId);
        wrap(wizard, "Photos", "").findViewById(R.id.btn_send).performClick();
        // Tapping send first shows the message about deleted items instead of the send
        // confirmation.
        assertEquals(wizard.getString(R.string.dialog_message_items_deleted),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two positive presses: the first accepts the missing-item message, the second is the send
        // confirmation also pressed in wrapAndSend.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> status(boxId) == Message2.Status.SENDING);
        // Only the photo whose file still exists remains attached.
        assertEquals(1, boxes.getBox(boxId, true).attachments.size());
        runUploads();
        waitFor(() -> status(boxId) == Message2.Status.SENT);
        // The rest of the box is delivered, with one push for Bob.
        assertEquals(1, backend.pushesOwed(bobsPhone).size());
    }

    /** One failed upload must not keep later boxes handled by the same service from being SENT. */
    @Test
    public void failedUploadMarksOnlyItsOwnBoxUnsent() throws Exception {
        signIn("Ann", "ann@example.com");
        registerDevice("bob@example.com");
        File photo = File.createTempFile("photo", ".jpg");
        int first = draft(photo, "bob@example.com");
        int second = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        // Both boxes are now SENDING, and two service starts are queued, first then second.
        startSending(first, second);
        // The first box's photo is deleted only after it reached SENDING, so it is its upload that
        // fails.
        assertTrue(photo.delete());
        ShadowApplication host = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Both starts reach the one running service, as on a device.
        ItemsUploadService service = Robolectric.buildIntentService(ItemsUploadService.class,
                host.getNextStartedService()).create().handleIntent().get();
        // The failed box alone becomes UNSENT.
        waitFor(() -> status(first) == Message2.Status.UNSENT);
        // The second start reaches the same instance with start id 2, as a running service would
        // receive it.
        service.onStartCommand(host.getNextStartedService(), 0, 2);
        // The later box is still SENT despite the earlier failure in the same service.
        waitFor(() -> status(second) == Message2.Status.SENT);
    }

    /** A second box reaches the service while the first box's upload is still under way: both are sent. */
    @Test
    public void boxStartedWhileAnotherUploadsIsSentAndSoIsTheOther() throws Exception {
        signIn("Ann", "ann@example.com");
        registerDevice("fred@example.com");
        int first = draft(File.createTempFile("photo", ".jpg"), "fred@example.com");
        int second = draft(File.createTempFile("photo", ".jpg"), "fred@example.com");
        startSending(first, second);
        ShadowApplication host = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Built without an intent; both starts are delivered through onStartCommand below.
        ItemsUploadService service = Robolectric.buildIntentService(ItemsUploadService.class).create().get();
        // A slow server: it takes no upload until the second box has reached the service too.
        synchronized (backend) {
            // Start ids 1 and 2 are given in the order the boxes were sent.
            service.onStartCommand(host.getNextStartedService(), 0, 1);
            service.onStartCommand(host.getNextStartedService(), 0, 2);
            // The lock is held for 500 ms so the second start arrives while the first upload is
            // still under way.
            Thread.sleep(500);
        }
        // Both must end SENT, checked together in one wait.
        waitFor(() -> status(first) == Message2.Status.SENT && status(second) == Message2.Status.SENT);
    }

    /**
     * A photo with no extension and a video whose thumbnail has no upload URL are sent; a box whose
     * upload the server refuses is left unsent.
     */
    @Test
    public void eachBoxEndsAsTheServerTookItsUploads() throws Exception {
        signIn("Ann", "ann@example.com");
        registerDevice("gina@example.com");
        // The empty suffix gives the photo file no extension.
        int plain = draft(File.createTempFile("photo", ""), "gina@example.com");
        // The same box also gets a video and its thumbnail, so it holds two items.
        new AddContentUseCase(new ContentPieceDbRepository(db), boxes).addVideo(plain,
                File.createTempFile("clip", ".mp4").getAbsolutePath(), File.createTempFile("thumb", ".jpg").getAbsolutePath());
        int refused = draft(File.createTempFile("photo", ".jpg"), "gina@example.com");
        startSending(plain, refused);
        ShadowApplication host = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        ItemsUploadService service = Robolectric.buildIntentService(ItemsUploadService.class).create().get();
        // The thumbnail URL extra is replaced by two null entries, one for each item, so no item
        // has a thumbnail upload URL.
        service.onStartCommand(host.getNextStartedService().putExtra("KEY_ITEM_THUMBNAIL_UPLOAD_URLS", new CharSequence[2]), 0, 1);
        // The box is sent all the same.
        waitFor(() -> status(plain) == Message2.Status.SENT);
        // The server no longer knows the link.
        service.onStartCommand(host.getNextStartedService().putExtra("KEY_ITEM_UPLOAD_URLS",
                new CharSequence[]{System.getProperty("norvevia.api.root") + "upload/gone"}), 0, 2);
        // A refused upload leaves its box UNSENT.
        waitFor(() -> status(refused) == Message2.Status.UNSENT);
    }

    /** The server cannot be reached: "send failed" with a retry, which sends once it is back. */
    @Test
    public void sendFailureOffersRetry() throws Exception {
        signIn("Ann", "ann@example.com");
        registerDevice("bob@example.com");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        CreateBoxActivity wizard = openWizard(boxId);
        // The API root is a system property, so pointing it at a path the server does not serve
        // makes the send fail.
        String root = System.getProperty("norvevia.api.root");
        System.setProperty("norvevia.api.root", root + "offline/");
        try {
            wrapAndSend(wizard, "Later", "Again");
            // String.valueOf copes with a dialog that has no message yet while the wait polls.
            waitFor(() -> wizard.getString(R.string.dialog_message_send_failed).equals(
                    String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            // Restored in finally, so the retry and later tests reach the server even if the wait
            // fails.
            System.setProperty("norvevia.api.root", root);
        }
        // A send that failed leaves the box a draft.
        assertEquals(Message2.Status.DRAFT, status(boxId));
        // The positive button is the retry; with the root restored, the box now reaches SENDING.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> status(boxId) == Message2.Status.SENDING);
    }
}
