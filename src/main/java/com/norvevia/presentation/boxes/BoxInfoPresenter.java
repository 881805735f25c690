package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.boxes.BoxLoader;
import com.norvevia.error.WrappedException;
import com.norvevia.presentation.ui.views.SelectableListView;

public class BoxInfoPresenter extends BaseBoxPresenter {
    private static final String TAG = BoxInfoPresenter.class.getSimpleName();

    private SelectableListView selectableView;

    public BoxInfoPresenter(SelectableListView view, BoxLoader boxLoader) {
        super(view, boxLoader);
        this.selectableView = view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A box id of zero or less leaves box as it was before, null on the first start;
        // without a box, a theme and a wrapper nothing is shown.
        if (box == null || box.theme == null || box.wrapper == null) {
            return;
        }
        int boxImageRes = box.theme.boxClosedBigResId;
        selectableView.setBoxImage(boxImageRes);

        int wrapperRes=box.wrapper.resId;
        selectableView.setContentBackground(wrapperRes);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @com.squareup.otto.Subscribe public void onSQLError(WrappedException ex){
    }

    public void finish() {
        selectableView.finish();
    }

    public void shareApp() {
        selectableView.shareApp();
    }
}
