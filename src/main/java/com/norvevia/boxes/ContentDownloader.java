/*
 * Starts a download for an attachment only when its file is not already on disk, and relays the
 * outcome to a caller callback. The work goes to a fresh ContentDownloader2, which reports back
 * through this class's ContentListener methods; these forward to the callback field. That field is
 * overwritten on each download call, so results of earlier downloads go to the latest callback.
 */
package com.norvevia.boxes;

import android.text.TextUtils;

import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;

import java.io.File;

public class ContentDownloader implements ContentDownloader2.ContentListener {
    private final ContentPieceRepository contentPieceRepository;
    private Callback callback;

    public ContentDownloader(ContentPieceRepository contentPieceRepository) {
        this.contentPieceRepository = contentPieceRepository;
    }

    @Override
    public void onContentDownloaded(Attachment content) {
        if (callback != null) callback.onDownloaded(content);
    }

    @Override
    public void onContentFailed(Attachment content) {
        if (callback != null) callback.onFailed(content);
    }

    public void download(Attachment content, Callback callback) {
        this.callback = callback;
        String filePath = null;
        // Images and doodles are checked by their local file, videos by their thumbnail; other
        // types keep a null path and are always downloaded, while a file already present fires no
        // callback at all.
        switch (content.type) {
            case IMAGE:
            case DOODLE:
                filePath = content.localPath;
                break;
            case VIDEO:
                filePath = content.thumbnailUri;
                break;
        }
        boolean exists = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                exists = true;
            }
        }

        if (!exists) {
            if (callback != null) {
                callback.onStarted(content);
            }
            ContentDownloader2 contentDownloader = new ContentDownloader2(contentPieceRepository);
            contentDownloader.download(content, this);
        }
    }

    public interface Callback {
        void onStarted(Attachment attachment);

        void onDownloaded(Attachment attachment);

        void onFailed(Attachment attachment);
    }
}
