/*
 * Tracks which doodle tool is selected and which selector panel is open, and saves the drawn
 * bitmap into a box. selectedTool holds a button id, defaults to the brush, is highlighted on
 * resume and survives recreation through the saved state. Each toggle hides the other panels
 * before showing its own. onSubmit takes the view's bitmap and saves it under the boxId given at
 * construction.
 */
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
    /**
     * Holds R.id.btn_brush, btn_palette or btn_eraser. The same value is passed to highlightTool.
     */
    private int selectedTool = R.id.btn_brush;

    public ToolPresenter(SaveDoodleInteractor saveDoodleInteractor, PhotoView view, int boxId, BoxLoader boxLoader) {
        super(view, boxLoader);

        this.saveDoodleInteractor = saveDoodleInteractor;
        this.view = view;
        this.boxId = boxId;
    }

    @Override
    public void onResume() {
        this.view.highlightTool(this.selectedTool);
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
        // Falls back to the brush when no tool was saved.
        this.selectedTool = inState.getInt("KEY_SELECTED_TOOL", R.id.btn_brush);
    }

    public void confirmSave() {
        this.view.confirmSave();
    }

    public void togglePalette() {
        // Tapping palette while its selector is open and palette is selected closes it and returns
        // to the brush. Otherwise the other two selectors close and the colour selector opens.
        if (this.view.isColourSelectorVisible() && this.selectedTool == R.id.btn_palette) {
            this.view.setColourSelectorVisible(false);
            this.selectedTool = R.id.btn_brush;
        } else {
            this.view.setEraserSelectorVisible(false);
            this.view.setBrushSelectorVisible(false);
            this.view.setColourSelectorVisible(true);

            this.selectedTool = R.id.btn_palette;
        }
        this.view.highlightTool(this.selectedTool);
    }

    public void confirmDelete() {
        this.view.confirmDelete();
    }

    public void toggleBrush() {
        // The brush ends up selected either way. The tap only closes the brush selector when it is
        // already open with brush selected; otherwise it opens that selector alone.
        if (this.view.isBrushSelectorVisible() && this.selectedTool == R.id.btn_brush) {
            this.view.setBrushSelectorVisible(false);
        } else {
            this.view.setColourSelectorVisible(false);
            this.view.setEraserSelectorVisible(false);
            this.view.setBrushSelectorVisible(true);
        }

        this.selectedTool = R.id.btn_brush;
        this.view.highlightTool(R.id.btn_brush);
    }

    public void toggleEraser() {
        // The eraser ends up selected after every tap. When the eraser selector opens, the colour
        // and brush selectors close.
        if (this.view.isBrushSelectorVisible() && this.selectedTool == R.id.btn_eraser) {
            this.view.setEraserSelectorVisible(false);
        } else {
            this.view.setColourSelectorVisible(false);
            this.view.setBrushSelectorVisible(false);
            this.view.setEraserSelectorVisible(true);
        }

        this.selectedTool = R.id.btn_eraser;
        this.view.highlightTool(R.id.btn_eraser);
    }

    public void clearCanvas() {
        this.view.clearCanvas();
    }

    public void onSubmit() {
        Bitmap doodle = this.view.getBitmap();

        // boxId is the box id given to the constructor. A successful save shows a toast and
        // finishes the screen; a failed one shows the generic error.
        if (this.saveDoodleInteractor.saveDoodle(doodle, this.boxId)) {
            this.view.showSavedToast();
            this.view.finish();
        } else {
            this.view.showGenericError();
        }
    }

    public void confirmExit() {
        this.view.confirmExit();
    }
}
