/*
 * Horizontal row of equal bars that shows progress, with one bar per step of position and all bars
 * in one colour. Each bar has zero width and weight 1 against a weight sum of 5, so each takes a
 * fifth of the row. Position 3, for example, fills three fifths and leaves the rest empty.
 */
package com.norvevia.presentation.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvevia.R;

public class LineIndicatorView extends LinearLayout {

    private int progressBarColor;
    private int position;

    public LineIndicatorView(Context context) {
        super(context);
        initialize();
    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setOrientation(HORIZONTAL);
        setWeightSum(5);
    }

    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
        // Either setter refreshes the bars from the current values of both fields, so the two may
        // be called in any order.
        updateIndicators();
    }

    public void setPosition(int position) {
        this.position = position;
        updateIndicators();
    }

    private void updateIndicators() {
        // Bars are made again whenever their count differs from the position. Otherwise the
        // existing bars are only recoloured.
        if (getChildCount() != position) {
            removeAllViews();
            // A position of zero or below leaves the row empty.
            for (int i = 0; i < position; i++) {
                View indicator = new View(getContext());
                // Zero width with weight 1 lets the layout share out the space; the height comes
                // from the line_indicator_height dimension.
                indicator.setLayoutParams(new LayoutParams(0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.line_indicator_height), 1.0f));
                indicator.setBackgroundColor(progressBarColor);
                addView(indicator);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackgroundColor(progressBarColor);
            }
        }
    }
}
