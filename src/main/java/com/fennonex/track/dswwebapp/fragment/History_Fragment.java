/*
 * Lets the user pick one of their stored vehicles, filtered by typed vehicle number, plus a time
 * range, then opens trajectory playback. Typing rebuilds an SQL selection in conditionBuffer and
 * sends message 0 to HistoryHandler, which cancels the running load, replaces its one-thread
 * executor and starts LoadVehiclesTask; that task queries the vehicle content provider off the
 * main thread, and its result comes back as message 1, which binds the new list to the adapter.
 * Checking a row stores its device id and number, and submit checks the range and passes both
 * times, with a UTC offset, to playback. onPause cancels the load, the executor and all pending
 * handler work.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.vehicle.adapter.VehicleNullSafeAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.LoginActivity;
import com.fennonex.track.dswwebapp.activity.Vehicle_History_Play_Trajectory_Activity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class History_Fragment extends Fragment implements View.OnClickListener, VehicleNullSafeAdapter.NullSafeCheckListener {
    /**
     * Filled only on submit, by parsing the two time labels.
     */
    private Date beginDate, endDate;
    private Context context;
    private ListView vehicleList;
    private TextView beginDateTxt, endDateTxt, beginDateValueTxt, endDateValueTxt;
    private EditText vehicleNumberEdit;
    private Button submitBtn;

    /**
     * Set by onItemChecked and sent as playback extras; deviceId is reset to null in initViews and
     * turned into "" on submit if no row was checked.
     */
    private String deviceId, vehicleNo;
    private SimpleStyleDialog warningDialog;
    private ExecutorService executor;
    /**
     * Written by the text watcher on the main thread and read by LoadVehiclesTask on its worker
     * thread; StringBuffer methods are synchronized. It stays empty until the first text change.
     */
    private StringBuffer conditionBuffer = new StringBuffer();
    /**
     * Replaced as a whole in onPostExecute rather than changed in place; onItemChecked indexes
     * into whichever list is current.
     */
    private ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<>();
    private AsyncTask loadTask = null;
    private HistoryHandler handler = null;
    private VehicleNullSafeAdapter vehicleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No root view is kept; initViews looks everything up from the view passed to
        // onViewCreated.
        return inflater.inflate(R.layout.frag_history_layout, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) may interrupt the running query; onPostExecute is then not called, so a
        // stale list never replaces the current one.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }

        // Clears both queued load messages and the delayed dialog dismissal from showWarning.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setClickListeners();
        // Starts the first vehicle load; handler exists only after initViews, so this must follow
        // it.
        handler.sendEmptyMessage(0);
    }

    public void setClickListeners() {
        beginDateTxt.setOnClickListener(this);
        beginDateValueTxt.setOnClickListener(this);
        endDateTxt.setOnClickListener(this);
        endDateValueTxt.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    public void initViews(View view) {
        deviceId = null;
        context = getActivity();

        // Created on the main thread, so its messages, and the adapter updates they trigger, run
        // there.
        handler = new HistoryHandler(context);
        beginDateValueTxt = (TextView) view.findViewById(R.id.begin_date_value_txt);
        beginDateTxt = (TextView) view.findViewById(R.id.begin_date_txt);
        endDateTxt = (TextView) view.findViewById(R.id.end_date_txt);
        endDateValueTxt = (TextView) view.findViewById(R.id.end_date_value_txt);
        vehicleList = (ListView) view.findViewById(R.id.vehicle_list);
        vehicleNumberEdit = (EditText) view.findViewById(R.id.vehicle_number_edit_txt);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        vehicleNumberEdit.clearFocus();

        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, typing AB'1 gives the userId column "=? and " the vehicleNo column
                // " LIKE '%AB''1%'", with the user id bound later by the query.
                String condition = s.toString();
                // The buffer is emptied and rebuilt on every change. The user id is left as a
                // placeholder that the load binds. Typed quotes are doubled before the text goes
                // into the LIKE pattern.
                if (!TextUtils.isEmpty(condition)) {
                    if (conditionBuffer != null) {
                        conditionBuffer.delete(0, conditionBuffer.length());
                    }
                    // quotes are doubled so the typed text stays inside the SQL literal
                    conditionBuffer.append(VehicleTable.userId
                            + "=? and "
                            + VehicleTable.vehicleNo + " LIKE '%" + condition.replace("'", "''") + "%'");

                } else {
                    if (conditionBuffer != null) {
                        conditionBuffer.delete(0, conditionBuffer.length());
                    }
                    // no filter text: match all vehicles of the user
                    conditionBuffer.append(VehicleTable.userId + "=?");
                }

                // Every keystroke restarts the load, so only the result for the latest text is
                // shown.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Digits in the pattern are literal, so the begin label shows today's date at 00:00 and
        // the end label today's date at 23:59.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00",
                Locale.getDefault());
        beginDateValueTxt.setText(sdf.format(new Date()));

        SimpleDateFormat endSdf = new SimpleDateFormat("yyyy/MM/dd 23:59",
                Locale.getDefault());
        endDateValueTxt.setText(endSdf.format(new Date()));
    }

    @Override
    public void onClick(View view) {
        // Used on submit; parse(String) reads only the text this pattern covers, so the appended
        // seconds are not parsed and both Dates carry zero seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

        context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();
        switch (view.getId()) {
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValueTxt);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValueTxt);
                break;
            case R.id.option_btn:
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.submit_btn:
                // String comparison works here because both values are fixed-width and
                // zero-padded, so text order equals time order; equal times are rejected too, e.g.
                // 10:00:00 against 09:30:59 on the same day fails.
                String storedBeginTime = beginDateValueTxt.getText().toString() + ":00";
                String storedEndTime = endDateValueTxt.getText().toString() + ":59";

                if (!TextUtils.isEmpty(storedBeginTime)
                        && !TextUtils.isEmpty(storedEndTime)
                        && storedBeginTime.compareTo(storedEndTime) >= 0) {
                    showWarning(context
                            .getString(R.string.start_time_not_later_than_the_end_of_time_txt));

                } else {
                    // The first element of the difference parts from TimeFormatUtils decides the
                    // limit; any value above 1 shows the warning and submits nothing.
                    long[] parts = TimeFormatUtils.getTimeDiffParts(storedBeginTime,
                            storedEndTime);
                    if (parts[0] > 1) {
                        showWarning(context
                                .getString(R.string.time_query_not_be_more_than_one_txt));

                        return;
                    }

                    // Keeps the extra non-null when no row was checked; vehicleNo is passed as it
                    // is.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = "";
                    }
                    try {
                        beginDate = sdf.parse(storedBeginTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        endDate = sdf.parse(storedEndTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // No locale or zone is given, so the default locale and the device time zone
                    // apply; offsetSuffix then adds the matching offset.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss");

                    // Both times are printed as picked, in local time, each followed by the
                    // device's UTC offset at that date, e.g. "+08:00", "+00:00" or "-03:30".
                    storedBeginTime = format.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
                    storedEndTime = format.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);

                    Intent playbackIntent = new Intent();
                    playbackIntent.putExtra("deviceid", deviceId);
                    playbackIntent.putExtra("vehicleno", vehicleNo);
                    playbackIntent.putExtra("begin_time", storedBeginTime);
                    playbackIntent.putExtra("end_time", storedEndTime);
                    playbackIntent.setClass(context, Vehicle_History_Play_Trajectory_Activity.class);
                    startActivity(playbackIntent);
                }
                break;
        }
    }


    /**
     * Dismisses any earlier warning first, so at most one is on screen; exceptions from dismiss or
     * show are swallowed so a window that is already gone does not crash the fragment.
     */
    public void showWarning(String msg) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
                warningDialog = null;
            } catch (Exception e) {

            }
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(
                context.getResources().getString(R.string.txt_Warning)).setMessage(
                msg);
        try {
            warningDialog.show();
        } catch (Exception e) {

        }
        // After 3000 ms this dismisses the dialog shown here, not a newer one. Removing handler
        // callbacks in onPause cancels it.
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }

    /**
     * Re-formats the label's current time into the pattern DateTimePickerDialog takes and passes a
     * fixed earliest date; if either parse fails the stack trace is printed and no picker appears.
     */
    private void showDatePicker(TextView tv) {

        String oldTime = tv.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date oldDate = null;
        try {
            oldDate = sdf.parse(oldTime);
            // The picker's initial time and its minimum date are both written in this pattern, so
            // the two must stay in step.
            SimpleDateFormat supportFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            oldTime = supportFormat.format(oldDate);
            Date showMinDate = null;
            try {
                String minTime = "2010年1月1日 16:11";
                showMinDate = supportFormat.parse(minTime);
                DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(),
                        oldTime);
                dialog.show(tv, showMinDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * position indexes the list currently bound to the adapter; the row is marked checked and its
     * ids become the ones submit sends.
     */
    @Override
    public void onItemChecked(int position) {
        vehicles.get(position).setCheckState(1);
        deviceId = vehicles.get(position).getDeviceId();
        vehicleNo = vehicles.get(position).getVehicleNo();
        if (vehicleAdapter != null)
            vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the single-thread executor built in message 0 and returns a fresh list instead of
     * touching vehicles off the main thread.
     */
    private class LoadVehiclesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // cur stays null when no user id is stored, so the new list stays empty.
            Cursor cur = null;
            ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<>();
            // The user id is read on every run; when it is empty no query is made.
            String storedUserId = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            try {
                if (!TextUtils.isEmpty(storedUserId)) {
                    // The buffer is empty only before the first text change, because clearing the
                    // text still writes the user-id selection.
                    if (!TextUtils.isEmpty(conditionBuffer.toString())) {
                        // A non-empty buffer from the text watcher is the whole selection; the user
                        // id goes in as a bound argument either way. Rows come sorted by vehicle
                        // number.
                        cur = context.getContentResolver().query(VehicleTable.contentUri, null, conditionBuffer.toString(), new String[]{storedUserId}, VehicleTable.vehicleNo);
                    } else {
                        cur = context.getContentResolver().query(VehicleTable.contentUri, null, VehicleTable.userId + "=?", new String[]{storedUserId}, VehicleTable.vehicleNo);
                    }
                }

                // A new list is filled here and swapped in on the main thread in onPostExecute.
                while (cur != null && cur.getCount() > 0 && cur.moveToNext()) {
                    int index = cur.getColumnIndex(VehicleTable.vehicleNo);
                    String vehicleNo = cur.getString(index);

                    int deviceIdIndex = cur.getColumnIndex(VehicleTable.deviceId);
                    String deviceId = cur.getString(deviceIdIndex);

                    int pwdIndex = cur.getColumnIndex(VehicleTable.pwd);
                    String pwd = cur.getString(pwdIndex);

                    int ipExtendIndex = cur.getColumnIndex(VehicleTable.ipExtend);
                    String extendIP = cur.getString(ipExtendIndex);


                    int internalIPIndex = cur.getColumnIndex(VehicleTable.ipInternal);
                    String internalIP = cur.getString(internalIPIndex);

                    Vehicle_Info_Entity vi = new Vehicle_Info_Entity();

                    // Every reload starts unchecked, while deviceId and vehicleNo keep the last
                    // checked values.
                    vi.setCheckState(0);

                    vi.setVehicleNo(vehicleNo);

                    vi.setModel(vehicleNo);

                    vi.setDeviceId(deviceId);

                    vi.setUserId(storedUserId);

                    vi.setIpInternal(internalIP);

                    vi.setIpExtend(extendIP);

                    loaded.add(vi);
                }

            } finally {
                if (cur != null)
                    cur.close();
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread and only for tasks that were not cancelled, then asks the
            // handler to rebind.
            vehicles = (ArrayList<Vehicle_Info_Entity>) o;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Holds the context weakly and drops every message once it is gone.
     */
    private class HistoryHandler extends Handler {
        WeakReference<Context> contextRef;

        public HistoryHandler(Context c) {
            this.contextRef = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null || contextRef.get() == null)
                return;

            switch (msg.what) {
                // Cancels the previous task and shuts its executor down, then builds a new
                // one-thread executor with an unbounded queue, so a fresh load never waits behind
                // a stale one.
                case 0:
                    if (loadTask != null) {
                        loadTask.cancel(true);
                        loadTask = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                    }
                    BlockingQueue<Runnable> queueWorks = new LinkedBlockingQueue<>();
                    executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queueWorks);

                    loadTask = new LoadVehiclesTask().executeOnExecutor(executor);
                    break;
                // The first result creates the adapter; later results are swapped into it, and
                // both paths set the adapter and invalidate so the list redraws from the new data.
                case 1:
                    if (vehicleAdapter == null) {
                        vehicleAdapter = new VehicleNullSafeAdapter(context, vehicles, History_Fragment.this);
                        vehicleList.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    } else {
                        vehicleAdapter.setVehicles(vehicles);
                        vehicleList.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    }
                    break;

            }
        }
    }
}
