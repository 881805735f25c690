/*
 * Drawing screen where the user paints on a FingerPaintView with a chosen colour and one of three
 * brush sizes, then saves, clears or leaves. Clicks on tool buttons and confirmations from dialogs
 * go to a ToolPresenter, which calls back into this fragment to show or hide the brush and colour
 * selectors, highlight tools, clear the canvas or finish. colourIndex is the shared state:
 * applyColour sets it, the brush selector reads it to restore the drawing colour, and
 * onSaveInstanceState stores it with the brush size and a canvas bitmap that restoreState reads
 * back. Views and colours are set up in onCreateView, before restoreState runs in
 * onActivityCreated.
 */
package com.norvevia.presentation.ui.fragments;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.SaveDoodleInteractor;
import com.norvevia.presentation.boxes.ToolPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.FingerPaintView;
import com.norvevia.presentation.ui.views.PhotoView;
import com.norvevia.presentation.ui.views.ViewLifecycle;

public class DoodleFragment extends BaseIndicatorFragment<ToolPresenter>
        implements View.OnClickListener, View.OnTouchListener, ViewLifecycle,
        PhotoView {

    /**
     * Wraps the inflated layout; every view lookup in this class goes through it, so it must be
     * set in initViews before any other method touches views.
     */
    private ViewFinder viewFinder;
    /**
     * Paint colours from resources; each palette button's tag is an index into this array.
     */
    private int[] colours;
    /**
     * Index into colours of the current paint colour, kept while the eraser paints white so the
     * brush tool can return to it.
     */
    private int colourIndex;
    /**
     * Brush widths in the order small, medium, large. Selection and saved state use these values
     * rather than indices, so a size is highlighted only if it equals one of them.
     */
    private static final int[] brushSizes = {
            4, 16, 32
    };

    @Override
    public ToolPresenter createPresenter() {
        return buildPresenter();
    }

    public ToolPresenter buildPresenter() {
        DatabaseController databaseController =
                new DatabaseController(getActivity());
        BoxDbRepository boxDbRepository =
                new BoxDbRepository(databaseController);
        ContentPieceDbRepository contentPieceDbRepository =
                new ContentPieceDbRepository(databaseController);
        AddContentUseCase addContentUseCase = new AddContentUseCase(
                contentPieceDbRepository, boxDbRepository);
        SaveDoodleInteractor saveDoodleInteractor =
                new SaveDoodleInteractor(addContentUseCase);
        BoxLoader boxLoader = new BoxLoader(boxDbRepository);

        // Ties the presenter to the box given by getBoxId, from the base class.
        return new ToolPresenter(
                saveDoodleInteractor, this, getBoxId(), boxLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_doodle, container, false);
        // initViews must run first: it loads colours, which setupColourPalette loops over.
        initViews(layout);

        setupColourPalette();

        setupToolbar();

        return layout;
    }

    private void setupToolbar() {
        // Toolbar item clicks are routed into onOptionsItemSelected, so the tick behaves the same
        // from the toolbar and from the options menu.
        inflateMenu(R.menu.menu_doodle,
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super so the activity exists for the invalidateOptionsMenu call made by
        // applyColour.
        restoreState(savedInstanceState);
    }

    private void initViews(View view) {
        // Enables the onCreateOptionsMenu callback, so the doodle menu is also inflated into the
        // options menu.
        setHasOptionsMenu(true);

        viewFinder = new ViewFinder(view);
        // The canvas's touch listener only hides the selectors and lets the touch through; see
        // onTouch.
        viewFinder.find(R.id.view_canvas).cast(View.class).setOnTouchListener(this);

        viewFinder.find(R.id.btn_brush).setOnClickListener(this);
        viewFinder.find(R.id.btn_eraser).setOnClickListener(this);
        viewFinder.find(R.id.btn_bin).setOnClickListener(this);
        viewFinder.find(R.id.btn_palette).setOnClickListener(this);

        /**
         * Brush size options
         */
        viewFinder.find(R.id.view_brush_small).setOnClickListener(this);
        viewFinder.find(R.id.view_brush_medium).setOnClickListener(this);
        viewFinder.find(R.id.view_brush_large).setOnClickListener(this);

        colours = getResources().getIntArray(R.array.paint_colours);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Defaults to the small brush, 4, when there is no saved state.
        int brushSize = brushSizes[0];

        // First launch: first colour and smallest brush; applyColour(0) leaves colourIndex at 0.
        if (savedInstanceState == null) {
            applyColour(0);
            viewFinder.find(R.id.view_canvas)
                    .cast(FingerPaintView.class)
                    .setBrushSize(brushSizes[0]);
        } else {
            // getInt yields 0 for an absent key, which selects the first colour.
            colourIndex = savedInstanceState.getInt("KEY_COLOUR");
            applyColour(colourIndex);

            brushSize = savedInstanceState.getInt("KEY_BRUSH_SIZE");
            viewFinder.find(R.id.view_canvas)
                    .cast(FingerPaintView.class)
                    .setBrushSize(brushSize);

            // Hands the bitmap saved by onSaveInstanceState back to the canvas.
            viewFinder.find(R.id.view_canvas).cast(FingerPaintView.class)
                    .setBitmap((Bitmap) savedInstanceState.getParcelable("KEY_CANVAS"));
        }

        // Highlights whichever of the three brush views matches the restored size.
        updateBrushSelection(brushSize);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Same menu resource as setupToolbar.
        inflater.inflate(R.menu.menu_doodle, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tick item triggers confirmSave on the presenter.
        if (item.getItemId() == R.id.ic_tick) {
            presenter.confirmSave();
        }
        // The base class still receives every item, including the tick.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The size is read from the canvas rather than from a field, since onClick writes it only
        // to the canvas.
        int brushSize = viewFinder.find(R.id.view_canvas)
                .cast(FingerPaintView.class)
                .getBrushSize();
        outState.putInt("KEY_BRUSH_SIZE", brushSize);
        outState.putInt("KEY_COLOUR", colourIndex);
        // A copy of the canvas bitmap is saved under KEY_CANVAS, which restoreState reads back;
        // the drawing cache itself is recycled with the old view.
        outState.putParcelable("KEY_CANVAS", getBitmap().copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Each palette button is tinted by multiplying its drawable with its colour and tagged with
     * its index; one shared listener turns the tag back into a colour.
     */
    private void setupColourPalette() {
        ColourClickListener colourClickListener =
                new ColourClickListener();
        for (int i = 0; i < colours.length; i++) {
            // getPaletteButton maps the index to a row and column of six, so the table must hold
            // at least colours.length buttons.
            ImageButton paletteButton = (ImageButton)
                    getPaletteButton(viewFinder.find(R.id.layout_colour_selector).cast(TableLayout.class), i);
            paletteButton.getDrawable().setColorFilter(
                    colours[i], PorterDuff.Mode.MULTIPLY);
            paletteButton.setTag(new Integer(i));
            paletteButton.setOnClickListener(colourClickListener);
        }
    }

    /**
     * Initialize variables associated with the
     * currently selected colour
     */
    private void applyColour(int selectedIndex) {

        // A white tick layered over the selected colour's circle marks the current choice.
        Drawable origTick = getResources().getDrawable(
                R.drawable.ic_tick);
        origTick.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Makes the activity rebuild its options menu.
        getActivity().invalidateOptionsMenu();

        int selectedColour = colours[selectedIndex];
        viewFinder.find(R.id.view_canvas)
                .cast(FingerPaintView.class)
                .setDrawingColor(selectedColour);

        // Stored before the palette is redrawn, so the brush tool and saved state see the new
        // index.
        this.colourIndex = selectedIndex;
        // Every circle is rebuilt from a new drawable, so the previous selection loses its tick;
        // picking index 2 gives button 2 the two-layer image and every other button a plain tinted
        // circle.
        for (int i = 0; i < colours.length; i++) {
            ImageButton paletteButton =
                    (ImageButton) getPaletteButton(viewFinder.find(R.id.layout_colour_selector).cast(TableLayout.class), i);

            Drawable drawableBackground = getResources().getDrawable(
                    R.drawable.img_palette_circle);
            drawableBackground.setColorFilter(colours[i], PorterDuff.Mode.MULTIPLY);

            if (i == selectedIndex)
                paletteButton.setImageDrawable(
                        new LayerDrawable(new Drawable[] {drawableBackground, origTick}));
            else
                paletteButton.setImageDrawable(drawableBackground);
        }
    }

    /**
     * Returns the palette button at the specified <code>position</code>
     */
    private View getPaletteButton(TableLayout parent, int position) {
        // Six buttons per row: position 7 gives row 7 / 6 = 1 and column 7 % 6 = 1, the second
        // button of the second row.
        View row = parent.getChildAt(position / 6);
        return ((TableRow) row).getChildAt(position % 6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_brush_small:
                // Choosing a size hides the selector, sets the canvas width and redoes the
                // highlight; the three cases differ only in which brushSizes entry they use.
                viewFinder.find(R.id.layout_brush_selector).setGone(true);
                viewFinder
                        .find(R.id.view_canvas)
                        .cast(FingerPaintView.class)
                        .setBrushSize(brushSizes[0]);

                updateBrushSelection(brushSizes[0]);
                break;
            case R.id.view_brush_medium:
                viewFinder.find(R.id.layout_brush_selector).setGone(true);
                viewFinder
                        .find(R.id.view_canvas)
                        .cast(FingerPaintView.class)
                        .setBrushSize(brushSizes[1]);

                updateBrushSelection(brushSizes[1]);
                break;
            case R.id.view_brush_large:
                viewFinder.find(R.id.layout_brush_selector).setGone(true);
                viewFinder
                        .find(R.id.view_canvas)
                        .cast(FingerPaintView.class)
                        .setBrushSize(brushSizes[2]);

                updateBrushSelection(brushSizes[2]);
                break;

            // Tool buttons are left to the presenter, which decides visibility and highlighting
            // through the view methods below.
            case R.id.btn_palette :
                presenter.togglePalette();
                break;
            case R.id.btn_brush:
                presenter.toggleBrush();
                break;
            case R.id.btn_eraser:
                presenter.toggleEraser();
                break;
            case R.id.btn_bin:
                presenter.confirmDelete();
                break;

        }
    }

    private void updateBrushSelection(int brushSelected) {
        // The icon and label of each size are dimmed or shown together.
        highlightBrush(brushSelected, R.id.img_brush_small, brushSizes[0]);
        highlightBrush(brushSelected, R.id.txt_brush_small, brushSizes[0]);

        highlightBrush(brushSelected, R.id.img_brush_medium, brushSizes[1]);
        highlightBrush(brushSelected, R.id.txt_brush_medium, brushSizes[1]);

        highlightBrush(brushSelected, R.id.img_brush_large, brushSizes[2]);
        highlightBrush(brushSelected, R.id.txt_brush_large, brushSizes[2]);
    }

    /**
     * Update the colour of the brush sizes
     */
    private void updateBrushIcons(int selectedColour) {
        // Previews for white, the eraser colour, are drawn in black instead.
        if (selectedColour == Color.WHITE) {
            selectedColour = Color.BLACK;
        }

        Drawable origBrush = getResources().getDrawable(
                R.drawable.img_palette_circle_small);
        origBrush.setColorFilter(selectedColour, PorterDuff.Mode.MULTIPLY);

        ImageView imgBrush = viewFinder
                .find(R.id.img_brush_small).cast(ImageView.class);
        imgBrush.setImageDrawable(origBrush);

        origBrush = getResources().getDrawable(
                R.drawable.img_palette_circle_medium);
        origBrush.setColorFilter(selectedColour, PorterDuff.Mode.MULTIPLY);

        imgBrush = viewFinder
                .find(R.id.img_brush_medium).cast(ImageView.class);
        imgBrush.setImageDrawable(origBrush);

        origBrush = getResources().getDrawable(
                R.drawable.img_palette_circle_large);
        origBrush.setColorFilter(selectedColour, PorterDuff.Mode.MULTIPLY);

        imgBrush = viewFinder
                .find(R.id.img_brush_large).cast(ImageView.class);
        imgBrush.setImageDrawable(origBrush);
    }

    @Override
    public void setEraserSelectorVisible(boolean isChecked) {
        // Eraser mode paints white and the size previews follow; colourIndex is left unchanged so
        // setBrushSelectorVisible can restore the colour.
        viewFinder.find(R.id.layout_brush_selector).setGone(!isChecked);
        if (isChecked)
            animateIn(R.id.layout_brush_selector);

        updateBrushIcons(Color.WHITE);

        viewFinder.find(R.id.view_canvas)
                .cast(FingerPaintView.class)
                .setDrawingColor(Color.WHITE);
    }

    @Override
    public void setBrushSelectorVisible(boolean isEnabled) {
        // Restores the current palette colour on the canvas and in the size previews, undoing the
        // eraser's white.
        viewFinder.find(R.id.layout_brush_selector).setGone(!isEnabled);
        if (isEnabled)
            animateIn(R.id.layout_brush_selector);
        updateBrushIcons(colours[colourIndex]);

        viewFinder.find(R.id.view_canvas)
                .cast(FingerPaintView.class)
                .setDrawingColor(colours[colourIndex]);
    }

    @Override
    public void setColourSelectorVisible(boolean isVisible) {
        viewFinder.find(R.id.layout_colour_selector)
                .setGone(!isVisible);
        if (isVisible) {
            animateIn(R.id.layout_colour_selector);
        }
    }

    private void animateIn(int viewId) {
        final View view = viewFinder.find(viewId).cast(View.class);
        // Slides up from 70% of the view's height below its place to 0 in 300 ms; a 200 px panel
        // starts 140 px down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{view.getHeight() * 0.7f, 0f})
                .setDuration(300);
        // Factor 4 makes the slide slow sharply near its end.
        animator.setInterpolator(new DecelerateInterpolator(4));
        animator.start();
    }

    @Override
    public boolean isColourSelectorVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both count as hidden.
        return viewFinder.find(R.id.layout_colour_selector)
                .cast(View.class).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isBrushSelectorVisible() {
        return viewFinder.find(R.id.layout_brush_selector)
                .cast(View.class).getVisibility() == View.VISIBLE;
    }

    @Override
    public void highlightTool(int viewId) {
        // Only the tool whose id equals viewId is dimmed; an id matching none of the three leaves
        // all at full opacity.
        highlightButton(viewId, R.id.btn_eraser);
        highlightButton(viewId, R.id.btn_palette);
        highlightButton(viewId, R.id.btn_brush);
    }

    /**
     * Toggle the currently active button using transparency
     */
    private void highlightButton(int viewId, int selectedId) {
        // The active tool is shown at 0.42 alpha, the reverse of highlightBrush, where the chosen
        // size is fully opaque.
        viewFinder.find(selectedId)
                .cast(View.class)
                .setAlpha((viewId == selectedId) ? 0.42f : 1f);
    }

    private void highlightBrush(int brushSelected, int viewId, int brushSize) {
        // Compares sizes, not ids: with the medium brush (16), both medium views get alpha 1 and
        // the four others 0.42.
        viewFinder.find(viewId).cast(View.class).setAlpha(
                (brushSelected == brushSize) ? 1f : 0.42f);
    }

    @Override
    public void showSavedToast() {
        Toast.makeText(getActivity(), getString(R.string.toast_saved), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void confirmDelete() {
        DialogHelper.showDeleteDoodleDialog(getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The canvas is cleared through the presenter, not directly.
                        presenter.clearCanvas();
                    }
                });
    }

    @Override
    public Bitmap getBitmap() {
        // Enabling and building the cache renders the canvas into a bitmap held by the view, which
        // is what gets returned.
        viewFinder.find(R.id.view_canvas).cast(FingerPaintView.class).setDrawingCacheEnabled(true);
        viewFinder.find(R.id.view_canvas).cast(FingerPaintView.class).buildDrawingCache();
        return viewFinder.find(R.id.view_canvas).cast(FingerPaintView.class).getDrawingCache();
    }

    @Override
    public void showGenericError() {
        DialogHelper.showConfirmDialog(getActivity(),
                R.string.error_title_generic,
                R.string.error_text_generic, null);
    }

    @Override
    public void clearCanvas() {
        viewFinder.find(R.id.view_canvas)
                .cast(FingerPaintView.class).clear();
    }

    @Override
    public void confirmSave() {
        DialogHelper.showSaveDoodleDialog(getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Saving goes to the presenter only after the dialog's button is pressed.
                        presenter.onSubmit();
                    }
                });
    }

    @Override
    public void confirmExit() {
        DialogHelper.showExitDoodleDialog(getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirming closes the whole activity, not just this fragment.
                        finish();
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the canvas closes both selector panels; returning false leaves the event
        // unconsumed, so the canvas's own touch handling still receives it.
        viewFinder.find(R.id.layout_brush_selector).setGone(true);
        viewFinder.find(R.id.layout_colour_selector).setGone(true);
        return false;
    }

    private class ColourClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag set in setupColourPalette is the index into colours.
            int selectedIndex = (Integer) v.getTag();
            applyColour(selectedIndex);
            viewFinder.find(R.id.layout_colour_selector)
                    .setGone(true);
            // Picking a colour marks the brush tool as active.
            highlightTool(R.id.btn_brush);
        }
    }

    /**
     * Back and close both ask the presenter to confirm exit.
     */
    @Override
    public void onBackPressed() {
        presenter.confirmExit();
    }

    @Override
    public void onClose() {
        presenter.confirmExit();
    }

    @Override
    public void setButtonColor(int bgColorId) {
        // bgColorId is a colour resource id, resolved here before it is applied to the tool
        // selector's background.
        viewFinder
                .find(R.id.view_tool_selector)
                .cast(View.class)
                .setBackgroundColor(getResources().getColor(bgColorId));
    }
}
