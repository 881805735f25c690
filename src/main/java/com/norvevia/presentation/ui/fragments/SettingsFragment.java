/*
 * Runs the settings screen: links to privacy terms and problem reporting, a push-notification
 * switch, a version line, and settings colours on the toolbar and, on API 21 and later, the system
 * bars. bindViews, called from onCreateView, looks views up through a ViewFinder and routes clicks
 * to onClick and switch changes to onCheckedChanged. Tapping the notifications row toggles the
 * switch, and each state change, whether from the user or from setPushChecked, ends in
 * SettingsPresenter.setNotificationsEnabled while a presenter exists.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.boxes.SettingsUseCase;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.SettingsPresenter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.ActivityView;

public class SettingsFragment extends BaseFragment<SettingsPresenter>
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ActivityView {

    /**
     * Assigned in bindViews; onClick and setPushChecked use it, so they need onCreateView to have
     * run.
     */
    private ViewFinder views;

    @Override
    public SettingsPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        views = new ViewFinder(view);
        views.find(R.id.txt_privacy_and_terms).setOnClickListener(this);
        views.find(R.id.layout_push_notifications).setOnClickListener(this);
        views.find(R.id.txt_report_a_problem).setOnClickListener(this);
        views.find(R.id.sw_push_notifications).cast(Switch.class)
                .setOnCheckedChangeListener(this);
        views.find(R.id.txt_version).cast(TextView.class)
                .setText(getString(R.string.version_format_text,"1.1"));
        getToolbar().setBackgroundColor(getResources().getColor(R.color.settings_primary_color));
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(
                    R.color.settings_secondary_color));
            getActivity().getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.settings_secondary_color));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.txt_privacy_and_terms:
                presenter.onPrivacyClicked();
                break;
            case R.id.layout_push_notifications:
                // The row toggles the switch instead of calling the presenter, and the switch's
                // change listener then reports the new state, so row and switch share one route.
                views.find(R.id.sw_push_notifications).cast(Switch.class).toggle();
                break;
            case R.id.txt_report_a_problem:
                presenter.onReportProblem();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener also fires when setPushChecked changes the state. It is skipped while there is
        // no presenter.
        if(presenter != null)
            presenter.setNotificationsEnabled(isChecked);
    }

    /**
     * The presenter gets preferences only through SettingsUseCase, which wraps a new UserPrefs.
     */
    public SettingsPresenter buildPresenter() {
        UserPrefs prefs = new UserPrefs();
        SettingsUseCase settingsUseCase = new SettingsUseCase(prefs);
        return new SettingsPresenter(settingsUseCase, this);
    }

    /**
     * setChecked calls onCheckedChanged only when the state changes, and that call passes the
     * value back to setNotificationsEnabled.
     */
    @Override
    public void setPushChecked(boolean isActive) {
        views.find(R.id.sw_push_notifications).cast(Switch.class).setChecked(isActive);
    }
}
