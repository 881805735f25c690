package com.norvevia.presentation.boxes;

import com.norvevia.boxes.BoxLoader;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.ui.views.TitledView;
import com.norvevia.util.ClientHolder;

/**
 * Shared start and stop for box screens; register(this) in onStart is matched by unregister(this) in onStop.
 */
public abstract class BaseBoxPresenter implements LifecyclePresenter {

    private final TitledView view;
    protected final BoxLoader boxLoader;
    protected Message2 box;

    public BaseBoxPresenter(TitledView view, BoxLoader boxLoader){
        this.boxLoader = boxLoader;
        this.view = view;
    }


    @Override
    public void onStart() {
        ClientHolder.getBus().register(this);

        // Only a box id above zero loads a box. Otherwise box keeps its previous value, which is
        // null on the first start.
        int boxId = view.getBoxId();
        if(boxId > 0){
            box = boxLoader.getBox(boxId);
        }

        // Styling is skipped when no box or no theme is loaded.
        if(box != null && box.theme != null){
            view.setToolbarColor(box.theme.primaryColorId);
            view.setIndicatorColor(box.theme.progressBarColorId);

            view.setIndicatorBackgroundColor(box.theme.progressBarBgColorId);
            view.setButtonColor(box.theme.primaryColorId);
            view.setStatusBarColor(box.theme.secondaryColorId);
            view.setNavigationBarColor(box.theme.secondaryColorId);
            view.setMessageColor(box.theme.primaryColorId);
        }

    }

    @Override
    public void onStop() {
        ClientHolder.getBus().unregister(this);
    }
}
