/*
 * Rounded image view that, once it has a drawable, keeps its measured width and derives its height
 * from an aspect ratio, 16:9 unless setMode picks 4:3; without a drawable it measures normally.
 */
package com.norvevia.presentation.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;

public class ResizableImageView extends RoundedImageView {

    private AspectRatio aspectRatio = AspectRatio.RATIO_16_9;
    public enum AspectRatio {
        RATIO_16_9(16, 9),
        RATIO_4_3(4, 3);

        /**
         * Stored as floats so the height calculation in onMeasure is not integer division.
         */
        protected final float widthRatio;
        protected final float heightRatio;

        AspectRatio(float widthRatio, float heightRatio) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next measure pass; this method does not request one.
     */
    public void setMode(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // Height follows the width by the aspect ratio, rounded up
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 at 16:9 gives 1080*9/16 = 607.5, so 608; at 4:3 it gives 810.
            // The height spec is ignored.
            int height = (int) Math.ceil(width * aspectRatio.heightRatio/aspectRatio.widthRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
