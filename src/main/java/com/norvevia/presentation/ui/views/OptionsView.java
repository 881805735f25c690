package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.boxes.SendPresenter;

import java.util.List;

/**
 * Options contract that is not a TitledView. It exposes its SendPresenter and shows options from a
 * length and a list.
 */
public interface OptionsView {
    void showLoading();
    int getItemCount();
    void setCount(int position);
    void setOptionsEnabled(boolean enabled);
    void setColorRes(int colorRes);
    void setTextRes(int textRes);
    void setSelection(int index);
    void showOptions(int len, List<String> options);
    void refreshOptions();
    void showOptionRes(int optionRes);
    void hideOptions();
    SendPresenter getPresenter();
}
