/*
 * Fetches a geofence report from a SOAP web service for the vehicles or geofences passed in the
 * intent, and lets ReportParser produce an .xls under the external "monitor" directory. It shows
 * that workbook in a SmartTable with a strip of sheet names and a share button. Loading starts
 * when ReportHandler receives message 0, sent from onCreate, onAuthorityGranted or onRestart. That
 * message builds a single-thread executor and queues one report task chosen by method_type, then
 * the title-logo task. The report task sets the shared fileName field, which onPostExecute, the
 * share button and onDestroy all use to locate the file. onStop cancels unfinished tasks and
 * records needReload, and onRestart replays message 0.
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
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Gefence_Name_Entity;
import com.fennonex.track.dswwebapp.bean.ReportRow;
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
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Receives onSheetsLoaded from the ExcelSheetReader created in showTable, and handles clicks for
 * the option and share buttons.
 */
public class Geofence_List_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {
    private Context context;
    private ArrayList<Vehicle_Info_Entity> vehicleInfos;
    private ArrayList<Gefence_Name_Entity> geofenceInfos;
    /**
     * Handles to the running tasks, kept so onStop can cancel them and tell whether any were still
     * unfinished.
     */
    private AsyncTask vehicleTask;
    private AsyncTask locationTask;
    private AsyncTask titleTask;
    /**
     * Set by onStop when any task was cancelled before it finished; onRestart consumes it once to
     * rerun the whole load.
     */
    private boolean needReload;

    /**
     * beginDate and endDate go to the service as StartTime and EndTime, and all four date strings
     * are handed to ReportParser.
     */
    private String beginDate;
    private String endDate;
    /**
     * "by_vehicle" selects GeofenceByVehicleTask, any other non-empty value selects
     * GeofenceByLocationTask, and null or empty runs neither report task.
     */
    private String methodType;
    private String originalBeginTime;
    private String originalEndTime;
    private ProgressWheel progressWheel;

    private Button optionButton;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView marqueeText;
    private RelativeLayout bannerLayout;
    private SimpleStyleDialog warningDialog = null;
    private ReportHandler handler = null;
    private ImageView titleImage;

    /**
     * Stays null until a report has been shown; onDestroy clears it only if it was created.
     */
    private TableLoader<Cell> tableDisplay;
    private SmartTable<Cell> smartTable;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new executor each time message 0 is handled, so shutting it down in onStop
     * does not block a later reload.
     */
    private ExecutorService executor;
    /**
     * Written on the background thread by whichever report task runs, and read on the main thread
     * afterwards; it stays null until a task starts.
     */
    private String fileName;
    private Button shareExcelButton;


    @Override
    public void onClick(View view) {
        // Closing goes through AppManager rather than finish(), the same as the back key.
        switch (view.getId()) {
            case R.id.option_btn:
                AppManager.getInstance().removeActivity(this);
                break;
            case R.id.share_excel_btn:
                // Both checks are needed: fileName is set before the request is sent, so a failed
                // request leaves a name with no file behind it.
                if (TextUtils.isEmpty(fileName)) {
                    String message = getResources().getString(R.string.sharing_files_do_not_exist);
                    showWarning(message);
                } else {
                    // The path is rebuilt the same way as in the tasks and onDestroy: <external
                    // storage>/monitor/<fileName>.
                    String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String targetPath = externalStorageDirectory + "/monitor";
                    File excelFile = new File(targetPath + "/" + fileName);
                    if (!excelFile.exists()) {
                        String message = getResources().getString(R.string.sharing_files_do_not_exist);
                        showWarning(message);
                    } else {
                        FileShareUtil.shareFile(context, excelFile);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_report);
        context = this;
        handler = new ReportHandler(this);
        // The extra keys, including the spelling "gefofence_infos", must match what the launching
        // screen puts in the intent.
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        geofenceInfos = getIntent().getParcelableArrayListExtra("gefofence_infos");
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        methodType = getIntent().getStringExtra("method_type");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // On API 23 and later, loading waits for requestAuthority to succeed and call
        // onAuthorityGranted; older versions start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAuthority();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The generated workbook exists only while this activity does, so sharing must happen
        // before it is destroyed.
        if (!TextUtils.isEmpty(fileName)) {
            String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            String targetPath = externalStorageDirectory + "/monitor";
            File file = new File(targetPath + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        if (tableDisplay != null) {
            tableDisplay.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the default back handling never runs;
        // AppManager alone removes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().removeActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the maintenance alert from shared preferences as a scrolling banner, or hides the
        // banner when no alert is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String content = sharedPreferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(content)) {
            // The TextView is created and queued only once, so later resumes update its text
            // instead of adding duplicate views to the marquee.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(content.toString());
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
        if (vehicleTask != null) {
            // Any status other than FINISHED (PENDING or RUNNING) marks a reload, and |= keeps an
            // earlier true. For example, a finished report task with a running title task still
            // gives needReload true.
            needReload |= vehicleTask.getStatus() != AsyncTask.Status.FINISHED;
            vehicleTask.cancel(true);
            vehicleTask = null;
        }
        if (locationTask != null) {
            needReload |= locationTask.getStatus() != AsyncTask.Status.FINISHED;
            locationTask.cancel(true);
            locationTask = null;
        }
        if (titleTask != null) {
            needReload |= titleTask.getStatus() != AsyncTask.Status.FINISHED;
            titleTask.cancel(true);
            titleTask = null;
        }
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts the running task and drops queued ones; this executor is
            // never reused.
            executor.shutdownNow();
        }
        if (handler != null) {
            // Drops a pending message 0 and any pending warning-dismiss runnables.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reset happens before sending, so a reload is triggered once per stop that left work
        // unfinished.
        if (needReload && handler != null) {
            needReload = false;
            handler.sendEmptyMessage(0);
        }
    }

    /** Shows the written .xls in the table and offers it for sharing. */
    private void showTable(File excelFile) {
        // Builds the table reader on each successful report and registers this activity as its
        // listener, so onSheetsLoaded receives the sheet names.
        smartTable = (SmartTable<Cell>) findViewById(R.id.table);
        tableDisplay = new ExcelSheetReader();
        tableDisplay.configureTable(context, smartTable);
        tableDisplay.setListener(this);
        tableDisplay.setUseAssets(false);
        tableDisplay.loadSheets(this, excelFile.getAbsolutePath());
        // Enables pinch zoom on the table, between 0.2 and 2 times.
        smartTable.setZoom(true, 2, 0.2f);
        // The share button gets its listener only here, so before a report is shown, tapping it
        // does nothing.
        initShareButton();
        initShareListener();
    }

    public void initShareListener() {
        shareExcelButton.setOnClickListener(this);
    }

    public void initShareButton() {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }

    @Override
    public void onAuthorityGranted() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> list) {
        recyclerView.setHasFixedSize(true);
        if (list != null && list.size() > 0) {
            SheetNameAdapter adapter = new SheetNameAdapter(list);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
                    adapter.setSelectedIndex(position);
                    tableDisplay.loadTable(Geofence_List_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(adapter);
            tableDisplay.loadTable(this, 0);
        }
    }

    /**
     * Requests the report by geofence: the service method is fn_GeofenceByLocReport, and the
     * geofence names are joined into the "Dids" property.
     */
    private class GeofenceByLocationTask extends AsyncTask {
        private TreeMap<String, ArrayList<ReportRow>> reportData;

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userName = sharedPreferences.getString("username", "");
            String userId = sharedPreferences.getString("userid", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = simpleDateFormat.format(new Date());
            // yyyyMMddHHmmss has one-second resolution, so two runs in the same second get the
            // same name; any file already at that path is deleted first.
            fileName = "geofenceReport" + timestamp + ".xls";
            final String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String targetPath = externalStorageDirectory + "/monitor";
            File existingFile = new File(targetPath + "/" + fileName);
            if (existingFile.exists()) {
                existingFile.delete();
            }
            String ownerCompanyName = null;
            Cursor userCursor = null;
            if (!TextUtils.isEmpty(userId)) {
                try {
                    userCursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
                    if (userCursor != null && userCursor.getCount() > 0 && userCursor.moveToNext()) {
                        ownerCompanyName = userCursor.getString(userCursor.getColumnIndex(DbTables.UserTable.companyName));
                    }
                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }
            }
            final StringBuffer sb = new StringBuffer();
            // Joins the names with commas and no trailing comma. For names A, B, C: i=0 appends
            // "A,", i=1 appends "B,", i=2 (the last) appends "C", giving "A,B,C". A single name
            // gives "A", and an empty list gives "".
            for (int i = 0; i < geofenceInfos.size(); i++) {
                if (sb.length() == 0) {
                    if (geofenceInfos != null && geofenceInfos.size() == 1) {
                        sb.append(geofenceInfos.get(i).getName());
                    } else {
                        sb.append(geofenceInfos.get(i).getName() + ",");
                    }
                } else {
                    if (i == geofenceInfos.size() - 1) {
                        sb.append(geofenceInfos.get(i).getName());
                    } else {
                        sb.append(geofenceInfos.get(i).getName() + ",");
                    }
                }
            }
            String methodName = "fn_GeofenceByLocReport";
            String nameSpace = "http://tempuri.org/";
            String endPoint = "http://service.example/AppWebService/Service1.asmx";
            String url = endPoint;
            String SOAP_ACTION = nameSpace + methodName;
            String result = null;
            SoapObject soapObject = new SoapObject(nameSpace, methodName);
            soapObject.addProperty("Dids", sb.toString());
            soapObject.addProperty("StartTime", beginDate);
            soapObject.addProperty("EndTime", endDate);
            soapObject.addProperty("username", userName);
            // This call sends a fixed UserType of "1" and the lowercase "username" key, unlike the
            // vehicle call.
            soapObject.addProperty("UserType", "1");
            // SOAP 1.2 envelope with .NET-style encoding for the ASMX service, and a 50000 ms HTTP
            // timeout.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            soapEnvelope.bodyOut = soapObject;
            soapEnvelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE(url, 50000);

            try {
                // Transport errors are only printed; bodyIn is then not a SoapObject, result stays
                // null, and onPostExecute shows the invalid-data warning.
                transport.call(SOAP_ACTION, soapEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A SoapFault or missing body fails the instanceof check and is treated as no
            // response.
            SoapObject object = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject) soapEnvelope.bodyIn : null;
            if (object != null) {
                // The first property of the response body carries the whole report payload as a
                // string.
                result = object.getProperty(0).toString();
            }
            if (result != null) {
                // ReportParser turns the payload into rows keyed in a sorted TreeMap and receives
                // fileName; onPostExecute later opens the file at that same name, so the workbook
                // must exist there once parsing returns.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
                // 分析报表数据
                reportData = ReportParser.parse(context, inputStream, vehicleInfos, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
            }
            // A non-null result only means the service answered; whether any rows were found is
            // decided by reportData in onPostExecute.
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            final SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            final String userId = sharedPreferences.getString("userid", "");
            final String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String targetPath = externalStorageDirectory + "/monitor";
            File excelFile = new File(targetPath + "/" + fileName);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            if (object == null) {
                // 数据为空
                String message = context.getString(R.string.webservice_get_data_invalid_txt);
                showWarning(message);
            } else {
                if (reportData == null || (reportData != null && reportData.size() == 0)) {
                    // 没有相关数据
                    String content = context.getResources().getString(R.string.no_relevant_data_txt);
                    showWarning(content);
                } else {
                    showTable(excelFile);
                }
            }
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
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

    /**
     * 根据车辆名称报警
     */
    private class GeofenceByVehicleTask extends AsyncTask {
        /**
         * Requests the report by vehicle: the service method is fn_GeofenceByDidReport, and the
         * vehicle numbers go in "Dids". This request uses the "userName" key and sends no
         * UserType, so the property names must match what that service method expects.
         */
        private TreeMap<String, ArrayList<ReportRow>> reportData;

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userName = sharedPreferences.getString("username", "");
            String userId = sharedPreferences.getString("userid", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = simpleDateFormat.format(new Date());
            fileName = "geofenceReport" + timestamp + ".xls";
            final String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String targetPath = externalStorageDirectory + "/monitor";
            File existingFile = new File(targetPath + "/" + fileName);
            if (existingFile.exists()) {
                existingFile.delete();
            }
            String ownerCompanyName = null;
            Cursor userCursor = null;
            if (!TextUtils.isEmpty(userId)) {
                try {
                    userCursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
                    if (userCursor != null && userCursor.getCount() > 0 && userCursor.moveToNext()) {
                        ownerCompanyName = userCursor.getString(userCursor.getColumnIndex(DbTables.UserTable.companyName));
                    }
                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }
            }
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < vehicleInfos.size(); i++) {
                if (sb.length() == 0) {
                    // The ternary gives the same joining as the location task. For vehicles X and
                    // Y: i=0 appends "X,", and i=1 is last and appends "Y", giving "X,Y".
                    sb.append(vehicleInfos.get(i).getVehicleNo() + (vehicleInfos.size() == 1 ? "" : ","));
                } else {
                    if (i == vehicleInfos.size() - 1) {
                        sb.append(vehicleInfos.get(i).getVehicleNo());
                    } else {
                        sb.append(vehicleInfos.get(i).getVehicleNo() + ",");
                    }
                }
            }
            String methodName = "fn_GeofenceByDidReport";
            String nameSpace = "http://tempuri.org/";
            String endPoint = "http://service.example/AppWebService/Service1.asmx";
            String url = endPoint;
            String SOAP_ACTION = nameSpace + methodName;
            String result = null;
            SoapObject soapObject = new SoapObject(nameSpace, methodName);
            soapObject.addProperty("Dids", sb.toString());
            soapObject.addProperty("StartTime", beginDate);
            soapObject.addProperty("EndTime", endDate);
            soapObject.addProperty("userName", userName);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            soapEnvelope.bodyOut = soapObject;
            soapEnvelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE(url, 50000);

            try {
                transport.call(SOAP_ACTION, soapEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject object = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject) soapEnvelope.bodyIn : null;
            if (object != null) {
                result = object.getProperty(0).toString();
            }
            if (result != null) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
                // 分析报表数据
                reportData = ReportParser.parse(context, inputStream, vehicleInfos, beginDate, endDate, originalBeginTime, originalEndTime, fileName);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            final SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            final String userId = sharedPreferences.getString("userid", "");
            final String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String targetPath = externalStorageDirectory + "/monitor";
            File excelFile = new File(targetPath + "/" + fileName);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            if (object == null) {
                // 数据为空
                String message = context.getString(R.string.webservice_get_data_invalid_txt);
                showWarning(message);
            } else {
                if (reportData == null || (reportData != null && reportData.size() == 0)) {
                    // 没有相关数据
                    String content = context.getResources().getString(R.string.no_relevant_data_txt);
                    showWarning(content);
                } else {
                    showTable(excelFile);
                }
            }
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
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


    /**
     * Loads the current user's company logo into the title image. It queries in the background and
     * returns the open cursor for the main thread to read.
     */
    private class TitleImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userId = sharedPreferences.getString("userid", "");
            Cursor retCursor = null;
            if (!TextUtils.isEmpty(userId)) {
                // An empty userId skips the query and returns null, so onPostExecute does nothing
                // and the title image is left unchanged.
                retCursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?",
                        new String[]{userId}, null);
            }
            return retCursor;
        }

        @Override
        protected void onCancelled(Object object) {
            if (object != null) {
                ((Cursor) object).close();
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (object != null) {
                Cursor cursor = (Cursor) object;
                try {
                    // Only the first matching user row is read, and the finally block closes the
                    // cursor in every case.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] companyLogo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        if (companyLogo != null) {
                            // decodeByteArray returns null for bytes it cannot decode, and
                            // setImageBitmap(null) then leaves the image empty.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
                            titleImage.setImageBitmap(bitmap);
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

    /**
     * Keeps at most one warning on screen: the previous dialog is dismissed first. Exceptions from
     * show and dismiss are swallowed so a warning never aborts the caller.
     */
    public void showWarning(String message) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).
                setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception e) {
        }

        // The timer captures this dialog, not the field, so a later warning is not closed early by
        // an earlier timer. Each dialog closes itself 3000 ms after it is shown.
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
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
     * Holds the activity only through a WeakReference and ignores messages once it has been
     * collected. Only message 0, which starts loading, is handled.
     */
    private class ReportHandler extends Handler {
        WeakReference<Geofence_List_Report_Activity> activityRef;

        public ReportHandler(Geofence_List_Report_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
                        // One core thread, one maximum thread and an unbounded queue make tasks
                        // run one at a time in submission order, so the title logo loads only
                        // after the report task ends.
                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, linkedBlockingQueue);
                        // When methodType is null or empty, no report task runs, but the logo task
                        // is still queued.
                        if (!TextUtils.isEmpty(methodType)) {
                            if (methodType.equals("by_vehicle")) {
                                vehicleTask = new GeofenceByVehicleTask().executeOnExecutor(executor);
                            } else {
                                locationTask = new GeofenceByLocationTask().executeOnExecutor(executor);
                            }
                        }
                        titleTask = new TitleImageTask().executeOnExecutor(executor);
                        break;
                }
            }

        }
    }
}
