/*
 * Builds its presenter from one DatabaseController that the box and content repositories share.
 * Each presenter call becomes a fragment swap in one content container. Every step fragment
 * receives the launch extras plus the box id, so a step can read both from its arguments. Sending
 * is deferred: requestSend marks it pending, and the presenter resumes it only while the activity
 * is resumed, so the sending fragment is committed only at that point.
 */
package com.norvevia.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvevia.R;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.SendStatusStore;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.presentation.boxes.SendPresenter;
import com.norvevia.presentation.ui.fragments.AddContentFragment;
import com.norvevia.presentation.ui.fragments.ChooseThemeFragment;
import com.norvevia.presentation.ui.fragments.ReminderScheduledFragment;
import com.norvevia.presentation.ui.fragments.SelectRecipientsFragment;
import com.norvevia.presentation.ui.fragments.SendingBoxFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;
import com.norvevia.presentation.ui.views.OptionsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the box wizard. SendPresenter drives the steps: theme, content, recipients, wrap, then
 * schedule or sending; each view call below shows its step's fragment. Back goes back a step.
 */
public class CreateBoxActivity extends BaseActivity<SendPresenter> implements OptionsView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
    }

    @Override
    public SendPresenter createPresenter() {
        // A single controller serves both repositories, so they share it.
        DatabaseController dbController = new DatabaseController(this);
        BoxDbRepository boxRepository = new BoxDbRepository(dbController);
        return new SendPresenter(this, new SendStatusStore(boxRepository),
                new BoxContentInteractor(boxRepository, new ContentPieceDbRepository(dbController)));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so a send marked pending while the activity was paused is picked
        // up here. onPostResume runs after the fragments have resumed, when a transaction can be
        // committed.
        presenter.resumeSend();
    }

    /**
     * The step's fragment gets the launch extras (KEY_DISMISS_SCHEDULE among them) with the box id.
     */
    private void showStep(Class<? extends Fragment> step, int boxId, Bundle args) {
        // Launch extras are copied first and the box id is written after them, so the given boxId
        // wins over any KEY_BOX_ID in the intent. For example, an intent id of 5 and a boxId of 7
        // give the fragment 7.
        if (getIntent().getExtras() != null) args.putAll(getIntent().getExtras());
        args.putInt("KEY_BOX_ID", boxId);
        // replace removes the previous step's fragment, and nothing is added to the back stack, so
        // Back is handled by the presenter and not by the fragment manager.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, Fragment.instantiate(this, step.getName(), args))
                .commit();
    }

    @Override
    public void showChooseTheme(int boxId) {
        showStep(ChooseThemeFragment.class, boxId, new Bundle());
    }

    @Override
    public void showAddContent(int boxId) {
        showStep(AddContentFragment.class, boxId, new Bundle());
    }

    @Override
    public void showSelectRecipients(int boxId) {
        showStep(SelectRecipientsFragment.class, boxId, new Bundle());
    }

    @Override
    public void showWrapBox(int boxId) {
        showStep(WrapBoxFragment.class, boxId, new Bundle());
    }

    @Override
    public void showReminderScheduled(int boxId) {
        showStep(ReminderScheduledFragment.class, boxId, new Bundle());
    }

    @Override
    public void requestSend() {
        // The sending step is shown once the activity is resumed, through resumeSend.
        presenter.markPending();
        // When the activity is not resumed, only the pending mark is left, and onPostResume
        // resumes it later.
        if (isResumed()) presenter.resumeSend();
    }

    @Override
    public void showSending(int boxId, List<String> failedRecipients) {
        Bundle args = new Bundle();
        // With null, no failure list is put in the arguments; an empty list is still passed, as an
        // empty array.
        if (failedRecipients != null) {
            // Copied into an ArrayList because putStringArrayList takes only that type.
            args.putStringArrayList("KEY_FAILED_RECIPIENTS", new ArrayList<>(failedRecipients));
        }
        showStep(SendingBoxFragment.class, boxId, args);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        setBackNavigationEnabled(enabled);
    }

    @Override
    public void refreshMenu() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public int getBoxId() {
        // Returns -1 when the launch intent carries no box id.
        return getIntent().getIntExtra("KEY_BOX_ID", -1);
    }

    @Override
    public SendPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void close() {
        // close and the Back key both go to the presenter, so leaving a step is decided in one
        // place.
        presenter.goBack();
    }

    @Override
    public void onBackPressed() {
        presenter.goBack();
    }
}
