/*
 * Drives the screen that lists a user's watched videos or posts from the test backend, and checks
 * what a tap stores in the box. Each test signs in a fresh account with a themed box, seeds the
 * backend, then calls open(), which sets up a SingleFragmentActivity for the chosen list. row()
 * and loaded() poll until the load finishes, and items() reads the box's attachments back from
 * storage. When consent is required, consentAsked() and answer() must run in that order. Together
 * they mimic Android stopping the screen for the consent activity and then delivering its result.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 13: add YouTube videos from the watch history and Google+ posts to a box. */
public class GoogleContentTest extends JobTest {

    /**
     * Milliseconds in an hour (60 × 60 × 1000), used to back-date videos and posts so their
     * relative labels read whole hours.
     */
    private static final long HOUR = 3600000L;

    private String user;
    private int boxId;
    /**
     * Kept so the consent helpers can drive the lifecycle of the activity that open() built; each
     * open() replaces it.
     */
    private ActivityController<SingleFragmentActivity> controller;
    private SingleFragmentActivity screen;

    /** A fresh account for each test (the backend lives for the class), and a box with a theme. */
    @Before
    public void signedInWithABox() {
        // System.nanoTime() changes between calls, so each test signs in with an address no
        // earlier test used, with an empty history and feed.
        user = "user" + System.nanoTime() + "@gmail.com";
        signIn("Ann", user);
        boxId = themedBox();
    }

    @After
    public void noConsentNeeded() {
        // Consent is switched through a static call, so it is reset here even when a test fails
        // before turning it off; otherwise later tests would be asked for consent too.
        GoogleAuthUtil.setConsentRequired(false);
    }

    private void open(boolean youtube) {
        // The flag picks which of two fragment intents the same host activity gets; both carry
        // boxId, the box a tapped row is added to.
        controller = Robolectric.buildActivity(SingleFragmentActivity.class, youtube
                ? IntentHelper.youtubeFragmentIntent(RuntimeEnvironment.getApplication(), boxId)
                : IntentHelper.googlePlusFragmentIntent(RuntimeEnvironment.getApplication(), boxId));
        // setup() takes the activity through create, start and resume, which starts the load; the
        // rows arrive later and are polled for.
        screen = controller.setup().get();
    }

    private RecyclerView list() {
        return (RecyclerView) screen.findViewById(R.id.content);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Waits for the list's rows, laid out as the screen shows them. */
    private View row(final int index, final int count) throws Exception {
        // The adapter only appears once loading ends, so it is polled for before its count is
        // checked; a wrong count fails here rather than at a missing child.
        waitFor(() -> list().getAdapter() != null);
        assertEquals(count, list().getAdapter().getItemCount());
        // RecyclerView adds child views only during layout, so an exact 480 × 2000 pass is forced;
        // without it getChildAt returns null. The child index equals the adapter position only
        // because the list is never scrolled.
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 2000);
        return list().getChildAt(index);
    }

    /** Waits until the loading spinner is gone. */
    private void loaded() throws Exception {
        waitFor(() -> screen.findViewById(R.id.progress_spinner).getVisibility() == View.GONE);
    }

    private List<Attachment> items() {
        // Read from storage on each call, so it sees whatever a tap has saved since.
        return boxes().getBox(boxId, true).attachments;
    }

    /** Google's consent screen, opened for a result; the host (Android) stops this screen meanwhile. */
    private ShadowActivity.IntentForResult consentAsked() throws Exception {
        // Peeking waits without taking the intent off the queue; it is taken only after the screen
        // is paused and stopped, as happens when the consent activity covers it.
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        controller.pause().stop();
        return Shadows.shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The user answers the consent screen; Android delivers the result and brings the screen back. */
    private void answer(ShadowActivity.IntentForResult consent, int resultCode) {
        // restart() brings the stopped screen back to started; the result is delivered before
        // resume, matching Android's order of onActivityResult before onResume.
        controller.restart();
        Shadows.shadowOf(screen).receiveResult(consent.intent, resultCode, null);
        // A declined consent finishes the screen, and a finishing activity is not resumed.
        if (!screen.isFinishing()) {
            controller.resume();
        }
        // Runs main-thread work posted while handling the result, such as the reload.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchHistoryVideoIsAddedAsYoutubeItem() throws Exception {
        String thumb = "http://127.0.0.1:1/thumb.jpg";
        // Counts 12345 and 1234567890 cover a thousands value too long to keep a decimal (12.3K
        // would be five characters) and a billions value.
        backend.addVideo("vid1", "Cooking adobo", "Lola's Kitchen", 12345, System.currentTimeMillis() - 2 * HOUR, thumb);
        backend.addVideo("vid2", "Island hopping", "Travel PH", 1234567890L, System.currentTimeMillis() - 3 * HOUR, thumb);
        // vid1 goes into the history last and is expected in row 0, ahead of vid2.
        backend.addToWatchHistory(user, "vid2");
        backend.addToWatchHistory(user, "vid1");
        open(true);
        View first = row(0, 2);
        assertEquals(screen.getString(R.string.your_history), title());
        assertEquals("Cooking adobo", text(first, R.id.txt_title));
        assertEquals("Lola's Kitchen", text(first, R.id.txt_channel_name));
        // Counts are shortened to four characters at most, with no dangling point.
        assertEquals("2 hr. ago · 12K views", text(first, R.id.txt_views_relative));
        assertEquals("Island hopping", text(row(1, 2), R.id.txt_title));
        assertEquals("3 hr. ago · 1.2B views", text(row(1, 2), R.id.txt_views_relative));

        // One tap stores a single YouTube attachment built from the video id, shows a toast and
        // closes the screen.
        first.performClick();
        List<Attachment> items = items();
        assertEquals(1, items.size());
        Attachment added = items.get(0);
        assertEquals(Attachment.AttachmentType.YOUTUBE, added.type);
        assertEquals("Cooking adobo", added.title);
        assertEquals("https://www.youtube.com/watch?v=vid1", added.url);
        // The thumbnail address is stored as given; only the copy is checked, not the image.
        assertEquals(thumb, added.thumbnailUri);
        assertFalse(added.isLocal);
        assertEquals(screen.getString(R.string.added_to_box_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void publicPostIsAddedAsGplusItem() throws Exception {
        // The older post has no image; the newer one, an hour old, is expected first.
        backend.addPost(user, "Older post", System.currentTimeMillis() - 5 * HOUR, "Ann", "https://plus.example/p/1", null);
        backend.addPost(user, "Beach day", System.currentTimeMillis() - HOUR, "Ann", "https://plus.example/p/2",
                "http://127.0.0.1:1/beach.jpg");
        open(false);
        View newest = row(0, 2);
        assertEquals(screen.getString(R.string.your_feed), title());
        assertEquals("Beach day", text(newest, R.id.txt_title));
        assertEquals("Ann", text(newest, R.id.txt_channel_name));

        // The tapped post's own link and image become the attachment's url and thumbnailUri.
        newest.performClick();
        Attachment added = items().get(0);
        assertEquals(Attachment.AttachmentType.GPLUS, added.type);
        assertEquals("https://plus.example/p/2", added.url);
        assertEquals("http://127.0.0.1:1/beach.jpg", added.thumbnailUri);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void consentGivenLoadsTheList() throws Exception {
        backend.addVideo("vid3", "Fiesta", "Town", 7, System.currentTimeMillis() - HOUR, "http://127.0.0.1:1/t.jpg");
        backend.addToWatchHistory(user, "vid3");
        backend.addPost(user, "Hello", System.currentTimeMillis() - HOUR, "Ann", "https://plus.example/p/3", null);
        // The same consent round runs for videos and then for posts, each on a new screen.
        for (boolean youtube : new boolean[]{true, false}) {
            GoogleAuthUtil.setConsentRequired(true);
            open(youtube);
            ShadowActivity.IntentForResult consent = consentAsked();
            // Only the low 16 bits are compared: when a support fragment starts an activity for a
            // result, its host keeps the fragment's own request code there and may mark the bits
            // above.
            assertEquals(1, consent.requestCode & 0xffff);
            // Cleared before answering so the reload after consent succeeds instead of asking
            // again.
            GoogleAuthUtil.setConsentRequired(false);
            answer(consent, Activity.RESULT_OK);
            // One item is seeded per list, so row 0 of 1 is the video or the post.
            assertEquals(youtube ? "Fiesta" : "Hello", text(row(0, 1), R.id.txt_title));
        }
    }

    @Test
    public void emptyHistoryOrDeclinedConsentAddsNothing() throws Exception {
        // No videos were seeded for this fresh user, so the load ends with the empty-history
        // title.
        open(true);
        loaded();
        assertEquals(screen.getString(R.string.no_videos_text), title());
        // With nothing to show the adapter may never be set, so a missing adapter counts as zero
        // rows.
        assertEquals(0, list().getAdapter() == null ? 0 : list().getAdapter().getItemCount());

        for (boolean youtube : new boolean[]{true, false}) {
            GoogleAuthUtil.setConsentRequired(true);
            open(youtube);
            ShadowActivity.IntentForResult consent = consentAsked();
            // Consent stays required; declining finishes the screen and leaves the list's empty
            // title.
            answer(consent, Activity.RESULT_CANCELED);
            assertEquals(screen.getString(youtube ? R.string.no_videos_text : R.string.no_posts_text), title());
            assertTrue(screen.isFinishing());
        }
        // Neither declined round nor the empty list stored an attachment.
        assertTrue(items().isEmpty());
    }
}
