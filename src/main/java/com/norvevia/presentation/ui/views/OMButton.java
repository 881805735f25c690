/*
 * Button that reads a typeface name from the OMCustomFontView styled attributes, loads that
 * typeface through TypefaceCache and turns on subpixel text.
 */
package com.norvevia.presentation.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvevia.R;
import com.norvevia.presentation.font.TypefaceCache;

public class OMButton extends Button {

    public OMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public OMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public OMButton(Context context) {
        super(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {


        // Skipped in the layout editor, so previews keep the default font; the one-argument
        // constructor applies nothing either.
        if (!isInEditMode()) {
            TypedArray systemAttrs = context.obtainStyledAttributes(attrs, R.styleable.OMCustomFontView);

            String fontName = systemAttrs.getString(R.styleable.OMCustomFontView_fontName);

            applyFont(fontName);

            // Recycled after the single read, as TypedArray requires.
            systemAttrs.recycle();
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

    }


    /**
     * Returns false and keeps the current typeface when the cache yields none for the path.
     */
    public boolean applyFont(String path) {

        Typeface typeface = TypefaceCache.getTypeface(getContext(), path);
        if (typeface == null) {

            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
