/*
 * Fetches an ACC-on versus trip mileage report for one device and time range from a SOAP web
 * service and shows the resulting workbook as a zoomable table with a horizontal list of sheet
 * names. onCreate reads the intent extras, then either checks permissions (Android 6 and later,
 * where onPermissionsGranted posts message 0) or posts message 0 itself. UiHandler answers message
 * 0 by building a thread pool and starting TitleImageTask, which sets the company logo from the
 * local user table, and ReportLoadTask. ReportLoadTask picks a timestamped file name, hands the
 * service result and that name to ReportParser, and then points an ExcelSheetReader at the same
 * path in the monitor folder; the reader reports back through onSheetsLoaded. onStop cancels both
 * tasks and the pool, onRestart starts the load again only when no table was built, and onDestroy
 * deletes the file.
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
import com.fennonex.track.dswwebapp.bean.Acc_On_Trip_Entity;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements SheetListener so the ExcelSheetReader created in ReportLoadTask.onPostExecute can
 * hand sheet names back through onSheetsLoaded.
 */
public class Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity extends Authority_Base_Activity implements View.OnClickListener,SheetListener {

    private ImageView titleImage;
    private Button optionButton;
    private Button shareExcelButton;
    private ProgressWheel progressWheel;
    private RelativeLayout optionLayout;
    /**
     * Both the table view and its presenter stay null until ReportLoadTask.onPostExecute runs;
     * onRestart treats a null presenter as a load that never finished.
     */
    private SmartTable<jxl.Cell> smartTable;
    private TableLoader<jxl.Cell> tablePresenter;
    private RecyclerView recyclerView;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;

    private Context context;
    private String deviceId;
    private String beginTime;
    private String endTime;
    private String vehicleNo;
    private String originalBeginTime;
    private String originalEndTime;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute; null or empty
     * means the service returned no rows.
     */
    private ArrayList<Acc_On_Trip_Entity> reportEntities;
    private SimpleStyleDialog dialog = null;
    /**
     * A new pool is built on every message 0 and shut down in onStop; the field keeps the
     * shut-down instance, which tells onRestart that a load was started.
     */
    private ExecutorService executor;
    private AsyncTask reportTask;
    private AsyncTask titleTask;
    private UiHandler handler = null;
    /**
     * Null until doInBackground assigns it, so sharing before the first load shows the
     * missing-file message; onDestroy uses it to delete the workbook.
     */
    private String fileName = null;
    /**
     * Created once and reused on later onResume calls so the marquee queue gets only one view.
     */
    private TextView maintenanceView = null;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The close button and the close layout both finish the activity through AppManager.
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
            break;

            case R.id.share_excel_btn:
            {
                // Besides a null name, the file can also be gone from storage, so existence is
                // checked separately below.
                if (TextUtils.isEmpty(fileName)) {
                    showMessage(getResources().getString(R.string.sharing_files_do_not_exist));
                    return;
                }

                // Must match the monitor folder path that ReportLoadTask builds, or sharing will
                // report a missing file.
                String excelSheetFilePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor/" + fileName;
                File excelSheetFile = new File(excelSheetFilePathString);

                if (!excelSheetFile.exists()) {
                    showMessage(getResources().getString(R.string.sharing_files_do_not_exist));
                    return;
                }

                FileShareUtil.shareFile(context,excelSheetFile);
            }
        break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_on_vs_trip_mileage_report);
        AppManager.getInstance().addActivity(this);
        context = this;
        // Created before the permission branch because both onPermissionsGranted and the else
        // branch post message 0 to it.
        handler = new Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.UiHandler(this);
        deviceId =  getIntent().getStringExtra("deviceid");
        beginTime =  getIntent().getStringExtra("begin_time");
        endTime =  getIntent().getStringExtra("end_time");
        vehicleNo =  getIntent().getStringExtra("vehicleno");
        originalBeginTime =  getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime =  getIntent().getStringExtra("Original_time_end_time");

        progressWheel = (ProgressWheel)this.findViewById(R.id.progress_wheel);
        titleImage =  (ImageView)this.findViewById(R.id.title_imge);
        optionButton = (Button)this.findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout)this.findViewById(R.id.option_layout);
        recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        // Horizontal so the sheet names appear as a row of tabs once onSheetsLoaded sets the
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        marqueeView = (HorizontalMarqueeView)this.findViewById(R.id.mMarqueeView);
        bannerLayout= (RelativeLayout)this.findViewById(R.id.banner_layout);
        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        // Both branches end in message 0, which starts the two background tasks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermissions();
        else
            handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The workbook is only a view of this report, so it is removed when the activity goes
        // away.
        if (!TextUtils.isEmpty(fileName)) {
            String excelSheetFilePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelSheetFileName = excelSheetFilePathString + "/" + fileName;
            if (new File(excelSheetFileName).exists())
                new File(excelSheetFileName).delete();
        }
        if (tablePresenter != null)
            tablePresenter.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes through AppManager and returns false, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored message hides the banner and stops scrolling; a non-empty one updates
        // the single reused TextView.
        String maintenanace = this.getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenanace)) {
            if (maintenanceView == null) {
                maintenanceView = new TextView(context);
                maintenanceView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(maintenanceView);
            }
            maintenanceView.setText(maintenanace.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);

        // cancel(true) lets a running task be interrupted; clearing the field keeps a later onStop
        // from cancelling it again.
        if (reportTask != null) {
            reportTask.cancel(true);//true:如果线程执行任务的过程中，是否立刻关闭线程,设置为true
            reportTask = null;
        }

        if (titleTask != null) {
            titleTask.cancel(true);//true:如果线程执行任务的过程中，是否立刻关闭线程,设置为true
            titleTask = null;
        }

        // The executor field is not cleared here, which is what onRestart checks.
        if (executor != null && !executor.isShutdown())
            executor.shutdownNow();

        // Also drops the delayed dialog dismissal posted by showMessage.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns only when a load was started (executor set) but the table was never built, for
        // example when the activity stopped mid-load; if loading never began, nothing is posted.
        if (executor != null && tablePresenter == null)
            handler.sendEmptyMessage(0);
    }

    /**
     * Requires findShareButton to have run first, otherwise shareExcelButton is still null.
     */
    public void bindShareButton() {
        shareExcelButton.setOnClickListener(this);
    }

    /**
     * Looked up only when the report has rows, so the share button does nothing on an empty or
     * failed report.
     */
    public void findShareButton() {
        shareExcelButton = (Button) this.findViewById(R.id.share_excel_btn);
    }

    @Override
    public void onPermissionsGranted() {
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    @Override
    public void onSheetsLoaded(List<String> sheetNames) {
        recyclerView.setHasFixedSize(true);
        // With a null or empty list no adapter is set and no sheet is loaded.
        if (sheetNames != null && sheetNames.size() > 0) {
            final SheetNameAdapter adapter = new SheetNameAdapter(sheetNames);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter ba, View view, int position) {
                    // The selection is marked before the table for that sheet index loads.
                    adapter.setSelectedIndex(position);
                    tablePresenter.loadTable(Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(adapter);
        /* The first sheet is shown default
         * 默认显示第一个sheet */
            tablePresenter.loadTable(this, 0);
        }
    }

    /**
     * Runs the SOAP request off the UI thread and builds the table on the UI thread afterwards.
     */
    private class ReportLoadTask extends AsyncTask{
        private String deviceId;
        private String startTime;
        private String endTime;

        public ReportLoadTask(String deviceid, String starttime,String endtime)
        {
            deviceId = deviceid;
            startTime=starttime;
            endTime=endtime;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A second-resolution timestamp in the name gives each load a distinct file name
            // unless two loads fall in the same second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String dateString = sdf.format(new Date());
            fileName = "fn_GetAcconTripMileageReport" + dateString + ".xls";

            String excelSheetFilePathString = Environment.getExternalStorageDirectory().getAbsolutePath()+"/monitor";
            String excelSheetFileName = excelSheetFilePathString+"/" + fileName;
            // Removes any leftover file with the same name before the new report is written to it.
            if (new File(excelSheetFileName).exists())
                new File(excelSheetFileName).delete();

            String SOAP_ACTION = "http://tempuri.org/" + "fn_GetAcconTripMileageReport";
            SoapObject rpc = new SoapObject("http://tempuri.org/", "fn_GetAcconTripMileageReport");
            rpc.addProperty("Did", deviceId);
            rpc.addProperty("StartTime", startTime);
            rpc.addProperty("EndTime", endTime);


            // SOAP 1.2 envelope, with dotNet set for the ASMX endpoint.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            // Timeout is 40 * 1000 = 40000 ms.
            HttpTransportSE ht = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx",40 * 1000);

            try {

                // Failures are only printed; bodyIn then is not a SoapObject, and the task returns
                // null.
                ht.call(SOAP_ACTION, envelope);

            } catch (Exception e) {
                e.printStackTrace();
            }

            SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;

            if (object != null) {
                // The first property holds the report text, turned into bytes with the platform
                // default charset.
                String result = object.getProperty(0).toString();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());

                // beginTime and the qualified endTime are read from the activity, because the
                // task's own endTime field hides the outer one.
                reportEntities = ReportParser.parseReport(context, inputStream, vehicleNo, beginTime,
                        Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.this.endTime, originalBeginTime,originalEndTime, fileName);

                // A non-null result tells onPostExecute the call succeeded even if parsing found
                // no rows.
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            SharedPreferences pre = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = pre.getString("userid", "");

            String excelSheetFilePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelSheetFileName = excelSheetFilePathString + "/" + fileName;

            if (progressWheel != null)
                progressWheel.setVisibility(View.GONE);
            // The table is set up on every outcome, so onRestart will not start the load again
            // after a failed call.
            smartTable = (SmartTable<jxl.Cell>)findViewById(R.id.table);
            tablePresenter = new ExcelSheetReader();

            tablePresenter.configureTable(context, smartTable);
            tablePresenter.setListener(Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.this);
            tablePresenter.setUseAssets(false);
            // Sheet names arrive asynchronously through onSheetsLoaded, which then loads sheet 0.
            tablePresenter.loadSheets(Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.this, excelSheetFileName);
            smartTable.setZoom(true, 2,0.2f);

            // Three outcomes: a null result shows the invalid-data message, no parsed rows shows
            // the no-data message, otherwise the share button is enabled.
            if (o == null)
                showMessage(context.getString(R.string.webservice_get_data_invalid_txt));
            else {
                if (reportEntities == null || (reportEntities != null &&  reportEntities.size() == 0))
                    showMessage(context.getResources().getString(R.string.no_relevant_data_txt));
                else {
                    findShareButton();
                    bindShareButton();
                }
            }

            if (progressWheel !=null) {
                progressWheel.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel !=null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the company logo for the saved user and shows it as the title image.
     */
    private class TitleImageTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences pre = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = pre.getString("userid", "");
            // Without a saved user id the task returns null and onPostExecute does nothing.
            if (TextUtils.isEmpty(userId))
                return null;

            // The cursor is passed to the UI thread and closed there, or in onCancelled if the
            // task was cancelled.
            Cursor cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?",new String[]{userId}, null);
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            // onPostExecute does not run after cancellation, so the cursor would stay open without
            // this.
            if (o instanceof Cursor)
                ((Cursor) o).close();
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = (Cursor)o;
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        // Only the first matching row is used; the break leaves the loop after it.
                        while (cursor.moveToNext()) {
                            String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            byte[] data = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                            // A row with no logo leaves the current title image unchanged.
                            if (data != null) {
                                Bitmap logo = BitmapFactory.decodeByteArray(data, 0, data.length);
                                titleImage.setImageBitmap(logo);
                            }
                            break;
                        }
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it has been collected.
     */
    private class UiHandler extends Handler {
        WeakReference<Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity> activityRef;

        public UiHandler(Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 0 is handled; it starts a fresh load each time.
            if (activityRef != null && activityRef.get() != null && message.what == 0) {
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                // With an unbounded queue the pool never grows past its one core thread, so the
                // title task runs before the report task, one at a time.
                executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
                titleTask = new TitleImageTask().executeOnExecutor(executor);
                reportTask = new ReportLoadTask(deviceId, beginTime, endTime).executeOnExecutor(executor);
            }
        }
    }

    /**
     * Replaces any open warning dialog with a new one that dismisses itself after 3 * 1000 = 3000
     * ms.
     */
    public void showMessage(String text) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
        dialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(text);
        try {
            dialog.show();
        } catch (Exception ex) {
        }
        // Captured so the delayed runnable dismisses this dialog and not one that a later call
        // stores in the field.
        final SimpleStyleDialog shownDialog = dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ex) {
                }
                handler.removeCallbacks(this);
            }
        }, 3 * 1000);
    }
}
