package com.fennonex.track.dswwebapp;

import android.app.Activity;
import android.content.Intent;

import com.fennonex.track.dswwebapp.activity.LoginActivity;
import com.fennonex.track.dswwebapp.activity.MainActivity;
import com.fennonex.track.dswwebapp.view.Png;

import org.junit.Test;

/**
 * Starts the app as Android does, in Robolectric, against the tracking-server stand-in: the
 * application from the manifest, its launcher activity, then each activity the app starts, with
 * a PNG of each screen in target/screens/. On the login screen it logs in as -Dlogin.user and
 * -Dlogin.password (the seed account demo / demo123 by default); on the main screen it checks
 * all vehicles, opens each page, then logs out.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppDriver {
    private int shots;

    private void shot(Activity activity, String name) throws Exception {
        Png.save(activity.getWindow().getDecorView(), "screens", String.format("%02d", ++shots) + "_" + name);
    }

    @Test
    public void start() throws Exception {
        Intent next = launcher();
        boolean loggedOut = false;
        while (next != null && shots < 40) {
            Activity activity = open(next);
            shot(activity, activity.getClass().getSimpleName());
            if (activity instanceof LoginActivity && loggedOut) {
                return;
            } else if (activity instanceof LoginActivity) {
                login(activity, System.getProperty("login.user", "demo"), System.getProperty("login.password", "demo123"));
            } else if (activity instanceof MainActivity) {
                // the pages show the vehicles checked on the home page
                activity.findViewById(R.id.select_all_vehicle_check_box).performClick();
                settle(2000);
                for (int i = 0; i < PAGES.length; i++) {
                    openPage(activity, i);
                    shot(activity, "page_" + i);
                }
                logout(activity);
                loggedOut = true;
            }
            next = nextStarted(30000);
        }
    }
}
