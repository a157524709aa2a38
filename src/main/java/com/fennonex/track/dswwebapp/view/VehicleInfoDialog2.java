/*
 * Shows a dialog with one vehicle's latest tracking details, built from Builder settings and made
 * visible as soon as it is constructed. The constructor inflates the layout, applies the window
 * size, animation and cancel options, wires the three buttons to onClick, queues message 0 on
 * TaskHandler and shows the dialog. When the handler runs that message it cancels any earlier load
 * and starts LoadVehicleInfoTask on a thread pool. The task queries either the live tracking table
 * or the history table off the main thread, then sets the status icons and an HTML summary text in
 * onPostExecute. dispose is the shared teardown used by the close button, the maintenance button
 * and cancellation: it stops the pool and the task, drops queued messages and dismisses the
 * dialog.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.headsup.dbhelper.DbTables;

import app.model.TableRecord;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One instance is the click listener for all three buttons; onClick tells them apart by view id,
 * so a new button needs both a case there and a line in bindListeners.
 */
public class VehicleInfoDialog2 implements View.OnClickListener{
    /**
     * The task that is running or last started; the handler cancels it before starting a new one,
     * and dispose cancels it and sets it back to null.
     */
    private AsyncTask loadTask;
    /**
     * Created lazily by TaskHandler on the first load; dispose shuts it down and sets it to null,
     * so a later load message would build a fresh pool.
     */
    private ExecutorService executor;
    public Dialog dialog = null;
    /**
     * Used for shared preferences, the content resolver and string resources, and handed to the
     * follow-up dialogs; TaskHandler keeps only a weak reference to the same object.
     */
    private Context context = null;
    private String vehicleId = null;
    private String vehicleNo = null;
    /**
     * Picks the query: false filters the live table by vehicle id, vehicle number and user id;
     * true reads one history row by the row id from idProvider.
     */
    private boolean useUserQuery = false;
    /**
     * Read only on the history branch of the query, where getRowId() is called on it without a
     * null check.
     */
    private TableRecord idProvider = null;
    /**
     * Bound to the thread that ran the constructor; all loads start from its message queue.
     */
    private TaskHandler handler = null;
    /**
     * Used only to read the display metrics that choose the font size, so it must be non-null
     * whenever the query returns a row.
     */
    private Activity activity;

    private TextView infoValueText;
    private Button closeButton;
    private TextView vehicleNoText;
    private ImageView signalImage;
    private ImageView powerCutImage;
    private ImageView ignitionImage;
    private Button userInfoButton;
    private Button maintenanceButton;

    /**
     * Everything happens here, including show(), so Builder.build() hands back a dialog that is
     * already on screen. The dialog is made from builder.context, while the handler and queries
     * use the context argument; build() passes the same object for both.
     */
    public VehicleInfoDialog2(Builder builder, Context context) {
        this.context = context;
        this.handler = new TaskHandler(this.context);
        this.dialog = new Dialog(builder.context);
        // Must run before setContentView below; Android rejects window feature requests once
        // content has been added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题

        this.vehicleId = builder.vehicleId;
        this.vehicleNo = builder.vehicleNo;
        this.useUserQuery = builder.useUserQuery;
        this.idProvider = builder.idProvider;
        this.activity = builder.activity;

        View layout = LayoutInflater.from(builder.context).inflate(R.layout.layout_vehicle_info_dialog, null);
        this.dialog.setContentView(layout);
        // Copies the current window attributes first, so only width, height and gravity change:
        // full screen width, height set by the content, centred.
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.copyFrom(this.dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.dialog.getWindow().setAttributes(params);
        RelativeLayout caption = (RelativeLayout) layout.findViewById(R.id.iconLayout);

        TextView vehicleInfoTitle = (TextView) layout.findViewById(R.id.vehicle_info_txt);
        this.infoValueText = (TextView) layout.findViewById(R.id.vehicle_info_value_txt);

        this.closeButton = (Button) layout.findViewById(R.id.close_btn);

        LinearLayout line1Layout = (LinearLayout) layout.findViewById(R.id.vehicle_info_layout);
        this.vehicleNoText = (TextView) layout.findViewById(R.id.vehicle_no_txt);
        this.ignitionImage = (ImageView) layout.findViewById(R.id.ignition_image);
        this.powerCutImage = (ImageView) layout.findViewById(R.id.powercut_image);
        this.signalImage = (ImageView) layout.findViewById(R.id.signal_image);
        this.userInfoButton = (Button) layout.findViewById(R.id.user_info_btn);
        this.maintenanceButton = (Button) layout.findViewById(R.id.maintenance_tire_btn);

        // 设置弹出框的样式，需要在dialog运行之前执行
        if(builder.animationType == 1){
            // Each animationType from 1 to 8 selects one window animation style; 0, which is the
            // Builder default, or any other value leaves the window's own animation in place.
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        }else if (builder.animationType == 2){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        }else if(builder.animationType == 3){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        }else if(builder.animationType == 4){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        }else if(builder.animationType == 5){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        }else if(builder.animationType == 6){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        }else if(builder.animationType == 7){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        }else if(builder.animationType == 8){
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        // Builder defaults are cancelable true and cancel-on-outside-touch false, so by default
        // only the back key cancels.
        this.dialog.setCancelable(builder.cancelable);
        this.dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Cancelling through back or an outside touch still has to stop the pool and the task, so
        // it runs the same dispose as the close button; the dismiss inside it is then a no-op.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dispose();
            }
        });
        // Listeners are set before show() so a tap can never reach a button that has no handler
        // yet.
        this.bindListeners();
        // The message only goes into the queue; handleMessage runs on a later pass of this
        // thread's looper, so when this is the main thread the load begins after the dialog is
        // shown.
        this.handler.sendEmptyMessage(0);
        this.dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_info_btn:
                // Leaves this dialog open and builds a user info dialog over it, cancelable by
                // back key and by outside touch.
                UserInfoDialog.UserInfoDialogBuilder builder = new UserInfoDialog.UserInfoDialogBuilder(context, vehicleId, vehicleNo, useUserQuery);
                builder.setCancelOptions(true, true);
                builder.build();
                break;
            case R.id.maintenance_tire_btn:
                // This dialog is torn down before the tire maintenance dialog is built, so only
                // the new dialog remains on screen; its data comes from vehicleId and vehicleNo,
                // not from the loaded row.
                dispose();
                TireMaintenanceDialog3.Builder tireBuilder = new TireMaintenanceDialog3.Builder(context, vehicleId, vehicleNo);
                tireBuilder.setCancelOptions(true, true);
                tireBuilder.build();
                break;
            case R.id.close_btn:
                this.dispose();
                break;
        }
    }

    /**
     * Calling it again just sets the same listener on each button again.
     */
    public void bindListeners() {
        this.closeButton.setOnClickListener(this);
        this.userInfoButton.setOnClickListener(this);
        this.maintenanceButton.setOnClickListener(this);
    }

    /**
     * Each step is guarded, so a second call finds executor and loadTask null and only calls
     * dismiss again, which does nothing on a dismissed dialog. The order stops new work first,
     * then the running task, then pending load messages, then the window.
     */
    public void dispose() {
        if(this.executor != null && !this.executor.isShutdown()) {
            // shutdown lets work already queued finish but refuses new tasks, so the field is
            // cleared to make the handler create a new pool on any later load.
            this.executor.shutdown();
            this.executor = null;
        }

        if(this.loadTask != null) {
            // cancel(true) interrupts the worker and sends the query result to onCancelled rather
            // than onPostExecute, which keeps the views untouched and still closes the cursor.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if(this.handler != null) {
            // A null token removes every pending message, so a dispose that runs before message 0
            // is handled means the load never starts.
            this.handler.removeCallbacksAndMessages(null);
        }

        if(this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**************************Builder Class*******************************/

    public static class Builder{
        /**
         * Both the dialog and the follow-up dialogs are created from this context.
         */
        private Context context;
        private Activity activity;
        /**
         * Defaults: cancelable by back key, not cancelled by an outside touch, no window
         * animation.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private boolean useUserQuery = false;
        private int animationType = 0;
        /**
         * The next three fields are package-visible and copied into the dialog by the constructor.
         */
        String vehicleId = null;
        String vehicleNo = null;
        TableRecord idProvider = null;

        /**
         * When useUserQuery is true, idProvider must be non-null because its rowId becomes the
         * history row id in the query.
         */
        public Builder(Context context,String vehicleId, String vehicleNo, boolean useUserQuery, TableRecord idProvider, Activity activity){
            this.context = context;
            this.vehicleId = vehicleId;
            this.vehicleNo = vehicleNo;
            this.useUserQuery = useUserQuery;
            this.idProvider = idProvider;
            ContextCompat.getColor(context, R.color.indigo);
            ContextCompat.getColor(context, R.color.white);
            ContextCompat.getColor(context, R.color.dark_indigo);
            ContextCompat.getColor(context, R.color.orange);
            // Needed later for display metrics in onPostExecute; nothing here checks it for null.
            this.activity = activity;
        }

        /**
         * Builds and shows the dialog in one step; there is no separate show call.
         */
        public VehicleInfoDialog2 build(){
            return new VehicleInfoDialog2(this, context);
        }

        /**
         * Returns the same builder so the call can be chained before build().
         */
        public Builder setCancelableOptions(boolean cancelable, boolean canceledOnTouchOutside){
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCaption(String caption){
            return this;
        }
    }

    /**
     * Runs the content-provider query on the executor and fills the views on the main thread. The
     * returned cursor is owned and closed by onPostExecute, or by onCancelled once cancelled.
     */
    private class LoadVehicleInfoTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] params) {
            // The user id filters live rows; a missing "userid" key gives "", so the live query
            // then matches only rows whose user id is an empty string.
            SharedPreferences sp = context.getSharedPreferences("montitorcenter",
                    android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor userEditor = sp.edit();
            String userId = sp.getString("userid", "");
            // The live query needs all three values to match; the history query needs only the row
            // id.
            if(!useUserQuery) {
                // Selection arguments bind in order: vehicleId, vehicleNo, userId, matching the
                // deviceId, vehicleNo and userId placeholders.
                return context.getContentResolver().query(DbTables.LiveTrackingTable.contentUri,
                        null, DbTables.LiveTrackingTable.deviceId + "=? and " + DbTables.LiveTrackingTable.vehicleNo + "=? and " + DbTables.LiveTrackingTable.userId + "=?",
                        new String[]{vehicleId, vehicleNo, userId}, null);
            } else {
                // The history lookup matches a single row id taken from idProvider.getRowId().
                return context.getContentResolver().query(DbTables.HistoryLiveTrackingTable.contentUri,
                        null, DbTables.HistoryLiveTrackingTable.idColumn + "=? ", new String[]{"" + idProvider.getRowId()}, null);
            }
        }

        @Override
        protected void onCancelled(Object o) {
            // Null here means the query itself returned no cursor, so there is nothing to close.
            if(o != null) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only the first row is used. A null or empty cursor leaves every view as the layout
            // set it, and the finally block closes the cursor even if reading or parsing throws.
            super.onPostExecute(o);
            Cursor vehicles = null;
            try {
                vehicles = (Cursor) o;
                // getCount() > 0 makes sure moveToNext() can move from before the first row to row
                // 0.
                if(vehicles != null && vehicles.getCount() > 0) {
                    if(vehicles.moveToNext()) {
                        // Both query branches are read with LiveTrackingTable column names, so the
                        // history table must expose the same names for its rows to render.
                        int rowId = vehicles.getInt(vehicles.getColumnIndex(DbTables.LiveTrackingTable.idColumn));
                        String	status = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.status));//状态
                        String	vno = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.vehicleNo));//车牌号
                        String	ignition = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.ignition));
                        String	engine = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.engine));
                        String	arm = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.arm));
                        String	power = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.power));
                        String	alert = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.alert));
                        String	latitude = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.latitude));
                        String	longitude = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.longitude));
                        String	location = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.location));
                        int speed = vehicles.getInt(vehicles.getColumnIndex(DbTables.LiveTrackingTable.speed));
                        String	fuel = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.fuel));
                        String	odometer = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.odometer));
                        String	gsm = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.gsm));
                        String	gps = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.gps));
                        String	mode = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.mode));
                        String	eventInfo = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.eventInfo));
                        String	eventNo = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.eventNo));
                        String driverName = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.driverName));
                        String	idleTime = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.idleTime));
                        String	totalAcc = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.totalAcc));
                        String	deviceId = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.deviceId));
                        String	vehicletype = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.vehicleType));
                        String	maintenance = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.maintenance));
                        String	gpsdatetime = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.gpsDateTime));
                        String	battery = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.battery));
                        String	batteryLow = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.batteryLow));
                        String	angle = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.angle));
                        String	tpms = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.tpms));
                        String	twoSim = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.twoSim));
                        String	company = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.companyName));
                        String	mobile = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.mobileNo));
                        String	tel = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.tel));
                        String	email = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.email));
                        String	nextMaintenance = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.nextMaintenance));
                        String	GMT = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.tpmsGpsDateTime));
                        String	omobile = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.contact1Mobile));
                        String	brake = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.brake));
                        String	bleconnected = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.bleConnected));
                        String	trailerNo = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.trailerNo));
                        String	trailer = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.trailer));
                        String pto = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.pto));
                        String	userId = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.userId));
                        int lockRow = vehicles.getInt(vehicles.getColumnIndex(DbTables.LiveTrackingTable.lockRow));
                        String vin = vehicles.getString(vehicles.getColumnIndex(DbTables.LiveTrackingTable.vin));
                        // Collects an HTML fragment in display order; each entry ends in two line
                        // breaks, giving one blank line between rows.
                        StringBuffer sb = new StringBuffer();

                        // The timestamp goes in exactly as stored, as the first row with no label.
                        if (!TextUtils.isEmpty(gpsdatetime) && !TextUtils.isEmpty(gpsdatetime)) {
                            sb.append("<font color='" + "#104E8B" + "' size='12'  face='arial'>" + gpsdatetime + "</font><br><br>");
                        }

                        /******************************地址*********************************************/
                        if(!TextUtils.isEmpty(location)){
                            // Location is printed with a label only when present; no empty
                            // placeholder row is added.
                            sb.append("<font color='" + "#104E8B" + "' size='12'  face='arial'>"+"Location: " + location + "</font><br><br>");
                        }

                        /****************信号**************************************/
                        if (TextUtils.isEmpty(gsm)) {

                        } else {
                            // Signal value maps to four icons: 0 to gsm_one, 1–8 to gsm_tow, 9–16
                            // to gsm_three, 17–24 to gsm_four; for example 12 selects gsm_three.
                            // Negative values and values over 24 leave the icon unchanged, and
                            // non-numeric text throws NumberFormatException out of onPostExecute,
                            // after which only the finally block runs.
                            if(Integer.parseInt(gsm) == 0) {
                                signalImage.setBackgroundResource(R.drawable.gsm_one);
                            } else if((Integer.parseInt(gsm) >= 1) && (Integer.parseInt(gsm) <= 8)) {
                                signalImage.setBackgroundResource(R.drawable.gsm_tow);
                            } else if((Integer.parseInt(gsm) >= 9) && (Integer.parseInt(gsm) <= 16)) {
                                signalImage.setBackgroundResource(R.drawable.gsm_three);
                            } else if((Integer.parseInt(gsm) >= 17) && (Integer.parseInt(gsm) <= 24)) {
                                signalImage.setBackgroundResource(R.drawable.gsm_four);
                            }

                        }

                        /****************断电**************************************/
                        if (TextUtils.isEmpty(power)) {

                        } else {
                            // Case-sensitive: only the exact text "true" shows powon, and any
                            // other non-empty value, "True" included, shows powercut.
                            if (power.equals("true")){
                                powerCutImage.setBackgroundResource(R.drawable.powon);
                            } else {
                                powerCutImage.setBackgroundResource(R.drawable.powercut);
                            }

                        }

                        /*******************************ACC状态***********************************************/
                        if (TextUtils.isEmpty(ignition)) {

                        }else {
                            // Also case-sensitive, unlike the Ignition Status row below, which
                            // uses equalsIgnoreCase; "TRUE" shows gps_l here but prints On in the
                            // text.
                            if (ignition.equals("true")){
                                ignitionImage.setBackgroundResource(R.drawable.gps_a);
                            } else {
                                ignitionImage.setBackgroundResource(R.drawable.gps_l);
                            }

                        }
                        /******************************车牌号*******************************************/
                        if (TextUtils.isEmpty(vno)){

                        } else {
                            // The plate text and color are set only when the row has a number;
                            // otherwise the layout's text stays.
                            vehicleNoText.setText(vno);
                            vehicleNoText.setTextColor(Color.parseColor("#104E8B"));
                        }

                        // Width and height come from the current display; comparing them decides
                        // the font size for every row after this point.
                        DisplayMetrics displayMetrics = new DisplayMetrics();

                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // 横屏为true, 竖屏时为false
                        boolean screenOrientation = displayMetrics.widthPixels>displayMetrics.heightPixels;
                        // Size 12 in portrait, 10 in landscape; for example a 1920×1080 reading
                        // has width above height, so rows use 10. The timestamp and location rows
                        // above always use 12.
                        int transSize = 12;
                        if(screenOrientation) {
                            transSize = 10;
                        }

                        /******************************速度*****************************************/
                        sb.append("<font color='" + "#104E8B" + "' size='" + transSize + "'  face='arial'>"+"Speed:" + speed + " Km/h</font><br><br>");
                        /*********************************生成显示多个状态点******************************************/
                        sb.append("<font color='" + "red" + "' size='" + transSize + "'> Alert: </font><br><br>");

                        // Codes "0" to "6" each add one status row from a string resource; "5" has
                        // no "Vehicle Status:" prefix, and any other code adds nothing.
                        if (!TextUtils.isEmpty(status)) {

                            if (status.equals("0")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.active_txt)+"</font><br><br>");

                            } else if (status.equals("1")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.idle_txt)+"</font><br><br>");

                            } else if (status.equals("2")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.idle_one_min_txt)+"</font><br><br>");

                            } else if (status.equals("3")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.idle_tow_min_txt)+"</font><br><br>");

                            } else if (status.equals("4")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.stop_txt)+"</font><br><br>");

                            } else if (status.equals("5")) {
                                sb.append("<font color='black' size='" + transSize + "'>"+context.getResources().getString(R.string.wakeup_txt)+"</font><br><br>");
                            } else if (status.equals("6")) {
                                sb.append("<font color='black' size='" + transSize + "'>Vehicle Status:"+context.getResources().getString(R.string.inactive_txt)+"</font><br><br>");

                            }

                        }

                        /***********************************车辆状态********************************************/
                        if (!TextUtils.isEmpty(ignition)) {
                            // Ignition and engine rows compare without case, so "TRUE" prints On;
                            // any other non-empty text prints Off.
                            if (ignition.equalsIgnoreCase("true")) {
                                sb.append("<font color='black' size='" + transSize + "'>Ignition Status:On</font><br><br>");
                            } else {
                                sb.append("<font color='black' size='" + transSize + "'>Ignition Status:Off</font><br><br>");
                            }
                        }
                        if (!TextUtils.isEmpty(engine)) {
                            if (engine.equalsIgnoreCase("true")) {
                                sb.append("<font color='black' size='" + transSize + "'>Engine Status:On</font><br><br>");
                            } else {
                                sb.append("<font color='black' size='" + transSize + "'>Engine Status:Off</font><br><br>");
                            }
                        }

                        /***********************************里程********************************************/
                        if(!TextUtils.isEmpty(odometer)){
                            // Odometer always adds a row, with an empty value when the column is
                            // empty, so the row position never changes.
                            sb.append("<font color='black' size='" + transSize + "'>Odometer:" + odometer + " Km </font><br><br>");
                        } else {
                            sb.append("<font color='black' size='" + transSize + "'>Odometer: </font><br><br>");
                        }

                        /********************************油量***********************************************/
                        if(!TextUtils.isEmpty(fuel)){
                            // Zero is written out as "0.00" because the "#.00" pattern drops a
                            // zero integer part: 0 would print ".00", and 0.5 prints ".50", while
                            // 12.5 prints "12.50". A non-numeric value makes parseFloat throw.
                            if (Float.parseFloat(fuel) == 0) {
                                sb.append("<font color='black' size='" + transSize + "'>Fuel:0.00 L </font><br><br>");
                            } else {
                                sb.append("<font color='black' size='" + transSize + "'>Fuel:" + new DecimalFormat("#.00").format(Float.parseFloat(fuel)) + " L </font><br><br>");
                            }

                        }

                        /**************************怠车时*********************************/
                        if(!TextUtils.isEmpty(idleTime)){
                            // Idle time is shown as raw text with no unit and no parsing.
                            sb.append("<font color='black' size='" + transSize + "'>Idle Time:" + idleTime + "</><br><br>");
                        }

                        /**************************开启ACC时间*********************************/
                        if(!TextUtils.isEmpty(totalAcc)){
                            // The column is parsed as a long count of seconds before formatting,
                            // so non-numeric text throws NumberFormatException and the text view
                            // is never set.
                            sb.append("<font color='black' size='" + transSize + "'>Total Acc On(hh:mm):" + TimeFormatUtils.formatSecondsAsMmSs(Long.parseLong(totalAcc)) + "</font><br><br>");

                        }

                        /*****************************协议类型******************************************/
                        if(!TextUtils.isEmpty(mode)){
                            // Like odometer, mode always adds a row, with an empty value when
                            // missing.
                            sb.append("<font color='black' size='" + transSize + "'>Mode:" + mode + "</font><br><br>");
                        } else {
                            sb.append("<font color='black' size='" + transSize + "'>Mode: </font><br><br>");
                        }


                        /***********************************保养公里*********************************************/

                        if(!TextUtils.isEmpty(nextMaintenance)){
                            // "-1" shows only the label, "0" shows the label with " Km" and no
                            // number, and any other value is printed with " Km", e.g. "5000" gives
                            // "Next Maintenance:5000 Km"; an empty column adds no row.
                            if(nextMaintenance.equals("-1")){
                                sb.append("<font color='black' size='" + transSize + "'>Next Maintenance:</font><br><br>");
                            }else {
                                if(nextMaintenance.equals("0")){
                                    sb.append("<font color='black' size='" + transSize + "'>Next Maintenance: Km</font><br><br>");
                                }else {
                                    sb.append("<font color='black' size='" + transSize + "'>Next Maintenance:"+ nextMaintenance +" Km</font><br><br>");
                                }
                            }
                        }

                        /*************************车辆电池低压警告*********************************/
                        if (!TextUtils.isEmpty(batteryLow)) {
                            // Only "false", in any case, prints No; every other non-empty value
                            // prints On.
                            if (batteryLow.equalsIgnoreCase("false")) {
                                sb.append("<font color='black' size='" + transSize + "'>Battery Low:No</font><br><br>");
                            } else {
                                sb.append("<font color='black' size='" + transSize + "'>Battery Low:On</font><br><br>");
                            }
                        }

                        /*************************车辆VIN数据*********************************/

                        if(!TextUtils.isEmpty(vin)){
                            // VIN and trailer number always add a row, blank when the column is
                            // empty.
                            sb.append("<font color='black' size='"+transSize+"'>VIN:"+vin+"</font><br><br>");
                        } else {
                            sb.append("<font color='black' size='"+transSize+"'>VIN:  </font><br><br>");
                        }

                        /*************************Trailer Number메시지중 TrailerNo에 관한 정보*********************************/
                        if(!TextUtils.isEmpty(trailerNo)){
                            sb.append("<font color='black' size='"+transSize+"'>Trailer No:"+trailerNo+"</font><br><br>");
                        } else {
                            sb.append("<font color='black' size='"+transSize+"'>Trailer No: </font><br><br>");
                        }

                        /*************************车辆能ABS警告*********************************/
                        sb.append("<font color='black' size='"+transSize+"'>Anti-Lock: </font><br><br>");

                        // The text view is set once, after the whole fragment is built, so an
                        // exception part way through leaves the earlier text in place instead of a
                        // partial summary.
                        infoValueText.setText(Html.fromHtml(sb.toString()));
                    }
                }
            } finally {
                // This dialog owns the cursor from doInBackground, so it is closed here on every
                // path out of onPostExecute, normal or exceptional.
                if(vehicles != null) {
                    vehicles.close();
                }
            }
        }
    }

    /**
     * An inner class, so it reads and replaces the outer loadTask and executor directly. It is
     * created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the dialog.
     */
    private class TaskHandler extends Handler {
        /**
         * If the context has been garbage collected, a pending load message is dropped instead of
         * starting a query.
         */
        WeakReference<Context> contextRef = null;

        public TaskHandler(Context context){
            contextRef = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(contextRef != null && contextRef.get() != null) {
                // Message 0 is the only code handled; others pass through with no effect.
                if (msg.what == 0) {
                    // Built on each message but used only when a new pool is needed. With an
                    // effectively unbounded queue, ThreadPoolExecutor adds threads beyond the 6
                    // core ones only when the queue is full, so in practice at most 6 threads run;
                    // the 60-second keep-alive applies only to threads above that core count.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
                    // A load that is still running is cancelled so that two tasks never both write
                    // to the same views.
                    if(loadTask != null) {
                        loadTask.cancel(true);
                        loadTask = null;
                    }
                    if(executor == null) {
                        executor = new ThreadPoolExecutor(6,
                                Integer.MAX_VALUE, 60, TimeUnit.SECONDS, queue);
                    }
                    // executeOnExecutor returns the task itself, which is kept so the next load or
                    // dispose can cancel it; like any AsyncTask start, it has to run on the main
                    // thread.
                    loadTask = new LoadVehicleInfoTask().executeOnExecutor(executor);
                }
            }
        }
    }
}
