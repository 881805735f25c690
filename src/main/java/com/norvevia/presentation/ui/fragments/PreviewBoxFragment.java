/*
 * Shows a box read-only in PREVIEW mode: a grid of attachments where tapping an item asks the
 * BoxPresenter to open it, with selection, deletion, header and primary click all turned off.
 * buildPresenter wires one DatabaseController into content, user and box repositories and builds
 * the use cases BoxPresenter needs. It passes null for the last three constructor slots, which
 * ReceivedBoxFragment fills. The presenter calls back into showBoxMessage, which needs contentView
 * from onCreateView, and into setButtonColor, which does nothing here.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.StarBoxUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxActionsUseCase;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentRemover;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.BoxPresenter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;

public class PreviewBoxFragment extends BaseGridFragment<BoxPresenter> {
    /**
     * Set in onCreateView; showBoxMessage finds txt_message through it, so it must not run before
     * the view is created.
     */
    private ViewFinder contentView;

    @Override
    public BoxPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflateGrid(inflater, container, R.layout.fragment_preview_box, R.id.lst_content);
        contentView = new ViewFinder(mainView);
        return contentView.cast(View.class);
    }

    @Override
    protected boolean isSelectionEnabled() {
        return false;
    }

    @Override
    protected View.OnClickListener getPrimaryClickListener() {
        return null;
    }

    @Override
    protected boolean isDeletable() {
        return false;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected View.OnClickListener getItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on each item view being tagged with its Attachment; any other tag type
                // throws ClassCastException, and a null tag reaches openContent as null.
                Attachment content = (Attachment) v.getTag();
                presenter.openContent(content);
            }
        };
    }

    @Override
    protected View.OnClickListener getHeaderClickListener() {
        return null;
    }

    /**
     * Creates a fresh graph on each call, with all three repositories on one DatabaseController.
     * The UserPrefs built here is read only by CurrentUserLoader.
     */
    public BoxPresenter buildPresenter() {
        DatabaseController databaseController = new DatabaseController(getViewContext());
        ContentPieceDbRepository contentPieceRepository = new ContentPieceDbRepository(databaseController);
        UserDbRepository userDbRepository = new UserDbRepository(databaseController);
        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
        UserPrefs userPrefs = new UserPrefs();

        ContentRemover contentRemover = new ContentRemover(contentPieceRepository);
        BoxLoader boxLoader = new BoxLoader(boxDbRepository);

        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceRepository, boxDbRepository);
        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxDbRepository, contentPieceRepository);

        BoxTextFormatter boxTextFormatter = new BoxTextFormatter(boxDbRepository);
        BoxCreateUseCase boxCreateUseCase = new BoxCreateUseCase(boxDbRepository);

        CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);
        // BoxActionsUseCase gets the create use case and the current-user loader built from the
        // same repositories and prefs.
        BoxActionsUseCase boxActionsUseCase = new BoxActionsUseCase(boxDbRepository, userDbRepository,
                boxCreateUseCase, currentUserLoader);
        StarBoxUseCase starBoxUseCase = new StarBoxUseCase(boxDbRepository);

        // The last three arguments are null here. ReceivedBoxFragment passes a ContentSaver, a
        // ContentDownloader and the content repository in those same positions, together with
        // ViewMode.RECEIVED instead of PREVIEW.
        return new BoxPresenter(this,
                contentRemover,
                addContentUseCase,
                boxLoader,
                BoxPresenter.ViewMode.PREVIEW,
                boxContentInteractor,
                boxTextFormatter,
                boxActionsUseCase,
                starBoxUseCase,
                null,
                null,
                null);
    }

    @Override
    public void showBoxMessage(String message) {
        ViewFinder txt = contentView.find(R.id.txt_message);
        txt.setText(message);
        txt.setGone(false);
    }

    @Override
    public void setButtonColor(int titleRes) {
        // no action
    }
}
