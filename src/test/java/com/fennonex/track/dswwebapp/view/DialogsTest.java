/*
 * Runs the app's dialogs inside a BaseActivity under Robolectric with native graphics, checking
 * their texts, button wiring and closing, and passing each one's decor view to Png.save. Every
 * show() is followed by shown(), which idles the main looper before taking the latest dialog. The
 * tire tests give TireMaintenanceDialog a map from vehicle number to MaintenanceRecords made by
 * the two tire() helpers, then read each position button's background drawable. The authorization
 * test runs against a TrackingServer, waits for queued saves through saved(), and reads the
 * server's geofence vehicles back with vehiclesOf().
 */
package com.fennonex.track.dswwebapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.BaseActivity;
import com.fennonex.track.dswwebapp.bean.MaintenanceRecord;
import com.fennonex.track.dswwebapp.fragment.LocationPagesTest;
import com.fennonex.track.headsup.dbhelper.DbTables;
import com.fenrefen.simplestyledialog.Delete_StyleDialog;
import com.fenrefen.simplestyledialog.SimpleStyleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.model.PoiCell;
import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    private BaseActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a
        // window to attach to.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static Dialog shown() {
        // Idling runs a show() posted to the main looper; without it the latest dialog could be an
        // older one or none.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Throws if the id is missing from the dialog or its view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void simpleStyleDialogShowsItsTextsAndItsButtonClosesItAndCallsTheListener() throws Exception {
        final List<View> clicks = new ArrayList<View>();
        // Only the right button is given, so the left one stays hidden.
        new SimpleStyleDialog(activity).setTitle("Warning").setMessage("Vehicle saved")
                .setRightButton("Yes", new SimpleStyleDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        clicks.add(view);
                    }
                }).show();
        Dialog dialog = shown();
        assertEquals("Warning", text(dialog, R.id.style_dialog_title));
        assertEquals("Vehicle saved", text(dialog, R.id.style_dialog_message));
        Button yes = (Button) dialog.findViewById(R.id.style_dialog_right_btn);
        assertEquals("Yes", yes.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.style_dialog_left_btn).getVisibility());
        Png.save(dialog.getWindow().getDecorView(), "simple_style_dialog");

        // The one click both calls the listener and closes the dialog.
        yes.performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteDialogHandsItselfToTheChosenButtonsListener() throws Exception {
        final List<String> chosen = new ArrayList<String>();
        // Each listener receives the dialog itself and decides whether to close it: Yes dismisses
        // it, No does not.
        new Delete_StyleDialog(activity).setTitle("Delete POI").setMessage("Are you sure?")
                .setLeftButton("Yes", new Delete_StyleDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Delete_StyleDialog dialog) {
                        chosen.add("yes");
                        dialog.dismiss();
                    }
                })
                .setRightButton("No", new Delete_StyleDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Delete_StyleDialog dialog) {
                        chosen.add("no");
                    }
                }).show();
        Dialog dialog = shown();
        Png.save(dialog.getWindow().getDecorView(), "delete_style_dialog");
        // No leaves the dialog open because its listener never dismisses it.
        dialog.findViewById(R.id.style_dialog_right_btn).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.style_dialog_left_btn).performClick();
        assertEquals("[no, yes]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDatePickedComesBackFormatted() throws Exception {
        TextView target = new TextView(activity);
        // The dialog shows the starting text re-formatted with slashes; the target TextView only
        // gets a value once the choice is confirmed.
        new DateTimePickerDialog(activity, "2026年03月05日 08:30").show(target, new Date(0));
        Dialog dialog = shown();
        assertEquals("2026/03/05 08:30", text(dialog, R.id.date_time_text));
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2026, 2, 7);
        // DatePicker months count from zero, so 2 is March, and the weekday label follows the
        // picker's change.
        assertEquals("Sat", text(dialog, R.id.week_text));
        Png.save(dialog.getWindow().getDecorView(), "date_time_picker_dialog");

        // Confirming writes the picked day, with the starting 08:30 time, into the target and
        // closes the dialog.
        dialog.findViewById(R.id.yes_text).performClick();
        assertEquals("2026/03/07 08:30", target.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theOtherDialogsShow() throws Exception {
        new AlertDialogBuilder(activity).create().setTitle("Warning")
                .setMessage("Are you sure want to delete this work order?")
                .setPositiveButton("Yes", null).setNegativeButton("No", null).show();
        Png.save(shown().getWindow().getDecorView(), "alert_dialog_builder");

        // The confirm dialog is a fragment: its size is set before show() hands it to the
        // activity's support fragment manager.
        Box_option_ConfirmDialog confirm = Box_option_ConfirmDialog.create(activity, "Permission", "Allow alerts over other apps.");
        confirm.setWidth(300).setHeight(190);
        confirm.show(activity.getSupportFragmentManager());
        Dialog dialog = shown();
        assertEquals("Allow alerts over other apps.", text(dialog, R.id.message));
        Png.save(dialog.getWindow().getDecorView(), "box_option_confirm_dialog");

        // build() shows the dialog at once, so shown() can pick it up; the arguments are a device
        // id, a vehicle number and a flag.
        new UserInfoDialog.UserInfoDialogBuilder(activity, "860001", "AB-1234", true).build();
        dialog = shown();
        assertEquals("Company", text(dialog, R.id.company_name_txt));
        Png.save(dialog.getWindow().getDecorView(), "user_info_dialog");

        TreeMap<String, ArrayList<MaintenanceRecord>> tires = new TreeMap<String, ArrayList<MaintenanceRecord>>();
        // T1's odometer of 10150 is past the 10000 maintenance mileage the helper sets.
        tires.put("AB-1234", new ArrayList<MaintenanceRecord>(Arrays.asList(tire("T1", "L1", "10150"), tire("T2", "L2", "5000"))));
        // build() both shows the dialog and returns it for the dismiss() at the end; the listener
        // is null here.
        TireMaintenanceDialog tireDialog = new TireMaintenanceDialog.Builder(activity, null, tires).build();
        dialog = shown();
        // The tire at location L1 puts its number on the l1_left_tire_btn button.
        assertEquals("T1", text(dialog, R.id.l1_left_tire_btn));
        Png.save(dialog.getWindow().getDecorView(), "tire_maintenance_dialog");
        tireDialog.dismiss();
    }

    @Test
    public void eachTiresColourFollowsItsOwnThresholdAndAnEmptyFigureCountsAsZero() throws Exception {
        TreeMap<String, ArrayList<MaintenanceRecord>> tires = new TreeMap<String, ArrayList<MaintenanceRecord>>();
        ArrayList<MaintenanceRecord> records = new ArrayList<MaintenanceRecord>();
        // no runtimes recorded, 5000 short of the mileage: green
        records.add(tire("T2", "L2", "5000", "", ""));
        // runtime only (no mileage), 100 h short of its threshold: red
        MaintenanceRecord runtimeOnly = tire("T1", "L1", "9000", "500", "400");
        runtimeOnly.setMaintenanceMileage("");
        records.add(runtimeOnly);
        // 100 short of the mileage threshold, no runtime threshold: red
        records.add(tire("T3", "R2", "9900", "0", "0"));
        // no mileage threshold, a low odometer and the runtime 400 h short: green
        MaintenanceRecord noMileage = tire("T4", "L3", "100", "500", "100");
        noMileage.setMaintenanceMileage("0");
        records.add(noMileage);
        // nothing run yet: green, as at every position
        records.add(tire("T5", "L51", "0", "0", "0"));
        tires.put("AB-1234", records);
        TireMaintenanceDialog tireDialog = new TireMaintenanceDialog.Builder(activity, null, tires).build();
        Dialog dialog = shown();
        // ids and colours follow the order the records were added, each button being the one for
        // that record's location, such as R2 on l2_rigth_one_btn and L51 on l5_left_tow_btn.
        int[] ids = {R.id.l2_left_one_btn, R.id.l1_left_tire_btn, R.id.l2_rigth_one_btn, R.id.l3_left_one_btn, R.id.l5_left_tow_btn};
        int[] colours = {R.drawable.tie_green, R.drawable.tie_red, R.drawable.tie_red, R.drawable.tie_green, R.drawable.tie_green};
        for (int i = 0; i < ids.length; i++) {
            // getCreatedFromResId gives the drawable resource the background was loaded from; a
            // failure message names the tire by its button text.
            assertEquals(text(dialog, ids[i]) + "'s colour", colours[i], shadowOf(dialog.findViewById(ids[i]).getBackground()).getCreatedFromResId());
        }
        tireDialog.dismiss();
    }

    @Test
    public void theTireDialogClosedWithTheBackKeyTellsItsListener() throws Exception {
        final List<String> closed = new ArrayList<String>();
        TreeMap<String, ArrayList<MaintenanceRecord>> tires = new TreeMap<String, ArrayList<MaintenanceRecord>>();
        tires.put("AB-1234", new ArrayList<MaintenanceRecord>(Arrays.asList(tire("T1", "L1", "9000"))));
        new TireMaintenanceDialog.Builder(activity, new TireMaintenanceDialog.DismissListener() {
            public void onDismiss() { closed.add("closed"); }
        }, tires).build();
        Dialog dialog = shown();
        // The back key closes the dialog; idling then runs the queued dismiss callback before the
        // list is read.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[closed]", closed.toString());
    }

    /**
     * Overrides the three-argument helper's default runtimes, 500 and 100.
     */
    private static MaintenanceRecord tire(String no, String location, String odometer, String maintenanceRuntime, String currentRuntime) {
        MaintenanceRecord record = tire(no, location, odometer);
        record.setMaintenanceRuntime(maintenanceRuntime);
        record.setCurrentRuntime(currentRuntime);
        return record;
    }

    @Test
    public void vehicleAuthorizationSavesTheLoadedSelectionAndNothingBeforeItOrAfterAFailedLoad() throws Exception {
        // start() returns the listening port, which is used later to aim the HTTP proxy at it once
        // the server has stopped.
        TrackingServer server = new TrackingServer();
        int port = server.start();
        try {
            LocationPagesTest.loginAndCheck();
            // The geofence row is inserted through the content resolver, then read back so the
            // PoiCell carries the id the provider assigned.
            ContentValues fence = new ContentValues();
            fence.put(DbTables.GeofenceListTable.geofenceName, "Port Yard");
            activity.getContentResolver().insert(DbTables.GeofenceListTable.contentUri, fence);
            PoiCell cell = new PoiCell();
            try (Cursor c = activity.getContentResolver().query(DbTables.GeofenceListTable.contentUri, null,
                    DbTables.GeofenceListTable.geofenceName + "=?", new String[]{"Port Yard"}, null)) {
                c.moveToFirst();
                cell.setId(c.getInt(c.getColumnIndex(DbTables.GeofenceListTable.idColumn)));
            }

            // save tapped before the list has loaded: the server keeps Port Yard's vehicle
            VehicleAuthorizeDialog authorize = new VehicleAuthorizeDialog.Builder(activity, cell).create();
            authorize.dialog.findViewById(R.id.save_btn).performClick();
            // saved() waits for the save task, if one was queued, so the read below sees its
            // effect.
            saved();
            assertTrue(vehiclesOf("Port Yard").contains("ABC-102"));
            // once loaded, the save sends the selection as loaded
            final ListView list = (ListView) authorize.dialog.findViewById(R.id.vehicle_list);
            // idleUntil keeps idling the looper until the adapter is set, which marks the list as
            // loaded.
            LocationPagesTest.idleUntil(() -> list.getAdapter() != null);
            authorize.dialog.findViewById(R.id.save_btn).performClick();
            saved();
            shadowOf(Looper.getMainLooper()).idle();
            // The success message is read from the newest dialog, the one the save opened.
            assertEquals(activity.getString(R.string.set_up_success_txt), text(ShadowDialog.getLatestDialog(), R.id.style_dialog_message));
            assertTrue(vehiclesOf("Port Yard").contains("ABC-102"));

            // the load fails (no server at the port): a warning, and a save then sends nothing
            server.stop();
            // With the server stopped, sending HTTP through a proxy at its old port makes the list
            // load fail to connect.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            final VehicleAuthorizeDialog failed = new VehicleAuthorizeDialog.Builder(activity, cell).create();
            final ListView failedList = (ListView) failed.dialog.findViewById(R.id.vehicle_list);
            // Waits until a newer dialog, the warning, replaces the authorization dialog as the
            // latest, or until the list loads after all.
            LocationPagesTest.idleUntil(() -> ShadowDialog.getLatestDialog() != failed.dialog || failedList.getAdapter() != null);
            // A fresh server answers the later vehiclesOf read, which shows Port Yard still
            // holding ABC-102.
            server = new TrackingServer();
            server.start();
            failed.dialog.findViewById(R.id.save_btn).performClick();
            saved();
            assertTrue(vehiclesOf("Port Yard").contains("ABC-102"));
            assertEquals(activity.getString(R.string.webservice_get_data_invalid_txt), text(ShadowDialog.getLatestDialog(), R.id.style_dialog_message));
        } finally {
            // server refers to the last one started, so that is the one stopped here.
            server.stop();
        }
    }

    /** Waits until a save started by a tap, if any, has had its reply. */
    public static void saved() throws Exception {
        // A no-op task queued on AsyncTask's serial executor runs only after every task queued
        // before it, including a save; get() waits up to 30 seconds and throws TimeoutException
        // past that.
        FutureTask<Void> after = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
    }

    /** The stand-in's vehicles of a geofence, as its reply's text. */
    private static String vehiclesOf(String fence) throws Exception {
        // Calls the service directly through ksoap2 with a SOAP 1.2 envelope; dotNet selects
        // ksoap2's .NET-style serialisation.
        SoapObject request = new SoapObject("http://tempuri.org/", "fn_GetVehicleByGeofenceName");
        request.addProperty("FenceName", fence);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        new HttpTransportSE("http://gps.fleet-host.example/AppWebService/Service1.asmx", 20000)
                .call("http://tempuri.org/fn_GetVehicleByGeofenceName", envelope);
        // Property 0 of the reply body carries the vehicles as one string, so callers check it
        // with contains().
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    /**
     * Only the number, location and odometer vary; the maintenance mileage is 10000, the runtime
     * threshold 500 and the current runtime 100.
     */
    private static MaintenanceRecord tire(String no, String location, String odometer) {
        MaintenanceRecord record = new MaintenanceRecord();
        record.setTireNo(no);
        record.setTireLocation(location);
        record.setMaintenanceMileage("10000");
        record.setCurrentOdometer(odometer);
        record.setMaintenanceRuntime("500");
        record.setCurrentRuntime("100");
        return record;
    }
}
