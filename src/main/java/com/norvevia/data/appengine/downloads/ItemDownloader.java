/*
 * Wraps the system DownloadManager for attachments: it enqueues downloads and maps a download's
 * status to an Attachment.TransferStatus. Once a download ends, it updates the matching attachment
 * record through the content repository. markCompleted and markUnknown both find the attachment by
 * download id, reset that id to -1 and save. Each then posts its event, ContentDownloadedEvent or
 * ContentUnknownEvent, to the bus on the main looper.
 */
package com.norvevia.data.appengine.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.norvevia.BBApp;
import com.norvevia.data.appengine.events.ContentDownloadedEvent;
import com.norvevia.data.appengine.events.ContentUnknownEvent;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.util.ClientHolder;

public class ItemDownloader {

    private Context context;
    private DownloadManager downloadManager;

    public ItemDownloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
    }

    /**
     * The request downloads from destination; source only supplies the file name, and the returned
     * id is the one the completion broadcast later carries.
     */
    public long enqueueDownload(String destination, String source) {
        Uri uri            = Uri.parse(destination);
        Uri sourceUri      = Uri.parse(source);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Saves into the root of the app's external files directory (null type) under the last
        // path segment of source, so a source ending in /media/a.jpg is stored as a.jpg.
        request.setDestinationInExternalFilesDir(BBApp.getInstance(), null,sourceUri.getLastPathSegment().toString());
                return downloadManager.enqueue(request);
    }

    /**
     * Returns UNKNOWN when no row matches the id or when the status is none of the five handled
     * cases.
     */
    public Attachment.TransferStatus getDownloadState(long downloadId) {
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(q);
        if(cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Closed as soon as the status is read, since no branch below uses the cursor again.
            cursor.close();
            switch(status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    return Attachment.TransferStatus.ONGOING;
                case DownloadManager.STATUS_SUCCESSFUL:
                    return Attachment.TransferStatus.COMPLETED;
                case DownloadManager.STATUS_FAILED:
                    return Attachment.TransferStatus.FAILED;
            }
        } else {
            cursor.close();
        }
        return Attachment.TransferStatus.UNKNOWN;
    }

    public void markCompleted(long downloadId, String fileUri) {
        DatabaseController controller = new DatabaseController(context);
        ContentPieceRepository repository = new ContentPieceDbRepository(controller);
        final Attachment attachment = repository.getContentByDownloadId(downloadId);
        if (attachment != null) {
            // -1 detaches the record from the finished download; getDownloadState below still
            // queries with the method's own downloadId.
            attachment.downloadId = -1;
            attachment.localPath = fileUri;
            // The status is read back from DownloadManager rather than assumed, so a download that
            // ended in failure is stored as FAILED.
            attachment.downloadStatus = getDownloadState(downloadId);
            repository.save(attachment, false);

            // The event goes to the bus on the main looper, after the save has finished on the
            // calling thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ContentDownloadedEvent event = new ContentDownloadedEvent(attachment);
                    ClientHolder.getBus().post(event);
                }
            });
        }
    }

    /**
     * Like markCompleted, but forces UNKNOWN and leaves localPath unchanged; returns silently if no
     * attachment matches.
     */
    public void markUnknown(long downloadId) {
        DatabaseController controller = new DatabaseController(context);
        ContentPieceRepository repository = new ContentPieceDbRepository(controller);
        final Attachment attachment = repository.getContentByDownloadId(downloadId);
        if (attachment == null) {
            return;
        }
        // As in markCompleted, the download id is cleared before saving.
        attachment.downloadId = -1;
        attachment.downloadStatus = Attachment.TransferStatus.UNKNOWN;
        repository.save(attachment, false);

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ContentUnknownEvent event = new ContentUnknownEvent(attachment);
                ClientHolder.getBus().post(event);
            }
        });
    }
}
