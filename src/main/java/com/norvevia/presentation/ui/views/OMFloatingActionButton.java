/*
 * Round image button whose background is a state list of two coloured ovals, optionally inset into
 * a shadow image. Type 0 is the normal size and any other type is the mini size. The colour,
 * shadow and type setters rebuild the background only when the value changes, and onMeasure forces
 * a square size from the same dimensions. The button can slide down out of view and back, either
 * on request or from scrollListener. That listener estimates the scroll offset from listView, so
 * the field has to be set before scroll calls arrive.
 */
package com.norvevia.presentation.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.norvevia.R;
import com.nineoldandroids.view.ViewHelper;

public class OMFloatingActionButton extends ImageButton {

    /**
     * Shared by every show and hide animation.
     */
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    protected AbsListView listView;
    /**
     * Whether the button is meant to be shown; initAttributes sets it to true.
     */
    private boolean visible;
    /**
     * Last estimated list offset. It starts at 0, so the first scroll call compares against the
     * top.
     */
    private int lastScrollY;

    private int colorNormal;
    private int colorPressed;
    private boolean shadowEnabled;
    private int type;

    /**
     * Hides the button when the list scrolls down and shows it when the list scrolls up.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            final int newScrollY = getListViewScrollY();
            // Equal offsets, as when onScroll fires without movement, change nothing.
            if (newScrollY != lastScrollY) {
                // going down
                if (newScrollY > lastScrollY) {
                    hide();
                }
                // going up
                else if (newScrollY < lastScrollY) {
                    show();
                }
                lastScrollY = newScrollY;
            }
        }
    };

    public OMFloatingActionButton(Context context) {
        this(context, null);
    }

    public OMFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public OMFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the measure specs. With the shadow on, each side is the fab size plus twice
        // fab_shadow_size.
        final int size = getDimen(type == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        int scaledSize = size;
        if (shadowEnabled) {
            scaledSize += getDimen(R.dimen.fab_shadow_size) * 2;
        }

        setMeasuredDimension(scaledSize, scaledSize);
    }

    /**
     * Sets the defaults first, lets any XML attributes override them, then builds the background
     * from the result. It is protected and called from both constructors, so an override runs
     * during construction.
     */
    protected void initAttributes(Context context, AttributeSet attributeSet) {
        visible = true;
        colorNormal = getColor(android.R.color.black);
        colorPressed = getColor(android.R.color.darker_gray);
        type = 0;
        shadowEnabled = true;

        // Buttons created in code pass null attributes and keep the defaults.
        if (attributeSet != null) {
            readAttributes(context, attributeSet);
        }
        updateBackground();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = obtainAttributes(context, attributeSet, R.styleable.OMFloatingActionButton);
        if (attr == null) {
            return;
        }

        try {
            colorNormal = attr.getColor(R.styleable.OMFloatingActionButton_fabColorUnpressed, getColor(android.R.color.black));
            colorPressed = attr.getColor(R.styleable.OMFloatingActionButton_fabColorPressed, getColor(android.R.color.darker_gray));
            shadowEnabled = attr.getBoolean(R.styleable.OMFloatingActionButton_fabShadow, true);
            type = attr.getInt(R.styleable.OMFloatingActionButton_fabType, 0);
        } finally {
            // Recycled in finally so that a failing read still releases the array.
            attr.recycle();
        }
    }

    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come before the empty catch-all state, because the list uses the
        // first entry that matches.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(colorPressed));
        drawable.addState(new int[]{}, createCircleDrawable(colorNormal));
        setBackgroundCompat(drawable);
    }

    private Drawable createCircleDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);

        Drawable drawable;
        if (shadowEnabled) {
            final int shadowResId = type == 0 ? R.drawable.fab_shadow : R.drawable.fab_mini_shadow;
            // The shadow image and its inset both follow the type.
            final int shadowSize = getDimen(type == 0 ? R.dimen.fab_shadow_size : R.dimen.fab_mini_shadow_size);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    getResources().getDrawable(shadowResId),
                    shapeDrawable,
            });
            // Layer 1 is the oval; insetting it by the shadow size on every side leaves the shadow
            // ring around it.
            layerDrawable.setLayerInset(1, shadowSize, shadowSize, shadowSize, shadowSize);

            drawable = layerDrawable;
        } else {
            drawable = shapeDrawable;
        }

        return drawable;
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attributeSet,
                                        int[] attrs) {
        return context.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    private int getColor(int id) {
        return getResources().getColor(id);
    }

    private int getDimen(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    @SuppressLint("NewApi")
    private void setBackgroundCompat(Drawable drawable) {
        // setBackground exists only from JELLY_BEAN; older releases take setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    protected int getListViewScrollY() {
        // Assumes rows of equal height: first visible position 3, row height 100 and top -40 give
        // 3 × 100 + 40 = 340.
        View topChild = listView.getChildAt(0);
        return topChild == null ? 0 /* view is empty */
                : listView.getFirstVisiblePosition() * topChild.getHeight() - topChild.getTop();
    }


    /**
     * Returns 0 when the layout params carry no margins.
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    public void setColorNormal(int color) {
        if (color != colorNormal) {
            colorNormal = color;
            updateBackground();
        }
    }

    public void setColorNormalResId(int colorResId) {
        setColorNormal(getColor(colorResId));
    }

    public int getColorNormal() {
        return colorNormal;
    }

    public void setColorPressed(int color) {
        if (color != colorPressed) {
            colorPressed = color;
            updateBackground();
        }
    }

    public void setColorPressedResId(int colorResId) {
        setColorPressed(getColor(colorResId));
    }

    public int getColorPressed() {
        return colorPressed;
    }

    public void setShadow(boolean show) {
        if (show != shadowEnabled) {
            shadowEnabled = show;
            updateBackground();
        }
    }

    /**
     * The type also switches the shadow image and inset, and onMeasure picks the size from it on
     * the next measure pass.
     */
    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            updateBackground();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The offset comes from listView, not from the list passed to onScroll.
     */
    protected AbsListView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public void show() {
        showAnimated(true);
    }

    public void hide() {
        hideAnimated(true);
    }

    public void showAnimated(boolean animate) {
        updateVisibility(true, animate, false);
    }

    public void hideAnimated(boolean animate) {
        updateVisibility(false, animate, false);
    }

    @SuppressLint("NewApi")
    private void updateVisibility(boolean visible, boolean animate, boolean forced) {
        // forced comes from the deferred pre-draw call, where visible is already stored, so that
        // call skips the equality check.
        if (this.visible != visible || forced) {
            this.visible = visible;

            final int height = getHeight();

            // Before layout the height is 0, so the move waits for the next pre-draw, removes that
            // listener and retries with forced set. If the observer is not alive, the code goes on
            // with height 0.
            if (height == 0 && !forced) {
                ViewTreeObserver observer = getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentObserver = getViewTreeObserver();
                            if (currentObserver.isAlive()) {
                                currentObserver.removeOnPreDrawListener(this);
                            }
                            updateVisibility(visible, animate, true);
                            // Returning true lets the frame draw.
                            return true;
                        }
                    });
                    return;
                }
            }

            int translationY = 0;
            if (visible) {
                translationY = 0;
            } else {
                // Hiding shifts the button down by its height plus its bottom margin; for example,
                // a 120 px height and a 32 px margin give 152.
                translationY = height + getMarginBottom();
            }


            // Below ICE_CREAM_SANDWICH the ViewHelper call is used instead of the View
            // translation properties, and nothing is animated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ViewHelper.setTranslationY(this, translationY);
            } else if (animate) {
                animate().setInterpolator(interpolator).setDuration(200).translationY(translationY);
            } else {
                setTranslationY(translationY);
            }
        }
    }

}
