package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.ListItem;

import java.util.List;

/**
 * Loading view that also shows a list of box items.
 */
public interface CategoryListView extends LoadingView {
    void showBoxes(List<ListItem> items);
}
