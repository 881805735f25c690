/*
 * Drives the home screen, which has a list of recent boxes, a first-run layout with a create-box
 * button, a banner image and a loading spinner. buildPresenter gives a HomePresenter a
 * RecentBoxesLoader and an inbox BoxSyncer over one shared DatabaseController. The presenter
 * updates the view back through showBoxes, showFirstTime, hideFirstTime, setBannerImage,
 * setLoading and openScreen. Clicks from the create button and from list rows, whose adapter gets
 * this fragment as its listener, all reach onClick. onClick tells them apart by view id and reads
 * the data each row stored in its tag.
 */
package com.norvevia.presentation.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxSyncer;
import com.norvevia.boxes.RecentBoxesLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.DrawerPresenter;
import com.norvevia.presentation.boxes.HomePresenter;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.adapters.BoxListAdapter;
import com.norvevia.presentation.ui.views.SummaryView;
import com.norvevia.presentation.ui.views.WizardView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements View.OnClickListener, WizardView {
    private RecyclerView recyclerView;
    private BoxListAdapter adapter;
    /**
     * This layout is shown in place of the list on first run; only showFirstTime and hideFirstTime
     * toggle it.
     */
    private View firstTimeLayout;
    private ImageView bannerImage;
    /**
     * It is held as a plain View because only its visibility is ever changed.
     */
    private View progressSpinner;


    @Override
    public HomePresenter createPresenter() {
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        firstTimeLayout = view.findViewById(R.id.layout_first_time);
        bannerImage = (ImageView) view.findViewById(R.id.img_banner);
        progressSpinner = view.findViewById(R.id.progress_spinner);
        // The create button is wired directly here, while row buttons reach onClick through the
        // adapter listener set in onActivityCreated.
        view.findViewById(R.id.btn_create_box).setOnClickListener(this);
        setupToolbar();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.home_sceen_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());

        recyclerView.setLayoutManager(layoutManager);
        // The adapter stays empty until showBoxes delivers sections; passing this makes row clicks
        // land in onClick.
        adapter = new BoxListAdapter(getViewContext(), new ArrayList<ListItem>(), this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_box_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case R.id.action_refresh:
                // The refresh action runs a sync on the presenter.
                presenter.sync();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    public void onClick(View view) {
        // Dispatch is by view id, and clicks from any id not listed here are ignored.
        if (view.getId() == R.id.btn_create_box) {
            startActivity(IntentHelper.createBoxIntent(getActivity()));

        } else if (view.getId() == R.id.btn_more) {
            // More buttons carry a BoxFolder tag. The presenter gets that folder together with the
            // activity's DrawerPresenter, which may be null.
            ListItem.BoxFolder item = (ListItem.BoxFolder) view.getTag();
            presenter.navigate(item, getNavigationListener());
        } else if (view.getId() == R.id.layout_box_item) {
            // Box rows carry a Message2 tag. Opening the item is left to the presenter, which can
            // come back through openScreen.
            Message2 item = (Message2) view.getTag();
            presenter.openItem(item);
        }
    }


    @Override
    public void showFirstTime() {
        // showFirstTime and hideFirstTime must stay mirror images, so exactly one of the list and the
        // first-run layout is visible.
        recyclerView.setVisibility(View.GONE);
        firstTimeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFirstTime() {
        recyclerView.setVisibility(View.VISIBLE);
        firstTimeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setBannerImage(int imageRes) {
        // imageRes is a drawable resource id chosen by the presenter.
        bannerImage.setImageResource(imageRes);
    }

    /**
     * Wires the presenter by hand. One DatabaseController backs the repositories, and the same
     * UserPrefs instance goes to the loader, the syncer and HomePresenter itself. The syncer
     * targets the INBOX folder.
     */
    public HomePresenter buildPresenter() {
        DatabaseController databaseController = new DatabaseController(getViewContext());
        UserPrefs userPrefs = new UserPrefs();
        UserDbRepository userDbRepository = new UserDbRepository(databaseController);

        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
        WrapperDbRepository wrapperDbRepository = new WrapperDbRepository(databaseController);
        ContentPieceDbRepository contentPieceRepository = new ContentPieceDbRepository(databaseController);

        RecentBoxesLoader recentBoxesLoader = new RecentBoxesLoader(boxDbRepository, userDbRepository, userPrefs);
        AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceRepository, boxDbRepository);
        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxDbRepository, contentPieceRepository);
        BoxSyncer boxSyncer = new BoxSyncer(userPrefs, boxDbRepository, wrapperDbRepository,
                userDbRepository, addContentUseCase,boxContentInteractor, BoxSyncer.SyncFolder.INBOX);

        return new HomePresenter(recentBoxesLoader, boxSyncer, this, userPrefs);
    }


    @Override
    public void showBoxes(final List<ListItem> sections) {
        adapter.setBoxes(sections);
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the spinner is toggled here. The list and the first-run layout keep whatever
        // visibility showFirstTime or hideFirstTime last set.
        if (loading) {
            progressSpinner.setVisibility(View.VISIBLE);
        } else {
            progressSpinner.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        // Clearing first keeps toolbar items from duplicating when the view is created again.
        getToolbar().getMenu().clear();
        inflateMenu(R.menu.menu_box_list, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });
    }

    @Override
    public void openScreen(Intent intent) {
        // The presenter can start any screen it builds without holding a context itself.
        startActivity(intent);
    }

    public DrawerPresenter getNavigationListener() {
        FragmentActivity activity = getActivity();
        // Returns null when the host activity is not a SummaryView, including when getActivity is
        // null, since instanceof is false for null.
        return activity instanceof SummaryView ? ((SummaryView) activity).getDrawerPresenter() : null;
    }
}
