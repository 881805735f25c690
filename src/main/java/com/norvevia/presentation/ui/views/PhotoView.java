package com.norvevia.presentation.ui.views;

import android.graphics.Bitmap;

/**
 * Contract for the doodle screen: canvas and bitmap, tool highlight, colour and brush selectors,
 * and the save, delete and exit dialogs.
 */
public interface PhotoView extends TitledView {
    void showSavedToast();
    void finish();
    void clearCanvas();
    void confirmExit();
    void confirmSave();
    void confirmDelete();
    void showGenericError();
    void setColourSelectorVisible(boolean visible);
    Bitmap getBitmap();
    boolean isColourSelectorVisible();
    boolean isBrushSelectorVisible();
    void highlightTool(int toolId);
    void setEraserSelectorVisible(boolean visible);
    void setBrushSelectorVisible(boolean visible);
}
