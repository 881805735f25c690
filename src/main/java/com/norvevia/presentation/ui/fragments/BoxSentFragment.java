/*
 * Shows the screen after a box is sent, with a 4:3 box image and two buttons, and lets a
 * BoxInfoPresenter fill it in. onCreateView finds the views and makes the fragment the listener
 * for both buttons. onActivityCreated lets BaseFragment build and start the presenter, then sets
 * the activity title. Button taps go to presenter.finish or presenter.shareApp, and the fragment's
 * own finish and shareApp carry out those actions when called.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.presentation.boxes.BoxInfoPresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.views.ResizableImageView;
import com.norvevia.presentation.ui.views.SelectableListView;

/**
 * Shown after a box has been sent; offers finishing or sharing.
 */
public class BoxSentFragment extends BaseIndicatorFragment<BoxInfoPresenter> implements View.OnClickListener, SelectableListView {

    private static final String TAG = BoxSentFragment.class.getSimpleName();

    private ResizableImageView boxImage;
    private View contentLayout;

    private Button finishButton;
    private Button shareButton;

    @Override
    public BoxInfoPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_box_sent, container, false);
        finishButton = (Button) layout.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        shareButton = (Button) layout.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        boxImage = (ResizableImageView) layout.findViewById(R.id.image_box);
        // Fixes the image's aspect ratio at 4:3 before setBoxImage can put an image in it.
        boxImage.setMode(ResizableImageView.AspectRatio.RATIO_4_3);
        contentLayout = layout.findViewById(R.id.layout_content);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setTitle passes this on to setActivityTitle, so the hosting activity's title changes,
        // not a view in this layout.
        setTitle(getString(R.string.title_box_sent));
    }

    public BoxInfoPresenter buildPresenter() {
        DatabaseController dbController = new DatabaseController(getActivity());
        BoxDbRepository boxDb = new BoxDbRepository(dbController);
        BoxLoader loader = new BoxLoader(boxDb);
        // Unlike the add-content screens, no box id is passed; the presenter gets only this view
        // and a BoxLoader over the box repository.
        return new BoxInfoPresenter(this, loader);
    }

    @Override
    public void setBoxImage(int resId) {
        boxImage.setImageResource(resId);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void shareApp() {
        // Starts a plain-text share intent carrying the message_share string.
        startActivity(IntentHelper.plainTextShareIntent(getString(R.string.message_share)));
    }

    @Override
    public void setContentBackground(int resId) {
        // resId goes to setBackgroundResource, so it may name a drawable or a color resource.
        contentLayout.setBackgroundResource(resId);
    }

    @Override
    public void setButtonColor(int colorId) {
        // colorId is resolved to a color value once per button, so both buttons end up with the
        // same color.
        finishButton.setBackgroundColor(getResources().getColor(colorId));
        shareButton.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons wired in onCreateView send clicks here; any other id falls through
        // the switch and is ignored.
        switch (view.getId()) {
            case R.id.btn_finish:
                presenter.finish();
                break;
            case R.id.btn_share:
                presenter.shareApp();
                break;
        }
    }
}
