/*
 * Shows one outbox box as a grid of attachments with a forward/resend button and a toolbar menu,
 * and turns user actions into calls on a ForwardPresenter. createPresenter delegates to
 * buildPresenter, which creates a single DatabaseController and shares its box and content
 * repositories across every collaborator handed to the presenter. The presenter calls back through
 * the TabbedView methods here to show the message, set the button text and colour, open other
 * screens, hide menu items and ask for confirmation. Several of those callbacks read contentView,
 * so they depend on onCreateView having run first.
 */
package com.norvevia.presentation.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCopier;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentDownloader;
import com.norvevia.boxes.DeleteBoxUseCase;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.presentation.boxes.ForwardPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.TabbedView;

public class OutboxBoxFragment extends BaseGridFragment<ForwardPresenter> implements View.OnClickListener, TabbedView {
    /**
     * Wraps the inflated root and is set only in onCreateView; showBoxMessage,
     * setForwardButtonText and setButtonColor look up child views through it and would dereference
     * null if called before the view exists.
     */
    private ViewFinder contentView;

    @Override
    public ForwardPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets the framework deliver options-menu clicks to onOptionsItemSelected; setupToolbar
        // routes toolbar clicks into the same method, so both menus share one switch.
        setHasOptionsMenu(true);

        // Inflates fragment_outbox_box and passes lst_content as the id of the grid's list.
        View mainView = inflateGrid(inflater, container, R.layout.fragment_outbox_box, R.id.lst_content);
        contentView = new ViewFinder(mainView);

        // The button is looked up by id and given this fragment as its listener, which is why
        // onClick below filters on btn_forward_resend.
        ViewFinder forwardBtn = contentView.find(R.id.btn_forward_resend);
        forwardBtn.setOnClickListener(this);

        setupToolbar();

        return contentView.cast(View.class);
    }

    /**
     * Together with the next overrides, switches off selection, primary click, deletion and the
     * header, so the only grid interaction left is tapping an item.
     */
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
                // Assumes every grid item view carries its Attachment as its tag; any other tag
                // type throws ClassCastException here, and a missing tag passes null to
                // openContent.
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
     * Builds a fresh object graph on each call, all on one DatabaseController. The single
     * BoxContentInteractor goes both into DeleteBoxUseCase and straight to the presenter.
     * AddContentUseCase is used only to build BoxCopier.
     */
    public ForwardPresenter buildPresenter() {
        DatabaseController databaseController = new DatabaseController(getViewContext());
        ContentPieceDbRepository contentPieceRepository = new ContentPieceDbRepository(databaseController);
        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);

        BoxLoader boxLoader = new BoxLoader(boxDbRepository);
        BoxContentInteractor interactor = new BoxContentInteractor(boxDbRepository, contentPieceRepository);
        DeleteBoxUseCase deleteBoxUseCase = new DeleteBoxUseCase(interactor);

        BoxTextFormatter formatter = new BoxTextFormatter(boxDbRepository);
        ContentDownloader contentDownloader = new ContentDownloader(contentPieceRepository);

        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceRepository, boxDbRepository);
        BoxCopier boxCopier = new BoxCopier(boxDbRepository, addContentUseCase);

        // Argument order must follow ForwardPresenter's constructor: the view first, then loader,
        // delete use case, formatter, downloader, interactor and copier.
        return new ForwardPresenter(this,
                boxLoader, deleteBoxUseCase, formatter, contentDownloader, interactor, boxCopier);
    }

    @Override
    public void showBoxMessage(String message) {
        ViewFinder txt = contentView.find(R.id.txt_message);
        txt.setText(message);
        // Nothing in this class hides the message again, so once shown it stays visible.
        txt.setGone(false);
    }

    @Override
    public void setForwardButtonText(int position) {
        ViewFinder contentText = contentView.find(R.id.btn_forward_resend);
        // The int named position is handed to setText unchanged, the same way openForward and
        // openCreateBox pass their int to IntentHelper.
        contentText.setText(position);
    }

    @Override
    public void openForward(int position) {
        startActivity(IntentHelper.createForwardBoxIntent(getViewContext(), position));
    }

    @Override
    public void hideMenuItems() {
        // Hides whatever items getMenuItem returns for indices 0 and 1; any further items in
        // menu_outbox_box remain visible. The menu must already be inflated by setupToolbar.
        getMenuItem(0).setVisible(false);
        getMenuItem(1).setVisible(false);
    }

    @Override
    public void confirmForward() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteFromServer();
            }
        };
        // The presenter's deleteFromServer is reached only through this dialog's listener, never
        // directly from confirmForward.
        DialogHelper.showTwoButtonDialog(getActivity(), R.string.delete_box_title, R.string.delete_outbox_box_message, R.string.delete_button, listener);
    }

    @Override
    public void onClick(View v) {
        // Only the forward/resend button is acted on; any other view that uses this listener is
        // ignored.
        if (v.getId() == R.id.btn_forward_resend) {
            presenter.onForwardResendClicked();
        }
    }

    private void setupToolbar() {
        // Toolbar item clicks are forwarded to onOptionsItemSelected, and its return value tells
        // the toolbar whether the click was consumed.
        inflateMenu(R.menu.menu_outbox_box, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    @Override
    public void showBoxDetails(String title, String message) {
        DialogHelper.showBoxDetailsDialog(getViewContext(), title, message);
    }

    @Override
    public void openCreateBox(int position) {
        startActivity(IntentHelper.createBoxIntentForBox(getViewContext(), position));
    }

    @Override
    public void shareApp() {
        startActivity(IntentHelper.plainTextShareIntent(getString(R.string.message_share)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Each of the three known ids calls exactly one presenter method and returns true. Tapping
        // ic_delete_box, for example, calls confirmDelete, and the presenter decides what happens
        // next. Any other id falls through to super.
        switch (item.getItemId()) {
            case R.id.ic_share:
                presenter.onShareClicked();
                result = true;
                break;
            case R.id.ic_box_details:
                presenter.showBoxInfo();
                result = true;
                break;
            case R.id.ic_delete_box:
                presenter.confirmDelete();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void setButtonColor(int titleRes) {
        // titleRes is resolved with getColor and applied as the button's background colour,
        // replacing whatever background it had before.
        contentView.find(R.id.btn_forward_resend).cast(View.class).setBackgroundColor(getResources().getColor(titleRes));
    }
}
