package com.norvevia.presentation.ui.views;

import android.graphics.Bitmap;

/**
 * Contract for a photo screen with preview, camera, gallery and bitmap access, plus ready and busy
 * checks.
 */
public interface PhotoView extends TitledView {
    void showPreview();
    void hidePreview();
    void openCamera();
    void saveImage();
    void openGallery();
    void loadImage();
    void clearImage();
    void setVisibleFlag(boolean visible);
    Bitmap getBitmap();
    boolean isReady();
    boolean isBusy();
    void setPhotoRes(int photoRes);
    void setChecked(boolean checked);
    void setFlagEnabled(boolean enabled);
}
