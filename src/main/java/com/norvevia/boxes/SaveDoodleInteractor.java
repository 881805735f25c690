/*
 * Turns a drawn bitmap into a JPEG file and attaches it to a box as a local doodle through
 * AddContentUseCase.
 */
package com.norvevia.boxes;

import android.graphics.Bitmap;

import com.norvevia.BBApp;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.font.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveDoodleInteractor {
    private final AddContentUseCase addContentUseCase;

    public SaveDoodleInteractor(AddContentUseCase addContentUseCase) {
        this.addContentUseCase = addContentUseCase;
    }

    /**
     * Any exception, from writing the file or from adding the attachment, is swallowed and yields
     * false.
     */
    public boolean saveDoodle(Bitmap bitmap, int boxId) {
        boolean saved = false;
        try {
            File image = createFile(bitmap);
            Attachment content = new Attachment();
            content.type = Attachment.AttachmentType.DOODLE;
            content.localPath = image.getAbsolutePath();
            content.isLocal = true;
            saved = addContentUseCase.addContent(boxId, content);
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * Compresses at JPEG quality 70 into a file created where ImageUtils chooses; the finally
     * block closes the stream even when compress or flush throws.
     */
    private File createFile(Bitmap bitmap) throws Exception {
        File imageFile = ImageUtils.createImageFile(BBApp.getInstance(), "jpg");
        OutputStream out = new FileOutputStream(imageFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
        } finally {
            out.close();
        }
        return imageFile;
    }
}
