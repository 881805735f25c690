package com.norvevia.presentation.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.ui.activities.BaseActivity;
import com.norvevia.presentation.ui.views.ContextView;

/**
 * Base class for main window fragments.
 *
 */
public abstract class BaseFragment<T extends LifecyclePresenter> extends Fragment
        implements ContextView {

    /**
     * Null until onActivityCreated, and stays null if createPresenter returns null. Every
     * lifecycle call below checks for that.
     */
    protected T presenter;

    /**
     * Creates the presenter if needed and starts it when there is no saved state
     * @param savedInstanceState The last saved instance state of the Fragment,
     * or null if this is a freshly created Fragment
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only once per fragment instance, so a repeated onActivityCreated keeps the
        // existing presenter.
        if (presenter == null) {
            presenter = createPresenter();
        }
        // onResume runs only on a fresh start. With saved state, onViewStateRestored, which
        // follows this method, restores the presenter instead.
        if (presenter != null && savedInstanceState == null) {
            presenter.onResume();
        }
    }

    /**
     * Hands the saved state to the presenter
     * @param savedInstanceState The last saved instance state of the Fragment,
     * or null if this is a freshly created Fragment
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (presenter != null && savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState, which comes back as savedInstanceState on
        // recreation.
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Pairs with presenter.onStart() in onResume.
            presenter.onStop();
        }
        // Hides the soft keyboard on every pause. This needs both an attached activity and an
        // existing view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void showMessageDialog(int titleResId, int messageResId) {
        // No dialog once detached, since there is then no context for the strings.
        if (getViewContext() != null) {
            DialogHelper.showMessageDialog(getViewContext(),
                getViewContext().getString(titleResId),
                getViewContext().getString(messageResId));
        }
    }

    /**
     * Finds the appropriate display Context from current layout
     * @return A Context where resources can be retrieved
     */
    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showToastRes(int messageId) {
        Toast.makeText(getViewContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used to get a toolbar set by the parent {@link BaseActivity}
     * @return A Toolbar object that was previously set by the Activity
     */
    public Toolbar getToolbar() {
        // Null when the host is not a BaseActivity or the fragment is detached.
        return getActivity() instanceof BaseActivity
                ? ((BaseActivity) getActivity()).getToolbar() : null;
    }

    /**
     * Inflates a menu through the parent {@link BaseActivity}
     * @param resId The resource id of the menu file to be inflated and shown
     * @param listener The OnMenuItemClickListener to handle menu button clicks
     */
    public void inflateMenu(int resId, Toolbar.OnMenuItemClickListener listener) {
        // The menu is inflated only when the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).inflateMenu(resId, listener);
        }
    }

    public void setActivityTitle(CharSequence title) {
        // Needs an attached activity; getActivity() is null otherwise.
        getActivity().setTitle(title);
    }

    public MenuItem getMenuItem(int index) {
        return getActivity() instanceof BaseActivity
                ? ((BaseActivity) getActivity()).getMenuItem(index) : null;
    }

    public abstract T createPresenter();
}
