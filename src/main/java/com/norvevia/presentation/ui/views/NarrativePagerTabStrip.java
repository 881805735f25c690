package com.norvevia.presentation.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norvevia.R;

/**
 * Its treat like LinearLayout but in FrameLayout with predefined
 * measurements. By using animate, u will get smooth indicator when switching pages.
 */
public class NarrativePagerTabStrip extends FrameLayout {

    private View indicatorView;
    private LayoutParams indicatorParams;

    private int currentPosition;

    public NarrativePagerTabStrip(Context context) {
        super(context);
        initialize();
    }

    public NarrativePagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NarrativePagerTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // The indicator is inflated with this view as parent but not attached, so that the
        // layout's params resolve. It is then added explicitly.
        indicatorView = LayoutInflater.from(getContext()).inflate(R.layout.view_narrative_indicator, this, false);
        addView(indicatorView);
        // The width starts at 0 and is set on every layout pass.
        indicatorParams = new LayoutParams(0, getContext().getResources().getDimensionPixelSize(R.dimen.line_indicator_height));
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // The indicator is placed in onLayout.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Container is dividable by 4 (fixed size) and smoothly scroll indicator view with animate.
        int width = (right - left) / 4;
        indicatorParams.width = width;
        indicatorView.setLayoutParams(indicatorParams);

        // Example: if the width is 1080, each slot is 270 px wide, and position 2 targets x = 540.
        // The indicator slides there from its current X over 100 ms.
        int xPosition = width * currentPosition;
        ObjectAnimator.ofFloat(indicatorView, "X", indicatorView.getX(), xPosition).setDuration(100).start();
        // The new params and the animation start are set up before the children are laid out.
        super.onLayout(changed, left, top, right, bottom);
    }
}
