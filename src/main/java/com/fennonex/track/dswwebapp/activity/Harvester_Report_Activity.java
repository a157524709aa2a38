/*
 * Fetches a harvester work-order summary or a harvester detail report from a SOAP web service and
 * has ReportParser turn the reply into an .xls file in the external storage "monitor" folder. It
 * then shows that workbook's sheets in a table, with a horizontal row of sheet names. Loading
 * starts when ReportHandler gets message 0, which comes from onCreate below Android 6.0, from
 * onPermissionsGranted, or from onResume after onStop cut a load short. ReportTask records the
 * file name, and the share button, onPostExecute and onDestroy all rebuild the path from it.
 * LogoLoadTask reads the stored user's company logo into the title image, and a maintenance alert
 * from shared preferences scrolls in a banner while one is stored.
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

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.ReportRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.tool.SoapClient;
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

/**
 * Acts as the SheetListener for the table loader, so onSheetsLoaded is called back once loadSheets
 * has read the workbook.
 */
public class Harvester_Report_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {

    private Context context;

    /**
     * Vehicles from the intent; their vehicle numbers are joined with commas into the DeviceIDs
     * element of either request.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleInfos;
    /**
     * Selects the request: "summary_report" or "harvester_detail_report"; any other value, or
     * none, makes ReportTask return null and the fetch-failed warning appear.
     */
    private String sourceType;
    private ImageView titleImage;

    private Button optionButton;
    private Button shareExcelButton;

    private RelativeLayout optionLayout;
    private RelativeLayout bannerLayout;
    private RecyclerView recyclerView;
    /**
     * Created anew in each ReportTask.onPostExecute and null until the first load finishes, which
     * is why onDestroy checks it.
     */
    private TableLoader<Cell> tableRenderer;
    private SmartTable<Cell> reportTable;
    private ProgressWheel progressWheel;
    /**
     * A new pool is built for each load because onStop shuts the previous one down with
     * shutdownNow.
     */
    private ExecutorService executor;
    private AsyncTask reportTask;
    private AsyncTask logoTask;
    private SimpleStyleDialog dialog = null;
    private ReportHandler handler = null;
    /**
     * Set at the start of ReportTask.doInBackground, before the request is sent, so a non-empty
     * name does not mean the file exists; the share and delete paths check the file itself.
     */
    private String reportFileName = null;
    /**
     * Set by onStop only when it cancels a report task that had not finished, and cleared by
     * onResume as it restarts the load.
     */
    private boolean reloadOnResume = false;
    private HorizontalMarqueeView marqueeView;
    private TextView marqueeText;
    /**
     * beginDate and endDate go into the summary request and, with the original times, to the
     * parser; the GMT pair is sent only in the detail request.
     */
    private String beginDate,endDate,gmtBeginTime,gmtEndTime;
    private String originalBeginTime,originalEndTime;
    /**
     * price and unit are handed to ReportParser.parse.
     */
    private String currency,price,unit;
    /**
     * Both the back button and its surrounding layout close the screen through AppManager. The
     * share path needs the report name and then the file on disk before it hands the file to
     * FileShareUtil.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishCurrentActivity();
                break;
            case R.id.share_excel_btn:
                if(TextUtils.isEmpty(reportFileName)){
                    String msg = getResources().getString(R.string.sharing_files_do_not_exist);
                    showWarningDialog(msg);
                    return;
                }
                String sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();//获取系统文件目录
                String monitor_dir = sdcard + "/monitor";//文件夹路径
                String filepath = monitor_dir + "/" + reportFileName;
                // The name exists from the moment the fetch starts, so this check stops a share
                // before the workbook was produced or after it was removed.
                if(!new File(filepath).exists()){
                    String msg = getResources().getString(R.string.sharing_files_do_not_exist);
                    showWarningDialog(msg);
                    return;
                }
                FileShareUtil.shareFile(context, new File(filepath));
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_temperature_report);
        AppManager.getInstance().addActivity(this);//将activity放入app的管理资源中。
        //报表数据和标题图片通过handler加载。
        handler = new ReportHandler(this);

        // Extras are read once here; the tasks read these fields when they run rather than the
        // intent.
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        currency = getIntent().getStringExtra("currency");
        price = getIntent().getStringExtra("price");
        unit = getIntent().getStringExtra("unit");
        sourceType = getIntent().getStringExtra("source_type");
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        gmtBeginTime = getIntent().getStringExtra("GMT_time_begin_time");
        gmtEndTime = getIntent().getStringExtra("GMT_time_end_time");

        context = Harvester_Report_Activity.this;
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleImage = (ImageView) findViewById(R.id.title_imge);

        // Horizontal so the sheet names from onSheetsLoaded lie in one scrolling row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));



        optionButton = (Button) findViewById(R.id.option_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        optionLayout  = (RelativeLayout) findViewById(R.id.option_layout);
        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // On 6.0 and above nothing loads here; message 0 comes later from onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有在6.0以上的手机，才有权限检查。
            checkPermissions();
        } else//6.0以下直接加载。
        {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Deletes the generated workbook so it lasts only as long as this screen, then clears the
     * table loader if a load ever created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 获取SD卡路径
        if (!TextUtils.isEmpty(reportFileName)) {
            String sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();//获取系统文件目录
            String monitor_dir = sdcard + "/monitor";//文件夹路径
            String filepath = monitor_dir + "/" + reportFileName;
            if(new File(filepath).exists()){
                new File(filepath).delete();//将app产生的excel文件删除。
            }
        }
        if (tableRenderer != null) {
            tableRenderer.clear();
        }
    }

    /**
     * Back finishes through AppManager so its activity list drops this screen; super is not called
     * for this key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A reload happens only if onStop interrupted an unfinished report, so a finished report is
     * not fetched again. The maintenance banner is refreshed from the preferences file on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume && handler != null) {
            reloadOnResume = false;
            handler.sendEmptyMessage(0);
        }
        SharedPreferences settings = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String maintenace_alert_msg = settings.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenace_alert_msg)) {
            // The marquee TextView is made once and reused, so repeated resumes do not add more
            // views to the marquee queue.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(maintenace_alert_msg.toString());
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
        // The banner is hidden while stopped; onResume shows it again if an alert message is still
        // stored.
        if(bannerLayout !=null) bannerLayout.setVisibility(View.GONE);
        // Cancelling the tasks and shutting the pool down stops loading while the screen is stopped.
        // Message 0, from onCreate, a permission grant or onResume, starts loading again.
        if (reportTask != null) {//将线程关闭。
            if (reportTask.getStatus() != AsyncTask.Status.FINISHED) reloadOnResume = true;
            reportTask.cancel(true);
            reportTask = null;
        }
        if (logoTask != null) {
            // Cancelling the logo task after its query has run lets onCancelled close the cursor
            // it returned.
            logoTask.cancel(true);
            logoTask = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (handler != null) {
            // Drops pending dialog dismissals and any queued load message, so none of them runs
            // while the screen is stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the first load on 6.0 and above once the permission check passes.
     */
    @Override
    public void onPermissionsGranted() {
        if(handler != null)
        {
            handler.sendEmptyMessage(0);//发送加载数据得消息
        }

    }

    /**
     * Called only from ReportTask.onPostExecute after a non-null result, so the share button has
     * no listener until a fetch has succeeded.
     */
    public void setShareButtonListener() {
        shareExcelButton.setOnClickListener(this);//设置按钮。
    }

    /**
     * Must run before setShareButtonListener, which uses the field this assigns.
     */
    public void findShareButton()
    {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }


    /**
     * Called by the table loader once loadSheets has read the workbook. Tapping a name marks it
     * selected and loads that sheet index, and the first sheet, index 0, is shown at once. A null
     * or empty list sets no adapter and loads no sheet.
     */
    @Override
    public void onSheetsLoaded(List<String> sheetNames) {
        recyclerView.setHasFixedSize(true);
        if(sheetNames != null && sheetNames.size() > 0) {

            final SheetNameAdapter adapter = new SheetNameAdapter(sheetNames);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter itemAdapter, View view, int i) {
                    adapter.setSelectedIndex(i);
                    tableRenderer.loadTable(Harvester_Report_Activity.this, i);
                }
            });
            recyclerView.setAdapter(adapter);
            tableRenderer.loadTable(Harvester_Report_Activity.this, 0);
        }
    }


    /**
     * Replaces any open warning: the old dialog is dismissed first, then the new one is shown, and
     * a runnable on the handler dismisses it after 3000 ms. Exceptions from show and dismiss are
     * caught and ignored.
     */
    public void showWarningDialog(String msg)//显示警告对话框。
    {
        if(dialog !=null)
        {
            try
            {
                dialog.dismiss();
            }catch (Exception ex)
            {

            }
            dialog = null;
        }

        dialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);


        try {
            dialog.show();
        }catch ( Exception ex)
        {

        }

        // Captures this dialog so the delayed dismissal closes the one shown here, even if a later
        // call has already replaced the field.
        final SimpleStyleDialog shownDialog = dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                }catch (Exception ex)
                {

                }
                handler.removeCallbacks(this);
            }
        }, 3000);

    }

    /**
     * Runs on the main thread and starts loading; the weak reference lets it skip the work once
     * the activity is gone. Only what equal to 0 does anything.
     */
    private class ReportHandler extends Handler
    {
        WeakReference<Harvester_Report_Activity> activityRef;

        public ReportHandler(Harvester_Report_Activity activity)
        {
            activityRef = new WeakReference<Harvester_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(activityRef != null && activityRef.get() != null)
            {

                switch (msg.what)
                {
                    case 0://加载报表数据和标题logo图片。
                        // With an unbounded queue a ThreadPoolExecutor never grows past its one
                        // core thread, so the logo task waits in the queue until the report task
                        // ends.
                        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
                        executor = new ThreadPoolExecutor(1,8,0l, TimeUnit.MILLISECONDS,linkedBlockingQueue);
                        reportTask = new ReportTask( beginDate, endDate, vehicleInfos,  gmtBeginTime,gmtEndTime,currency,price, sourceType).executeOnExecutor(executor);
                        logoTask =  new LogoLoadTask().executeOnExecutor(executor);
                        break;
                }
            }

        }
    }

    /**
     * Sends the request chosen by sourceType and parses the reply in the background, then sets up
     * the table on the main thread. Its result is the raw SOAP string, or null on any failure, and
     * reportData holds the parsed records in a key-sorted map.
     */
    private class ReportTask extends AsyncTask
    {
        private String beginDate,endDate,sourceType,price;
        private String gmtBeginTime,gmtEndTime;
        TreeMap<String,ArrayList<ReportRecord>>  reportData;
        /**
         * Copies the dates, price and source type; the vehicle list, unit and original times are
         * read from the activity's fields when the task runs.
         */
        public ReportTask(String beginDate, String endDate, ArrayList<Vehicle_Info_Entity> vehicleInfos,String gmtBeginTime,String gmtEndTime, String currency,String price, String sourceType) {
            super();
            this.gmtBeginTime = gmtBeginTime;
            this.gmtEndTime = gmtEndTime;
            this.beginDate = beginDate;
            this.endDate = endDate;
            this.price = price;
            this.sourceType = sourceType;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences settings = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String username = settings.getString("username", "");
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // yyyyMMddHHmmss gives 14 digits with second resolution, so two loads in the same
            // second get the same name and the older file is deleted just below.
            String filename = format.format(new Date());
            reportFileName = "Harvester_Report" + filename + ".xls";
            String sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();//获取系统文件目录
            String monitor_dir = sdcard + "/monitor";//文件夹路径
            String filepath = monitor_dir + "/" + reportFileName;
            if(new File(filepath).exists()){
                new File(filepath).delete();//将app产生的excel文件删除。
            }
            InputStream soapRawStream = null;
            if(!TextUtils.isEmpty(sourceType)) {
                if (sourceType.equals("summary_report")) {//工作指令汇总报告。
                    String soapUrl = "http://service.example/AppWebService/Service1.asmx";
                    String soapAction = "http://tempuri.org/" + "fn_GetWorkOrderSummary";
                    StringBuffer soapParams = new StringBuffer();
                    StringBuffer deviceIds = new StringBuffer();

                    // Joins vehicle numbers with commas and no trailing comma: for A, B, C the
                    // first pass appends "A,", the middle "B," and the last "C", giving "A,B,C". A
                    // single vehicle gives just its number and an empty list gives an empty
                    // string.
                    for (int i = 0; i < vehicleInfos.size(); i++)
                    {
                        if (deviceIds.length() == 0) {
                            if (vehicleInfos.size() == 1)
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo());
                            else
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo() + ",");
                        } else {
                            if (i == vehicleInfos.size() - 1)
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo());
                            else
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo() + ",");
                        }
                    }
                    // The envelope is built as text; this summary request sends the local
                    // beginDate and endDate as dtStart and dtEnd.
                    soapParams.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                            .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                            .append("<soap:Body>")
                            .append("<fn_GetWorkOrderSummary xmlns=\"http://tempuri.org/\">")
                            .append("<DeviceIDs>")
                            .append(deviceIds.toString())
                            .append("</DeviceIDs>")
                            .append("<dtStart>")
                            .append(beginDate)
                            .append("</dtStart>")
                            .append("<dtEnd>")
                            .append(endDate)
                            .append("</dtEnd>")
                            .append("</fn_GetWorkOrderSummary>")
                            .append("</soap:Body>")
                            .append("</soap:Envelope>");
                    String soapRawString = null;

                    try {
                        // Parsing runs only on a non-empty reply. ReportParser gets the report
                        // title, the vehicles, the reply as a stream and reportFileName, the name
                        // onPostExecute later loads from the monitor folder.
                        soapRawString = SoapClient.postSoapRequest(soapUrl,soapParams, soapAction);
                        if(!TextUtils.isEmpty(soapRawString)) {
                            soapRawStream = new ByteArrayInputStream(soapRawString.getBytes());
                            reportData =  ReportParser.parse(context, "Work Order Summary Report", vehicleInfos, soapRawStream,beginDate, endDate,originalBeginTime,originalEndTime,reportFileName,price,unit);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        soapRawString = null;
                    }
                    // A missing response, a request that threw, or a response the parser failed on
                    // yields null, which onPostExecute treats as a failed fetch.
                    return soapRawString;
                } else if (sourceType.equals("harvester_detail_report")) {//收割机详细报告的webservice
                    String url = "http://service.example/AppWebService/Service1.asmx";
                    String action = "http://tempuri.org/" + "fn_GetIdleReport";
                    action = "http://tempuri.org/" + "fn_GetHavesterDetail";
                    StringBuffer params = new StringBuffer();
                    StringBuffer deviceIds = new StringBuffer();
                    // Same comma join as in the summary branch.
                    for (int i = 0; i < vehicleInfos.size(); i++)
                    {
                        if (deviceIds.length() == 0) {
                            if (vehicleInfos.size() == 1)
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo());
                            else
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo() + ",");
                        } else {
                            if (i == vehicleInfos.size() - 1)
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo());
                            else
                                deviceIds.append(vehicleInfos.get(i).getVehicleNo() + ",");
                        }
                    }
                    // This request sends gmtBeginTime and gmtEndTime as dtStart and dtEnd, while
                    // the parser still receives the local and original times.
                    params.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                            .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                            .append("<soap:Body>")
                            .append("<fn_GetHavesterDetail xmlns=\"http://tempuri.org/\">")
                            .append("<DeviceIDs>")
                            .append(deviceIds.toString())
                            .append("</DeviceIDs>")
                            .append("<dtStart>")
                            .append(gmtBeginTime)
                            .append("</dtStart>")
                            .append("<dtEnd>")
                            .append(gmtEndTime)
                            .append("</dtEnd>")
                            .append("</fn_GetHavesterDetail>")
                            .append("</soap:Body>")
                            .append("</soap:Envelope>");
                    String soapRawString = null;
                    try {
                        soapRawString = SoapClient.postSoapRequest(url,params, action);
                        if(!TextUtils.isEmpty(soapRawString)) {
                            soapRawStream = new ByteArrayInputStream(soapRawString.getBytes());
                            reportData =  ReportParser.parse(context, "Harvester Detail Report", vehicleInfos, soapRawStream,beginDate, endDate,originalBeginTime,originalEndTime,reportFileName,price,unit);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        soapRawString = null;
                    }
                    // Same contract as the summary branch: null means no reply or an exception
                    // while fetching or parsing.
                    return soapRawString;

                }

            }
            // Reached when sourceType is empty or names neither report.
            return null;
        }

        /**
         * Hides the progress wheel, then creates the table loader and points it at the workbook
         * path before the result is checked, so the table is set up even when the fetch failed.
         * Only a non-null result wires the share button, and an empty map shows the no-data
         * warning but still allows sharing.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            String sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();//获取系统文件目录
            String monitor_dir = sdcard + "/monitor";//文件夹路径
            String filepath = monitor_dir + "/" + reportFileName;
            if(progressWheel !=null) {
                progressWheel.setVisibility(View.GONE);
            }

            reportTable = (SmartTable<Cell>) findViewById(R.id.table);
            tableRenderer = new ExcelSheetReader();
            tableRenderer.configureTable(context, reportTable);
            tableRenderer.setListener(Harvester_Report_Activity.this);
            tableRenderer.setUseAssets(false);
            tableRenderer.loadSheets(Harvester_Report_Activity.this,filepath);
            reportTable.setZoom(true,2,0.2f);

            if(o == null)//没有获取到数据，显示对话框
            {
                String msg = context.getString(R.string.webservice_get_data_invalid_txt);
                showWarningDialog(msg);
                return;
            }
            else
            if(reportData != null && reportData.size() == 0)
            {
                String msg = context.getResources().getString(R.string.no_relevant_data_txt);
                showWarningDialog(msg);
            }
            findShareButton();
            setShareButtonListener();
            return;


        }

        /**
         * Shows the progress wheel before the request; onPostExecute hides it when the task
         * completes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressWheel !=null)
                progressWheel.setVisibility(View.VISIBLE);//显示等待对话框。
        }
    }



    /**
     * Reads the stored user's row from the local user table through the content resolver in the
     * background, then sets the company logo on the title image on the main thread.
     */
    private class LogoLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences settings = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = settings.getString("userid","");
            Cursor cursor = null;
            // With no stored user id no query is made and the task returns null, which leaves the
            // title image unchanged.
            if(!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri,null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
            }
            return  cursor;
        }
        /**
         * onPostExecute does not run after a cancel, so a cursor from a query that already
         * finished is closed here instead.
         */
        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if (o != null) {
                ((Cursor) o).close();
            }
        }
        /**
         * Only the first row is used. The logo blob, when present, is decoded into a bitmap for
         * the title image, and the cursor is closed in finally even if a column lookup throws.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(o != null)
            {
                Cursor cursor = (Cursor) o;
                if(cursor != null)
                {
                    try {
                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToNext()) {//显示标题图片。
                                String username = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                                String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                                byte[] blobBuffer = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                                if (blobBuffer != null) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(blobBuffer, 0, blobBuffer.length);
                                    titleImage.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }

    }


}
