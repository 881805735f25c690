/*
 * Handles the system's download-complete broadcast. It looks up the finished download by id
 * through DownloadManager and reads its local URI. Then, on the main thread, it has an
 * ItemDownloader record the attachment as completed with that file path, or as unknown when there
 * is no URI or no row.
 */
package com.norvevia.data.appengine.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

public class ItemDownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 is the fallback when the broadcast carries no id.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = null;
            try {
                c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                c.moveToFirst();
                // If the query returned no row, getString throws CursorIndexOutOfBoundsException,
                // and the catch below turns that into markUnknown.
                final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // The repository update runs on the main looper after onReceive has returned,
                // which is why localUri and downloadId are final.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ItemDownloader downloader = new ItemDownloader(context);
                        if (!TextUtils.isEmpty(localUri))
                            downloader.markCompleted(downloadId, Uri.parse(localUri).getPath());
                        else
                            downloader.markUnknown(downloadId);
                    }
                });
            }
            catch (CursorIndexOutOfBoundsException e) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ItemDownloader downloader = new ItemDownloader(context);
                        downloader.markUnknown(downloadId);
                    }
                });
            }
            finally {
                // Runs on both paths; the Runnables hold only copied values, so the cursor can
                // close before they run.
                if (c != null) c.close();
            }
        }
    }
}
