package com.norvevia.presentation.boxes;

import android.widget.Toast;

import com.norvevia.R;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCopier;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentDownloader;
import com.norvevia.boxes.GetBoxContentPagesUseCase;
import com.norvevia.domain.model.Box;
import com.norvevia.data.model.Recipient;
import com.norvevia.presentation.ui.views.TabbedView;

import java.util.Map;

/**
 * box is the superclass field. Each status-driven method acts only for SENT or UNSENT, and other
 * statuses do nothing.
 */
public class ForwardPresenter extends BoxPresenter implements GetBoxContentPagesUseCase.ForwardCallback {

  private final GetBoxContentPagesUseCase forwardUseCase;
  private final TabbedView view;
  private final BoxCopier resolver;

  public ForwardPresenter(TabbedView view, BoxLoader loader,
                          GetBoxContentPagesUseCase forwardUseCase, BoxTextFormatter textFormatter,
                          ContentDownloader downloader, BoxContentInteractor interactor, BoxCopier resolver) {
    super(view, loader, textFormatter, downloader, interactor);
    this.view = view;
    this.forwardUseCase = forwardUseCase;
    this.resolver = resolver;
  }

  @Override
  public void onStart() {
    // This runs before the status checks below read box.
    super.onStart();

    // Unsent boxes also make the tabs visible. Sent boxes only select a tab.
    if (box.status == Box.Status.SENT) {
      view.selectTab(R.string.btn_forward);
    } else if (box.status == Box.Status.UNSENT) {
      view.selectTab(R.string.btn_resend_box);
      view.showTabs();
    }
  }

  public void refreshView() {
    if (box.status == Box.Status.SENT) {
      // For a sent box the tab comes from copyBox(priority), not from priority itself. An unsent
      // box passes priority straight to setTabCount.
      int priority = resolver.copyBox(box.priority);
      view.scrollToTab(priority);

    } else if (box.status == Box.Status.UNSENT) {
      view.setTabCount(box.priority);
    }
  }

  @Override
  public void onSendSuccess(Box box, Map<String, Recipient.RegistrationStatus> registrationStatuses) {
    Toast.makeText(view.getViewContext(), R.string.forward_sucess, Toast.LENGTH_SHORT).show();
  }

  public void onSentActionClicked() {
    if (box.status == Box.Status.SENT) {
      view.refreshTabs();
    }
  }

  public void requestForward() {
    // The current box's priority and id are used, and this presenter receives the callbacks.
    forwardUseCase.forward(box.priority, box.id, this);
  }

  @Override
  public void onAuthSuccess() {
    view.showForwardProgress();
  }

  @Override
  public void downloadReadyItems() {
    view.hideForwardProgress();
  }

  @Override
  public void onCancel() {
    // Cancel hides the tabs for a sent box but closes the screen for an unsent one.
    if (box.status == Box.Status.SENT) {
      view.hideTabs();
    } else if (box.status == Box.Status.UNSENT) {
      view.close();
    }
  }
}
