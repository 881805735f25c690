package com.b.c;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Static helper for setting a view's translationY; every call goes through the method below.
 */
public final class ViewTranslator {

    /**
     * Set the translationY property for the view.
     */
    public static void setViewTranslationY(View view, float translationY) {
        // Goes through the wrapped proxy when the flag is set, otherwise through the view itself
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setTranslationY(translationY);
        } else {
            a.a(view, translationY);
        }
    }

    /**
     * Plain path: sets the property directly on the view, and is used only when the flag is off.
     */
    private static final class a {
        static void a(View view, float translationY) {
            view.setTranslationY(translationY);
        }
    }
}
