package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.fragments.AddContentFragment;
import com.norvevia.presentation.ui.fragments.ChooseThemeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: create a box: theme, photo, video and doodle content, recipients. */
public class CreateBoxTest extends JobTest {

    private CreateBoxActivity wizard;

    @Before
    public void signedIn() {
        signIn("Ann", "ann@example.com");
    }

    private Fragment step() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private void click(android.view.View v) {
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Message2 box(int id) {
        return new BoxDbRepository(new DatabaseController(RuntimeEnvironment.getApplication())).getBox(id, true);
    }

    private void open() {
        wizard = Robolectric.buildActivity(CreateBoxActivity.class,
                IntentHelper.createBoxIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void pickingAThemeCreatesTheBoxWithItsDefaultWrapper() {
        open();
        assertTrue(step() instanceof ChooseThemeFragment);
        RecyclerView grid = (RecyclerView) wizard.findViewById(R.id.recycler_view);
        assertTrue(grid.getAdapter().getItemCount() > 1);
        click(grid.getChildAt(1));
        click(wizard.findViewById(R.id.btn_next));
        assertTrue(step() instanceof AddContentFragment);
        int id = step().getArguments().getInt("KEY_BOX_ID");
        Message2 box = box(id);
        assertNotNull(box.thread);
        assertNotNull(box.location);
        assertEquals(box.thread.id, box.location.range.id);
    }
}
