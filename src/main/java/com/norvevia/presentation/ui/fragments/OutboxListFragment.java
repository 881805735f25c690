/*
 * Lists the outbox boxes in a RecyclerView, with a spinner shown while loading and a refresh
 * action, all driven by a BoxListPresenter. buildPresenter wires one DatabaseController into four
 * repositories and builds a BoxSyncer bound to the OUTBOX folder, plus separate loaders for sent,
 * unsent and sending boxes that share one UserPrefs. onCreateView finds the views and sets up the
 * toolbar menu, and onActivityCreated attaches the adapter before calling super. The presenter
 * reports back through showBoxes and setLoading, and tapping a row opens the single-box screen for
 * that item's id.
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
import com.norvevia.data.model.Message2;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxSyncer;
import com.norvevia.boxes.SendingBoxesLoader;
import com.norvevia.boxes.SentBoxesLoader;
import com.norvevia.boxes.UnsentBoxesLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.BoxListPresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.adapters.BoxListAdapter;
import com.norvevia.presentation.ui.views.CategoryListView;

import java.util.ArrayList;
import java.util.List;

public class OutboxListFragment extends BaseFragment<BoxListPresenter> implements View.OnClickListener, CategoryListView {
    private static final String TAG = OutboxListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Created in onActivityCreated with this fragment as its click listener, which is why onClick
     * below receives row taps and reads a Message2 tag.
     */
    private BoxListAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public BoxListPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_box_list, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) mainView.findViewById(R.id.progress_spinner);
        // The toolbar menu is built while the view is created, before the adapter or presenter
        // callbacks are in place.
        setupMenu();

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The layout manager and adapter are attached before super.onActivityCreated. This way the
        // adapter already exists for showBoxes, which dereferences it without a null check.
        LinearLayoutManager layout = new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(layout);

        // Starts empty. showBoxes later replaces the whole list.
        adapter = new BoxListAdapter(getViewContext(), new ArrayList<ListItem>(), this);
        recyclerView.setAdapter(adapter);
        // The activity title is set here, before super.onActivityCreated runs.
        getActivity().setTitle(R.string.outbox_screen_title);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the same resource that setupMenu puts on the toolbar; clicks from either menu
        // end up in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_box_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is handled by calling sync on the presenter. Returning true consumes
        // the click.
        if (item.getItemId() == R.id.action_refresh) {
            presenter.sync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new graph on each call. All four repositories share one DatabaseController, and a
     * single UserPrefs instance goes to the syncer and to the three loaders.
     */
    public BoxListPresenter buildPresenter() {
        UserPrefs prefs = new UserPrefs();
        DatabaseController databaseController = new DatabaseController(getViewContext());
        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
        WrapperDbRepository wrapperDbRepository = new WrapperDbRepository(databaseController);
        UserDbRepository userDbRepository = new UserDbRepository(databaseController);
        ContentPieceDbRepository contentPieceDbRepository = new ContentPieceDbRepository(databaseController);

        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceDbRepository, boxDbRepository);
        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxDbRepository, contentPieceDbRepository);
        // OUTBOX is the only argument that binds this syncer to the outbox; the rest are the
        // shared repositories, prefs and use cases built just above.
        BoxSyncer boxSyncer = new BoxSyncer(prefs, boxDbRepository, wrapperDbRepository, userDbRepository,
                addContentUseCase, boxContentInteractor, BoxSyncer.SyncFolder.OUTBOX);
        SentBoxesLoader sentBoxesLoader = new SentBoxesLoader(boxDbRepository, prefs);
        UnsentBoxesLoader unsentBoxesLoader = new UnsentBoxesLoader(boxDbRepository, prefs);
        SendingBoxesLoader sendingBoxesLoader = new SendingBoxesLoader(boxDbRepository, prefs);

        // Unlike the box screens, BoxListPresenter takes the view as its last argument, after the
        // sent loader, unsent loader, syncer and sending loader.
        return new BoxListPresenter(sentBoxesLoader, unsentBoxesLoader, boxSyncer, sendingBoxesLoader, this);
    }

    @Override
    public void showBoxes(List<ListItem> items) {
        adapter.setBoxes(items);
    }

    @Override
    public void setLoading(boolean loading) {
        // Exactly one of the spinner and the list is visible at a time: true shows the spinner and
        // removes the list from layout with GONE, false does the reverse.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are tagged with Message2. A row without such a tag throws here. The box intent
        // receives the item's id field.
        Message2 item = (Message2) view.getTag();
        startActivity(IntentHelper.outboxBoxFragmentIntent(getActivity(), item.id));
    }

    private void setupMenu() {
        Menu menu = getToolbar().getMenu();
        // Clears the toolbar menu before inflating, because inflation appends items; a second
        // onCreateView would otherwise duplicate the refresh item.
        menu.clear();
        inflateMenu(R.menu.menu_box_list, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sends toolbar clicks to this fragment's handler, so refresh from the toolbar
                // also reaches presenter.sync.
                return OutboxListFragment.this.onOptionsItemSelected(item);
            }
        });
    }
}
