/*
 * Lets the user choose one vehicle and a begin and end date-time, checks the range, and opens the
 * idle-time versus engine-on report screen with the chosen device id and both times. Vehicle rows
 * and the company logo are read from the app's content provider by two AsyncTasks that
 * ActivityHandler queues on a fresh thread pool whenever it gets message 0. When the vehicle task
 * finishes it sends message 1, which pushes the loaded rows into the list adapter on the UI
 * thread. Typing in the search box rebuilds a shared SQL selection in queryBuffer and sends
 * message 0 again. Choosing a row fills deviceId and vehicleNo, which submission requires.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.vehicle.adapter.VehicleNullSafeAdapter;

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

/**
 * Serves as its own click listener for the date, submit, option and logout views, and as the
 * adapter's check listener, so every user action arrives in onClick or onItemChecked.
 */
public class Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity extends BaseActivity
        implements View.OnClickListener, VehicleNullSafeAdapter.NullSafeCheckListener {

    private TextView beginDateLabelView;
    private TextView beginDateValueView;
    private TextView endDateLabelView;
    private TextView endDateValueView;
    private Button optionButton;
    private Button logoutButton;
    private RelativeLayout optionLayout;
    private ListView vehicleListView;
    private EditText vehicleNumberEdit;
    private Button submitButton;
    /**
     * Created once, on the first message 1, around vehicleList; later loads reuse it through
     * setVehicles.
     */
    private VehicleNullSafeAdapter vehicleAdapter;
    private Context context;
    /**
     * Filled in place by VehicleQueryTask.onPostExecute and shared by reference with the adapter,
     * so positions passed to onItemChecked index this list.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleList;
    /**
     * Written on the UI thread by the search box watcher and read by VehicleQueryTask on a pool
     * thread; while it is empty the query falls back to a parameterised user-id filter.
     */
    private StringBuffer queryBuffer;
    /**
     * Replaced on every message 0, and shut down immediately in onStop.
     */
    private ExecutorService executor;
    private AsyncTask vehicleQueryTask = null;
    private AsyncTask avatarLoadTask = null;
    private ImageView titleImageView;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Created in initViews before the search box can fire, which is why onCreate finds it set and
     * can send the first load message.
     */
    private ActivityHandler handler;
    private SimpleStyleDialog warningDialog;
    /**
     * Holds the value stored by setVehicleNo, which VehicleQueryTask fills from the device id
     * column; submission is refused while it is empty.
     */
    private String deviceId;
    /**
     * Holds the value stored by setModel, which VehicleQueryTask fills from the vehicle number
     * column.
     */
    private String vehicleNo;
    /**
     * Set only when the submit button is pressed, by parsing the displayed begin and end texts
     * with their seconds appended.
     */
    private Date beginDate;
    private Date endDate;
    /**
     * Made lazily on the first resume that finds a message, and then reused, so the marquee queue
     * holds at most one view from this screen.
     */
    private TextView maintenanceMsgView;


    /**
     * All views and the handler stay null until initViews runs from onCreate.
     */
    public Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity() {
        queryBuffer = new StringBuffer();
        vehicleList = new ArrayList<Vehicle_Info_Entity>();
        handler = null;
        vehicleQueryTask = null;
        avatarLoadTask = null;
    }

    /**
     * Both the label and the value view of each date open the same picker, so either one can be
     * tapped.
     */
    public void bindClickListeners() {
        beginDateLabelView.setOnClickListener(this);
        beginDateValueView.setOnClickListener(this);
        endDateLabelView.setOnClickListener(this);
        endDateValueView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Parses the displayed minute-precision texts once ":00" or ":59" has been appended, in
        // the default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        switch (v.getId()) {
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValueView);
                break;

            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValueView);
                break;

            case R.id.submit_btn:
                //seconds :00
                String beginTimeValue = beginDateValueView.getText().toString()+":00";
                //seconds :59
                String endTimeValue = endDateValueView.getText().toString()+":59";

                // The texts share one zero-padded width, so string order matches time order. Begin
                // and end on the same minute pass the check, because "hh:mm:00" sorts before
                // "hh:mm:59".
                if (!TextUtils.isEmpty(beginTimeValue) && !TextUtils.isEmpty(endTimeValue)) {
                    if (beginTimeValue.compareTo(endTimeValue) >= 0) {
                        showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                        return;
                    }
                }
                // 获取时间段，如果超过30天，则提示用户
                long[] time = TimeFormatUtils.getTimeDiffParts(beginTimeValue, endTimeValue);
                // A range is rejected when its first part is over 30, or is exactly 30 with
                // anything left in the next two parts. For example, parts of 30, 0 and 0 pass,
                // while 30, 0 and 5 are refused.
                if (time[0] > 30) {
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }
                else{
                    if (time[0] == 30 && (time[1] > 0 || time[2] > 0)) {
                        showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                        return;
                    }
                }
                // Checked after the range, so a bad range is reported before a missing vehicle.
                if (TextUtils.isEmpty(deviceId)){
                    showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
                    return;
                }
                // Dates are parsed only after every check has passed, and are then used only to
                // build the zoned strings below.
                try {
                    beginDate = sf.parse(beginTimeValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = sf.parse(endTimeValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // The date and time are written as local wall-clock values, followed by the local
                // offset in effect at each instant.
                format.setTimeZone(TimeZone.getDefault());

                // Each string is the local wall-clock time in ISO form followed by whatever offset
                // suffix TimeFormatUtils returns for that instant, so a range that crosses an
                // offset change keeps a different suffix at each end.
                String begin_time = format.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
                String end_time  = format.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);

                Intent intent = new Intent();
                intent.putExtra("deviceid",deviceId);
                intent.putExtra("vehicleno",vehicleNo);
                intent.putExtra("begin_time", begin_time);
                intent.putExtra("end_time",end_time);
                // The unconverted slash-form texts with their seconds are passed along as well as
                // the zoned ones.
                intent.putExtra("Original_time_begin_time",beginTimeValue);
                intent.putExtra("Original_time_end_time",endTimeValue);

                intent.setClass(context, Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity.class);
                context.startActivity(intent);
                break;

            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().showOptionMenu(Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.this);
                break;

            case R.id.login_out_btn:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_bus_engine_temperature_select_vehicle_layout);
        initViews();
        bindClickListeners();
        AppManager.getInstance().addActivity(this);
        // initViews always creates the handler first, so this sends message 0 and starts the first
        // vehicle and logo load.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the same preference file that the tasks and the search box read for the user id.
        SharedPreferences prefs = getSharedPreferences(
                "montitorcenter", MODE_PRIVATE);
        // A non-empty maintenance message is shown as a red scrolling banner each time the screen
        // resumes, in one queued view whose text is updated. An empty one hides the banner.
        String mainTenanceMsgStr = prefs.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(mainTenanceMsgStr)) {
            if (maintenanceMsgView == null) {
                maintenanceMsgView = new TextView(context);
                maintenanceMsgView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(maintenanceMsgView);
            }
            maintenanceMsgView.setText(mainTenanceMsgStr.toString());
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
        // Hides the banner until onResume shows it again, and stops background work for a screen
        // that is no longer visible.
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        // Cancelling keeps onPostExecute from running; for the logo task, onCancelled then closes
        // any cursor it had opened.
        if (this.vehicleQueryTask != null) {
            this.vehicleQueryTask.cancel(true);
            this.vehicleQueryTask = null;
        }
        if (avatarLoadTask != null) {
            avatarLoadTask.cancel(true);
            avatarLoadTask = null;
        }
        // After this the pool accepts no new work, so the next message 0 must build a new one, and
        // it does.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // Also drops any pending three-second dismissal posted by showWarning.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the cursor on the pool thread and reads it on the UI thread. Only the first row is
     * used; the cursor is closed here, or in onCancelled if the task is cancelled.
     */
    private class AvatarLoadTask extends AsyncTask<Object, Object, Object> {

        /**
         * Returns null when no user id is stored, and onPostExecute then does nothing.
         */
        @Override
        protected Object doInBackground(Object... params) {
            SharedPreferences sp = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = sp.getString("userid", "");
            Cursor cursor = null;
            if (!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(
                        DbTables.UserTable.contentUri,
                        null,
                        DbTables.UserTable.idColumn + "=?",
                        new String[] {userId},
                        null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object result) {
            if (result != null) {
                ((Cursor) result).close();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Only the company logo blob is applied to the title image; when the blob is missing
            // the image is left as it was.
            if (result != null) {
                Cursor cursor = (Cursor) result;
                try {
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        String username = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] logo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if (logo != null) {
                            Bitmap logoBitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                            titleImageView.setImageBitmap(logoBitmap);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Reads the current user's vehicles on a pool thread, filtered by queryBuffer once the search
     * box has set it, and hands the list to the UI thread through message 1.
     */
    private class VehicleQueryTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = sp.getString("userid", "");
            Cursor cursor = null;
            ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<Vehicle_Info_Entity>();
            try {
                if (!TextUtils.isEmpty(userId)) {
                    // Once the search box has changed, the buffer is never empty again, so from
                    // then on every load uses the built selection and no arguments.
                    if (!TextUtils.isEmpty(queryBuffer.toString())) {
                        cursor = context.getContentResolver().query(
                                DbTables.VehicleTable.contentUri,
                                null,
                                queryBuffer.toString(),
                                null,
                                null);
                    } else {
                        // Runs only before any search text change, matching the user id through a
                        // selection argument.
                        cursor = context.getContentResolver().query(
                                DbTables.VehicleTable.contentUri,
                                null,
                                DbTables.VehicleTable.userId + "=?",
                                new String[] {userId},
                                null);
                    }
                }
                // The getCount test stops the loop straight away on an empty result; with no user
                // id the cursor stays null and an empty list comes back.
                while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String vno = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    String imei = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    String pwd = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
                    String ipExtend = cursor.getString(cursor
                            .getColumnIndex(DbTables.VehicleTable.ipExtend));
                    String ipInternal = cursor.getString(cursor
                            .getColumnIndex(DbTables.VehicleTable.ipInternal));
                    // The setters store values under other names: the vehicle number goes to
                    // model, the device id to vehicleNo, the internal address to vin and the
                    // external one to engineNo. onItemChecked reads them back under those same
                    // names.
                    Vehicle_Info_Entity info = new Vehicle_Info_Entity();
                    info.setType(0);
                    info.setModel(vno);
                    info.setVehicleNo(imei);
                    info.setOwner(userId);
                    info.setVin(ipInternal);
                    info.setEngineNo(ipExtend);
                    loaded.add(info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The cursor is already closed by the finally block, so only the plain list leaves the
            // task.
            return loaded;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Replaces the contents and keeps the list object, because the adapter holds this same
            // list.
            if (vehicleList != null && result != null) {
                vehicleList.clear();
                vehicleList.addAll((ArrayList<Vehicle_Info_Entity>) result);
            }
            // Sent even when the list is empty, so the adapter shows an empty list after a search
            // with no matches.
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Confirming the dialog finishes every activity that AppManager tracks, including this one,
     * and then opens the login screen.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AppManager.getInstance().finishAllActivities();
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog logoutDialog = builder.create();
        logoutDialog.show();
    }

    /**
     * Must run before bindClickListeners and before any message is handled, since both use the
     * views and the context set here.
     */
    public void initViews(){
        handler = new ActivityHandler(this);
        deviceId = null;
        vehicleNo = null;
        // context is the activity itself, so the tasks, dialogs and intents all use this activity.
        context = this;
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        optionButton = (Button) findViewById(R.id.option_btn);
        logoutButton = (Button) findViewById(R.id.login_out_btn);
        titleImageView = (ImageView) findViewById(R.id.title_imge);
        beginDateValueView = (TextView) findViewById(R.id.begin_date_value_txt);
        beginDateLabelView = (TextView) findViewById(R.id.begin_date_txt);
        endDateLabelView = (TextView) findViewById(R.id.end_date_txt);
        endDateValueView = (TextView) findViewById(R.id.end_date_value_txt);
        vehicleListView = (ListView) findViewById(R.id.vehicle_list);
        vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
        submitButton = (Button) findViewById(R.id.submit_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        vehicleNumberEdit.setFocusable(true);
        vehicleNumberEdit.requestFocus();
        // Each text change rebuilds the selection and reloads the list. The user id comes from
        // preferences and is written straight into the SQL, while single quotes in the typed text
        // are doubled, so typing O'B becomes LIKE '%O''B%'.
        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                SharedPreferences sp =
                        context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
                String userId = sp.getString("userid", "");
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (queryBuffer != null) {
                        queryBuffer.delete(0, queryBuffer.length());
                    }
                    queryBuffer.append(DbTables.VehicleTable.userId).append("=").append(userId)
                            .append(" and ").append(DbTables.VehicleTable.vehicleNo)
                            .append(" LIKE '%").append(text.replace("'", "''")).append("%'");
                } else {
                    if (queryBuffer != null) {
                        queryBuffer.delete(0, queryBuffer.length());
                    }
                    // Clearing the box goes back to listing every vehicle for the user, now
                    // through the built selection.
                    queryBuffer.append(DbTables.VehicleTable.userId).append("=").append(userId);
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The 00:00 in the pattern is copied literally, so the range starts at midnight today; the
        // end is now, to the minute.
        SimpleDateFormat sfDate = new SimpleDateFormat("yyyy/MM/dd 00:00");
        String startDateText = sfDate.format(new Date());
        beginDateValueView.setText(startDateText);
        sfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String endDateText = sfDate.format(new Date());
        endDateValueView.setText(endDateText);
    }

    /**
     * Holds the activity only weakly and skips every message once it has been collected. 0 starts
     * a new load and 1 shows the loaded rows.
     */
    private class ActivityHandler extends Handler {

        WeakReference<Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity> activityRef;

        public ActivityHandler(
                Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity activity) {
            super();
            this.activityRef = new WeakReference<Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        LinkedBlockingQueue<Runnable> taskQueue =
                                new LinkedBlockingQueue<Runnable>();
                        // shutdown lets tasks already queued on the old pool finish, so an earlier
                        // search's result can still arrive and send message 1 too.
                        if (executor != null && !executor.isShutdown()) {
                            executor.shutdown();
                        }
                        // The queue is unbounded, so the pool never grows past its one core
                        // thread: the vehicle query and then the logo load run one after the
                        // other.
                        executor = new ThreadPoolExecutor(1, 8, 0L,
                                TimeUnit.MILLISECONDS, taskQueue);
                        vehicleQueryTask = new VehicleQueryTask().executeOnExecutor(executor);
                        avatarLoadTask = new AvatarLoadTask().executeOnExecutor(executor);
                        break;

                    case 1:
                        // On later loads the same adapter is handed the list again and set again,
                        // and the list view then redraws from the new rows.
                        if (Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.this.vehicleAdapter == null) {
                            vehicleAdapter =
                                    new VehicleNullSafeAdapter(
                                            Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.this.context,
                                            Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.this.vehicleList,Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.this);
                            vehicleListView
                                    .setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        } else {
                            vehicleAdapter.setVehicles(vehicleList);
                            vehicleListView
                                    .setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
    /**
     * Called by the adapter with a position in vehicleList; notifyDataSetChanged lets the rows
     * redraw the checked state.
     */
    @Override
    public void onItemChecked(int position) {
        deviceId = vehicleList.get(position).getVehicleNo();
        vehicleNo = vehicleList.get(position).getModel();
        vehicleAdapter.notifyDataSetChanged();
    }
    /**
     * Reads the minute-precision text of the given view and opens the picker at that time, with a
     * fixed earliest date. If the text does not parse, the stack trace is printed and no picker
     * opens.
     */
    private void showDatePicker(final TextView textView){
        SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            // yyyy/MM/dd HH:mm --> yyyy年MM月dd日 HH:mm
            Date date = labelFormat.parse(textView.getText().toString());
            SimpleDateFormat pickerFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            final String dateText = pickerFormat.format(date);
            Date minDate = null;
            try {
                minDate = pickerFormat.parse("2010年1月1日 16:11");
                DateTimePickerDialog pickerDialog = new DateTimePickerDialog(this, dateText);
                pickerDialog.show(textView,minDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one warning at a time: any earlier dialog is closed before the new one is built, and
     * errors from dismiss or show are ignored.
     */
    public void showWarning(String message) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {

            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception e) {

        }
        // The timer closes the dialog captured here, not the field, so a newer warning shown
        // within three seconds is not closed by an older timer.
        final SimpleStyleDialog shownDialog = warningDialog;
        // Fires after 3000 ms on the UI thread unless onStop has cleared the handler's callbacks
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
}
