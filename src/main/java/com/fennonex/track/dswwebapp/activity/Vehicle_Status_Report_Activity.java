/*
 * Shows a status report for the vehicles passed in the launching intent. A handler message starts
 * two tasks. One sends a SOAP request and hands the string response to ReportParser together with
 * a timestamped .xls file name. When it finishes, the sheets of the file at that name are loaded
 * into a SmartTable with a tab per sheet. The other task reads the current user's row from a
 * content provider to show the company logo. Message 0 is the single way loading starts: onCreate
 * (below API 23) and reloadData send it, onStop cancels work and notes an interrupted export, and
 * onRestart resends it in that case.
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
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.bean.EventTableRow;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Implements SheetListener so the table loader can report the sheet names back through
 * onSheetsLoaded once a file has been read.
 */
public class Vehicle_Status_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {

    private Button optionButton;
    private ImageView titleImage;
    private Button shareExcelButton;
    private ProgressWheel progressWheel;

    /**
     * Assigned on the export's background thread as "fn_StatusReport" plus a fourteen-digit
     * yyyyMMddHHmmss timestamp plus ".xls", and read on the UI thread for sharing and deletion;
     * stays null until the first export starts.
     */
    private String excelFileName;

    private AsyncTask exportTask;
    private AsyncTask avatarTask;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView marqueeText;
    /**
     * Set by onStop when an export was cut off before finishing, and cleared by onRestart when it
     * requests the reload.
     */
    private boolean needReload;
    private RelativeLayout bannerLayout;

    private SimpleStyleDialog warningDialog = null;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos = null;
    private Context context = null;
    private LoadHandler messageHandler = null;
    private String beginDate;
    private String endDate;
    private String originalBeginTime;
    private String originalEndTime;
    /**
     * Null until the first export completes; onSheetsLoaded and onDestroy rely on it being set by
     * ReportExportTask.onPostExecute.
     */
    private TableLoader<Cell> tableRenderer;
    private SmartTable<Cell> reportTable;
    private RecyclerView recyclerView;
    /**
     * Recreated for every load message with one core and one maximum thread, so only the export
     * task runs on it.
     */
    private ExecutorService executor;

    @Override
    public void reloadData() {
        // Goes through the handler instead of loading directly, so every load path passes the same
        // vehicle-list check in handleMessage.
        if (messageHandler != null) messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.share_excel_btn:
                // The name exists as soon as an export has started, but the file may still be
                // absent if the export failed, which is why the path is checked again below.
                if (TextUtils.isEmpty(excelFileName)) {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    String file_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
                    String file_path = file_folder + "/" + excelFileName;
                    File share_file = new File(file_path);
                    if (!share_file.exists()) {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else {
                        FileShareUtil.shareFile(context, new File(file_path));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_status_report);
        this.context = this;
        messageHandler = new LoadHandler(this);
        // handleMessage skips loading entirely when this list is null or empty; the dates go to
        // the service and the original times only to the parser.
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");

        titleImage = findViewById(R.id.title_imge);
        progressWheel = findViewById(R.id.progress_wheel);
        optionButton = findViewById(R.id.option_btn);
        optionLayout = findViewById(R.id.option_layout);
        marqueeView = findViewById(R.id.mMarqueeView);
        bannerLayout = findViewById(R.id.banner_layout);
        optionButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal list that holds one tab per spreadsheet sheet, filled in onSheetsLoaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // From API 23 on, starting the load is left to checkAppPermissions; on older versions it
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAppPermissions();
        } else {
            messageHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timestamped export so files do not pile up in the monitor folder across
        // visits, then clears the table loader if an export ever completed.
        if (!TextUtils.isEmpty(excelFileName)) {
            String file_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_path = file_folder + "/" + excelFileName;
            File share_file = new File(file_path);
            if (share_file.exists()) {
                new File(file_path).delete();
            }
        }
        if (tableRenderer != null) {
            tableRenderer.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false instead of calling super, so the default back handling does not also run
        // after AppManager finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String messageTxt = preferences.getString("maintenace_alert_msg", "");

        if (!TextUtils.isEmpty(messageTxt)) {
            // The TextView is created once and reused, so repeated resumes update its text instead
            // of queuing another view in the marquee.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(messageTxt.toString());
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
        if (exportTask != null) {
            // For example, stopping mid-request leaves the status RUNNING, so needReload becomes
            // true; the |= keeps a reload that was already pending from an earlier stop.
            needReload |= exportTask.getStatus() != AsyncTask.Status.FINISHED;
            exportTask.cancel(true);
            exportTask = null;
        }
        if (avatarTask != null) {
            avatarTask.cancel(true);
            avatarTask = null;
        }
        // shutdownNow interrupts the export thread; handleMessage builds a fresh executor on the
        // next load, so the shut-down one is never reused.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // Drops queued load messages as well as any pending dialog-dismiss runnables posted by
        // showWarning.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needReload && messageHandler != null) {
            needReload = false;
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Must run after findShareButton, otherwise shareExcelButton is still null; both are called
     * only when an export returned data.
     */
    public void bindShareListener() {
        shareExcelButton.setOnClickListener(this);
    }

    public void findShareButton() {
        shareExcelButton = findViewById(R.id.share_excel_btn);
    }

    /**
     * A null or empty list leaves the tabs and table as they were; otherwise the first sheet is
     * shown by default and tapping a tab marks it selected and loads that sheet index.
     */
    @Override
    public void onSheetsLoaded(final List<String> sheets) {
        recyclerView.setHasFixedSize(true);
        if (sheets != null && sheets.size() > 0) {
            final SheetNameAdapter adapter = new SheetNameAdapter(sheets);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    adapter.setSelectedIndex(position);
                    tableRenderer.loadTable(Vehicle_Status_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(adapter);
            tableRenderer.loadTable(this, 0);
        }
    }

    /**
     * Checks the weak reference on every message, so messages delivered after the activity is gone
     * do nothing.
     */
    private class LoadHandler extends Handler {
        WeakReference<Vehicle_Status_Report_Activity> activityRef;

        public LoadHandler(Vehicle_Status_Report_Activity act) {
            activityRef = new WeakReference<Vehicle_Status_Report_Activity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) return;
            if (msg.what == 0
                    && vehicleInfos != null
                    && vehicleInfos.size() > 0) {
                // Each message creates a new executor and tasks; the avatar task uses AsyncTask's
                // default serial executor, so the two tasks do not share a thread.
                LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);
                exportTask = new Vehicle_Status_Report_Activity.ReportExportTask().executeOnExecutor(executor);
                avatarTask = new AvatarLoadTask().execute();
            }
        }
    }

    private class ReportExportTask extends AsyncTask {

        private String responseResult;
        private TreeMap<String, ArrayList<EventTableRow>> reportData;

        /**
         * Reads the stored user name, sets excelFileName and deletes any file already at that
         * path, builds the request, then parses the reply. It returns the raw response string, or
         * null when the call failed or the body was not a SoapObject, and onPostExecute uses that
         * null to tell a service failure from an empty report.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userName = preferences.getString("username", "");
            String userdbid = preferences.getString("userid", "");

            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String curTimeStr = dateformat.format(curDate);
            excelFileName = "fn_StatusReport" + curTimeStr + ".xls";

            String file_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String file_path = file_folder + "/" + excelFileName;
            File share_file = new File(file_path);
            if (share_file.exists()) {
                new File(file_path).delete();
            }

            if (!TextUtils.isEmpty(userdbid)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userdbid}, null);
                    if (cursor != null
                            && cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            String company = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Joins vehicle numbers with commas and no trailing comma: for A, B, C the loop
            // appends "A,", then "B,", then "C", giving "A,B,C"; a single vehicle gives "A".
            StringBuffer didBuffer = new StringBuffer();
            for (int i = 0; i < vehicleInfos.size(); i++) {
                if (didBuffer.length() == 0) {
                    if (vehicleInfos.size() == 1) {
                        didBuffer.append(vehicleInfos.get(i).getVehicleNo());
                    } else {
                        didBuffer.append(vehicleInfos.get(i).getVehicleNo() + ",");
                    }
                } else {
                    if (i == vehicleInfos.size() - 1) {
                        didBuffer.append(vehicleInfos.get(i).getVehicleNo());
                    } else {
                        didBuffer.append(vehicleInfos.get(i).getVehicleNo() + ",");
                    }
                }
            }
            String serviceUrl = "http://service.fleet.example/AppWebService/Service1.asmx";
            String serviceNamespace = "http://tempuri.org/";
            String serviceMethod = "fn_StatusReport";

            String soapAction = serviceNamespace + serviceMethod;
            SoapObject request = new SoapObject(serviceNamespace, serviceMethod);
            request.addProperty("Dids", didBuffer.toString());
            request.addProperty("StartTime", beginDate);
            request.addProperty("EndTime", endDate);
            request.addProperty("userName", userName);

            // SOAP 1.2 envelope with dotNet set so ksoap2 encodes properties the way ASMX services
            // expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;

            // Timeout of 100000 ms.
            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(serviceUrl, 100000);
            // A failed call is only logged; the check on bodyIn below then leaves responseResult
            // null, which the rest of the task treats as failure.
            try {
                androidHttpTransport.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject resultSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (resultSoapObject != null) {
                // The first property of the response body carries the whole report payload.
                responseResult = resultSoapObject.getProperty(0).toString();
            }

            if (responseResult != null) {
                ByteArrayInputStream stream = new ByteArrayInputStream(responseResult.getBytes());
                // reportData is ReportParser's returned map; null or empty means no rows, and
                // onPostExecute later reads the spreadsheet from the path built from the same
                // excelFileName.
                reportData
                        = ReportParser.parseReport(
                        context,
                        stream,
                        vehicleInfos,
                        beginDate,
                        endDate,
                        originalBeginTime,
                        originalEndTime,
                        excelFileName);
            }
            return responseResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress wheel on the UI thread before the request starts.
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            String file_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            final String file_path = file_folder + "/" + excelFileName;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // The loader is built on every completion, even after a failure, and is given the
            // table, the listener and the non-asset mode before loadSheets, so onSheetsLoaded
            // finds a configured table.
            reportTable = findViewById(R.id.table);
            tableRenderer = new ExcelSheetReader();
            tableRenderer.configureTable(context, reportTable);
            tableRenderer.setListener(Vehicle_Status_Report_Activity.this);
            tableRenderer.setUseAssets(false);
            tableRenderer.loadSheets(Vehicle_Status_Report_Activity.this, file_path);
            // Allows pinch zoom between 0.2x and 2x.
            reportTable.setZoom(true, 2f, 0.2f);
            // Three outcomes: null means the service call failed, a null or empty map means no
            // matching data, and anything else enables the share button.
            if (obj == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if (reportData == null
                        || (reportData != null && reportData.size() == 0)) {
                    showWarning(context.getString(R.string.no_relevant_data_txt));
                } else {
                    findShareButton();
                    bindShareListener();
                }
            }
        }
    }

    /**
     * Closes any dialog still open, shows the new one and schedules its own dismissal after 3000
     * ms on the handler.
     */
    public void showWarning(String warning) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(warning);
        try {
            warningDialog.show();
        } catch (Exception e) {
        }
        // Captured so the delayed runnable closes this dialog even if a later call has already
        // replaced warningDialog.
        final SimpleStyleDialog shownDialog = warningDialog;
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                messageHandler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Runs the user query off the main thread and passes the open cursor to the UI thread, where
     * it is closed either in onPostExecute or in onCancelled.
     */
    private class AvatarLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userdbid = preferences.getString("userid", "");
            Cursor cursor = null;
            // Without a stored user id no query runs and the task returns null, so the title image
            // is left unchanged.
            if (!TextUtils.isEmpty(userdbid)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userdbid}, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object obj) {
            if (obj != null) {
                ((Cursor) obj).close();
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            if (obj != null) {
                Cursor cursor = (Cursor) obj;
                try {
                    if (cursor != null
                            && cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            String company = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            // decodeByteArray returns null for bytes it cannot decode, and
                            // setImageBitmap(null) then clears the title image.
                            byte[] avatarBytes = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                            if (avatarBytes != null) {
                                final Bitmap btm = BitmapFactory.decodeByteArray(avatarBytes, 0,
                                        avatarBytes.length);
                                titleImage.setImageBitmap(btm);
                            }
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
}
