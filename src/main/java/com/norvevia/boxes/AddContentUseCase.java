/*
 * Attaches images, videos and other attachments to a stored box and checks whether their local
 * files are present. addImage and addVideo fill in a fresh local Attachment and pass it to
 * addContent, which loads the box, links the attachment to it and saves the attachment as a new
 * record. The file checks treat each stored local path as a URI string and test only attachments
 * flagged as local; non-local ones always count as ready.
 */
package com.norvevia.boxes;

import android.net.Uri;

import android.text.TextUtils;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.ContentPieceRepository;

import java.io.File;
import java.util.Date;

public class AddContentUseCase {

    private final ContentPieceRepository contentRepository;
    private final BoxRepository boxRepository;

    public AddContentUseCase(ContentPieceRepository contentRepository,
                             BoxRepository boxRepository) {
        this.contentRepository = contentRepository;
        this.boxRepository = boxRepository;
    }

    /**
     * Returns false when no box is found for the id, leaving the attachment unsaved; otherwise
     * returns the result of saving it with true as the second argument.
     */
    public boolean addContent(int boxId, Attachment content) {
        boolean saved = false;
        Message2 box = boxRepository.getBox(boxId, false);
        boxRepository.save(box);
        if (box != null) {
            content.box = box;
            saved = contentRepository.save(content, true);
        }
        return saved;
    }

    public boolean addImage(int boxId, String path) {
        Attachment content = new Attachment();
        content.createdAt = new Date();
        content.localPath = path;
        content.isLocal = true;
        content.type = Attachment.AttachmentType.IMAGE;
        return addContent(boxId, content);
    }

    public boolean addVideo(int boxId, String videoPath, String thumbnailPath) {
        Attachment content = new Attachment();
        content.createdAt = new Date();
        content.localPath = videoPath;
        content.isLocal = true;
        content.thumbnailUri = thumbnailPath;
        content.type = Attachment.AttachmentType.VIDEO;
        return addContent(boxId, content);
    }

    /**
     * Non-local attachments are skipped, so a box with no local attachments, or no attachments at
     * all, yields true.
     */
    public boolean allFilesExist(Message2 box) {
        boolean hasAllFiles = true;
        for (Attachment content : box.attachments) {
            if (content.isLocal) {
                boolean fileExists = fileExists(content.localPath);
                hasAllFiles &= fileExists;
            }
        }
        return hasAllFiles;
    }

    // The stored path is a URI string; its encoded path is checked on disk.
    private boolean fileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        File file = new File(Uri.parse(fileName).getEncodedPath());
        return file.exists();
    }

    public boolean isAttachmentReady(Attachment content) {
        return content.isLocal ? fileExists(content.localPath) : true;
    }
}
