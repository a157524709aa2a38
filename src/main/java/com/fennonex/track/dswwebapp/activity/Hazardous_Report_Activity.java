/*
 * Shows a hazardous-driving report (accident, harsh brake or sudden acceleration) for the vehicles
 * and time range passed in the intent. ReportTask calls a SOAP web service, and ReportParser turns
 * the reply into an .xls file in the "monitor" folder of external storage. ExcelSheetReader then
 * loads that workbook into a SmartTable, with one tab per sheet in a horizontal list. Every load
 * starts through message 0 on ReportHandler, which runs ReportTask and then ImageLoadTask, one
 * after the other, on a fresh single-thread executor. onStop cancels that work and records whether
 * the report was left unfinished, so onRestart can start it again. onDestroy deletes the generated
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
import com.fennonex.track.dswwebapp.bean.AccidentInfo;
import com.fennonex.track.dswwebapp.bean.FuelTripRecord;
import com.fennonex.track.dswwebapp.bean.SuddenAccelerationInfo;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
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

public class Hazardous_Report_Activity extends Authority_Base_Activity implements View.OnClickListener,SheetListener
{
    /**
     * Set to this activity in onCreate; the background tasks use it for preferences, strings and
     * the parser.
     */
    private Context context;
    private String beginDate;
    private String endDate;
    /**
     * Report type key from the "source" extra; ReportTask accepts only "accident", "harsh_brake"
     * and "sudden_acceleration".
     */
    private String source;
    private ArrayList<Vehicle_Info_Entity>vehicleInfos;
    private SmartTable<Cell>smartTable;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private SimpleStyleDialog dialog=null;
    /**
     * Name of the workbook ReportTask generates; stays empty until a report runs, which makes
     * sharing show a warning instead.
     */
    private String excelFileName;
    /**
     * Raw range values from the intent, passed through unchanged to the parser next to the display
     * dates.
     */
    private String originalBeginTime;
    private String originalEndTime;
    private RecyclerView recyclerView;
    private Button optionButton;
    /**
     * Created in ReportTask.onPostExecute, so it is null until the first report finishes;
     * onDestroy clears it only when it exists.
     */
    private TableLoader<Cell> tablePresenter;
    private Button shareExcelButton;
    private ProgressWheel progressWheel;
    /**
     * Every report load goes through this handler, and showWarning also posts its delayed dismiss
     * here.
     */
    private ReportHandler handler=null;
    private AsyncTask reportTask;
    private AsyncTask imageLoadTask;
    private ImageView titleImage;
    private RelativeLayout optionLayout;
    /**
     * Rebuilt on each message 0 because onStop shuts it down, and a shut-down executor accepts no
     * new tasks.
     */
    private ExecutorService executor;
    /**
     * True when onStop interrupted a report that had not finished, so onRestart knows to run it
     * again.
     */
    private boolean reloadReport;
    private TextView alertView;

    @Override
    public void onClick(View v) {
        // The option button and its surrounding layout both close this screen; only the share
        // button reads the generated file.
        switch (v.getId())
        {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishCurrentActivity();
                break;

            case R.id.share_excel_btn://分享Excel文件
                // The name is empty when no report has run, and the file may be missing at that
                // path; both cases give the same "file does not exist" warning.
                if(TextUtils.isEmpty(excelFileName))
                {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                }
                else {
                    String filePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/monitor";
                    String finalPath=filePath+"/"+excelFileName;
                    File f=new File(finalPath);
                    if(!f.exists())
                    {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    }
                    else {
                        FileShareUtil.shareFile(context,new File(finalPath));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Reads the report parameters and binds the views first, so the handler and both tasks can
        // use them once a load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hazardous_report);
        AppManager.getInstance().addActivity(this);
        handler=new ReportHandler(this);
        beginDate = getIntent().getStringExtra("begin_date");
        endDate = getIntent().getStringExtra("end_date");
        source = getIntent().getStringExtra("source");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        vehicleInfos = getIntent().getParcelableArrayListExtra("vehicle_infos");
        context = Hazardous_Report_Activity.this;
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal list that onSheetsLoaded fills with one entry per workbook sheet.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        optionButton = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        titleImage = (ImageView) findViewById(R.id.title_imge);

        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // On Android M and later, checkPermissions runs instead of the load; on older versions
        // message 0 starts the report right away.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
        {
            checkPermissions();
        }
        else {
            handler.sendEmptyMessage(0);
        }
    }



    @Override
    protected void onDestroy() {
        // Removes the generated workbook when the screen is destroyed, so each report file lasts
        // only as long as its screen.
        super.onDestroy();
        if(!TextUtils.isEmpty(excelFileName))
        {
            String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/monitor";//获取到SDCARD的地址
            String finalPath=filePath+"/"+excelFileName;
            File f=new File(finalPath);
            if(f.exists())
            {
                new File(finalPath).delete();
            }
        }
        if(tablePresenter!=null)
        {
            // Releases whatever the table loader holds; it is null when no report has finished.
            tablePresenter.clear();
        }
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // The maintenance message comes from the same "montitorcenter" preferences as the user
        // data; an empty value hides the banner.
        SharedPreferences sh = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String message = sh.getString("maintenace_alert_msg", "");
        if(!TextUtils.isEmpty(message))
        {
            // One view is queued once; later resumes only update its text.
            if(alertView==null)
            {
                alertView=new TextView(context);
                alertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(message.toString());
            // onStop hides the banner, so a resume with a message shows it again and restarts the
            // scroll.
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // The order matters: finished status is read before cancelling, and tasks are cancelled
        // before the executor is shut down.
        super.onStop();
        if(bannerLayout!=null)
        {
            bannerLayout.setVisibility(View.GONE);
        }
        if(reportTask!=null)
        {
            // True for a task that is still pending or running, so onRestart reloads it; a
            // finished report is not fetched again.
            reloadReport=reportTask.getStatus()!=AsyncTask.Status.FINISHED;
            reportTask.cancel(true);
            reportTask=null;
        }
        if(imageLoadTask!=null)
        {
            imageLoadTask.cancel(true);
            imageLoadTask=null;
        }
        if(executor!=null&&!executor.isShutdown())
        {
            // shutdownNow interrupts the worker and drops queued work, such as an ImageLoadTask
            // still waiting behind the report.
            executor.shutdownNow();
        }
        if(handler!=null)
        {
            // Clearing every message and callback also removes any auto-dismiss that showWarning
            // has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before sending, so a single restart triggers only one reload;
        // message 0 then builds a new executor.
        if(reloadReport&&handler!=null)
        {
            reloadReport=false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called only after a report returns data, so the share button does nothing until then;
     * findShareButton must run first or this throws.
     */
    public void bindShareButtonListener()
    {
        shareExcelButton.setOnClickListener(this);
    }

    public void findShareButton()
    {
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Sends the same message 0 that onCreate and onRestart use, so every load path builds a fresh
     * executor and a fresh pair of tasks.
     */
    @Override
    public void startReportLoad() {
        if(handler!=null)
        {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> sheetNames) {
        recyclerView.setHasFixedSize(true);
        // With a null or empty list, no tabs are shown and no table is loaded.
        if(sheetNames!=null&&sheetNames.size()>0)
        {
            final SheetNameAdapter adapter = new SheetNameAdapter(sheetNames);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Marks the tapped tab as selected, then loads the sheet at the same index, so
                    // tab position i always matches sheet i.
                    adapter.setSelectedIndex(i);
                    tablePresenter.loadTable(Hazardous_Report_Activity.this, i);
                }

            });
            recyclerView.setAdapter(adapter);
            // The first sheet opens by default, with no tab tapped.
            tablePresenter.loadTable(this,0);
        }
    }

    /**
     * Runs on the executor: the network call and parsing happen in doInBackground, and the table
     * is set up on the UI thread in onPostExecute.
     */
    private class ReportTask extends AsyncTask
    {
        private String startDate;
        private String endDate;
        private String reportType;
        private ArrayList<Vehicle_Info_Entity> vehicles;
        private TreeMap<String,ArrayList<SuddenAccelerationInfo>>suddenAccelerationMap;
        private TreeMap<String,ArrayList<FuelTripRecord>>harshBrakeMap;
        TreeMap<String,ArrayList<AccidentInfo>>accidentMap;

        /**
         * Becomes true only when the parser returns a non-empty map; onPostExecute uses it to tell
         * "no data" apart from a failed call.
         */
        private boolean hasData=false;
        public ReportTask(String startDate, String endDate, String reportType, ArrayList<Vehicle_Info_Entity> vehicles)
        {
            this.startDate = startDate;
            this.endDate = endDate;
            this.reportType = reportType;
            this.vehicles = vehicles;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Read but never sent; the request carries only device IDs and the two times.
            String username=context.getSharedPreferences("montitorcenter",MODE_PRIVATE).getString("username","");
            DateFormat df=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // The timestamp is 14 digits, from year down to second, so the name
            // Hazardous_Report<stamp>.xls changes on each run within a second's resolution.
            String currentTimeStr=df.format(new Date());
            excelFileName="Hazardous_Report"+currentTimeStr+".xls";
            String filePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/monitor";
            String finalPath=filePath+"/"+excelFileName;
            File f=new File(finalPath);
            // Deletes any file with the same name before the parser writes a new one.
            if(f.exists())
            {
                new File(finalPath).delete();
            }
            // An empty or unknown report type skips every branch and returns null, which
            // onPostExecute reports as invalid service data.
            if(!TextUtils.isEmpty(reportType))
            {
                if(reportType.equals("accident"))//事故报表
                {
                    String soapAction="http://tempuri.org/" + "fn_AccidentReport";
                    StringBuffer buffer=new StringBuffer();
                    // Joins device IDs with commas and no trailing comma: devices A, B, C give
                    // "A,B,C", and a single device gives just "A".
                    for(int i=0;i<vehicleInfos.size();i++)
                    {
                        if(buffer.length()==0)
                        {
                            if(vehicleInfos.size()==1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else {
                                buffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }
                        else
                        {
                            if(i==vehicleInfos.size()-1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId() +",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject("http://tempuri.org/", "fn_AccidentReport");
                    soapObject.addProperty("Dids", buffer.toString());//车的ID
                    soapObject.addProperty("StartTime", startDate);//开始的时间
                    soapObject.addProperty("EndTime", endDate);//结束的时间
                    // Uses a SOAP 1.2 envelope, and dotNet=true tells ksoap2 to encode for an
                    // ASP.NET service.
                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                    soapEnvelope.bodyOut = soapObject;
                    soapEnvelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE("http://reports.fleet-monitor.example/AppWebService/Service1.asmx");
                    try {
                        httpTransport.call(soapAction, soapEnvelope);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject result = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject)soapEnvelope.bodyIn : null;
                    if(result!=null)
                    {
                        // The first property of the reply is the report XML, which is fed to the
                        // parser as a byte stream.
                        String xmlStr=result.getProperty(0).toString();
                        ByteArrayInputStream in=new ByteArrayInputStream(xmlStr.getBytes());
                        // The parser receives the vehicles, the display and original ranges, and
                        // the file name to write the workbook under.
                        accidentMap=ReportParser.parseAccidentReport(context,in,vehicles,beginDate,Hazardous_Report_Activity.this.endDate,originalBeginTime,originalEndTime,excelFileName);
                        if(accidentMap!=null&&accidentMap.size()>0)
                        {
                            hasData=true;
                        }
                        // The XML string is returned only as a non-null "call succeeded" signal;
                        // hasData separately records whether the report had rows.
                        return xmlStr;
                    }
                }
                else if(reportType.equals("harsh_brake"))//紧急刹车
                {
                    // Same request flow as the accident branch, with a different service method
                    // and parser.
                    String soapAction="http://tempuri.org/" + "fn_HarshBrakeReport";
                    StringBuffer buffer=new StringBuffer();
                    for(int i=0;i<vehicleInfos.size();i++)
                    {
                        if(buffer.length()==0)
                        {
                            if(vehicleInfos.size()==1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else {
                                buffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }
                        else
                        {
                            if(i==vehicleInfos.size()-1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId() +",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject("http://tempuri.org/", "fn_HarshBrakeReport");
                    soapObject.addProperty("Dids", buffer.toString());//车的ID
                    soapObject.addProperty("StartTime", startDate);//开始的时间
                    soapObject.addProperty("EndTime", endDate);//结束的时间
                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                    soapEnvelope.bodyOut = soapObject;
                    soapEnvelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE("http://reports.fleet-monitor.example/AppWebService/Service1.asmx");
                    try {
                        httpTransport.call(soapAction, soapEnvelope);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject result = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject)soapEnvelope.bodyIn : null;
                    if(result!=null)
                    {
                        String xmlStr=result.getProperty(0).toString();
                        ByteArrayInputStream in=new ByteArrayInputStream(xmlStr.getBytes());
                        // The result is kept in harshBrakeMap, and only its size decides hasData.
                        harshBrakeMap=ReportParser.parseHarshBrakeReport(context,in,vehicles,beginDate,Hazardous_Report_Activity.this.endDate,originalBeginTime,originalEndTime,excelFileName);
                        if(harshBrakeMap!=null&&harshBrakeMap.size()>0)
                        {
                            hasData=true;
                        }
                        return xmlStr;
                    }
                }
                else if(reportType.equals("sudden_acceleration"))//急加速
                {
                    // Same request flow again, for the sudden-acceleration method and parser.
                    String soapAction="http://tempuri.org/" + "fn_SuddenAcclerationReport";
                    StringBuffer buffer=new StringBuffer();
                    for(int i=0;i<vehicleInfos.size();i++)
                    {
                        if(buffer.length()==0)
                        {
                            if(vehicleInfos.size()==1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else {
                                buffer.append(vehicleInfos.get(i).getDeviceId() + ",");
                            }
                        }
                        else
                        {
                            if(i==vehicleInfos.size()-1)
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId());
                            }
                            else
                            {
                                buffer.append(vehicleInfos.get(i).getDeviceId() +",");
                            }
                        }
                    }
                    SoapObject soapObject = new SoapObject("http://tempuri.org/", "fn_SuddenAcclerationReport");
                    soapObject.addProperty("Dids", buffer.toString());//车的ID
                    soapObject.addProperty("StartTime", startDate);//开始的时间
                    soapObject.addProperty("EndTime", endDate);//结束的时间
                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                    soapEnvelope.bodyOut = soapObject;
                    soapEnvelope.dotNet = true;
                    org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE("http://reports.fleet-monitor.example/AppWebService/Service1.asmx");
                    try {
                        httpTransport.call(soapAction, soapEnvelope);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    SoapObject result = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject)soapEnvelope.bodyIn : null;
                    if(result!=null)
                    {
                        String xmlStr=result.getProperty(0).toString();
                        ByteArrayInputStream in=new ByteArrayInputStream(xmlStr.getBytes());
                        // A non-empty map sets hasData, just as in the other two branches.
                        suddenAccelerationMap=ReportParser.parseSuddenAccelerationReport(context, in,vehicles,beginDate,Hazardous_Report_Activity.this.endDate,originalBeginTime,originalEndTime,excelFileName);
                        if(suddenAccelerationMap!=null&&suddenAccelerationMap.size()>0)
                        {
                            hasData=true;
                        }
                        return xmlStr;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Must build the same path that doInBackground used to name the file, since loadSheets
            // reads the workbook from it.
            String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/monitor";//获取到SDCARD的地址
            final String finalPath=filePath+"/"+excelFileName;
            if(progressWheel!=null)
            {
                progressWheel.setVisibility(View.GONE);
            }
            // The table loader is created and pointed at the file even when there is no data;
            // loadSheets then reports back through onSheetsLoaded.
            smartTable=(SmartTable)findViewById(R.id.table);
            tablePresenter = new ExcelSheetReader();
            tablePresenter.configureTable(context, smartTable);
            tablePresenter.setListener(Hazardous_Report_Activity.this);
            // Reads the workbook from file storage, not from app assets.
            tablePresenter.setUseAssets(false);
            tablePresenter.loadSheets(Hazardous_Report_Activity.this, finalPath);
            // Turns on pinch zoom, passing 2 and 0.2f as the zoom limits.
            smartTable.setZoom(true,2,0.2f);
            // A null result means the call failed or the report type was not matched; a non-null
            // result without hasData means the service answered with no rows.
            if(o==null)
            {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            }
            else
            {
                if(!hasData)
                {
                    showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
                }
                else
                {
                    // Sharing is wired only in this branch, so the button stays inactive for
                    // failed or empty reports.
                    findShareButton();
                    bindShareButtonListener();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel shown here is hidden again in onPostExecute.
            if(progressWheel!=null)
            {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queued behind ReportTask on the single-thread executor, so the logo loads only after the
     * report call returns.
     */
    private class ImageLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Looks up the logged-in user's row by stored user id; an empty id returns null and
            // the title image stays as it was.
            SharedPreferences sh = getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = sh.getString("userid", "");
            if (!TextUtils.isEmpty(userId))
            {
                Cursor cursor = getContentResolver().query(DbTables.UserTable.contentUri
                        , null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
                return cursor;
            }
            return null;
        }

        @Override
        protected void onCancelled(Object o) {
            // onPostExecute does not run after a cancel, so the cursor is closed here instead.
            super.onCancelled(o);
            if (o != null)
            {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null)
            {
                Cursor cursor = null;
                try
                {
                    cursor = (Cursor) o;
                    // Only the first row is used, and the title image changes only when that row
                    // has a non-null companyLogo blob.
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        if (cursor.moveToNext())
                        {
                            String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            String name = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            //加载图片
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                            if (blob != null)
                            {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                                titleImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
    }

    private class ReportHandler extends Handler
    {
        /**
         * Messages that arrive after the activity has been collected are ignored.
         */
        WeakReference<Hazardous_Report_Activity>activityRef;
        public ReportHandler(Hazardous_Report_Activity activity)
        {
            activityRef=new WeakReference<Hazardous_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activityRef==null || activityRef.get()==null)
            {
                return;
            }
            else
            {
                // 0 is the only message code handled; each one starts a full reload.
                if(msg.what == 0)
                {
                    // With core and max size both 1 and an unbounded queue, the executor runs its
                    // tasks one after another in submission order.
                    LinkedBlockingQueue<Runnable> queue=new LinkedBlockingQueue<Runnable>();
                    executor = new ThreadPoolExecutor(1, 1, 0,
                            TimeUnit.MILLISECONDS, queue);
                    // The task is kept so onStop can check its status and cancel it.
                    reportTask=new ReportTask(beginDate,endDate,source,vehicleInfos).executeOnExecutor(executor);
                    imageLoadTask=new ImageLoadTask().executeOnExecutor(executor);
                }
            }
        }
    }

    //弹出警告
    public void showWarning(String msg)
    {
        // Only one warning is visible at a time; errors from dismissing or showing are swallowed,
        // for example when the window is already gone.
        if(dialog!=null)
        {
            try{
                dialog.dismiss();
            }
            catch(Exception ex){
            }
            dialog=null;
        }
        dialog=new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try{
            dialog.show();
        }
        catch(Exception ex){
        }
        // Auto-dismisses after 3000 ms the dialog shown by this call, not a newer one.
        final SimpleStyleDialog shownDialog=dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ex) {
                } finally {
                    // Removes any copy of this runnable still queued on the handler once it has
                    // run.
                    handler.removeCallbacks(this);
                }
            }
        },3000);
    }
}
