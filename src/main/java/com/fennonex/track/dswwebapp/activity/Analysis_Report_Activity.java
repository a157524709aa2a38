/*
 * Fetches one kind of analysis report from a SOAP web service for a list of vehicles and a date
 * range, and has ReportParser turn the reply into an .xls workbook in the monitor folder on
 * external storage. That workbook is then shown as a zoomable table, with one tab per sheet.
 * onCreate copies every query parameter from the intent, then posts message 0 to MessageHandler,
 * which starts ReportTask and LogoLoadTask on a new thread pool. On Android 6.0 and later it first
 * waits for onPermissionsGranted. ReportTask sets the shared fileName, builds the workbook and
 * finally loads it through ExcelSheetReader, which calls back onSheetsLoaded. onStop cancels both
 * tasks and remembers an unfinished report so onRestart can post message 0 again; onDestroy
 * deletes the generated file.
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
import android.view.KeyEvent;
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
import com.fennonex.track.dswwebapp.bean.AlarmRecord;
import com.fennonex.track.dswwebapp.bean.RouteRecord;
import com.fennonex.track.dswwebapp.bean.MaintenanceRecord;
import com.fennonex.track.dswwebapp.bean.SpeedRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.bean.VehicleTrackRecord;
import com.fennonex.track.dswwebapp.bean.SpeedEventRecord;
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
import org.ksoap2.transport.HttpTransportSE;

/**
 * 分析報表：按報表類型向服務端查詢資料，生成Excel文件並以表格顯示
 */
public class Analysis_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {
    /**
     * Created anew in ReportTask.onPostExecute and used by the sheet tabs to switch sheets. It
     * stays null until the first report finishes, which is why onDestroy checks it before calling
     * clear().
     */
    private TableLoader<Cell> excelHelper;
    /**
     * Looked up and given its click listener only after a report with data arrives, so until then
     * tapping it never reaches onClick.
     */
    private Button shareExcelButton;
    private SmartTable<Cell> smartTable;
    private RecyclerView recyclerView;
    private ProgressWheel progressWheel;
    private Context context;
    private Button optionButton;
    /**
     * beginDate and endDate come from the intent and are used both in the request and by the
     * parser. reportType picks which service method ReportTask calls and is matched by exact
     * string.
     */
    private String beginDate, endDate, reportType;
    private ArrayList<Vehicle_Info_Entity> vehicles;
    private SimpleStyleDialog warningDialog = null;
    private ImageView titleImage;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView bannerTextView;
    private RelativeLayout bannerLayout;
    /**
     * Report thresholds passed through unchanged from the intent. Each report type sends only the
     * subset its service method takes: overIdle only for idle_report, speed for the speed and
     * violation reports, and the rest only for the violation summary.
     */
    private String overIdle, speed, banStart, banEnd, continueHours, driverHours, workHours, unRoad, unStop, idleMinute, originalBeginTime, originalEndTime;
    /**
     * Replaced by a new pool every time message 0 is handled, and shut down in onStop.
     */
    private ExecutorService executor;
    /**
     * Kept so onStop can cancel them. reportTask's status at that moment decides reportPending.
     */
    private AsyncTask reportTask, logoTask;
    private MessageHandler handler = null;
    /**
     * Name of the generated workbook, set on ReportTask's background thread near its start.
     * onClick shares the file, onPostExecute loads it and onDestroy deletes it, each resolving the
     * name inside the monitor folder on external storage. It is null until a report task has run.
     */
    private String fileName = null;
    /**
     * True when onStop interrupted a report that had not finished. onRestart uses it to start the
     * report again and clears it, so one stop leads to at most one rerun.
     */
    private boolean reportPending = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_btn:
            case R.id.option_layout:
                // Both the option button and the layout around it close this screen through
                // AppManager, so the whole bar acts as a back control.
                AppManager.getInstance().finishCurrentActivity();
                break;
            case R.id.share_excel_btn:
                //分享文件
                if (TextUtils.isEmpty(fileName)) {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    // Must build the same path that ReportTask wrote and onPostExecute loaded, or
                    // the share would point at a different file.
                    String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor/" + fileName;
                    File file = new File(file_path);
                    //判断文件是否存在
                    if (file.exists() == false) {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else {
                        FileShareUtil.shareFile(context, file);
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
        // Every extra read below stays null when the caller did not supply it; ReportTask and the
        // parser receive these fields as they are.
        setContentView(R.layout.activity_engine_temperature_report);
        AppManager.getInstance().addActivity(this);
        // The handler must exist before the permission branch, because both paths start the report
        // by sending it message 0.
        handler = new MessageHandler(Analysis_Report_Activity.this);
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        reportType = getIntent().getStringExtra("source"); //查询报表类型
        overIdle = getIntent().getStringExtra("overidle");
        vehicles = getIntent().getParcelableArrayListExtra("vehicle_infos");
        speed = getIntent().getStringExtra("speed");
        banStart = getIntent().getStringExtra("banstart");
        banEnd = getIntent().getStringExtra("banend");
        continueHours = getIntent().getStringExtra("continuehours");
        driverHours = getIntent().getStringExtra("driverhours");
        workHours = getIntent().getStringExtra("workhours");
        unRoad = getIntent().getStringExtra("unroad");
        unStop = getIntent().getStringExtra("unstop");
        idleMinute = getIntent().getStringExtra("idleminute");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        context = this;
        progressWheel = findViewById(R.id.progress_wheel);
        recyclerView = findViewById(R.id.recyclerView);
        titleImage = findViewById(R.id.title_imge);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        optionButton = findViewById(R.id.option_btn);
        marqueeView = findViewById(R.id.mMarqueeView);
        bannerLayout = findViewById(R.id.banner_layout);
        optionLayout = findViewById(R.id.option_layout);
        optionLayout.setOnClickListener(Analysis_Report_Activity.this);

        optionButton.setOnClickListener(Analysis_Report_Activity.this);

        // On API 23 and above the report waits for onPermissionsGranted, which sends the same
        // message 0; older versions start right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断当前系统的SDK版本是否大于等于23
            checkRuntimePermissions();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the generated workbook when the screen is destroyed. Because fileName holds only
        // the latest name, only the file from the most recent run is targeted.
        if (TextUtils.isEmpty(fileName) == false) {
            String excelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            excelPath = excelPath + "/" + fileName;
            File file = new File(excelPath);
            if (file.exists()) {
                file.delete();
            }
        }
        // clear() is called only if a report reached onPostExecute and created the reader.
        if (excelHelper != null) {
            excelHelper.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through AppManager.finishActivity, matching the addActivity call in
        // onCreate, and super is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the maintenance alert text stored in shared preferences as a scrolling red banner,
        // and hides the banner when the stored text is empty.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String alert_msg = preferences.getString("maintenace_alert_msg", "");
        if (TextUtils.isEmpty(alert_msg) == false) {
            // The banner TextView is created and queued only once. Later resumes just update its
            // text, so repeated resumes do not add more views to the marquee.
            if (bannerTextView == null) {
                bannerTextView = new TextView(context);
                bannerTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(bannerTextView);
            }
            bannerTextView.setText(alert_msg.toString());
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
        // The banner is hidden here and shown again by onResume if the alert text is still set.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (reportTask != null) {
            // The status has to be read before cancel(true), because cancelling changes what the
            // task can report. PENDING or RUNNING counts as unfinished, and only FINISHED leaves
            // reportPending false.
            reportPending = reportTask.getStatus() != AsyncTask.Status.FINISHED;
            reportTask.cancel(true);
            reportTask = null;
        }
        if (logoTask != null) {
            logoTask.cancel(true);
            logoTask = null;
        }
        // shutdownNow also interrupts running threads and drops queued tasks. A shut-down pool
        // cannot take new work, so message 0 always builds a new one.
        if (executor != null && executor.isShutdown() == false) {
            executor.shutdownNow();
        }
        if (handler != null) {
            // Removes both a queued message 0 and any pending auto-dismiss runnables posted by
            // showWarning.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns only a report that onStop interrupted; a finished report stays on screen as it
        // is. Message 0 also starts the logo task again.
        if (reportPending && handler != null) {
            reportPending = false;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Called once the runtime permissions are granted; this starts the same pipeline that
        // older Android versions start directly in onCreate.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void bindShareButton() {
        // Must come after findShareButton, which sets the field; calling it first would throw a
        // NullPointerException.
        shareExcelButton.setOnClickListener(this);
    }

    public void findShareButton() {
        shareExcelButton = findViewById(R.id.share_excel_btn);
    }

    @Override
    public void onSheetsLoaded(List<String> sheets) {
        recyclerView.setHasFixedSize(true);

        if (sheets != null && sheets.size() > 0) {
            final SheetNameAdapter sheetAdapter = new SheetNameAdapter(sheets);
            sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The highlight is updated before the table reloads. The tab position i is
                    // used directly as the sheet index, so the tabs must keep the order in which
                    // loadSheets listed the sheets.
                    sheetAdapter.setSelectedIndex(i);
                    excelHelper.loadTable(Analysis_Report_Activity.this, i);
                }
            });
            recyclerView.setAdapter(sheetAdapter);
            excelHelper.loadTable(this, 0);
        }
    }

    /**
     * Runs one report request off the main thread, then builds the table on the main thread.
     * doInBackground returns the raw reply text when the service answered and null otherwise.
     * hasData records whether the parser found any records, and together the two pick one of three
     * outcomes in onPostExecute.
     */
    private class ReportTask extends AsyncTask {
        private String startDate, endDate;
        private ArrayList<Vehicle_Info_Entity> vehicles;
        private String reportType, overIdle, speed, banStart, banEnd, continueHours, workHours, driverHours, unRoad, unStop, idleMinute;
        /**
         * Set only when a reply arrives. It stays false if the service gave no usable reply, but
         * onPostExecute checks the null result first in that case.
         */
        private boolean hasData = false;

        /**
         * Arguments are stored by position. The tenth, unusedDriverHours, is not kept, and
         * driverHours comes from the twelfth. MessageHandler passes driverHours in both of those
         * places.
         */
        public ReportTask(String startDate,
                          String endDate,
                          ArrayList<Vehicle_Info_Entity> vehicles,
                          String reportType,
                          String overIdle,
                          String speed,
                          String banStart,
                          String banEnd,
                          String continueHours,
                          String unusedDriverHours,
                          String workHours,
                          String driverHours,
                          String unRoad,
                          String unStop,
                          String idleMinute) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.vehicles = vehicles;
            this.reportType = reportType;
            this.overIdle = overIdle;
            this.speed = speed;
            this.banStart = banStart;
            this.banEnd = banEnd;
            this.continueHours = continueHours;
            this.workHours = workHours;
            this.driverHours = driverHours;
            this.unRoad = unRoad;
            this.unStop = unStop;
            this.idleMinute = idleMinute;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, so the spinner is visible
            // for the whole request.
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // Every branch follows one pattern: join the vehicle numbers, build a SOAP 1.2 request
            // for one service method, call it, then pass property 0 of the reply to a ReportParser
            // method along with fileName. onPostExecute later loads the workbook from that same
            // name.
            SharedPreferences preferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            // The username is sent only by the journey and speed reports.
            String username = preferences.getString("username", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String now_time = sdf.format(new Date());
            // The timestamp runs from year to second, giving Analysis_Report followed by 14
            // digits. Two runs within the same second would get the same name.
            fileName = "Analysis_Report" + now_time + ".xls";
            String monitorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_name = monitorDir + "/" + fileName;
            File file = new File(file_name);
            // Any file left with the same name is removed, so the parser does not start from an
            // older workbook.
            if (file.exists()) {
                file.delete();
            }
            // A null or empty type, or one that matches no branch, skips the request and returns
            // null, which onPostExecute reports as invalid data.
            if (TextUtils.isEmpty(reportType) == false) {
                if (reportType.equals("alert_status_report")) {
                    String soap_action = "http://tempuri.org/" + "fn_AlertReport";
                    StringBuffer buffer = new StringBuffer();
                    // Joins the vehicle numbers with commas and no trailing comma. For example, A,
                    // B, C: at i=0 the buffer is empty and size is 3, giving "A,"; i=1 gives
                    // "A,B,"; i=2 is the last index, giving "A,B,C". A single vehicle gives just
                    // "A". vehicles must be non-null.
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_AlertReport");
                    // Property names must match the service method's parameters exactly. This
                    // method takes Dids, StartTime and EndTime.
                    request.addProperty("Dids", buffer.toString());
                    request.addProperty("StartTime", startDate);
                    request.addProperty("EndTime", endDate);

                    // VER12 selects SOAP 1.2. dotNet = true makes ksoap2 write the parameters in
                    // the namespaced form that ASP.NET services read.
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    // The second argument is the transport timeout in milliseconds, 400000 here.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 400000);
                    try {
                        // Network errors and timeouts are only logged. Whether the call succeeded
                        // is decided next from what bodyIn holds.
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // bodyIn is a SoapObject only for a normal reply. A fault or a missing reply
                    // gives null here, and the branch falls through to return null.
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        // Property 0 is the method's result string. It is wrapped in a stream
                        // because the parser reads an InputStream; getBytes uses the platform's
                        // default charset.
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        // The parser returns the records grouped in a TreeMap, and only its size
                        // matters here. The date bounds passed are the activity's fields, which
                        // hold the same intent values as startDate and endDate.
                        TreeMap<String, ArrayList<AlarmRecord>> treeMap = ReportParser.parseAlertReport(context,
                                inputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        // Returning the text rather than the map means that a reply which parsed
                        // to nothing still counts as a valid answer, with hasData false.
                        return jsonString;
                    }
                } else if (reportType.equals("idle_report")) {
                    String soap_action = "http://tempuri.org/" + "fn_GetIdleReport";
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_GetIdleReport");

                    // This method uses different parameter names (Did, start, end) and also takes
                    // the OverIdle threshold.
                    request.addProperty("Did", buffer.toString());
                    request.addProperty("start", startDate);
                    request.addProperty("end", endDate);
                    request.addProperty("OverIdle", overIdle);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 400000);
                    try {
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        // The idle parser also receives overIdle alongside the usual dates and
                        // fileName.
                        TreeMap<String, ArrayList<VehicleTrackRecord>> treeMap = ReportParser.parseIdleReport(context, inputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, fileName, overIdle);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        return jsonString;
                    }
                } else if (reportType.equals("journey_layout")) { //行程报表
                    String soap_action = "http://tempuri.org/" + "fn_JourneyReport";
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_JourneyReport");

                    request.addProperty("Dids", buffer.toString());
                    request.addProperty("StartTime", startDate);
                    request.addProperty("EndTime", endDate);
                    // The journey method also takes the logged-in userName from shared
                    // preferences.
                    request.addProperty("userName", username);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    // This branch's timeout is 40000 ms, a tenth of the value the other branches
                    // use.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 40000);
                    try {
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        TreeMap<String, ArrayList<RouteRecord>> treeMap = ReportParser.parseJourneyReport(context, inputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        return jsonString;
                    }
                } else if (reportType.equals("maintenance_report")) {
                    String soap_action = "http://tempuri.org/" + "fn_MaintenanceReport";
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_MaintenanceReport");

                    // The maintenance method takes the same three parameters as the alert report.
                    request.addProperty("Dids", buffer.toString());
                    request.addProperty("StartTime", startDate);
                    request.addProperty("EndTime", endDate);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 400000);
                    try {
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        TreeMap<String, ArrayList<MaintenanceRecord>> treeMap = ReportParser.parseMaintenanceReport(context, inputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        return jsonString;
                    }
                } else if (reportType.equals("speed_exception_report")) {
                    String soap_action = "http://tempuri.org/" + "fn_SpeedReport";
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_SpeedReport");
                    // The speed method takes the Speed threshold and the userName in addition to
                    // vehicles and dates.
                    request.addProperty("Speed", speed);
                    request.addProperty("Dids", buffer.toString());
                    request.addProperty("StartTime", startDate);
                    request.addProperty("EndTime", endDate);
                    request.addProperty("userName", username);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 400000);
                    try {
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        TreeMap<String, ArrayList<SpeedRecord>> treeMap = ReportParser.parseSpeedReport(context, inputStream, vehicles, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        return jsonString;
                    }
                } else if (reportType.equals("vehicle_violation_summary_report")) {
                    String soap_action = "http://tempuri.org/" + "fn_ViolationReport";
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (buffer.length() == 0) {
                            if (vehicles.size() == 1) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        } else {
                            if (i == (vehicles.size() - 1)) {
                                buffer.append(vehicles.get(i).getVehicleNo());
                            } else {
                                buffer.append(vehicles.get(i).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject request;
                    request = new SoapObject("http://tempuri.org/", "fn_ViolationReport");

                    // The violation summary sends every threshold read in onCreate, and its parser
                    // below receives the same values.
                    request.addProperty("Dids", buffer.toString());
                    request.addProperty("StartTime", startDate);
                    request.addProperty("EndTime", endDate);
                    request.addProperty("BanStart", banStart);
                    request.addProperty("BanEnd", banEnd);
                    request.addProperty("Speed", speed);
                    request.addProperty("ContinueHours", continueHours);
                    request.addProperty("DriverHours", driverHours);
                    request.addProperty("WorkHours", workHours);
                    request.addProperty("unRoad", unRoad);
                    request.addProperty("unStop", unStop);
                    request.addProperty("IdleMinute", idleMinute);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://reports.example/AppWebService/Service1.asmx", 400000);
                    try {
                        androidHttpTransport.call(soap_action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (object != null) {
                        final String jsonString = object.getProperty(0).toString();
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
                        TreeMap<String, ArrayList<SpeedEventRecord>> treeMap = ReportParser.parseViolationReport(context, inputStream, vehicles, beginDate, endDate, banStart, banEnd, speed,
                                continueHours, driverHours, workHours, unRoad, unStop, idleMinute, originalBeginTime, originalEndTime, fileName);
                        if (treeMap != null && treeMap.size() > 0) {
                            hasData = true;
                        } else {
                            hasData = false;
                        }
                        return jsonString;
                    }
                }
            }
            // Reached when no branch matched, or when the matched branch got no SoapObject reply.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String excelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            excelPath = excelPath + "/" + fileName;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            smartTable = findViewById(R.id.table);
            // A new reader is made for each run. Its listener is set before loadSheets so that
            // onSheetsLoaded can receive the sheet names.
            excelHelper = new ExcelSheetReader();
            excelHelper.configureTable(context, smartTable);
            excelHelper.setListener(Analysis_Report_Activity.this);
            excelHelper.setUseAssets(false);
            excelHelper.loadSheets(Analysis_Report_Activity.this, excelPath);
            // Enables pinch zoom with the limits 2 and 0.2.
            smartTable.setZoom(true, 2f, 0.2f);
            if (o == null) {
                showWarning(context.getResources().getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if (hasData == false) {
                    showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
                } else {
                    findShareButton();
                    bindShareButton();
                }
            }
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs on the main thread.
     * Only message 0 is acted on, and it starts both background tasks.
     */
    private class MessageHandler extends Handler {
        WeakReference<Analysis_Report_Activity> activityRef;

        public MessageHandler(Analysis_Report_Activity activity) {
            activityRef = new WeakReference<Analysis_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the work once the activity behind the weak reference has been collected.
            if (activityRef != null && activityRef.get() != null) {
                if (msg.what == 0) {
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    // Because the LinkedBlockingQueue is unbounded, the pool never grows past its
                    // 2 core threads. That is enough for the two tasks started here to run side by
                    // side.
                    executor = new ThreadPoolExecutor(2, 8, 0, TimeUnit.MILLISECONDS,
                            queue);
                    // The task is run on this pool rather than the default serial executor, so a
                    // long report does not hold up the logo task.
                    reportTask = new ReportTask(beginDate, endDate, vehicles, reportType,
                            overIdle, speed, banStart, banEnd, continueHours,
                            driverHours, workHours, driverHours, unRoad, unStop,
                            idleMinute).executeOnExecutor(executor);
                    logoTask = new LogoLoadTask().executeOnExecutor(executor);
                }
            }
        }
    }

    /**
     * Looks up the logged-in user's row by the userid stored in shared preferences and shows that
     * row's company logo in the title image. The cursor is opened in the background and closed on
     * the main thread: by onCancelled if the task was cancelled, otherwise by onPostExecute.
     */
    private class LogoLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sharedPreferences = Analysis_Report_Activity.this.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userid = sharedPreferences.getString("userid", "");
            Cursor cursor = null;
            // An empty userid skips the query. The null result then leaves the title image
            // unchanged.
            if (!TextUtils.isEmpty(userid)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userid}, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            // A cursor that was already opened when the task was cancelled is closed here, because
            // onPostExecute does not run after a cancel.
            super.onCancelled(o);
            if (o != null) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = null;
                try {
                    cursor = (Cursor) o;
                    // Only the first row is used. A null logo blob leaves the image as it is, and
                    // bytes that cannot be decoded give a null bitmap, which clears the image.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String companyNameString = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] imageBytes = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if (imageBytes != null) {
                            Bitmap companyLogoImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            titleImage.setImageBitmap(companyLogoImage);
                        }
                    }
                } finally {
                    // The finally block closes the cursor even if a column lookup or the decode
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        }
    }

    /**
     * Keeps at most one warning visible: any earlier dialog is dismissed first, and the new one
     * closes itself after 3000 ms. Exceptions from dismiss and show are caught and ignored.
     */
    public void showWarning(String content) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception ex) {

            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(content);
        try {
            warningDialog.show();
        } catch (Exception ex) {

        }
        // The runnable captures this particular dialog. If another warning replaces it within 3
        // seconds, the timer dismisses only the old one, and the newer warning keeps its own
        // timer.
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ex) {

                }
                // Removes any further postings of this same runnable from the handler once it has
                // run.
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

}
