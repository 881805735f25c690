package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.boxes.DrawerPresenter;
import com.norvevia.presentation.model.DrawerItem;

import java.util.List;
import java.util.Map;

/**
 * Contract for the main screen with its drawer: items, badges, selection, user, fragments, about
 * and sign-out. It also exposes its DrawerPresenter.
 */
public interface SummaryView {

    void openLauncher();
    void openDrawer();
    void setSelectedPosition(int position);
    void showDrawerItems(List<DrawerItem> items);
    void showFragment(String className, int titleRes);
    void clearSelectedIndex();
    void closeDrawer();
    void confirmSignOut();
    int getHeaderCount();
    int getSelectedIndex();

    DrawerPresenter getDrawerPresenter();

    void openAbout();

    void showBadgeCounts(Map<Integer, Integer> counts);

    void replaceFragment(String className, boolean addToBackStack);

    void showUser(String name, String email, String imageUrl);
}
