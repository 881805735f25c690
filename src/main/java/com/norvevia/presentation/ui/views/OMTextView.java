/*
 * Reads its attributes once, from the two- and three-argument constructors only; the one-argument
 * constructor leaves text and font alone. The font is resolved through TypefaceCache, and subpixel
 * text is switched on.
 */
package com.norvevia.presentation.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.presentation.font.TypefaceCache;

/**
 * TextView that applies the typeface named in its styled attributes; in edit mode it shows
 * the given preview text or the class name.
 */
public class OMTextView extends TextView {

    public OMTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public OMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public OMTextView(Context context) {
        super(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray systemAttrs = context.obtainStyledAttributes(attrs, R.styleable.OMCustomFontView);
        String fontName = systemAttrs.getString(R.styleable.OMCustomFontView_fontName);
        // The preview text is used only in the layout editor.
        String defaultText = systemAttrs.getString(R.styleable.OMCustomFontView_previewText);

        // Falling back to the class name keeps an empty view visible in the editor.
        if (isInEditMode()) {
            if (!TextUtils.isEmpty(defaultText)) {
                setText(defaultText);
            } else {
                setText(OMTextView.class.getSimpleName());
            }
        }

        // Runs in edit mode as well, unlike the button variant; a null result from the cache keeps
        // the default typeface.
        applyFont(fontName);

        systemAttrs.recycle();
        // The flag is ORed in so that flags already on the paint stay set.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }


    /**
     * Returns true only when the cache yields a typeface, which then replaces the current one.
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
