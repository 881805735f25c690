package com.norvevia.presentation.boxes;

import com.norvevia.boxes.BoxLoader;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.ui.views.TitledView;
import com.norvevia.util.ClientHolder;

/**
 * Shared start and stop for box screens; a(this) in onStart is matched by b(this) in onStop.
 */
public abstract class BaseBoxPresenter implements LifecyclePresenter {

    private final TitledView view;
    protected final BoxLoader boxLoader;
    protected Message2 box;

    public BaseBoxPresenter(TitledView view, BoxLoader contentRepository){
        this.boxLoader = contentRepository;
        this.view = view;
    }


    @Override
    public void onStart() {
        ClientHolder.getClient().register(this);

        // Only a page above zero loads a box. Otherwise box keeps its previous value, which is
        // null on the first start.
        int currentIndex = view.getBoxId();
        if(currentIndex > 0){
            box = boxLoader.getBox(currentIndex);
        }

        // Styling is skipped when no box or no thread is loaded.
        if(box != null && box.thread != null){
            view.setToolbarColor(box.thread.primaryColorId);
            view.setIndicatorColor(box.thread.progressBarColorId);

            view.setIndicatorBackgroundColor(box.thread.progressBarBgColorId);
            view.setButtonColor(box.thread.primaryColorId);
            view.setStatusBarColor(box.thread.secondaryColorId);
            view.setNavigationBarColor(box.thread.secondaryColorId);
            view.setMessageColor(box.thread.primaryColorId);
        }

    }

    @Override
    public void onStop() {
        ClientHolder.getClient().unregister(this);
    }
}
