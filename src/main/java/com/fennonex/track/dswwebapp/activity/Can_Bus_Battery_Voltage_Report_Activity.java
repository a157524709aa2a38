/*
 * Fetches a CAN-bus report for one device and time range from a SOAP web service, has ReportParser
 * turn the reply into an .xls workbook under the external "monitor" folder, and shows that
 * workbook's sheets in a SmartTable with a horizontal sheet-name picker. onCreate reads the intent
 * extras and builds the handler. Message 0 on that handler starts a company-logo task and the
 * report task on a fresh single-thread executor. The report task's onPostExecute gives the file
 * path to an ExcelSheetReader, whose onSheetsLoaded callback fills the picker and opens the first
 * sheet. onStop cancels both tasks and records whether the report was unfinished, so onRestart can
 * post message 0 again; onDestroy deletes the generated file.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.Activity;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Can_Bus_Battery_Voltage_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {
    /**
     * Prefixed to the web method name to form the SOAP action, and also used as the request's
     * namespace.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private Button mOption_btn, btn_share;
    private ProgressWheel mProgressWheel;
    /**
     * did, begin_time and end_time become the request parameters; the vehicle number and the
     * original begin/end times only go to ReportParser together with begin_time and end_time.
     */
    private String did, begin_time, end_time, globalVehicleno, global_original_time_begin_time, global_original_time_end_time;
    // "accpedal" from the accelerator-pedal setup: the pedal report (fn_GetAccpedalReport) on this screen
    private String methodType;
    private SimpleStyleDialog dialog = null;
    /**
     * Rows returned by ReportParser, assigned on the worker thread; null or empty makes
     * onPostExecute show the no-data warning instead of wiring the share button.
     */
    private ArrayList<?> beanList;
    private ImageView title_image;
    private RelativeLayout optionLayout;
    private RelativeLayout layout_bannerview;
    private HorizontalMarqueeView mMarqueeView;
    /**
     * Kept so onStop can cancel them; reportTask's status at that moment decides reportPending.
     */
    private AsyncTask reportTask, logoTask;
    /**
     * Created only in the report task's onPostExecute, so it is null until a report has finished;
     * onDestroy and the sheet picker use it.
     */
    private TableLoader<Cell> tableController;
    private RecyclerView recyclerView;
    private SmartTable<Cell> table;
    /**
     * Name of the generated workbook, set in doInBackground; while it is empty there is nothing to
     * share or delete.
     */
    private String fileName;
    private Context context;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.share_excel_btn:
                //分享报表文件
                if (TextUtils.isEmpty(fileName)) {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String file_path = sdcard + "/" + "monitor/" + fileName;
                    File file = new File(file_path);
                    if (file.exists()) {
                        FileShareUtil.shareFile(Can_Bus_Battery_Voltage_Report_Activity.this, file);
                    } else {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_voltage_report);
        AppManager.getInstance().addActivity(this);

        did = getIntent().getStringExtra("deviceid");
        methodType = getIntent().getStringExtra("method_type");
        begin_time = getIntent().getStringExtra("begin_time");
        end_time = getIntent().getStringExtra("end_time");
        globalVehicleno = getIntent().getStringExtra("vehicleno");
        global_original_time_begin_time = getIntent().getStringExtra("Original_time_begin_time");
        global_original_time_end_time = getIntent().getStringExtra("Original_time_end_time");

        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        title_image = (ImageView) findViewById(R.id.title_imge);
        mOption_btn = (Button) findViewById(R.id.option_btn);
        mMarqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        layout_bannerview = (RelativeLayout) findViewById(R.id.banner_layout);
        optionLayout = ((RelativeLayout) findViewById(R.id.option_layout));
        context = this;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // One horizontal row holding one entry per sheet name, filled in onSheetsLoaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mOption_btn.setOnClickListener(this);
        optionLayout.setOnClickListener(this);

        // Created before the branch because both load paths send message 0 through it, and
        // showWarning posts its auto-dismiss on it.
        handler = new BatteryVoltageReportHandler(this);
        // On Android M and above nothing is loaded here; message 0 is sent from
        // onPermissionsGranted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            handler.sendEmptyMessage(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The workbook is removed when the screen is destroyed, so a file can only be shared while
        // this screen exists.
        if (!TextUtils.isEmpty(fileName)) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            String file_dir = sdcard + "/" + "monitor";
            String file = file_dir + "/" + fileName;
            File excel_file = new File(file);
            if (excel_file.exists()) {
                excel_file.delete();
            }
        }


        // Null when no report ever finished, hence the check.
        if (tableController != null) {
            tableController.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through AppManager, the same way the option button does, instead
        // of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
        String alert_msg = sp.getString("maintenace_alert_msg", "");
        // An empty or missing maintenance message hides both the marquee and the banner; otherwise
        // the message is queued in red and scrolled.
        if (!TextUtils.isEmpty(alert_msg)) {
            TextView tv = new TextView(context);
            tv.setText(alert_msg.toString());
            tv.setTextColor(getResources().getColor(R.color.red));
            mMarqueeView.addViewInQueue(tv);
            mMarqueeView.startScroll();
            mMarqueeView.setVisibility(View.VISIBLE);
            layout_bannerview.setVisibility(View.VISIBLE);
        } else {
            mMarqueeView.stopScroll();
            mMarqueeView.setVisibility(View.GONE);
            layout_bannerview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (layout_bannerview != null)
            layout_bannerview.setVisibility(View.GONE);

        // reportPending is true only when the task had not finished, for example while still
        // waiting for the SOAP reply; cancel(true) also asks for the worker thread to be
        // interrupted.
        if (reportTask != null) {
            reportPending = reportTask.getStatus() != AsyncTask.Status.FINISHED;
            reportTask.cancel(true);
            reportTask = null;
        }

        if (logoTask != null) {
            logoTask.cancel(true);
            logoTask = null;
        }


        // A new executor is built on every message 0, so shutting this one down does not block a
        // later reload.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }

        // Drops any queued message 0 and any pending showWarning auto-dismiss.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A report cut off by onStop loads again on return.
        if (reportPending && handler != null) {
            // The flag is cleared before sending, so one restart posts one reload.
            reportPending = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Looks up the logged-in user's row by the saved userid on a background thread and returns the
     * cursor, or null when no userid is saved; onPostExecute decodes the companyLogo blob into the
     * title image and closes the cursor.
     */
    private class UserPhotoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sp = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
            String userid = sp.getString("userid", "");

            Cursor cursor = null;
            if (!TextUtils.isEmpty(userid)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userid}, null);
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Cursor cursor = (Cursor) o;
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            byte[] companyLogo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                            // A null blob leaves the title image as it was.
                            if (companyLogo != null) {
                                Bitmap logo = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
                                title_image.setImageBitmap(logo);
                            }
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if (o != null) {
                ((Cursor) o).close();
            }
        }
    }

    /**
     * Captures the device id and time range at construction; methodType, the vehicle number and
     * the original times are read from the activity when it runs.
     */
    private class BatteryReportTask extends AsyncTask {

        private String did;
        private String beginTime;
        private String endTime;

        public BatteryReportTask(String did, String beginTime, String endTime) {
            this.did = did;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String result = null;
            // Produces a 14-digit stamp, so each run gets a new name such as
            // "CanBus_Battery_Report" + stamp + ".xls".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date = new Date();
            String timeStemp = sdf.format(date);
            boolean accpedal = "accpedal".equals(methodType);
            // fileName is written here on the worker thread and read later by onPostExecute,
            // onClick and onDestroy.
            fileName = (accpedal ? "CanBus_Accpedal_Report" : "CanBus_Battery_Report") + timeStemp + ".xls";
            String sdcard = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String file = sdcard + "/" + "monitor";
            String file_path = file + "/" + fileName;
            File excel_file = new File(file_path);
            // A file left under the same name is deleted before the parser runs, so the workbook
            // opened afterwards comes from this run's data.
            if (excel_file.exists()) {
                excel_file.delete();
            }

            // methodType picks both the web method and the matching ReportParser method; any value
            // other than "accpedal" gives the battery voltage report.
            String methodName = accpedal ? "fn_GetAccpedalReport" : "fn_GetBatterVoltageReport";
            String SOAP_ACTION = NAMESPACE + methodName;
            SoapObject request = new SoapObject(NAMESPACE, methodName);

            request.addProperty("Did", did);
            request.addProperty("dStart", beginTime);
            request.addProperty("dEnd", endTime);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelope.bodyOut = request;

            // Selects ksoap2's .NET-compatible encoding for the ASMX service.
            envelope.dotNet = true;

            // 40000 ms connection timeout.
            HttpTransportSE httpTransport = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx", 40000);

            // A failed call is only printed; bodyIn then is not a SoapObject, so result stays null
            // and onPostExecute shows the invalid-data warning.
            try {
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SoapObject soapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;

            if (soapObject != null) {
                // The first property of the reply is the report text; it is parsed from its bytes
                // in the platform default charset, and onPostExecute then opens monitor/fileName
                // as the workbook.
                result = soapObject.getProperty(0).toString();
                InputStream is = new ByteArrayInputStream(result.getBytes());
                beanList = accpedal ? ReportParser.parseAccpedalReport(context, is, globalVehicleno, begin_time, end_time, global_original_time_begin_time, global_original_time_end_time, fileName)
                        : ReportParser.parseBatteryVoltageReport(context, is, globalVehicleno, begin_time, end_time, global_original_time_begin_time, global_original_time_end_time, fileName);
            }

            // The raw reply text, or null when no SoapObject came back; onPostExecute treats null
            // as a service failure.
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SharedPreferences sp = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
            sp.getString("userid", "");
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            String file = sdcard + "/" + "monitor";
            String filePath = file + "/" + fileName;

            if (null != mProgressWheel) {
                mProgressWheel.setVisibility(View.GONE);
            }

            // The table is set up and the workbook path loaded whatever the outcome below; sheet
            // names come back through onSheetsLoaded.
            table = (SmartTable<Cell>) findViewById(R.id.table);
            tableController = new ExcelSheetReader();
            tableController.configureTable(context, table);
            tableController.setListener(Can_Bus_Battery_Voltage_Report_Activity.this);
            tableController.setUseAssets(false);
            tableController.loadSheets(Can_Bus_Battery_Voltage_Report_Activity.this, filePath);
            table.setZoom(true, 2, 0.2f);


            // Three outcomes: null result shows the service warning, a null or empty beanList
            // shows the no-data warning, and only real rows get the share button wired.
            if (o == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                if (beanList == null || (beanList != null && beanList.size() == 0)) {
                    showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
                } else {
                    initShareButton();
                    setShareButtonListener();
                }
            }


            if (mProgressWheel != null) {
                mProgressWheel.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressWheel != null) {
                mProgressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs initShareButton to have run first, otherwise btn_share is still null.
     */
    public void setShareButtonListener() {
        btn_share.setOnClickListener(this);
    }

    public void initShareButton() {
        btn_share = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Replaces any dialog already showing, shows the new one, and dismisses it 3000 ms later
     * through the handler; exceptions from show and dismiss are swallowed, for example when the
     * window is already gone.
     */
    public void showWarning(String msg) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }

        dialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(msg);


        try {
            dialog.show();
        } catch (Exception e) {
        }

        // Captured so the delayed dismiss closes this dialog even after a later call has replaced
        // the dialog field.
        final SimpleStyleDialog shownDialog = dialog;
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
    public void onPermissionsGranted() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Static, with a weak reference to the activity, so queued messages do not keep the activity
     * itself reachable.
     */
    private static class BatteryVoltageReportHandler extends Handler {

        private final WeakReference<Can_Bus_Battery_Voltage_Report_Activity> mActivity;

        public BatteryVoltageReportHandler(Can_Bus_Battery_Voltage_Report_Activity activity) {
            mActivity = new WeakReference<Can_Bus_Battery_Voltage_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 starts loading the company logo and the report
            if (msg.what == 0) {
                // Core and max size 1 with an unbounded queue, so only one report runs at a time
                // on this executor.
                BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                mActivity.get().executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                // The logo task uses AsyncTask's default executor, so it does not wait behind the
                // report.
                mActivity.get().logoTask = mActivity.get().new UserPhotoTask().execute();

                mActivity.get().reportTask = mActivity.get().new BatteryReportTask(mActivity.get().did, mActivity.get().begin_time, mActivity.get().end_time).executeOnExecutor(mActivity.get().executor);
            }
        }
    }

    /**
     * Shared by onCreate, showWarning, onStop, onRestart and onPermissionsGranted; the report only
     * starts from its message 0.
     */
    private BatteryVoltageReportHandler handler = null;
    private ExecutorService executor = null;
    /**
     * Set in onStop when the report was cut off, read and cleared in onRestart.
     */
    private boolean reportPending = false;

    @Override
    public void onSheetsLoaded(List<String> sheetNames) {
        recyclerView.setHasFixedSize(true);
        if (sheetNames != null && sheetNames.size() > 0) {
            SheetNameAdapter sheetNameAdapter = new SheetNameAdapter(sheetNames);
            sheetNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    sheetNameAdapter.setSelectedIndex(position);
                    tableController.loadTable(Can_Bus_Battery_Voltage_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(sheetNameAdapter);
            tableController.loadTable(Can_Bus_Battery_Voltage_Report_Activity.this, 0);
        }
    }
}
