package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.ListItem;

import java.util.List;

/**
 * Loading view that also shows a list of category items.
 */
public interface CategoryListView extends LoadingView {
    void showCategories(List<ListItem> list);
}
