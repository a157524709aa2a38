/*
 * Lets the user pick a time range and either vehicles or geofence names, then opens the geofence
 * list report with those choices. Both lists are read from content-provider tables for the user id
 * stored in shared preferences, by two background tasks. Their results are copied into shared
 * lists and bound to adapters through a weak-reference handler on the main thread. The mode
 * buttons keep their selected state in their tags, and that state, together with a shared where
 * clause, decides which rows each task loads and which table the search box filters. onStop
 * cancels the loads, and onRestart starts them again if any were cut short.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vehicle.adapter.GeofenceNameAdapter;
import app.vehicle.adapter.VehicleSwitchAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Gefence_Name_Entity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Geofence_Report_Setting_Activity extends BaseActivity
        implements View.OnClickListener, VehicleSwitchAdapter.SwitchCheckListener, GeofenceNameAdapter.GeofenceCheckListener {

    private RelativeLayout vehicleNoLeftLayout;
    private EditText vehicleNumberEdit;
    private ListView vehicleList;
    private ListView locationList;
    private TextView beginDateTxt;
    private TextView beginDateValueTxt;
    private TextView endDateTxt;
    private TextView endDateValueTxt;
    private Button submitButton;
    private Button byVehicleButton;
    private Button byLocationButton;
    private Button logoutButton;
    private VehicleSwitchAdapter vehicleAdapter;
    private GeofenceNameAdapter geofenceAdapter;
    /**
     * Shared with the vehicle adapter. VehicleQueryTask.onPostExecute replaces its contents in
     * place, and handler message 1 hands it to the adapter. Submit later collects the adapter's
     * entries whose type is 1.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleInfos = new ArrayList<Vehicle_Info_Entity>();
    /**
     * Same role for geofence names, filled by GeofenceQueryTask and read by the geofence adapter.
     */
    private ArrayList<Gefence_Name_Entity> geofenceNames = new ArrayList<Gefence_Name_Entity>();
    /**
     * SQL selection for whichever table the search box is filtering. It holds exactly one "?" that
     * the tasks bind to the user id, and an empty buffer means only the user-id filter applies.
     * Mode switches clear it, so a clause built for one table's columns is not run against the
     * other.
     */
    private StringBuffer whereClause = new StringBuffer();
    private SimpleStyleDialog warningDialog;
    private Button optionBtn;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView marqueeText;
    private RelativeLayout bannerLayout;
    /**
     * Parsed on submit from the box texts plus fixed seconds, then formatted in the device time
     * zone for the report.
     */
    private Date beginDate, endDate;
    /**
     * Created in initViews. Message 0 starts both loads, 1 rebinds both adapters, 3 reloads
     * vehicles and 4 reloads geofence names.
     */
    private ActivityHandler handler = null;
    private Context context = null;
    /**
     * Hold the latest task of each kind so that mode switches, searches and onStop can cancel it.
     */
    private AsyncTask vehicleTask = null;
    private AsyncTask geofenceTask = null;
    /**
     * Set by onStop when a load was still pending or running as it was cancelled; onRestart
     * consumes it.
     */
    private boolean needReload = false;
    /**
     * Single-thread pool created by message 0, so the vehicle load runs before the geofence load
     * and never beside it. onStop shuts it down, and the next message 0 makes a new one.
     */
    private ExecutorService executor;
    /**
     * Either "by_vehicle" or "by_location". The performClick in bindListeners sets it to
     * "by_vehicle" before any submit, and submit uses it to decide which selection must be
     * non-empty.
     */
    private String queryMethod;


    @Override
    public void onClick(View view) {
        String beginDateStr;
        String endDateStr;
        Intent intent;
        // Matches the minute-precision box text once submit has appended seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        switch (view.getId()) {
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValueTxt);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValueTxt);
                break;
            case R.id.by_vehicle_btn:
                //由车牌查询
                if (Integer.parseInt(byVehicleButton.getTag().toString()) == R.drawable.selector_btn_by_vehicle) {
                    byVehicleButton.setBackgroundResource(R.drawable.selector_btn_by_vehicle_sel);
                    byVehicleButton.setTag(R.drawable.selector_btn_by_vehicle_sel);
                    byLocationButton.setBackgroundResource(R.drawable.selector_btn_by_location);
                    byLocationButton.setTag(R.drawable.selector_btn_by_location);

                    if (vehicleList != null && locationList != null) {
                        // Any load still running is cancelled. A cancelled AsyncTask skips
                        // onPostExecute, so its rows never reach the lists, and nothing here
                        // reloads them.
                        if (vehicleTask != null) {
                            vehicleTask.cancel(true);
                        }

                        if (geofenceTask != null) {
                            geofenceTask.cancel(true);
                        }
                        queryMethod = "by_vehicle";
                        // Clearing drops a search clause built for the other table, so the next
                        // load falls back to the plain user-id filter.
                        whereClause.delete(0, whereClause.length());
                        vehicleList.setVisibility(View.VISIBLE);
                        vehicleNoLeftLayout.setVisibility(View.VISIBLE);
                        locationList.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.by_location_btn:
                //由地理围栏名称查询
                if (Integer.parseInt(byLocationButton.getTag().toString()) == R.drawable.selector_btn_by_location) {
                    byLocationButton.setBackgroundResource(R.drawable.selector_btn_by_location_sel);
                    byLocationButton.setTag(R.drawable.selector_btn_by_location_sel);
                    byVehicleButton.setBackgroundResource(R.drawable.selector_btn_by_vehicle);
                    byVehicleButton.setTag(R.drawable.selector_btn_by_vehicle);

                    if (vehicleList != null && locationList != null) {
                        queryMethod = "by_location";

                        if (vehicleTask != null) {
                            vehicleTask.cancel(true);
                        }

                        if (geofenceTask != null) {
                            geofenceTask.cancel(true);
                        }

                        whereClause.delete(0, whereClause.length());

                        vehicleNoLeftLayout.setVisibility(View.GONE);
                        vehicleList.setVisibility(View.GONE);
                        locationList.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().showOptions(Geofence_Report_Setting_Activity.this);
                break;
            case R.id.login_out_btn:
                logout();
                break;
            case R.id.submit_btn:
                // The boxes hold minutes only, so the seconds widen the range to whole minutes:
                // box texts ending "08:00" and "08:30" become "08:00:00" and "08:30:59".
                beginDateStr = beginDateValueTxt.getText().toString() + ":00";
                endDateStr = endDateValueTxt.getText().toString() + ":59";
                // String comparison gives time order here because the format is fixed width, zero
                // padded and has its largest field first. Equal strings are refused as well.
                if (!TextUtils.isEmpty(beginDateStr) && !TextUtils.isEmpty(endDateStr)
                        && beginDateStr.compareTo(endDateStr) >= 0){
                    showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                    return;
                }

                // The first part returned by TimeFormatUtils.getTimeDiffParts must not exceed 30.
                // At exactly 30 the next two parts must both be zero, so 30, 0, 0 passes while 30,
                // 0, 1 is refused.
                long[] timeDiffParts=TimeFormatUtils.getTimeDiffParts(beginDateStr, endDateStr);
                if(timeDiffParts[0]>30){
                    //比较时间差
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                } else if (timeDiffParts[0]==30){
                    if (timeDiffParts[1]>0||timeDiffParts[2]>0) {
                        showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                        return;
                    }
                }
                intent = null;
                // A row counts as chosen when its type is 1. Both loaders create rows with type 0,
                // so nothing is chosen until the adapters change it.
                ArrayList<Vehicle_Info_Entity> vehicleSels = new ArrayList<>();
                ArrayList<Gefence_Name_Entity> geofenceNameSels = new ArrayList<>();
                ArrayList<Vehicle_Info_Entity> vehicles = null;
                ArrayList<Gefence_Name_Entity> geofences = null;
                if (vehicleAdapter != null) {
                    vehicles = vehicleAdapter.getVehicles();
                    if (vehicles != null) {
                        for (int i = 0; i < vehicles.size(); i++) {
                            if (vehicles != null && vehicles.get(i).getType() == 1) {
                                vehicleSels.add(vehicles.get(i));
                            }
                        }
                    }
                }

                if (geofenceAdapter != null) {
                    geofences = geofenceAdapter.getGeofences();
                    if (geofences != null) {
                        for (int i = 0; i < geofences.size(); i++) {
                            if (geofences != null && geofences.get(i).getType() == 1) {
                                geofenceNameSels.add(geofences.get(i));
                            }
                        }
                    }
                }

                // Only the list for the active mode must be non-empty, yet both selection lists
                // are sent on.
                if(!TextUtils.isEmpty(queryMethod)){
                    if(queryMethod.equals("by_vehicle")){
                        if (vehicleSels.size() == 0) {
                            showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
                            return;
                        }
                    } else {
                        if (geofenceNameSels.size() == 0) {
                            showWarning(context.getString(R.string.please_choose_the_geofence_name_txt));
                            return;
                        }
                    }
                }

                try {
                    beginDate = dateFormat.parse(beginDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    endDate = dateFormat.parse(endDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The pattern has no zone letters, so the offset is appended separately. For
                // example, a local time of 08:30:00 is written as "…T08:30:00" followed by
                // offsetSuffix's text for that instant.
                SimpleDateFormat dateFormatSrc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                TimeZone timeZone = TimeZone.getDefault();
                // The parsed local times are written out as local clock times, each followed by
                // the offset in effect at that instant.
                dateFormatSrc.setTimeZone(timeZone);
                beginDateStr = dateFormatSrc.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
                endDateStr = dateFormatSrc.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);


                // The receiving activity must read these exact key strings, "gefofence_infos"
                // included as spelled. Each ArrayList goes through the Serializable overload, so
                // its entries must serialize.
                intent = new Intent();
                intent.putExtra("vehicle_infos", vehicleSels);
                intent.putExtra("gefofence_infos", geofenceNameSels);
                intent.putExtra("begin_date", beginDateStr);
                intent.putExtra("end_date", endDateStr);
                // These carry the raw box texts with seconds appended, not the converted strings
                // above.
                intent.putExtra("Original_time_begin_time",beginDateValueTxt.getText().toString()+":00");
                intent.putExtra("Original_time_end_time",endDateValueTxt.getText().toString()+":59");
                intent.putExtra("method_type", queryMethod);
                intent.setClass(context, Geofence_List_Report_Activity.class);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first: it sets context, handler and the button tags that the
        // performClick in bindListeners reads. That click selects vehicle mode before message 0
        // starts both loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofence_report_setting_layout);
        initViews();
        bindListeners();
        // Registering lets logout's finishAllActivities close this screen too.
        AppManager.getInstance().addActivity(this);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or empty maintenance message stops the marquee and hides the banner.
        SharedPreferences sp = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String maintenanceMsg = sp.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenanceMsg)) {
            // The text view is created and queued into the marquee only once; later resumes reuse
            // it and just replace its text.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(maintenanceMsg.toString());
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
        // The banner is hidden here, and onResume shows it again if a message is still stored.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        if (vehicleTask != null) {
            // A task that is not FINISHED counts as cut short. The |= keeps an earlier true until
            // onRestart clears it.
            needReload |= vehicleTask.getStatus() != AsyncTask.Status.FINISHED;
            vehicleTask.cancel(true);
            vehicleTask = null;
        }

        if (geofenceTask != null) {
            needReload |= geofenceTask.getStatus() != AsyncTask.Status.FINISHED;
            geofenceTask.cancel(true);
            geofenceTask = null;
        }

        // shutdownNow also drops queued tasks. A shut-down executor rejects new work, which is why
        // message 0 builds a fresh pool.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }

        if (handler != null) {
            // Passing null removes every pending message and posted runnable, including a
            // warning's auto-dismiss timer.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lists whose load onStop cancelled are loaded again, on a new pool.
        if (needReload && handler != null) {
            // Cleared before sending, so a later stop during the new loads sets it afresh.
            needReload = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 注销操做
     */
    public void logout() {
        // Asks for confirmation. OK closes every activity registered with AppManager and then
        // opens the login screen; Cancel only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Notice");
        dialog.setMessage("Are you sure to logout ?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();

            }
        });
        AlertDialog jumpAlert = dialog.create();
        jumpAlert.show();
    }

    public void initViews() {
        // context and handler are set before anything else, because showWarning, both tasks and
        // the handler cases read them.
        context = this;
        handler = new ActivityHandler(Geofence_Report_Setting_Activity.this);
        logoutButton = findViewById(R.id.login_out_btn);
        optionBtn = findViewById(R.id.option_btn);
        optionLayout = findViewById(R.id.option_layout);
        marqueeView = findViewById(R.id.mMarqueeView);
        bannerLayout = findViewById(R.id.banner_layout);
        vehicleNoLeftLayout = findViewById(R.id.seach_vehicle_no_left_layout);
        byVehicleButton = findViewById(R.id.by_vehicle_btn);
        // Both tags start as the unselected drawables; the performClick in bindListeners then
        // switches vehicle mode on.
        byVehicleButton.setBackgroundResource(R.drawable.selector_btn_by_vehicle);
        byVehicleButton.setTag(R.drawable.selector_btn_by_vehicle);
        byLocationButton = findViewById(R.id.by_location_btn);
        byLocationButton.setBackgroundResource(R.drawable.selector_btn_by_location);
        byLocationButton.setTag(R.drawable.selector_btn_by_location);
        submitButton = findViewById(R.id.submit_btn);
        vehicleNumberEdit = findViewById(R.id.vehicle_number_edit_txt);
        vehicleNumberEdit.clearFocus();
        vehicleList = findViewById(R.id.vehicle_list);
        locationList = findViewById(R.id.location_list);
        TextView vehicleNoTxt = findViewById(R.id.vehicle_no_txt);
        beginDateTxt = findViewById(R.id.begin_date_txt);
        beginDateValueTxt = findViewById(R.id.begin_date_value_txt);
        endDateTxt = findViewById(R.id.end_date_txt);
        endDateValueTxt = findViewById(R.id.end_date_value_txt);

        // The digits and colon in "00:00" are literal in this pattern, so the start box defaults
        // to today at midnight. At 14:25 the start box ends "00:00" and the end box ends "14:25".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd 00:00");
        String nowDate = dateFormat.format(new Date());
        beginDateValueTxt.setText(nowDate);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        nowDate = dateFormat.format(new Date());
        endDateValueTxt.setText(nowDate);
        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Routes by the vehicle button's tag. Unselected means location mode, so the text
                // filters geofence names and message 4 reloads that list. Selected means vehicle
                // mode, so it filters vehicle numbers and message 3 reloads those.
                String key = s.toString();
                switch (Integer.parseInt(byVehicleButton.getTag().toString())) {
                    case R.drawable.selector_btn_by_vehicle:
                        if (!TextUtils.isEmpty(key)) {
                            if (whereClause != null) {
                                whereClause.delete(0, whereClause.length());
                            }
                            // The user id stays a "?" that the task binds, while the key is placed
                            // inside LIKE '%…%' with each single quote doubled. For example,
                            // typing a'b yields '%a''b%'.
                            whereClause.append(DbTables.GeofenceQueryTable.userId + "=?"
                                    + " and "
                                    + DbTables.GeofenceQueryTable.geofenceName
                                    + " LIKE '%" + key.replace("'", "''") + "%'");
                        } else {
                            if (whereClause != null) {
                                whereClause.delete(0, whereClause.length());
                            }
                            // Empty text resets the clause to the plain user-id filter, listing
                            // every row for the user.
                            whereClause.append(DbTables.GeofenceQueryTable.userId + "=?");
                        }
                        handler.sendEmptyMessage(4);
                        break;
                    case R.drawable.selector_btn_by_vehicle_sel:
                        if (!TextUtils.isEmpty(key)) {
                            if (whereClause != null) {
                                whereClause.delete(0, whereClause.length());
                            }
                            whereClause.append(DbTables.VehicleTable.userId + "=?"
                                    + " and "
                                    + DbTables.VehicleTable.vehicleNo
                                    + " LIKE '%" + key.replace("'", "''") + "%'");
                        } else {
                            if (whereClause != null) {
                                whereClause.delete(0, whereClause.length());
                            }
                            whereClause.append(DbTables.VehicleTable.userId + "=?");
                        }
                        handler.sendEmptyMessage(3);
                        break;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void bindListeners() {
        // Date labels and their value texts both open the same picker, and the option button and
        // its layout both open the options.
        logoutButton.setOnClickListener(this);
        optionBtn.setOnClickListener(this);
        byVehicleButton.setOnClickListener(this);
        byLocationButton.setOnClickListener(this);
        beginDateTxt.setOnClickListener(this);
        beginDateValueTxt.setOnClickListener(this);
        endDateTxt.setOnClickListener(this);
        endDateValueTxt.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        // performClick runs onClick at once, selecting vehicle mode and setting queryMethod before
        // any load starts.
        byVehicleButton.performClick();
    }

    @Override
    public void onItemChecked(int position) {
        if (vehicleAdapter != null) {
            vehicleAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGeofenceChecked(int position) {
        // Same redraw for the geofence list.
        if (geofenceAdapter != null) {
            geofenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出错误信息对话框
     */
    public void showWarning(String content) {
        // A warning still on screen is closed first so warnings do not stack. Failures to dismiss
        // or show are swallowed.
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
                warningDialog = null;
            } catch (Exception e) {
            }
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(content);
        try {
            warningDialog.show();
        } catch (Exception e1) {
        }
        // Auto-dismisses this dialog after 3000 ms, not a newer one.
        final SimpleStyleDialog shownDialog = warningDialog;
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
     * 显示时间选择对话框
     *
     * @param txtView
     */
    private void showDatePicker(TextView txtView) {
        // If the box text does not match this pattern, the stack trace is printed and no dialog
        // appears.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(txtView.getText().toString());
            // The current value is reformatted with 年, 月 and 日 separators and passed to the dialog
            // as its text. The dialog's show call also gets the box and a Date parsed from a fixed
            // literal.
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String dateTxt = sdf.format(date);
            try {
                date = sdf.parse("2010年1月1日 16:11");

                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, dateTxt);
                dateTimePickerDialog.show(txtView, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and weakly linked, so queued messages do not keep a finished activity alive, and each
     * message is dropped once the activity is collected. It is built in initViews during onCreate,
     * so it handles messages on the main thread.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<Geofence_Report_Setting_Activity> activityRef;

        public ActivityHandler(Geofence_Report_Setting_Activity activity) {
            this.activityRef = new WeakReference<Geofence_Report_Setting_Activity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    //车牌查询任务
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    //创建一个线程池、并将在池里运行的线程数设置成一个
                    //采用LinkedBlockingQueue作为阻塞队列
                    activityRef.get().executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                            queue);
                    // Both tasks go onto the same single-thread pool, so vehicle rows load first
                    // and geofence rows after. Each task sends message 1 when it finishes.
                    activityRef.get().vehicleTask = activityRef.get().new VehicleQueryTask().executeOnExecutor(activityRef.get().executor);
                    //地理围栏名称查询任务
                    activityRef.get().geofenceTask = activityRef.get().new GeofenceQueryTask().executeOnExecutor(activityRef.get().executor);
                    break;
                case 1:
                    // Runs once per finished task, so after message 0 it runs twice. Each time,
                    // both adapters are set again from the shared lists.
                    if (activityRef.get().vehicleAdapter == null) {
                        activityRef.get().vehicleAdapter = new VehicleSwitchAdapter(activityRef.get().context,
                                activityRef.get().vehicleInfos,activityRef.get());
                        activityRef.get().vehicleList.setAdapter(activityRef.get().vehicleAdapter);
                        activityRef.get().vehicleAdapter.notifyDataSetInvalidated();
                    } else {
                        activityRef.get().vehicleAdapter.setVehicles(activityRef.get().vehicleInfos);
                        activityRef.get().vehicleList.setAdapter(activityRef.get().vehicleAdapter);
                        activityRef.get().vehicleAdapter.notifyDataSetInvalidated();
                    }

                    if (activityRef.get().geofenceAdapter == null) {
                        activityRef.get().geofenceAdapter = new GeofenceNameAdapter(activityRef.get().context,
                                activityRef.get().geofenceNames,activityRef.get());
                        activityRef.get().locationList.setAdapter(activityRef.get().geofenceAdapter);
                        activityRef.get().geofenceAdapter.notifyDataSetChanged();
                    } else {
                        activityRef.get().geofenceAdapter.setGeofences(activityRef.get().geofenceNames);
                        activityRef.get().locationList.setAdapter(activityRef.get().geofenceAdapter);
                        activityRef.get().geofenceAdapter.notifyDataSetInvalidated();
                    }
                    break;
                case 3:
                    // execute() uses AsyncTask's default serial executor, not the pool, and the
                    // task reads whereClause only when it runs. Earlier vehicle searches are not
                    // cancelled, so queued searches finish in order and the last one's rows are
                    // applied last.
                    if (activityRef.get().geofenceTask != null) {
                        activityRef.get().geofenceTask.cancel(true);
                    }
                    activityRef.get().vehicleTask = activityRef.get().new VehicleQueryTask().execute();
                    break;
                case 4:
                    // Same pattern for geofence-name searches, cancelling the vehicle load
                    // instead.
                    if (activityRef.get().vehicleTask != null) {
                        activityRef.get().vehicleTask.cancel(true);
                    }
                    activityRef.get().geofenceTask = activityRef.get().new GeofenceQueryTask().execute();
                    break;
            }
        }
    }

    /**
     * 根据车牌好查询 设备编号 车牌号
     */
    private class VehicleQueryTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled on the worker thread and copied into vehicleInfos only in onPostExecute, so the
         * adapter's list changes only on the main thread.
         */
        private final ArrayList<Vehicle_Info_Entity> results = new ArrayList<Vehicle_Info_Entity>();

        /**
         * 在子线程中执行
         */
        @Override
        protected Void doInBackground(Void... voids) {
            Cursor cursor = null;
            SharedPreferences sp = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String enterpriseId = sp.getString("userid", "");
            try {
                // Location mode, shown by the unselected tag, lists every vehicle of the user.
                // Vehicle mode applies whereClause when it is set. An empty stored user id runs no
                // query, which yields an empty list.
                switch (Integer.parseInt(byVehicleButton.getTag().toString())) {
                    case R.drawable.selector_btn_by_vehicle:
                        if (!TextUtils.isEmpty(enterpriseId)) {
                            cursor = getContentResolver().query(DbTables.VehicleTable.contentUri
                                    , null, DbTables.VehicleTable.userId + "=?"
                                    , new String[]{enterpriseId}, null);
                        }
                        break;
                    case R.drawable.selector_btn_by_vehicle_sel:
                        if (!TextUtils.isEmpty(enterpriseId)) {
                            if (TextUtils.isEmpty(whereClause.toString())) {
                                cursor = getContentResolver().query(DbTables.VehicleTable.contentUri
                                        , null, DbTables.VehicleTable.userId + "=?"
                                        , new String[]{enterpriseId}, null);
                            } else {
                                cursor = getContentResolver().query(DbTables.VehicleTable.contentUri
                                        , null, whereClause.toString()
                                        , new String[]{enterpriseId}, null);
                            }
                        }
                        break;
                }

                // getCount guards an empty cursor, and moveToNext starts before the first row, so
                // each row is read exactly once.
                while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    String pwd = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
                    String ipExtend = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                    String ipInternal = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                    Vehicle_Info_Entity vehicle_info_entity = new Vehicle_Info_Entity();
                    // New rows start unchosen, so every reload discards earlier ticks.
                    vehicle_info_entity.setType(0);
                    vehicle_info_entity.setModel(vehicleNo);
                    vehicle_info_entity.setVehicleNo(vehicleNo);
                    vehicle_info_entity.setDeviceId(deviceId);
                    vehicle_info_entity.setUserId(enterpriseId);
                    vehicle_info_entity.setIpInternal(ipInternal);
                    vehicle_info_entity.setIpExtend(ipExtend);
                    results.add(vehicle_info_entity);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * 在主线程中执行
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Not called for a cancelled task, so a cancelled load leaves the list as it was.
            // Message 1 rebinds both lists, not only the vehicles.
            if (vehicleInfos != null) {
                vehicleInfos.clear();
                vehicleInfos.addAll(results);
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 地理围栏任务
     */
    private class GeofenceQueryTask extends AsyncTask<Void, Void, Void> {

        /**
         * Same worker-to-main hand-off as the vehicle task's results.
         */
        private final ArrayList<Gefence_Name_Entity> results = new ArrayList<Gefence_Name_Entity>();

        /**
         * 在主线程执行 <P/> 这个方法的调用在doInBackground方法之前
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 在子线程中执行
         */
        @Override
        protected Void doInBackground(Void... voids) {
            SharedPreferences sp = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String enterpriseId = sp.getString("userid", "");
            Cursor cursor = null;
            // Vehicle mode lists every geofence name of the user, and location mode applies
            // whereClause when it is set. Unlike the vehicle task, an empty user id is still
            // queried, bound as an empty string.
            switch (Integer.parseInt(byLocationButton.getTag().toString())) {
                case R.drawable.selector_btn_by_location:
                    cursor = context.getContentResolver().query(DbTables.GeofenceQueryTable.contentUri
                            , null, DbTables.GeofenceQueryTable.userId + "=?"
                            , new String[]{enterpriseId}, null);
                    break;
                case R.drawable.selector_btn_by_location_sel:
                    if (TextUtils.isEmpty(whereClause.toString())) {
                        cursor = context.getContentResolver().query(DbTables.GeofenceQueryTable.contentUri
                                , null, DbTables.GeofenceQueryTable.userId + "=?"
                                , new String[]{enterpriseId}, null);
                    } else {
                        cursor = getContentResolver().query(DbTables.GeofenceQueryTable.contentUri
                                , null, whereClause.toString()
                                , new String[]{enterpriseId}, null);
                    }
                    break;
            }

            try {
                // Only the geofence name column is read, and each name becomes one entry.
                while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceQueryTable.geofenceName));
                    Gefence_Name_Entity geofenceNameEntity = new Gefence_Name_Entity();
                    geofenceNameEntity.setName(geofenceName);
                    results.add(geofenceNameEntity);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * 在主线程中执行
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Replaces the names in place; message 1 then rebinds both adapters.
            if (geofenceNames != null) {
                geofenceNames.clear();
                geofenceNames.addAll(results);
            }
            handler.sendEmptyMessage(1);
        }
    }
}
