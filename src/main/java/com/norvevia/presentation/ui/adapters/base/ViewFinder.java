/*
 * Fluent wrapper: each setter returns the same finder, so calls on one view chain, while find
 * returns a new finder for a child, so the chain moves down the tree. The typed setters cast the
 * wrapped view, so a text setter on a view that is not a TextView, or an image setter on one that
 * is not an ImageView, throws ClassCastException.
 */
package com.norvevia.presentation.ui.adapters.base;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps one view. find gives a finder for a child, getView and cast give the view itself, and
 * the setters act on the wrapped view and return this finder.
 */
public class ViewFinder {

    private final View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder find(int id) {
        // findViewById returns null when no descendant has the id. The new finder then wraps null,
        // and its first setter throws NullPointerException.
        return new ViewFinder(view.findViewById(id));
    }

    public View getView() {
        return view;
    }

    public <T extends View> T cast(Class<T> type) {
        // Class.cast throws ClassCastException when the view is not of the given type, and lets
        // null through.
        return type.cast(view);
    }

    /**
     * true hides the view and frees its space; false shows it.
     */
    public ViewFinder setGone(boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * true hides the view but keeps its space; false shows it.
     */
    public ViewFinder setInvisible(boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public ViewFinder setEnabled(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    public ViewFinder setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public ViewFinder setBackgroundResource(int resId) {
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewFinder setText(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public ViewFinder setText(int resId) {
        ((TextView) view).setText(resId);
        return this;
    }

    public ViewFinder setFormattedText(int formatResId, Object... args) {
        ((TextView) view).setText(view.getContext().getString(formatResId, args));
        return this;
    }

    public ViewFinder setTextColor(int color) {
        ((TextView) view).setTextColor(color);
        return this;
    }

    public ViewFinder setImageResource(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }

    public ViewFinder setImageBitmap(Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
        return this;
    }
}
