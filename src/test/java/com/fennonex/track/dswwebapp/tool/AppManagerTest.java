/*
 * Checks AppManager's singleton activity stack, which the open helper fills with real BaseActivity
 * screens. finishCurrentActivity finishes the newest entry, showOptionMenu finishes the activity
 * passed to it, and exitApp finishes what remains. Once the stack is empty, finishActivity
 * finishes nothing.
 */
package com.fennonex.track.dswwebapp.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennonex.track.dswwebapp.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Builds and fully sets up a BaseActivity, then pushes it onto the manager's stack.
     */
    private static BaseActivity open() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppManager.getInstance().addActivity(activity);
        return activity;
    }

    @Test
    public void closesTheCurrentScreenThenAllOnExit() {
        AppManager manager = AppManager.getInstance();
        // The manager is a shared singleton, so entries left by earlier tests are finished first.
        manager.finishAllActivity();
        BaseActivity first = open();
        BaseActivity second = open();
        BaseActivity third = open();

        manager.finishCurrentActivity();
        assertTrue(third.isFinishing());
        assertFalse(second.isFinishing());

        // Given first, showOptionMenu finishes first and leaves second running.
        manager.showOptionMenu(first);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());

        BaseActivity fourth = open();
        manager.exitApp(fourth);
        assertTrue(second.isFinishing());
        assertTrue(fourth.isFinishing());
        // The stack is empty now: closing the current screen touches nothing.
        BaseActivity fifth = Robolectric.buildActivity(BaseActivity.class).setup().get();
        manager.finishActivity();
        assertFalse(fifth.isFinishing());
    }
}
