/*
 * Maintains a box's content and editable fields: checks which local attachment files exist, drops
 * missing ones, updates title, body, wrapper and scheduled date, and sets the archive flag. Local
 * paths are tested as plain file paths, whereas AddContentUseCase parses them as URIs first. Every
 * change is written back through the box repository.
 */
package com.norvevia.boxes;

import android.text.TextUtils;

import com.norvevia.data.notifications.reminders.ReminderAlarms;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Location;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.domain.prefs.WrapperRepository;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BoxManager {
    private static final String TAG = BoxManager.class.getSimpleName();
    private BoxRepository boxRepository;
    private ContentPieceRepository contentPieceRepository;
    private WrapperRepository wrapperRepository;

    public BoxManager(BoxRepository boxRepository,
                      WrapperRepository wrapperRepository,
                      ContentPieceRepository contentPieceRepository) {
        this.boxRepository = boxRepository;
        this.wrapperRepository = wrapperRepository;
        this.contentPieceRepository = contentPieceRepository;
    }

    public boolean hasAllContentFiles(Message2 box) {
        boolean complete = true;
        for (Attachment content : box.attachments) {
            if (!content.isLocal) continue;
            complete &= fileExists(content.localPath);
        }
        return complete;
    }

    /**
     * A non-local attachment counts as present on its own, so the loop stops at the first
     * non-local attachment or existing local file; an empty list gives false.
     */
    public boolean hasAnyContentFile(Message2 box) {
        boolean exists = false;
        for (Attachment content : box.attachments) {
            if (!content.isLocal || fileExists(content.localPath)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public void removeMissingContent(Message2 box) {
        // Removing through the iterator lets attachments be dropped during the walk without a
        // ConcurrentModificationException; each one is also removed from the attachment repository
        // before the box is saved.
        Iterator<Attachment> iterator = box.attachments.iterator();
        while (iterator.hasNext()) {
            Attachment content = iterator.next();
            if (content.isLocal) {
                if (!fileExists(content.localPath)) {
                    iterator.remove();
                    contentPieceRepository.remove(content);
                }
            }
        }
        boxRepository.save(box);
    }

    private boolean fileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * The reminder is scheduled for the given date whether or not the save succeeded.
     */
    public boolean updateBox(Message2 box, String title, String message, Location wrapper, Date date) {
        boolean update = updateBox(box, title, message, wrapper, date, true);
        ReminderAlarms.scheduleReminder(date, box.id);
        return update;
    }

    public boolean updateBox(Message2 box, String title, String message, Location wrapper, Date date, boolean useThemeTitle) {
        boolean saved = false;
        if (boxRepository.getBox(box.id, false) != null) {
            // Example: an empty title with useThemeTitle true becomes the theme's name, so the box
            // must have a theme then; with useThemeTitle false it stays empty.
            box.title = TextUtils.isEmpty(title) && useThemeTitle ? box.theme.nameString : title;
            box.body = message;
            box.wrapper = wrapper;
            box.scheduledDate = date;
            saved = boxRepository.save(box);
        }
        return saved;
    }


    public List<Location> getWrappers(int themeId) {
        return wrapperRepository.getWrappers(themeId);
    }

    /**
     * The flag is stored in isWrapBoxVisited, which SendStatusStore.isArchived reads back.
     */
    public void setArchived(Message2 box, boolean archive) {
        box.isWrapBoxVisited = archive;
        boxRepository.save(box);
    }

}
