/*
 * ContextView that can also switch its loading state on or off.
 */
package com.norvevia.presentation.ui.views;

public interface LoadingView extends ContextView {
    void setLoading(boolean loading);
}
