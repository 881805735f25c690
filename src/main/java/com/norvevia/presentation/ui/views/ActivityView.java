/*
 * Contract to set the push toggle's checked state and supply a Context.
 */
package com.norvevia.presentation.ui.views;

import android.content.Context;

public interface ActivityView {
    void setPushChecked(boolean checked);
    Context getViewContext();
}
