/*
 * Shows attachments the user can add to a box, as the view for a HistoryPresenter whose items come
 * through a BoxContentUseCase. It inflates the same layout as the feed variant and keeps a
 * ViewFinder from onCreateView for all later view work. BaseFragment then builds the presenter in
 * onActivityCreated and starts it when there is no saved state. The presenter toggles loading,
 * fills the list via displayItems, sets the title via displayMessage, and reports errors or a
 * successful add. Row taps and picker results flow back through onClick and onActivityResult.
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
import com.norvevia.data.youtube.fetch.VideoFetcher;
import com.norvevia.data.model.Attachment;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.presentation.boxes.HistoryPresenter;
import com.norvevia.presentation.ui.adapters.VideoResultAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.ListSelectionDisplay;
import com.norvevia.presentation.ui.views.LoadingView;

import java.util.List;

/**
 * Lists content that can be added to a box.
 */
public class AddGoogleContentFragment extends BaseIndicatorFragment<HistoryPresenter> implements
        View.OnClickListener, ListSelectionDisplay, LoadingView {

    /**
     * Created in onCreateView and read by every view method after it, so none of them may run
     * before the view exists.
     */
    private ViewFinder views;

    @Override
    public HistoryPresenter createPresenter() {
        // Reached from BaseFragment.onActivityCreated only while the presenter is still null.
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
        // super.onActivityCreated has already built the presenter, and on a fresh start resumed
        // it, before the layout manager is attached here.
        RecyclerView recyclerView = views.find(R.id.content).cast(RecyclerView.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * VideoFetcher reaches the presenter only wrapped in BoxContentUseCase. The box id comes from
     * getBoxId(), which is -1 without arguments.
     */
    public HistoryPresenter buildPresenter() {
        DatabaseController dbController = new DatabaseController(getActivity());
        BoxDbRepository boxDb = new BoxDbRepository(dbController);
        ContentPieceDbRepository contentDb = new ContentPieceDbRepository(dbController);
        UserPrefs prefs = new UserPrefs();
        UserDbRepository userDb = new UserDbRepository(dbController);
        // The fetcher gets the activity, the prefs, and the user repository that shares
        // dbController with the other repositories.
        VideoFetcher videoFetcher = new VideoFetcher(getActivity(), prefs, userDb);
        AddContentUseCase addContentUseCase = new AddContentUseCase(contentDb, boxDb);
        BoxContentUseCase boxContent = new BoxContentUseCase(videoFetcher);
        BoxLoader boxLoader = new BoxLoader(boxDb);
        // This fills two arguments because the fragment implements both ListSelectionDisplay and
        // LoadingView.
        return new HistoryPresenter(addContentUseCase, boxContent, this, this, getBoxId(), boxLoader);
    }

    @Override
    public void displayItems(List<Attachment> items) {
        // The fragment is handed to the adapter as its click listener; each call swaps in a fresh
        // adapter over the previous list.
        VideoResultAdapter adapter = new VideoResultAdapter(getActivity(), items, this);
        RecyclerView recyclerView = views.find(R.id.content).cast(RecyclerView.class);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGenericError() {
        // Shown through BaseFragment.showMessageDialog, which does nothing when the fragment has
        // no activity.
        showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    @Override
    public void showAddedToast() {
        Toast.makeText(getActivity(), R.string.added_to_box_toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Closes the whole hosting activity and needs the fragment to still be attached.
        getActivity().finish();
    }

    @Override
    public void showNetworkError() {
        showMessageDialog(R.string.error_title_generic, R.string.error_text_network);
    }

    @Override
    public void displayMessage(int resId) {
        TextView titleTxt = views.find(R.id.txt_title).cast(TextView.class);
        // resId must name a string; it replaces the title text, which stays hidden while loading
        // is on.
        titleTxt.setText(resId);
    }

    @Override
    public void setLoading(boolean progress) {
        // With progress true, the title and list receive true and the spinner receives false; with
        // progress false the flags flip.
        views.find(R.id.txt_title).setGone(progress);
        views.find(R.id.content).setGone(progress);
        views.find(R.id.progress_spinner).setGone(!progress);
    }

    @Override
    public void openPickerForResult(Intent intent, int requestCode) {
        // Results return via onActivityResult, which forwards them unchanged to the presenter.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked row's tag to be an Attachment; any other type throws
        // ClassCastException, and a null tag reaches the presenter as null.
        presenter.onAttachmentSelected((Attachment) view.getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty, so the presenter's color request changes nothing on this screen.
     */
    @Override
    public void setButtonColor(int resId) {
    }
}
