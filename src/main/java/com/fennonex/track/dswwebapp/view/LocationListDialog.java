/*
 * Shows a dialog that lists the latest tracked location of each checked vehicle belonging to the
 * stored user, with the selected vehicle first. The constructor builds and shows the window, then
 * posts message 0 to ExecutorHandler, which creates a thread pool and runs LoadAddressTask on it.
 * The task gets a where clause from buildWhereClause, reads the matching live-tracking rows into
 * addressMap in the background, and on the main thread orders them into a VehicleLocationAdapter.
 * dismiss closes the window and stops the task, the pool and any pending message.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import app.vehicle.adapter.VehicleLocationAdapter;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.LocationEntity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.headsup.dbhelper.DbTables.LiveTrackingTable;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocationListDialog {
    public Dialog dialog = null;
    private VehicleLocationAdapter adapter = null;
    private Button closeBtn;
    private ListView addressList;
    private Context context = null;

    private String latLng = null;
    private String selectedName = null;
    private ExecutorService executor;
    /**
     * Created on the constructing thread, so it handles messages on that thread's looper; its
     * message 0 starts the load.
     */
    private ExecutorHandler handler = null;
    /**
     * Keyed by vehicle number, so entries stay sorted by that string and a later row with the same
     * number replaces an earlier one. The background task writes it and onPostExecute reads it.
     */
    private TreeMap<String, LocationEntity> addressMap = new TreeMap<String, LocationEntity>();
    private AsyncTask loadTask = null;
    
    public LocationListDialog(DialogBuilder builder) {
        context = builder.context;
        // Must exist before sendEmptyMessage below. It holds the context only through a weak
        // reference.
        handler = new ExecutorHandler(context);
        latLng = builder.latLng;
        selectedName = builder.selectedName;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layout = LayoutInflater.from(builder.context).inflate(
                R.layout.layout_vehicle_location_dialog, null);

        closeBtn = (Button) layout.findViewById(R.id.close_btn);
        addressList = (ListView) layout.findViewById(R.id.location_address_listview);

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.setContentView(layout);
        // Copies the current window attributes and overrides only size and gravity, so the dialog
        // spans the screen width, is as tall as its content, and is centred.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        // 动画
        switch (builder.animationType) {
            // Values 1 to 8 each select one window animation style. Any other value, including the
            // builder default 0, falls to default and keeps the window's own animation.
            case 1:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
                break;
            case 2:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
                break;
            case 3:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
                break;
            case 4:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
                break;
            case 5:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
                break;
            case 6:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
                break;
            case 7:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
                break;

            case 8:
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                break;
            default:
                break;
        }

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // A back press, or an outside touch when allowed, cancels the dialog. Sending that to
        // dismiss makes those paths stop the loading work too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                dismiss();
            }
        });
        
        // The message is handled on a later pass of the looper, after the constructor has
        // returned, so the load never starts inside this call.
        handler.sendEmptyMessage(0);
        dialog.show();

    }

    /**
     * Each step stops one source of later work. cancel(true) interrupts the running task, shutdown
     * lets the pool's thread end, and clearing the handler drops message 0 if it has not run yet,
     * so no new pool or task is created. Each step checks for null or state first, so repeated
     * calls do no harm.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        
        if (handler != null) {
        	handler.removeCallbacksAndMessages(null);
        }
        
    }

    /**
     * Holds the context, the coordinates, the selected vehicle name and the cancel flags. build()
     * passes itself to the dialog constructor, which shows the dialog at once.
     */
    public static class DialogBuilder {
        private Context context;

        /**
         * 动画效果
         */
        private int animationType = 0; // 动画效果 0.无动画 1.左进 2.右进 3.上进 4.下进
        // 5.左右进 6.上下进 7.渐变 8.中间放大缩小

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        private String latLng = null;
        private String selectedName = null;

        public DialogBuilder(Context context, String latLng, String selectedName) {
            this.context = context;
            this.latLng = latLng;
            this.selectedName = selectedName;

            int btnColor = ContextCompat.getColor(context, R.color.indigo);
            int tvColor = ContextCompat.getColor(context, R.color.white);
            int primaryColorDark = ContextCompat.getColor(context, R.color.dark_indigo);
            int accentColor = ContextCompat.getColor(context, R.color.orange);

        }


        public DialogBuilder setSelectedName(String name) {
            return this;
        }

        /**
         * cancelable controls whether the back key closes the dialog and canceledOnTouchOutside
         * controls outside taps; they default to true and false.
         */
        public DialogBuilder setCancelOptions(boolean cancelable, boolean canceledOnTouchOutside) { // 展示后可否取消
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LocationListDialog build() {
            return new LocationListDialog(this);
        }
    }

    /**
     * An inner class, so it writes the outer executor and loadTask fields directly.
     */
    private class ExecutorHandler extends Handler {
        WeakReference<Context> contextRef;

        public ExecutorHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the load when the context has already been garbage-collected.
            if (contextRef != null && contextRef.get() != null) {
                if (msg.what == 0) {
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    // With an unbounded queue the pool never grows past its single core thread, so
                    // tasks run one at a time.
                    executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);
                    loadTask = new LoadAddressTask().executeOnExecutor(executor);
                }
            }
        }
    }

    /**
     * Reads the user id from the montitorcenter preferences, collects the device id of each
     * checked vehicle of that user, and joins them into a where clause for the live-tracking
     * table. Values pass through sqlEscapeString, which wraps them in quotes and doubles any
     * single quotes. With no checked vehicle it returns an empty string, and LoadAddressTask
     * treats that as nothing to load. It runs on the task's background thread and does its own
     * blocking query.
     */
    public String buildWhereClause() {
        SharedPreferences pref = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        pref.edit();
        String userId = pref.getString("userid", "");

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;

        ArrayList<Vehicle_Info_Entity> vehicleInfoList = new ArrayList<Vehicle_Info_Entity>();
        try {
            cursor = resolver.query(VehicleTable.contentUri, null, VehicleTable.checked + "=? and " + VehicleTable.userId + "=?", new String[] {
                    "1", userId
            }, null);
            // The loop ends once moveToNext passes the last row; null and getCount are checked
            // again on each pass.
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                Vehicle_Info_Entity vehicleInfo = new Vehicle_Info_Entity();

                String deviceId = cursor.getString(cursor.getColumnIndex(VehicleTable.deviceId));
                String vehicleNo = cursor.getString(cursor.getColumnIndex(VehicleTable.vehicleNo));
                String pwd = cursor.getString(cursor.getColumnIndex(VehicleTable.pwd));

                String ipExtend = cursor.getString(cursor.getColumnIndex(VehicleTable.ipExtend));
                String ipInternal = cursor.getString(cursor.getColumnIndex(VehicleTable.ipInternal));

                // The device id goes into the entity's vehicleNo slot, so getVehicleNo below
                // returns the device id used in the clause.
                vehicleInfo.setVehicleNo(deviceId);
                vehicleInfo.setModel(vehicleNo);
                vehicleInfo.setBrand(pwd);
                vehicleInfo.setEngineNo(ipExtend);
                vehicleInfo.setVin(ipInternal);
                vehicleInfo.setOwner(userId);

                vehicleInfoList.add(vehicleInfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        StringBuffer builder = new StringBuffer();
        if (vehicleInfoList.size() > 0) {
            for (int i = 0; i < vehicleInfoList.size(); i++) {
                Vehicle_Info_Entity vehicleInfo = vehicleInfoList.get(i);
                if (vehicleInfo != null) {
                    // Example: user u1 with checked devices A and B gives userId='u1' and
                    // (deviceId='A'  or deviceId='B' ), using the table's column names. The first
                    // device opens the parenthesis and the last index closes it, so a single
                    // device gives one term inside the parentheses.
                    if (builder.length() == 0) {
                        builder.append(LiveTrackingTable.userId + "=" + DatabaseUtils.sqlEscapeString(userId) + " and " + "(" + LiveTrackingTable.deviceId + "="
                                + DatabaseUtils.sqlEscapeString(String.valueOf(vehicleInfo.getVehicleNo())) + " ");

                    } else {

                        builder.append(" or " + LiveTrackingTable.deviceId + "="
                                + DatabaseUtils.sqlEscapeString(String.valueOf(vehicleInfo.getVehicleNo())) + " ");
                    }

                    if (i == vehicleInfoList.size() - 1) {
                        builder.append(")");
                    }
                }
            }
        }

        return builder.toString();

    }

    /**
     * The query runs off the main thread and the list is built on it. AsyncTask calls
     * onPostExecute only when the task was not cancelled.
     */
    private class LoadAddressTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {

            SharedPreferences pref = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);

            String userId = pref.getString("userid", "");

            String whereClause = buildWhereClause();
            // Cleared before the checks so that an early exit returns an empty map and not rows
            // from an earlier load.
            addressMap.clear();

            // If any of user id, clause, coordinates or selected name is empty, the query is
            // skipped and the list stays empty.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(whereClause) && !TextUtils.isEmpty(latLng) && !TextUtils.isEmpty(selectedName)) {

                Cursor gpsCursor = context.getContentResolver().query(LiveTrackingTable.contentUri, null, whereClause, null, null);
                try {
                    while (gpsCursor != null && gpsCursor.getCount() > 0 && gpsCursor.moveToNext()) {
                        String gpsTime = gpsCursor.getString(gpsCursor.getColumnIndex(LiveTrackingTable.gpsDateTime));
                        String vehicleNo = gpsCursor.getString(gpsCursor.getColumnIndex(LiveTrackingTable.vehicleNo));
                        String location = gpsCursor.getString(gpsCursor.getColumnIndex(LiveTrackingTable.location));
                        String deviceId = gpsCursor.getString(gpsCursor.getColumnIndex(LiveTrackingTable.deviceId));

                        LocationEntity e = new LocationEntity();
                        e.setTime(gpsTime);
                        e.setAddress(location);
                        e.setDeviceId(deviceId);
                        e.setVehicleNo(vehicleNo);

                        // Rows with no vehicle number are dropped because the map is keyed by it.
                        if (vehicleNo != null) {
                            addressMap.put(vehicleNo, e);
                        }
                    }
                } finally {
                    if (gpsCursor != null) {
                        gpsCursor.close();
                    }
                }

            }
            // Returns the shared map itself, which is never null, so onPostExecute reads
            // addressMap directly.
            return addressMap;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                ArrayList<LocationEntity> items = new ArrayList<LocationEntity>();
                if (addressMap != null && addressMap.size() > 0) {
                    // Moves the selected vehicle to the front. With keys A, B and C and
                    // selectedName B, the list becomes B, A, C. If selectedName is not a key, get
                    // returns null and the list holds only the sorted entries.
                    LocationEntity selected = addressMap.get(selectedName);
                    addressMap.remove(selectedName);

                    if (selected != null) {
                        items.add(selected);
                    }
                    if (addressMap.size() > 0) {
                        Set<String> keys = addressMap.keySet();
                        for (Object k : keys) {
                            String key = k.toString();
                            // Entries whose vehicle number key is empty are left out.
                            if (!TextUtils.isEmpty(key)) {
                                LocationEntity e = addressMap.get(key);
                                items.add(e);
                            }

                        }

                    }
                }

                // A new adapter replaces any earlier one. An empty list still gets an adapter, so
                // the list shows no rows.
                adapter = new VehicleLocationAdapter(context, items);
                addressList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }

    }

}
