/*
 * Builds a geo-fence zone report, shows it as a spreadsheet, and lets the user share it. A start
 * message, posted right away or after the permission check, creates a thread pool and queues two
 * tasks. The report task calls a SOAP web service for the chosen report type, then has
 * ReportParser turn the reply into an .xls file under the "monitor" folder of external storage.
 * The photo task loads the logged-in user's company logo. When the report finishes, an
 * ExcelSheetReader loads the workbook into a SmartTable, with a horizontal list for switching
 * sheets. fileName is shared by the report task, the share action and onDestroy, which deletes the
 * file.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vehicle.adapter.SheetNameAdapter;
import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.bean.VehicleDriveRecord;
import com.fennonex.track.dswwebapp.bean.ZoneRecord;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Geo_fence_Zone_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {

    /**
     * Set to this activity in onCreate and used by the tasks, dialogs and sheet reader as their
     * Context.
     */
    private Context context;
    private ProgressWheel progressWheel;
    /**
     * Created only in ReportTask.onPostExecute, so it stays null until a report run completes;
     * onRestart relies on that to decide whether to run again.
     */
    private TableLoader<Cell> tablePresenter;
    private SmartTable<Cell> smartTable;
    private Button shareExcelBtn;

    private RecyclerView recyclerView;
    private String beginDate;
    private String endDate;
    /**
     * Report type key; ReportTask matches it against "route_deviation_zone", "speed_zone" and
     * "unauthorised_report".
     */
    private String source;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos;
    /**
     * Speed limit sent with the request only for the speed zone report.
     */
    private String speed;
    /**
     * This and the next field go unchanged to ReportParser, along with the begin and end dates.
     */
    private String originalBeginTime;
    private String originalEndTime;

    private Button optionBtn;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private ImageView titleImage;
    /**
     * At most one warning dialog is tracked; showWarningDialog dismisses the previous one before
     * showing a new one.
     */
    private SimpleStyleDialog warningDialog = null;

    private ReportTask reportTask;
    private UserPhotoTask userPhotoTask;

    /**
     * A new pool is built for each start message, and onStop shuts it down.
     */
    private ExecutorService mPool;

    private ActivityHandler handler = null;

    /**
     * Null until ReportTask.doInBackground assigns it on a background thread; the share button,
     * onDestroy and onPostExecute read it on the UI thread.
     */
    private String fileName = null;

    @Override
    public void onClick(View v) {
        // The option button and its surrounding layout both call AppManager's finishActivity.
        switch (v.getId()) {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity();
                break;
            case R.id.share_excel_btn:
                // A name exists only once a report task has run, and an empty name gives the same
                // warning as a missing file.
                if (TextUtils.isEmpty(fileName)) {
                    showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    // The path must match the one built in ReportTask: the external storage root,
                    // then "/monitor", then the file name.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
                    String excelPath = filePath + "/" + fileName;
                    File file = new File(excelPath);
                    // The name is assigned before the web call, so it can be set even when no file
                    // was written; the file's existence is checked before sharing.
                    if (!file.exists()) {
                        showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else {
                        File shareFile = new File(excelPath);
                        FileShareUtil.shareFile(context, shareFile);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fence_zone_report);
        AppManager.getInstance().addActivity(this);
        handler = new ActivityHandler(this);
        // All report parameters come from the launching intent; any missing extra reads as null.
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        source = getIntent().getStringExtra("source");
        // ReportTask loops over this list for every recognised report type, so the caller must
        // supply it.
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        speed = getIntent().getStringExtra("speed");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        context = this;
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        optionBtn = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        optionLayout.setOnClickListener(this);
        optionBtn.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A horizontal list that holds one entry per workbook sheet, filled by onSheetsLoaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // On API 23 and later, the base class's permission check runs first, and
        // onPermissionsGranted posts the same start message that older versions post here
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the generated workbook, so a report file lasts only as long as the activity that
        // created it.
        if (!TextUtils.isEmpty(fileName)) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelPath = filePath + "/" + fileName;
            File fileToDelete = new File(excelPath);
            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
        }

        if (tablePresenter != null) {
            tablePresenter.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads a maintenance alert from the same preferences file the tasks use; any non-empty
        // text is shown in the scrolling banner.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String msg = preferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = new TextView(context);
            tv.setText(msg.toString());
            tv.setTextColor(getResources().getColor(R.color.red));
            // Each resume with alert text adds another TextView to the marquee queue.
            marqueeView.addViewInQueue(tv);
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
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        // cancel(true) lets a running task be interrupted. Nulling the references means a later
        // start builds new task objects.
        if (reportTask != null) {
            reportTask.cancel(true);
            reportTask = null;
        }

        if (userPhotoTask != null) {
            userPhotoTask.cancel(true);
            userPhotoTask = null;
        }

        // shutdownNow drops queued tasks, such as a photo lookup still waiting behind the report.
        if (mPool != null && !mPool.isShutdown()) {
            mPool.shutdownNow();
        }

        if (handler != null) {
            // Also removes pending start messages and any dialog auto-dismiss runnables posted by
            // showWarningDialog.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null pool means a start happened, and a null presenter means the report's
        // onPostExecute never ran; for example, if the user left during loading, the whole run
        // starts again with a new pool.
        if (mPool != null && tablePresenter == null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Requires findShareButton to have run first, because shareExcelBtn is null until then;
     * ReportTask calls the two in that order.
     */
    public void setShareButtonListener() {
        shareExcelBtn.setOnClickListener(this);
    }

    public void findShareButton() {
        shareExcelBtn = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Callback from the permission check; it posts the start message that builds the pool and
     * launches both tasks.
     */
    @Override
    public void onPermissionsGranted() {
        if (handler != null) handler.sendEmptyMessage(0);
    }

    /**
     * Invoked when sheets are loaded.
     *
     * @param sheetNames collection of sheet names.
     */
    @Override
    public void onSheetsLoaded(List<String> sheetNames) {
        // Called back by the sheet reader after loadSheets. A null or empty list attaches no
        // adapter and loads no table.
        recyclerView.setHasFixedSize(true);
        if (sheetNames != null && sheetNames.size() > 0) {
            final SheetNameAdapter sheetAdapter = new SheetNameAdapter(sheetNames);
            // A tap marks the tapped sheet as selected and loads that sheet index into the table.
            sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    sheetAdapter.setSelectedIndex(position);
                    tablePresenter.loadTable(Geo_fence_Zone_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(sheetAdapter);

            // The first sheet is shown by default, without a tap.
            tablePresenter.loadTable(this, 0);
        }
    }

    /**
     * Replaces any current warning with a new dialog that dismisses itself after 3000 ms. Dismiss
     * and show are wrapped in try blocks so that a window which is gone or not ready does not
     * crash the activity.
     */
    public void showWarningDialog(String msg) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try {
            warningDialog.show();
        } catch (Exception e) {

        }

        // The runnable keeps a final reference to this dialog, so a later call that replaces
        // warningDialog does not change which dialog this timer dismisses.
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
     * Handles the start message (what == 0). Work runs only while the weak reference still points
     * to an activity.
     */
    private class ActivityHandler extends Handler {
        WeakReference<Geo_fence_Zone_Report_Activity> activityRef;

        public ActivityHandler(Geo_fence_Zone_Report_Activity activity) {
            activityRef = new WeakReference<Geo_fence_Zone_Report_Activity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                if (msg.what == 0) {
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    // Core size 1 with an unbounded queue means ThreadPoolExecutor never grows
                    // beyond one thread, so the report task runs first and the photo task waits
                    // behind it.
                    mPool = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);
                    reportTask = new ReportTask(beginDate, endDate, source, speed, vehicleInfos);
                    reportTask.executeOnExecutor(mPool);

                    userPhotoTask = new UserPhotoTask();
                    userPhotoTask.executeOnExecutor(mPool);
                }
            }
        }
    }

    /**
     * Looks up the current user's row by the stored "userid" and shows the company logo blob in
     * the title image.
     */
    private class UserPhotoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String user_id = preferences.getString("userid", "");
            if (!TextUtils.isEmpty(user_id)) {
                // The cursor is returned to onPostExecute or onCancelled, and both close it; an
                // empty user id skips the query and returns null.
                return getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{user_id}, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Cursor c = (Cursor) o;
            if (c != null) {
                try {
                    // Only the first row is used, and only its logo is displayed; the user and
                    // company names are read but not shown.
                    if (c.getCount() > 0) {
                        if (c.moveToNext()) {
                            String userName = c.getString(c.getColumnIndex(DbTables.UserTable.username));
                            String company_name = c.getString(c.getColumnIndex(DbTables.UserTable.companyName));
                            byte[] buffer = c.getBlob(c.getColumnIndex(DbTables.UserTable.companyLogo));
                            if (buffer != null) {
                                // decodeByteArray returns null for bytes it cannot decode, which
                                // clears the image view.
                                Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                titleImage.setImageBitmap(bm);
                            }

                        }

                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

            }
        }

        @Override
        protected void onCancelled(Object o) {
            if (o != null) {
                ((Cursor) o).close();
            }
        }
    }

    /**
     * Makes one SOAP call for the chosen report type, passes the reply to ReportParser, and in
     * onPostExecute loads the resulting workbook into the table.
     */
    private class ReportTask extends AsyncTask {
        private String startTime;
        private String endTime;
        private String reportType;
        private String speedLimit;
        private ArrayList<Vehicle_Info_Entity> vehicles;

        /**
         * Filled only by the route deviation branch; speedResults is filled by both the speed zone
         * and unauthorised branches.
         */
        private TreeMap<String, ArrayList<ZoneRecord>> routeResults;
        private TreeMap<String, ArrayList<VehicleDriveRecord>> speedResults;

        /**
         * True only when the parser returned a non-empty map. It lets onPostExecute tell "no data"
         * apart from a failed call.
         */
        private boolean hasResults = false;

        public ReportTask(String startTime, String endTime, String reportType, String speedLimit, ArrayList<Vehicle_Info_Entity> vehicles) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.reportType = reportType;
            this.speedLimit = speedLimit;
            this.vehicles = vehicles;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String resultRouteDeviation = null;
            String resultSpeed = null;
            String resultUnAuthorisedRoute = null;
            SharedPreferences preferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String username = preferences.getString("username", "");

            // Gives a 14-digit timestamp down to the second, so runs in different seconds produce
            // different file names.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String fileTime = formatter.format(curDate);
            // Assigned to the outer field, so the parser, onPostExecute, the share button and
            // onDestroy all use the same name.
            fileName = "Geo_Fence_Zone_Report" + fileTime + ".xls";
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String fileNewPath = filePath + "/" + fileName;
            File file = new File(fileNewPath);
            // Removes any file that already has this name before the parser is given it.
            if (file.exists()) {
                file.delete();
            }
            if (!TextUtils.isEmpty(reportType)) {
                // An empty or unrecognised type matches no branch and falls through to return
                // null, which onPostExecute reports as invalid web service data.
                if (reportType.equals("route_deviation_zone")) {
                    String SOAP_ACTION = "http://tempuri.org/" + "fn_RouteDevationReport";
                    StringBuffer didBuffer = new StringBuffer();
                    // Joins the device ids with commas. For ids A, B and C it appends "A,", then
                    // "B,", then "C", giving "A,B,C". A single id gives "A,", and an empty list
                    // gives an empty string.
                    for (int i = 0; i < vehicleInfos.size(); i++) {
                        if (didBuffer.length() == 0) {
                            didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                        } else {
                            if (i == vehicleInfos.size() - 1) {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId());
                            } else {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }

                    }

                    SoapObject rpc = new SoapObject("http://tempuri.org/", "fn_RouteDevationReport");
                    rpc.addProperty("Dids", didBuffer.toString());
                    rpc.addProperty("StartTime", startTime);
                    rpc.addProperty("EndTime", endTime);
                    rpc.addProperty("userName", username);
                    // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE("http://fleet-server.example/AppWebService/Service1.asmx");
                    // Transport errors are only printed. bodyIn is then not a SoapObject, so
                    // response is null and the task returns null.
                    try {
                        transport.call(SOAP_ACTION, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SoapObject response;
                    response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    // 获取返回的数据

                    if (response != null) {
                        // The first response property carries the report payload as text, and it
                        // is turned into bytes with the platform default charset.
                        resultRouteDeviation = response.getProperty(0).toString();
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(resultRouteDeviation.getBytes());
                        // The parser gets the vehicles, both pairs of times and the file name that
                        // onPostExecute later opens. A non-empty map marks the run as having
                        // results.
                        routeResults = ReportParser.parseRouteDeviationReport(context, byteArrayInputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, Geo_fence_Zone_Report_Activity.this.fileName);
                        if (routeResults != null && routeResults.size() > 0) {
                            hasResults = true;
                        }
                        // Returns the raw text even if the map is empty, so onPostExecute shows
                        // "no data" rather than the failure warning.
                        return resultRouteDeviation;
                    }
                } else if (reportType.equals("speed_zone")) {
                    // Same flow as the route deviation branch, but the request also carries the
                    // speed limit.
                    String SOAP_ACTION = "http://tempuri.org/" + "fn_SpeedZoneReport";
                    StringBuffer didBuffer = new StringBuffer();
                    for (int i = 0; i < vehicleInfos.size(); i++) {
                        if (didBuffer.length() == 0) {
                            didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                        } else {
                            if (i == vehicleInfos.size() - 1) {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId());
                            } else {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }

                    }
                    SoapObject rpc = new SoapObject("http://tempuri.org/", "fn_SpeedZoneReport");
                    rpc.addProperty("Dids", didBuffer.toString());
                    rpc.addProperty("StartTime", startTime);
                    rpc.addProperty("EndTime", endTime);
                    // Only this request sends the Speed property.
                    rpc.addProperty("Speed", speedLimit);
                    rpc.addProperty("userName", username);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE("http://fleet-server.example/AppWebService/Service1.asmx");
                    try {
                        transport.call(SOAP_ACTION, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SoapObject response;
                    response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    // 获取返回的数据

                    if (response != null) {
                        resultSpeed = response.getProperty(0).toString();
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(resultSpeed.getBytes());

                        // The report name is the only parser argument that separates this branch
                        // from the unauthorised branch, which uses the same parseZoneReport.
                        String reportName = "Speed Zone Report";
                        speedResults = ReportParser.parseZoneReport(context, byteArrayInputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, reportName, Geo_fence_Zone_Report_Activity.this.fileName);
                        if (speedResults != null && speedResults.size() > 0) {
                            hasResults = true;
                        }
                        return resultSpeed;
                    }
                } else if (reportType.equals("unauthorised_report")) {
                    String SOAP_ACTION = "http://tempuri.org/" + "fn_unAuthorizeReport";
                    StringBuffer didBuffer = new StringBuffer();
                    for (int i = 0; i < vehicleInfos.size(); i++) {
                        if (didBuffer.length() == 0) {
                            didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                        } else {
                            if (i == vehicleInfos.size() - 1) {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId());
                            } else {
                                didBuffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }
                    }

                    // Same request shape as the route deviation call, aimed at the unauthorised
                    // report method.
                    SoapObject rpc = new SoapObject("http://tempuri.org/", "fn_unAuthorizeReport");

                    rpc.addProperty("Dids", didBuffer.toString());
                    rpc.addProperty("StartTime", startTime);
                    rpc.addProperty("EndTime", endTime);
                    rpc.addProperty("userName", username);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE("http://fleet-server.example/AppWebService/Service1.asmx");
                    try {
                        transport.call(SOAP_ACTION, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SoapObject response;
                    response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    // 获取返回的数据
                    if (response != null) {
                        resultUnAuthorisedRoute = response.getProperty(0).toString();
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(resultUnAuthorisedRoute.getBytes());
                        String reportName = "UnAuthorised Report";
                        // Stores the result in speedResults; later code reads only hasResults.
                        speedResults = ReportParser.parseZoneReport(context, byteArrayInputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, reportName, Geo_fence_Zone_Report_Activity.this.fileName);
                        if (speedResults != null && speedResults.size() > 0) {
                            hasResults = true;
                        }
                        return resultUnAuthorisedRoute;
                    }
                }
            }
            // Reached for an unrecognised type or when the service returned no usable body.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A local copy that shadows the field; it holds the name doInBackground assigned.
            String fileName = Geo_fence_Zone_Report_Activity.this.fileName;
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String fileNewPath = filePath + "/" + fileName;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            smartTable = (SmartTable<Cell>) findViewById(R.id.table);
            tablePresenter = new ExcelSheetReader();
            tablePresenter.configureTable(context, smartTable);
            tablePresenter.setListener(Geo_fence_Zone_Report_Activity.this);
            tablePresenter.setUseAssets(false);
            // Loading the sheets triggers onSheetsLoaded on this activity, which fills the sheet
            // list and shows sheet 0.
            tablePresenter.loadSheets(Geo_fence_Zone_Report_Activity.this, fileNewPath);
            smartTable.setZoom(true, 2f, 0.2f);

            // Null means the call failed or the type was unknown; a non-null result without parsed
            // rows means no matching data.
            if (o == null) {
                showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if(hasResults == false){
                    showWarningDialog(context.getResources().getString(R.string.no_relevant_data_txt));

                } else{
                    // The share button gets its click listener only on success, so after a failure
                    // or an empty result, taps on it do nothing.
                    findShareButton();
                    setShareButtonListener();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Shows the progress wheel before the background call; onPostExecute hides it again.
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

}
