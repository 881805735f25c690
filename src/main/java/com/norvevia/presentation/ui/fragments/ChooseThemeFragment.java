/*
 * Lets the user pick a theme from a two-column grid and confirm it with a next button.
 * buildPresenter creates one DatabaseController shared by five repositories, builds the loaders
 * and SelectedBoxStore on top of them, and passes them to a BoxPickerPresenter with this fragment
 * as its ItemsView. The presenter pushes theme lists and a page number back through showThemes,
 * and a colour resource through setButtonColor. Clicks flow the other way, either as a theme index
 * to selectTheme or as confirmSelection with the host presenter.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.ThemeDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.SelectedBoxStore;
import com.norvevia.data.model.Theme;
import com.norvevia.presentation.boxes.BoxPickerPresenter;
import com.norvevia.presentation.ui.adapters.ThemeAdapter;
import com.norvevia.presentation.ui.views.ItemsView;

import java.util.ArrayList;
import java.util.List;

public class ChooseThemeFragment extends BaseNavFragment<BoxPickerPresenter>
        implements View.OnClickListener, ItemsView {

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private View nextButton;

    @Override
    public BoxPickerPresenter createPresenter() {
        return buildPresenter();
    }

    public BoxPickerPresenter buildPresenter() {
        // getActivity() must be non-null here, so the presenter can only be built while the
        // fragment is attached; every repository below shares this one controller.
        DatabaseController databaseController =
                new DatabaseController(getActivity());
        ThemeDbRepository themeDbRepository =
                new ThemeDbRepository(databaseController);
        BoxDbRepository boxDbRepository =
                new BoxDbRepository(databaseController);
        UserDbRepository userDbRepository =
                new UserDbRepository(databaseController);
        WrapperDbRepository wrapperDbRepository =
                new WrapperDbRepository(databaseController);
        UserPrefs userPrefs = new UserPrefs();
        ContentPieceDbRepository contentPieceDbRepository =
                new ContentPieceDbRepository(databaseController);

        // CurrentUserLoader reads from the user repository and UserPrefs and is passed on to
        // SelectedBoxStore rather than to the presenter directly.
        CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);

        BoxLoader boxLoader = new BoxLoader(boxDbRepository);

        SelectedBoxStore selectedBoxStore = new SelectedBoxStore(
                themeDbRepository,
                boxDbRepository,
                wrapperDbRepository,
                currentUserLoader);

        BoxContentInteractor boxContentInteractor = new BoxContentInteractor(
                boxDbRepository, contentPieceDbRepository);

        return new BoxPickerPresenter(
                this,
                selectedBoxStore,
                boxLoader, boxContentInteractor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_choose_theme, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        // A fixed size lets RecyclerView skip measuring itself again when only the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);

        nextButton = layout.findViewById(R.id.btn_next);
        // The fragment handles the next button itself in onClick, where it is told apart from
        // theme cells by its id.
        nextButton.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getViewContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Starts with an empty list and page 0. Contents arrive later through showThemes.
        adapter = new ThemeAdapter(getActivity(), new ArrayList<Theme>(), 0, this);
        recyclerView.setAdapter(adapter);

        setTitle(getString(R.string.title_choose_theme));
    }

    @Override
    public void showThemes(List<Theme> list, int page) {
        // adapter is created in onActivityCreated, so themes can only be shown after that method
        // has returned.
        adapter.setThemes(list, page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The host presenter is fetched at click time and handed over, so the selection is
            // confirmed against the host this fragment is attached to at that moment.
            presenter.confirmSelection(getHostPresenter());

        } else {
            // Any other click is taken as a theme cell; its position in the RecyclerView becomes
            // the index passed to the presenter.
            int selectedIndex = recyclerView.getChildPosition(v);
            presenter.selectTheme(selectedIndex);
        }
    }

    @Override
    protected int getIndicatorPosition() {
        // Returns the fixed position 0 for this screen.
        return 0;
    }

    @Override
    public void setButtonColor(int colour) {
        // colour is a colour resource id, not an ARGB value; it is resolved through the fragment's
        // resources before being applied.
        nextButton.setBackgroundColor(getResources().getColor(colour));
    }
}
