/*
 * Fetches an idle time versus engine-on time report for one device and date range from a SOAP web
 * service, stores it as an .xls file under /monitor on external storage, and shows its sheets in a
 * SmartTable with a horizontal row of sheet tabs. Every fetch starts with message 0 on
 * ReportHandler, which builds a fresh executor and runs FetchReportTask and then LoadLogoTask on
 * it. FetchReportTask's onPostExecute connects an ExcelSheetReader to the table. The reader calls
 * back onSheetsLoaded and onTableRefresh, and onTableRefresh starts a new fetch. onStop cancels
 * the work and remembers an unfinished fetch so onRestart can run it again; onDestroy deletes the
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
import com.fennonex.track.dswwebapp.bean.DriverTimeRecord;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 怠速时间/发动机打火时间页面
 */
public class Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity extends Authority_Base_Activity implements
                                                                                                 View.OnClickListener,
                                                                                                 SheetListener {
    /**
     * Made visible in onPreExecute and hidden in onPostExecute of FetchReportTask.
     */
    private ProgressWheel progressWheel;
    private Context context;
    /**
     * Looked up in each onPostExecute rather than in onCreate, so it stays null until the first
     * fetch finishes.
     */
    private SmartTable<Cell> table;
    private Button optionButton;
    private Button shareExcelButton;
    private ImageView titleImage;
    private String beginTime;
    /**
     * The SOAP operation name. Joined to methodNamespace it forms the SOAP action, and it also
     * starts every exported file name.
     */
    private String methodName = "fn_GetIdletimeVsEngineReport";
    private ExecutorService executor;
    /**
     * Assigned by ReportHandler and checked in onStop to decide whether a fetch was cut off.
     */
    private AsyncTask reportTask;
    /**
     * True only when onStop cancelled an unfinished fetch; onRestart clears it and starts the
     * fetch again.
     */
    private boolean reportPending = false;
    private AsyncTask logoTask;
    private String methodNamespace = "http://tempuri.org/";
    private String endTime;
    private String vehicleNo;
    private String deviceId;
    private SimpleStyleDialog warningDialog = null;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new ExcelSheetReader after every fetch. It is null until the first fetch
     * finishes, which is why onDestroy checks it.
     */
    private TableLoader<Cell> tableHelper;
    /**
     * File name only, without the directory, of the latest export under /monitor. Null or empty
     * means there is nothing to share or delete.
     */
    private String excelFileName;
    private String originalBeginTime;
    private String originalEndTime;
    private ReportHandler handler = null;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishCurrentActivity();
                break;
            case R.id.share_excel_btn:
                // Sharing needs both a recorded file name and the file still present on disk;
                // either one missing gives the same warning.
                if (TextUtils.isEmpty(excelFileName)) {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    // The path is built the same way in the fetch, onPostExecute and onDestroy, so
                    // all of them point at the same file.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
                    String excelFilePath = filePath + "/" + excelFileName;
                    File shareFile = new File(excelFilePath);
                    if (!shareFile.exists()) {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                        return;
                    }
                    FileShareUtil.shareFile(context, shareFile);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_temperature_report);
        AppManager.getInstance().addActivity(this);
        // Created before anything below can send message 0 or showWarning can post its delayed
        // dismiss.
        handler = new ReportHandler(this);
        beginTime = getIntent().getStringExtra("begin_time");
        endTime = getIntent().getStringExtra("end_time");
        vehicleNo = getIntent().getStringExtra("vehicleno");
        deviceId = getIntent().getStringExtra("deviceid");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        context = this;
        RelativeLayout optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        optionButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // From Android M on, checkPermissions is called instead of sending message 0 here. On
        // older versions the fetch starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            handler.sendEmptyMessage(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the exported workbook so each visit leaves no file behind in /monitor.
        if (!TextUtils.isEmpty(excelFileName)) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelFilePath = filePath + "/" + excelFileName;
            if (new File(excelFilePath).exists()) {
                new File(excelFilePath).delete();
            }
        }
        if (tableHelper != null) {
            tableHelper.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled through AppManager and returns false without calling super, so the
        // default back handling in super.onKeyDown does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        } else

            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示警告消息
        SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String alertMsg = sharedPreferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(alertMsg)) {
            // A new TextView is created and queued on each resume that finds a non-empty message.
            TextView tv = new TextView(context);
            tv.setText(alertMsg.toString());
            tv.setTextColor(getResources().getColor(R.color.red));
            marqueeView.addViewInQueue(tv);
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
        // Pending tasks, the executor and queued messages, including the delayed warning dismiss,
        // are all dropped here. A fetch cut off here runs again in onRestart.
        if (reportTask != null) {
            // The status is read before cancelling. A fetch that had already finished leaves
            // reportPending false, so onRestart does not fetch again.
            reportPending = reportTask.getStatus() != AsyncTask.Status.FINISHED;
            reportTask.cancel(true);
            reportTask = null;
        }
        if (logoTask != null) {
            logoTask.cancel(true);
            logoTask = null;
        }
        // shutdownNow also drops tasks still waiting in the queue, such as a LoadLogoTask that has
        // not started yet.
        if (executor != null && executor.isShutdown() != true) {
            executor.shutdownNow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before sending, so one interrupted fetch is retried only once.
        if (reportPending && handler != null) {
            reportPending = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called only after a fetch that returned rows. Until then the share button has no listener
     * set here.
     */
    public void findShareButton() {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }

    public void bindShareButtonListener() {
        shareExcelButton.setOnClickListener(this);
    }


    @Override
    public void onTableRefresh() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> sheets) {
        recyclerView.setHasFixedSize(true);
        // For null or empty sheets no adapter is set and no table is loaded, so only the warning
        // from onPostExecute remains.
        if (sheets != null && sheets.size() > 0) {
            final SheetNameAdapter adapter = new SheetNameAdapter(sheets);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Marks tab i as selected, then loads sheet i from the same workbook.
                    adapter.setSelectedIndex(i);
                    tableHelper.loadTable(Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity.this, i);
                }
            });
            recyclerView.setAdapter(adapter);
            // Sheet 0 is shown first, before any tab is tapped.
            tableHelper.loadTable(this, 0);
        }
    }

    public void showWarning(String message) {
        // Any earlier warning is dismissed first. Exceptions are ignored so a dialog whose window
        // is already gone cannot crash this call.
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(message);
        try {
            // show is wrapped in try/catch like dismiss, so a failure to show is ignored.
            warningDialog.show();
        } catch (Exception e) {
        }

        // The delayed dismiss closes this warning 3000 ms later, not a newer one.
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
     * 获取数据列表异步任务
     */
    private class FetchReportTask extends AsyncTask {
        /**
         * startDate and endDate are sent as dStart and dEnd. The parser uses the activity's
         * beginTime and endTime, which hold the same values when ReportHandler creates the task.
         */
        private String startDate;
        private String endDate;
        /**
         * Stays null when the SOAP call gives no usable result, and onPostExecute reads that as a
         * failure.
         */
        private ArrayList<DriverTimeRecord> reportRows;

        public FetchReportTask(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            InputStream in = null;
            String result = null;
            SoapObject rpc = null;
            SoapObject soapRet = null;
            org.ksoap2.transport.HttpTransportSE ht = null;
            SoapSerializationEnvelope envelope = null;
            String soapResult = null;
            String url = "http://webservice.example/AppWebService/Service1.asmx";
            // The yyyyMMddHHmmss pattern always gives 14 digits, so the name is methodName, then
            // those 14 digits, then ".xls". It differs between fetches made in different seconds.
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            // The previous export is deleted while excelFileName still holds its name, before the
            // new name replaces it.
            if (!TextUtils.isEmpty(excelFileName)) {
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor/" + excelFileName).delete();
            }
            excelFileName = methodName + timeStr + ".xls";
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelFilePath = filePath + "/" + excelFileName;
            // Removes a file left under the same name, which happens when two fetches start within
            // the same second.
            if (new File(excelFilePath).exists()) {
                new File(excelFilePath).delete();
            }

            String soapAction = methodNamespace + methodName;
            rpc = new SoapObject(methodNamespace, methodName);
            rpc.addProperty("Did", deviceId);
            rpc.addProperty("dStart", startDate);
            rpc.addProperty("dEnd", endDate);
            // SOAP 1.2 envelope. The dotNet flag makes ksoap2 encode the parameters the way .NET
            // ASMX services expect.
            envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            // 40000 ms timeout for the HTTP call.
            ht = new org.ksoap2.transport.HttpTransportSE(url, 40000);
            try {
                // A failed call is only logged. The envelope then holds no SoapObject body, so the
                // task returns null.
                ht.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The instanceof check rejects both a null body and a fault body, and both lead to a
            // null result.
            soapRet = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (soapRet != null) {
                // The first property of the response is the report payload. It is parsed from its
                // bytes together with the new file name, and onPostExecute later reads the sheets
                // from that file.
                soapResult = soapRet.getProperty(0).toString();
                in = new ByteArrayInputStream(soapResult.getBytes());
                reportRows = ReportParser.parseIdleTimeVsEngineReport(context, in, vehicleNo, beginTime, endTime, originalBeginTime, originalEndTime, excelFileName);
                result = soapResult;
            }
            // null means the service gave no data; a non-null value only tells onPostExecute that
            // the call succeeded.
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelFilePath = filePath + "/" + excelFileName;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // The table and reader are set up even when the fetch failed, so loadSheets runs
            // against whatever file exists at the path.
            table = (SmartTable) findViewById(R.id.table);
            tableHelper = new ExcelSheetReader();
            tableHelper.configureTable(context, table);
            tableHelper.setListener(Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity.this);
            tableHelper.setUseAssets(false);
            tableHelper.loadSheets(Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity.this, excelFilePath);
            // Enables pinch zoom with a maximum scale of 2 and a minimum of 0.2.
            table.setZoom(true, 2, 0.2f);

            // Three outcomes: a null result gives the invalid-data warning, a result with no rows
            // gives the no-data warning, and only a result with rows turns on sharing.
            if (o == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else if (reportRows == null || (reportRows != null && reportRows.size() == 0)) {
                showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
            } else {
                findShareButton();
                bindShareButtonListener();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    private class LoadLogoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = null;
            SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            // An empty stored user id skips the query, so the cursor is null and the title image
            // stays unchanged.
            String userId = sharedPreferences.getString("userid", "");
            if (!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{
                        userId
                }, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if (o != null) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = (Cursor) o;
                try {
                    // Only the first matching row is read, and the finally block closes the cursor
                    // whatever happens.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        String userId = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.idColumn));
                        String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        byte[] logoData = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if (logoData != null) {
                            // decodeByteArray returns null for bytes it cannot decode, and setting
                            // a null bitmap leaves the image empty.
                            Bitmap logoBm = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);
                            titleImage.setImageBitmap(logoBm);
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

    private class ReportHandler extends Handler {

        WeakReference<Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity> activityRef = null;

        public ReportHandler(Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity activity) {
            activityRef = new WeakReference<Can_Bus_Idle_Time_Vs_Engine_On_Time_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only on message 0 while the activity reference is still set; other message
            // codes are ignored.
            if (activityRef != null && activityRef.get() != null && msg.what == 0) {
                if (executor != null) {
                    // shutdown stops the old executor from taking new work but lets tasks already
                    // queued there finish.
                    executor.shutdown();
                }
                LinkedBlockingQueue<Runnable> bkQueue = new LinkedBlockingQueue<Runnable>();
                // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past its
                // core size of 1. The limit of 8 is never reached, so the report task runs to the
                // end before the logo task starts.
                executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, bkQueue);
                reportTask = new FetchReportTask(beginTime, endTime).executeOnExecutor(executor);
                logoTask = new LoadLogoTask().executeOnExecutor(executor);
            }
        }
    }

}
