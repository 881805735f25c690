package com.norvevia.presentation.ui.views;

import com.norvevia.data.model.Theme;

import java.util.List;

/**
 * Shows the list of Theme items with the selected index marked.
 */
public interface ItemsView extends TitledView {
    void showThemes(List<Theme> themes, int selectedIndex);
}
