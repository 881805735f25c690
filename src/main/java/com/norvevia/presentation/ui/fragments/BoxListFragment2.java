/*
 * Shows the inbox list of received boxes in a RecyclerView and lets the user refresh it or open a
 * box. buildPresenter wires a BoxListPresenter to a ReceivedBoxesLoader and an inbox BoxSyncer
 * that share one DatabaseController. The presenter pushes results back through showBoxes and
 * setLoading. The adapter is given this fragment as its click listener, so taps on list rows
 * arrive in onClick. The refresh item, from either the options menu or the toolbar, reaches
 * onOptionsItemSelected.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxSyncer;
import com.norvevia.boxes.ReceivedBoxesLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.BoxListPresenter;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.adapters.BoxListAdapter;
import com.norvevia.presentation.ui.views.CategoryListView;

import java.util.ArrayList;
import java.util.List;

public class BoxListFragment2 extends BaseFragment<BoxListPresenter> implements View.OnClickListener, CategoryListView {

    private static final String TAG = BoxListFragment2.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Null until onActivityCreated builds it; showBoxes writes into it without a null check.
     */
    private BoxListAdapter adapter;
    private ProgressBar progressBar;


    @Override
    public BoxListPresenter createPresenter() {
        // Each call builds a fresh object graph through buildPresenter.
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_box_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_spinner);
        // The toolbar is set up each time a view is created, so every new view registers the
        // toolbar menu again.
        setupToolbar();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        // The adapter is created before the super call. showBoxes dereferences it, so it must
        // exist before anything can deliver data.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, and rows appear only once showBoxes hands over
        // data; passing this routes row clicks to onClick.
        adapter = new BoxListAdapter(getViewContext(), new ArrayList<ListItem>(), this);
        recyclerView.setAdapter(adapter);

        getActivity().setTitle(R.string.inbox_screen_title);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This is the same menu resource that setupToolbar puts on the toolbar, so both surfaces
        // offer the refresh action.
        inflater.inflate(R.menu.menu_box_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {

            case R.id.action_refresh:
                // Refresh here calls sync on the presenter, not a refresh method.
                presenter.sync();
                handled = true;
                break;
            default:
                // Items other than refresh go to the framework, which returns false when nothing
                // handles them.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the dependency chain by hand. One DatabaseController backs all four repositories, the
     * same UserPrefs goes to both the syncer and the loader, and the syncer is fixed to the INBOX
     * folder. Every object here is newly created on each call.
     */
    public BoxListPresenter buildPresenter() {
        UserPrefs prefs = new UserPrefs();
        DatabaseController databaseController = new DatabaseController(getViewContext());
        BoxDbRepository boxRepository = new BoxDbRepository(databaseController);
        UserDbRepository userDbRepository = new UserDbRepository(databaseController);
        WrapperDbRepository wrapperDbRepository = new WrapperDbRepository(databaseController);
        ContentPieceDbRepository contentPieceRepository = new ContentPieceDbRepository(databaseController);
        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceRepository, boxRepository);
        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxRepository, contentPieceRepository);
        BoxSyncer boxSyncer = new BoxSyncer(prefs, boxRepository, wrapperDbRepository, userDbRepository, addContentUseCase, boxContentInteractor, BoxSyncer.SyncFolder.INBOX);
        ReceivedBoxesLoader receivedBoxesLoader = new ReceivedBoxesLoader(boxRepository, prefs, userDbRepository);
        return new BoxListPresenter(receivedBoxesLoader, boxSyncer, this);
    }

    @Override
    public void showBoxes(final List<ListItem> sections) {
        // The adapter's content is replaced with the given sections. The presenter calls this, so
        // it relies on onActivityCreated having already created the adapter.
        adapter.setBoxes(sections);

    }

    @Override
    public void setLoading(boolean loading) {
        // Exactly one of spinner and list is visible: true hides the list behind the spinner, and
        // false does the reverse.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click is assumed to come from a view tagged with a Message2. Its id field is
        // what the box text screen receives.
        Message2 item = (Message2) v.getTag();
        startActivity(IntentHelper.receivedBoxFragmentIntent(getActivity(), item.id));
    }


    private void setupToolbar() {
        // Clearing first keeps items from piling up when the view is recreated and the menu is
        // inflated again.
        getToolbar().getMenu().clear();
        inflateMenu(R.menu.menu_box_list, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Toolbar taps go through the same switch as the options menu, so refresh behaves
                // the same from both.
                return onOptionsItemSelected(menuItem);
            }
        });
    }
}
