/*
 * Compound input field: a vertical LinearLayout holding a small label TextView above an EditText,
 * where the label shows the EditText's hint or an explicit label once text is present and slides
 * away when the text is cleared. The widget listens to its own EditText for text and focus
 * changes; both paths decide visibility with the same three-way rule, and focus also switches the
 * label colour. XML attributes are read only after both children exist, so the setters they call
 * can update the views at once. Saved state is the inner EditText's state.
 */
package com.norvevia.presentation.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;

public class FloatingLabelEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = FloatingLabelEditText.class.getSimpleName();

    private TextView floatingLabel;
    private EditText editText;
    /**
     * Explicit label text; while it is null or blank, setHint also copies the hint into the
     * floating label.
     */
    private String label;
    /**
     * Default top padding of a plain EditText, captured in init.
     */
    private int paddingTop;
    private boolean labelAlwaysVisible = false;
    /**
     * When true, a non-empty field shows its label only while the EditText is focused.
     */
    private boolean hideLabelOnFocusLoss = false;
    /**
     * -1 means no focused colour, so updateLabelColor falls back to labelColor.
     */
    private int focusedLabelColor = -1;
    /**
     * Starts at -1, but init replaces it with the label TextView's default text colour.
     */
    private int labelColor = -1;

    /**
     * Created from code there are no attributes, so only init runs and applyAttributes is skipped.
     */
    public FloatingLabelEditText(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * init must run first because applyAttributes writes to floatingLabel and editText, which init
     * creates.
     */
    public FloatingLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        applyAttributes(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);


        // Configure the floating label TextView
        floatingLabel = new TextView(context);
        // Starts hidden; updateLabelVisibility at the end of init shows it if the EditText already
        // holds text.
        floatingLabel.setVisibility(View.INVISIBLE);
        floatingLabel.setEllipsize(TextUtils.TruncateAt.END);
        labelColor = floatingLabel.getTextColors().getDefaultColor();

        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // In the layout editor a fixed 5-pixel margin stands in for the dimension resource.
        if (isInEditMode()) {
            labelLayoutParams.setMargins(5, 0, 0, 0);
        } else {
            labelLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.floating_label_left_margin),
                                         0,
                                         0,
                                         0);
        }

        // super.addView is needed because every addView overload of this class throws.
        super.addView(floatingLabel, 0, labelLayoutParams);

        // Configure EditText
        editText = new EditText(context, attrs);
        // Registering this widget as TextWatcher routes each edit to onTextChanged below.
        editText.addTextChangedListener(this);

        // Use the default paddings of a plain EditText
        EditText tmpEditText = new EditText(context);
        paddingTop = tmpEditText.getPaddingTop();
        // The EditText was built from this view's attrs, so any padding given there is replaced by
        // the default paddings of a fresh EditText.
        editText.setPadding(tmpEditText.getPaddingLeft(), paddingTop, tmpEditText.getPaddingRight(),
                            tmpEditText.getPaddingBottom());

        // Focus changes go to onFocusChange, which updates both colour and visibility.
        editText.setOnFocusChangeListener(this);

        LinearLayout.LayoutParams edittextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        super.addView(editText, 1, edittextLayoutParams);

        // The hint came from the shared attrs, so by default the label repeats it; applyAttributes
        // may replace it with the floatingLabel attribute.
        floatingLabel.setText(editText.getHint());

        // No animation here, so a field created with text shows its label at once.
        updateLabelVisibility();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingLabelEditText, 0, 0);

        try {
            // Label
            String labelText = typedArray.getString(R.styleable.FloatingLabelEditText_floatingLabel);
            // A blank label attribute is ignored, leaving the hint-derived text.
            if (labelText != null && !labelText.trim().equals("")) {
                setLabel(labelText);
            }

            // Label always visible
            setLabelAlwaysVisible(typedArray.getBoolean(R.styleable.FloatingLabelEditText_floatingLabelAlwaysVisible, false));

            // Text color for the floating label when the EditText is focused
            int color = typedArray.getColor(R.styleable.FloatingLabelEditText_floatingLabelColorFocused, -1);
            // -1 is the not-set default passed to getColor, so only a supplied colour replaces the
            // field.
            if (color != -1) {
                focusedLabelColor = color;
                updateLabelColor();
            }

            // Text color for the floating label when the EditText is not focused
            color = typedArray.getColor(R.styleable.FloatingLabelEditText_floatingLabelColorUnfocused, -1);
            if (color != -1) {
                labelColor = color;
                updateLabelColor();
            }

            // Floating label size
            int size = typedArray.getDimensionPixelSize(R.styleable.FloatingLabelEditText_floatingLabelSize, -1);
            if (size != -1) {
                floatingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }

            // Floating label spacing
            float spacing = typedArray.getDimension(R.styleable.FloatingLabelEditText_floatingLabelSpacing, -100);
            // -100 is the not-set default; any larger value, including a small negative one,
            // becomes the EditText's top padding, truncated to int.
            if (spacing > -100) {
                setSpacing((int) spacing);
            }

            // Hide the floating label when the EditText loses focus
            setHideLabelOnFocusLoss(typedArray.getBoolean(R.styleable.FloatingLabelEditText_floatingLabelUnfocusedHidden, false));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Always-visible forces the label on; a visible label hides when the text is empty, or when
     * hideLabelOnFocusLoss is set and focus is gone; a hidden label shows when there is text and
     * either focus loss does not hide it or the field is focused. Example: text "abc",
     * hideLabelOnFocusLoss true, focus leaves, so the label hides; focus returns, so it shows. Any
     * other state is left unchanged.
     */
    private void updateLabelVisibility() {
        boolean labelVisible = floatingLabel.getVisibility() == View.VISIBLE;
        boolean isEmpty = editText.getText().length() == 0;
        boolean isFocused = editText.isFocused();

        if (labelAlwaysVisible) {
            floatingLabel.setVisibility(View.VISIBLE);
        } else if (labelVisible && (isEmpty || hideLabelOnFocusLoss && !isFocused)) {
            floatingLabel.setVisibility(View.INVISIBLE);
        } else if (!labelVisible && !isEmpty && (!hideLabelOnFocusLoss || hideLabelOnFocusLoss && isFocused)) {
            floatingLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same decision as updateLabelVisibility, but each change also plays a slide animation.
     */
    private void animateLabelVisibility() {
        boolean labelVisible = floatingLabel.getVisibility() == View.VISIBLE;
        boolean isEmpty = editText.getText().length() == 0;
        boolean isFocused = editText.isFocused();

        if (labelAlwaysVisible) {
            floatingLabel.setVisibility(View.VISIBLE);
        } else if (labelVisible && (isEmpty || hideLabelOnFocusLoss && !isFocused)) {
            // Slide the TextView to the bottom and make it invisible at the same time
            floatingLabel.setVisibility(View.INVISIBLE);
            // Android still draws a view while an animation runs on it, so the slide shows even
            // though the label is already invisible.
            floatingLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_bottom));
        } else if (!labelVisible && !isEmpty &&
                   (!hideLabelOnFocusLoss || hideLabelOnFocusLoss && isFocused)) {
            // Slide the TextView up from the bottom
            floatingLabel.setVisibility(View.VISIBLE);
            floatingLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom));
        }
    }

    /**
     * The focused colour applies only while the EditText has focus and one was set; otherwise
     * labelColor is used.
     */
    private void updateLabelColor() {
        // Set the color of the floating label
        if (editText.isFocused() && focusedLabelColor != -1) {
            floatingLabel.setTextColor(focusedLabelColor);
        } else {
            floatingLabel.setTextColor(labelColor);
        }
    }

    /**
     * With every overload throwing, the two children from init are the only ones, and child views
     * declared inside this widget in XML fail when inflated.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("You cannot add children to this View");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("You cannot add children to this View");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("You cannot add children to this View");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("You cannot add children to this View");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("You cannot add children to this View");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Animates only when the text crosses between empty and non-empty against the label's current
     * state, such as the first typed character while the label is hidden, or deleting the last one
     * while it shows.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((s.length() > 0 && floatingLabel.getVisibility() != View.VISIBLE) || (s.length() == 0 && floatingLabel.getVisibility() == View.VISIBLE)) {
            animateLabelVisibility();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Both the colour and the visibility rule depend on focus, so both are re-run.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLabelColor();
        animateLabelVisibility();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // View requires the super call, but its result is dropped and only the EditText's state is
        // returned.
        super.onSaveInstanceState();

        return editText.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Passing null still makes the required super call, since no base state was saved; the
        // EditText restores what onSaveInstanceState returned.
        super.onRestoreInstanceState(null);
        editText.onRestoreInstanceState(state);
    }

    /***
     * Setter methods
     ***/
    public void setHint(String hint) {
        // The label follows the hint only while no explicit label is set.
        editText.setHint(hint);

        // Update the hint of the floating label
        if (label == null || label.trim().equals("")) {
            floatingLabel.setText(hint);
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);

        // Update the hint of the floating label
        if (label == null || label.trim().equals("")) {
            floatingLabel.setText(resId);
        }
    }

    /**
     * Setting text runs onTextChanged, so the label may animate in or out.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    public void setText(int resId) {
        editText.setText(resId);
    }

    /***
     * Getter methods
     ***/
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Returns null rather than failing when the EditText has no hint.
     */
    public String getHint() {
        return editText.getHint() != null ? editText.getHint().toString() : null;
    }

    /***
     * Label related
     ***/
    public void setLabel(String label) {
        // A null label leaves the label TextView empty and lets later setHint calls refill it.
        this.label = label;
        floatingLabel.setText(this.label);
    }

    public void setLabel(int resId) {
        // -1 clears the explicit label; the label TextView is then emptied, not reset to the hint.
        if (resId == -1) {
            label = null;
        } else {
            label = getResources().getString(resId);
        }
        floatingLabel.setText(label);
    }

    /**
     * Reads the label TextView, so with no explicit label this returns the hint-derived text.
     */
    public String getLabel() {
        return floatingLabel.getText().toString();
    }

    public void setLabelAlwaysVisible(boolean alwaysVisible) {
        labelAlwaysVisible = alwaysVisible;
        // Runs with animation, so switching this off hides a label that sits over an empty field.
        animateLabelVisibility();
    }

    public void setLabelTextColor(int color) {
        labelColor = color;
        updateLabelColor();
    }

    public void setLabelFocusedTextColor(int color) {
        focusedLabelColor = color;
        updateLabelColor();
    }

    public void setLabelTextSize(float size) {
        // TextView.setTextSize(float) takes scaled pixels while getTextSize returns pixels, so the
        // getter matches the setter only at a scale of 1.
        floatingLabel.setTextSize(size);
    }

    public float getLabelTextSize() {
        return floatingLabel.getTextSize();
    }

    public void setSpacing(int spacing) {
        // Only the top padding changes; it is the gap between the label and the typed text.
        editText.setPadding(editText.getPaddingLeft(), spacing, editText.getPaddingRight(), editText.getPaddingBottom());
    }

    public void setHideLabelOnFocusLoss(boolean hideLabelOnFocusLoss) {
        this.hideLabelOnFocusLoss = hideLabelOnFocusLoss;
        animateLabelVisibility();
    }

    /**
     * Changes made directly on the returned views bypass this widget's logic; for example, setting
     * the EditText's hint this way does not update the floating label.
     */
    public EditText getEditText() {
        return editText;
    }

    public TextView getFloatingLabel() {
        return floatingLabel;
    }
}
