/*
 * Fetches a CAN bus engine inspection report for the vehicles and filter values passed in the
 * launching intent, and shows the resulting .xls workbook from the "monitor" folder on external
 * storage as a zoomable table with a horizontal list of sheet names. Loading starts when message 0
 * reaches ActivityHandler, sent from onCreate on older platforms or from onPermissionsGranted
 * after the runtime permission check. The handler runs ReportLoadTask and AvatarLoadTask on a
 * fresh executor. The report task calls the SOAP service, passes the reply to ReportParser, then
 * has an ExcelSheetReader read the workbook, which calls back onSheetsLoaded. onStop cancels the
 * tasks and remembers an unfinished report so onRestart can send message 0 again, and onDestroy
 * deletes the workbook.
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

import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;
import app.vehicle.adapter.SheetNameAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.EngineInspectionRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * CAN bus engine inspection report.
 * Fetches the report from the web service, shows the generated Excel file as a table and shares it.
 */

public class Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {
    /**
     * Holds the activity itself once onCreate runs; dialogs, sharing, the table loader and the
     * background parser all use it.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Stays null until ReportLoadTask.onPostExecute creates it, which is why onDestroy checks it
     * before clearing.
     */
    private TableLoader<Cell> tableLoader;
    private SmartTable<Cell> table;
    private Button optionButton = null;
    private RelativeLayout optionLayout = null;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos = null;
    /**
     * Set by each run of ReportLoadTask.doInBackground to a timestamped name; the share handler
     * and onDestroy rebuild the full path from it, so it is null until the first report run.
     */
    private String fileName = null;
    private ProgressWheel progressWheel = null;
    private HorizontalMarqueeView marqueeView = null;
    private RelativeLayout bannerLayout = null;
    private ImageView titleImage = null;
    /**
     * These filter strings come unchanged from the intent extras and are sent both to the web
     * service and to ReportParser.
     */
    private String beginDate = null;
    private String endDate = null;
    private String idleTime = null;
    private String rpm = null;
    private String temperature = null;
    private String originalBeginTime = null;
    private String originalEndTime = null;
    private Button shareExcelButton = null;
    /**
     * Task handles are kept only so onStop can cancel them; both are set to null there and
     * recreated by message 0.
     */
    private AsyncTask reportTask;
    private AsyncTask avatarTask;
    /**
     * A new executor is built for each message 0 and is shut down in onStop.
     */
    private ExecutorService executor;

    private SimpleStyleDialog messageDialog = null;
    private ActivityHandler handler = null;
    private TextView alertTextView = null;
    /**
     * True when onStop cancelled a report that had not finished; onRestart consumes it to start
     * the load again.
     */
    private boolean reportPending = false;

    /**
     * Click event(click button)
     *
     * @param view The view that represents a rectangular area on the screen and is responsible for drawing and event handling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.option_btn:
            // The option button and its surrounding layout do the same thing: close this screen
            // through AppManager.
            case R.id.option_layout: {
                AppManager.getInstance().finishCurrentActivity();
                break;
            }
            case R.id.share_excel_btn: {
                // Sharing needs both a generated name and the file on disk; before any report has
                // run, fileName is null and only the warning dialog appears.
                if (TextUtils.isEmpty(fileName)) {
                    showMessage(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    // Must match the path built in ReportLoadTask, or the share finds no file even
                    // after a successful report.
                    String onSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor/" + fileName;
                    if (!new File(onSDCardPath).exists()) {
                        showMessage(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else {
                        File xlsFile = new File(onSDCardPath);
                        FileShareUtil.shareFile(context, xlsFile);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_inspection_data_sheet_report);
        AppManager.getInstance().addActivity(this);
        // Created before the permission check because every start path sends message 0 to this
        // handler.
        handler = new ActivityHandler(this);
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        idleTime = getIntent().getStringExtra("IdleTime");
        rpm = getIntent().getStringExtra("RPM");
        temperature = getIntent().getStringExtra("Temperature");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");

        context = this;
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);

        optionButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The sheet-name list scrolls horizontally above the table.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // On API 23 and later the load waits for the permission result. Older versions start it at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            handler.sendEmptyMessage(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The workbook is removed when the activity is destroyed, so each generated report exists
        // only while its screen does.
        if (!TextUtils.isEmpty(fileName)) {
            String xlsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String onSDCardPath = xlsPath + "/" + fileName;
            if (new File(onSDCardPath).exists())
                new File(onSDCardPath).delete();
        }
        if (null != tableLoader) {
            tableLoader.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through AppManager, and returning false skips the default key handling
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The maintenance alert is re-read on every resume. A non-empty message shows the
        // scrolling banner, and an empty one hides it.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String maintenanceAlertMsg = preferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenanceAlertMsg)) {
            // The TextView is created once and reused, so repeated resumes update the same marquee
            // entry instead of queuing another.
            if (alertTextView == null) {
                alertTextView = new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(maintenanceAlertMsg.toString());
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
        if (null != bannerLayout) {
            // The banner is hidden while stopped; onResume decides again whether to show it.
            bannerLayout.setVisibility(View.GONE);
        }
        if (null != reportTask) {
            // The status is PENDING or RUNNING when the report did not finish. A cancelled task
            // never reaches onPostExecute, so the table would stay empty without a restart.
            reportPending = reportTask.getStatus() != AsyncTask.Status.FINISHED;
            reportTask.cancel(true);
            reportTask = null;
        }
        if (null != avatarTask) {
            avatarTask.cancel(true);
            avatarTask = null;
        }
        if (null != executor && !executor.isShutdown()) {
            // shutdownNow interrupts the running worker; the next message 0 builds a new executor
            // rather than reusing this one.
            executor.shutdownNow();
        }
        if (null != handler) {
            // This drops any pending message 0 and the delayed dialog dismissals as well.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A report is reloaded only if it was interrupted; a completed one is left as shown.
        if (reportPending && null != handler) {
            reportPending = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Share function bind button
     */
    public void bindShareButton() {
        // findShareButton must run first, otherwise shareExcelButton is still null here.
        shareExcelButton.setOnClickListener(this);
    }

    /**
     * find the button
     */
    public void findShareButton() {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Called back by the base activity; starts loading the report.
     */
    @Override
    public void onPermissionsGranted() {
        if (null != handler) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> names) {
        // Called by the table loader after loadSheets. A null or empty name list leaves the list
        // and table empty. Otherwise the first sheet is shown at once, and tapping a name marks it
        // selected and loads that sheet index.
        recyclerView.setHasFixedSize(true);
        if (null != names && names.size() > 0) {
            SheetNameAdapter adapter = new SheetNameAdapter(names);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    adapter.setSelectedIndex(position);
                    tableLoader.loadTable(Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(adapter);
            tableLoader.loadTable(this, 0);
        }
    }


    public void showMessage(String text) {
        // Only one warning dialog exists at a time. A dismiss failure, for example on a window
        // that is already gone, is ignored and the reference cleared.
        if (null != messageDialog) {
            try {
                messageDialog.dismiss();
            } catch (Exception ignored) {

            }
            messageDialog = null;
        }
        messageDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(text);
        try {
            messageDialog.show();
        } catch (Exception e) {

        }
        // The local copy makes the delayed dismiss close this dialog even if a later call has
        // replaced messageDialog.
        final SimpleStyleDialog shownDialog = messageDialog;
        // Each warning closes itself after 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ignored) {

                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Shows the progress wheel, calls the service off the UI thread and has the reply parsed, then
     * builds the table from the workbook path on the UI thread. The returned object is the raw
     * reply, or null on failure.
     */
    private class ReportLoadTask extends AsyncTask {


        private String startDate;
        private String endDate;
        private ArrayList<EngineInspectionRecord> reports;

        public ReportLoadTask(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The name becomes fn_GetEngineInspectReport followed by 14 digits running from year
            // to second and then .xls, so reports started in different seconds get distinct files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String timeStamp = formatter.format(curDate);
            String method = "fn_GetEngineInspectReport";
            fileName = method + timeStamp + ".xls";
            String xlsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String onSDCardPath = xlsPath + "/" + fileName;
            // Clears any leftover file with the same name before the parser writes.
            if (new File(onSDCardPath).exists())
                new File(onSDCardPath).delete();

            String response = null;
            /**
             * Set namespace
             */
            String serviceNameSpace = "http://tempuri.org/";
            String action = serviceNameSpace + method;
            StringBuffer buffer = new StringBuffer();
            // Joins vehicle numbers with commas and no trailing comma. For A, B, C: i=0 gives
            // "A,", i=1 gives "A,B,", and i=2, the last, gives "A,B,C". A single vehicle gives
            // just "A".
            for (int i = 0; i < vehicleInfos.size(); i++) {
                if (buffer.length() == 0) {
                    if (vehicleInfos.size() == 1) {
                        buffer.append(vehicleInfos.get(i).getVehicleNo());
                    } else {
                        buffer.append(vehicleInfos.get(i).getVehicleNo() + ",");
                    }
                } else {
                    if (i == vehicleInfos.size() - 1) {
                        buffer.append(vehicleInfos.get(i).getVehicleNo());
                    } else {
                        buffer.append(vehicleInfos.get(i).getVehicleNo() + ",");
                    }
                }
            }

            // The request carries the joined device list, the task's date range and the three
            // threshold filters.
            SoapObject object = new SoapObject(serviceNameSpace, "fn_GetEngineInspectReport");
            object.addProperty("DeviceIDs", buffer.toString());
            object.addProperty("StartTime", startDate);
            object.addProperty("EndTime", endDate);
            object.addProperty("IdleTime", idleTime);
            object.addProperty("RPM", rpm);
            object.addProperty("Temperature", temperature);
            // The request uses a SOAP 1.2 envelope, and the dotNet flag selects the serialization
            // style expected by an ASMX service.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = object;
            envelope.dotNet = true;
            // url
            String endPoint = "http://service.example/AppWebService/Service1.asmx";
            // The HTTP call is limited to 40000 ms.
            org.ksoap2.transport.HttpTransportSE ht = new org.ksoap2.transport.HttpTransportSE(endPoint, 40000);
            /**
             * Call web service
             */
            try {
                // A failed call is only logged. bodyIn is then not a SoapObject, so result is
                // null, response stays null and onPostExecute shows the invalid-data warning.
                ht.call(action, envelope);
            } catch (Exception E) {
                E.printStackTrace();
            }
            SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            /**
             * Parse the returned data into the report file
             */
            if (null != result) {
                // The first reply property is the XML text, which is parsed from its bytes.
                // ReportParser receives fileName, and onPostExecute reads the workbook from the
                // monitor path built from that same name.
                response = result.getProperty(0).toString();
                ByteArrayInputStream xmlData = new ByteArrayInputStream(response.getBytes());
                // The qualified name picks the activity's endDate, because the task's own endDate
                // field shadows it here.
                reports = ReportParser.parseReport(context, xmlData, vehicleInfos, beginDate,
                        Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.this.endDate, idleTime, rpm, temperature,
                        originalBeginTime, originalEndTime, fileName);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String xlsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String onSDCardPath = xlsPath + "/" + fileName;
            if (null != progressWheel) {
                progressWheel.setVisibility(View.GONE);
            }
            // The table is set up and loadSheets is called on every outcome, including failure.
            // Sheet names arrive later through onSheetsLoaded.
            table = (SmartTable) findViewById(R.id.table);
            tableLoader = new ExcelSheetReader();
            tableLoader.configureTable(context, table);
            tableLoader.setListener(Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.this);
            tableLoader.setUseAssets(false);
            tableLoader.loadSheets(Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity.this, onSDCardPath);
            table.setZoom(true, 2, 0.2f);
            // There are three outcomes: a null reply gives the invalid-data warning, a reply with
            // no parsed records gives no-data, and only records enable sharing. The share button
            // has no listener until then.
            if (null == o) {
                showMessage(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if (null == reports || reports.size() == 0) {
                    showMessage(context.getResources().getString(R.string.no_relevant_data_txt));
                } else {
                    findShareButton();
                    bindShareButton();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != progressWheel) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the current user's row by the stored user id and shows its company logo in the
     * title. The cursor is closed in onCancelled when cancelled, or in the finally block after
     * use.
     */
    private class AvatarLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = preferences.getString("userid", "");
            Cursor cursor = null;
            // With no stored user id no query runs, and the null cursor makes onPostExecute do
            // nothing.
            if (!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if (o instanceof Cursor) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Cursor cursor = (Cursor) o;
            if (null != cursor) {
                try {
                    // Only the first matching row is read. A non-null logo blob is decoded into a
                    // bitmap for the title image.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] companyLogo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if (null != companyLogo) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
                            titleImage.setImageBitmap(bitmap);
                        }
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
    }

    private class ActivityHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * messages arriving after that are ignored.
         */
        WeakReference<Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity> activityRef;

        public ActivityHandler(Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity activity) {
            activityRef = new WeakReference<Can_Bus_Engine_Inspection_Data_Sheet_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef && null != activityRef.get()) {
                // Message 0 is the only one acted on: it starts both background tasks.
                if (msg.what == 0) {
                    LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<>();
                    // With an unbounded queue the pool never grows beyond its single core thread.
                    // The avatar task therefore waits in the queue until the report task finishes.
                    executor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS, threadQueue);
                    reportTask = new ReportLoadTask(beginDate, endDate).executeOnExecutor(executor);
                    avatarTask = new AvatarLoadTask().executeOnExecutor(executor);
                }
            }
        }
    }
}
