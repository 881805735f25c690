/*
 * Shows four tutorial pages until the user finishes them, then uses the narrative-viewed flag in
 * Account2 to skip the tutorial on later visits.
 */
package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.R;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.model.BannerItem;
import com.norvevia.presentation.ui.views.BannerView;

public class TutorialPresenter implements LifecyclePresenter {

  private static final String TAG = TutorialPresenter.class.getSimpleName();
  private final BannerView view;
  private final Account2 prefs;
  private final BannerItem[] pages;

  public TutorialPresenter(BannerView view, Account2 prefs) {
    this.view = view;
    this.prefs = prefs;

    pages = new BannerItem[]{
            new BannerItem(R.drawable.tutorial_1, R.string.narrative_title_1,
                    R.string.narrative_desc_1),
            new BannerItem(R.drawable.tutorial_2, R.string.narrative_title_2,
                    R.string.narrative_desc_2),
            new BannerItem(R.drawable.tutorial_3, R.string.narrative_title_3,
                    R.string.narrative_desc_3),
            new BannerItem(R.drawable.tutorial_4, R.string.narrative_title_4,
                    R.string.narrative_desc_4)
    };
  }

  @Override
  public void onResume() {
    // The flag is re-checked on both start and resume, so the screen closes whenever it comes back
    // after the tutorial was finished.
    showTutorial();
  }

  @Override
  public void onStart() {
    showTutorial();
  }

  private void showTutorial() {
    if (prefs.isNarrativeViewed()) {
      view.finishTutorial();
    } else {
      view.showPages(pages);
    }
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
  }

  public void onPageSelected(int position) {
    // Positions are zero-based: with 4 pages, position 3 gives 4 >= 4 and marks the last page,
    // while position 2 gives 3 and does not.
    view.setLastPage(position + 1 >= getPageCount());
  }

  public void onFinish() {
    // The flag is saved before finishing, so the next showTutorial finishes at once instead of
    // showing the pages.
    prefs.setNarrativeViewed(true);
    view.finishTutorial();
  }

  public int getPageCount() {
    return pages.length;
  }

  public interface TutorialFinishListener {

    void onTutorialFinished();
  }
}
