package com.norvevia.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.ui.activities.LauncherActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.fragments.HomeFragment;
import com.norvevia.presentation.ui.fragments.LoginFragment;
import com.norvevia.presentation.ui.fragments.NarrativeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LauncherTest extends JobTest {

    private Object shownFragment(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    @Test
    public void firstStartShowsTheTutorial() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        assertTrue(shownFragment(activity) instanceof NarrativeFragment);
        // Next moves the strip's bar to the second of its four slots.
        activity.findViewById(R.id.btn_next).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View strip = activity.findViewById(R.id.pager_indicator);
        assertEquals(strip.getWidth() / 4, ((ViewGroup) strip).getChildAt(0).getX(), 0);
    }

    @Test
    public void tutorialSeenAndNoUserShowsSignIn() {
        new UserPrefs().setNarrativeViewed(true);
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        assertTrue(shownFragment(activity) instanceof LoginFragment);
    }

    @Test
    public void storedUserGoesToTheHomeScreen() {
        new UserPrefs().setNarrativeViewed(true);
        signIn("Ann", "ann@example.com");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof HomeFragment);
    }
}
