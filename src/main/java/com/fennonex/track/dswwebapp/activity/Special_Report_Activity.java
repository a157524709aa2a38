/*
 * Reads a date range, report source and vehicle list from the launching intent, fetches one of
 * four report kinds from a SOAP web service on a background thread, and has ReportParser write the
 * result into a timestamped .xls file in the "monitor" folder of external storage. Control runs
 * from onCreate, either straight away or through the base class's permission request, to message 0
 * on ReportHandler. That message queues ReportTask and then LogoLoadTask on a single-thread
 * executor. ReportTask's completion loads the workbook into the SmartTable, and onSheetsLoaded
 * fills the horizontal list of sheet tabs. onStop cancels unfinished work and flags a reload that
 * onRestart performs, and onDestroy deletes the generated file.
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
import com.fennonex.track.dswwebapp.bean.PtoExceptionEntity;
import com.fennonex.track.dswwebapp.bean.TpmsReportEntity;
import com.fennonex.track.dswwebapp.bean.TrailerDetachedEntity;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements SheetListener so the spreadsheet reader can call back into onSheetsLoaded and
 * reloadData, and handles clicks for the close and share controls.
 */
public class Special_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {

    /**
     * Main-thread handler; message 0 is the single trigger that builds a fresh executor and starts
     * both background tasks. It also carries the delayed dismissal of warning dialogs.
     */
    private ReportHandler handler = null;
    private Context context;
    private String beginDate;
    private String endDate;
    private String reportSource;
    private ProgressWheel progressWheel;
    /**
     * Set on the background thread each time ReportTask runs; stays null until the first run,
     * which is why onClick and onDestroy test it for emptiness before building a path.
     */
    private String excelFileName;
    private Button optionButton;
    private Button shareExcelButton;
    private RecyclerView recyclerView;
    private SmartTable<Cell> smartTable;
    /**
     * Created only in ReportTask.onPostExecute, so it is null until a report run has finished;
     * sheet-tab clicks and onDestroy rely on that ordering.
     */
    private TableLoader<Cell> excelPresenter;
    /**
     * Holds the most recent warning dialog so that a new warning can dismiss the old one before
     * showing.
     */
    private SimpleStyleDialog dialog = null;
    private AsyncTask reportTask;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private ImageView titleImage;
    /**
     * The unconverted begin and end times from the intent, passed only to ReportParser alongside
     * the query dates.
     */
    private String originalBeginTime;
    private String originalEndTime;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos;
    /**
     * One thread with an unbounded queue, so LogoLoadTask starts only after ReportTask's
     * doInBackground returns.
     */
    private ExecutorService executor;
    private AsyncTask logoTask;
    /**
     * Created lazily on the first resume that has an alert message and then reused, so the marquee
     * queue never receives a second copy.
     */
    private TextView alertView;
    /**
     * Set by onStop only when a report was still running, so that onRestart knows to start the
     * load again.
     */
    private boolean reloadOnRestart = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_special_report);
        AppManager.getInstance().addActivity(this);
        // Built before either load path below, because both the direct message and reloadData send
        // through it.
        handler = new ReportHandler(this);
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        reportSource = getIntent().getStringExtra("source");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        // The vehicle list is read directly by ReportTask.doInBackground to build the comma-joined
        // vehicle number parameter.
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        context = this;
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal list that shows one tab per worksheet once onSheetsLoaded attaches an
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // On Android 6.0+ the runtime permissions are requested before loading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestRuntimePermissions();
        else
            handler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The option button and the layout around it both close the screen through AppManager, so
        // either can be tapped.
        if (viewId == R.id.option_btn || viewId == R.id.option_layout) {
            AppManager.getInstance().finishCurrentActivity();
        } else if (viewId == R.id.share_excel_btn) {
            // An empty name means no report run has started yet, so there is nothing to share.
            if (TextUtils.isEmpty(excelFileName)) {
                showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
            } else {
                // Rebuilds the same path that ReportTask uses: the external storage root, then
                // "/monitor/", then the generated name.
                String file_name_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor/"
                        + excelFileName;
                File f = new File(file_name_path);
                // The name is assigned before the request is made, so the file can still be absent
                // when the service call failed or produced nothing.
                if (f.exists() == false) {
                    showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    FileShareUtil.shareFile(context, new File(file_name_path));
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Deletes the spreadsheet this screen generated, so each visit writes and removes its own
        // timestamped file.
        if (TextUtils.isEmpty(excelFileName) == false){
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_name = path + "/" + excelFileName;
            if (new File(file_name).exists()){
                new File(file_name).delete();
            }
        }
        //关闭資源
        if(excelPresenter!=null){
            excelPresenter.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled through AppManager instead of the default path; returning false
        // without calling super skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so the banner shows whatever alert message is stored now, not the
        // one present when the screen was created.
        SharedPreferences sp = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String maintenace_alert_msg = sp.getString("maintenace_alert_msg", "");
        if (TextUtils.isEmpty(maintenace_alert_msg) == false) {
            // Creating and queueing the TextView only once keeps repeated resumes from adding
            // duplicate views to the marquee; later resumes just replace its text.
            if (alertView == null) {
                alertView = new TextView(context);
                alertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(maintenace_alert_msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // With no message stored, the scroll stops and both the marquee and its banner are
            // removed from the layout.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when onStop interrupted an unfinished report; the flag is cleared first, so
        // a later restart does not load again.
        if (reloadOnRestart && handler != null) {
            reloadOnRestart = false;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hidden here; onResume shows it again only if an alert message is still stored.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (reportTask != null) {
            // A finished task leaves the flag false, so returning to a screen whose report is
            // already loaded does not fetch it again.
            if (reportTask.getStatus() != AsyncTask.Status.FINISHED) {
                reloadOnRestart = true;
            }
            // cancel(true) interrupts the worker thread, and onPostExecute is then not called for
            // this run.
            reportTask.cancel(true);
            reportTask = null;
        }
        if (logoTask != null) {
            logoTask.cancel(true);
            logoTask = null;
        }
        // shutdownNow also drops the queued LogoLoadTask if it has not started; each message 0
        // creates a new executor, so the shut-down one is never reused.
        if (executor != null && executor.isShutdown() == false) {
            executor.shutdownNow();
        }
        if (handler != null) {
            // Removes pending dialog-dismiss runnables and any queued message 0, so nothing posted
            // before the stop runs while the screen is hidden.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Must follow findShareButton, since shareExcelButton stays null until that lookup runs.
     */
    public void bindShareButtonListener() {
        shareExcelButton.setOnClickListener(this);
    }

    /**
     * Called only after ReportTask returns a non-null result, so the share button routes clicks
     * here only once a report has answered.
     */
    public void findShareButton() {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Keeps the activity only through a weak reference and ignores messages once it has been
     * collected.
     */
    private class ReportHandler extends Handler {
        WeakReference<Special_Report_Activity> activityRef;

        public ReportHandler(Special_Report_Activity ref) {
            super();
            activityRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (msg.what == 0) {
                // Each message 0 builds a fresh single-thread pool. The report task is queued
                // first and the logo task second, so they run strictly one after the other.
                LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
                executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, linkedBlockingQueue);
                reportTask = new ReportTask(beginDate, endDate, reportSource, vehicleInfos).executeOnExecutor(executor);
                logoTask = new LogoLoadTask().executeOnExecutor(executor);
            }
        }
    }

    /**
     * Performs the service call and file generation for one report source, then builds the table
     * from the generated file on the main thread.
     */
    private class ReportTask extends AsyncTask {
        private String beginDate;
        private String endDate;
        private String reportType;

        /**
         * Each report source fills only its own map, so after a run at most one of these four is
         * non-null.
         */
        private TreeMap<String, ArrayList<TrailerDetachedEntity>> trailerDetachedMap;
        private TreeMap<String, ArrayList<PtoExceptionEntity>> ptoExceptionMap = null;
        private TreeMap<String, ArrayList<TpmsReportEntity>> tpmsReportMap = null;
        private TreeMap<String, ArrayList<PtoExceptionEntity>> ptoReportMap;
        /**
         * True only when the parsed map has at least one entry; a non-null result with this still
         * false means the service answered but returned no rows.
         */
        private boolean hasData = false;
        private ArrayList<Vehicle_Info_Entity> vehicles;

        public ReportTask(String begin, String end, String type, ArrayList<Vehicle_Info_Entity> vehicleInfos) {
            beginDate = begin;
            endDate = end;
            reportType = type;
            vehicles = vehicleInfos;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            SharedPreferences preferences = context.getSharedPreferences("montitorcenter",
                    Context.MODE_PRIVATE);
            String user_name = preferences.getString("username", "");
            // The file name embeds the current time as a 14-digit yyyyMMddHHmmss stamp, so each
            // run gets a new name of the form Special_Report plus stamp plus .xls.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            String format = dateFormat.format(date);
            // Written here on the worker thread and read afterwards on the main thread by
            // onPostExecute, onClick and onDestroy.
            excelFileName = "Special_Report" + format + ".xls";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_name = path + "/" + excelFileName;
            // Removes any existing file with the same name, so the parser starts from an empty
            // file.
            if (new File(file_name).exists()) {
                new File(file_name).delete();
            }
            // A missing or unrecognised source skips every branch, and the method returns null,
            // which onPostExecute reports as invalid data.
            if (TextUtils.isEmpty(reportType) == false) {
                if (reportType.equals("pto_exception")) {
                    String namespace = "http://tempuri.org/";
                    String methodName = "fn_GetExceptionPTOReport";
                    String action = namespace + methodName;
                    StringBuffer vehicleNo = new StringBuffer();
                    // Joins the vehicle numbers with commas and no trailing comma. For A, B, C:
                    // j=0 gives "A,", j=1 gives "A,B,", and j=2, the last index, gives "A,B,C"; a
                    // single vehicle gives just "A". An empty list sends an empty string.
                    for (int j = 0; j < vehicleInfos.size(); j++) {
                        if (vehicleNo.length() == 0) {
                            if (vehicleInfos.size() == 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        } else {
                            if (j == vehicleInfos.size() - 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        }
                    }
                    // Parameter names differ between the four web methods (Did/dStart/dEnd here),
                    // so each branch must keep the names its method expects.
                    SoapObject soapObject = new SoapObject(namespace, methodName);
                    soapObject.addProperty("Did", vehicleNo.toString());
                    soapObject.addProperty("dStart", beginDate);
                    soapObject.addProperty("dEnd", endDate);

                    // SOAP 1.2 envelope with the dotNet flag set, which tells ksoap2 to format the
                    // body for an ASP.NET-style service.
                    org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.bodyOut = soapObject;
                    envelope.dotNet = true;

                    // The second argument is the timeout in milliseconds, 40000 ms or 40 seconds,
                    // after which call throws.
                    org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(
                            "http://reports.fleet.example/AppWebService/Service1.asmx", 40000);
                    // A failed call is only logged. bodyIn then stays null, or holds a fault
                    // rather than a SoapObject, so the check below skips parsing and the method
                    // falls through to return null.
                    try {
                        androidHttpTransport.call(action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 得到服务器返回的SoapObject
                    SoapObject resultSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (resultSoapObject != null) {
                        // The first property holds the whole report payload as text; it is turned
                        // into bytes with the platform default charset for the parser.
                        String result = resultSoapObject.getProperty(0)
                                .toString();
                        InputStream input = new ByteArrayInputStream(result.getBytes());
                        // The parser writes the workbook to excelFileName and returns the rows
                        // grouped in a map. The activity's own begin and end dates are the same
                        // values the handler passed into this task.
                        ptoExceptionMap = ReportParser.parsePtoExceptionReport(context, input, vehicles,
                                Special_Report_Activity.this.beginDate, Special_Report_Activity.this.endDate,
                                originalBeginTime, originalEndTime, excelFileName);
                        if (ptoExceptionMap != null && ptoExceptionMap.size() > 0) {
                            hasData = true;
                        }
                        // Returning the raw payload, even when no rows parsed, tells onPostExecute
                        // that the service answered.
                        return result;
                    }
                } else if (reportType.equals("pto_report")) {
                    String namespace = "http://tempuri.org/";
                    String methodName = "fn_PTOReport";
                    String action = namespace + methodName;
                    StringBuffer vehicleNo = new StringBuffer();
                    for (int j = 0; j < vehicleInfos.size(); j++) {
                        if (vehicleNo.length() == 0) {
                            if (vehicleInfos.size() == 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        } else {
                            if (j == vehicleInfos.size() - 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject(namespace, methodName);
                    soapObject.addProperty("Dids", vehicleNo.toString());
                    soapObject.addProperty("StartTime", beginDate);
                    soapObject.addProperty("EndTime", endDate);
                    org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.bodyOut = soapObject;
                    envelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(
                            "http://reports.fleet.example/AppWebService/Service1.asmx", 40000);
                    try {
                        androidHttpTransport.call(action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 得到服务器返回的SoapObject
                    SoapObject resultSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (resultSoapObject != null) {
                        String result = resultSoapObject.getProperty(0)
                                .toString();
                        InputStream input = new ByteArrayInputStream(result.getBytes());
                        ptoReportMap = ReportParser.parsePtoReport(context, input, vehicles,
                                Special_Report_Activity.this.beginDate, Special_Report_Activity.this.endDate,
                                originalBeginTime, originalEndTime, excelFileName);
                        if (ptoReportMap != null && ptoReportMap.size() > 0) {
                            hasData = true;
                        }
                        return result;
                    }
                } else if (reportType.equals("trailer_detached")) {
                    String namespace = "http://tempuri.org/";
                    String methodName = "fn_TrailerDetachedReport";
                    String action = namespace + methodName;
                    StringBuffer vehicleNo = new StringBuffer();
                    for (int j = 0; j < vehicleInfos.size(); j++) {
                        if (vehicleNo.length() == 0) {
                            if (vehicleInfos.size() == 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        } else {
                            if (j == vehicleInfos.size() - 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject(namespace, methodName);
                    soapObject.addProperty("Dids", vehicleNo.toString());
                    soapObject.addProperty("StartTime", beginDate);
                    soapObject.addProperty("EndTime", endDate);

                    org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.bodyOut = soapObject;
                    envelope.dotNet = true;

                    org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(
                            "http://reports.fleet.example/AppWebService/Service1.asmx", 40000);
                    try {
                        androidHttpTransport.call(action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 得到服务器返回的SoapObject
                    SoapObject resultSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (resultSoapObject != null) {
                        String result = resultSoapObject.getProperty(0)
                                .toString();
                        InputStream input = new ByteArrayInputStream(result.getBytes());
                        trailerDetachedMap = ReportParser.parseTrailerDetachedReport(context, input, vehicles,
                                Special_Report_Activity.this.beginDate, Special_Report_Activity.this.endDate,
                                originalBeginTime, originalEndTime, excelFileName);
                        if (trailerDetachedMap != null && trailerDetachedMap.size() > 0) {
                            hasData = true;
                        }
                        return result;
                    }
                } else if (reportType.equals("tpms_report")) {
                    String namespace = "http://tempuri.org/";
                    String methodName = "fn_GetTMPSReport";
                    String action = namespace + methodName;
                    StringBuffer vehicleNo = new StringBuffer();
                    for (int j = 0; j < vehicleInfos.size(); j++) {
                        if (vehicleNo.length() == 0) {
                            if (vehicleInfos.size() == 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        } else {
                            if (j == vehicleInfos.size() - 1) {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo());
                            } else {
                                vehicleNo.append(vehicleInfos.get(j).getVehicleNo() + ",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject(namespace, methodName);
                    soapObject.addProperty("DeviceID", vehicleNo.toString());
                    soapObject.addProperty("starttime", beginDate);
                    soapObject.addProperty("endtime", endDate);
                    soapObject.addProperty("temperature", "0");
                    soapObject.addProperty("pressure", "0");
                    org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.bodyOut = soapObject;
                    envelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(
                            "http://reports.fleet.example/AppWebService/Service1.asmx", 40000);
                    try {
                        androidHttpTransport.call(action, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 得到服务器返回的SoapObject
                    SoapObject resultSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                    if (resultSoapObject != null) {
                        String result = resultSoapObject.getProperty(0)
                                .toString();
                        InputStream input = new ByteArrayInputStream(result.getBytes());
                        tpmsReportMap = ReportParser.parseTpmsReport(context, input, vehicles,
                                Special_Report_Activity.this.beginDate, Special_Report_Activity.this.endDate,
                                originalBeginTime, originalEndTime, excelFileName);
                        if (tpmsReportMap != null && tpmsReportMap.size() > 0) {
                            hasData = true;
                        }
                        return result;
                    }
                }
            }

            // Reached for an unknown source or whenever the service returned no SoapObject body.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is visible for the
            // whole service call.
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_name = path + "/" + excelFileName;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // The table and reader are set up whatever the outcome, so excelPresenter is non-null
            // after any completed run. The reader loads sheets from the generated file and calls
            // back into this activity as its listener.
            smartTable = (SmartTable<Cell>) findViewById(R.id.table);
            excelPresenter = new ExcelSheetReader();
            excelPresenter.configureTable(context, smartTable);
            excelPresenter.setListener(Special_Report_Activity.this);
            excelPresenter.setUseAssets(false);
            excelPresenter.loadSheets(Special_Report_Activity.this, file_name);
            // Allows pinch zoom, with 2 and 0.2 as the zoom limits.
            smartTable.setZoom(true, 2, 0.2f);// 设置放大
            // A null result means the call or source failed. A non-null result with no rows shows
            // a no-data warning, but the share button is still enabled in that case.
            if (o == null) {
                showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if (hasData == false) {
                    showWarningDialog(context.getResources().getString(R.string.no_relevant_data_txt));
                }
                findShareButton();
                bindShareButtonListener();
            }
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
        }
    }

    public void showWarningDialog(String msg) {
        // Only one warning is shown at a time. The previous one is dismissed first, and exceptions
        // are swallowed in case its window is already gone.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialog = null;
        }

        dialog = new SimpleStyleDialog(context)
                .setTitle(
                        context.getResources()
                                .getString(R.string.txt_Warning))
                .setMessage(msg);
        try {
            dialog.show();
        } catch (Exception e) {

        }

        // The final local copy lets the delayed runnable close this exact dialog even if a later
        // warning has replaced the field by then.
        final SimpleStyleDialog shownDialog = dialog;
        // Each warning closes itself after 3000 ms, unless onStop has already removed the pending
        // runnable.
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

    @Override
    public void reloadData() {
        if(handler!=null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> sheets) {
        recyclerView.setHasFixedSize(true);
        // A null or empty sheet list leaves the tab list without an adapter, and no table is
        // loaded.
        if(sheets !=null && sheets.size()>0) {
            SheetNameAdapter sheetAdapter = new SheetNameAdapter(sheets);
            // Tapping a tab highlights it and loads the worksheet at the same index into the
            // table.
            sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    sheetAdapter.setSelectedIndex(position);
                    excelPresenter.loadTable(Special_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(sheetAdapter);
            // The first worksheet, index 0, is shown as soon as the tabs are in place.
            excelPresenter.loadTable(this, 0);
        }
    }

    /**
     * Looks up the logged-in user's row by the stored user id on the worker thread and shows the
     * company logo blob from that row in the title image.
     */
    private class LogoLoadTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = null;
            SharedPreferences sp = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = sp.getString("userid", "");
            // With no stored user id no query is made, and the null result leaves the title image
            // unchanged.
            if (TextUtils.isEmpty(userId) == false){
                cursor = getContentResolver().query(DbTables.UserTable.contentUri,
                        null,
                        DbTables.UserTable.idColumn + "=?",
                        new String[]{userId},
                        null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            // A cancelled task never reaches onPostExecute, so the cursor returned by
            // doInBackground is closed here instead.
            if (o instanceof Cursor) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = (Cursor) o;
                try {
                    // Only the first matching row is used.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        String username = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String company = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] logo_bytes = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        // A null blob leaves the current image in place. If the bytes cannot be
                        // decoded, BitmapFactory returns null and the image view is cleared.
                        if(logo_bytes != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(logo_bytes, 0, logo_bytes.length);
                            titleImage.setImageBitmap(bitmap);
                        }
                    }
                } finally {
                    // The finally block closes the cursor whether or not reading the row or
                    // decoding the logo throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
