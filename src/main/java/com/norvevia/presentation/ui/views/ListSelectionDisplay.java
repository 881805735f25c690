/*
 * TitledView contract for listing Attachment items, with toasts, error messages, resource
 * messages, finishing and starting an Intent for a result.
 */
package com.norvevia.presentation.ui.views;

import android.content.Intent;

import com.norvevia.data.model.Attachment;

import java.util.List;

public interface ListSelectionDisplay extends TitledView {

    void showAddedToast();

    void showNetworkError();

    void showGenericError();

    void finish();

    void displayItems(List<Attachment> items);

    void displayMessage(int messageRes);

    void openPickerForResult(Intent intent, int requestCode);
}
