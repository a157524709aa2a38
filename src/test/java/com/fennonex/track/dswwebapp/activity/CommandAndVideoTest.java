/*
 * Exercises two flows that depend on the server's replies. In the first, the vehicle marker's info
 * window on the location map opens the command screen. That screen connects, also again after a
 * stop and restart, sends a current-location command and shows the reply. In the second, a vehicle
 * searched and checked on the home page opens the live video page, whose next button starts the
 * player screen. That screen plays the vehicle's stream, stops and releases the player on back,
 * and plays again after a stop and restart. Each wait is a loop of short settles with a cap,
 * followed by an assertion, so a slow reply fails the test instead of hanging it.
 */
package com.fennonex.track.dswwebapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.fragment.Home_Fragement;
import com.fennonex.track.dswwebapp.fragment.Video_Live_History_Fragement;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A command sent to a vehicle over the WebSocket, and the vehicle's live video. */
public class CommandAndVideoTest extends AppDriver {
    /**
     * Set by the map-ready callback; the marker loop polls it until the map has a marker.
     */
    private GoogleMap map;

    /**
     * Logs in through a fresh LoginActivity and returns MainActivity's intent without opening it,
     * so each test chooses what to open next.
     */
    private Intent logIn() throws Exception {
        login(open(new Intent(app, LoginActivity.class)), "demo", "demo123");
        Intent main = nextStarted(20000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void theVehiclesInfoWindowSendsACurrentLocationCommandAndShowsTheReply() throws Exception {
        logIn();
        // The extras carry the device id and the vehicle number; the number is expected back on
        // the command screen.
        Intent live = new Intent(app, Vehicle_Location_Activity.class).putExtra("deviceid", "860001").putExtra("vehicleno", "ABC-101");
        Vehicle_Location_Activity location = (Vehicle_Location_Activity) open(live);
        SupportMapFragment mapFragment = (SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) { map = googleMap; }
        });
        // Up to 40 settles of 100 ms, about four seconds, wait for the map and its first marker.
        for (int i = 0; i < 40 && (map == null || map.getMarkers().isEmpty()); i++) settle(100);
        // the camera follows the vehicle: its marker is in the middle of the map
        View mapView = mapFragment.getView();
        // Tapping the centre hits the marker and opens its info window dialog, whose send-command
        // button is pressed next.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_command_btn).performClick();
        Intent started = nextStarted(2000);
        assertEquals(SendCommand_Actvity.class.getName(), started.getComponent().getClassName());

        // nextStarted only records the intent, so the command activity is built by hand from it,
        // through setup.
        ActivityController<SendCommand_Actvity> controller = Robolectric.buildActivity(SendCommand_Actvity.class, started).setup();
        SendCommand_Actvity command = controller.get();
        TextView result = command.findViewById(R.id.connect_result_text);
        // Waits up to four seconds for the connected text without asserting; the later waits and
        // the reply assertion fail if it never connects.
        for (int i = 0; i < 40 && !app.getString(R.string.server_connected_txt).contentEquals(result.getText()); i++) settle(100);
        // left for another app and come back to, the screen connects again
        controller.pause().stop().restart().start().resume();
        settle(100);
        // The restarted screen gets another four seconds to show the connected text before the
        // command is sent.
        for (int i = 0; i < 40 && !app.getString(R.string.server_connected_txt).contentEquals(result.getText()); i++) settle(100);
        command.findViewById(R.id.current_location_command_btn).performClick();
        // Y01 goes out over the WebSocket; the server's 401 status in the vehicle's history answers it
        for (int i = 0; i < 100 && !"response success".contentEquals(result.getText()); i++) settle(100);
        // Up to ten seconds are allowed for the reply to replace the result text.
        assertEquals("response success", result.getText().toString());
        assertEquals("ABC-101", ((TextView) command.findViewById(R.id.vehicle_no_value_txt)).getText().toString());
        assertEquals(app.getString(R.string.current_location_txt), ((TextView) command.findViewById(R.id.command_value_txt)).getText().toString());
        // Destroying the screen ends the connection's life with the activity before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void theHomePagesVideoButtonOpensTheLiveVideoWhichPlaysAndStopsOnBack() throws Exception {
        FragmentActivity main = (FragmentActivity) open(logIn());
        // Page 1 is the home page, opened by its switch broadcast.
        openPage(main, 1);
        View home = fragment(main, Home_Fragement.class).getView();
        ListView list = home.findViewById(R.id.vehicle_list);
        // a search by vehicle number leaves ABC-101 alone in the list
        ((EditText) home.findViewById(R.id.vehicle_no_edit_txt)).setText("101");
        // The count is read straight after setText, so the filter must apply on the text change
        // itself.
        assertEquals(1, list.getAdapter().getCount());
        // The row is built through the adapter rather than read from the ListView's laid-out
        // children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ABC-101", ((TextView) row.findViewById(R.id.vehicle_name_txt)).getText().toString());
        // Checking this vehicle makes it the one the video button hands to the video page.
        row.findViewById(R.id.vehicle_check_box).performClick();
        settle(300);
        home.findViewById(R.id.video_btn).performClick();
        settle(500);
        View page = fragment(main, Video_Live_History_Fragement.class).getView();
        assertEquals("ABC-101", ((TextView) page.findViewById(R.id.vehicle_no_value_txt)).getText().toString());
        page.findViewById(R.id.live_next_btn).performClick();
        Intent started = nextStarted(2000);
        assertEquals(Video_Play_List_Activity.class.getName(), started.getComponent().getClassName());
        // The device id extra ties the player screen to the vehicle checked on the home page.
        assertEquals("860001", started.getStringExtra("deviceid"));

        ActivityController<Video_Play_List_Activity> controller = Robolectric.buildActivity(Video_Play_List_Activity.class, started).setup();
        Video_Play_List_Activity video = controller.get();
        // Reads the activity's private field named player by reflection; renaming that field makes
        // this throw NoSuchFieldException.
        Field field = Video_Play_List_Activity.class.getDeclaredField("player");
        field.setAccessible(true);
        AliVcMediaPlayer player = (AliVcMediaPlayer) field.get(video);
        // channel 5's V08 goes out; the server's status in the history starts the player
        for (int i = 0; i < 100 && player.getState() != AliVcMediaPlayer.State.PLAYING; i++) settle(100);
        assertEquals(AliVcMediaPlayer.State.PLAYING, player.getState());
        assertEquals("rtmp://video.example/live/860001", player.getSource());

        // back sends V09; its acknowledgement closes the screen, which stops and releases the player
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Up to five seconds for the acknowledgement to finish the screen.
        for (int i = 0; i < 50 && !video.isFinishing(); i++) settle(100);
        assertTrue(video.isFinishing());
        // The player's state is checked after stop and again after destroy, so each lifecycle step
        // is tested on its own.
        controller.pause().stop();
        assertEquals(AliVcMediaPlayer.State.STOPPED, player.getState());
        controller.destroy();
        assertEquals(AliVcMediaPlayer.State.DESTROYED, player.getState());

        // left for another app while playing, the video plays again on return
        controller = Robolectric.buildActivity(Video_Play_List_Activity.class, started).setup();
        AliVcMediaPlayer again = (AliVcMediaPlayer) field.get(controller.get());
        for (int i = 0; i < 100 && again.getState() != AliVcMediaPlayer.State.PLAYING; i++) settle(100);
        controller.pause().stop();
        assertEquals(AliVcMediaPlayer.State.STOPPED, again.getState());
        // After restart the player needs 300 ms of settling to reach PLAYING again.
        controller.restart().start().resume();
        settle(300);
        assertEquals(AliVcMediaPlayer.State.PLAYING, again.getState());
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first attached fragment of the given type, or null, which makes the caller's
     * getView fail.
     */
    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /**
     * Sends a down and an up at the same point 50 ms apart through the view's touch dispatch,
     * which the map handles as a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
