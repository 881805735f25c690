package com.norvevia.presentation.ui.fragments;

import android.support.v4.app.FragmentActivity;

import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.boxes.SendPresenter;
import com.norvevia.presentation.ui.views.OptionsView;

/**
 * Base fragment that can reach the presenter of its hosting activity.
 *
 */
public abstract class BaseNavFragment<T extends LifecyclePresenter> extends BaseIndicatorFragment<T> {

    /**
     * Gets the presenter of the hosting activity, if it provides one
     *
     * @return A SendPresenter object, or null if the activity is not an OptionsView
     */
    public SendPresenter getHostPresenter() {
        // getActivity() is null when detached, and instanceof null is false. Callers get null in
        // that case too, so they must check.
        FragmentActivity activity = getActivity();
        return activity instanceof OptionsView
                ? ((OptionsView) activity).getPresenter() : null;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond BaseIndicatorFragment, which sets up the indicator before the
        // presenter's onStart.
        super.onResume();
    }
}
