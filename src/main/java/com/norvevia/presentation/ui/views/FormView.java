package com.norvevia.presentation.ui.views;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Contract for a form field screen. It covers input value, editability flags, errors, dates and
 * times, keyboard and focus movement, suggestions and overall validity.
 */
public interface FormView extends TitledView {
    void setInputValue(String text);

    String getSelectedValue();

    void setMultiline(boolean multiline);

    void showErrors(boolean allCaps);

    void setHighlighted(boolean highlight);

    void setReadOnly(boolean readOnly);

    void setFocusable(boolean b);

    void setOptional(boolean optional);

    void setRequired(boolean required);

    void setActiveFlag(boolean active);

    String getInputValue();

    void setHelperText(String helperText);

    void clearErrors();

    void showErrors();

    void resetForm();

    void setSelectedIndex(int position);

    void setStartDate(Calendar dateto);

    void setEndDate(Calendar calendar);

    void setTime(Date date);

    void setDate(Date date);

    void dismissKeyboard();

    void showKeyboardForm();

    void focusPrevious();

    void focusNext();

    void scrollToField(int position);

    void showCalendar();

    void hideCalendar();

    void showSuggestions(String inputValue, List<String> whereIs);

    void showOptionList(List<String> offices);

    void setFieldCount(int size);

    void markValid();

    void submitForm();

    boolean isFormValid();
}
