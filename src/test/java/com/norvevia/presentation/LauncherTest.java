package com.norvevia.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

public class LauncherTest extends JobTest {

    private Object shownFragment(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    @Test
    public void firstStartShowsTheTutorial() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        assertTrue(shownFragment(activity) instanceof NarrativeFragment);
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
