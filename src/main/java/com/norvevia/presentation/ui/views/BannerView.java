package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.BannerItem;

/**
 * Tutorial pages: shows them, marks the last page and finishes the tutorial.
 */
public interface BannerView {
    void finishTutorial();
    void showPages(BannerItem[] pages);
    void setLastPage(boolean lastPage);
}
