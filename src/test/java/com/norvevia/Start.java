/*
 * A smoke run, not a check: it asserts nothing. It prints the backend root, then, depth first, the
 * non-empty text of every visible TextView in the launcher's window, so the console shows what the
 * first screen says.
 */
package com.norvevia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.presentation.ui.activities.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the local backend of stubs/, then the app under Robolectric (BBApp, then the
 * launcher activity), and what its first screen shows. Run by name only: mvn -q test -Dtest=Start
 */
public class Start extends JobTest {

    @Test
    public void start() {
        System.out.println("Local backend at " + System.getProperty("norvevia.api.root"));
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        System.out.println("First screen (" + launcher.getClass().getSimpleName() + "):");
        print(launcher.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in child order, so text prints in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
