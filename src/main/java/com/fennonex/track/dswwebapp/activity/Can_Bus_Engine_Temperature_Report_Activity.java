/*
 * Shows a vehicle's engine temperature report as a spreadsheet table. Intent extras supply the
 * device, vehicle and time range. Once permissions are granted, or straight away on older systems,
 * a handler message starts a single-thread executor, which runs the SOAP fetch first and the
 * company logo lookup second. The fetch gives the service's response and a timestamped .xls file
 * name to ReportParser. The file at that name under the external "monitor" folder is then loaded
 * into a SmartTable with a strip of sheet tabs. The shared excelFileName is used by the share
 * button and deleted in onDestroy, and onStop cancels all pending work.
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
import com.fennonex.track.dswwebapp.bean.ReportItem;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables.UserTable;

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
 * Excel Report For Can Bus Engine Temperature
 */
public class Can_Bus_Engine_Temperature_Report_Activity extends Authority_Base_Activity implements
        View.OnClickListener,
        SheetListener
{
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the
     * dialogs and the parser call.
     */
    private Context context;

    private RecyclerView recyclerView;

    private RelativeLayout optionLayout;

    /**
     * Created only in FetchReportTask.onPostExecute, so it stays null until a fetch finishes;
     * onRestart uses that null to decide whether to reload.
     */
    private TableLoader<Cell> tableHelper;

    private SmartTable<Cell> smartTable;

    private ProgressWheel progressWheel;

    private HorizontalMarqueeView marqueeView;
    private TextView alertTextView;

    private RelativeLayout bannerLayout;

    private Button shareExcelBtn;

    private ImageView titleImage;

    /**
     * Set on the worker thread by FetchReportTask to a timestamped .xls name; while it is empty,
     * sharing warns and onDestroy deletes nothing.
     */
    private String excelFileName;

    private String vehicleNo;

    /**
     * beginTime and endTime are sent to the web service and the parser; the two original values
     * only go to the parser.
     */
    private String beginTime, endTime, originalBeginTime, originalEndTime;

    private String deviceId;

    /**
     * Kept so onStop can cancel both tasks; they are reassigned each time message 0 is handled.
     */
    private AsyncTask reportTask, avatarTask;

    private ReportHandler handler;

    private SimpleStyleDialog dialog;

    /**
     * Rebuilt on every message 0; onStop shuts it down, and onRestart checks that it is non-null.
     */
    private ExecutorService executor;

    private Button optionBtn;

    /**
     * Both fields are filled in later, in onCreate and showWarning.
     */
    public Can_Bus_Engine_Temperature_Report_Activity()
    {
        dialog = null;
        handler = null;
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            // The option button and the option layout both close this screen through AppManager.
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishCurrentActivity();
                break;
            case R.id.share_excel_btn:
                // An empty name means no fetch has finished yet; the existence check below covers
                // a file that was never written or was removed.
                if (TextUtils.isEmpty(excelFileName))
                {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else
                {
                    // This path must be built the same way as in FetchReportTask and onDestroy, or
                    // the shared file will not be the one that was loaded.
                    String extDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
                    String excelPath = extDir + "/" + excelFileName;
                    File excelFile = new File(excelPath);

                    if (!excelFile.exists())
                    {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else
                    {
                        FileShareUtil.shareFile(context, excelFile);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_temperature_report);
        AppManager.getInstance().addActivity(this);
        // The handler must exist before checkPermissions, because onPermissionsGranted posts to
        // it.
        handler = new ReportHandler(this);

        // Missing extras come back as null and are passed on unchanged to the SOAP request and the
        // parser.
        beginTime = getIntent().getStringExtra("begin_time");
        endTime = getIntent().getStringExtra("end_time");
        vehicleNo = getIntent().getStringExtra("vehicleno");
        deviceId = getIntent().getStringExtra("deviceid");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");

        context = this;

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Sheet tabs scroll horizontally above the table.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        optionBtn = (Button)findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);

        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);

        titleImage = (ImageView) findViewById(R.id.title_imge);

        // The share button is not wired here; it gets a listener only after a fetch returns a
        // non-empty report list.
        optionLayout.setOnClickListener(this);
        optionBtn.setOnClickListener(this);

        // Newer systems ask for permissions first; loading starts once they are granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            checkPermissions();
        } else
        {
            // Message 0 is the only message ReportHandler acts on; it starts the fetch and the
            // logo load.
            handler.sendEmptyMessage(0);
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Deletes the generated spreadsheet on exit, so each visit builds a new file with a new
        // timestamp.
        if (!TextUtils.isEmpty(excelFileName))
        {
            String extDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelPath = extDir + "/" + excelFileName;
            File excelFile = new File(excelPath);

            if (excelFile.exists())
            {
                new File(excelPath).delete();
            }
        }

        if (tableHelper != null)
        {
            tableHelper.clear();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back closes the screen through AppManager so its activity list stays consistent;
            // other keys keep their default handling.
            case KeyEvent.KEYCODE_BACK:
                AppManager.getInstance().finishActivity(this);
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        // The maintenance alert stored in preferences decides whether the marquee banner is shown;
        // an empty or missing message hides it.
        SharedPreferences settings = getSharedPreferences("montitorcenter",
                MODE_PRIVATE);
        String msg = settings.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(msg))
        {
            // The TextView is created and queued in the marquee only once; later resumes just
            // update its text.
            if (alertTextView == null)
            {
                alertTextView = new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else
        {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override protected void onStop()
    {
        super.onStop();
        if (bannerLayout != null)
        {
            bannerLayout.setVisibility(View.GONE);
        }

        if (reportTask != null)
        {
            // cancel(true) lets the running task be interrupted, and the field is cleared so it is
            // not cancelled twice.
            reportTask.cancel(true);
            reportTask = null;
        }

        if (avatarTask != null)
        {
            avatarTask.cancel(true);
            avatarTask = null;
        }

        if (executor != null && !executor.isShutdown())
        {
            // shutdownNow also drops the logo task if it is still queued behind the report fetch.
            executor.shutdownNow();
        }

        if (handler != null)
        {
            // Passing null removes every pending message and runnable, including a queued message
            // 0 and showWarning's delayed dismiss.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override protected void onRestart()
    {
        super.onRestart();
        // Reloads only when loading was started but no table was built, meaning the screen stopped
        // before the fetch finished; handling message 0 replaces the executor that onStop shut
        // down.
        if (executor != null && tableHelper == null)
        {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Bind the share button event listen
     */
    public void bindShareButton()
    {
        // Must run after findShareButton, which is what assigns shareExcelBtn.
        shareExcelBtn.setOnClickListener(this);
    }

    /**
     * Find the share button object
     */
    public void findShareButton()
    {
        shareExcelBtn = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Called by the base class once permissions are granted, and starts loading the same way as
     * the pre-M path in onCreate.
     */
    @Override public void onPermissionsGranted()
    {
        if (handler != null)
        {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called by the table loader with the workbook's sheet names; a null or empty list leaves the
     * tab strip empty and loads no sheet.
     */
    @Override public void onSheetsLoaded(final List<String> sheetNames)
    {
        recyclerView.setHasFixedSize(true);
        if (sheetNames != null && sheetNames.size() > 0)
        {
            final SheetNameAdapter sheetAdapter = new SheetNameAdapter(sheetNames);
            sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    // Tapping a tab highlights it and loads that sheet by its index; the first
                    // sheet is shown at start-up.
                    sheetAdapter.setSelectedIndex(position);
                    tableHelper.loadTable(Can_Bus_Engine_Temperature_Report_Activity.this, position);
                }
            });
            recyclerView.setAdapter(sheetAdapter);
            tableHelper.loadTable(this, 0);
        }
    }

    /**
     * Show warning
     * @param msg
     */
    public void showWarning(String msg)
    {
        // Only one warning is kept at a time: the previous dialog is dismissed, and any error from
        // a window that has already gone away is ignored.
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            } catch (Exception ex)
            {
            }
            dialog = null;
        }

        dialog = new SimpleStyleDialog(context).setTitle(
                context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try
        {
            dialog.show();
        } catch (Exception ex)
        {
        }

        // Closes the warning after 3000 ms. Because the runnable reads the dialog field when it
        // runs, it closes whichever dialog is current at that moment.
        handler.postDelayed(new Runnable()
        {

            @Override public void run()
            {
                try
                {
                    dialog.dismiss();
                } catch (Exception ex)
                {
                }

                handler.removeCallbacks(this);
            }

        }, 3000);
    }

    /**
     * Runs the load step on the main thread, and only while the referenced activity is still
     * reachable.
     */
    private class ReportHandler extends Handler
    {
        WeakReference<Can_Bus_Engine_Temperature_Report_Activity> activityRef;

        public ReportHandler(Can_Bus_Engine_Temperature_Report_Activity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null)
            {
                if (msg.what == 0)
                {
                    // With one core thread, one maximum thread and an unbounded queue, tasks run
                    // one at a time in submission order, so the report fetch runs before the logo
                    // query.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
                    executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
                    reportTask = new FetchReportTask(beginTime, endTime).executeOnExecutor(executor);
                    avatarTask = new LoadAvatarTask().executeOnExecutor(executor);
                }
            }
        }
    }

    /**
     * Looks up the logged-in user's row in the local user table and sets the title image from its
     * company logo.
     */
    private class LoadAvatarTask extends AsyncTask
    {
        @Override protected Object doInBackground(Object[] objs)
        {
            String loginId = getSharedPreferences("montitorcenter",
                    MODE_PRIVATE).getString("userid", "");
            Cursor userCursor = null;

            // With no stored user id there is no query, and the null result makes onPostExecute do
            // nothing.
            if (!TextUtils.isEmpty(loginId))
            {
                userCursor = getContentResolver().query(UserTable.contentUri, null,
                        UserTable.idColumn + "=?",
                        new String[] { loginId }, null);
            }
            return userCursor;
        }

        /**
         * Reads only the first matching row and decodes the logo blob if one is present; the
         * finally block always closes the cursor.
         */
        @Override protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            if (result != null)
            {
                Cursor cursor = (Cursor) result;
                try
                {
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        if (cursor.moveToNext())
                        {
                            cursor.getString(
                                    cursor.getColumnIndex(UserTable.username));
                            cursor.getString(
                                    cursor.getColumnIndex(UserTable.companyName));
                            byte logoData[] = cursor.getBlob(
                                    cursor.getColumnIndex(UserTable.companyLogo));
                            if (logoData != null)
                            {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);
                                titleImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }

        @Override protected void onCancelled(Object result)
        {
            super.onCancelled(result);
            // If the task was cancelled after the query returned, the cursor it produced is closed
            // here.
            if (result != null)
            {
                ((Cursor) result).close();
            }
        }
    }

    /**
     * Calls the engine temperature web service for the device and time range, then builds the
     * spreadsheet table on the main thread.
     */
    private class FetchReportTask extends AsyncTask
    {
        private String beginTime;

        private String endTime;

        ArrayList<ReportItem> reports;

        public FetchReportTask(String beginTime, String endTime)
        {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        @Override protected Object doInBackground(Object[] objs)
        {
            // The pattern gives 14 digits down to the second, so two fetches within the same
            // second get the same file name.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            String timeStamp = timeStampFormat.format(new Date());

            excelFileName = "fn_GetEngineTemperatureReport" + timeStamp + ".xls";

            String extDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelPath = extDir + "/" + excelFileName;
            File excelFile = new File(excelPath);

            // Clears any leftover file with the same name before the parser is given that name.
            if (excelFile.exists())
            {
                new File(excelPath).delete();
            }

            String nameSpace = "http://tempuri.org/";
            String serviceUrl = "http://soap.fleet.example/AppWebService/Service1.asmx";
            String serviceMethod = "fn_GetEngineTemperatureReport";

            String soapAction = nameSpace + serviceMethod;
            SoapObject request = new SoapObject(nameSpace, serviceMethod);

            // The property names Did, dStart and dEnd must match the service method's parameter
            // names.
            request.addProperty("Did", deviceId);
            request.addProperty("dStart", beginTime);
            request.addProperty("dEnd", endTime);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = request;
            // The dotNet flag makes ksoap2 encode the request in the form .NET ASMX services
            // expect.
            envelope.dotNet = true;

            // Timeout of 40000 ms for the HTTP call.
            HttpTransportSE transport = new HttpTransportSE(serviceUrl, 40000);

            try
            {
                // A failure is only logged. bodyIn is then not a SoapObject, so data stays null
                // and onPostExecute shows the invalid-data warning.
                transport.call(soapAction, envelope);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String data = null;
            if (result != null)
            {
                // The response string is the first property. The parser receives the activity's
                // fields, which hold the same times this task was built with.
                data = result.getProperty(0).toString();

                ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes());
                reports = ReportParser.parseEngineTemperatureReport(context, inputStream,
                        vehicleNo,
                        Can_Bus_Engine_Temperature_Report_Activity.this.beginTime,
                        Can_Bus_Engine_Temperature_Report_Activity.this.endTime,
                        originalBeginTime, originalEndTime, excelFileName);
            }

            // A null return tells onPostExecute the call failed; otherwise the raw response string
            // is returned.
            return data;
        }

        @Override protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            String extDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
            String excelPath = extDir + "/" + excelFileName;

            // Runs on the main thread. The table reader is created and pointed at the file path
            // even when the fetch failed, so the table and the tab callbacks are set up in every
            // case.
            if (progressWheel != null)
            {
                progressWheel.setVisibility(View.GONE);
            }

            smartTable = (SmartTable<Cell>) findViewById(R.id.table);
            tableHelper = new ExcelSheetReader();
            tableHelper.configureTable(context, smartTable);
            tableHelper.setListener(Can_Bus_Engine_Temperature_Report_Activity.this);
            tableHelper.setUseAssets(false);
            tableHelper.loadSheets(Can_Bus_Engine_Temperature_Report_Activity.this, excelPath);
            // Zoom is enabled with limits of 2.0 and 0.2.
            smartTable.setZoom(true, 2.0f, 0.2f);

            if (result == null)
            {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else
            {
                // Sharing is enabled only when the parser returned a non-empty list; a null or
                // empty list shows the no-data warning instead.
                if (reports != null && (reports == null || reports.size() != 0))
                {
                    findShareButton();
                    bindShareButton();
                } else
                {
                    showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
                }
            }
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows the progress wheel before the request starts; onPostExecute hides it.
            if (progressWheel != null)
            {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }
}
