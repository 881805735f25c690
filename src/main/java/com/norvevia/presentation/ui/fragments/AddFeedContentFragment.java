/*
 * Shows a list of attachments the user can pick to add to a box, and acts as the view for a
 * FeedPresenter built in buildPresenter. BaseFragment calls createPresenter and starts the
 * presenter from onActivityCreated. That happens after onCreateView has inflated the layout and
 * stored the ViewFinder that every later view method uses. The presenter then drives the screen
 * through setLoading, showItems, showMessageRes and the error and toast methods. Row taps come
 * back through onClick to onAttachmentSelected, and activities the presenter launches via
 * startForResult report back through onActivityResult.
 */
package com.norvevia.presentation.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.data.youtube.fetch.ChannelInfoLoader;
import com.norvevia.data.model.Attachment;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.presentation.boxes.FeedPresenter;
import com.norvevia.presentation.ui.adapters.SearchResultAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.ListSelectionView;
import com.norvevia.presentation.ui.views.LoadingView;

import java.util.List;

/**
 * Lists content that can be added to a box.
 */
public class AddFeedContentFragment extends BaseIndicatorFragment<FeedPresenter> implements
        View.OnClickListener, ListSelectionView, LoadingView {

    /**
     * Set in onCreateView and read by every method that touches views, so none of them may run
     * before the view has been created.
     */
    private ViewFinder views;

    @Override
    public FeedPresenter createPresenter() {
        // BaseFragment.onActivityCreated calls this only while its presenter field is still null.
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_google_content, container, false);
        views = new ViewFinder(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, which has already created the presenter and, on a
        // fresh start, called its onResume.
        RecyclerView recyclerView = views.find(R.id.content).cast(RecyclerView.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * All repositories share one DatabaseController. getBoxId() yields the box id from the
     * arguments, or -1 when there are none.
     */
    public FeedPresenter buildPresenter() {
        DatabaseController dbController = new DatabaseController(getActivity());
        BoxDbRepository boxDb = new BoxDbRepository(dbController);
        ContentPieceDbRepository contentDb = new ContentPieceDbRepository(dbController);
        UserPrefs prefs = new UserPrefs();
        UserDbRepository userDb = new UserDbRepository(dbController);
        ChannelInfoLoader fetcher = new ChannelInfoLoader(getActivity(), prefs, userDb);
        BoxLoader boxLoader = new BoxLoader(boxDb);
        AddContentUseCase addContentUseCase = new AddContentUseCase(contentDb, boxDb);
        // The fragment fills two constructor arguments because it implements both
        // ListSelectionView and LoadingView.
        return new FeedPresenter(addContentUseCase, fetcher, this, this, getBoxId(), boxLoader);
    }

    @Override
    public void setButtonColor(int resId) {
    }

    @Override
    public void showItems(List<Attachment> items) {
        // Passing this makes the fragment the rows' click listener; each call builds a new adapter
        // that replaces whatever list was shown before.
        SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), items, this);
        RecyclerView recyclerView = views.find(R.id.content).cast(RecyclerView.class);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGenericError() {
        // Goes through BaseFragment.showMessageDialog, which shows nothing when the fragment has
        // no activity.
        showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    @Override
    public void showAddedToast() {
        Toast.makeText(getActivity(), R.string.added_to_box_toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Ends the whole hosting activity, not just this fragment, and needs getActivity() to be
        // non-null.
        getActivity().finish();
    }

    @Override
    public void showNetworkError() {
        showMessageDialog(R.string.error_title_generic, R.string.error_text_network);
    }

    @Override
    public void showMessageRes(int resId) {
        TextView titleTxt = views.find(R.id.txt_title).cast(TextView.class);
        // resId must be a string resource; the text lands in the title view, which setLoading
        // hides while loading.
        titleTxt.setText(resId);
    }

    @Override
    public void setLoading(boolean progress) {
        // The title and list get the flag and the spinner gets its inverse: setLoading(true)
        // passes true, true, false, and setLoading(false) passes false, false, true.
        views.find(R.id.txt_title).setGone(progress);
        views.find(R.id.content).setGone(progress);
        views.find(R.id.progress_spinner).setGone(!progress);
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        // The result arrives in onActivityResult, which hands it back to the presenter with the
        // same requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        // The clicked row's tag must hold an Attachment; any other type throws ClassCastException,
        // and a null tag is passed on as null.
        presenter.onAttachmentSelected((Attachment) view.getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
