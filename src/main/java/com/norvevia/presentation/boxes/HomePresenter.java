/*
 * Drives the home screen's banner and routes taps on the home list. onStart shows the first-time
 * banner once, guarded by an account flag, and otherwise picks a random banner. The bus handlers
 * refresh the list when boxes are deleted, sent or fail to send. navigate maps a folder to a
 * drawer item index, and openItem opens a box screen chosen by the box's status. The account flag
 * is the only state changed here; it is cleared both on the first start and when a home refresh
 * toggle turns off.
 */
package com.norvevia.presentation.boxes;

import android.content.Intent;

import com.norvevia.R;
import com.norvevia.data.appengine.events.BoxDeletedEvent;
import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.data.appengine.events.BoxUnsentEvent;
import com.norvevia.boxes.BoxSyncer;
import com.norvevia.boxes.RecentBoxesLoader;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.font.ToggleState;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.views.WizardView;
import com.norvevia.util.CommonUtils;

/**
 * Passes home list item selections to the drawer presenter.
 */
public class HomePresenter extends BoxListPresenter {
    /**
     * Holds the first-time-home flag that onStart and onHomeRefreshed read and clear.
     */
    private final Account2 account;
    private final WizardView view;

    public HomePresenter(RecentBoxesLoader recentBoxesLoader, BoxSyncer boxSyncer, WizardView view, Account2 account) {
        super(recentBoxesLoader, boxSyncer, view);
        this.account = account;
        this.view = view;
    }

    @Override
    public void onStart() {
        // The pending flag is cleared before the first-time banner shows, so the next start reloads normally.
        // super.onStart runs after either branch.
        if (this.account.isFirstTimeHome()) {
            this.account.setFirstTimeHome(false);

            this.view.showFirstTime();
            this.view.setBannerImage(R.drawable.home_box);
        } else {
            reload();
        }

        super.onStart();
    }

    @com.squareup.otto.Subscribe
    public void onHomeRefreshed(ToggleState state) {
        // Only a toggle turning off clears the flag and reloads the banner. An enabled state is
        // ignored.
        if (!state.enabled) {
            this.account.setFirstTimeHome(false);

            reload();
        }
    }

    /**
     * Hides the first-time banner before choosing one of three banner images at random.
     */
    private void reload() {
        view.hideFirstTime();

        // The cases cover 1 to 3; any other value leaves only hideFirstTime applied.
        switch (CommonUtils.randomInt(3, 1)) {
            case 1:
                view.setBannerImage(R.drawable.home_doodle);
                break;
            case 2:
                view.setBannerImage(R.drawable.home_google_plus);
                break;
            case 3:
                view.setBannerImage(R.drawable.home_youtube);
                break;
        }
    }

    /**
     * Folders map to drawer indices: INBOX to 2, OUTBOX to 4, and both DRAFTS and REMINDERS to 3.
     * Any other folder does nothing.
     */
    public void navigate(ListItem.BoxFolder folder, DrawerPresenter presenter) {
        switch (folder) {
            case INBOX:
                presenter.onNavItemSelected(2);
                break;
            case OUTBOX:
                presenter.onNavItemSelected(4);
                break;
            case DRAFTS:
                presenter.onNavItemSelected(3);
                break;
            case REMINDERS:
                presenter.onNavItemSelected(3);
                break;
        }
    }

    public void openItem(Message2 box) {
        Intent intent;
        // Only RECEIVED, UNSENT and DRAFT open a screen, and box.id is the id passed on, as
        // in BoxPresenter. Other statuses do nothing.
        switch (box.status) {
            case RECEIVED:
                intent = IntentHelper.receivedBoxFragmentIntent(this.view.getViewContext(), box.id);
                this.view.openScreen(intent);
                break;
            case UNSENT:
                intent = IntentHelper.outboxBoxFragmentIntent(this.view.getViewContext(), box.id);
                this.view.openScreen(intent);
                break;
            case DRAFT:
                intent = IntentHelper.createBoxIntentForBox(this.view.getViewContext(), box.id);
                this.view.openScreen(intent);
                break;
        }
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onBoxReceived(BoxDeletedEvent event) {
        // All three box events call the inherited refresh, whichever box the event concerns.
        refresh();
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onBoxUploadComplete(BoxSentEvent event) {
        refresh();
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onBoxUploadFailed(BoxUnsentEvent event) {
        refresh();
    }
}
