package com.norvevia.presentation.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.presentation.boxes.BoxPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.font.ScreenUtils;
import com.norvevia.presentation.model.PostWrapper;
import com.norvevia.presentation.ui.adapters.ContentPieceAdapter;
import com.norvevia.presentation.ui.views.NavigationView;

import java.util.List;

/**
 * Base class for fragments with a grid of items.
 *
 */
public abstract class BaseGridFragment<T extends BoxPresenter> extends BaseNavFragment<T>
        implements NavigationView {

    /**
     * Null when the inflated layout has no R.id.txt_message; setMessageColor checks for that.
     */
    private View messageView;
    protected ContentPieceAdapter adapter;
    /**
     * Set only by inflateGrid. Subclasses must call it from onCreateView, or onActivityCreated and
     * showItems fail on a null field.
     */
    protected RecyclerView recyclerView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getViewContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showList(List<PostWrapper> items) {
        showItems(items);
    }

    /**
     * Each call replaces the adapter and list. The download checker gets its own repositories over
     * a new DatabaseController.
     */
    public void showItems(List<PostWrapper> items) {
        adapter = new ContentPieceAdapter(getViewContext(), items, isSelectionEnabled(), getPrimaryClickListener(),
                isDeletable(), isHeaderEnabled(), getItemClickListener(), getHeaderClickListener());
        DatabaseController dbController = new DatabaseController(getActivity());

        ContentPieceDbRepository contentDb = new ContentPieceDbRepository(dbController);
        BoxDbRepository boxDb = new BoxDbRepository(dbController);
        adapter.setDownloadChecker(new AddContentUseCase(contentDb, boxDb));
        // The thumbnail size is taken from the screen width, the x of the returned Point.
        Point size = ScreenUtils.getScreenSize(getViewContext());
        adapter.setThumbnailSize(size.x);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Performs all basic set-up of a grid view for use with a RecyclerView adapter.
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to. The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param mainLayoutResId The res file id of the base layout to be inflated
     * @param recyclerViewId The res id of the RecyclerView to be configured
     * @return A View containing all content of the inflated layout
     */
    protected View inflateGrid(LayoutInflater inflater, ViewGroup container,
            int mainLayoutResId, int recyclerViewId) {
        View layout = inflater.inflate(mainLayoutResId, container, false);
        recyclerView = (RecyclerView) layout.findViewById(recyclerViewId);
        // Item changes do not resize the RecyclerView itself, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        messageView = layout.findViewById(R.id.txt_message);
        return layout;
    }

    protected abstract boolean isSelectionEnabled();

    protected abstract boolean isHeaderEnabled();

    protected abstract boolean isDeletable();

    protected abstract View.OnClickListener getPrimaryClickListener();

    protected abstract View.OnClickListener getHeaderClickListener();

    protected abstract View.OnClickListener getItemClickListener();

    public void collapseAddButton() {

    }

    @Override
    public void startVideoCapture(Intent intent) {

    }

    @Override
    public void playVideo(String path) {
        // Starts the video intent built from path.
        startActivity(IntentHelper.videoViewIntent(path));
    }

    @Override
    public void openYoutubeVideo(String urlPath) {
        startActivity(IntentHelper.urlViewIntent(getActivity(), urlPath));
    }

    @Override
    public void startPhotoCapture(Intent intent) {

    }

    @Override
    public void startVideoPick(Intent intent) {

    }

    @Override
    public void confirmDelete() {
        // presenter.deleteBox() runs only when the dialog's delete_button is pressed.
        DialogHelper.showTwoButtonDialog(getActivity(), R.string.delete_box_title,
            R.string.delete_box_message, R.string.delete_button,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.deleteBox();
                }
            });
    }

    @Override
    public void disableAddButton() {

    }

    @Override
    public void enableAddButton() {

    }

    @Override
    public void showReceivedBoxDetails(String title, String message) {

    }

    @Override
    public void showBoxMessage(String message) {

    }

    @Override
    public void openPost(String url) {
        startActivity(IntentHelper.uriViewIntent(url));
    }

    @Override
    public void showBoxDetails(String title, String message) {

    }

    @Override
    public void finish() {
        // Finishes the host activity when attached; otherwise does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showGenericError() {
        showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    @Override
    public void startImagePick(Intent intent) {

    }

    @Override
    public void viewImage(String url) {
        startActivity(IntentHelper.imageViewIntent(url));
    }

    @Override
    public void showAddPhotoDialog() {

    }

    /**
     * Delete goes to presenter.confirmDelete() and details to presenter.showBoxInfo(). Other items
     * return whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.ic_delete_box:
                presenter.confirmDelete();
                result = true;
                break;
            case R.id.ic_box_details:
                presenter.showBoxInfo();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void showReplyDialog() {

    }

    @Override
    public void showUnwrapAnimation() {

    }

    @Override
    public void setMessageColor(int resId) {
        // Skipped when the layout has no message view.
        if (messageView != null) {
            messageView.setBackgroundColor(getResources().getColor(resId));
        }
    }
}
