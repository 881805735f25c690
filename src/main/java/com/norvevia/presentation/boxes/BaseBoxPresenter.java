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
        ClientHolder.getClient().a(this);

        // Only a page above zero loads a box. Otherwise box keeps its previous value, which is
        // null on the first start.
        int currentIndex = view.getCurrentPage();
        if(currentIndex > 0){
            box = boxLoader.getBox(currentIndex);
        }

        // Styling is skipped when no box or no thread is loaded.
        if(box != null && box.thread != null){
            view.setPrimaryColor(box.thread.titleRes);
            view.setErrorRes(box.thread.errorRes);

            view.setHintRes(box.thread.hintRes);
            view.setTitleRes(box.thread.titleRes);
            view.setAccentColor(box.thread.badgeCount);
            view.setSecondaryColor(box.thread.badgeCount);
            view.setMaxLines(box.thread.titleRes);
        }

    }

    @Override
    public void onStop() {
        ClientHolder.getClient().b(this);
    }
}
