/*
 * Uploads a box's local attachments over HTTP and records whether the box was sent. onHandleIntent
 * starts one thread per local attachment, counts them in pendingCount, then waits on the service's
 * monitor. Each thread posts its file as multipart data, with a thumbnail first for videos, then
 * reports back through onItemUploaded or onUploadFailed. Those methods decrement the count and
 * wake the waiter. The last success with no earlier failure marks the box SENT; the first failure
 * marks it UNSENT, and later results only lower the count.
 */
package com.norvevia.data.appengine.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.data.appengine.events.BoxUnsentEvent;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.presentation.font.AdWordsTracker;
import com.norvevia.presentation.font.NotificationHelper;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ItemsUploadService extends IntentService {
    private static final String logTag = ItemsUploadService.class.getSimpleName();

    /**
     * pendingCount, failed and boxId are written by the intent thread and by the upload callbacks;
     * all access happens inside synchronized methods, and markBoxSent is only called from such
     * methods.
     */
    private int pendingCount;
    private boolean failed;
    private int boxId;

    private BoxRepository boxRepository;
    private DatabaseController database;

    public ItemsUploadService() {
        super("ItemUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and shared by every intent that instance handles.
        database = new DatabaseController(this);
        boxRepository = new BoxDbRepository(database);
    }

    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        if (intent.getAction().equals("action_upload_box")) {
            boxId = intent.getIntExtra("KEY_BOX_ID", -1);
            Message2 box = boxRepository.getBox(boxId, true);
            // Both arrays are read at the same index i as box.attachments, so each needs an entry
            // for every local attachment's position; a thumbnail slot may hold null.
            CharSequence[] urls = intent.getCharSequenceArrayExtra("KEY_ITEM_UPLOAD_URLS");
            CharSequence[] thumb_urls = intent.getCharSequenceArrayExtra("KEY_ITEM_THUMBNAIL_UPLOAD_URLS");
            // Counts started uploads; each finished one decrements it. If no attachment is
            // complete, the box is marked sent at once.
            pendingCount = 0;
            failed = false;
            for (int i = 0; i < box.attachments.size(); i++) {
                Attachment attachment = box.attachments.get(i);
                //start uploading only if complete
                if (attachment.isLocal) {
                    String thumb = null;
                    // A null entry means no thumbnail URL, so the task skips the thumbnail upload
                    // even for a video.
                    if (thumb_urls[i] != null) {
                        thumb = thumb_urls[i].toString();
                    }
                    startItemUpload(attachment.id, attachment.type, attachment.localPath, urls[i].toString(),
                            attachment.thumbnailUri, thumb);
                    pendingCount++;
                }
            }
            if (pendingCount == 0) {
                markBoxSent();
            }
            // Waits for this box's uploads, so that the next intent cannot take over boxId,
            // pendingCount and failed while they still run.
            while (pendingCount > 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; uploads still running keep reporting
                    // through the callbacks, which read boxId.
                    return;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startItemUpload(int attachmentId, Attachment.AttachmentType type, String filePath, String url,
                                 String thumbnailPath, String thumbnailUrl) {
        // Created with no Looper argument, so it binds to the intent thread's looper; UploadTask
        // calls dispatchMessage, however, so handleMessage runs directly on the upload thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean success = msg.getData().getBoolean("extra_result");
                if (success) {
                    onItemUploaded();
                } else {
                    onUploadFailed();
                }
            }
        };

        UploadTask task = new UploadTask(handler, attachmentId, type, filePath, url, thumbnailPath, thumbnailUrl);
        // Each attachment gets its own thread, so the uploads of one box run at the same time.
        new Thread(task).start();
    }

    /**
     * Posts one file as the multipart field "file". Returns true once a 2xx response arrives; the
     * status line is logged.
     */
    private boolean uploadFile(int attachmentId, Attachment.AttachmentType fileType,
                               String fileName, String url) {

        try {
            File file = new File(fileName);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            // The same boundary is set on the header and on the builder, so the body's part
            // separators match what the header declares.
            String boundary = "*****";
            post.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.setBoundary(boundary);

            FileBody body = new FileBody(file, ContentType.create(getMimeType(fileName, fileType)), file.getName());
            builder.addPart("file", body);

            HttpEntity entity = builder.build();
            post.setEntity(entity);

            try {
                StatusLine response = httpclient.execute(post).getStatusLine();
                Logger.info("response", response.toString());
                // Integer division keeps only the status class: 201 / 100 is 2 and counts as
                // success, while 404 / 100 is 4 and fails.
                if (response.getStatusCode() / 100 != 2) {
                    return false;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every path out of execute, including the early returns, so each call's
                // client is shut down.
                httpclient.getConnectionManager().shutdown();
            }
            return true;
        } catch (IOException e) {
            // Any other IOException, for example one thrown by execute, also yields false.
            e.printStackTrace();
        }
        return false;
    }

   private synchronized void onItemUploaded() {
        // Decrement and notify happen under the monitor, so the waiting onHandleIntent resumes
        // only after this method, including any markBoxSent call, has returned.
        pendingCount--;
        notifyAll();
        // With three uploads where the second to finish fails, the count goes 3, 2, 1, 0 and
        // failed is already true, so the box is not marked sent.
        if (pendingCount == 0 && !failed) {
            markBoxSent();
        }
    }

    private void markBoxSent() {
        // Reloads the box by boxId instead of reusing the intent thread's copy, then saves it with
        // status SENT.
        Message2 box = boxRepository.getBox(boxId, true);
        box.status = Message2.Status.SENT;
        boxRepository.save(box);

        Handler handler = new Handler(getApplicationContext().getMainLooper());
        // Copied into a final local so the Runnable can post it after this method returns.
        final int sentBoxId = box.id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BoxSentEvent event = new BoxSentEvent(sentBoxId);
                ClientHolder.getBus().post(event);
            }
        });
        NotificationHelper.showSendCompletedNotification(this, box.id);
        AdWordsTracker.trackSendBoxConversion(this);
    }

   private synchronized void onUploadFailed() {
        pendingCount--;
        notifyAll();
        // Only the first failure of a box saves UNSENT, posts the event and shows the
        // notification; failed also keeps onItemUploaded from later marking the box SENT.
        if (!failed) {
            Message2 box = boxRepository.getBox(boxId, false);
            box.status = Message2.Status.UNSENT;
            boxRepository.save(box);
            failed = true;
            Handler handler = new Handler(getApplicationContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BoxUnsentEvent event = new BoxUnsentEvent();
                    ClientHolder.getBus().post(event);
                }
            });
            NotificationHelper.showSendFailedNotification(this, boxId);
        }
    }

    private class UploadTask implements Runnable {
        private int attachmentId;
        private Attachment.AttachmentType type;
        private String filePath;
        private String uploadUrl;
        private Handler handler;
        private String thumbnailPath;
        private String thumbnailUrl;
        public UploadTask(Handler handler, int attachmentId, Attachment.AttachmentType type, String filePath, String uploadUrl,  String thumbnailPath, String thumbnailUrl) {
            this.attachmentId = attachmentId;
            this.type = type;
            this.filePath = filePath;
            this.uploadUrl = uploadUrl;
            this.thumbnailPath = thumbnailPath;
            this.thumbnailUrl = thumbnailUrl;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Starts true so that, for non-video types or a null thumbnail URL, the result is that
            // of the main upload alone.
            boolean success = true;
            if (Attachment.AttachmentType.VIDEO == type && thumbnailUrl != null) {
                // &= keeps success false once any upload fails; for VIDEO the main file is still
                // uploaded after a failed thumbnail. A null thumbnail URL has no thumbnail upload.
                success &= uploadFile(attachmentId, type, thumbnailPath, thumbnailUrl);
            }
            success &= uploadFile(attachmentId, type, filePath, uploadUrl);

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_result", success);

            Message message = Message.obtain();
            message.setData(bundle);
            // dispatchMessage calls handleMessage synchronously on this upload thread instead of
            // queueing the message on the handler's looper.
            handler.dispatchMessage(message);
        }
    }

    /**
     * Defaults to application/octet-stream for a null or unlisted type, or an extension that
     * MimeTypeMap does not know. Media types use the text after the last dot, so "a/b.jpg" gives
     * "jpg"; with no dot, lastIndexOf gives -1 and the whole path is used.
     */
    private String getMimeType(String filePath, Attachment.AttachmentType type) {
        String mimeType = "application/octet-stream";
        if (type != null) {
            switch (type) {
                case IMAGE:
                case DOODLE:
                case VIDEO:
                    if (filePath != null) {
                        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        if (mime.hasExtension(extension)) {
                            mimeType = mime.getMimeTypeFromExtension(extension);
                        }
                    }
                    break;
                // Link types are sent as text/plain whatever the file path.
                case GPLUS:
                    mimeType = "text/plain";
                    break;
                case YOUTUBE:
                    mimeType = "text/plain";
                    break;
            }
        }
        return mimeType;
    }
}
