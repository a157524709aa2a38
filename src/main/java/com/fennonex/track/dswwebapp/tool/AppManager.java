package com.fennonex.track.dswwebapp.tool;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens. Each screen adds itself when it is created; the title bar's option
 * button and the back key close the current screen, and logout or leaving the login screen closes
 * them all. The screens call the same operations under several names, kept here side by side.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activities = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void register(Activity activity) {
        addActivity(activity);
    }

    private Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /** Takes the screen off the stack and closes it. */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Closes the screen on top of the stack. */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    public void finishCurrentActivity() {
        finishActivity();
    }

    public void handleBackPressed() {
        finishActivity();
    }

    public void openOptions() {
        finishActivity();
    }

    public void removeActivity(Activity activity) {
        finishActivity(activity);
    }

    public void closeActivity(Activity activity) {
        finishActivity(activity);
    }

    /** The title bar's option button closes its screen. */
    public void showOptionMenu(Activity activity) {
        finishActivity(activity);
    }

    public void showOptions(Activity activity) {
        finishActivity(activity);
    }

    public void openOptions(Activity activity) {
        finishActivity(activity);
    }

    public void handleOptionClick(Activity activity) {
        finishActivity(activity);
    }

    public void finishAllActivity() {
        while (!activities.isEmpty()) {
            finishActivity(activities.lastElement());
        }
    }

    public void finishAllActivities() {
        finishAllActivity();
    }

    /** Closes every screen before the login screen opens again. */
    public void logout() {
        finishAllActivity();
    }

    public void clearSession() {
        finishAllActivity();
    }

    public void clearAll() {
        finishAllActivity();
    }

    /** Leaves the app: every screen is closed. */
    public void exitApp(Context context) {
        finishAllActivity();
    }
}
