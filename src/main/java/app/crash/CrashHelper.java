/*
 * Installs a process-wide crash handler and serves the crash screen it opens. The handler writes
 * the stack trace, the launcher activity's class name and an image resource id into the three
 * extras below. getErrorDetails, getErrorDrawableId and getRestartActivityClass read the same keys
 * back from that intent. init must run before a crash for any of this to apply, and
 * restartApplication or closeApplication end the process once the screen is done.
 */
package app.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.ErrorActivity;
import com.fennonex.track.dswwebapp.tool.AppManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash screen support. init installs a default exception handler that, when the app crashes,
 * closes its screens, opens ErrorActivity with the error, the restart screen (the app's launcher
 * activity) and the image to show, and ends the process. ErrorActivity reads these back here and
 * restarts or closes the app through this class.
 */
public class CrashHelper {
    /**
     * Extra keys shared by the handler that writes them and the getters that read them, so the two
     * sides stay in step only through these constants.
     */
    static final String EXTRA_STACK_TRACE = "crash_stack_trace";
    static final String EXTRA_RESTART_CLASS = "crash_restart_activity_class";
    static final String EXTRA_DRAWABLE_ID = "crash_error_drawable_id";

    /**
     * Call once, early; each call wraps whatever default handler is set at that moment, so a
     * second call would chain a second copy of this handler.
     */
    public static void init(Context context) {
        // The application context outlives any crashed activity, so the handler can still build
        // and start intents after the screens are gone.
        final Context appContext = context.getApplicationContext();
        // Kept before replacement so crashes of the crash screen can be passed on; when it is null
        // such crashes just end the handler without the kill below.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // For a crash from the crash screen none of the steps below run: no new intent, no
                // finishing of screens and no process kill.
                if (isFromErrorActivity(error)) {
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                    return;
                }
                // printStackTrace includes the "Caused by" chain, so the screen shows every cause,
                // not only the top error.
                StringWriter trace = new StringWriter();
                error.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(appContext, ErrorActivity.class);
                intent.putExtra(EXTRA_STACK_TRACE, trace.toString());
                // Null when the package has no launcher activity; the restart extra is then left
                // out and getRestartActivityClass returns null.
                Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                if (launch != null && launch.getComponent() != null) {
                    intent.putExtra(EXTRA_RESTART_CLASS, launch.getComponent().getClassName());
                }
                intent.putExtra(EXTRA_DRAWABLE_ID, R.drawable.customactivityoncrash_error_image);
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK drops the crashed task so only the crash screen remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppManager.getInstance().finishAllActivity();
                appContext.startActivity(intent);
                // The start request is already with the system here, so the crash screen comes up
                // after this process, and the broken app state, is gone.
                Process.killProcess(Process.myPid());
            }
        });
    }

    /** A crash of the crash screen itself goes to the previous handler, so it cannot loop. */
    private static boolean isFromErrorActivity(Throwable error) {
        // Walks the error and each of its causes, checking every frame.
        for (Throwable t = error; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                // startsWith also matches nested and anonymous classes, for example a frame in
                // ErrorActivity$1.
                if (element.getClassName().startsWith(ErrorActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The date is taken when this runs, not at the crash, and a missing trace extra is appended as
     * the text "null".
     */
    public static String getErrorDetails(Context context, Intent intent) {
        String version = "unknown";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the version stays "unknown".
            e.printStackTrace();
        }
        // Locale.US keeps the digits ASCII whatever the device locale; the device time zone
        // applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return "Build version: " + version + "\n"
                + "Current date: " + format.format(new Date()) + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "OS version: Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n\n"
                + "Stack trace:\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    public static int getErrorDrawableId(Intent intent) {
        // Falls back to the same image the handler sends, so a missing extra changes nothing on
        // screen.
        return intent.getIntExtra(EXTRA_DRAWABLE_ID, R.drawable.customactivityoncrash_error_image);
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getRestartActivityClass(Intent intent) {
        // Null when no launcher was found at crash time; a name that no longer loads also gives
        // null below.
        String name = intent.getStringExtra(EXTRA_RESTART_CLASS);
        if (name == null) {
            return null;
        }
        try {
            // The cast is unchecked: a loadable class that is not an Activity is returned as is.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Adds the flags to the caller's own intent, then finishes, starts and kills in that order, as
     * the crash handler does.
     */
    public static void restartApplication(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Ends the process without starting anything.
     */
    public static void closeApplication(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
