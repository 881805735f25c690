/*
 * Shows a received box: an attachment grid whose header taps retry a download, a reply button and
 * a toolbar menu, all driving a BoxPresenter in RECEIVED mode. buildPresenter wires one
 * DatabaseController into the repositories and adds an ItemDownloader, bound to the activity, that
 * feeds a ContentSaver. It passes the saver, a ContentDownloader and the content repository in the
 * three slots the preview screen leaves null. The presenter calls back to show the message, the
 * detail dialog, the unwrap animation and the reply dialog, and the option picked in the reply
 * dialog flows back through onReplyChoice.
 */
package com.norvevia.presentation.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.StarBoxUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxActionsUseCase;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentDownloader;
import com.norvevia.boxes.ContentRemover;
import com.norvevia.boxes.ContentSaver;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.appengine.downloads.ItemDownloader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.BoxPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.ui.activities.BoxWrappingAnimationActivity;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;

public class ReceivedBoxFragment extends BaseGridFragment<BoxPresenter> implements View.OnClickListener {
    private ViewFinder contentView;

    @Override
    public BoxPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Enables framework options-menu callbacks; onCreateOptionsMenu inflates the same
        // menu_received_box resource that setupMenu puts on the toolbar.
        setHasOptionsMenu(true);
        View mainView = inflateGrid(inflater, container, R.layout.fragment_received_box, R.id.lst_content);
        contentView = new ViewFinder(mainView);

        // The reply button gets this fragment as its listener; onClick then reacts only to
        // btn_reply.
        ViewFinder replyBtn = contentView.find(R.id.btn_reply);
        replyBtn.setOnClickListener(this);

        setupMenu();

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
        // This is the only one of these box screens with the header enabled, and it is also the
        // only one whose getHeaderClickListener returns a listener.
        return true;
    }

    @Override
    protected View.OnClickListener getItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Attachment content = (Attachment) v.getTag();
                presenter.openContent(content);
            }
        };
    }

    @Override
    protected View.OnClickListener getHeaderClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown before the retry is started, so it appears whatever the
                // download's outcome. The tag must be an Attachment, or the cast throws.
                Toast.makeText(getViewContext(), getString(R.string.downloading_toast), Toast.LENGTH_SHORT).show();
                Attachment content = (Attachment) v.getTag();
                presenter.retryDownload(content);
            }
        };
    }

    private void setupMenu() {
        inflateMenu(R.menu.menu_received_box, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar clicks reuse onOptionsItemSelected; this class does not override it, so
                // the inherited handler decides what each item does.
                return onOptionsItemSelected(item);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_received_box, menu);
    }

    public BoxPresenter buildPresenter() {
        DatabaseController databaseController = new DatabaseController(getViewContext());
        ContentPieceDbRepository contentPieceRepository = new ContentPieceDbRepository(databaseController);
        UserDbRepository userDbRepository = new UserDbRepository(databaseController);
        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
        UserPrefs userPrefs = new UserPrefs();
        // Built on the activity and used only by ContentSaver below.
        ItemDownloader itemDownloader = new ItemDownloader(getActivity());

        ContentRemover contentRemover = new ContentRemover(contentPieceRepository);
        BoxLoader boxLoader = new BoxLoader(boxDbRepository);

        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceRepository, boxDbRepository);
        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxDbRepository, contentPieceRepository);

        BoxTextFormatter boxTextFormatter = new BoxTextFormatter(boxDbRepository);
        BoxCreateUseCase boxCreateUseCase = new BoxCreateUseCase(boxDbRepository);

        CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);
        BoxActionsUseCase boxActionsUseCase = new BoxActionsUseCase(boxDbRepository, userDbRepository,
                boxCreateUseCase, currentUserLoader);
        StarBoxUseCase starBoxUseCase = new StarBoxUseCase(boxDbRepository);
        ContentDownloader contentDownloader = new ContentDownloader(contentPieceRepository);
        ContentSaver contentSaver = new ContentSaver(itemDownloader, contentPieceRepository);

        // The RECEIVED mode, plus the saver, downloader and content repository in the last three
        // slots, set this presenter apart from the preview screen's.
        return new BoxPresenter(this,
                contentRemover,
                addContentUseCase,
                boxLoader,
                BoxPresenter.ViewMode.RECEIVED,
                boxContentInteractor,
                boxTextFormatter,
                boxActionsUseCase,
                starBoxUseCase,
                contentSaver,
                contentDownloader,
                contentPieceRepository);
    }

    @Override
    public void showBoxMessage(String message) {
        ViewFinder txt = contentView.find(R.id.txt_message);
        txt.setText(message);
        txt.setGone(false);
    }

    @Override
    public void showReceivedBoxDetails(String title, String message) {
        DialogHelper.showReceivedBoxDetailsDialog(getViewContext(), title, message);
    }

    @Override
    public void showUnwrapAnimation() {
        Intent intent = new Intent(getActivity(), BoxWrappingAnimationActivity.class);
        // The boolean extra is put under a literal string key, so any reader of it has to use
        // exactly the same string.
        intent.putExtra("KEY_UNWRAP", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reply) {
            presenter.onReplyClicked();
        }
    }

    @Override
    public void showReplyDialog() {
        // isThankYouSent() is evaluated once, when the dialog is built, and passed to it.
        DialogHelper.showReplyDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen option is read from the adapter's getSelectedPosition rather than
                // from the which argument. If the dialog has no list view, the click is ignored.
                ListView view = ((AlertDialog) dialog).getListView();
                if (view != null) {
                    // Assumes the list's adapter is a DialogHelper.ReplyOptionsAdapter; any other
                    // adapter throws ClassCastException.
                    int pos = ((DialogHelper.ReplyOptionsAdapter) view.getAdapter()).getSelectedPosition();
                    presenter.onReplyChoice(pos);
                }
            }
        }, presenter.isThankYouSent());
    }

    @Override
    public void setButtonColor(int titleRes) {
        // titleRes is resolved with getColor and set as the reply button's background colour.
        contentView.find(R.id.btn_reply).cast(View.class).setBackgroundColor(getResources().getColor(titleRes));
    }
}
