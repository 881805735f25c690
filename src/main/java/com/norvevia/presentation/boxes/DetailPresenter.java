package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.error.WrappedException;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.presentation.ui.views.PendingView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DetailPresenter extends BaseBoxPresenter {

  private PendingView view;

  public DetailPresenter(PendingView view, BoxLoader loader) {
    super(view, loader);
    this.view = view;
  }

  @Override
  public void onStart() {
    // This runs before box.theme, box.wrapper and box.scheduledDate are read below.
    super.onStart();
    // A box id of zero or less leaves box null on the first start; without a box, a theme
    // and a wrapper nothing is shown.
    if (box == null || box.theme == null || box.wrapper == null) {
      return;
    }

    int boxImageRes = box.theme.boxClosedBigResId;
    view.setBoxImage(boxImageRes);

    int wrapperRes = box.wrapper.resId;
    view.setContentBackground(wrapperRes);

    // The text is the full-style date, then " at ", then 12-hour time with an AM/PM marker. Both
    // use the default locale, and box.scheduledDate must be non-null.
    String pendingDate = String.format("%s at %s", DateFormat.getDateInstance(DateFormat.FULL).format(
            box.scheduledDate), new SimpleDateFormat("hh:mm a").format(box.scheduledDate));
    view.showScheduledDate(pendingDate);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
  }

  @Override
  public void onResume() {
  }

  @com.squareup.otto.Subscribe
  public void onSQLError(WrappedException e) {
  }

  public void finish() {
    view.finish();
  }
}
