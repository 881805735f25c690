package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.BannerItem;

/**
 * Clears, shows and enables a set of banner items.
 */
public interface BannerView {
    void clearBanners();
    void showPages(BannerItem[] promos);
    void setEnabledFlag(boolean enabled);
}
