package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.boxes.DrawerPresenter;
import com.norvevia.presentation.model.DrawerItem;

import java.util.List;
import java.util.Map;

/**
 * Contract for a summary screen with empty and no-network states, a selected index and records. It
 * also exposes a DrawerPresenter for reading and saving settings.
 */
public interface SummaryView {

    void showNoNetwork();
    void showEmptyView();
    void showSelectedIndex(int position);
    void showRecords(List<DrawerItem> result);
    void showCounter(String message, int counter);
    void hideLoadingView();
    void hideEmptyView();
    void hideNoNetwork();
    int getPageCount();
    int getSelectedIndex();

    DrawerPresenter getSettings();

    void saveSettings();

    void showTotals(Map<Integer, Integer> integerIntegerMap);

    void setFlagValue(String key, boolean value);

    void showDetails(String title, String s, String asString);
}
