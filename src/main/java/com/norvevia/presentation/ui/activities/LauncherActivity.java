/*
 * Shows one fragment at a time in its content container, chosen by StatusPresenter, which is built
 * over UserPrefs. The tutorial callback and the sign-in callback both just ask the presenter to
 * refresh, so the presenter, not the callbacks, decides which screen comes next.
 */
package com.norvevia.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvevia.R;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.GoogleAccountPresenter;
import com.norvevia.presentation.boxes.StatusPresenter;
import com.norvevia.presentation.boxes.TutorialPresenter;
import com.norvevia.presentation.ui.fragments.LoginFragment;
import com.norvevia.presentation.ui.fragments.NarrativeFragment;
import com.norvevia.presentation.ui.views.DialogView;

/**
 * The launcher: the tutorial until it has been seen, then sign-in while no user is stored, then
 * MainActivity. StatusPresenter picks the screen from the stored flags.
 */
public class LauncherActivity extends BaseActivity<StatusPresenter> implements DialogView,
        TutorialPresenter.TutorialFinishListener, GoogleAccountPresenter.SignInCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
    }

    @Override
    public StatusPresenter createPresenter() {
        return new StatusPresenter(this, new UserPrefs());
    }

    private void showFragment(Class<? extends Fragment> fragmentClass) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.layout_content);
        // The swap is skipped when the container already holds that fragment class. A repeated
        // refresh or a recreated activity therefore keeps the current fragment and its state
        // instead of making a new one.
        if (!fragmentClass.isInstance(current)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, Fragment.instantiate(this, fragmentClass.getName()))
                    .commit();
        }
    }

    @Override
    public void showTutorial() {
        showFragment(NarrativeFragment.class);
    }

    @Override
    public void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after startActivity removes the launcher from the back stack, so Back from
        // main does not return to it.
        finish();
    }

    @Override
    public void showLogin() {
        showFragment(LoginFragment.class);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onTutorialFinished() {
        presenter.refresh();
    }

    @Override
    public void onSignedIn() {
        presenter.refresh();
    }
}
