package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.model.ListKey;

import java.util.List;

/**
 * TitledView for choosing recipients: the ListKey contacts, the instructions and the email input.
 */
public interface HighlightView extends TitledView {
    void showContacts(List<ListKey> contacts);
    void showInstructions();
    void scrollToContact(int position);
    void focusEmailInput();
    void hideInstructions();
    void clearEmailInput();
}
