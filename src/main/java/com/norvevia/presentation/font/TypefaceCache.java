/*
 * Loads a font from the assets fonts folder by file name and keeps each Typeface in a static map,
 * so later requests for that name reuse it; the asset lookup uses the application context. If
 * loading throws, null is returned and nothing is cached.
 */
package com.norvevia.presentation.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static final Typeface getTypeface(Context context, String font) {

        Context appContext = context.getApplicationContext();

        Typeface tf = null;
        try {
            if (!cache.containsKey(font) || cache.get(font) == null) {
                Typeface t = Typeface.createFromAsset(appContext.getAssets(), "fonts/" + font);
                try {
                    cache.put(font, t);
                } catch (Exception e) {
                }
                tf = t;
            } else {
                tf = cache.get(font);
            }
        } catch (Exception e) {
        }

        return tf;
    }
}
