/*
 * Button that measures itself as a square whose side is the larger of the width and height it
 * would get by default.
 */
package com.norvevia.presentation.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquareButton extends Button {

    @SuppressWarnings("unused")
    private static final String TAG = SquareButton.class.getSimpleName();

    public SquareButton(Context context) {
        super(context);
    }
    
    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: 200 wide by 90 high becomes 200 by 200, which can exceed the parent's limit on
        // the shorter side.
        int size = Math.max(width, height);
        
        setMeasuredDimension(size, size);
    }
}
