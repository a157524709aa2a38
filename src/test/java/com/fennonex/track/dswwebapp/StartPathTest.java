/*
 * Walks the app's start path against the server AppDriver starts before each test. It covers a
 * launch without saved credentials, and validation errors and a rejected password on the login
 * screen. It covers a login that starts LocalService and a remembered login that skips the login
 * screen on the next launch. It also checks the TLS handshakes and hosts of the login requests,
 * and an auto-login that survives the user leaving and returning. The last test opens every
 * main-screen page and then logs out. Most tests go through loggedIn, which ends with MainActivity
 * open.
 */
package com.fennonex.track.dswwebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.activity.LoadActivity;
import com.fennonex.track.dswwebapp.activity.LoginActivity;
import com.fennonex.track.dswwebapp.activity.MainActivity;
import com.fennonex.track.dswwebapp.service.LocalService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class StartPathTest extends AppDriver {

    /**
     * nextStarted returns null on timeout, so a missing start fails here with a
     * NullPointerException rather than at the assertion.
     */
    private static String name(Intent started) {
        return started.getComponent().getClassName();
    }

    /**
     * With remember true, the check box is tapped before logging in; that saved login is what lets
     * a later launcher start skip the login screen. MainActivity must be started within 20
     * seconds.
     */
    private Activity loggedIn(boolean remember) throws Exception {
        Activity login = open(new Intent(app, LoginActivity.class));
        if (remember) {
            login.findViewById(R.id.checkbox_box).performClick();
        }
        login(login, "demo", "demo123");
        Intent main = nextStarted(20000);
        assertEquals(MainActivity.class.getName(), name(main));
        return open(main);
    }

    @Test
    public void withoutSavedCredentialsTheLoginScreenOpens() throws Exception {
        // The launcher activity, with nothing saved, must start LoginActivity within two seconds.
        open(launcher());
        assertEquals(LoginActivity.class.getName(), name(nextStarted(2000)));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheUserOnTheLoginScreen() throws Exception {
        Activity login = open(new Intent(app, LoginActivity.class));
        login(login, "", "x");
        // An empty user name sets an error on the user field, then an empty password sets one on
        // the password field; neither may start an activity within 500 ms.
        assertEquals(app.getString(R.string.error_username), ((EditText) login.findViewById(R.id.user_edit_txt)).getError().toString());
        login(login, "demo", "");
        assertEquals(app.getString(R.string.error_password), ((EditText) login.findViewById(R.id.pwd_edit_txt)).getError().toString());
        assertNull(nextStarted(500));

        login(login, "demo", "wrong");
        // Three seconds lets the rejected request come back; its dialog must show the invalid-data
        // text, and LoginActivity is then started again.
        settle(3000);
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_message);
        assertEquals(app.getString(R.string.webservice_get_data_invalid_txt), warning.getText().toString());
        assertEquals(LoginActivity.class.getName(), name(nextStarted(5000)));
    }

    @Test
    public void theSeedAccountLogsInToTheMainScreenAndARememberedOneLogsInByItself() throws Exception {
        Activity main = loggedIn(true);
        // A successful login starts LocalService as the first recorded service start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), name(service));
        TextView company = main.findViewById(R.id.option_txt);
        assertEquals("Demo Fleet", company.getText().toString());

        // A second launch with the saved login must go straight to MainActivity.
        open(launcher());
        assertEquals(MainActivity.class.getName(), name(nextStarted(20000)));
    }

    @Test
    public void theLoginAndTheAutoLoginSendTheirCredentialsOverTls() throws Exception {
        loggedIn(true);
        open(launcher());
        assertEquals(MainActivity.class.getName(), name(nextStarted(20000)));
        List<String> hosts = new ArrayList<>();
        // server.logins holds each login request in arrival order; each must carry a TLS
        // handshake, and the hosts must be those of the login screen and then of the auto-login.
        for (RecordedRequest login : server.logins) {
            assertNotNull("fn_Login to " + login.getHeader("Host") + " over TLS", login.getHandshake());
            hosts.add(login.getHeader("Host"));
        }
        assertEquals(Arrays.asList("gps.fleetservice.example", "gps-service.example"), hosts);
    }

    @Test
    public void aRememberedLoginLeftWhileRunningCarriesOnWhenTheUserComesBack() throws Exception {
        loggedIn(true);
        // setup runs the launcher activity through resume, which starts the auto-login with the
        // saved credentials.
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class, launcher()).setup();
        // the user leaves while the auto-login runs, and comes back
        load.pause().stop();
        load.restart().resume();
        // A null here means the auto-login stopped while the screen was away; the message names
        // that case.
        Intent next = nextStarted(20000);
        assertTrue("still on the loading screen", next != null);
        assertEquals(MainActivity.class.getName(), name(next));
    }

    @Test
    public void eachPageOfTheMainScreenOpensAndLogoutReturnsToLogin() throws Exception {
        // No saved login is needed here; each page index opens through AppDriver's PAGES table.
        Activity main = loggedIn(false);
        ViewPager pager = main.findViewById(R.id.viewpager_fragment_pager);
        for (int i = 0; i < PAGES.length; i++) {
            openPage(main, i);
            // Page i must be the pager's current item, so PAGES must list the pages in pager
            // order.
            assertEquals("page " + i, i, pager.getCurrentItem());
        }
        logout(main);
        // Logout finishes the main screen and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), name(nextStarted(2000)));
    }
}
