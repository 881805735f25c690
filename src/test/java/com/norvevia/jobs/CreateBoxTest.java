/*
 * Drives the create-box wizard, CreateBoxActivity, under Robolectric through its theme, content
 * and recipients steps, and checks what each step leaves in the database. The helpers click views
 * and run the main looper. They answer the camera and gallery intents with files written on the
 * fly, and they pause and resume the wizard around those results as a device would. A stub
 * ContentProvider stands in for the device's contacts, and ShadowMediaMetadataRetriever supplies
 * video metadata. Every check on the box reads it back through box(), with a new
 * DatabaseController, so it sees what the wizard actually stored.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.SelectedBoxStore;
import com.norvevia.data.contacts.ContactEmailSource;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ThemeDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.AddContentFragment;
import com.norvevia.presentation.ui.fragments.ChooseThemeFragment;
import com.norvevia.presentation.ui.fragments.SelectRecipientsFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;
import com.norvevia.presentation.ui.views.OMExplodingFloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 12: create a box: theme, photo, video and doodle content, recipients. */
public class CreateBoxTest extends JobTest {

    /**
     * Offsets into the add button's sub-buttons. add() taps the child at indexOfChild(add) - 5 +
     * fab, so PHOTO (4) is the sibling just before the add button, VIDEO (3) is two before it, and
     * DOODLE (2) is three before it.
     */
    private static final int DOODLE = 2, VIDEO = 3, PHOTO = 4;
    /**
     * The controller drives the wizard's lifecycle, for example pause, stop, restart and resume
     * around results. wizard is the activity it built.
     */
    private ActivityController<CreateBoxActivity> controller;
    private CreateBoxActivity wizard;

    @Before
    public void signedIn() {
        signIn("Ann", "ann@example.com");
        Contacts.rows = new String[][]{{"Zoe", "zoe@example.com"}, {"bob", "bob@example.com"}, {"Al", "al@example.com"}};
    }

    /** The device's contacts provider, answering the columns asked for. */
    public static class Contacts extends ContentProvider {
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.newRow().add(ContactsContract.Contacts.DISPLAY_NAME, row[0]).add(Email.ADDRESS, row[1]);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The fragment now shown in the wizard's content container, which is how each test tells which
     * step it is on.
     */
    private Fragment step() { return wizard.getSupportFragmentManager().findFragmentById(R.id.layout_content); }

    /** Runs the main looper on past the next frame, as the screen would. */
    private static void idle() { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

    /**
     * The looper runs after each click, so that posted work and dialog creation finish before the
     * next assertion.
     */
    private void click(View v) { v.performClick(); idle(); }

    private void click(int id) { click(wizard.findViewById(id)); }

    private void confirmDialog() { click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)); }

    private String dialogTitle() { return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString(); }

    /**
     * A new controller for each read, so the check reflects what the wizard stored and not any
     * object it holds.
     */
    private Message2 box(int id) { return new BoxDbRepository(new DatabaseController(wizard)).getBox(id, true); }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume. The wizard must always open
        // on the theme step.
        controller = Robolectric.buildActivity(CreateBoxActivity.class, intent).setup();
        wizard = controller.get();
        assertTrue(step() instanceof ChooseThemeFragment);
    }

    /** Opens the wizard as "Create box" does and takes the default theme; returns the box id. */
    private int toContentStep() {
        // Taps next without picking a theme, so the box takes the default. The content fragment
        // carries the box id in its arguments under KEY_BOX_ID.
        open(IntentHelper.createBoxIntent(RuntimeEnvironment.getApplication()));
        click(R.id.btn_next);
        return step().getArguments().getInt("KEY_BOX_ID");
    }

    /** Taps a sub-button of the add button, then the row of the source dialog (0 camera, 1 gallery). */
    private void add(int fab, int row) {
        // The add button is expanded only when it is collapsed, because a second tap would
        // collapse it again.
        OMExplodingFloatingActionButton add = (OMExplodingFloatingActionButton) wizard.findViewById(R.id.btn_add_content);
        if (!add.isExpanded()) click(add);
        ViewGroup parent = (ViewGroup) add.getParent();
        click(parent.getChildAt(parent.indexOfChild(add) - 5 + fab));
        // A negative row skips the source dialog, as the doodle button shows none.
        if (row >= 0) Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(row);
        idle();
    }

    /** The other app covers the wizard; its result comes before the wizard resumes. */
    private void answer(ShadowActivity.IntentForResult request, Intent data) {
        // The wizard is stopped before the result is delivered and resumed after it, which is the
        // order in which a device returns from another app.
        controller.pause().stop();
        Shadows.shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, data);
        controller.restart().resume();
        idle();
    }

    /** The host's camera writes where the app asked; the gallery answers with a file it holds. */
    private void answer(String action, File picked) throws Exception {
        // The next activity started for a result must carry the expected action. A picked file
        // comes back as the data URI. For the camera, the file is written at the path in
        // EXTRA_OUTPUT and the result carries no data.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        if (picked != null) {
            answer(request, new Intent().setData(Uri.fromFile(picked)));
        } else {
            Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            write(new File(out.getPath()));
            answer(request, null);
        }
    }

    /** Writes a photo, or a one-second video whose frames the host's media framework decodes. */
    private static File write(File file) throws Exception {
        // An 8×8 JPEG. A .mp4 file holds the same bytes, but the retriever shadow reports it as
        // 8×8 and 1000 ms long, with a frame at 500000 µs, that is, half a second in.
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Files.write(file.toPath(), out.toByteArray());
        if (file.getName().endsWith(".mp4")) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 500000, frame);
        }
        return file;
    }

    /**
     * Gallery files live in the app's cache directory, and they can be missing (none.jpg) or
     * deleted later.
     */
    private File galleryFile(String name) { return new File(wizard.getCacheDir(), name); }

    @Test
    public void pickingAThemeCreatesTheBoxWithItsDefaultWrapperAndBackKeepsIt() {
        open(IntentHelper.createBoxIntent(RuntimeEnvironment.getApplication()));
        // Tapping child 1 picks the second theme, and assertTheme then checks index 1.
        RecyclerView grid = (RecyclerView) wizard.findViewById(R.id.recycler_view);
        assertTrue(grid.getAdapter().getItemCount() > 1);
        click(grid.getChildAt(1));
        click(R.id.btn_next);
        assertTrue(step() instanceof AddContentFragment);
        int id = step().getArguments().getInt("KEY_BOX_ID");
        assertTheme(id, 1);

        // After going back, next must reuse the same box id and keep its theme rather than make a
        // second box.
        wizard.onBackPressed();
        idle();
        assertTrue(step() instanceof ChooseThemeFragment);
        click(R.id.btn_next);
        assertEquals(id, step().getArguments().getInt("KEY_BOX_ID"));
        assertTheme(id, 1);
    }

    /** The box is a draft with the theme at this index and that theme's default wrapper. */
    private void assertTheme(int id, int index) {
        Message2 box = box(id);
        assertEquals(Message2.Status.DRAFT, box.status);
        assertEquals(new ThemeDbRepository(new DatabaseController(wizard)).getStandardThemes().get(index).id, box.theme.id);
        assertEquals(box.theme.id, box.wrapper.theme.id);
    }

    @Test
    public void aThemePickedWhenNoBoxCanBeMadeIsShownWithoutACrash() {
        // Without a current user, picking a theme can't create a box. The wizard must then stay on
        // the theme step.
        new UserPrefs().clearCurrentUser();   // no user: createBox makes no box
        open(IntentHelper.createBoxIntent(RuntimeEnvironment.getApplication()));
        click(((RecyclerView) wizard.findViewById(R.id.recycler_view)).getChildAt(1));
        assertTrue(step() instanceof ChooseThemeFragment);
    }

    /** A box the app made with no theme yet (as a reply box is), opened in the wizard. */
    private int openThemelessBox() {
        DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
        int id = new SelectedBoxStore(new ThemeDbRepository(db), new BoxDbRepository(db), new WrapperDbRepository(db),
                new CurrentUserLoader(new UserDbRepository(db), new UserPrefs())).createBox();
        open(IntentHelper.createBoxIntentForBox(RuntimeEnvironment.getApplication(), id));
        return id;
    }

    @Test
    public void leavingWithoutAThemeDeletesTheBoxButNextKeepsItWithTheFirstTheme() {
        int left = openThemelessBox();
        // Back on the theme step of a box with no theme finishes the wizard. The activity is
        // destroyed before the box's status is read.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Message2.Status.DELETED, box(left).status);

        int kept = openThemelessBox();
        // Next without a tap keeps the box and gives it the first theme, at index 0.
        click(R.id.btn_next);
        assertTrue(step() instanceof AddContentFragment);
        assertTheme(kept, 0);
    }

    @Test
    public void photosAndVideosFromCameraAndGalleryBecomeItemsWithTheirFiles() throws Exception {
        int id = toContentStep();
        // A camera app is registered for both capture actions, so the intents the add button
        // starts resolve to an activity.
        ResolveInfo camera = new ResolveInfo(); // the device's camera app
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "com.example.camera";
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            Shadows.shadowOf(wizard.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        // Photo by camera, photo from the gallery, video by camera, video from the gallery. The
        // items are expected in that order, at indices 0 to 3.
        add(PHOTO, 0);
        answer(MediaStore.ACTION_IMAGE_CAPTURE, null);
        add(PHOTO, 1);
        File photo = write(galleryFile("picked.jpg"));
        answer(Intent.ACTION_PICK, photo);
        assertEquals(wizard.getString(R.string.toast_image_added), ShadowToast.getTextOfLatestToast());
        add(VIDEO, 0);
        answer(MediaStore.ACTION_VIDEO_CAPTURE, null);
        add(VIDEO, 1);
        File video = write(galleryFile("picked.mp4"));
        answer(Intent.ACTION_PICK, video);
        assertEquals(wizard.getString(R.string.toast_video_added), ShadowToast.getTextOfLatestToast());

        List<Attachment> items = box(id).attachments;
        assertEquals(4, items.size());
        assertEquals(Attachment.AttachmentType.IMAGE, items.get(0).type);
        // Camera items get a path the app chose, which must exist after the capture. Gallery items
        // keep the picked file's own path.
        assertTrue(new File(items.get(0).localPath).exists());
        assertEquals(photo.getPath(), items.get(1).localPath);
        assertEquals(Attachment.AttachmentType.VIDEO, items.get(2).type);
        assertTrue(new File(items.get(2).localPath).exists());
        // A video taken by the camera also gets a thumbnail file written, taken from the frame the
        // retriever shadow supplies.
        assertTrue(new File(items.get(2).thumbnailUri).exists());
        assertEquals(video.getPath(), items.get(3).localPath);
    }

    /** On a dense screen: the step bar takes the theme's colour, and the add button spaces its buttons as its dimensions say. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theContentStepTakesTheThemeColourAndSpacesItsButtons() {
        int id = toContentStep();
        ViewGroup bar = (ViewGroup) step().getView().findViewById(R.id.line_indicator);
        // The first child of the step bar is painted with the theme's progressBarColorId.
        assertEquals(wizard.getResources().getColor(box(id).theme.progressBarColorId),
                ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        OMExplodingFloatingActionButton add = (OMExplodingFloatingActionButton) wizard.findViewById(R.id.btn_add_content);
        click(add);
        // A full second of looper time, so the expand animation reaches its final translations.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup parent = (ViewGroup) add.getParent();
        Resources r = wizard.getResources();
        // The nearest sub-button sits above the add button by its measured width plus
        // fab_first_spacing. Each further one is higher by one mini size plus fab_spacing. A
        // tolerance of 0.5 px allows for rounding.
        float nearest = -add.getMeasuredWidth() - r.getDimension(R.dimen.fab_first_spacing);
        assertEquals(nearest, parent.getChildAt(parent.indexOfChild(add) - 1).getTranslationY(), 0.5);
        assertEquals(nearest - r.getDimensionPixelSize(R.dimen.fab_size_mini) - r.getDimension(R.dimen.fab_spacing),
                parent.getChildAt(parent.indexOfChild(add) - 2).getTranslationY(), 0.5);
    }

    private static void stroke(Activity doodle) {
        View canvas = doodle.findViewById(R.id.view_canvas);
        // The screen draws the canvas before the finger touches it.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        // One touch down at (10, 10), a move to (60, 40), then up, giving a single line across the
        // canvas.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void aDrawnDoodleIsSavedAsAnImageItem() {
        int id = toContentStep();
        // The doodle opens as a separate SingleFragmentActivity, started without a request for a
        // result. The test builds it from that intent while the wizard is stopped.
        add(DOODLE, -1);
        controller.pause().stop();
        Intent intent = Shadows.shadowOf(wizard).getNextStartedActivity();
        ActivityController<SingleFragmentActivity> screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        stroke(screen.get());
        SingleFragmentActivity doodle = screen.recreate().get(); // the screen turns, then takes another stroke
        stroke(doodle);
        // The tick asks for confirmation. Only after the positive button does the doodle screen
        // finish, and then the wizard is resumed to show the new item.
        doodle.getToolbar().getMenu().performIdentifierAction(R.id.ic_tick, 0);
        confirmDialog();
        assertTrue(doodle.isFinishing());
        controller.restart().resume();

        List<Attachment> items = box(id).attachments;
        assertEquals(1, items.size());
        assertEquals(Attachment.AttachmentType.DOODLE, items.get(0).type);
        // The saved doodle is one DOODLE item whose file holds at least one byte.
        assertTrue(new File(items.get(0).localPath).length() > 0);
    }

    @Test
    public void nextIsRefusedForAnEmptyBoxOrAnItemWhoseFileIsGone() throws Exception {
        int id = toContentStep();
        // An empty box is refused at next with the missing-content dialog.
        click(R.id.btn_next);
        assertEquals(wizard.getString(R.string.error_title_missing_content), dialogTitle());
        add(PHOTO, 1);
        // Picking a gallery file that doesn't exist shows the image-not-available dialog and adds
        // no item.
        answer(Intent.ACTION_PICK, galleryFile("none.jpg"));
        assertEquals(wizard.getString(R.string.error_title_image_not_available), dialogTitle());
        assertEquals(0, box(id).attachments.size());

        add(PHOTO, 1);
        File photo = write(galleryFile("picked.jpg"));
        answer(Intent.ACTION_PICK, photo);
        // The file is deleted after it was added. Next then finds it gone, shows the
        // content-deleted dialog and stays on the content step.
        assertTrue(photo.delete());
        click(R.id.btn_next);
        assertEquals(wizard.getString(R.string.error_title_content_deleted), dialogTitle());
        assertTrue(step() instanceof AddContentFragment);

        RecyclerView grid = (RecyclerView) wizard.findViewById(R.id.recycler_view);
        // Removing the only item asks for confirmation. Afterwards the box is empty again, so next
        // is refused once more.
        click(grid.getChildAt(0).findViewById(R.id.img_remove));
        confirmDialog();
        assertEquals(0, box(id).attachments.size());
        assertEquals(wizard.getString(R.string.toast_delete_content_done), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_next);
        assertEquals(wizard.getString(R.string.error_title_missing_content), dialogTitle());
    }

    /** The wizard at the recipients step, with the device's contacts and a photo in the box. */
    private int toRecipientsStep() throws Exception {
        // The provider is registered before the wizard opens, so the recipients step reads these
        // stub contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        int id = toContentStep();
        add(PHOTO, 1);
        answer(Intent.ACTION_PICK, write(galleryFile("picked.jpg")));
        click(R.id.btn_next);
        assertTrue(step() instanceof SelectRecipientsFragment);
        return id;
    }

    private List<String> recipients(int id) {
        List<String> emails = new ArrayList<>();
        for (Recipient r : box(id).recipients) emails.add(r.email);
        return emails;
    }

    private void type(String email) { ((EditText) wizard.findViewById(R.id.edit_email)).setText(email); click(R.id.btn_add_email); }

    /** Taps the checkbox of a row; row 0 is the header. */
    private void check(int row) {
        // Only laid-out rows are children of the list, so the tests that tap rows use a tall
        // screen to keep every row laid out.
        click(((ListView) wizard.findViewById(R.id.list_contacts)).getChildAt(row).findViewById(R.id.checkbox_selected));
    }

    /**
     * h1000dp makes the screen tall enough for the header and all contact rows to be children of
     * the list.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void contactsAndTypedAddressesBecomeTheBoxUsers() throws Exception {
        int id = toRecipientsStep();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.layout_instructions).getVisibility());
        click(R.id.btn_remove_instructions);
        ListView list = (ListView) wizard.findViewById(R.id.list_contacts);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // With the rows Al, bob, Zoe, row 2 is bob and row 3 is Zoe, so both of them are checked.
        check(2); // rows sorted by name, ignoring case: Al, bob, Zoe
        check(3);
        type("dan@example.org"); // a typed address goes on top: dan, Al, bob, Zoe
        assertEquals(3, recipients(id).size());
        assertTrue(recipients(id).containsAll(Arrays.asList("bob@example.com", "zoe@example.com", "dan@example.org")));
        // After the typed address went on top, row 3 is bob, so this tap unchecks bob and leaves
        // Zoe and the typed address.
        check(3);
        assertEquals(2, recipients(id).size());
        assertTrue(recipients(id).containsAll(Arrays.asList("zoe@example.com", "dan@example.org")));

        click(R.id.btn_next);
        assertTrue(step() instanceof WrapBoxFragment);
        // On the return from the wrap step, the recipients step must still show its instructions
        // as GONE.
        wizard.onBackPressed(); // the closed instructions stay closed
        idle();
        assertEquals(View.GONE, wizard.findViewById(R.id.layout_instructions).getVisibility());
    }

    @Test
    public void aContactWithoutANameGoesByItsAddress() {
        // A contact whose display name is null.
        Contacts.rows = new String[][]{{null, "zoe@example.com"}};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Recipient zoe = new ContactEmailSource(RuntimeEnvironment.getApplication().getContentResolver())
                .getContacts().iterator().next();
        assertEquals("zoe@example.com", zoe.name);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void eachInitialHeadsItsContactsAlsoWhenTheFirstIsADigit() throws Exception {
        // A name that starts with a digit, among two names that start with A.
        Contacts.rows = new String[][]{{"Amy", "amy@example.com"}, {"4 Seasons", "shop@example.com"}, {"Al", "al@example.com"}};
        toRecipientsStep();
        ListView list = (ListView) wizard.findViewById(R.id.list_contacts);
        List<String> headers = new ArrayList<>();   // rows sorted: 4 Seasons, Al, Amy
        // Rows 1 to 3, skipping the header at row 0. With the order 4 Seasons, Al, Amy, a section
        // header shows only where the initial changes, so the headers read "4", then "A", then
        // none for Amy.
        for (int row = 1; row <= 3; row++) {
            View header = list.getChildAt(row).findViewById(R.id.txt_section_header);
            headers.add(header.getVisibility() == View.VISIBLE ? ((TextView) header).getText().toString() : null);
        }
        assertEquals(Arrays.asList("4", "A", null), headers);
    }

    @Test
    public void aBadOrRepeatedAddressIsRefusedAndNoRecipientStopsNext() throws Exception {
        int id = toRecipientsStep();
        // With no recipients, next shows the missing-recipient dialog.
        click(R.id.btn_next);
        assertEquals(wizard.getString(R.string.error_title_missing_recipient), dialogTitle());
        type("dan at example");
        // A malformed address shows the format dialog and adds no one.
        assertEquals(wizard.getString(R.string.error_title_email_format), dialogTitle());
        assertEquals(0, recipients(id).size());
        type("dan@example.org");
        // Typing the same address a second time only shows a toast, and the box keeps a single
        // copy of it.
        type("dan@example.org");
        assertEquals(wizard.getString(R.string.toast_email_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("dan@example.org"), recipients(id));
    }
}
