/*
 * Runs the received-box flow end to end under Robolectric. Each test has Bob's account post a box
 * to the backend and upload its files, delivers the push so the app stores the box for Ann, then
 * opens it and checks the screen, the downloads, the menu and the reply choices. Every screen
 * built through start is kept in screens so that leave can tear it down after the test. Downloads
 * are finished by hand in finishDownload, which plays DownloadManager's part. It can only run once
 * the attachment is ONGOING, because only then does it carry a download id.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.data.notifications.services.GcmIntentService;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.BoxDetailActivity;
import com.norvevia.presentation.ui.activities.BoxWrappingAnimationActivity;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.ChooseThemeFragment;
import com.norvevia.util.DateFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 11: open a received box, its content and details; reply and thank the sender. */
public class ReceivedBoxTest extends JobTest {

    /**
     * Ann is the signed-in user who receives; Bob only sends, through sendFromBob.
     */
    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";
    /**
     * A 4 by 4 PNG, rebuilt in signedIn before every test and used both as every uploaded file and
     * as downloaded content.
     */
    private static byte[] photo;

    private Application app;
    /**
     * Controllers in the order start built them; a test that leaves a screen early removes it here
     * so leave does not tear it down twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // A real encoded PNG, so rows that decode the fetched file get a BitmapDrawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        photo = png.toByteArray();
        app = RuntimeEnvironment.getApplication();
        // Android's download ids start at 1; Robolectric's at 0, the id that no download has.
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        // Bob's account must exist before sendFromBob switches to it, and Ann must be the one left
        // signed in.
        addAccount(BOB);
        signIn("Ann", ANN);
    }

    /** Bob sends Ann a box through the backend as the app does: POST box, then each file's multipart upload. */
    private long sendFromBob(String title, String... types) throws Exception {
        // The account is switched to Bob so the backend calls act as him, and switched back before
        // returning; an exception in between leaves Bob set.
        BBApp.setAccountName(BOB);
        List<BoxItem> items = new ArrayList<>();
        for (String type : types) {
            // The content name comes from the type, so "VIDEO" gives "video.jpg"; with no types
            // the box goes out with an empty item list.
            items.add(new BoxItem().setType(type).setContentName(type.toLowerCase() + ".jpg"));
        }
        // The message text is fixed because openingFromTheNotification asserts it on screen.
        Box sent = sendBox(new Box().setTitle(title).setMessage("Happy birthday").setWrappingId(1).setItems(items)
                .setRecipients(Arrays.asList(new Recipient().setEmailAddress(ANN))));
        // The backend returns each item with its upload URL; the same PNG goes to the file and,
        // when a URL is given, to the thumbnail.
        for (BoxItem item : sent.getItems()) {
            upload(item.getUploadUrl(), "image/png", photo);
            if (item.getThumbnailUploadUrl() != null) upload(item.getThumbnailUploadUrl(), "image/png", photo);
        }
        BBApp.setAccountName(ANN);
        // This is the server id, which receive turns into the locally stored box.
        return sent.getId();
    }

    /** Android delivers the push; the app's receiver hands it to GcmIntentService, which stores the box. */
    private Message2 receive(final long serverId) throws Exception {
        // The push is handled off the test thread, so waitFor polls until the box appears under
        // that server key; the lookup is then repeated because the lambda keeps no result.
        push(serverId);
        waitFor(() -> boxes().getBoxByServerKey(serverId) != null);
        return boxes().getBoxByServerKey(serverId);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, and idling the main looper
        // runs what the screen posted before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private SingleFragmentActivity open(Message2 box) {
        // The received-box fragment is hosted in SingleFragmentActivity and keyed by the local id,
        // not the server id.
        return start(SingleFragmentActivity.class, IntentHelper.receivedBoxFragmentIntent(app, box.id));
    }

    /** The user leaves the screens, so their presenters leave the app-wide bus. */
    @After
    public void leave() {
        // Pausing, stopping and destroying every screen still listed keeps screens from one test
        // from reacting to another test's events.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Attachment content(Message2 box, Attachment.AttachmentType type) {
        // The box is reloaded with its attachments on every call, so polled download status is
        // always current; this returns the first attachment of the type, or null.
        for (Attachment a : boxes().getBox(box.id, true).attachments) {
            if (a.type == type) return a;
        }
        return null;
    }

    private static View row(SingleFragmentActivity screen, Attachment.AttachmentType type) {
        // Only rows the RecyclerView has laid out are children, so a row must be bound, with its
        // Attachment as the tag, to be found; otherwise this returns null.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lst_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            Attachment a = (Attachment) list.getChildAt(i).getTag();
            if (a != null && a.type == type) return list.getChildAt(i);
        }
        return null;
    }

    /** Android's part: DownloadManager fetches the URL into the destination (or fails) and broadcasts the end. */
    private void finishDownload(long id, boolean ok) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(id));
        if (ok) {
            // On success the signed URL's bytes are written to the path the app gave as the
            // destination, replacing anything already there.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // On failure nothing is written, so the destination is left as it was and only the status
        // and broadcast differ.
        request.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void openingFromTheNotificationUnwrapsOnceMarksOpenedAndShowsTheBox() throws Exception {
        // Two image items, so the test can check each gets its own local file.
        Message2 box = receive(sendFromBob("For Ann", "IMAGE", "IMAGE"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is keyed by the local box id, and its PendingIntent's saved intent is
        // what a tap would launch.
        Intent open = Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(box.id).contentIntent).getSavedIntent();
        BoxDetailActivity screen = start(BoxDetailActivity.class, open);
        // The unwrap animation is the first activity the detail screen starts.
        assertEquals(BoxWrappingAnimationActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boxes().getBox(box.id, false).isOpened);
        assertNull(Shadows.shadowOf(nm).getNotification(box.id));
        assertEquals("For Ann", screen.getToolbar().getTitle().toString());
        assertEquals("Happy birthday", ((TextView) screen.findViewById(R.id.txt_message)).getText().toString());
        // Each photo is fetched from its signed URL into a file of its own, and the row shows it.
        waitFor(() -> boxes().getBox(box.id, true).attachments.stream().allMatch(a -> a.localPath != null));
        List<Attachment> photos = boxes().getBox(box.id, true).attachments;
        assertNotEquals(photos.get(0).localPath, photos.get(1).localPath);
        assertTrue(new File(photos.get(0).localPath).exists());
        // Idling lets the rows rebind now that both files are stored, so the thumbnail holds a
        // decoded bitmap.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View photo = row(screen, Attachment.AttachmentType.IMAGE);
        assertTrue(((ImageView) photo.findViewById(R.id.img_content_thumbnail)).getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Opened again: no second unwrap.
        SingleFragmentActivity again = open(box);
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aVideoOpensItsStreamAndItsDownloadGoesThroughDownloadManager() throws Exception {
        Message2 box = receive(sendFromBob("Clip", "VIDEO"));
        SingleFragmentActivity screen = open(box);
        // Discards the unwrap animation intent so the next check sees only what the video tap
        // starts.
        Shadows.shadowOf(screen).getNextStartedActivity();
        View video = row(screen, Attachment.AttachmentType.VIDEO);
        video.performClick();
        // The stream intent appears only after asynchronous work, hence the polling.
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent stream = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("video/*", stream.getType());
        // The stream URL is the API root given as a system property followed by "download/".
        assertTrue(stream.getData().toString().startsWith(System.getProperty("norvevia.api.root") + "download/"));

        View download = video.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download id exists only once the attachment reaches ONGOING, so finishDownload must
        // wait until then.
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.ONGOING);
        finishDownload(content(box, Attachment.AttachmentType.VIDEO).downloadId, true);
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.COMPLETED);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.download_complete_text), ShadowToast.getTextOfLatestToast());
        // Once COMPLETED, a tap opens the local file instead of the stream.
        row(screen, Attachment.AttachmentType.VIDEO).performClick();
        Intent local = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(content(box, Attachment.AttachmentType.VIDEO).localPath)), local.getData());
    }

    @Test
    public void aFailedDownloadIsMarkedFailedAndTheRetryFetchesIt() throws Exception {
        Message2 box = receive(sendFromBob("Clip", "VIDEO"));
        SingleFragmentActivity screen = open(box);
        row(screen, Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download).performClick();
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.ONGOING);
        // Failing here writes nothing, so the retry must produce the file the last assertion
        // measures.
        finishDownload(content(box, Attachment.AttachmentType.VIDEO).downloadId, false);
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.FAILED);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View retry = row(screen, Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.ONGOING);
        finishDownload(content(box, Attachment.AttachmentType.VIDEO).downloadId, true);
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.COMPLETED);
        // A nonzero length shows that the retry's download, not the failed one, filled the file.
        assertTrue(new File(content(box, Attachment.AttachmentType.VIDEO).localPath).length() > 0);
    }

    /** DownloadManager has the video, its broadcast is still to come: the row shows the download as done. */
    @Test
    public void aDownloadDoneBeforeItsBroadcastShowsAsDone() throws Exception {
        Message2 box = receive(sendFromBob("Clip", "VIDEO"));
        row(open(box), Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download).performClick();
        waitFor(() -> content(box, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.ONGOING);
        Attachment video = content(box, Attachment.AttachmentType.VIDEO);
        // Writes the file and sets SUCCESSFUL without any broadcast, which is DownloadManager's
        // state before it reports the end.
        Files.write(new File(video.localPath).toPath(), photo);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(video.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A fresh screen binds the row anew; the complete icon shows the row read the finished
        // state with no broadcast having arrived.
        ImageView done = (ImageView) row(open(box), Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(R.drawable.ic_download_complete, Shadows.shadowOf(done.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDownloadEndingWhileAnotherBoxIsOpenLeavesThatBoxAsItIs() throws Exception {
        Message2 clip = receive(sendFromBob("Clip", "VIDEO"));
        Message2 other = receive(sendFromBob("Other", "VIDEO"));
        row(open(clip), Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download).performClick();
        waitFor(() -> content(clip, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.ONGOING);
        // Removing index 0 takes the clip's controller off the list, so leave does not destroy it
        // again.
        screens.remove(0).pause().stop().destroy();   // back from the clip, into the other box
        SingleFragmentActivity screen = open(other);
        finishDownload(content(clip, Attachment.AttachmentType.VIDEO).downloadId, true);
        waitFor(() -> content(clip, Attachment.AttachmentType.VIDEO).downloadStatus == Attachment.TransferStatus.COMPLETED);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The other box's video was never downloaded, so its button must stay visible after the
        // clip's download completes.
        assertEquals(View.VISIBLE, row(screen, Attachment.AttachmentType.VIDEO).findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void theMenuShowsTheDetailsAndDeletesTheBox() throws Exception {
        Message2 box = receive(sendFromBob("For Ann"));
        SingleFragmentActivity screen = open(box);
        screen.getToolbar().getMenu().performIdentifierAction(R.id.ic_box_details, 0);
        // The details read the sender and today's date in "dd MMM yyyy" form.
        assertEquals(app.getString(R.string.received_box_details_format, BOB, DateFormats.formatDate(new Date(), "dd MMM yyyy")),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.getToolbar().getMenu().performIdentifierAction(R.id.ic_delete_box, 0);
        // Confirming the delete dialog marks the box DELETED and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Message2.Status.DELETED, boxes().getBox(box.id, false).status);
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the reply dialog, idles so its list rows are laid out before one is picked, then
     * confirms; choice 0 is reply and 1 is thank you, as the tests use them.
     */
    private void reply(SingleFragmentActivity screen, int choice) {
        screen.findViewById(R.id.btn_reply).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        dialog.getListView().getChildAt(choice).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyingOpensTheWizardOnANewBoxToTheSender() throws Exception {
        Message2 box = receive(sendFromBob("For Ann"));
        SingleFragmentActivity screen = open(box);
        // Discards the unwrap animation intent so the wizard is the next started activity.
        Shadows.shadowOf(screen).getNextStartedActivity();
        reply(screen, 0);
        Intent wizard = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateBoxActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard receives the new local box id as the int extra KEY_BOX_ID; -1 would match no
        // stored box.
        Message2 replyBox = boxes().getBox(wizard.getIntExtra("KEY_BOX_ID", -1), true);
        assertEquals(BOB, replyBox.recipients.get(0).email);
        assertEquals(ANN, replyBox.sender.email);
        CreateBoxActivity created = start(CreateBoxActivity.class, wizard);
        // A reply box starts at the theme step of the wizard.
        assertTrue(shown(created) instanceof ChooseThemeFragment);
    }

    @Test
    public void thankingSendsATitleOnlyBoxToTheSenderOnce() throws Exception {
        Message2 box = receive(sendFromBob("For Ann", "IMAGE"));
        SingleFragmentActivity screen = open(box);
        reply(screen, 1);
        // The thank-you is sent asynchronously, so the test waits for the box's thankYouSent flag.
        waitFor(() -> boxes().getBox(box.id, false).thankYouSent);
        assertEquals(app.getString(R.string.thank_you_sent), ShadowToast.getTextOfLatestToast());
        // Bob's list comes back as raw JSON, so the checks look for substrings: the same title,
        // wrapping id -1, Ann as sender and no items.
        String listed = call("GET", "boxApi/v1/box?mode=0", BOB, null);
        assertTrue(listed, listed.contains("\"title\":\"For Ann\"") && listed.contains("\"wrappingId\":-1"));
        assertTrue(listed, listed.contains("\"sender\":\"" + ANN + "\"") && listed.contains("\"items\":[]"));
        // Once thanked, the thank-you choice is locked.
        screen.findViewById(R.id.btn_reply).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the thank-you choice, disabled once thankYouSent is set.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1).isEnabled());
    }
}
