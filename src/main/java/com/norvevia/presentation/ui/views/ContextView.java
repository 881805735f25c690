package com.norvevia.presentation.ui.views;

import android.content.Context;

/**
 * Base calls inherited by TitledView and LoadingView: toasts, size counts and a Context.
 */
public interface ContextView {
    void showToastRes(int messageRes);
    void showSize(int activeAttachments, int totalAttachments);
    Context getViewContext();
}
