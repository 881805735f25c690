/*
 * Shows a vertical list of boxes and opens the tapped one in a new activity. buildPresenter wires
 * a BoxListPresenter to two loaders that read through one BoxDbRepository and one UserPrefs, with
 * this fragment as its view. The presenter hands lists back through showBoxes, which passes them
 * to the adapter. The view is inflated in onCreateView, and the layout manager, adapter, title and
 * menu are set up in onActivityCreated before the superclass runs.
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

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.boxes.DraftBoxesLoader;
import com.norvevia.boxes.ScheduledBoxesLoader;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.boxes.BoxListPresenter;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.adapters.BoxListAdapter;
import com.norvevia.presentation.ui.views.CategoryListView;

import java.util.ArrayList;
import java.util.List;

public class BoxListFragment extends BaseFragment
        implements View.OnClickListener, CategoryListView {

    private static final String TAG = BoxListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private BoxListAdapter adapter;

    @Override
    public LifecyclePresenter createPresenter() {
        // Each call builds a new presenter with its own database objects.
        return buildPresenter();
    }

    public BoxListPresenter buildPresenter() {
        UserPrefs userPrefs = new UserPrefs();
        DatabaseController databaseController =
                new DatabaseController(getViewContext());
        BoxDbRepository boxDbRepository =
                new BoxDbRepository(databaseController);
        // Both loaders share the same repository and preferences instance, so draft and scheduled
        // boxes are read through the same DatabaseController.
        DraftBoxesLoader draftBoxesLoader = new DraftBoxesLoader(
                boxDbRepository, userPrefs);
        ScheduledBoxesLoader scheduledBoxesLoader = new ScheduledBoxesLoader(
                boxDbRepository, userPrefs);
        return new BoxListPresenter(
                draftBoxesLoader, scheduledBoxesLoader, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_box_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        View progressLayout =
                view.findViewById(R.id.progress_spinner);
        // The progress spinner is hidden as soon as the view is built.
        progressLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * The layout manager and adapter are created before super.onActivityCreated. showBoxes
     * uses adapter, so the adapter must exist before any list is delivered.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with an empty list and is given this fragment, the
        // View.OnClickListener whose onClick reads a Message2 from each clicked view's tag.
        adapter = new BoxListAdapter(
                getViewContext(), new ArrayList<ListItem>(), this);
        recyclerView.setAdapter(adapter);

        getActivity().setTitle(R.string.drafts_drafts_header);
        // Empties the toolbar menu, so this screen shows no menu actions.
        clearMenu();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showBoxes(List<ListItem> list) {
        // Hands the whole delivered list to the adapter in one call.
        adapter.setBoxes(list);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void onClick(View view) {
        // Every view that reports clicks here must carry a Message2 as its tag. The box's local id
        // selects which box the new activity opens.
        Message2 box =
                (Message2) view.getTag();
        Intent intent = IntentHelper.createBoxIntentForBox(getActivity(), box.id);
        startActivity(intent);
    }

    public void clearMenu() {
        // getToolbar comes from the base class; clearing its menu removes every item currently in
        // it.
        getToolbar().getMenu().clear();
    }
}
