/*
 * Runs the app's own background tasks against the local stub backend and follows one box from
 * sender to recipient. Every task reports through a callback that appends to the shared results
 * list. as() makes an account current, clears that list, starts the task and blocks until the
 * first result arrives. The flow registers the recipient's device, sends a box as the sender,
 * lists the inbox and outbox, uploads the photo so a push becomes owed, and then looks the box up
 * from both sides.
 */
package com.norvevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.appengine.task.BoxFetchTask;
import com.norvevia.data.appengine.task.BoxListTask;
import com.norvevia.data.appengine.task.BoxLookupTask;
import com.norvevia.data.appengine.task.FormSubmitTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's own tasks against the local backend of stubs/. */
public class BackendTest extends JobTest {

    /**
     * Shared by every callback below. as() clears it before each task, and answered() watches it,
     * so it holds at most the answer of the task now running.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Polled by waitFor. It becomes true as soon as any callback has recorded anything, whether a
     * box, a list or a marker string.
     */
    private Callable<Boolean> answered() {
        return () -> !results.isEmpty();
    }

    /**
     * The list is cleared after the account switch and before the task starts, so a leftover
     * answer can't end the wait early. Only the first recorded result is returned, and the caller
     * casts it to the type it expects.
     */
    private Object as(String email, Runnable task) throws Exception {
        addAccount(email);
        BBApp.setAccountName(email);
        results.clear();
        task.run();
        waitFor(answered());
        return results.get(0);
    }

    /**
     * A null list is stored as an empty list so that callers can still cast the result to List. An
     * onEmpty call stores a String instead, and those casts would reject it.
     */
    private final BoxListTask.BoxListCallback listed = new BoxListTask.BoxListCallback() {
        public void onLoaded(List<Box> items) { results.add(items == null ? new ArrayList<Box>() : items); }
        public void onEmpty() { results.add("empty"); }
    };

    private final BoxLookupTask.BoxLookupCallback looked = new BoxLookupTask.BoxLookupCallback() {
        public void onLoaded(Box box) { results.add(box); }
        public void onNotFound() { results.add("not found"); }
    };

    @Test
    public void boxTravelsFromSenderToRecipient() throws Exception {
        // Registers the recipient's device under the push id "gcm-bob". Later, pushesOwed is
        // queried with that same id.
        as("bob@example.com", () -> new FormSubmitTask(new FormSubmitTask.FormSubmitCallback() {
            public void onDeviceRegistered() { results.add("registered"); }
            public void onDeviceRegistrationFailed() { results.add("failed"); }
        }, "gcm-bob", "device-bob").start());
        assertEquals("registered", results.get(0));

        // One IMAGE item addressed to the registered recipient. The sending account is made
        // current before sendBox.
        Box box = new Box().setTitle("Hello").setItems(Collections.singletonList(new BoxItem().setType("IMAGE")))
                .setRecipients(Collections.singletonList(new Recipient().setEmailAddress("bob@example.com")));
        addAccount("ann@example.com");
        BBApp.setAccountName("ann@example.com");
        Box sent = sendBox(box);
        assertNotNull(sent.getId());
        assertEquals("ann@example.com", sent.getSender());
        // The recipient registered a device above, and the backend reports them as VALID.
        assertEquals("VALID", sent.getRecipients().get(0).getStatus());
        String uploadUrl = sent.getItems().get(0).getUploadUrl();
        // The upload URL must lie under the API root given by the norvevia.api.root system
        // property.
        assertTrue(uploadUrl.startsWith(System.getProperty("norvevia.api.root")));

        // With 0 the task lists boxes received, and with 1 (below) it lists boxes sent, as the
        // assertions on the inbox and the outbox expect.
        List<?> inbox = (List<?>) as("bob@example.com", () -> new BoxListTask(BBApp.getServerTokenProvider(), listed, 0, -1, new Date(0)).start());
        assertEquals(sent.getId(), ((Box) inbox.get(0)).getId());
        List<?> outbox = (List<?>) as("ann@example.com", () -> new BoxListTask(BBApp.getServerTokenProvider(), listed, 1, -1, new Date(0)).start());
        assertEquals(sent.getId(), ((Box) outbox.get(0)).getId());
        // An account that took no part in the exchange gets an empty list rather than an error.
        List<?> nobody = (List<?>) as("cid@example.com", () -> new BoxListTask(BBApp.getServerTokenProvider(), listed, 0, -1, new Date(0)).start());
        assertTrue(nobody.isEmpty());

        // The push is owed only once the photo's upload has arrived.
        assertTrue(backend.pushesOwed("gcm-bob").isEmpty());
        // The bytes go to the item's upload URL. After that, exactly this box's id is owed to the
        // recipient's device.
        upload(uploadUrl, "image/jpeg", "JPEG".getBytes("UTF-8"));
        assertEquals(Collections.singletonList(sent.getId()), backend.pushesOwed("gcm-bob"));

        // The recipient looks the box up by its server id and gets the title the sender gave it.
        Box fetched = (Box) as("bob@example.com", () -> new BoxLookupTask(BBApp.getServerTokenProvider(), looked, sent.getId()).start());
        assertEquals("Hello", fetched.getTitle());
        // The sender fetches the same id, and the test expects a status of 1 on the box returned.
        Box deleted = (Box) as("ann@example.com", () -> new BoxFetchTask(BBApp.getServerTokenProvider(), new BoxFetchTask.BoxFetchCallback() {
            public void onLoaded(Box box) { results.add(box); }
            public void onNotFound() { results.add("not found"); }
        }, sent.getId()).start());
        assertEquals(Integer.valueOf(1), deleted.getStatus());
    }
}
