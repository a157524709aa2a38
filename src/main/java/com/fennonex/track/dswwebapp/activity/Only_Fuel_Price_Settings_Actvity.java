/*
 * Shows a table of fuel price periods and lets the user pick one, whose petrol and diesel prices
 * are then passed on to the vehicle-selection screen. On creation, bindViews makes the UiHandler,
 * and onCreate posts message 0 to it. The handler starts a LoadTask on a fresh executor; the task
 * fetches the price list over SOAP, hands the result to ReportParser, and rebuilds tableData from
 * the OilPriceTable content provider. It then preselects the first data row and builds the
 * LockTableView. The tableData list and the petrolValue, dieselValue and loadTask fields are
 * shared between the background task, the table listeners and the click handler.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rmondjone.locktableview.LockTableView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.model.Label;
import app.table.header.TableHeaders;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Only_Fuel_Price_Settings_Actvity extends BaseActivity implements View.OnClickListener {

    private LockTableView<Label> tableView;
    private Context context;
    private SimpleStyleDialog warningDialog = null;
    private UiHandler handler = null;

    private LinearLayout contentLayout;
    private ProgressWheel progressWheel;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;

    private Button nextButton;
    private Button optionButton;
    private Button loginOutButton;
    private RelativeLayout optionLayout;
    private EditText petrolEdit;
    private EditText dieselEdit;


    /**
     * The chosen prices, set only by the post-load preselection or by tapping a table row; the
     * next button reads these fields, not the text currently in the edit boxes.
     */
    private  String petrolValue=null;
    private  String dieselValue=null;
    /**
     * Taken from the launching intent's "source" extra in bindViews and forwarded unchanged to the
     * next screen.
     */
    private String source=null;

    /**
     * Row 0 is the header row built from TableHeaders.fuelHeaders; each later row holds four
     * labels in the order start date, end date, petrol, diesel. This is why indices 2 and 3 are
     * read as petrol and diesel elsewhere.
     */
    private ArrayList<ArrayList<Label>> tableData = new ArrayList<ArrayList<Label>>();
    private ExecutorService executor;
    /**
     * Set when message 0 starts a load and cleared only in onStop; onResume uses it together with
     * tableView to decide whether a reload is needed.
     */
    private AsyncTask loadTask=null;
    private TextView alertTextView;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every back-key event, both press and release, before the default handling, so
        // AppManager finishes this activity as well as dropping it from its tracking.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(Only_Fuel_Price_Settings_Actvity.this);
        }
        return super.dispatchKeyEvent(event);
    }


    public void setupTable()
    {
        // The table reads tableData as it stands at this moment, so this must run after LoadTask
        // has finished filling the list, which is why only onPostExecute calls it.
        tableView = new LockTableView<Label>(context, contentLayout, tableData);

        // Locking the first row keeps the header labels from loadTableData visible while the price
        // rows scroll.
        tableView.setLockFirstColumn(true);
        tableView.setLockFirstRow(true);
        tableView.setMaxColumnWidth(150);
        tableView.setMinColumnWidth(80);
        tableView.setMinRowHeight(30);
        tableView.setMaxRowHeight(80);
        tableView.setTextViewSize(12);
        tableView.setFirstRowBackgroundColor(R.color.table_head);
        tableView.setTableHeadTextColor(R.color.white);
        tableView.setTableContentTextColor(R.color.white);
        tableView.setNullableString("N/A");
        //设置表格点击事件
        tableView.setOnItemClickListener(new LockTableView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("点击事件", position + "");

                // The position is used directly as an index into tableData, whose entry 0 is the
                // header row. Selecting that row would copy the header texts at columns 2 and 3
                // into the fields.
                if(tableData!=null && tableData.size()>0){
                    ArrayList<Label> labels=tableData.get(position);
                    // Index 2 is the petrol label and index 3 the diesel label, following the
                    // column order built in loadTableData.
                    Label petrolLabel= labels.get(2);
                    Label dieselLabel= labels.get(3);

                    if(petrolLabel!=null){
                        petrolEdit.setText(petrolLabel.getText());
                        petrolValue=petrolLabel.getText();

                    }
                    if(dieselLabel!=null){
                        dieselEdit.setText(dieselLabel.getText());
                        dieselValue=dieselLabel.getText();
                    }

                }
            }
        });

        //设置表格长按事件
        tableView.setOnItemLongClickListener(new LockTableView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Log.e("长按事件", position + "");
                // Long press does the same selection as a plain tap.
                if(tableData!=null && tableData.size()>0){
                    ArrayList<Label> labels=tableData.get(position);
                    Label petrolLabel= labels.get(2);
                    Label dieselLabel= labels.get(3);

                    if(petrolLabel!=null){
                        petrolEdit.setText(petrolLabel.getText());
                        petrolValue=petrolLabel.getText();

                    }
                    if(dieselLabel!=null){
                        dieselEdit.setText(dieselLabel.getText());
                        dieselValue=dieselLabel.getText();
                    }

                }
            }
        });

        tableView.setDividerColor(R.color.dashline_color);
        tableView.show();

        // The list is refreshed only by a new LoadTask, so pull-to-refresh and load-more are
        // turned off.
        tableView.getTableScrollView().setPullRefreshEnabled(false);
        tableView.getTableScrollView().setLoadingMoreEnabled(false);
        tableView.getTableScrollView().setRefreshProgressStyle(4);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_layout:
            case R.id.option_btn:
                AppManager.getInstance().finishActivity(Only_Fuel_Price_Settings_Actvity.this);
                break;

            case R.id.login_out_btn: {

                showLogoutDialog();
                break;
            }
            case R.id.next_btn: {

                // Empty database values were stored as "", so a row without a petrol price still
                // fails this check and shows the warning instead of opening the next screen.
                if(TextUtils.isEmpty(petrolValue)){
                    showWarning(this.getResources().getString(R.string.please_choose_the_price_of_gasoline_txt));

                    return;
                }

                if(TextUtils.isEmpty(dieselValue)){
                    showWarning(this.getResources().getString(R.string.please_choose_diesel_the_price_of_gasoline_txt));

                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("petrol",petrolValue);
                intent.putExtra("diesel",dieselValue);
                intent.putExtra("source",source);
                intent.setClass(Only_Fuel_Price_Settings_Actvity.this, Only_Fuel_Price_Select_Vehicle_Activity.class);
                startActivity(intent);

                break;
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_only_fuel_price_setting);
        context = this;

        bindViews();
        bindClickListeners();
        AppManager.getInstance().addActivity(Only_Fuel_Price_Settings_Actvity.this);

        // handler was created in bindViews, so this always queues the first load. It is processed
        // only after onResume has run, which lets onResume see the pending message and skip
        // posting a second one.
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty "maintenace_alert_msg" in the "montitorcenter" preferences shows a red
        // scrolling banner. An empty or missing value hides the banner.
        SharedPreferences preferences=getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String text=preferences.getString("maintenace_alert_msg", "");
        if(!TextUtils.isEmpty(text)){

            // The marquee TextView is created and queued only once; on later resumes only its text
            // is replaced.
            if(alertTextView==null){
                alertTextView =new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(text.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }else {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
        // A reload is posted only when no load is pending or running and no table was built. For
        // example, if the activity is stopped mid-load, onStop clears loadTask and the cancelled
        // task never builds the table, so returning here starts a fresh load.
        if (loadTask == null && tableView == null && handler != null && !handler.hasMessages(0))
            handler.sendEmptyMessage(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(bannerLayout!=null)
            bannerLayout.setVisibility(View.GONE);

        if(loadTask!=null) {
            // With cancel(true) onPostExecute is skipped, so tableView stays null and onResume
            // will restart the load.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (executor != null && !executor.isShutdown())
            executor.shutdownNow();

        // Removing every callback also drops a pending auto-dismiss from showWarning, so a warning
        // still open at this point is not closed by the timer.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }
    public void loadTableData(){

        // first row holds the column headers
        ArrayList<Label> item = new ArrayList<Label>();
        Label label=new Label();
        // Header labels get priority 0 and their column index as tag, while data labels get
        // priority 1 or 2 and the database row id as tag.
        label.setPriority(0);
        label.setTag(0);
        label.setHint(TableHeaders.fuelHeaders[0]);
        label.setText(TableHeaders.fuelHeaders[0]);

        item.add(label);

        for (int i = 1; i <TableHeaders.fuelHeaders.length ; i++) {
            Label lable=new Label();
            lable.setText(TableHeaders.fuelHeaders[i]);
            lable.setHint(TableHeaders.fuelHeaders[i]);
            lable.setPriority(0);
            lable.setTag(i);
            item.add(lable);
        }
        tableData.add(item);

        Cursor cursor = null;
        try {
            cursor=context.getContentResolver().query(DbTables.OilPriceTable.contentUri,null,null,null,null);
            // Each provider row becomes one table row in cursor order. When the query returns null
            // or no rows, only the header row is added.
            while ((cursor!=null && cursor.getCount()>0) && cursor.moveToNext()){
                int id= cursor.getInt(cursor.getColumnIndex( DbTables.OilPriceTable.idColumn));
                String startDate=cursor.getString(cursor.getColumnIndex(DbTables.OilPriceTable.startTime));
                String endDate=cursor.getString(cursor.getColumnIndex(DbTables.OilPriceTable.endTime));
                String petrol=cursor.getString(cursor.getColumnIndex( DbTables.OilPriceTable.petrol));
                String diesel=cursor.getString(cursor.getColumnIndex(DbTables.OilPriceTable.diesel));

                ArrayList<Label> itemLabels = new ArrayList<Label>();
                // Null or empty column values are stored as "" so each data row always has exactly
                // four non-null labels.
                if(TextUtils.isEmpty(startDate))
                    startDate="";

                Label labelTmp=new Label();
                labelTmp.setHint( DbTables.OilPriceTable.startTime);
                labelTmp.setText(startDate);
                labelTmp.setTag(id);
                labelTmp.setPriority(1);
                itemLabels.add(labelTmp);

                if(TextUtils.isEmpty(endDate))
                    endDate="";

                labelTmp=new Label();
                labelTmp.setHint( DbTables.OilPriceTable.endTime);
                labelTmp.setText(endDate);
                labelTmp.setTag(id);
                labelTmp.setPriority(2);
                itemLabels.add(labelTmp);


                if(TextUtils.isEmpty(petrol))
                    petrol="";

                labelTmp=new Label();
                labelTmp.setHint( DbTables.OilPriceTable.petrol);
                labelTmp.setText(petrol);
                labelTmp.setTag(id);
                labelTmp.setPriority(2);
                itemLabels.add(labelTmp);

                if(TextUtils.isEmpty(diesel))
                    diesel="";

                labelTmp=new Label();
                labelTmp.setHint( DbTables.OilPriceTable.diesel);
                labelTmp.setText(diesel);
                labelTmp.setTag(id);
                labelTmp.setPriority(2);
                itemLabels.add(labelTmp);

                tableData.add(itemLabels);
            }
        } finally {
            // The cursor is closed in finally so it is released even if a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void bindClickListeners()
    {
        nextButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);


    }

    /**
     * Confirming finishes every activity tracked by AppManager before opening the login screen, so
     * back navigation cannot return to this session. Cancel only closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Notice");
        dialog.setMessage("Are you sure to logout ?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(Only_Fuel_Price_Settings_Actvity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public void bindViews()
    {
        handler = new UiHandler(Only_Fuel_Price_Settings_Actvity.this);
        contentLayout = (LinearLayout) findViewById(R.id.contentView);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        TextView unitText = (TextView) findViewById(R.id.unit_txt);
        marqueeView = (HorizontalMarqueeView)findViewById(R.id.mMarqueeView);
        bannerLayout=(RelativeLayout)findViewById(R.id.banner_layout);


        petrolEdit=(EditText)findViewById(R.id.petrol_value_txt);
        dieselEdit=(EditText)findViewById(R.id.diesel_value_txt);
        petrolEdit.clearFocus();
        dieselEdit.clearFocus();


        nextButton=(Button)findViewById(R.id.next_btn);
        optionLayout=(RelativeLayout)findViewById(R.id.option_layout);

        loginOutButton=(Button)findViewById(R.id.login_out_btn);
        optionButton=(Button)findViewById(R.id.option_btn);

        Intent intent= getIntent();
        source=intent.getStringExtra("source");
    }
    public void showWarning(String msg) {
        // Only one warning is kept at a time; an earlier one is dismissed first, with any
        // dismissal error ignored.
        if (warningDialog != null) {

            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }

            warningDialog = null;
        }


        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try {
            warningDialog.show();
        } catch (Exception e) {

        }

        // The timer captures this specific dialog, so when a newer warning replaces it within 3000
        // ms, the older timer closes only its own dialog.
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

    private class LoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressWheel != null)
                progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] param) {
            // Calls the fn_GetOilPriceList SOAP 1.2 operation with no parameters; dotNet is set so
            // the envelope is serialized in the form .NET services expect.
            String URL = "http://service.example/AppWebService/Service1.asmx";
            String SOAP_ACTION = "http://tempuri.org/" + "fn_GetOilPriceList";
            String METHOD_NAME = "fn_GetOilPriceList";
            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            HttpTransportSE transportSE = new HttpTransportSE(URL);

            try {
                // A network or transport failure is only logged; bodyIn then does not hold a
                // SoapObject, and the task falls through to showing whatever is already stored
                // locally.
                transportSE.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fault or empty reply also gives null here, which skips parsing.
            SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;

            String result=null;
            if (response != null) {
                // The first property of the response is taken as the whole payload and converted
                // to a string before being handed to the parser as a byte stream.
                result=  response.getProperty(0).toString();
            }

            if(result!=null){
                InputStream is = new ByteArrayInputStream(result.getBytes());
                ReportParser.parseOilPriceList(context, is);
            }

            // The list is cleared and rebuilt on this background thread, after the parser has run,
            // so the table reflects the provider contents following the update.
            if(tableData!=null)
                tableData.clear();

            loadTableData();


            return null;
        }
        @Override
        protected void onPostExecute(Object result) {

            super.onPostExecute(result);

            if (progressWheel != null)
                progressWheel.setVisibility(View.GONE);

            // A size above 1 means at least one price row exists besides the header. The first
            // data row is then preselected, so the next button works without a tap.
            if(tableData!=null && tableData.size()>1){
                ArrayList<Label> labels=tableData.get(1);
                Label petrolLabel=labels.get(2);
                Label dieselLabel=labels.get(3);

                if(petrolLabel!=null){
                    petrolEdit.setText(petrolLabel.getText());
                    petrolValue=petrolLabel.getText() ;
                }
                if(dieselLabel!=null){
                    dieselEdit.setText(dieselLabel.getText());
                    dieselValue=dieselLabel.getText();
                }
            }
            // The table is built only here, on the UI thread after loading, so tableView stays
            // null until a load completes.
            setupTable();
        }
    }
    private class UiHandler extends Handler {
        /**
         * Holds the activity weakly; messages that arrive after the activity has been collected
         * are ignored.
         */
        WeakReference<Only_Fuel_Price_Settings_Actvity> activityRef;

        public UiHandler(Only_Fuel_Price_Settings_Actvity activity)
        {
            activityRef = new WeakReference<Only_Fuel_Price_Settings_Actvity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (activityRef == null || activityRef.get() == null)
                return;

            switch(msg.what)
            {
                // Each load gets a new executor. With an unbounded LinkedBlockingQueue,
                // ThreadPoolExecutor never grows past its core size, so tasks run on one thread.
                case 0:
                {
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                    executor = new ThreadPoolExecutor(
                            1,       // corePoolSize
                            8,        // maximumPoolSize
                            0,           // keepAliveTime
                            TimeUnit.MILLISECONDS,
                            workQueue);
                    // Storing the started task lets onStop cancel it and lets onResume tell that a
                    // load already exists.
                    loadTask = new LoadTask().executeOnExecutor(executor);

                }
                break;
            }
        }
    }
}
