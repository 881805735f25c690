package com.norvevia.presentation.boxes;

import android.widget.Toast;

import com.norvevia.R;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCopier;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentDownloader;
import com.norvevia.boxes.DeleteBoxUseCase;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.presentation.ui.views.TabbedView;

import java.util.Map;

/**
 * box is the superclass field. Each status-driven method acts only for SENT or UNSENT, and other
 * statuses do nothing.
 */
public class ForwardPresenter extends BoxPresenter implements DeleteBoxUseCase.Callback {

  private final DeleteBoxUseCase deleteBoxUseCase;
  private final TabbedView view;
  private final BoxCopier boxCopier;

  public ForwardPresenter(TabbedView view, BoxLoader loader,
                          DeleteBoxUseCase deleteBoxUseCase, BoxTextFormatter textFormatter,
                          ContentDownloader downloader, BoxContentInteractor interactor, BoxCopier boxCopier) {
    super(view, loader, textFormatter, downloader, interactor);
    this.view = view;
    this.deleteBoxUseCase = deleteBoxUseCase;
    this.boxCopier = boxCopier;
  }

  @Override
  public void onStart() {
    // This runs before the status checks below read box.
    super.onStart();

    // Unsent boxes also make the tabs visible. Sent boxes only select a tab.
    if (box.status == Message2.Status.SENT) {
      view.setForwardButtonText(R.string.btn_forward);
    } else if (box.status == Message2.Status.UNSENT) {
      view.setForwardButtonText(R.string.btn_resend_box);
      view.hideMenuItems();
    }
  }

  public void onForwardResendClicked() {
    if (box.status == Message2.Status.SENT) {
      // For a sent box the tab comes from the copy's id that copyBox gives, not from the box's own
      // id. An unsent box passes its own id straight to openCreateBox.
      int copyId = boxCopier.copyBox(box.id);
      view.openForward(copyId);

    } else if (box.status == Message2.Status.UNSENT) {
      view.openCreateBox(box.id);
    }
  }

  @Override
  public void onSent(Message2 box, Map<String, Recipient.RegistrationStatus> registrationStatuses) {
    Toast.makeText(view.getViewContext(), R.string.forward_sucess, Toast.LENGTH_SHORT).show();
  }

  public void onShareClicked() {
    if (box.status == Message2.Status.SENT) {
      view.shareApp();
    }
  }

  public void deleteFromServer() {
    // The current box's id and server id are used, and this presenter receives the callbacks.
    deleteBoxUseCase.deleteBox(box.id, box.serverId, this);
  }

  @Override
  public void onSuccess() {
    view.finish();
  }

  @Override
  public void onFailure() {
    view.showGenericError();
  }

  @Override
  public void confirmDelete() {
    // Cancel asks to delete from the server for a sent box, and locally for an unsent one.
    if (box.status == Message2.Status.SENT) {
      view.confirmForward();
    } else if (box.status == Message2.Status.UNSENT) {
      view.confirmDelete();
    }
  }
}
