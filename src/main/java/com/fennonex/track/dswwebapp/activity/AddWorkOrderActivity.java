/*
 * Lets a user pick a vehicle from a locally stored list, enter a farmer number and a time range,
 * and send a work order to a SOAP web service. Typing in the vehicle field rebuilds a SQL filter
 * and posts message 0 to UiHandler. That handler runs LoadVehiclesTask on a fresh executor and
 * gets the rows back as message 1 for the list adapter. Submit validates the range, starts
 * SubmitOrderTask and arms a 30-second Timer; the task's result (message 2) cancels the timer, and
 * the timer firing (message 3) cancels the task, either one re-enabling the button. Handler,
 * executor, task and timer references are fields shared by all these steps.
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

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.CustomProgress;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.tool.SoapClient;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.vehicle.adapter.VehicleCheckAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for every view bound in bindClickListeners and as the adapter's
 * check callback, so checking a row updates selectedVehicle here.
 */
public class AddWorkOrderActivity extends BaseActivity implements View.OnClickListener,VehicleCheckAdapter.CheckListener{

    private Context context;

    private CustomProgress progressDialog=null;

    private TextView beginDateLabel,beginDateValue,endDateLabel,endDateValue;

    private EditText vehicleNumberEdit,farmerNoEdit;
    private ListView vehicleList;
    private Button submitButton;

    /**
     * SQL selection shared between the text watcher on the main thread and LoadVehiclesTask on a
     * worker thread; it holds exactly one ? placeholder, filled with the user id, or is empty
     * before the first keystroke.
     */
    private StringBuffer queryFilter=new StringBuffer();
    /**
     * Rows currently shown; replaced as a whole by message 1 and indexed by position in
     * onItemChecked.
     */
    private ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<>();

    private RelativeLayout optionLayout;
    private Button optionButton,logoutButton;

    private VehicleCheckAdapter vehicleAdapter;
    private RelativeLayout bannerLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView maintenanceAlertView;

    /**
     * Builds a fresh TimerTask on each submit because java.util.Timer refuses a task that was
     * already scheduled or cancelled. The task runs on the Timer thread and only posts message 3
     * to the main thread, where the timeout cleanup happens; the cancelled flag stops it once the
     * submit result has arrived.
     */
    public void resetTimeoutTask() {
        if (this.timeoutTask!=null){
            this.timeoutTask.cancel();
            this.timeoutTask=null;
        }
        this.timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (cancelled) return;
                if (uiHandler!=null){
                    uiHandler.sendEmptyMessage(3);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences=getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEditor=sharedPreferences.edit();

        // Parses the label text plus the appended seconds, so a label ending in 00:00 is read as
        // 00:00:00.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        switch (v.getId()){
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:

                showDatePicker(beginDateValue);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:

                showDatePicker(endDateValue);
                break;
            case R.id.submit_btn:

                String farmerNo=farmerNoEdit.getText().toString();
                // Seconds are appended so the begin time covers the first minute from :00 and the
                // end time covers the last minute up to :59.
                String beginDate=beginDateValue.getText().toString()
                        +":00";
                String endDate=endDateValue.getText().toString()
                        +":59";

                if (!TextUtils.isEmpty(beginDate)&&!TextUtils.isEmpty(endDate)) {
                    // String comparison works as time comparison because the zero-padded
                    // year/month/day hour:minute:second text sorts in the same order as the times;
                    // equal times are rejected as well.
                    int result=beginDate.compareTo(endDate);
                    if (result >= 0) {
                        showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                        return;
                    }
                }

                    // The range is rejected when the first difference part exceeds 30, or when it
                    // equals 30 with a nonzero second or third part, so exactly 30 with zero
                    // remainder is the largest accepted value.
                    long[] timeArr = TimeFormatUtils.getTimeDiffParts(beginDate, endDate);
                    if (timeArr[0] > 30) {
                        showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                        return;
                    }
                if (timeArr[0] ==30 && (timeArr[1] > 0 ||timeArr[2]>0)) {
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                    }

                // The farmer number and vehicle checks come after the range checks, so only the
                // first failing rule is shown.
                if (TextUtils.isEmpty(farmerNo)) {
                    showWarning(context.getString(R.string.please_input_farmer_no_number_txt));
                    return;
                }
                // selectedVehicle holds the device id column of the checked row (see
                // LoadVehiclesTask), and that value is sent as DeviceID.
                if (TextUtils.isEmpty(selectedVehicle)) {
                    showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
                    return;
                }
                try {
                    // The parsed Date objects are kept in fields so the ISO strings below can be
                    // built from them.
                    startDate = dateFormat.parse(beginDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    this.endDate = dateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // Local time with the UTC offset at that date appended as "+HH:mm" or "-HH:mm"
                beginDate=iso8601DateFormat.format(startDate);
                beginDate=beginDate+TimeFormatUtils.offsetSuffix(startDate);
                endDate=iso8601DateFormat.format(this.endDate);
                endDate=endDate+TimeFormatUtils.offsetSuffix(this.endDate);
                // Any earlier executor is stopped with shutdownNow, which interrupts a submit or
                // load still running on it, before a new one takes the submit task. With an
                // unbounded queue a ThreadPoolExecutor never grows past its core size, so its
                // tasks run one at a time on a single thread.
                LinkedBlockingQueue<Runnable> tasksQueue = new LinkedBlockingQueue<Runnable>();
                if ( this.executor != null ) {
                    this.executor.shutdownNow();
                    this.executor = null;
                }
                executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, tasksQueue);
                submitTask = new SubmitOrderTask(farmerNo,selectedVehicle,beginDate,endDate).executeOnExecutor(executor, new String[0]);
                try {
                    progressDialog.show();
                }catch (Exception e){}
                // Order matters: a fresh task and timer must exist and cancelled must be cleared
                // before scheduling, or the new task would exit at once or the schedule call would
                // throw. The first timeout fires 30 s after submit and then every 30 s until
                // message 2 or 3 cancels the timer.
                resetTimeoutTask();
                resetTimer();
              cancelled=false;
                timeoutTimer.schedule(timeoutTask, 30*1000, 30*1000);
                // The button stays disabled until message 2 or 3 re-enables it, which blocks a
                // second submit from this screen while one is in flight.
                submitButton.setEnabled(false);
                break;
            case R.id.login_out_btn:

                showLogoutDialog();
                break;
            case R.id.option_btn:
            case R.id.option_layout:

                // Finishes only this screen through AppManager.
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private Date startDate,endDate;

    /**
     * Sends one work order. The constructor captures all inputs, so doInBackground ignores its
     * varargs, and resultCode carries the parsed outcome from the worker thread to onPostExecute.
     */
    class  SubmitOrderTask extends AsyncTask<String, Integer,
            String> {
        private String farmerNo=null;

        private String deviceId=null;

        int resultCode=-1;

        private String startTime=null;
        private String endTime=null;

        public SubmitOrderTask(String farmerNo, String deviceId, String startTime, String endTime) {
            this.farmerNo = farmerNo;
            this.deviceId = deviceId;
            this.startTime = startTime;
            this.endTime = endTime;
        }


        @Override
        protected String doInBackground(String... params) {

            String resultString = null;
            // Only the user name is read from preferences; a missing name is sent as an empty
            // element.
            SharedPreferences sharedPreferences=context.getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
            String userName=sharedPreferences.getString("username","");

            // Text fields are HTML-escaped so characters such as < or & cannot break the XML; the
            // two time strings are inserted unescaped because they come from the date formatter in
            // onClick.
            final StringBuffer soapBodyBuffer = new StringBuffer()
                    .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                    .append("<soap:Body>")
                    .append("<fn_AddWorkingOrder xmlns=\"http://tempuri.org/\">")
                    .append("<Farmer>"+TextUtils.htmlEncode(farmerNo)+"</Farmer>")
                    .append("<DeviceID>"+TextUtils.htmlEncode(deviceId)+"</DeviceID>")
                    .append("<dtStart>"+startTime+"</dtStart>")
                    .append("<dtEnd>"+endTime+"</dtEnd>")
                    .append("<UserName>"+TextUtils.htmlEncode(userName)+"</UserName>")
                    .append("</fn_AddWorkingOrder>")
                    .append("</soap:Body>")
                    .append("</soap:Envelope>");
            try {
                // resultCode stays -1 when the response is empty or when posting or parsing
                // throws, and onPostExecute reports that as a failed add.
                resultString = SoapClient.postSoapRequest("http://service.example/AppWebService/Service1.asmx", soapBodyBuffer, "http://tempuri.org/fn_AddWorkingOrder");
                if ( TextUtils.isEmpty(resultString) == false ) {
                    InputStream inputStream = new ByteArrayInputStream(resultString.getBytes());
                     resultCode=ReportParser.parse(context,inputStream);


                }
            } catch (Exception e) {

                e.printStackTrace();

            }

            return resultString;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            }catch (Exception e){}

            // Codes other than -1, 0, 1 and 2 show no message but still reach the cleanup below.
            switch (resultCode){
                case -1:
                    showWarning("Add failed !");
                    break;
                case 0:
                    showWarning("Added successfully !");
                    // After success the screen closes 3 s later and the warning stays visible in
                    // the meantime; onStop drops this callback if the screen stops first.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().finishActivity(AddWorkOrderActivity.this);
                            uiHandler.removeCallbacks(this);
                        }
                    },3*1000);
                    break;
                case 1:
                    showWarning("Invalid start time !");
                    break;
                case 2:
                    showWarning("Invalid end time !");
                    break;

            }

            // Message 2 stops the timeout timer and re-enables submit, whatever the result was.
            uiHandler.sendEmptyMessage(2);

        }
    }

    private String selectedVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_work_layout);

        // initViews must run first: it creates uiHandler and finds the views that
        // bindClickListeners and the first load rely on.
        initViews();
        bindClickListeners();
        AppManager.getInstance().addActivity(this);


        // Starts the first vehicle load; queryFilter is still empty, so LoadVehiclesTask falls
        // back to filtering by user id alone.
        if (uiHandler!=null){
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner text is re-read on every resume, so a message saved by another screen shows
        // on return; an empty or missing value hides the banner.
        SharedPreferences sharedPreferences=getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
        String maintenanceAlertString=sharedPreferences.getString("maintenace_alert_msg","");
        if ( TextUtils.isEmpty(maintenanceAlertString) == false ) {
            // One view is queued into the marquee; later resumes update its text.
            if (maintenanceAlertView==null) {
                maintenanceAlertView=new TextView(context);
                maintenanceAlertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(maintenanceAlertView);
            }
            maintenanceAlertView.setText(maintenanceAlertString.toString());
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
        // Stopping cancels the load, shuts down the executor with interrupts (which also stops a
        // running submit), and drops every pending handler message and delayed runnable, including
        // the delayed finish after success and the warning auto-dismiss.
        if (this.bannerLayout!=null) this.bannerLayout.setVisibility(View.GONE);
        if ( this.loadTask != null ) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if ( executor != null && executor.isShutdown() == false ) {
            executor.shutdownNow();
        }
        if ( uiHandler != null ) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

   /**
    * Both are replaced on each start; loadTask is cancelled in onStop and submitTask in the
    * handler cleanup.
    */
   private AsyncTask loadTask=null,submitTask=null;

    private ExecutorService executor;
    /**
     * A cancelled Timer cannot be reused, so a new one is created on each submit after cancelling
     * any previous one.
     */
    public void resetTimer() {
        if (this.timeoutTimer!=null){
            this.timeoutTimer.cancel();
            this.timeoutTimer=null;
        }
        this.timeoutTimer = new Timer();
    }

    public void bindClickListeners() {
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
     * OK finishes every activity tracked by AppManager before starting LoginActivity; Cancel only
     * closes the dialog.
     */
    public void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkOrderActivity.this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        AppManager.getInstance().finishAllActivity();
                        Intent intent=new Intent();
                        intent.setClass(context,LoginActivity.class);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Must run before any handler message or click: it sets uiHandler, context and every view
     * field that the rest of the class dereferences.
     */
    public void initViews(){
        uiHandler=new UiHandler(this);

         selectedVehicle=null;

        context=this;

        Intent intent=getIntent();
        String methodString=intent.getStringExtra("method_type");

        // The progress dialog is built once here and reused: it is shown on each submit and
        // dismissed in SubmitOrderTask.onPostExecute.
        progressDialog=CustomProgress.Load(context,context.getResources().getString(R.string.get_please_wait_adding_order_txt),true,null);
         optionButton=findViewById(R.id.option_btn);
        ProgressWheel progressWheel=findViewById(R.id.progress_wheel);

        logoutButton=findViewById(R.id.login_out_btn);

        beginDateValue=findViewById(R.id.begin_date_value_txt);
        beginDateLabel=findViewById(R.id.begin_date_txt);
        endDateLabel=findViewById(R.id.end_date_txt);
        endDateValue=findViewById(R.id.end_date_value_txt);
        vehicleList=findViewById(R.id.vehicle_list);
        vehicleNumberEdit=findViewById(R.id.vehicle_number_edit_txt);
        farmerNoEdit=findViewById(R.id.farmer_no_number_edit_txt);

        marqueeView=findViewById(R.id.mMarqueeView);
        bannerLayout=findViewById(R.id.banner_layout);

        submitButton=findViewById(R.id.submit_btn);

        optionLayout=findViewById(R.id.option_layout);

        vehicleNumberEdit.clearFocus();
        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke rewrites queryFilter in place and posts message 0, so every
                // change starts a new load.
                SharedPreferences sharedPreferences=context.getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
                String userId=sharedPreferences.getString("userid","");
                String filterKey=s.toString();
                if (!TextUtils.isEmpty(filterKey)){
                    if (queryFilter!=null) queryFilter.delete(0,queryFilter.length());
                    // Single quotes are doubled so the typed text stays inside the SQL string
                    // literal, e.g. input A'1 gives LIKE '%A''1%'; the user id is left to the ?
                    // placeholder.
                    queryFilter.append(DbTables.VehicleTable.userId + "=? and " + DbTables.VehicleTable.vehicleNo + " LIKE '%" + filterKey.replace("'", "''") + "%'");

                }else{
                    if (queryFilter!=null) queryFilter.delete(0,queryFilter.length());

                    // Empty input restores the user-id-only filter, still with one placeholder.
                    queryFilter.append(DbTables.VehicleTable.userId + "=?");
                }

                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        // 00:00 and 23:59 are not pattern letters, so they are output literally; the labels start
        // as today's midnight and today's last minute.
        DateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd 00:00");


        String currentTime=dateFormat.format(new Date());
        beginDateValue.setText(currentTime);
        dateFormat=new SimpleDateFormat("yyyy/MM/dd 23:59");



         currentTime=dateFormat.format(new Date());
        endDateValue.setText(currentTime);
    }

    @Override
    public void onItemChecked(int position) {

        selectedVehicle=vehicles.get(position).getVehicleNo();

        String vehicleType=vehicles.get(position).getModel();

        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the vehicles for the stored user id through the content resolver on a worker thread
     * and returns them as a new list for message 1.
     */
    private class LoadVehiclesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            Cursor cursor=null;
            ArrayList<Vehicle_Info_Entity> loadedVehicles=new ArrayList<>();
            String userId="";

            SharedPreferences sharedPreferences=context.getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);

            userId=sharedPreferences.getString("userid","");

            try{
                // No query runs when no user id is stored, so the result is an empty list.
                if ( TextUtils.isEmpty(userId) == false ) {

                    if (TextUtils.isEmpty(queryFilter.toString()) == false ) {
                        cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null,
                                queryFilter.toString(), new String[]{userId}, null);
                    } else {
                        cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null,
                                DbTables.VehicleTable.userId + "=?", new String[]{ userId }, null);
                    }
                }

                // A new list is built on each load and swapped in on the main thread. The loop is
                // skipped when no user id, cursor or rows exist, which leaves the list empty.

                while ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {


                    // Column mapping: the vehicle number column goes into model, the device id
                    // column into vehicleNo, ipInternal into vin and ipExtend into engineNo;
                    // onItemChecked and the submit depend on vehicleNo holding the device id.
                    String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    String vehicleDeviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    String pwd=cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
                    String ipAddr=cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                    String port=cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                    Vehicle_Info_Entity vehicle=new Vehicle_Info_Entity();
                    vehicle.setType(0);
                    vehicle.setModel(vehicleNo);
                    vehicle.setVehicleNo(vehicleDeviceId);
                    vehicle.setOwner(userId);
                    vehicle.setVin(port);
                    vehicle.setEngineNo(ipAddr);
                    loadedVehicles.add(vehicle);

                }

            }finally {
                // The cursor is closed on both the normal and the failing path.
                if ( cursor != null ) {
                    cursor.close();
                }
            }

            return loadedVehicles;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Message 1 installs the list in the adapter.
            uiHandler.obtainMessage(1, o).sendToTarget();
        }
    }
    /**
     * Set true by the handler's cleanup (messages 2 and 3) and false on submit; read by the
     * timeout task on the Timer thread.
     */
    private boolean cancelled=false;
    private UiHandler uiHandler=null;
    /**
     * The label is parsed with the same minute-precision pattern that initViews wrote, then
     * reformatted into the year/month/day pattern passed to DateTimePickerDialog as its initial
     * text. A label that fails to parse opens no picker.
     */
    private void showDatePicker(TextView textView){

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd HH:mm");


        try {
            Date date=formatter.parse(textView.getText().toString());

            formatter=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

            String dateString=formatter.format(date);

            try {
                // A fixed date is passed as the second argument to show regardless of the label
                // value.
                date=formatter.parse("2010年1月1日 16:11");

                new DateTimePickerDialog(AddWorkOrderActivity.this, dateString).show(
                        textView, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread and drives the screen: 0 starts a vehicle load, 1 installs the
     * loaded list, 2 cleans up after a submit result, and 3 cleans up after a timeout and warns.
     * The weak reference turns messages into no-ops once the activity has been collected.
     */
    private class UiHandler extends Handler{
        WeakReference<AddWorkOrderActivity> activityWeakReference;
        public UiHandler(AddWorkOrderActivity context) {
            activityWeakReference=new WeakReference<AddWorkOrderActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityWeakReference==null||activityWeakReference.get()==null) return;

            switch (msg.what){

                case 0:
                    LinkedBlockingQueue<Runnable> tasksQueue = new LinkedBlockingQueue<Runnable>();
                    // shutdown, unlike shutdownNow, lets a load already queued on the old executor
                    // finish and post its own message 1, so rapid typing can produce several list
                    // updates in completion order.
                    if (executor!=null) executor.shutdown();
                    executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, tasksQueue);
                    loadTask = new LoadVehiclesTask().executeOnExecutor(executor);

                    break;
                case 1:
                    vehicles=(ArrayList<Vehicle_Info_Entity>) msg.obj;
                    // The adapter is created once; later loads pass it the new list and reattach
                    // it so the ListView rebuilds its rows.
                    if (vehicleAdapter==null){
                        vehicleAdapter=new VehicleCheckAdapter(context,vehicles,AddWorkOrderActivity.this);
                        vehicleList.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    }else{
                        vehicleAdapter.setVehicles(vehicles);
                        vehicleList.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    }
                    break;

                case 2:
                // Same teardown as case 3 without the warning: mark the timer task as cancelled,
                // cancel the submit task and the timer, and allow a new submit.
                cancelled=true;
                    if (submitTask!=null){
                        submitTask.cancel(true);
                        submitTask=null;
                    }
                    if (timeoutTask!=null){
                        timeoutTask.cancel();
                        timeoutTask=null;
                    }
                    if (timeoutTimer!=null){
                        timeoutTimer.cancel();
                        timeoutTimer=null;
                    }
                    submitButton.setEnabled(true);
                    break;

                case 3:
                    cancelled=true;
                    if (submitTask!=null){
                        submitTask.cancel(true);
                        submitTask=null;
                    }
                    if (timeoutTask!=null){
                        timeoutTask.cancel();
                        timeoutTask=null;
                    }
                    if (timeoutTimer!=null){
                        timeoutTimer.cancel();
                        timeoutTimer=null;
                    }
                    submitButton.setEnabled(true);
                    // A cancelled AsyncTask does not call onPostExecute, so this warning is the
                    // only notice the user gets on this path.
                    showWarning("Send Timeout ");
                    break;
            }

        }


    }

    private SimpleStyleDialog warningDialog=null;
    /**
     * Shows one warning at a time by dismissing any earlier one first. Each dialog closes itself 3
     * s later; the runnable closes only its own dialog, held in shownDialog, so it never closes a
     * newer warning that replaced it.
     */
    public void showWarning(String message){
        if (warningDialog!=null) {
            try {
                warningDialog.dismiss();
            }catch (Exception e){}
            warningDialog=null;
        }

        warningDialog=new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);
        try {
            warningDialog.show();
        }catch (Exception e){}

        final SimpleStyleDialog shownDialog=warningDialog;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                }catch (Exception e){}
                uiHandler.removeCallbacks(this);
            }
        },3*1000);
    }

    /**
     * Recreated on every submit by resetTimer and resetTimeoutTask, and set to null by the handler
     * cleanup.
     */
    private Timer timeoutTimer=null;
    private TimerTask timeoutTask=null;
}
