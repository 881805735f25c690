package com.norvevia.presentation.ui.views;

/**
 * Contract for a list whose positions can be selected, cleared and scrolled to.
 */
public interface SelectableListView extends TitledView {
    void deselectAll();
    void selectPosition(int pos);
    void scrollToPosition(int pos);
    void clearSelection();
}
