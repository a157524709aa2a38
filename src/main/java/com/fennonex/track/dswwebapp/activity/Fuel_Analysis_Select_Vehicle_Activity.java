/*
 * Lets a user pick one of their vehicles and a time range, then opens the fuel analysis report
 * list with both. Typing in the vehicle number box rebuilds a selection in queryBuffer and posts
 * FILTER_VEHICLES to MainHandler. The handler starts a fresh single-thread executor that runs
 * QueryVehiclesTask and then LoadVehicleImageTask. The query result refills vehicleEntities on the
 * UI thread, and UPDATE_MODEL_LIST then binds that list to the adapter. Checking a row records
 * deviceId and vehicleNo; the submit button checks these and the two date strings, then sends
 * everything as Intent extras. onStop cancels both tasks, stops the executor and drops pending
 * handler messages and callbacks.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 选择车辆
 *
 */
public class Fuel_Analysis_Select_Vehicle_Activity extends BaseActivity implements
        View.OnClickListener,VehicleNullSafeAdapter.NullSafeCheckListener {

    /**
     * Matches the picker text, which ends at minutes, once onClick appends ":00" or ":59" seconds.
     * The string comparison and parsing in the submit branch rely on this fixed, zero-padded
     * shape.
     */
    private final static String DATE_FORMAT_STR = "yyyy/MM/dd HH:mm:ss";

    /**
     * Message code that starts a new vehicle query and logo load on a fresh executor.
     */
    private final static int FILTER_VEHICLES = 0x0;

    /**
     * Message code sent after a query result lands in vehicleEntities, so that the list gets bound
     * to the adapter.
     */
    private final static int UPDATE_MODEL_LIST = 0x01;

    /**
     * 车辆序号输入框的内容变更时，根据变更的内容筛选满足条件的车辆.
     */
    private StringBuffer queryBuffer = new StringBuffer();
    /**
     * Set to this activity in initViews and used by the tasks, dialogs and Intents. It is null
     * until initViews runs.
     */
    private Context context;

    private TextView beginDateLabel;
    private TextView beginDateValue;
    private TextView endDateLabel;
    private TextView endDateValue;
    /**
     * Filled only in the submit branch of onClick, from the picker text with seconds appended.
     */
    private Date beginDate;
    private Date endDate;
    private ListView vehicleListView;
    private EditText vehicleNumberEdit;
    /**
     * Backing list for the adapter. The same instance is kept throughout; it is cleared and
     * refilled in QueryVehiclesTask.onPostExecute, and onItemChecked indexes it by list position.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleEntities = new ArrayList<>();
    private VehicleNullSafeAdapter vehicleAdapter = null;
    private SimpleStyleDialog warningDialog;
    private TextView alertText;
    private Button submitButton;
    private Button optionButton;
    private Button logoutButton;

    private RelativeLayout optionLayout;
    private RelativeLayout bannerLayout;
    private ImageView titleImage;
    /**
     * Created in initViews, so it is non-null from onCreate on. It runs the filter and list-update
     * messages and the delayed warning dismissals.
     */
    private  MainHandler handler = null;
    /**
     * Single-thread pool, replaced on every FILTER_VEHICLES message and shut down in onStop.
     */
    private ExecutorService executor = null;
    private HorizontalMarqueeView marqueeView;

    /**
     * Latest query task. onPostExecute compares its own task against this field to drop results
     * from an older task.
     */
    private AsyncTask queryTask = null;
    private AsyncTask imageTask = null;

    /**
     * 加载组件的监听器.
     */
    public void bindClickListeners() {
        // The label and value of each date share one branch in onClick, so tapping either opens
        // the same picker. Likewise the option layout and option button both open the menu.
        beginDateLabel.setOnClickListener(this);
        beginDateValue.setOnClickListener(this);
        endDateLabel.setOnClickListener(this);
        endDateValue.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    /**
     * Set from the checked entity's getVehicleNo, which QueryVehiclesTask fills with the deviceId
     * column. Submit refuses to continue while it is empty.
     */
    private String deviceId;
    /**
     * Set from the checked entity's getModel, which holds the vehicleNo column.
     */
    private String vehicleNo;
    /**
     * petrol, diesel and source come from the starting Intent and are forwarded unchanged to the
     * report screen. getStringExtra gives null for any extra that is absent.
     */
    private String petrol;
    private String diesel;
    private String source;
    @Override
    public void onClick(View v) {
        SharedPreferences share = getSharedPreferences("montitorcenter",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Parses with DATE_FORMAT_STR in the device locale, matching the strings built below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.getDefault());
        int id = v.getId();
        switch (id){
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValue);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValue);
                break;
            case R.id.option_layout:
            case R.id.option_btn:
                AppManager.getInstance().showOptionMenu(Fuel_Analysis_Select_Vehicle_Activity.this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
            case R.id.submit_btn:
                // The picker text ends at minutes, so begin gets the first second and end the last
                // second of its minute. Equal picker values, say 10:30 and 10:30, become
                // ...10:30:00 and ...10:30:59 and so pass the order check.
                String beginDate = beginDateValue.getText().toString() + ":00";
                String endDate = endDateValue.getText().toString() + ":59";
                // Both strings are zero-padded and ordered from year to second, so comparing them
                // as text gives time order. A begin equal to or after the end is rejected before
                // the vehicle is checked.
                if(!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)
                        && beginDate.compareTo(endDate) >= 0){
                    showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                    return;
                }
                // The vehicle choice is checked after the order check, so a bad range is reported
                // first.
                if(TextUtils.isEmpty(deviceId)){
                    showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
                    return;
                }
                // Only the first three parts of the returned array are read. A first part above 30
                // is rejected, and a first part of exactly 30 passes only when the next two parts
                // are both zero.
                long[] spans = TimeFormatUtils.getTimeDiffParts(beginDate,endDate);
                if(spans[0] > 30){
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }else if(spans[0] == 30){
                    if(spans[1] > 0 || spans[2] > 0){
                        showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                        return;
                    }
                }
                try {
                    this.beginDate = simpleDateFormat.parse(beginDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    this.endDate = simpleDateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The local wall time, followed by the device's offset at that date.
                SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String beginTime = dateFormat.format(this.beginDate) + TimeFormatUtils.offsetSuffix(this.beginDate);
                String endTime = dateFormat.format(this.endDate) + TimeFormatUtils.offsetSuffix(this.endDate);
                // The report screen receives the chosen vehicle, the forwarded petrol, diesel and
                // source strings, and both forms of each time.
                Intent intent = new Intent();
                intent.putExtra("petrol",petrol);
                intent.putExtra("diesel",diesel);
                intent.putExtra("deviceid",deviceId);
                intent.putExtra("vehicleno",vehicleNo);
                intent.putExtra("begin_time", beginTime);
                intent.putExtra("end_time", endTime);
                intent.putExtra("source",source);
                // The unconverted local strings, including the appended seconds, travel alongside
                // the offset-formatted ones.
                intent.putExtra("Original_time_begin_time", beginDate);
                intent.putExtra("Original_time_end_time", endDate);
                // Started through context, which is this activity.
                intent.setClass(context,Fuel_Analysis_Report_List_Activity.class);
                context.startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before bindClickListeners, because the listeners attach to the views
        // it looks up. The first FILTER_VEHICLES runs with an empty queryBuffer, so the task
        // selects every vehicle of the stored user id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_analysis_select_vehicle_layout);
        initViews();
        bindClickListeners();
        AppManager.getInstance().addActivity(this);
        if (handler != null) {
            handler.sendEmptyMessage(FILTER_VEHICLES);
        }
    }

    protected void onResume() {
        super.onResume();
        // The banner text is reread from the shared preferences on each resume, so a message
        // stored while the screen was away appears when it returns.
        SharedPreferences share = getSharedPreferences("montitorcenter",
                MODE_PRIVATE);
        String maintenace_alert_msg = share.getString(
                "maintenace_alert_msg", "");
        if(!TextUtils.isEmpty(maintenace_alert_msg)){
            // One view is queued; later resumes only update its text.
            if(alertText == null){
                alertText = new TextView(context);
                alertText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertText);
            }
            alertText.setText(maintenace_alert_msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }

    }


    protected void onStop() {
        super.onStop();
        // Hidden here and shown again by onResume only when a message is stored.
        if(bannerLayout != null){
            bannerLayout.setVisibility(View.GONE);
        }
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute. A cancelled query task
        // therefore leaves the list alone, and a cancelled image task closes any cursor it
        // returned.
        if(queryTask != null){
            queryTask.cancel(true);
            queryTask = null;
        }

        if(imageTask != null){
            imageTask.cancel(true);
            imageTask = null;
        }
        if(executor != null){
            if(!executor.isShutdown()){
                // shutdownNow also drops queued tasks that have not started.
                executor.shutdownNow();
            }
        }
        if(handler != null){
            // Passing null removes every pending message and posted runnable, including warning
            // dismissals queued by showWarning.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示确认退出登录的对话框.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(Boolean.TRUE);
        // Confirming finishes every activity registered with AppManager and then opens
        // LoginActivity. Cancel only closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void initViews() {
        // Created first because the text watcher below posts to the handler as soon as the text
        // changes.
        handler = new MainHandler(this);
        // Cleared so that submit requires a vehicle to be checked on this screen.
        deviceId = null;
        vehicleNo = null;
        context = this;
        diesel = getIntent().getStringExtra("diesel");
        petrol = getIntent().getStringExtra("petrol");
        source = getIntent().getStringExtra("source");
        optionButton = (Button) findViewById(R.id.option_btn);
        logoutButton = (Button) findViewById(R.id.login_out_btn);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);
        beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);
        endDateLabel = (TextView) findViewById(R.id.end_date_txt);
        endDateValue = (TextView) findViewById(R.id.end_date_value_txt);
        vehicleListView = (ListView) findViewById(R.id.vehicle_list);
        vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
        submitButton = (Button) findViewById(R.id.submit_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        vehicleNumberEdit.clearFocus();
        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Each change replaces the whole buffer rather than appending, so it always holds
                // exactly one selection clause.
                if(!TextUtils.isEmpty(value)){
                    if(queryBuffer != null ){
                        queryBuffer.delete(0,queryBuffer.length());
                    }
                    // 转义单引号，避免输入内容破坏查询语句
                    String escaped = value.replace("'", "''");
                    // The user id is bound by the query. Only the typed text is escaped, e.g. ab'c
                    // becomes LIKE '%ab''c%'.
                    queryBuffer.append(DbTables.VehicleTable.userId + "=? and "+
                            DbTables.VehicleTable.vehicleNo + " LIKE '%"+escaped+"%'");
                }else{
                    if(queryBuffer != null ){
                        queryBuffer.delete(0,queryBuffer.length());
                    }
                    // Clearing the box still leaves a non-empty buffer. From then on the task
                    // queries with this selection, the user id bound to its "=?".
                    queryBuffer.append(DbTables.VehicleTable.userId + "=?");
                }
                // Every text change starts a new executor and query. Stale results are dropped by
                // the queryTask check in onPostExecute.
                handler.sendEmptyMessage(FILTER_VEHICLES);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Digits in the pattern are literal, so the begin field shows today at 00:00 and the end
        // field today at 23:59. Both use the yyyy/MM/dd HH:mm shape that showDatePicker and submit
        // parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd 00:00");
        String beginDate = dateFormat.format(new Date());
        beginDateValue.setText(beginDate);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd 23:59");
        String endDate = dateFormat.format(new Date());
        endDateValue.setText(endDate);

    }

    @Override
    public void onItemChecked(int position) {
        // position indexes vehicleEntities directly, so it must be a valid row of the list the
        // adapter holds. Only the checked entity's type is set to 1 here; the other entries are
        // not touched.
        vehicleEntities.get(position).setType(1);
        deviceId = vehicleEntities.get(position).getVehicleNo();
        vehicleNo = vehicleEntities.get(position).getModel();
        if(vehicleAdapter != null){
            vehicleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据用户选择的时间展示时间对话框
     *
     * @param v 展示日期选择的控件
     */
    private void showDatePicker(TextView v) {
        // The value text must match yyyy/MM/dd HH:mm. If it does not, the exception is printed and
        // no picker opens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date date = sdf.parse(v.getText().toString());
            String dateStr = null;
            // The picker receives the same moment rewritten in the year-month-day pattern with
            // Chinese unit characters, plus a fixed minDate passed to show.
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            dateStr = sdf.format(date);
            Date minDate = null;
            try {
                // Parsed with the same pattern as dateStr so both reach show in one format.
                minDate = sdf.parse("2010年1月1日 16:11");
                new DateTimePickerDialog(this, dateStr).show(v, minDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void showWarning(String message) {
        // Any warning still on screen is dismissed first, and errors thrown by dismiss are
        // ignored.
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {

            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(message);
        try {
            // show is wrapped as well, so a failure to display does not stop the caller.
            warningDialog.show();
        } catch (Exception e) {

        }
        // The runnable dismisses the dialog shown here when it fires after 3000 ms, not a newer
        // warning.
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
     * Runs on the executor thread and reads queryBuffer there. With no stored user id no query is
     * made and an empty list is returned. Otherwise a non-empty buffer is used as the selection,
     * with the user id bound to its single placeholder, and an empty buffer falls back to matching
     * the user id alone.
     */
    private class QueryVehiclesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            Cursor vcursor = null;
            ArrayList<Vehicle_Info_Entity> entities = new ArrayList<>();
            try{
                SharedPreferences share = context.getSharedPreferences("montitorcenter",
                        Context.MODE_PRIVATE);
                String userId = share.getString("userid","");
                if(!TextUtils.isEmpty(userId)){
                    if(!TextUtils.isEmpty(queryBuffer.toString())){
                        vcursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,null,queryBuffer.toString(),new String[]{userId}
                                ,null);
                    }else{
                        vcursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,null,
                                DbTables.VehicleTable.userId + "=?",new String[]{userId},null);
                    }
                }
                // The rows are collected into a new list here. The shared list is refilled on the
                // UI thread in onPostExecute.
                // A cursor starts before its first row, so moveToNext visits every row. A null or
                // empty cursor leaves the list empty.
                while(vcursor != null && vcursor.getCount() >0 && vcursor.moveToNext()){
                    // model holds the vehicleNo column, and the entity's vehicleNo holds the
                    // deviceId column. onItemChecked reads these back into vehicleNo and deviceId.
                    String model = vcursor.getString(vcursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    String vehicleDeviceId = vcursor.getString(vcursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    String pwd = vcursor.getString(vcursor.getColumnIndex(DbTables.VehicleTable.pwd));
                    String ipExtend = vcursor.getString(vcursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                    String ipInternal = vcursor.getString(vcursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                    Vehicle_Info_Entity entity = new Vehicle_Info_Entity();
                    // Every row starts with type 0; onItemChecked sets 1 on the checked one.
                    entity.setType(0);
                    entity.setModel(model);
                    entity.setVehicleNo(vehicleDeviceId);
                    entity.setOwner(userId);
                    // The ipInternal value goes into vin and the ipExtend value into engineNo.
                    // Readers of the entity must use those fields.
                    entity.setVin(ipInternal);
                    entity.setEngineNo(ipExtend);
                    entities.add(entity);
                }
            }finally {
                if(vcursor != null){
                    vcursor.close();
                }
            }
            return entities;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Each filter message replaces queryTask, so a task that finishes after a newer one
            // has started returns here without touching the list.
            if(queryTask != this){
                return;
            }
            if(vehicleEntities != null){
                vehicleEntities.clear();
                // The list is refilled in place, so an adapter already holding this same list sees
                // the new rows.
                vehicleEntities.addAll((ArrayList<Vehicle_Info_Entity>) o);
            }
            if(vehicleAdapter != null){
                vehicleAdapter.notifyDataSetChanged();
            }
            // Creating or rebinding the adapter goes through the handler, after the list has been
            // updated.
            handler.sendEmptyMessage(UPDATE_MODEL_LIST);
        }
    }

    /**
     * The cursor is returned open to the UI thread. It is read and closed there in onPostExecute,
     * or closed in onCancelled if the task was cancelled.
     */
    private class LoadVehicleImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs after QueryVehiclesTask on the same thread, since both are queued on one
            // executor with a single worker.
            Cursor cursor = null;
            SharedPreferences share = getSharedPreferences("montitorcenter",
                    MODE_PRIVATE);
            String userId = share.getString("userid","");
            // Without a stored user id, null is returned and onPostExecute does nothing.
            if(!TextUtils.isEmpty(userId))
                cursor = getContentResolver().query(DbTables.UserTable.contentUri,null,
                        DbTables.UserTable.idColumn + "=?",new String[]{userId},null);
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if(o != null){
                ((Cursor)o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(o != null){
                Cursor userCursor = (Cursor)o;
                try{
                    String userName = null;
                    String companyName = null;
                    byte[] companyLogo = null;
                    // Only the first row is read. When the logo blob is present, it is decoded
                    // into a bitmap and shown in the title image.
                    if(userCursor != null && userCursor.getCount() >0 && userCursor.moveToNext()){
                        userName = userCursor.getString(userCursor.getColumnIndex(DbTables.UserTable.username));
                        companyName = userCursor.getString(userCursor.getColumnIndex(DbTables.UserTable.companyName));
                        companyLogo = userCursor.getBlob(userCursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if(companyLogo != null){
                            // BitmapFactory.decodeByteArray returns null for bytes it cannot
                            // decode.
                            Bitmap logoBitmap = BitmapFactory.decodeByteArray(companyLogo,0,companyLogo.length);
                            titleImage.setImageBitmap(logoBitmap);
                        }
                    }
                }finally {
                    if(userCursor != null){
                        userCursor.close();
                    }
                }
            }
        }
    }
    /**
     * Holds the activity weakly and ignores messages once the activity has been collected.
     */
    private class MainHandler extends Handler{
        WeakReference<Fuel_Analysis_Select_Vehicle_Activity> activityRef;
        public MainHandler(Fuel_Analysis_Select_Vehicle_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activityRef != null && activityRef.get() != null){
                switch (msg.what){
                    case FILTER_VEHICLES:
                        // An unbounded queue with one core and one maximum thread makes the pool
                        // run the two tasks one after the other, in submission order.
                        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                        if(executor != null){
                            // shutdown only refuses new tasks; work already queued on the previous
                            // pool still runs.
                            executor.shutdown();
                        }
                        executor = new ThreadPoolExecutor(1, 1, 0,
                                TimeUnit.MILLISECONDS, workQueue);
                        // queryTask and imageTask are replaced here, so onStop cancels only the
                        // latest pair.
                        queryTask = new QueryVehiclesTask().executeOnExecutor(executor);
                        imageTask = new LoadVehicleImageTask().executeOnExecutor(executor);
                        break;
                    case UPDATE_MODEL_LIST:
                        // The adapter is built once, on the first result. Later results hand the
                        // same list to setVehicles and reattach the adapter.
                        if(vehicleAdapter == null){
                            vehicleAdapter = new VehicleNullSafeAdapter(context,vehicleEntities,Fuel_Analysis_Select_Vehicle_Activity.this);
                            vehicleListView.setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        }else {
                            vehicleAdapter.setVehicles(vehicleEntities);
                            vehicleListView.setAdapter(vehicleAdapter);
                            vehicleAdapter.notifyDataSetInvalidated();
                        }
                        break;
                }
            }

        }
    }
}
