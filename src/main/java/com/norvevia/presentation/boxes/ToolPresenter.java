package com.norvevia.presentation.boxes;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.norvevia.R;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.SaveDoodleInteractor;
import com.norvevia.presentation.ui.views.PhotoView;

/**
 * Logic used for controlling user interaction with the doodle functions.
 */
public class ToolPresenter extends BaseBoxPresenter {
    private final PhotoView view;
    private final SaveDoodleInteractor saveDoodleInteractor;
    private final int boxId;
    private int selectedTool = R.id.btn_brush;

    public ToolPresenter(SaveDoodleInteractor saveDoodleInteractor, PhotoView view, int boxId, BoxLoader boxLoader) {
        super(view, boxLoader);

        this.saveDoodleInteractor = saveDoodleInteractor;
        this.view = view;
        this.boxId = boxId;
    }

    @Override
    public void onResume() {
        this.view.setPhotoRes(this.selectedTool);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("KEY_SELECTED_TOOL", this.selectedTool);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        // Falls back to brush when the saved state lacks the key.
        this.selectedTool = inState.getInt("KEY_SELECTED_TOOL", R.id.btn_brush);
    }

    public void onClear() {
        this.view.openGallery();
    }

    public void togglePalette() {
        // A second press on an active palette, with the view ready, hides it and returns to brush.
        // Otherwise the palette opens with the other tools cleared.
        if (this.view.isReady() && this.selectedTool == R.id.btn_palette) {
            this.view.setVisibleFlag(false);
            this.selectedTool = R.id.btn_brush;
        } else {
            this.view.setChecked(false);
            this.view.setFlagEnabled(false);
            this.view.setVisibleFlag(true);

            this.selectedTool = R.id.btn_palette;
        }
        this.view.setPhotoRes(this.selectedTool);
    }

    public void showEraser() {
        this.view.loadImage();
    }

    public void toggleBrush() {
        // Brush and eraser always end selected. A repeat press while busy only turns that tool's
        // own control off.
        if (this.view.isBusy() && this.selectedTool == R.id.btn_brush) {
            this.view.setFlagEnabled(false);
        } else {
            this.view.setVisibleFlag(false);
            this.view.setChecked(false);
            this.view.setFlagEnabled(true);
        }

        this.selectedTool = R.id.btn_brush;
        this.view.setPhotoRes(R.id.btn_brush);
    }

    public void toggleEraser() {
        if (this.view.isBusy() && this.selectedTool == R.id.btn_eraser) {
            this.view.setChecked(false);
        } else {
            this.view.setVisibleFlag(false);
            this.view.setFlagEnabled(false);
            this.view.setChecked(true);
        }

        this.selectedTool = R.id.btn_eraser;
        this.view.setPhotoRes(R.id.btn_eraser);
    }

    public void onRefresh() {
        this.view.openCamera();
    }

    public void onSubmit() {
        Bitmap doodle = this.view.getBitmap();

        // boxId is the box id given to the constructor. A successful save shows and then hides
        // the preview; a failed one clears the image.
        if (this.saveDoodleInteractor.saveDoodle(doodle, this.boxId)) {
            this.view.showPreview();
            this.view.hidePreview();
        } else {
            this.view.clearImage();
        }
    }

    public void onReset() {
        this.view.saveImage();
    }
}
