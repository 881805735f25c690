package com.norvevia.presentation.ui.views;

import java.util.List;

/**
 * TitledView for a string choice list with a current selection and a spinner.
 */
public interface ChoiceView extends TitledView {
    void showChoices(String selection, List<String> items);
    void clearChoices();
    void selectChoice(int pos);
    void removeChoice(int pos);
    void showEmptyChoices();
    List<String> getChoices();
    void hideSpinner();
    void showSpinner();
    void hideChoices();
}
