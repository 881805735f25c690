/*
 * Exercises the local data layer under Robolectric: the seeded theme and wrapper tables, saving
 * and reading a box with its attachments and recipients, the current-user preference, and the
 * encrypting SharedPreferences wrapper. Each test gets a new DatabaseController, opened before it
 * and closed after it. Every repository wraps that one controller, so they all see each other's
 * writes within a test.
 */
package com.norvevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.ThemeDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Location;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.model.Theme;
import com.norvevia.data.prefs.EncryptingPreferences;
import com.norvevia.data.prefs.Encryptor;
import com.norvevia.data.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Created fresh before each test and closed after it. Each repository built in a test wraps
     * this same controller.
     */
    private DatabaseController db;

    @Before
    public void open() {
        db = new DatabaseController(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void databaseIsSeededWithThemesAndTheirWrappers() {
        // The database already holds eight standard themes before anything is written.
        List<Theme> themes = new ThemeDbRepository(db).getStandardThemes();
        assertEquals(8, themes.size());
        WrapperDbRepository wrappers = new WrapperDbRepository(db);
        for (Theme theme : themes) {
            // Every theme names a background resource and two different progress-bar colours.
            assertTrue(theme.backgroundId != 0);
            assertTrue(theme.progressBarColorId != theme.progressBarBgColorId);
            List<Location> forTheme = wrappers.getWrappers(theme.id);
            assertEquals(2, forTheme.size());
            // Each theme has exactly two wrappers, and its default wrapper is the first one
            // getWrappers returns.
            assertEquals(forTheme.get(0).resId, wrappers.getDefaultWrapper(theme.id).resId);
        }
    }

    @Test
    public void boxIsSavedAndReadBackWithAttachmentsAndRecipients() {
        BoxDbRepository boxes = new BoxDbRepository(db);
        // The second standard theme, so the theme saved is not simply the first row.
        Theme theme = new ThemeDbRepository(db).getStandardThemes().get(1);
        // createBox supplies the box id that the attachments and recipients below refer to.
        Message2 box = boxes.createBox();
        box.title = "Party";
        box.body = "See you there";
        box.theme = theme;
        box.wrapper = new WrapperDbRepository(db).getDefaultWrapper(theme.id);
        assertTrue(boxes.save(box));

        ContentPieceDbRepository contents = new ContentPieceDbRepository(db);
        for (Attachment.AttachmentType type : new Attachment.AttachmentType[]{
                Attachment.AttachmentType.IMAGE, Attachment.AttachmentType.VIDEO}) {
            Attachment attachment = new Attachment();
            attachment.type = type;
            attachment.localPath = "/sdcard/" + type;
            attachment.box = box;
            // Each attachment points at the box through its box field. save returns true on
            // success.
            assertTrue(contents.save(attachment, true));
        }
        UserDbRepository users = new UserDbRepository(db);
        for (String email : new String[]{"ann@example.com", "bob@example.com"}) {
            Recipient recipient = new Recipient();
            recipient.email = email;
            // Each recipient is added by email alone, with no user id set.
            users.addRecipientToBox(recipient, box.id);
        }

        // Reading with true brings back the recipients and attachments as well, as the assertions
        // below rely on.
        Message2 read = boxes.getBox(box.id, true);
        assertEquals("Party", read.title);
        assertEquals("See you there", read.body);
        assertEquals(theme.id, read.theme.id);
        assertEquals(box.wrapper.id, read.wrapper.id);
        // The status was never set above, yet the box reads back as DRAFT.
        assertEquals(Message2.Status.DRAFT, read.status);
        // Recipients and attachments are compared as sets of emails and paths, so the order the
        // database returns them in doesn't matter.
        List<String> emails = new ArrayList<>();
        for (Recipient recipient : read.recipients) {
            emails.add(recipient.email);
        }
        assertEquals(2, emails.size());
        assertTrue(emails.contains("ann@example.com") && emails.contains("bob@example.com"));
        assertEquals(2, read.attachments.size());
        List<String> paths = new ArrayList<>();
        for (Attachment attachment : read.attachments) {
            paths.add(attachment.localPath);
        }
        assertTrue(paths.contains("/sdcard/IMAGE") && paths.contains("/sdcard/VIDEO"));
    }

    @Test
    public void userPrefsKeepTheCurrentUser() {
        // -1 means no current user. Each new UserPrefs instance reads what an earlier one wrote,
        // so the value lives in shared storage and not in the object.
        assertEquals(-1, new UserPrefs().getCurrentUser());
        new UserPrefs().setCurrentUser(7);
        assertEquals(7, new UserPrefs().getCurrentUser());
        new UserPrefs().clearCurrentUser();
        assertEquals(-1, new UserPrefs().getCurrentUser());
    }

    @Test
    public void encryptingPreferencesReadBackWhatTheirOwnEditorWrites() {
        // The raw store is passed in so the test can inspect what the wrapper actually wrote. The
        // Encryptor takes the key string "key".
        SharedPreferences raw = RuntimeEnvironment.getApplication().getSharedPreferences("plain", Context.MODE_PRIVATE);
        SharedPreferences prefs = new EncryptingPreferences(raw, new Encryptor("key"));
        prefs.edit().putInt("count", 3).putString("name", "Ann")
                .putStringSet("tags", Collections.singleton("red")).commit();
        assertEquals(3, prefs.getInt("count", 0));
        assertEquals("Ann", prefs.getString("name", null));
        assertEquals(Collections.singleton("red"), prefs.getStringSet("tags", null));
        // The raw store has no entry under the plain key "tags", so the wrapper stores it under a
        // different name.
        assertFalse(raw.contains("tags"));
        // getAll returns exactly the three entries written, one per key.
        assertEquals(3, prefs.getAll().size());
        // Putting a null String removes the entry, so a later read falls back to the default
        // given.
        prefs.edit().putString("name", null).commit();
        assertEquals("none", prefs.getString("name", "none"));
    }

    @Test
    public void aRecipientOfTwoBoxesIsOneUserThatStaysWhenRemovedFromOne() {
        BoxDbRepository boxes = new BoxDbRepository(db);
        UserDbRepository users = new UserDbRepository(db);
        // Two separate draft boxes give two ids.
        int first = boxes.createBox().id, second = boxes.createBox().id;
        Recipient recipient = new Recipient();
        recipient.email = "ann@example.com";
        users.addRecipientToBox(recipient, first);
        // The second box is given the user that the first add created, looked up by email, so both
        // boxes link to one user row.
        users.addRecipientToBox(users.getUserByEmail("ann@example.com"), second);
        int ann = users.getRecipients(first).get(0).id;
        assertEquals(ann, users.getRecipients(second).get(0).id);
        // Removing the user from the first box only breaks that link. The user and its link to the
        // second box both stay.
        users.removeRecipientFromBox(ann, first);
        assertTrue(users.getRecipients(first).isEmpty());
        assertEquals("ann@example.com", users.getRecipients(second).get(0).email);
    }
}
