package com.norvevia.presentation.ui.views;

import android.content.Intent;

import com.norvevia.data.model.Attachment;

import java.util.List;

/**
 * Contract for a screen listing attachments with error dialogs, an added toast and finishing.
 */
public interface ListSelectionView extends TitledView {
    void showItems(List<Attachment> attachments);
    void finish();
    void showNetworkError();
    void showGenericError();
    void showAddedToast();
    void showMessageRes(int messageRes);
    void startForResult(Intent intent, int requestCode);
}
