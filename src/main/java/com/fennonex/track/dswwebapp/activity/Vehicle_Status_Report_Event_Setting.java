/*
 * Lets a user choose which vehicle status events are switched on, stores that choice per user
 * through a content provider, and opens the vehicle selection screen on save. Each event button
 * keeps its on/off state in its view tag as one of two drawable ids. A click flips the tag and the
 * background together and stages a column value in pendingValues. onCreate posts message 0 to
 * ActivityHandler, which runs LoadSettingsTask on a one-thread executor, and the query result sets
 * every button from the stored row. onStop cancels that load, onRestart starts it again while
 * settingsLoaded is still false, and onResume shows or hides the maintenance banner.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One activity is both the screen and the click listener for all of its buttons:
 * bindClickListeners passes this to every button, so onClick must tell them apart by view id. The
 * two inner classes, ActivityHandler and LoadSettingsTask, are non-static and read and write this
 * activity's fields directly, such as executor, loadTask, settingsLoaded and the button fields.
 */
public class Vehicle_Status_Report_Event_Setting extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to this activity at the start of initViews. showLogoutDialog uses it as the source
     * Context of the Intent for LoginActivity, and onResume uses it to build the marquee TextView,
     * so both depend on initViews having run.
     */
    private Context context;
    /**
     * marqueeView and bannerLayout are shown or hidden together in onResume, depending on whether
     * the stored maintenance message is empty. onStop hides only bannerLayout, and the next
     * onResume sets both again.
     */
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Every event button below keeps its on/off state in its view tag, as an Integer holding
     * either R.drawable.selector_btn_check_lock (off) or R.drawable.selector_btn_check_lock_sel
     * (on). onClick and LoadSettingsTask set the tag and the background as a pair. initViews sets
     * only the tag, so until a load finishes the background is whatever the layout gave it.
     * onClick decides which way to flip from the tag alone.
     */
    private Button antiCarJackingButton;//anti-car-jacking
    private Button ptoButton;//pto
    private Button trailerDetachedButton;//trailer detached
    private Button tollCardRemovedButton;//toll card removed
    private Button panicButton;// panic
    private Button idlePhaseTwoButton;// idle phase 2
    private Button maintenanceModeButton;//maintenance mode
    private Button storeForwardReportButton;//store-forward report
    private Button overSpeedingButton;//over speeding
    private Button outOfTemperatureButton;//out of the temperature range
    private Button alarmButton;//alarm
    private Button idlePhaseOneButton;// idle phase 1
    private Button engineRunningButton;//engine running
    private Button shockSensorTriggerButton;//shock sensor trigger
    private Button valetModeButton;//valet mode
    private Button dutyOnButton;//duty on
    private Button trunkOpenButton;//trunk open
    private Button safetyBeltOpenButton;//safety belt open
    private Button ignOnButton;// ign on
    private Button externalAlarmTriggerButton;// external alarm trigger
    private Button powerOffButton;//power off
    private Button lowFuelTankButton;//low fuel tank
    private Button monitorModeButton;//monitor mode
    private Button gsmAntennaCutButton;//GSM antenna cut
    private Button containerDoorOpenButton;// container door open
    private Button starterKillButton;// starter kill
    private Button armButton;//arm
    private Button hoodOpenButton;// hood open
    private Button auxSensorTriggerButton;//Aux.sensor  trigger
    private Button waterInvadeFuelSensorButton;//water invade fuel sensor 2
    private Button lowBatteryButton;//low battery
    private Button movingButton;// moving
    private Button doorOpenButton;//door open
    private Button gpsAntennaCutButton;//GPS antenna cut
    private Button waterInvadeFuelSensorOneButton;//water invade fuel sensor 1
    /**
     * Controls the single column fixTimeReportFixdistanceReport, which covers both fix time and
     * fix distance reporting, and follows the same tag rules as the other event buttons.
     */
    private Button fixTimeReportButton;
    /**
     * loginOutButton opens the logout confirmation. saveButton writes pendingValues and then moves
     * on to vehicle selection. onClick dispatches both by id.
     */
    private Button loginOutButton, saveButton;//login_out
    /**
     * optionButton and optionLayout share one case in onClick, which hands this activity to
     * AppManager.finishActivity without writing pendingValues, so toggles not yet saved are not
     * stored.
     */
    private Button optionButton;
    private RelativeLayout optionLayout;
    /**
     * Made visible in onPreExecute of LoadSettingsTask and hidden again in onPostExecute, so it
     * spans the background query.
     */
    private ProgressWheel progressWheel;
    /**
     * Created in initViews on the main thread, so its messages are handled on the main thread.
     * onCreate and onRestart send it message 0 to start a load, and onStop removes anything still
     * queued.
     */
    private ActivityHandler handler = null;
    /**
     * Maps a column name to a value, staged by event button clicks until save. A click that turns
     * an event on puts its label; one that turns it off puts an empty string. A later click on the
     * same button replaces the earlier entry, since ContentValues keeps one value per key, so
     * panic on then off leaves panic = "". The save case writes and then clears it, so each save
     * sends only the columns clicked since the previous save.
     */
    ContentValues pendingValues = new ContentValues();
    /**
     * A new single-thread pool is built for each load in ActivityHandler. onStop shuts it down
     * with shutdownNow and sets the field to null, so a later message 0 does not reuse a stopped
     * pool.
     */
    private ExecutorService executor;
    /**
     * Holds the AsyncTask returned by executeOnExecutor so that onStop can cancel it. The raw type
     * matches LoadSettingsTask's untyped parameters.
     */
    private AsyncTask loadTask = null;
    /**
     * Set once LoadSettingsTask has delivered its result, so onRestart knows whether to load again.
     */
    private boolean settingsLoaded = false;
    /**
     * The one view queued in the marquee; each resume only updates its text.
     */
    private TextView marqueeText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view and would return null without it.
        setContentView(R.layout.alert_event_select_setting_activity);
        // initViews comes before bindClickListeners because the latter calls setOnClickListener on
        // fields that initViews assigns. In the reverse order the first of those calls would throw
        // a NullPointerException.
        initViews();
        bindClickListeners();
        // Registers this activity with the same AppManager that showLogoutDialog asks to finish
        // all activities and that the option case asks to finish this one.
        AppManager.getInstance().addActivity(this);//添加到Activity容器中
        // initViews has already set handler, so this sends message 0, which starts loading the
        // saved settings. The message is queued, so the load starts only after the current
        // main-thread work, onCreate included, has returned. onRestart sends it again when the
        // load had not finished before onStop.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs when the activity comes back after onStop without being recreated, so every field,
     * including the button tags and pendingValues, still holds its earlier state. When
     * settingsLoaded is true nothing is reloaded and the screen keeps that state. When onStop
     * cancelled a load or removed its message, message 0 starts a new one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!settingsLoaded && handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs on every return to the foreground, so the banner follows the current value of
     * "maintenace_alert_msg" in the "montitorcenter" preferences, the same file that holds
     * "userid". A missing key gives the default empty string and takes the hide branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String errorMessage = pref.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(errorMessage)) {
            // Built from the context set in initViews, and queued once; later resumes only
            // update its text.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(errorMessage.toString());
            // Scrolling and both visibility calls run on every resume that finds a message,
            // including after onStop has hidden bannerLayout, so the banner comes back on return.
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // With no message, scrolling is stopped before the views are hidden. This branch also
            // runs when marqueeText was never created, since it touches only marqueeView and
            // bannerLayout.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any load started by message 0. Each step is guarded, so an onStop with no load
     * running, or a second onStop, only hides the banner and clears the handler queue.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        // cancel(true) makes AsyncTask pass the result to onCancelled instead of onPostExecute.
        // onCancelled closes the cursor, and settingsLoaded stays false for onRestart. The true
        // flag also interrupts the worker thread if the query is still running.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // shutdownNow interrupts the single worker and discards any task still queued. The field
        // is cleared so the next load builds its own pool.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        // Passing null removes every pending message and callback. This covers a message 0 posted
        // in onCreate or onRestart but not yet handled; in that case no task was started,
        // settingsLoaded stays false, and onRestart sends the message again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Routes every event button, the option button and layout, logout and save to this activity's
     * onClick, which dispatches by view id. Each field here is assigned in initViews, so calling
     * this method before initViews throws a NullPointerException on the first line.
     */
    public void bindClickListeners() {
        optionButton.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        panicButton.setOnClickListener(this);
        idlePhaseTwoButton.setOnClickListener(this);
        antiCarJackingButton.setOnClickListener(this);
        maintenanceModeButton.setOnClickListener(this);
        storeForwardReportButton.setOnClickListener(this);
        overSpeedingButton.setOnClickListener(this);
        trailerDetachedButton.setOnClickListener(this);
        tollCardRemovedButton.setOnClickListener(this);
        outOfTemperatureButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        ptoButton.setOnClickListener(this);
        idlePhaseOneButton.setOnClickListener(this);
        engineRunningButton.setOnClickListener(this);
        shockSensorTriggerButton.setOnClickListener(this);
        valetModeButton.setOnClickListener(this);
        dutyOnButton.setOnClickListener(this);
        trunkOpenButton.setOnClickListener(this);
        safetyBeltOpenButton.setOnClickListener(this);
        ignOnButton.setOnClickListener(this);
        externalAlarmTriggerButton.setOnClickListener(this);
        powerOffButton.setOnClickListener(this);
        lowFuelTankButton.setOnClickListener(this);
        monitorModeButton.setOnClickListener(this);
        gsmAntennaCutButton.setOnClickListener(this);
        containerDoorOpenButton.setOnClickListener(this);
        starterKillButton.setOnClickListener(this);
        armButton.setOnClickListener(this);
        hoodOpenButton.setOnClickListener(this);
        auxSensorTriggerButton.setOnClickListener(this);
        waterInvadeFuelSensorButton.setOnClickListener(this);
        lowBatteryButton.setOnClickListener(this);
        movingButton.setOnClickListener(this);
        doorOpenButton.setOnClickListener(this);
        gpsAntennaCutButton.setOnClickListener(this);
        waterInvadeFuelSensorOneButton.setOnClickListener(this);
        fixTimeReportButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before logging out. OK finishes every activity registered with
     * AppManager, this one included since onCreate added it, and then starts LoginActivity. Cancel
     * only closes the dialog, and setCancelable(true) also lets the back key close it without
     * logging out.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //终止所有activity
                        AppManager.getInstance().finishAllActivity();
                        // The Intent uses the context field set in initViews, because inside the
                        // anonymous listener this refers to the listener, not the activity.
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        // Cancel is added as the neutral button and only dismisses, leaving the current session
        // and pendingValues untouched.
        builder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must run after setContentView and before bindClickListeners and any click. It assigns
     * context and handler first, which onCreate relies on right after, then looks up each view and
     * gives every event button the off tag. That tag matters because onClick calls
     * v.getTag().toString(), which would throw a NullPointerException on an event button with no
     * tag.
     */
    public void initViews() {
        context = this;
        // A Handler built with no looper argument binds to the calling thread's looper, here the
        // main thread's. ActivityHandler therefore calls executeOnExecutor on the main thread,
        // where AsyncTask requires it to be called.
        handler = new ActivityHandler(this);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = findViewById(R.id.option_btn);
        panicButton = findViewById(R.id.panic_btn);
        // setTag(int) stores an autoboxed Integer. onClick reads it back with
        // Integer.parseInt(tag.toString()) and compares it with the same two drawable ids, so the
        // tag must stay one of those ids.
        panicButton.setTag(R.drawable.selector_btn_check_lock);
        idlePhaseTwoButton = findViewById(R.id.idle_phase_tow_btn);
        idlePhaseTwoButton.setTag(R.drawable.selector_btn_check_lock);
        antiCarJackingButton = findViewById(R.id.anti_car_jacking_btn);
        antiCarJackingButton.setTag(R.drawable.selector_btn_check_lock);
        maintenanceModeButton = findViewById(R.id.maintenance_mode_btn);
        maintenanceModeButton.setTag(R.drawable.selector_btn_check_lock);
        storeForwardReportButton = findViewById(R.id.store_forward_report_btn);
        storeForwardReportButton.setTag(R.drawable.selector_btn_check_lock);
        overSpeedingButton = findViewById(R.id.over_speeding_btn);
        overSpeedingButton.setTag(R.drawable.selector_btn_check_lock);
        trailerDetachedButton = findViewById(R.id.trailer_detached_btn);
        trailerDetachedButton.setTag(R.drawable.selector_btn_check_lock);
        tollCardRemovedButton = findViewById(R.id.toll_card_removed_btn);
        tollCardRemovedButton.setTag(R.drawable.selector_btn_check_lock);
        outOfTemperatureButton = findViewById(R.id.out_of_the_temperature_btn);
        outOfTemperatureButton.setTag(R.drawable.selector_btn_check_lock);
        alarmButton = findViewById(R.id.alarm_btn);
        alarmButton.setTag(R.drawable.selector_btn_check_lock);
        ptoButton = findViewById(R.id.pto_btn);
        ptoButton.setTag(R.drawable.selector_btn_check_lock);
        idlePhaseOneButton = findViewById(R.id.idle_phase_one_btn);
        idlePhaseOneButton.setTag(R.drawable.selector_btn_check_lock);
        engineRunningButton = findViewById(R.id.engine_running_btn);
        engineRunningButton.setTag(R.drawable.selector_btn_check_lock);
        shockSensorTriggerButton = findViewById(R.id.shock_sensor_trigger_btn);
        shockSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock);
        valetModeButton = findViewById(R.id.valet_mode_btn);
        valetModeButton.setTag(R.drawable.selector_btn_check_lock);
        dutyOnButton = findViewById(R.id.duty_on_btn);
        dutyOnButton.setTag(R.drawable.selector_btn_check_lock);
        trunkOpenButton = findViewById(R.id.trunk_open_btn);
        trunkOpenButton.setTag(R.drawable.selector_btn_check_lock);
        safetyBeltOpenButton = findViewById(R.id.safety_belt_open_btn);
        safetyBeltOpenButton.setTag(R.drawable.selector_btn_check_lock);
        ignOnButton = findViewById(R.id.ign_on_btn);
        ignOnButton.setTag(R.drawable.selector_btn_check_lock);
        externalAlarmTriggerButton = findViewById(R.id.external_alarm_trigger_btn);
        externalAlarmTriggerButton.setTag(R.drawable.selector_btn_check_lock);
        powerOffButton = findViewById(R.id.power_off_btn);
        powerOffButton.setTag(R.drawable.selector_btn_check_lock);
        lowFuelTankButton = findViewById(R.id.low_fuel_tank_btn);
        lowFuelTankButton.setTag(R.drawable.selector_btn_check_lock);
        monitorModeButton = findViewById(R.id.monitor_mode_btn);
        monitorModeButton.setTag(R.drawable.selector_btn_check_lock);
        gsmAntennaCutButton = findViewById(R.id.gsm_antenna_cut_btn);
        gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
        containerDoorOpenButton = findViewById(R.id.container_door_open_btn);
        containerDoorOpenButton.setTag(R.drawable.selector_btn_check_lock);
        starterKillButton = findViewById(R.id.starter_kill_btn);
        starterKillButton.setTag(R.drawable.selector_btn_check_lock);
        armButton = findViewById(R.id.arm_btn);
        armButton.setTag(R.drawable.selector_btn_check_lock);
        hoodOpenButton = findViewById(R.id.hood_open_btn);
        hoodOpenButton.setTag(R.drawable.selector_btn_check_lock);
        // Looked up among the buttons but used only in onResume and onStop. onResume dereferences
        // both without a null check, so the layout must contain both ids.
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        auxSensorTriggerButton = findViewById(R.id.aux_sensor_trigger_btn);
        auxSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock);
        waterInvadeFuelSensorButton = findViewById(R.id.water_invade_fuel_sensor_btn);
        waterInvadeFuelSensorButton.setTag(R.drawable.selector_btn_check_lock);
        lowBatteryButton = findViewById(R.id.low_battery_btn);
        lowBatteryButton.setTag(R.drawable.selector_btn_check_lock);
        movingButton = findViewById(R.id.moving_btn);
        movingButton.setTag(R.drawable.selector_btn_check_lock);
        doorOpenButton = findViewById(R.id.door_open_btn);
        doorOpenButton.setTag(R.drawable.selector_btn_check_lock);
        gpsAntennaCutButton = findViewById(R.id.gps_antenna_cut_btn);
        gpsAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
        waterInvadeFuelSensorOneButton = findViewById(R.id.water_invade_fuel_sensor_one_btn);
        waterInvadeFuelSensorOneButton.setTag(R.drawable.selector_btn_check_lock);
        // The view id names both fix time and fix distance reports, and the button maps to the one
        // combined column.
        fixTimeReportButton = findViewById(R.id.fix_time_report_distance_report_btn);
        fixTimeReportButton.setTag(R.drawable.selector_btn_check_lock);
        saveButton = findViewById(R.id.save_btn);
        loginOutButton = findViewById(R.id.login_out_btn);
        saveButton.setTag(R.drawable.selector_btn_check_lock);
        // optionLayout gets no tag, and its onClick case does not read one.
        optionLayout = findViewById(R.id.option_layout);
    }

    /**
     * Dispatches every click by view id. The event cases flip the clicked button between the two
     * tag states and stage the matching column in pendingValues; nothing reaches the database
     * until the save case. Clicks are delivered one at a time on the main thread, so the tag check
     * and tag update inside one case are not interleaved with another click.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences pref = getSharedPreferences("montitorcenter",
                MODE_PRIVATE);
        pref.edit();
        // userid is read on every click but used only by the save case. It is the key both for the
        // row that save writes and for the row LoadSettingsTask reads, and a missing key gives the
        // default empty string, which is then used as the key unchanged.
        String userID = pref.getString("userid", "");
        switch (v.getId()) {
            // Both the option button and its surrounding layout end this screen through
            // AppManager, and pendingValues is not written on this path.
            case R.id.option_btn://菜单按钮
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.login_out_btn://退出登录
                showLogoutDialog();
                break;
            // Save runs on the main thread: a query to learn whether this user already has a row,
            // then either an update or an insert. With nothing staged there is no database access
            // at all, but the clear and the move to the vehicle selection screen still happen.
            case R.id.save_btn://保存
                if (pendingValues != null && pendingValues.size() > 0) {
                    Cursor cursor = null;
                    try {
                        // The cursor is used only for its count, which chooses between update and
                        // insert.
                        cursor = getContentResolver().query(DbTables.VehicleStatusSettingTable.contentUri, null, DbTables.VehicleStatusSettingTable.userId + "=?", new String[]{userID}, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            // The update writes only the columns in pendingValues, so events not
                            // clicked since the last save keep their stored values. For example, a
                            // stored row with panic = "Panic" and a save holding only alarm =
                            // "Alarm" leaves panic as it was.
                            getContentResolver().update(DbTables.VehicleStatusSettingTable.contentUri, pendingValues, DbTables.VehicleStatusSettingTable.userId + "=?", new String[]{userID});
                        } else {
                            // The new row gets the userId column so that the same userId selection
                            // finds it on the next save and in LoadSettingsTask. Columns not in
                            // pendingValues get no value from this insert, and LoadSettingsTask
                            // treats a null value like an empty one, as off.
                            pendingValues.put(DbTables.VehicleStatusSettingTable.userId, userID);
                            getContentResolver().insert(DbTables.VehicleStatusSettingTable.contentUri, pendingValues);
                        }
                    } finally {
                        // Closing in finally releases the cursor even if update or insert throws.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                // Clearing after the write means a second save with no new clicks writes nothing.
                // On the insert path it also removes the userId entry added above.
                pendingValues.clear();
                // The next screen is started on every save, whether or not anything was written,
                // and this activity is not finished here.
                Intent intent = new Intent();
                intent.setClass(Vehicle_Status_Report_Event_Setting.this, Vehicle_Status_Report_Select_Vehicle_Activity.class);
                startActivity(intent);
                break;
            // A worked example that holds for every event case: the tag starts at
            // selector_btn_check_lock from initViews, so the first click shows the selected
            // drawable, sets the _sel tag and stages panic = "Panic". A second click restores the
            // plain drawable and tag and stages panic = "".
            case R.id.panic_btn://panic
                // A tag holding any other value would match neither inner case, and the click
                // would change nothing. initViews, these inner cases and LoadSettingsTask set only
                // the two ids on event buttons, so one of them always matches.
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.panic, "Panic");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.panic, "");
                        break;
                }
                break;
            // The button field is idlePhaseTwoButton but the column is idlePhaseTow, and
            // LoadSettingsTask reads the same column back into this button. Adding an event takes
            // a field, a tag in initViews, a listener in bindClickListeners, a case here, and a
            // read plus a state block in onPostExecute.
            case R.id.idle_phase_tow_btn://idle phase 2
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        // On load only whether the stored text is empty decides the button state,
                        // so a label such as "Idle phase 2" can change without affecting how the
                        // row is read back.
                        pendingValues.put(DbTables.VehicleStatusSettingTable.idlePhaseTow, "Idle phase 2");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.idlePhaseTow, "");
                        break;
                }
                break;
            case R.id.anti_car_jacking_btn://anti_car_jacking
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.antiCarJacking, "Anti car-jacking");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.antiCarJacking, "");
                        break;
                }
                break;
            case R.id.maintenance_mode_btn://maintenance mode
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.maintenanceMode, "Maintenance mode");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.maintenanceMode, "");
                        break;
                }
                break;
            case R.id.store_forward_report_btn://store forward report
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.storeForwardReport, "Store-forward report");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.storeForwardReport, "");
                        break;
                }
                break;
            case R.id.over_speeding_btn://over speeding
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.overSpeeding, "Over speeding");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.overSpeeding, "");
                        break;
                }
                break;
            case R.id.trailer_detached_btn://trailer detached
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.trailerDetached, "Trailer detached");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.trailerDetached, "");
                        break;
                }
                break;
            case R.id.toll_card_removed_btn://toll card removed
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.tollCardRemoved, "Toll card removed");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.tollCardRemoved, "");
                        break;
                }
                break;
            // The view id says out_of_the_temperature while the field is outOfTemperatureButton.
            // Both map to column outOfTheTemperature, which is what LoadSettingsTask reads.
            case R.id.out_of_the_temperature_btn://out of the temperature range
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.outOfTheTemperature, "Out of the temperature range");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.outOfTheTemperature, "");
                        break;
                }
                break;
            case R.id.alarm_btn://alarm
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.alarm, "Alarm");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.alarm, "");
                        break;
                }
                break;
            case R.id.idle_phase_one_btn://idle phase 1
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.idlePhaseOne, "Idle phase 1");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.idlePhaseOne, "");
                        break;
                }
                break;
            case R.id.duty_on_btn://duty on
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.dutyOn, "Duty on");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.dutyOn, "");
                        break;
                }
                break;
            case R.id.engine_running_btn://engine running
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.engineRunning, "Engine running");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.engineRunning, "");
                        break;
                }
                break;
            case R.id.shock_sensor_trigger_btn://shock sensor trigger
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.shockSensorTrigger, "Shock sensor trigger");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.shockSensorTrigger, "");
                        break;
                }
                break;
            case R.id.valet_mode_btn://valet mode
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.valetMode, "Valet mode");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.valetMode, "");
                        break;
                }
                break;
            case R.id.trunk_open_btn://trunk open
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.trunkOpen, "Trunk open");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.trunkOpen, "");
                        break;
                }
                break;
            case R.id.safety_belt_open_btn://Safety belt open
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.safetyBeltOpen, "Safety belt open");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.safetyBeltOpen, "");
                        break;
                }
                break;
            case R.id.ign_on_btn://IGN on
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.ignOn, "IGN on");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.ignOn, "");
                        break;
                }
                break;
            // The column constant is named extermalAlarmTrigger, and onPostExecute reads the same
            // constant, so a rename must change both places together.
            case R.id.external_alarm_trigger_btn://External alarm trigger
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.extermalAlarmTrigger, "External alarm trigger");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.extermalAlarmTrigger, "");
                        break;
                }
                break;
            case R.id.power_off_btn://Power off
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.powerOff, "Power off");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.powerOff, "");
                        break;
                }
                break;
            case R.id.pto_btn://pto
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.pto, "PTO");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.pto, "");
                        break;
                }
                break;
            case R.id.low_fuel_tank_btn://low fuel tank
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.lowFuelTank, "Low fuel tank");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.lowFuelTank, "");
                        break;
                }
                break;
            case R.id.monitor_mode_btn://Monitor mode
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.monitorMode, "Monitor mode");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.monitorMode, "");
                        break;
                }
                break;
            case R.id.gsm_antenna_cut_btn://GSM antenna cut
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.gsmAntennaCut, "GSM antenna cut");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.gsmAntennaCut, "");
                        break;
                }
                break;
            case R.id.container_door_open_btn://container door open
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.containerDoorOpen, "Container door open");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.containerDoorOpen, "");
                        break;
                }
                break;
            case R.id.starter_kill_btn://Starter kill
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.starterKill, "Starter kill");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.starterKill, "");
                        break;
                }
                break;
            case R.id.arm_btn://Arm
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.arm, "Arm");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.arm, "");
                        break;
                }
                break;
            case R.id.hood_open_btn://Hood open
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.hoodOpen, "Hood open");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.hoodOpen, "");
                        break;
                }
                break;
            case R.id.aux_sensor_trigger_btn://Aux.sensor trigger
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.auxSensorTrigger, "Aux.sensor trigger");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.auxSensorTrigger, "");
                        break;
                }
                break;
            // This is waterInvadeFuelSensorButton, the sensor 2 button: it writes column
            // waterInvadeFuelSensorTow with "Water invade fuel sensor2". The sensor 1 button
            // further down has One in both its field and its column name.
            case R.id.water_invade_fuel_sensor_btn://Water invade fuel sensor 2
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorTow, "Water invade fuel sensor2");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorTow, "");
                        break;
                }
                break;
            case R.id.low_battery_btn://Low battery
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.lowBattery, "Low battery");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.lowBattery, "");
                        break;
                }
                break;
            case R.id.moving_btn://Moving
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.moving, "Moving");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.moving, "");
                        break;
                }
                break;
            case R.id.door_open_btn://Door open
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.doorOpen, "Door open");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.doorOpen, "");
                        break;
                }
                break;
            case R.id.gps_antenna_cut_btn://GPS antenna cut
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.gpsAntennaCut, "GPS antenna cut");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.gpsAntennaCut, "");
                        break;
                }
                break;
            case R.id.water_invade_fuel_sensor_one_btn://Water invade fuel sensor 1
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorOne, "Water invade fuel sensor 1");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorOne, "");
                        break;
                }
                break;
            // The fix time / fix distance button writes one combined column, so this screen cannot
            // turn the two reports on separately.
            case R.id.fix_time_report_distance_report_btn://Fix time report/fix distance repor
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_btn_check_lock:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        v.setTag(R.drawable.selector_btn_check_lock_sel);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.fixTimeReportFixdistanceReport, "Fix time report/fix distance report");
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        v.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        v.setTag(R.drawable.selector_btn_check_lock);
                        pendingValues.put(DbTables.VehicleStatusSettingTable.fixTimeReportFixdistanceReport, "");
                        break;
                }
                break;
        }
    }

    /**
     * Runs on the main thread, bound to the looper that was current when initViews created it. The
     * WeakReference lets handleMessage detect that the activity object was collected and do
     * nothing in that case. Any what value other than 0 is ignored.
     */
    private class ActivityHandler extends Handler {
        WeakReference<Vehicle_Status_Report_Event_Setting> activityRef;

        public ActivityHandler(Vehicle_Status_Report_Event_Setting activity) {
            activityRef = new WeakReference<Vehicle_Status_Report_Event_Setting>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) return;
            switch (msg.what) {
                // Message 0 is the only code sent, by onCreate and by onRestart.
                case 0:
                    // Each load gets a new executor with one core thread, one maximum thread and
                    // an unbounded queue, so its tasks run one at a time in submission order. The
                    // keep-alive of 0 does not matter, since the only thread is a core thread.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
                    // executeOnExecutor returns the task itself, which is stored in loadTask for
                    // onStop to cancel.
                    loadTask = new LoadSettingsTask().executeOnExecutor(executor);
                    break;
            }
        }
    }

    /**
     * Queries the settings row for the current user off the main thread and applies it to the
     * buttons on the main thread. Because of the raw AsyncTask type, doInBackground's Object
     * result is the Cursor, which onPostExecute and onCancelled cast back.
     */
    private class LoadSettingsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Reads userid from the same preferences file and key as the save case, so the load
            // finds the row that save updates or inserts.
            SharedPreferences pref = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            pref.edit();
            String userID = pref.getString("userid", "");
            // A null projection returns every column, so each column name read in onPostExecute
            // has to exist in the table. getColumnIndex gives -1 for a missing name, and
            // getString(-1) throws. The cursor is passed on to onPostExecute, or to onCancelled
            // after a cancel, and either one closes it.
            return getContentResolver().query(DbTables.VehicleStatusSettingTable.contentUri, null, DbTables.VehicleStatusSettingTable.userId + "=?", new String[]{userID}, null);
        }

        /**
         * Called on the main thread in place of onPostExecute once cancel has been requested, with
         * whatever doInBackground returned. On that path this is where the cursor is closed. A
         * null result, such as from a task cancelled before it ran, fails the instanceof check and
         * is skipped.
         */
        @Override
        protected void onCancelled(Object object) {
            super.onCancelled(object);
            if (object instanceof Cursor) {
                ((Cursor) object).close();
            }
        }

        /**
         * Runs on the main thread before the query starts. The null check covers a layout that has
         * no progress_wheel view.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the main thread with the cursor from doInBackground. settingsLoaded is set
         * first, before any check, so even a null cursor or no matching row counts as loaded and
         * onRestart will not query again. Only button tags and backgrounds change here;
         * pendingValues keeps whatever clicks were staged before the load finished.
         */
        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            settingsLoaded = true;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            if (object != null) {
                Cursor cursor = (Cursor) object;
                if (cursor != null) {
                    // The try/finally closes the cursor whether a row is found, no row is found,
                    // or a column read throws.
                    try {
                        // A new cursor sits before the first row, so moveToNext moves onto row 0.
                        // With several rows for the user only the first is used; with none, every
                        // button keeps the tag and background it already has.
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            // All columns are read into locals before any button changes, so a
                            // read that throws leaves every button as it was.
                            String panic = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.panic));
                            String idlePhaseTwo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.idlePhaseTow));
                            String antiCarJacking = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.antiCarJacking));
                            String maintenanceMode = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.maintenanceMode));
                            String storeForwardReport = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.storeForwardReport));
                            String pto = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.pto));
                            String overSpeeding = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.overSpeeding));
                            String trailerDetached = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.trailerDetached));
                            String tollCardRemoved = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.tollCardRemoved));
                            String outOfTemperature = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.outOfTheTemperature));
                            String alarm = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.alarm));
                            String idlePhaseOne = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.idlePhaseOne));
                            String dutyOn = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.dutyOn));
                            String engineRunning = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.engineRunning));
                            String shockSensorTrigger = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.shockSensorTrigger));
                            String valetMode = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.valetMode));
                            String trunkOpen = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.trunkOpen));
                            String safetyBeltOpen = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.safetyBeltOpen));
                            String ignOn = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.ignOn));
                            String externalAlarmTrigger = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.extermalAlarmTrigger));
                            String powerOff = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.powerOff));
                            String lowFuelTank = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.lowFuelTank));
                            String monitorMode = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.monitorMode));
                            String gsmAntennaCut = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.gsmAntennaCut));
                            String containerDoorOpen = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.containerDoorOpen));
                            String starterKill = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.starterKill));
                            String arm = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.arm));
                            String hoodOpen = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.hoodOpen));
                            String auxSensorTrigger = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.auxSensorTrigger));
                            String waterInvadeFuelSensorTow = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorTow));
                            String lowBattery = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.lowBattery));
                            String moving = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.moving));
                            String doorOpen = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.doorOpen));
                            String gpsAntennaCut = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.gpsAntennaCut));
                            String waterInvadeFuelSensorOne = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.waterInvadeFuelSensorOne));
                            String fixTime = cursor.getString(cursor.getColumnIndex(DbTables.VehicleStatusSettingTable.fixTimeReportFixdistanceReport));

                            // Each block maps one column to one button: non-empty text gives the
                            // _sel tag and background, while null or empty gives the plain ones.
                            // For example, "Panic" turns panicButton on, while "" from an earlier
                            // off click, or null from an insert that never set panic, turns it
                            // off.
                            if (!TextUtils.isEmpty(panic)) {
                                panicButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                panicButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                panicButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                panicButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            // The blocks do not depend on each other, so their order need not
                            // follow the order of the cases in onClick.
                            if (!TextUtils.isEmpty(idlePhaseTwo)) {
                                idlePhaseTwoButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                idlePhaseTwoButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                idlePhaseTwoButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                idlePhaseTwoButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(antiCarJacking)) {
                                antiCarJackingButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                antiCarJackingButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                antiCarJackingButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                antiCarJackingButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(maintenanceMode)) {
                                maintenanceModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                maintenanceModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                maintenanceModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                maintenanceModeButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(storeForwardReport)) {
                                storeForwardReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                storeForwardReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                storeForwardReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                storeForwardReportButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(storeForwardReport)) {
                                storeForwardReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                storeForwardReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                storeForwardReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                storeForwardReportButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            // Unlike initViews, these blocks set the background as well as the
                            // tag, so after a load each button's drawable agrees with the tag that
                            // onClick reads.
                            if (!TextUtils.isEmpty(pto)) {
                                ptoButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                ptoButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                ptoButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                ptoButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(overSpeeding)) {
                                overSpeedingButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                overSpeedingButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                overSpeedingButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                overSpeedingButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(trailerDetached)) {
                                trailerDetachedButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                trailerDetachedButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                trailerDetachedButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                trailerDetachedButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(tollCardRemoved)) {
                                tollCardRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                tollCardRemovedButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                tollCardRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                tollCardRemovedButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(outOfTemperature)) {
                                outOfTemperatureButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                outOfTemperatureButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                outOfTemperatureButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                outOfTemperatureButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(alarm)) {
                                alarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                alarmButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                alarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                alarmButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(idlePhaseOne)) {
                                idlePhaseOneButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                idlePhaseOneButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                idlePhaseOneButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                idlePhaseOneButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(dutyOn)) {
                                dutyOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                dutyOnButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                dutyOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                dutyOnButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(engineRunning)) {
                                engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                engineRunningButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                engineRunningButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(shockSensorTrigger)) {
                                shockSensorTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                shockSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                shockSensorTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                shockSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(valetMode)) {
                                valetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                valetModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                valetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                valetModeButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(trunkOpen)) {
                                trunkOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                trunkOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                trunkOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                trunkOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(safetyBeltOpen)) {
                                safetyBeltOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                safetyBeltOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                safetyBeltOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                safetyBeltOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(ignOn)) {
                                ignOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                ignOnButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                ignOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                ignOnButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            // Reads the extermalAlarmTrigger column, the same constant that the
                            // external alarm click case writes.
                            if (!TextUtils.isEmpty(externalAlarmTrigger)) {
                                externalAlarmTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                externalAlarmTriggerButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                externalAlarmTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                externalAlarmTriggerButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(powerOff)) {
                                powerOffButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                powerOffButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                powerOffButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                powerOffButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(lowFuelTank)) {
                                lowFuelTankButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                lowFuelTankButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                lowFuelTankButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                lowFuelTankButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(monitorMode)) {
                                monitorModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                monitorModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                monitorModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                monitorModeButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(gsmAntennaCut)) {
                                gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(gsmAntennaCut)) {
                                containerDoorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                containerDoorOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                containerDoorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                containerDoorOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(containerDoorOpen)) {
                                containerDoorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                containerDoorOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                containerDoorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                containerDoorOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(starterKill)) {
                                starterKillButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                starterKillButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                starterKillButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                starterKillButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(arm)) {
                                armButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                armButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                armButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                armButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(hoodOpen)) {
                                hoodOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                hoodOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                hoodOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                hoodOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(auxSensorTrigger)) {
                                auxSensorTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                auxSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                auxSensorTriggerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                auxSensorTriggerButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            // Column waterInvadeFuelSensorTow sets waterInvadeFuelSensorButton,
                            // the sensor 2 button. Sensor 1 is handled by the
                            // waterInvadeFuelSensorOne block below.
                            if (!TextUtils.isEmpty(waterInvadeFuelSensorTow)) {
                                waterInvadeFuelSensorButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                waterInvadeFuelSensorButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                waterInvadeFuelSensorButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                waterInvadeFuelSensorButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(lowBattery)) {
                                lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                lowBatteryButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                lowBatteryButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(moving)) {
                                movingButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                movingButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                movingButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                movingButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(doorOpen)) {
                                doorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                doorOpenButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                doorOpenButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                doorOpenButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(gpsAntennaCut)) {
                                gpsAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                gpsAntennaCutButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                gpsAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                gpsAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            if (!TextUtils.isEmpty(waterInvadeFuelSensorOne)) {
                                waterInvadeFuelSensorOneButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                waterInvadeFuelSensorOneButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                waterInvadeFuelSensorOneButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                waterInvadeFuelSensorOneButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                            // fixTime holds the combined fix time / fix distance column, so one
                            // value sets the single fixTimeReportButton.
                            if (!TextUtils.isEmpty(fixTime)) {
                                fixTimeReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                                fixTimeReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
                            } else {
                                fixTimeReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
                                fixTimeReportButton.setTag(R.drawable.selector_btn_check_lock);
                            }
                        }
                    } finally {
                        // onCancelled is not called for a load that completes, so this is where
                        // the cursor of such a load is closed.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            }
        }
    }
}
