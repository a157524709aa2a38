package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.MainActivity;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.IdleTimeDialog;
import com.fennonex.track.dswwebapp.view.VehicleLinearLayout;
import com.fennonex.track.dswwebapp.view.VehicleRelativeThreeLayout;
import com.fennonex.track.headsup.dbhelper.DbTables.LiveTrackingTable;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Page 0 of MainActivity, the DSW page: the live state of the signed-in user's checked vehicles,
 * counted by status, with the vehicles of the tapped status listed. Home's DSW button empties the
 * live tracking table before switching here, so the page then asks fn_GetLiveTracking for each
 * checked vehicle and ReportParser stores the replies in that table. Status codes are those of
 * Vehicle_History_Dsw_Activity: 0 active, 1 idle, 2 idle one, 3 idle two, 4 stop, 5 wakeup,
 * 6 inactive; a moving vehicle is active, and an idling one is idle, idle one or idle two by the
 * highest of the three idle thresholds its idle minutes reach. MainActivity's option button opens
 * IdleTimeDialog with the static instance as its listener; the chosen thresholds and speed are
 * shown here and the page counts again.
 */
public class Dsw_Fragment extends Fragment implements View.OnClickListener, IdleTimeDialog.IdleTimeListener {
    /** The page MainActivity created last; MainActivity hands it to IdleTimeDialog. */
    public static Dsw_Fragment instance;

    /** The status items, by status code. */
    private static final int[] STATUS_ITEMS = {R.id.active_layout, R.id.idle_min_layout, R.id.idle_one_layout,
            R.id.idle_tow_min_layout, R.id.stop_layout, R.id.wakeup_layout, R.id.inactive_layout};

    private Context context;
    private View[] statusItems = new View[STATUS_ITEMS.length];
    private VehicleLinearLayout totalItem;
    private TextView speedText;
    private SimpleCursorAdapter rowAdapter;
    private ExecutorService executor;
    private AsyncTask loadTask;
    /** The status listed, or null for all. */
    private String statusFilter = null;

    public Dsw_Fragment() {
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_dsw_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        executor = Executors.newSingleThreadExecutor();
        for (int i = 0; i < STATUS_ITEMS.length; i++) {
            statusItems[i] = view.findViewById(STATUS_ITEMS[i]);
            statusItems[i].setOnClickListener(this);
        }
        totalItem = (VehicleLinearLayout) view.findViewById(R.id.reset_total_layout);
        totalItem.setOnClickListener(this);
        speedText = (TextView) view.findViewById(R.id.speed_xt);
        // Unset preferences show IdleTimeDialog's defaults: 3, 10 and 30 minutes, 80 km/h.
        SharedPreferences settings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        showSettings("" + (index(settings, "select_idle_spinner_index", 2) + 1),
                "" + (index(settings, "select_idle_one_spinner_index", 9) + 1),
                "" + (index(settings, "select_idle_tow_spinner_index", 29) + 1),
                "" + index(settings, "speed_spinner_index", 8));
        rowAdapter = new SimpleCursorAdapter(context, R.layout.dsw_vehicle_row, null,
                new String[]{LiveTrackingTable.vehicleNo, LiveTrackingTable.gpsDateTime, LiveTrackingTable.speed, LiveTrackingTable.location},
                new int[]{R.id.vehicle_no_txt, R.id.gps_time_txt, R.id.speed_txt, R.id.location_txt}, 0);
        ((ListView) view.findViewById(R.id.dsw_vehicle_list)).setAdapter(rowAdapter);
        if (getUserVisibleHint()) {
            reload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rowAdapter != null) {
            reload();
        }
    }

    private static int index(SharedPreferences settings, String key, int defaultIndex) {
        String value = settings.getString(key, "");
        return TextUtils.isEmpty(value) ? defaultIndex : Integer.parseInt(value);
    }

    /**
     * Idle values are in minutes, the speed is IdleTimeDialog's wheel index, shown in tens of km/h.
     */
    private void showSettings(String idleTime, String idleOneTime, String idleTwoTime, String speedIndex) {
        ((VehicleRelativeThreeLayout) statusItems[1]).setThreeminvalue(idleTime + " Min");
        ((VehicleRelativeThreeLayout) statusItems[2]).setThreeminvalue(idleOneTime + " Min");
        ((VehicleRelativeThreeLayout) statusItems[3]).setThreeminvalue(idleTwoTime + " Min");
        speedText.setText("" + Integer.parseInt(speedIndex) * 10);
    }

    private void reload() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask(statusFilter).executeOnExecutor(executor);
    }

    @Override
    public void onClick(View v) {
        statusFilter = null;
        for (int i = 0; i < STATUS_ITEMS.length; i++) {
            if (v.getId() == STATUS_ITEMS[i]) {
                statusFilter = "" + i;
            }
        }
        reload();
    }

    @Override
    public void onTimeSelected(String idleTime, String idleOneTime, String idleTwoTime, String speedTime) {
        showSettings(idleTime, idleOneTime, idleTwoTime, speedTime);
        MainActivity.optionDialog = null;
        reload();
    }

    @Override
    public void onCancel() {
        MainActivity.optionDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        executor.shutdownNow();
        rowAdapter.changeCursor(null);
        rowAdapter = null;
    }

    /**
     * The status code of a live row, from the code or the status text the server names (Moving,
     * Idle, Stop); -1 for any other text. An idle vehicle is idle, idle one or idle two by the
     * highest of the thresholds (minutes) its idle minutes reach, and active below the first.
     */
    static int statusCode(String status, String idleTime, int[] idleThresholds) {
        int code;
        if (TextUtils.isEmpty(status)) {
            return -1;
        } else if (TextUtils.isDigitsOnly(status)) {
            code = Integer.parseInt(status);
        } else if (status.equalsIgnoreCase("Moving")) {
            code = 0;
        } else if (status.equalsIgnoreCase("Idle")) {
            code = 1;
        } else if (status.equalsIgnoreCase("Stop")) {
            code = 4;
        } else {
            return -1;
        }
        if (code != 1) {
            return code;
        }
        int minutes = TextUtils.isEmpty(idleTime) ? 0 : (int) Double.parseDouble(idleTime);
        for (int level = idleThresholds.length; level > 0; level--) {
            if (minutes >= idleThresholds[level - 1]) {
                return level;
            }
        }
        return 0;
    }

    /**
     * Fills the live tracking table when it holds nothing of the user, counts its rows by status
     * and lists the rows of the chosen status.
     */
    private class LoadTask extends AsyncTask<Object, Object, Cursor> {
        private final String status;
        private final int[] counts = new int[STATUS_ITEMS.length];
        private int total;

        LoadTask(String status) {
            this.status = status;
        }

        @Override
        protected Cursor doInBackground(Object... params) {
            SharedPreferences settings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userId = settings.getString("userid", "");
            int[] idleThresholds = {index(settings, "select_idle_spinner_index", 2) + 1,
                    index(settings, "select_idle_one_spinner_index", 9) + 1,
                    index(settings, "select_idle_tow_spinner_index", 29) + 1};
            String[] columns = {LiveTrackingTable.idColumn, LiveTrackingTable.vehicleNo, LiveTrackingTable.gpsDateTime,
                    LiveTrackingTable.speed, LiveTrackingTable.location};
            MatrixCursor rows = new MatrixCursor(columns);
            Cursor cursor = context.getContentResolver().query(LiveTrackingTable.contentUri, null,
                    LiveTrackingTable.userId + "=?", new String[]{userId}, null);
            try {
                if (cursor != null && cursor.getCount() == 0) {
                    cursor.close();
                    fetchLiveTracking(userId);
                } else if (cursor != null) {
                    cursor.close();
                }
                cursor = context.getContentResolver().query(LiveTrackingTable.contentUri, null,
                        LiveTrackingTable.userId + "=?", new String[]{userId}, LiveTrackingTable.vehicleNo);
                while (cursor != null && cursor.moveToNext()) {
                    total++;
                    int code = statusCode(cursor.getString(cursor.getColumnIndex(LiveTrackingTable.status)),
                            cursor.getString(cursor.getColumnIndex(LiveTrackingTable.idleTime)), idleThresholds);
                    if (code >= 0 && code < counts.length) {
                        counts[code]++;
                    }
                    if (status == null || status.equals("" + code)) {
                        Object[] row = new Object[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            row[i] = cursor.getString(cursor.getColumnIndex(columns[i]));
                        }
                        rows.addRow(row);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rows;
        }

        private void fetchLiveTracking(String userId) {
            Cursor vehicles = context.getContentResolver().query(VehicleTable.contentUri, null,
                    VehicleTable.userId + "=? and " + VehicleTable.checked + "=?", new String[]{userId, "1"}, null);
            try {
                while (vehicles != null && vehicles.moveToNext() && !isCancelled()) {
                    String result = Real_time_Last_Location_Fragment.fetchLiveTracking(
                            vehicles.getString(vehicles.getColumnIndex(VehicleTable.deviceId)));
                    if (result != null) {
                        ReportParser.parse(context, new ByteArrayInputStream(result.getBytes()), true, false);
                    }
                }
            } finally {
                if (vehicles != null) {
                    vehicles.close();
                }
            }
        }

        @Override
        protected void onPostExecute(Cursor rows) {
            for (int i = 0; i < counts.length; i++) {
                if (statusItems[i] instanceof VehicleRelativeThreeLayout) {
                    ((VehicleRelativeThreeLayout) statusItems[i]).setMcount("" + counts[i]);
                } else {
                    ((VehicleLinearLayout) statusItems[i]).setMcount("" + counts[i]);
                }
            }
            totalItem.setMcount("" + total);
            rowAdapter.changeCursor(rows);
        }
    }
}
