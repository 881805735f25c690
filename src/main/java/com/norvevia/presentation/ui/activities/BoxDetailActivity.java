/*
 * Its Builder keeps the intent that the parent builder makes and only changes its target class to
 * this activity, so everything the parent puts in the intent is kept.
 */
package com.norvevia.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;

/**
 * The single-fragment host that notification intents open; its manifest parent gives the back
 * stack.
 */
public class BoxDetailActivity extends SingleFragmentActivity {

    public static class Builder extends SingleFragmentActivity.Builder {

        /**
         * Kept because setClass needs a context when build runs.
         */
        private final Context context;

        public Builder(Context context, Class<?> fragmentClass) {
            super(context, fragmentClass);
            this.context = context;
        }

        @Override
        public Intent build() {
            return super.build().setClass(context, BoxDetailActivity.class);
        }
    }
}
