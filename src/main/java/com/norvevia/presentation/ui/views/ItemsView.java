package com.norvevia.presentation.ui.views;

import com.norvevia.data.model.Theme;

import java.util.List;

/**
 * Shows a list of Theme items together with a position.
 */
public interface ItemsView extends TitledView {
    void showItemsAt(List<Theme> list, int at);
}
