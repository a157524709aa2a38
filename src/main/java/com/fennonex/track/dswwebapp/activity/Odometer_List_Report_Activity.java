/*
 * Builds and shows an odometer report for the vehicles passed in the intent, either per trip or
 * per day. Message 0 on the handler starts the work: it is sent by onPermissionsGranted on API 23
 * and up, and directly from onCreate below that. Message 0 creates a thread pool and runs one
 * report task, chosen by the method_type extra, followed by a task that loads the company logo. A
 * report task calls a SOAP service with the joined device ids and date range, and ReportParser
 * writes the result into a timestamped .xls file under the external "monitor" folder.
 * ExcelSheetReader then loads that file into the SmartTable and reports its sheet names back
 * through onSheetsLoaded; the share button sends the file on, and onDestroy deletes it. onStop
 * cancels running tasks and flags an interrupted report so that onRestart sends message 0 again.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;
import app.vehicle.adapter.SheetNameAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.EventRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements SheetListener so that the ExcelSheetReader created in onPostExecute can call
 * onSheetsLoaded once it has read the exported file's sheets.
 */
public class Odometer_List_Report_Activity extends Authority_Base_Activity implements View.OnClickListener,SheetListener {
    private RecyclerView recyclerView;
    private SmartTable<Cell> smartTable;
    private TableLoader<Cell> tableController;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos;
    /**
     * beginDate and endDate go both to the service request and to the parser. methodType "by_trip"
     * selects the trip report, and any other non-empty value selects the day report; when it is
     * null or empty, message 0 starts only the logo task.
     */
    private String beginDate,endDate,methodType;
    private Context context;
    /**
     * Passed only to ReportParser, along with the formatted beginDate and endDate.
     */
    private String originalBeginTime,originalEndTime;
    private Button optionButton;
    private RelativeLayout optionLayout;
    private Button shareExcelButton;
    /**
     * Written by whichever report task runs, on its background thread. While it is empty no export
     * exists yet, which the share click and onDestroy both check before touching the file.
     */
    private String fileName;
    private ProgressWheel progressWheel;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private ImageView titleImage;
    private SimpleStyleDialog warningDialog = null;
    /**
     * Message 0 on this handler is what starts the query tasks. The same handler also carries the
     * delayed runnables that close warning dialogs.
     */
    private UiHandler uiHandler = null;
    private ExecutorService executor;
    /**
     * Task handles are kept only so that onStop can cancel them and tell whether a report was
     * still running.
     */
    private AsyncTask tripTask,dayTask,logoTask;
    private TextView alertTextView;
    /**
     * Set by onStop when a report task had not finished, and consumed by onRestart to rerun
     * message 0 once.
     */
    private boolean reloadOnRestart = false;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.option_btn:
                // The option button closes the screen through AppManager, which this activity
                // registered with in onCreate.
                AppManager.getInstance().finishActivity(Odometer_List_Report_Activity.this);
                break;
            case R.id.share_excel_btn:
                // fileName stays empty until a report task has started, so a click that early gets
                // a warning instead of a share.
                if(TextUtils.isEmpty(fileName)){
                    String warring = getResources().getString(R.string.sharing_files_do_not_exist);
                    showWarningDialog(warring);
                }
                else {
                    // The path must be rebuilt exactly as the report tasks build it (external
                    // storage root + "/monitor/" + fileName), or the share would look in the wrong
                    // place.
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    dirPath+="/monitor";
                    String filePath = dirPath+"/"+fileName;
                    File myFile = new File(filePath);
                    // The name can be set while the file is absent, for example when the service
                    // returned nothing and the parser never wrote it.
                    if(!myFile.exists()){
                        String warring = getResources().getString(R.string.sharing_files_do_not_exist);
                        showWarningDialog(warring);
                    }
                    else {
                        //分享到其他app
                        FileShareUtil.shareFile(context,myFile);
                    }
                }
                break;
            default:break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_report);
        context = this;
        uiHandler = new UiHandler(this);
        Intent intent = getIntent();
        // All six extras are read once here. vehicleInfos must be non-null, because both report
        // tasks iterate over it.
        vehicleInfos = intent.getParcelableArrayListExtra("vehicle_infos");
        beginDate = intent.getStringExtra("begin_date");
        endDate = intent.getStringExtra("end_date");
        methodType = intent.getStringExtra("method_type");
        originalBeginTime = intent.getStringExtra("Original_time_begin_time");
        originalEndTime = intent.getStringExtra("Original_time_end_time");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A horizontal list serves as a tab strip for the sheet names delivered to onSheetsLoaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        AppManager.getInstance().addActivity(this);
        // On API 23 and up, runtime permissions are requested first, and onPermissionsGranted
        // sends message 0. Below that, permissions are granted at install, so loading starts at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
        else uiHandler.sendEmptyMessage(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The export is kept only for the life of this screen. It is removed here so repeated
        // reports do not pile up timestamped files in the monitor folder.
        if(!TextUtils.isEmpty(fileName)){
            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            destDir+="/monitor";
            String filePath = destDir+"/"+fileName;
            File myFile = new File(filePath);
            if(myFile.exists()){
                new File(filePath).delete();
            }
        }
        // Releases whatever the table loader holds for the loaded workbook.
        if (tableController != null) {
            tableController.clear();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through AppManager so the activity also leaves its list. super is not
        // called, so the default back handling is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getInstance().finishActivity(Odometer_List_Report_Activity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The maintenance alert text is read from the same preferences file used for the user name
        // and id.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String sharedAlerts = preferences.getString("maintenace_alert_msg", "");
        if(!TextUtils.isEmpty(sharedAlerts)){
            //显示在MarqueeView-HorizontalMarqueeView
            if(alertTextView == null){
                alertTextView = new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(sharedAlerts.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else{
            // An empty alert stops the scroll and hides both the marquee and its banner container.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when onStop interrupted a report. The flag is cleared first, so one restart
        // triggers at most one reload.
        if(reloadOnRestart && uiHandler != null){
            reloadOnRestart = false;
            uiHandler.sendEmptyMessage(0);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner until onResume decides again whether an alert exists.
        if(bannerLayout != null) bannerLayout.setVisibility(View.GONE);
        if(tripTask != null){
            // Only an unfinished report sets the reload flag; a report that already finished is
            // not fetched again on restart.
            if(tripTask.getStatus() != AsyncTask.Status.FINISHED) reloadOnRestart = true;
            tripTask.cancel(true);
            tripTask = null;
        }
        if(dayTask != null){
            if(dayTask.getStatus() != AsyncTask.Status.FINISHED) reloadOnRestart = true;
            dayTask.cancel(true);
            dayTask = null;
        }
        // The logo task is cancelled without setting the flag, so a reload is driven by the report
        // tasks alone.
        if(logoTask != null){
            logoTask.cancel(true);
            logoTask = null;
        }
        // shutdownNow also interrupts the running worker. Message 0 always builds a fresh
        // executor, so a reload does not reuse this one.
        if(executor != null && !executor.isShutdown()){
            executor.shutdownNow();
        }
        // Clears any queued message 0 as well as pending dialog-dismiss runnables, which must not
        // run after the activity stops.
        if(uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Requests the per-trip odometer report, has ReportParser export it to the .xls file, and then
     * loads that file into the table.
     */
    private class TripReportTask extends AsyncTask {
        /**
         * Parser result keyed by string. It stays null when the service gave no data, and a
         * non-null but empty map means the query matched nothing.
         */
        private TreeMap<String, ArrayList<EventRecord>> reportData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            String prefesName = "montitorcenter";
            SharedPreferences preferences = getSharedPreferences(prefesName, MODE_PRIVATE);
            String userName = preferences.getString("username","");
            String userId = preferences.getString("userid", "");
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = simpleDate.format(new Date());
            // The pattern yields 14 digits, so names take the form "odometer" + 14 digits +
            // ".xls". Names only collide within the same second.
            fileName = "odometer"+timestamp+".xls";

            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            destDir+="/monitor";
            String filePath = destDir+"/"+fileName;
            File myFile = new File(filePath);
            // Any file with the same name is removed so the parser writes a fresh file.
            if(myFile.exists()){
                new File(filePath).delete();
            }

            String data=null;
            StringBuffer vehicleDids = new StringBuffer();
            // Joins the device ids with commas and no trailing comma: ids A, B, C give "A,B,C", a
            // single vehicle gives "A", and an empty list gives "". Both outer branches append the
            // same text, so only whether m is the last index matters.
            for(int m=0;m<vehicleInfos.size();m++){
                if (vehicleDids.length() == 0) {
                    if (m == vehicleInfos.size() - 1) {
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId());
                    } else {
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId() + ",");
                    }
                } else {
                    if (m == vehicleInfos.size() - 1)
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId());
                    else vehicleDids.append(vehicleInfos.get(m).getDeviceId() + ",");
                }
            }
            String serviceMethodName = "fn_OdometerReportByTrip";
            String SOAP_ACTION = (("http://tempuri.org/"+serviceMethodName));
            SoapObject request = new SoapObject("http://tempuri.org/", serviceMethodName);
            // 请求参数
            request.addProperty("Dids",vehicleDids.toString());
            request.addProperty("StartTime",beginDate);
            request.addProperty("EndTime",endDate);
            request.addProperty("userName", userName);
            // The SOAP 1.2 envelope with dotNet set makes ksoap2 encode the request the way an
            // ASMX .NET service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            // The second argument is the transport timeout in milliseconds, here 50 seconds.
            HttpTransportSE httpTransport = new HttpTransportSE("http://gps.fleetserver.example/AppWebService/Service1.asmx", 50000);
            try {
                // Network or SOAP errors are only logged. In that case bodyIn is not a SoapObject,
                // so result and data stay null.
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (result != null) {
                // The first property of the response holds the whole report payload as text.
                data = result.getProperty(0).toString();
            }
            if(data != null){
                // getBytes uses the platform default charset to turn the response text back into a
                // stream for the parser.
                InputStream inputStream = new ByteArrayInputStream(data.getBytes());
                // The parser writes the workbook under fileName and returns the grouped records
                // checked in onPostExecute.
                reportData = ReportParser.parseTripReport(context,inputStream, vehicleInfos,
                        beginDate, endDate,originalBeginTime,originalEndTime,fileName);
            }
            // The raw response text is returned, not reportData: null tells onPostExecute that the
            // service call itself failed.
            return data;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String prefesName = "montitorcenter";
            SharedPreferences preferences = getSharedPreferences(prefesName, MODE_PRIVATE);
            String userId = preferences.getString("userid", "");

            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            destDir+="/monitor";
            String filePath = destDir+"/"+fileName;

            if(progressWheel != null) progressWheel.setVisibility(View.GONE);
            // This variant builds the table loader and loads the file before checking the outcome,
            // so tableController is set even when a warning follows.
            smartTable = (SmartTable)findViewById(R.id.table);
            tableController = new ExcelSheetReader();
            tableController.configureTable(context, smartTable);
            tableController.setListener(Odometer_List_Report_Activity.this);
            tableController.setUseAssets(false);
            // loadSheets reads the workbook at filePath and calls onSheetsLoaded through the
            // listener set just above.
            tableController.loadSheets(Odometer_List_Report_Activity.this, filePath);
            //设置表格可缩放
            smartTable.setZoom(true, 2, 0.2f);

            // A null response gives the "invalid data" warning. A response with a null or empty
            // parse result gives "no relevant data". Otherwise the share button is wired up.
            if(o == null){
                String warring = context.getString(R.string.webservice_get_data_invalid_txt);
                showWarningDialog(warring);
            }
            else{
                //判断是否有相关数据
                if(reportData != null){
                    if(reportData != null && reportData.size() == 0){
                        String warring = context.getResources().getString(R.string.no_relevant_data_txt);
                        showWarningDialog(warring);
                    }
                    else{
                        // findShareButton must run before bindShareButtonClick, which dereferences
                        // the field it sets. Until this point, share clicks are not handled.
                        findShareButton();
                        bindShareButtonClick();
                    }
                }
                else{
                    String warring = context.getResources().getString(R.string.no_relevant_data_txt);
                    showWarningDialog(warring);
                }
            }
            if(progressWheel != null) progressWheel.setVisibility(View.GONE);
        }
    }
    /**
     * Same flow as TripReportTask, but it calls the per-day service method and parser. The table
     * is loaded only when the parse result is non-empty.
     */
    private class DayReportTask extends AsyncTask {
        private TreeMap<String, ArrayList<EventRecord>> reportData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            String prefesName = "montitorcenter";
            SharedPreferences preferences = getSharedPreferences(prefesName, MODE_PRIVATE);
            String userName = preferences.getString("username","");
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = simpleDate.format(new Date());
            fileName = "odometer"+timestamp+".xls";

            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            destDir+="/monitor";
            String filePath = destDir+"/"+fileName;
            File myFile = new File(filePath);
            if(myFile.exists()){
                new File(filePath).delete();
            }

            String data=null;
            StringBuffer vehicleDids = new StringBuffer();
            for(int m=0;m<vehicleInfos.size();m++){
                if (vehicleDids.length() == 0) {
                    if (m == vehicleInfos.size() - 1) {
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId());
                    } else {
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId() + ",");
                    }
                } else {
                    if (m == vehicleInfos.size() - 1)
                        vehicleDids.append(vehicleInfos.get(m).getDeviceId());
                    else vehicleDids.append(vehicleInfos.get(m).getDeviceId() + ",");
                }
            }
            // The service method differs from the trip variant; the request parameters are
            // identical.
            String serviceMethodName = "fn_OdometerReportByDay";
            String SOAP_ACTION = (("http://tempuri.org/"+serviceMethodName));
            SoapObject request = new SoapObject("http://tempuri.org/", serviceMethodName);
            // 请求参数
            request.addProperty("Dids",vehicleDids.toString());
            request.addProperty("StartTime",beginDate);
            request.addProperty("EndTime",endDate);
            request.addProperty("userName", userName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE("http://gps.fleetserver.example/AppWebService/Service1.asmx", 50000);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (result != null) {
                data = result.getProperty(0).toString();
            }
            if(data != null){
                InputStream inputStream = new ByteArrayInputStream(data.getBytes());
                // The day parser receives the same arguments and writes to the same fileName as
                // the trip parser.
                reportData = ReportParser.parseDayReport(context,inputStream, vehicleInfos,
                        beginDate, endDate,originalBeginTime,originalEndTime,fileName);
            }
            return data;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String prefesName = "montitorcenter";
            SharedPreferences preferences = getSharedPreferences(prefesName, MODE_PRIVATE);
            String userId = preferences.getString("userid", "");

            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            destDir+="/monitor";
            String filePath = destDir+"/"+fileName;

            if(progressWheel != null) progressWheel.setVisibility(View.GONE);
            if(o == null){
                String warring = context.getString(R.string.webservice_get_data_invalid_txt);
                showWarningDialog(warring);
            }
            else{
                //判断是否有相关数据
                if(reportData != null){
                    if(reportData != null && reportData.size() == 0){
                        String warring = context.getResources().getString(R.string.no_relevant_data_txt);
                        showWarningDialog(warring);
                    }
                    else {
                        //显示在报表
                        smartTable = (SmartTable)findViewById(R.id.table);
                        tableController = new ExcelSheetReader();
                        tableController.configureTable(context, smartTable);
                        tableController.setListener(Odometer_List_Report_Activity.this);
                        tableController.setUseAssets(false);
                        tableController.loadSheets(Odometer_List_Report_Activity.this, filePath);
                        //设置表格可缩放
                        smartTable.setZoom(true, 2, 0.2f);
                        findShareButton();
                        bindShareButtonClick();
                    }
                }
                else{
                    String warring = context.getResources().getString(R.string.no_relevant_data_txt);
                    showWarningDialog(warring);
                }
            }
            if(progressWheel != null) progressWheel.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the logged-in user's row by the stored user id through the content provider and
     * shows its logo blob as the title image.
     */
    private class LogoLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String user_id = preferences.getString("userid", "");
            // With no stored user id there is nothing to query. onPostExecute then gets null and
            // returns at once.
            if(TextUtils.isEmpty(user_id)) return null;
            ContentResolver cr = getContentResolver();
            String selection = DbTables.UserTable.idColumn+"=?";
            String[] selctionArgs = new String[]{user_id};
            // The cursor is handed to the UI thread open; onPostExecute closes it, or onCancelled
            // does if the task was cancelled.
            Cursor logoCursor = cr.query(DbTables.UserTable.contentUri,null,selection,selctionArgs,null);
            return  logoCursor;
        }
        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            // onPostExecute is not called for a cancelled task, so the cursor has to be closed
            // here instead.
            if(o != null) ((Cursor) o).close();
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(o == null) return;
            Cursor logoCursor = (Cursor) o;
            try{
                // Only the first matching row is used.
                if(logoCursor != null && logoCursor.getCount() > 0 && logoCursor.moveToNext()){
                    String userName = logoCursor.getString(logoCursor.getColumnIndex(DbTables.UserTable.username));
                    String companyName = logoCursor.getString(logoCursor.getColumnIndex(DbTables.UserTable.companyName));
                    byte[] logoByte = logoCursor.getBlob(logoCursor.getColumnIndex(DbTables.UserTable.companyLogo));
                    if(logoByte != null){
                        //获取到
                        Bitmap defaultMainBitmap = BitmapFactory.decodeByteArray(logoByte, 0, logoByte.length);
                        titleImage.setImageBitmap(defaultMainBitmap);
                    }
                }
            }
            finally {
                // finally closes the cursor even if a column lookup or decode throws.
                if(logoCursor != null) logoCursor.close();
            }
        }
    }
    /**
     * Runs on the thread that created it in onCreate, so the tasks it starts can be launched from
     * here and their callbacks touch views.
     */
    private class UiHandler extends Handler {
        WeakReference<Odometer_List_Report_Activity> activityRef;
        public UiHandler(Odometer_List_Report_Activity activity) {
            activityRef =  new WeakReference<Odometer_List_Report_Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the referenced activity is no longer reachable.
            if (activityRef == null || activityRef.get() == null)return;
            switch (msg.what){
                case 0:
                    //创建线程池并执行查询任务
                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    // Because the queue is unbounded, ThreadPoolExecutor never grows past its one
                    // core thread. The tasks therefore run one at a time in submission order, and
                    // the logo loads only after the report task finishes.
                    executor = new ThreadPoolExecutor(1,8,
                            0, TimeUnit.MILLISECONDS,
                            queue);
                    if(!TextUtils.isEmpty(methodType)){
                        if(methodType.equals("by_trip")){
                            //根据Vehicle Info获取Odometer Report List
                            tripTask = new Odometer_List_Report_Activity.TripReportTask().executeOnExecutor(executor);
                        }
                        else{
                            //根据Date
                            dayTask = new Odometer_List_Report_Activity.DayReportTask().executeOnExecutor(executor);
                        }
                    }
                    // The logo task is queued whatever methodType says.
                    logoTask = new Odometer_List_Report_Activity.LogoLoadTask().executeOnExecutor(executor);
                    break;
                default:break;
            }
        }
    }
    @Override
    public void onPermissionsGranted() {
        // Called after the permission request in the base activity succeeds. It starts loading the
        // same way onCreate does below API 23.
        if(uiHandler != null) uiHandler.sendEmptyMessage(0);
    }
    @Override
    public void onSheetsLoaded(List<String> sheets) {
        recyclerView.setHasFixedSize(true);
        // A null or empty sheet list leaves the tab strip and the table unchanged.
        if(sheets != null && sheets.size() > 0){
            SheetNameAdapter sheetNameAdapter = new SheetNameAdapter(sheets);
            sheetNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped tab is marked as selected, and then its sheet is loaded by index
                    // into the table.
                    sheetNameAdapter.setSelectedIndex(position);
                    tableController.loadTable(Odometer_List_Report_Activity.this,position);
                }
            });
            recyclerView.setAdapter(sheetNameAdapter);
            // The first sheet is shown by default as soon as the names arrive.
            tableController.loadTable(this,0);
        }
    }
    /**
     * Must run before bindShareButtonClick, which uses the button found here.
     */
    public void findShareButton() {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }
    public void bindShareButtonClick() {
        shareExcelButton.setOnClickListener(this);
    }
    /**
     * Replaces any visible warning with a new one and closes it automatically after 3000 ms
     * through uiHandler.
     */
    public void showWarningDialog(String warningString) {
        if(warningDialog != null) {
            // Errors from dismissing, for example when the dialog's window is already gone, are
            // ignored so a new dialog can still be shown.
            try {
                warningDialog.dismiss();
            } catch (Exception e) {

            }
            warningDialog =null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(warningString);
        try {
            // show can fail if the activity is finishing; the failure is ignored, and the delayed
            // dismiss still runs.
            warningDialog.show();
        } catch (Exception e) {

        }
        // Each delayed runnable captures its own dialog, so a newer warning assigned to
        // warningDialog is not closed early by an older timer.
        final SimpleStyleDialog shownDialog = warningDialog;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {

                }
                uiHandler.removeCallbacks(this);
            }
        }, 3000);
    }
}
