package com.norvevia.presentation.ui.views;

import android.content.Intent;

import com.norvevia.data.model.Attachment;

import java.util.List;

/**
 * Contract for a screen listing attachments with progress, empty and retry states.
 */
public interface ListSelectionView extends TitledView {
    void showItems(List<Attachment> attachments);
    void showEmptyState();
    void showRetry();
    void hideProgress();
    void showProgress();
    void showMessageRes(int messageRes);
    void startForResult(Intent intent, int requestCode);
}
