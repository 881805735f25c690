/*
 * Shows a single image with no layout file, shrinks it to nothing around its centre over the
 * platform's long animation time, and closes the activity when the animation ends. It keeps no
 * other state.
 */
package com.norvevia.presentation.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.norvevia.R;

/**
 * Plays the unwrap animation that ReceivedBoxFragment starts with KEY_UNWRAP, then finishes.
 */
public class BoxWrappingAnimationActivity extends Activity implements Animation.AnimationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView box = new ImageView(this);
        box.setImageResource(R.drawable.ic_envelope_open);
        setContentView(box);
        // Scales both axes from 1 to 0, with the pivot at half the view's width and height, so the
        // image collapses to its centre rather than to a corner.
        Animation unwrap = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        unwrap.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        // The listener is set before the animation starts, so its end callback is delivered; only
        // onAnimationEnd acts.
        unwrap.setAnimationListener(this);
        box.startAnimation(unwrap);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The activity ends as soon as the image has shrunk away.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
