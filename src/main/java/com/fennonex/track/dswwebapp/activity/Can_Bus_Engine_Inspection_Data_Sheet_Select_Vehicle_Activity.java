/*
 * Lets the user choose a time window and a set of vehicles, then opens
 * Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity with them. onCreate builds the views and
 * sends message 0 to UiHandler. That message starts VehicleQueryTask and LogoLoadTask on a fresh
 * executor. The query result refills vehicleInfos in place, and message 1 then rebinds the list
 * adapter. Typing in the vehicle number box rewrites the shared whereClause and sends message 0
 * again. The select-all box sets type to 1 or 0 on every entry, and submit checks the window
 * before forwarding the entries marked 1, together with the IdleTime, RPM and Temperature extras
 * this screen received.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vehicle.adapter.VehicleCheckAdapter2;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.headsup.dbhelper.DbTables.UserTable;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for its buttons and date views and as the adapter's check listener.
 * That callback is empty, so submit reads selection only from each entity's type field.
 */
public class Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity extends BaseActivity implements VehicleCheckAdapter2.OnCheckChangeListener, View.OnClickListener {

    // Task thread handler
    private UiHandler handler = null;
    // Task for load data
    private AsyncTask queryTask = null;
    // Task for load Logo
    private AsyncTask logoTask = null;

    // Selection for the content resolver query
    private StringBuffer whereClause = new StringBuffer();
    /**
     * Set to this activity at the start of initViews. The tasks, dialogs and handler all use it,
     * so initViews must run before any of them.
     */
    private Context context;

    // Title
    private Button optionButton;
    private Button logoutButton;
    private ImageView titleImage;
    private RelativeLayout bannerLayout;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;

    private TextView beginDateLabel;
    private TextView beginDateValue;
    private TextView endDateLabel;
    private TextView endDateValue;

    private CheckBox selectAllCheckBox;

    private EditText vehicleNumberInput;
    private Button submitButton;

    private SimpleStyleDialog warningDialog;
    private TextView alertView;
    /**
     * The one list shared by the adapter, the select-all box and submit. VehicleQueryTask refills
     * it in place on the UI thread instead of replacing the reference.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleInfos = new ArrayList<Vehicle_Info_Entity>();
    private VehicleCheckAdapter2 vehicleAdapter;
    private ListView vehicleListView;

    /**
     * Parsed on submit from the seconds-suffixed strings, then formatted for the report activity.
     */
    private Date beginDate, endDate;

    /**
     * Replaced on each query restart. With a core size of 1 and an unbounded LinkedBlockingQueue,
     * the pool never grows past one thread, so the vehicle query runs before the logo load.
     */
    private ExecutorService executorService;

    /**
     * Copied from the launching intent in initViews and passed on unchanged to the report
     * activity. Each is null if the caller gave none.
     */
    private String idleTime;
    private String rpm;
    private String temperature;


    /*
     * Setting Listener on view click
     */
    public void bindClickListeners() {

        // Each label shares a case with its value view in onClick, so tapping either one opens the
        // same picker.
        beginDateLabel.setOnClickListener(this);
        beginDateValue.setOnClickListener(this);

        endDateLabel.setOnClickListener(this);
        endDateValue.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {

        // Matches the shown value text plus the seconds appended on submit, so a value ending
        // 08:30 is parsed as 08:30:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();
        switch (v.getId()) {

            // option_btn falls through to option_layout, so both hand the option click to
            // AppManager.
            case R.id.option_btn:

            case R.id.option_layout:

                AppManager.getInstance().handleOptionClick(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;

            // Search Vehicle
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValue);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValue);
                break;
            case R.id.submit_btn:
                // The pickers show only minutes. Adding :00 and :59 makes the window cover the
                // whole first and last minute, so 08:30 to 17:45 becomes 08:30:00 through
                // 17:45:59.
                String begin = beginDateValue.getText().toString() + ":00";
                String end = endDateValue.getText().toString() + ":59";
                if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                    // Both strings share a fixed, zero-padded layout, so string order equals time
                    // order. Because of the added seconds, picking the same minute for both passes
                    // (:00 sorts before :59), while a begin minute later than the end minute is
                    // refused.
                    if (begin.compareTo(end) >= 0) {
                        showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                        return;
                    }
                }
                long[] time = TimeFormatUtils.getTimeDiffParts(begin, end);

                // Refused when the first part is above 30, or exactly 30 with anything in the next
                // two parts. For example, {30,0,0} passes, while {30,0,1} and {31,0,0} are
                // refused.
                if (time[0] > 30) {
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                } else if (time[0] == 30 && (time[1] > 0 || time[2] > 0)) {
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }
                try {
                    beginDate = dateFormat.parse(begin);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = dateFormat.parse(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // Local wall-clock time labelled with the device's offset at that date
                String beginTime = iso8601Format.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
                String endTime = iso8601Format.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);

                // Collects the entries whose type is 1, the mark the select-all box sets. An empty
                // selection is still forwarded.
                ArrayList<Vehicle_Info_Entity> selectVehicle = new ArrayList<>();
                for (int i = 0; i < vehicleInfos.size(); i++) {
                    if (vehicleInfos.get(i).getType() == 1) {
                        selectVehicle.add(vehicleInfos.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("vehicle_infos", selectVehicle);
                intent.putExtra("begin_date", beginTime);
                intent.putExtra("end_date", endTime);

                intent.putExtra("IdleTime", idleTime);
                intent.putExtra("RPM", rpm);
                intent.putExtra("Temperature", temperature);
                // These are the local, seconds-suffixed strings, kept alongside the offset-labelled
                // ones.
                intent.putExtra("Original_time_begin_time", begin);
                intent.putExtra("Original_time_end_time", end);

                intent.setClass(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this, Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_can_bus_engine_inspection_data_select_vehicle);
        // Initialize layout object
        initViews();
        // Set Listener on view click
        bindClickListeners();
        // Add activity to Activity manager
        AppManager.getInstance().addActivity(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this);
        // Loading vehicle list.
        if (null != handler) {
            // Message 0 starts the first vehicle and logo load. The handler already exists here
            // because initViews created it.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner text comes from shared preferences on every resume. An empty value stops the
        // scroll and hides both the marquee and the banner.
        String message = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(message)) {
            // One view is queued; later resumes only update its text.
            if (alertView == null) {
                alertView = new TextView(context);
                alertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(message.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (null != bannerLayout) {
            bannerLayout.setVisibility(View.GONE);
        }
        // Running loads are cancelled so none finishes into a stopped screen. Message 0 is sent
        // only from onCreate and the text watcher, so coming back to this screen does not reload
        // the list unless the text changes.
        if (null != queryTask) {
            queryTask.cancel(true);
            queryTask = null;
        }
        if (null != logoTask) {
            logoTask.cancel(true);
            logoTask = null;
        }

        if (null != executorService) {
            if (!executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
        if (null != handler) {
            // Passing null removes every pending message and runnable, including a timed warning
            // dismiss.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showLogoutDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Notice");
        alertDialog.setMessage("Are you sure to logout ?");
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                // Activities registered with AppManager are finished before the login screen
                // starts; this one is among them because onCreate adds it.
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
        alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                alertDialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Left empty, because submit reads selection from each entity's type rather than from these
     * callbacks.
     */
    @Override
    public void onItemChecked(int position) {
    }


    /*
     * Initialize layout objects
     */
    public void initViews() {
        context = this;

        handler = new UiHandler(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this);


        idleTime = getIntent().getStringExtra("IdleTime");
        rpm = getIntent().getStringExtra("RPM");
        temperature = getIntent().getStringExtra("Temperature");


        optionButton = (Button) findViewById(R.id.option_btn);
        logoutButton = (Button) findViewById(R.id.login_out_btn);


        titleImage = (ImageView) findViewById(R.id.title_imge);

        beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);

        beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);

        endDateLabel = (TextView) findViewById(R.id.end_date_txt);
        endDateValue = (TextView) findViewById(R.id.end_date_value_txt);

        vehicleListView = (ListView) findViewById(R.id.vehicle_list);

        vehicleNumberInput = (EditText) findViewById(R.id.vehicle_number_edit_txt);
        submitButton = (Button) findViewById(R.id.submit_btn);

        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_vehicle_check_box);
        // Rewrites type on every loaded entry, then gives the same list back to the adapter so the
        // rows redraw with the new marks. Entries loaded later start at type 0 whatever this box
        // shows.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (vehicleInfos != null && vehicleInfos.size() > 0) {
                        for (int i = 0; i < vehicleInfos.size(); i++) {
                            vehicleInfos.get(i).setType(1);
                        }
                    }
                } else {
                    if (vehicleInfos != null && vehicleInfos.size() > 0) {
                        for (int i = 0; i < vehicleInfos.size(); i++) {
                            vehicleInfos.get(i).setType(0);
                        }
                    }
                }
                if (vehicleAdapter != null) {
                    vehicleAdapter.setItems(vehicleInfos);
                    vehicleAdapter.notifyDataSetChanged();
                }
            }
        });
        vehicleNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String vehicleNo = sequence.toString();

                // Each change rebuilds the clause from scratch. Non-empty text adds a substring
                // match on the vehicle number, so typing AB gives LIKE '%AB%'. Both forms keep
                // exactly one ?, which VehicleQueryTask binds to the user id.
                if (!TextUtils.isEmpty(vehicleNo)) {
                    if (null != whereClause) {
                        whereClause.delete(0, whereClause.length());
                    }
                    // Quotes are doubled so the typed text stays inside the SQL string literal
                    whereClause.append(VehicleTable.userId + "=? and " + VehicleTable.vehicleNo + " LIKE '%" + vehicleNo.replace("'", "''") + "%'");
                } else {
                    if (null != whereClause) {
                        whereClause.delete(0, whereClause.length());
                    }

                    whereClause.append(VehicleTable.userId + "=?");
                }

                // Each change restarts the load through message 0, which cancels the query still
                // in progress.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable sequence) {
            }
        });

        // Digits are not pattern letters in SimpleDateFormat, so the defaults are today at 00:00
        // and 23:59, in the layout that submit and showDatePicker parse.
        String beginDate = new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date());
        beginDateValue.setText(beginDate);

        String endDate = new SimpleDateFormat("yyyy/MM/dd 23:59").format(new Date());
        endDateValue.setText(endDate);

    }

    private void showDatePicker(TextView dataTxt) {
        // Reads the current value in its display layout and reformats it into the year-month-day
        // pattern the picker dialog is built with. If the text does not parse, no picker opens.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date oldDate = null;
        try {
            oldDate = oldFormat.parse(dataTxt.getText().toString());
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String initDateTime = fmt.format(oldDate);
            try {
                // A fixed date parsed with the same pattern is passed to show, along with the
                // target view.
                Date date = fmt.parse("2010年1月1日 16:11");
                DateTimePickerDialog d = new DateTimePickerDialog(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this, initDateTime);
                d.show(dataTxt, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    public void showWarning(final String message) {
        // Only one warning is kept: the earlier dialog is closed and dropped before a new one is
        // made. Exceptions from dismiss and show are caught and ignored.
        if (null != warningDialog) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception e) {

        }
        // This runnable closes the dialog shown by this call when it fires.
        final SimpleStyleDialog shownDialog = warningDialog;
        // After 3000 ms the runnable closes that dialog, unless onStop has cleared the handler
        // first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {

                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }


    /**
     * Handles messages on the looper of the thread that created it, which is the UI thread in
     * initViews. Code 0 restarts the loading tasks and code 1 rebinds the list.
     */
    private class UiHandler extends Handler {

        WeakReference<Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity> activityRef;

        public UiHandler(Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity activity) {
            activityRef = new WeakReference<Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are ignored.
            if (null != activityRef && activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                        if (null != executorService) {
                            // shutdown lets queued work finish but accepts no new work. The old
                            // query is cancelled, so AsyncTask calls onCancelled instead of
                            // onPostExecute, and that query cannot overwrite newer results.
                            executorService.shutdown();
                        }
                        if (null != queryTask) {
                            queryTask.cancel(false);
                        }
                        executorService = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);
                        queryTask = new VehicleQueryTask().executeOnExecutor(executorService);
                        logoTask = new LogoLoadTask().executeOnExecutor(executorService);

                        break;
                    case 1:

                        // The adapter is made only once. Later loads pass it the same list and set
                        // it on the list view again, so the rows are rebuilt.
                        if (vehicleAdapter == null) {
                            vehicleAdapter = new VehicleCheckAdapter2(context, vehicleInfos, Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.this);
                            vehicleListView.setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        } else {
                            vehicleAdapter.setItems(vehicleInfos);
                            vehicleListView.setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        }
                        break;
                }

            }
        }

    }

    // Loading vehicle list.
    private class VehicleQueryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            Cursor cursor = null;
            ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<Vehicle_Info_Entity>();
            String userId = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            try {

                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(whereClause.toString())) {
                        cursor = context.getContentResolver().query(VehicleTable.contentUri, null, whereClause.toString(), new String[]{userId}, null);
                    } else {
                        cursor = context.getContentResolver().query(VehicleTable.contentUri, null, VehicleTable.userId + "=?", new String[]{userId}, null);
                    }
                }

                // Each row becomes an unselected entity (type 0) whose model and number both hold
                // the vehicle number.
                while (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String vehicleNo = cursor.getString(cursor.getColumnIndex(VehicleTable.vehicleNo));
                    String vehicleDeviceId = cursor.getString(cursor.getColumnIndex(VehicleTable.deviceId));
                    cursor.getString(cursor.getColumnIndex(VehicleTable.pwd));

                    String ipExtend = cursor.getString(cursor.getColumnIndex(VehicleTable.ipExtend));
                    String ipInternal = cursor.getString(cursor.getColumnIndex(VehicleTable.ipInternal));

                    Vehicle_Info_Entity entity = new Vehicle_Info_Entity();
                    entity.setType(0);
                    entity.setModel(vehicleNo);
                    entity.setVehicleNo(vehicleNo);
                    entity.setDeviceId(vehicleDeviceId);
                    entity.setUserId(userId);
                    entity.setIpInternal(ipInternal);
                    entity.setIpExtend(ipExtend);

                    loaded.add(entity);
                }
            } finally {
                // The cursor is closed in the background thread, and only the plain list passes to
                // the UI thread.
                if (null != cursor) {
                    cursor.close();
                }
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The list is replaced on the UI thread, so an empty query leaves no stale vehicles.
            if (vehicleInfos != null) {
                vehicleInfos.clear();
                vehicleInfos.addAll((ArrayList<Vehicle_Info_Entity>) result);
            }
            // Message 1 rebinds the adapter once the shared list has been refilled.
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * The cursor is opened in the background but read and closed on the UI thread in
     * onPostExecute, or closed in onCancelled.
     */
    private class LogoLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            Cursor cursor = null;
            // Returns the open cursor, or null when no user id is stored.
            String userId = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            if (!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(UserTable.contentUri, null, UserTable.idColumn + "=?", new String[]{userId}, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            // A cancelled task skips onPostExecute, so the cursor is closed here instead.
            if (null != o) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (null != o) {
                Cursor cursor = (Cursor) o;
                try {
                    // Only the first matching user row is read. A null logo blob leaves the title
                    // image unchanged.
                    if (null != cursor && cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            cursor.getString(cursor.getColumnIndex(UserTable.username));
                            cursor.getString(cursor.getColumnIndex(UserTable.companyName));
                            byte[] logo = cursor.getBlob(cursor.getColumnIndex(UserTable.companyLogo));
                            if (logo != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                                titleImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
