package com.norvevia.presentation.ui.fragments;

import android.content.Context;
import android.os.Build;

import com.norvevia.R;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.ui.views.LineIndicatorView;
import com.norvevia.presentation.ui.views.TitledView;

/**
 * Base fragment with an optional line indicator and helpers for toolbar,
 * status bar and navigation bar colors.
 */
public abstract class BaseIndicatorFragment<T extends LifecyclePresenter> extends BaseFragment<T>
        implements TitledView {

    private static final String TAG = BaseIndicatorFragment.class.getSimpleName();

    private LineIndicatorView lineIndicator;

    /**
     * Looks up the line indicator, if the layout has one, and sets its position and colors.
     */
    @Override
    public void onResume() {
        // Looked up again on every resume. Layouts without R.id.line_indicator leave it null, and
        // every helper below then does nothing.
        lineIndicator = (LineIndicatorView) getView().findViewById(R.id.line_indicator);
        if (lineIndicator != null) {
            // The default index -1 gives position 0. A tab returning index 2 gives position 3.
            lineIndicator.setPosition(getIndicatorPosition() + 1);
            lineIndicator.setProgressBarColor(getResources().getColor(R.color.balikbayan_progress_bar));
            lineIndicator.setBackgroundColor(getResources().getColor(R.color.balikbayan_progress_bg));
        }

        // Called last so that the presenter's onStart, run from BaseFragment.onResume, finds the
        // indicator already set up.
        super.onResume();
    }

    /**
     * Gets index for tab fragments.
     * @return An int specifying position
     */
    protected int getIndicatorPosition() {
        return -1;
    }

    @Override
    public int getBoxId() {
        // A missing "KEY_BOX_ID" inside existing arguments gives 0, not -1, because Bundle.getInt
        // defaults to 0.
        return getArguments() != null ? getArguments().getInt("KEY_BOX_ID") : -1;
    }

    /**
     * Changes the color of the current progress bar
     * @param resId The new color to use for the progress bar
     */
    protected void setProgressBarColor(int resId) {
        // Does nothing before the first onResume or when the layout has no indicator.
        if (lineIndicator != null) {
            lineIndicator.setProgressBarColor(getResources().getColor(resId));
        }
    }

    /**
     * Changes the color of the background behind the progress bar
     * @param resId The new color to use for the visible background area
     */
    protected void setIndicatorBackground(int resId) {
        if (lineIndicator != null) {
            lineIndicator.setBackgroundColor(getResources().getColor(resId));
        }
    }

    @Override
    public void setTitle(String title) {
        super.setActivityTitle(title);
    }

    @Override
    public void setToolbarColor(int colorId) {
        Context activity = getActivity();
        // Skipped when detached, since there are no resources to resolve the color.
        if (activity != null) {
            getToolbar().setBackgroundColor(activity.getResources().getColor(colorId));
        }
    }

    @Override
    public void setIndicatorColor(int colorId) {
        setProgressBarColor(colorId);
    }

    @Override
    public void setIndicatorBackgroundColor(int colorId) {
        setIndicatorBackground(colorId);
    }

    @Override
    public void setStatusBarColor(int resId) {
        // Status bar color exists only from Lollipop on; older versions keep their color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(resId));
        }
    }

    @Override
    public void setNavigationBarColor(int resId) {
        // Navigation bar color likewise applies only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(resId));
        }
    }

    @Override
    public void setMessageColor(int resId) {
    }

    @Override
    public void setBackgroundRes(int colorId) {
        getView().setBackgroundResource(colorId);
    }
}
