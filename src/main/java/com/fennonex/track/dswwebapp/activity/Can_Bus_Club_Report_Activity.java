/*
 * Fetches a report for one device and time range from a SOAP web service, shows it as a zoomable
 * spreadsheet, and lets the user share the exported .xls file. The request values come from intent
 * extras in onCreate. Once the base class reports the permission granted (or at once below Android
 * M), message 0 on the handler builds a one-thread executor. That executor runs a user-row lookup
 * and then the report fetch, in that order. The fetch sets excelFileName and reportRows off the
 * main thread, and onPostExecute uses them to load the sheets from the monitor folder of external
 * storage. onStop cancels both tasks, onRestart starts an interrupted fetch again, and onDestroy
 * deletes the exported file.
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

import app.vehicle.adapter.SheetNameAdapter;
import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Cluth_Entity;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements SheetListener so the table helper, given this activity as its listener, hands back
 * the sheet names through onSheetsLoaded.
 */
public class Can_Bus_Club_Report_Activity extends Authority_Base_Activity implements View.OnClickListener,SheetListener
{
    /**
     * Copied from intent extras in onCreate. deviceId, beginTime and endTime go into the SOAP
     * call, and all but deviceId are handed to the report parser.
     */
    private String deviceId,beginTime,endTime,vehicleNo,originalBeginTime,originalEndTime;

    private Context context;

    /**
     * Null until a fetch gets a response body, then the parsed rows; onPostExecute treats an empty
     * list as "no relevant data" and null as invalid data.
     */
    private ArrayList<Cluth_Entity> reportRows=null;

    private Button optionButton,shareExcelButton;
    private ImageView titleImage;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private RelativeLayout optionLayout;
    private TextView alertTextView;
    /**
     * True when onStop cancelled a report fetch that had not finished, so onRestart knows to run
     * the load again.
     */
    private boolean reportPending=false;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.option_btn:
            case R.id.option_layout:
            {
                //返回
                AppManager.getInstance().finishCurrentActivity();
                break;
            }
            case R.id.share_excel_btn:{
                // Sharing needs both a name, which is set only once a fetch has run, and the file
                // still on disk; if either is missing, the same warning shows.
                if(TextUtils.isEmpty(excelFileName))
                {
                    showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
                }
                else
                {
                    // The path must match the one built in the fetch task and in onDestroy: the
                    // monitor folder under external storage plus excelFileName.
                    String external_mount_path= Environment.getExternalStorageDirectory().getAbsolutePath();
                    String file_path=external_mount_path+"/monitor/"+excelFileName;
                    if(!new File(file_path).exists())
                    {
                        showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
                    }
                    else{
                        FileShareUtil.shareFile(context,new File(file_path));
                    }
                }
            }
            break;
        }
    }

    private RecyclerView recyclerView;
    private SmartTable<Cell> smartTable;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluth_report);
        AppManager.getInstance().addActivity(this);
        // The handler is created here on the main thread, so message 0 is handled there too, which
        // is where AsyncTask requires executeOnExecutor to be called.
        handler=new ActivityHandler(Can_Bus_Club_Report_Activity.this);
        deviceId=getIntent().getStringExtra("deviceid");
        beginTime=getIntent().getStringExtra("begin_time");
        endTime=getIntent().getStringExtra("end_time");
        vehicleNo=getIntent().getStringExtra("vehicleno");

        originalBeginTime=getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime=getIntent().getStringExtra("Original_time_end_time");

        context=this;

        progressWheel=(ProgressWheel) findViewById(R.id.progress_wheel);
        titleImage=(ImageView) findViewById(R.id.title_imge);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        optionButton=(Button) findViewById(R.id.option_btn);
        optionLayout=(RelativeLayout) findViewById(R.id.option_layout);
        marqueeView=(HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout=(RelativeLayout) findViewById(R.id.banner_layout);

        optionLayout.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        // From Android M on, loading waits for requestAuthority to end in onAuthorityGranted;
        // earlier versions send message 0 straight away.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            requestAuthority();
        }
        else{
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The exported workbook is removed when the screen is destroyed, so each visit leaves no
        // file behind; nothing happens if no fetch ever set a name.
        if(!TextUtils.isEmpty(excelFileName))
        {
            String external_mount_path= Environment.getExternalStorageDirectory().getAbsolutePath();
            String parent_temp_folder=external_mount_path+"/monitor";
            String excel_file_path=parent_temp_folder+"/"+excelFileName;
            if(new File(excel_file_path).exists())
            {
                new File(excel_file_path).delete();
            }
        }

        // tableHelper exists only after a report with at least one row was shown.
        if(tableHelper!=null) {
            tableHelper.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes the screen through AppManager, and super is not called for this key.
            AppManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The alert is read on every resume, so a message stored while the screen was hidden shows
        // when it returns; an empty or absent value hides the banner.
        SharedPreferences settings= getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
        String alert_message=settings.getString("maintenace_alert_msg","");
        if(!TextUtils.isEmpty(alert_message))
        {
            // The TextView is created and queued into the marquee once; later resumes only replace
            // its text.
            if(alertTextView==null)
            {
                alertTextView=new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(alert_message.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else{
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(bannerLayout!=null)
        {
            bannerLayout.setVisibility(View.GONE);
        }

        if(exportTask!=null)
        {
            // Any state but FINISHED, running or still queued behind the lookup, marks the fetch
            // pending. cancel(true) then means onPostExecute will not run for it.
            reportPending=exportTask.getStatus()!=AsyncTask.Status.FINISHED;
            exportTask.cancel(true);
            exportTask=null;
        }

        if(queryTask!=null)
        {
            // If doInBackground already returned a cursor, cancelling leads to onCancelled, which
            // closes it.
            queryTask.cancel(true);
            queryTask=null;
        }

        if (executor!=null && !executor.isShutdown()) {
            // shutdownNow drops queued tasks and interrupts the running one; a fresh executor is
            // built on the next message 0.
            executor.shutdownNow();
        }

        if (handler!=null) {
            // This also drops a pending three-second auto-dismiss of the warning dialog and any
            // message 0 not yet handled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // A fetch cut off by onStop runs again on return.
        if(reportPending && handler!=null)
        {
            // Cleared before sending, so a later restart without a new interrupted fetch does not
            // load again.
            reportPending=false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called only after a report with rows is shown, so the share button has no click listener
     * before then.
     */
    public void bindShareButton()
    {
        shareExcelButton.setOnClickListener(this);
    }

    /**
     * findShareButton must run before bindShareButton, or shareExcelButton is still null.
     */
    public void findShareButton()
    {
        shareExcelButton=(Button) findViewById(R.id.share_excel_btn);
    }

    /**
     * Runs the SOAP request off the main thread, then switches the screen to a warning or the
     * table. It writes the activity fields excelFileName and reportRows from the worker thread,
     * and onPostExecute reads them later on the main thread.
     */
    private class ReportFetchTask extends AsyncTask
    {
        private String deviceID;
        private String startTime;
        private String endTime;

        public ReportFetchTask(String deviceid, String start_time, String end_time)
        {
            this.deviceID = deviceid;
            this.startTime = start_time;
            this.endTime = end_time;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            //导出excel
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // The 14-digit yyyyMMddHHmmss stamp gives a new name per run, so fetches in different
            // seconds never share a file.
            String current_time=simpleDateFormat.format(new Date());
            // The name is set before the request, so even a failed call leaves one; sharing then
            // relies on the file-exists check.
            excelFileName="fn_GetCluthVsTripMileageReport"+current_time+".xls";
            String external_mount_path= Environment.getExternalStorageDirectory().getAbsolutePath();
            String parent_temp_folder=external_mount_path+"/monitor";
            String excel_file_path=parent_temp_folder+"/"+excelFileName;
            // A leftover file with the same name, from a fetch in the same second, is removed
            // first.
            if(new File(excel_file_path).exists())
            {
                new File(excel_file_path).delete();
            }

            final String NAMESPACE="http://tempuri.org/";
            final String METHOD_NAME="fn_GetCluthVsTripMileageReport";
            final String SOAP_ACTION=NAMESPACE+METHOD_NAME;

            // The three properties carry the device id and the start and end times given to the
            // constructor.
            SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
            //添加参数
            request.addProperty("Did",deviceID);
            request.addProperty("dStart",startTime);
            request.addProperty("dEnd",endTime);

            SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER12);
            soapEnvelope.bodyOut=request;
            // With dotNet set, ksoap2 encodes the request in the style used by .NET ASMX services,
            // to match the tempuri namespace above.
            soapEnvelope.dotNet=true;

            String soap_http="http://fleet.example/AppWebService/Service1.asmx";
            // The second argument is the ksoap2 timeout in milliseconds, so a stalled call gives
            // up after 40 seconds.
            HttpTransportSE httpTransport=new HttpTransportSE(soap_http,40000);
            try
            {
                httpTransport.call(SOAP_ACTION, soapEnvelope);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            String result=null;
            // bodyIn is read even when the call threw. A null or fault body leaves reportRows unchanged
            // and returns a null result.
            SoapObject so= soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject) soapEnvelope.bodyIn : null;
            if(so!=null)
            {
                // The first property of the body is taken as the whole report text and passed to
                // the parser as bytes in the platform default charset.
                result= so.getProperty(0).toString();
                InputStream inputStream=new ByteArrayInputStream(result.getBytes());

                // This passes the activity's endTime, not the task field with the same name; when
                // the handler starts the task, both hold the same extra.
                reportRows= ReportParser.parseCluthReport(context,inputStream,vehicleNo,beginTime,Can_Bus_Club_Report_Activity.this.endTime,originalBeginTime,originalEndTime, excelFileName);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);

            String external_mount_path= Environment.getExternalStorageDirectory().getAbsolutePath();
            String parent_temp_folder=external_mount_path+"/monitor";
            String excel_file_path=parent_temp_folder+"/"+excelFileName;

            if(progressWheel!=null)
            {
                progressWheel.setVisibility(View.GONE);
            }

            // Three outcomes: null means no parsed body, empty means no rows came back, and
            // anything else loads the table.
            if(reportRows==null)
            {
                showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
            }
            else if(reportRows!=null&&reportRows.size()==0)
            {
                showWarningDialog(context.getResources().getString(R.string.no_relevant_data_txt));
            }
            else{
                // The table helper is created only here, fresh for each successful fetch, and is
                // bound to the SmartTable from the layout.
                smartTable =(SmartTable) findViewById(R.id.table);
                tableHelper=new ExcelSheetReader();
                tableHelper.configureTable(context,smartTable);
                tableHelper.setListener(Can_Bus_Club_Report_Activity.this);
                tableHelper.setUseAssets(false);
                // Opens the workbook at the same path the fetch built from excelFileName; the
                // listener set above receives its sheet names.
                tableHelper.loadSheets(Can_Bus_Club_Report_Activity.this, excel_file_path);
                smartTable.setZoom(true, 2f, 0.2f);
                // The share button is wired only now, when a non-empty report has been shown.
                findShareButton();
                bindShareButton();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if(progressWheel!=null)
            {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAuthorityGranted()
    {
        // Starts the same load that onCreate triggers directly on versions before Android M.
        if(handler!=null)
        {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> sheetList)
    {
        recyclerView.setHasFixedSize(true);

        // A null or empty list leaves the sheet tabs without an adapter, and no table is loaded.
        if(sheetList!=null&&sheetList.size()>0)
        {
            final SheetNameAdapter sheetAdapter=new SheetNameAdapter(sheetList);
            sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    sheetAdapter.setSelectedIndex(position);
                    // Tapping a tab marks it selected and loads that sheet by its index.
                    tableHelper.loadTable(Can_Bus_Club_Report_Activity.this,position);
                }
            });

            recyclerView.setAdapter(sheetAdapter);

            // The first sheet, index 0, is shown at once without a tap.
            tableHelper.loadTable(Can_Bus_Club_Report_Activity.this,0);
        }
    }

    /**
     * Reads the exported workbook into smartTable; stays null until a non-empty report is shown.
     */
    private TableLoader<Cell> tableHelper;
    private String excelFileName;

    /**
     * Kept so onStop can cancel the tasks; exportTask's status also decides reportPending.
     */
    private AsyncTask exportTask;
    private AsyncTask queryTask;
    private Can_Bus_Club_Report_Activity.ActivityHandler handler=null;
    /**
     * Rebuilt on each message 0 with a single worker thread, so the lookup and the fetch never run
     * at the same time.
     */
    private ExecutorService executor;

    /**
     * Finds the user row for the id saved in preferences and, if it holds a logo blob, shows it in
     * the title image.
     */
    private class UserAvatarLoader extends AsyncTask
    {
        public UserAvatarLoader()
        {}

        @Override
        protected Object doInBackground(Object[] params){
            SharedPreferences sp=getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
            String userId=sp.getString("userid","");

            // With no saved id, no query is made and null is returned, so onPostExecute does
            // nothing.
            if(!TextUtils.isEmpty(userId)){
                return getContentResolver().query(DbTables.UserTable.contentUri,null,DbTables.UserTable.idColumn+"=?",new String[]{userId},null);
            }

            return null;
        }

        /**
         * A cancelled task skips onPostExecute, so without this close a cursor already returned
         * would stay open.
         */
        @Override
        protected void onCancelled(Object obj) {
            super.onCancelled(obj);
            if(obj!=null){
                ((Cursor)obj).close();
            }
        }

        @Override
        protected void onPostExecute(Object obj) {

            super.onPostExecute(obj);

            Cursor cursor=null;

            if(obj!=null){
                try{
                    cursor=(Cursor)obj;
                    // The finally block closes the cursor even if a column lookup or the decode
                    // throws.
                    while (cursor.moveToNext()){

                        String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                        String companyName=cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                        byte[] companyLogo=cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));

                        // A null blob leaves the title image as the layout set it.
                        if(companyLogo!=null)
                        {
                            Bitmap logo= BitmapFactory.decodeByteArray(companyLogo,0,companyLogo.length);
                            titleImage.setImageBitmap(logo);
                        }

                        // only the first row is used
                        break;
                    }
                }
                finally {
                    if(cursor!=null){
                        cursor.close();
                        cursor=null;
                    }
                }
            }

            if(cursor!=null){
                cursor.close();
                cursor=null;
            }
        }
    }

    /**
     * Only one warning is kept at a time; showing a new one first dismisses the old.
     */
    private SimpleStyleDialog dialog=null;

    /**
     * Errors from dismiss and show are swallowed, so a failure there never reaches the caller.
     */
    public void showWarningDialog(String warning_message){

        if(dialog!=null){
            try{
                dialog.dismiss();
            }
            catch (Exception ex){

            }

            dialog=null;
        }

        dialog=new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(warning_message);

        try{
            dialog.show();
        }
        catch (Exception ex){}

        // The dialog closes itself after 3000 ms. The run method dismisses the dialog shown here,
        // not a newer one.
        final SimpleStyleDialog shownDialog = dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    shownDialog.dismiss();
                }
                catch (Exception ex){}
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Holds the activity weakly and ignores messages once it has been collected.
     */
    private class ActivityHandler extends Handler
    {
        WeakReference<Can_Bus_Club_Report_Activity> activityRef;

        public ActivityHandler(Can_Bus_Club_Report_Activity activity) {
            activityRef = new WeakReference<Can_Bus_Club_Report_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // Only what 0 does anything: the user lookup is submitted first and the report fetch
            // second, so they run in that order.
            if(msg.what==0)
            {
                LinkedBlockingQueue queue=new LinkedBlockingQueue();
                // Core and maximum size are both 1, over an unbounded LinkedBlockingQueue, so
                // later tasks wait and run one by one in submission order.
                executor=new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,queue);
                // The executor and both task handles are replaced each time, so onStop always acts
                // on the latest load.
                queryTask=new UserAvatarLoader().executeOnExecutor(executor);
                exportTask=new Can_Bus_Club_Report_Activity.ReportFetchTask(deviceId, beginTime, endTime).executeOnExecutor(executor);
            }
        }
    }
}
