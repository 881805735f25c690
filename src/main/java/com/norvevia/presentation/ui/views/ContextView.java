package com.norvevia.presentation.ui.views;

import android.content.Context;

/**
 * Base calls inherited by TitledView and LoadingView: toasts, message dialogs and a Context.
 */
public interface ContextView {
    void showToastRes(int messageRes);
    void showMessageDialog(int titleRes, int messageRes);
    Context getViewContext();
}
