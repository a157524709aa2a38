/*
 * Robolectric test of the crash path. After CrashHelper.init, an exception handed to the default
 * uncaught-exception handler must finish the registered activity, kill the process and start
 * ErrorActivity. There the check button must show the exception in an alert, and back followed by
 * the neutral button must finish the screen and start the app's launcher activity.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.BaseActivity;
import com.fennonex.track.dswwebapp.activity.ErrorActivity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.Png;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Native graphics mode makes the views render with real drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashHelperTest {

    @Test
    public void aCrashOpensErrorActivityWhoseRestartStartsTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // When the test manifest declares no launcher, BaseActivity is registered as MAIN/LAUNCHER
        // in the shadow package manager, so the restart has a target to compare against.
        if (pm.getLaunchIntentForPackage(app.getPackageName()) == null) {
            ComponentName launcher = new ComponentName(app, BaseActivity.class);
            shadowOf(pm).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        }
        String launcherClass = pm.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();

        // The handler in place before init is saved and restored in finally, so later tests do not
        // run with the one installed here.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashHelper.init(app);
            BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
            // Registered with AppManager so the crash handling has an activity to finish.
            AppManager.getInstance().addActivity(screen);
            // Calls the handler directly on the test thread instead of throwing, so the test keeps
            // running after the crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("vehicle list broke"));

            assertTrue(screen.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            Intent crash = shadowOf(app).getNextStartedActivity();
            assertEquals(ErrorActivity.class.getName(), crash.getComponent().getClassName());

            ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, crash).setup().get();
            Png.save(error.getWindow().getDecorView(), "error_activity");
            error.findViewById(R.id.btn_check).performClick();
            // Runs the tasks posted to the main looper, so the alert is on screen before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            String details = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(details, details.contains("IllegalStateException: vehicle list broke"));

            // Back is expected to bring up a dialog whose neutral button finishes the screen and
            // restarts the app.
            error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(error.isFinishing());
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(launcherClass, restart.getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
