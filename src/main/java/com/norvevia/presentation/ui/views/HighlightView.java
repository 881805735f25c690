package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.ListKey;

import java.util.List;

/**
 * TitledView for a list of ListKey highlights that can be expanded and collapsed.
 */
public interface HighlightView extends TitledView {
    void showHighlights(List<ListKey> items);
    void clearHighlights();
    void selectHighlight(int position);
    void refreshHighlights();
    void expandHighlights();
    void collapseHighlights();
}
