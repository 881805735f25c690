/*
 * Turns itself 45 degrees on click and slides its registered sub buttons out in one direction; the
 * next click reverses both. Sub buttons go into this button's parent with its layout params on the
 * first expand. They are moved by translation animators cached per index, and collapse plays those
 * animators backwards, then detaches the buttons. The expanded flag is saved in
 * ExplodedSavedState, and a restored expanded state is replayed from onMeasure. Animators built on
 * the first expand are reused, so duration and direction set later don't reach them.
 */
package com.norvevia.presentation.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvevia.R;

import java.util.ArrayList;

/**
 * A floating action button that, on click, rotates and lays out its sub action buttons in a row.
 */
public class OMExplodingFloatingActionButton extends OMFloatingActionButton implements View.OnClickListener {

    private static final String TAG = OMExplodingFloatingActionButton.class.getSimpleName();
    private boolean expanded = false;
    /**
     * Milliseconds for the rotation and for each slide; read only when an animator is first built.
     */
    private int animationDuration = 700;
    /**
     * Pixel step between neighbouring sub buttons. A value of 0 means not yet computed, and expand
     * then derives it from the fab size and actionsSpacing.
     */
    private float explosionDistance;

    // 1 = up, 2 = right, 3 = down, anything else = left
    private int explosionDirection = 3;
    private float actionsSpacing = 6;
    /**
     * In pixels, added to the gap between this button and the nearest sub button.
     */
    private float firstSpacing = 0;
    private ObjectAnimator rotateAnimator;    // 0 -> 45 degrees
    /**
     * Set by restore so that the expand waits for the next measure pass.
     */
    private boolean pendingExpand = false;
    /**
     * 0 selects the normal fab size for spacing; any other value selects the mini size.
     */
    private int actionsType = 0;

    private ArrayList<OMFloatingActionButton> subActionButtons = new ArrayList<>(3);
    /**
     * Indexed like subActionButtons: entry i animates button i.
     */
    private ArrayList<ObjectAnimator> subActionAnimators = new ArrayList<>(3);

    public OMExplodingFloatingActionButton(Context context) {
        this(context, null);
    }

    public OMExplodingFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public OMExplodingFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {

        // Below ICE_CREAM_SANDWICH the base setup and the click listener are skipped entirely, so
        // clicks do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        super.initAttributes(context, attrs);

        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Expanding after measurement gives createExpandAnimator a real measured width, and gives
        // expand the parent it needs to add the sub buttons.
        if (pendingExpand) {    // recover explode state
            expand();
            pendingExpand = false;
        }
    }

    public void addSubActionButton(OMFloatingActionButton actionView) {
        subActionButtons.add(actionView);
    }

    public void setActionsSpacingResId(int dimenResId) {
        // Kept in dp, as expand reads it.
        actionsSpacing = getContext().getResources().getDimension(dimenResId) / getResources().getDisplayMetrics().density;
        // Clearing the distance makes the next expand recompute it with the new spacing. For
        // example, a 12 px dimension at density 2 is stored as 6 dp and turns back into 12 px
        // there.
        explosionDistance = 0;
    }

    public void setFirstSpacingResId(int dimenResId) {

        firstSpacing = getContext().getResources().getDimension(dimenResId);

    }


    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setExplosionDirection(int explosionDirection) {

        this.explosionDirection = explosionDirection;
    }

    @Override
    public void onClick(View v) {
        // The flag flips only after the call returns; collapse's end listeners read it later, when
        // the reverse finishes.
        if (expanded) {
            collapse();
            expanded = false;
        } else {
            expand();
            expanded = true;
        }
    }

    /**
     * Applies only to buttons already added, since later additions keep their own type. The value
     * also picks the fab size used for spacing.
     */
    public void setActionsType(int actionsType) {
        for (OMFloatingActionButton actionButton : subActionButtons) {
            actionButton.setType(actionsType);
        }
        this.actionsType = actionsType;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void expand() {

        if (subActionButtons.size() > 0) {
            // Example: if fab_size_mini resolved to 80 px and actionsSpacing is 6 dp at density 2,
            // the step is 80 + 12 = 92 px.
            if (explosionDistance == 0) {
                Resources r = getResources();
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionsSpacing, r.getDisplayMetrics());
                int fabSize;
                if (actionsType == 0) {
                    fabSize = r.getDimensionPixelSize(R.dimen.fab_size_normal);
                } else {
                    fabSize = r.getDimensionPixelSize(R.dimen.fab_size_mini);
                }
                explosionDistance = fabSize + px;
            }

            // Built once, so the duration in force at that time stays for every later rotation;
            // start replays 0 to 45 degrees.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 45f);
                rotateAnimator.setDuration(animationDuration);
                rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            rotateAnimator.start();
            ViewGroup vg = (ViewGroup) getParent();
            for (int i = 0; i < subActionButtons.size(); i++) {
                OMFloatingActionButton action = subActionButtons.get(i);
                // A button still attached from an earlier expand is not added again. New ones take
                // this button's layout params, so they start where it sits.
                if (action.getParent() == null) {
                    vg.addView(action, getLayoutParams());
                }

                ObjectAnimator animator;
                // A cached animator is replayed with its original end value; only a missing one is
                // built, timed and stored.
                if (i < subActionAnimators.size() && subActionAnimators.get(i) != null) {
                    animator = subActionAnimators.get(i);
                    animator.start();
                } else {
                    animator = createExpandAnimator(action, i, subActionButtons.size());
                    animator.setDuration(animationDuration);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.start();
                    subActionAnimators.add(animator);
                }

            }
            // Raises this button above the sub buttons just added to the parent so that it draws
            // on top.
            bringToFront();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private ObjectAnimator createExpandAnimator(OMFloatingActionButton actionButton, int position, int subActionButtonSize) {
        String property;
        float distance;      // signed distance between neighbouring sub action buttons
        float firstOffset;   // signed offset of the nearest sub action button

        // Up and left use negative offsets. The measured width stands for the size along either
        // axis, because the base onMeasure makes the button square.
        switch (explosionDirection) {
            case 1:
                actionButton.setY(this.getY());
                property = "translationY";
                distance = -explosionDistance;
                firstOffset = -getMeasuredWidth() + -firstSpacing;
                break;
            case 2:
                actionButton.setX(this.getX());
                property = "translationX";
                distance = explosionDistance;
                firstOffset = getMeasuredWidth() + firstSpacing;
                break;
            case 3:
                actionButton.setY(this.getY());
                property = "translationY";
                distance = explosionDistance;
                firstOffset = getMeasuredWidth() + firstSpacing;
                break;
            default:
                actionButton.setX(this.getX());
                property = "translationX";
                distance = -explosionDistance;
                firstOffset = -getMeasuredWidth() + -firstSpacing;
                break;
        }

        // With direction 3, three buttons, a 100 px step, a 120 px measured size and no first
        // spacing, positions 0, 1 and 2 end at 320, 220 and 120, so the last button added sits
        // nearest.
        float propertyEnd = distance * (subActionButtonSize - position - 1) + firstOffset;
        // Starts at 0 when this button's type equals actionsType, and at -2 otherwise.
        return ObjectAnimator.ofFloat(actionButton, property, getType() == actionsType ? 0 : -2, propertyEnd);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void collapse() {
        if (rotateAnimator != null) {
            rotateAnimator.reverse();
        }

        for (int i = 0; i < subActionButtons.size(); i++) {
            final OMFloatingActionButton subButton = subActionButtons.get(i);
            final ObjectAnimator animator = subActionAnimators.get(i);
            // One-shot listener: when the reverse ends it detaches the sub button unless expanded
            // is true by then. It also drops all listeners, so it can't act when the animator next
            // plays forward.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!expanded) {
                        ((ViewGroup) getParent()).removeView(subButton);
                    }
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.reverse();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        ExplodedSavedState ss = new ExplodedSavedState(p);
        ss.expandedState = expanded ? 1 : 0;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ExplodedSavedState) {
            ExplodedSavedState ss = (ExplodedSavedState) state;
            expanded = ss.expandedState == 1;
            if (expanded) {
                // Only flagged here; onMeasure performs the expand once the view is measured
                // again.
                pendingExpand = true;
            }

            state = ss.getSuperState();
        }

        super.onRestoreInstanceState(state);
    }

    public boolean isExpanded() {
        return expanded;
    }


    static class ExplodedSavedState extends BaseSavedState {
        private int expandedState;

        ExplodedSavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Reads in the same order that writeToParcel writes: the base state first, then the flag.
         */
        private ExplodedSavedState(Parcel in) {
            super(in);
            this.expandedState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.expandedState);
        }

        public static final Creator<ExplodedSavedState> CREATOR = new Creator<ExplodedSavedState>() {
            public ExplodedSavedState createFromParcel(Parcel in) {
                return new ExplodedSavedState(in);
            }

            public ExplodedSavedState[] newArray(int size) {
                return new ExplodedSavedState[size];
            }
        };
    }
}
