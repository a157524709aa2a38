/*
 * Fills a table that keeps its header in view with fuel price periods, and copies the petrol and
 * diesel values of a chosen row into two fields before opening vehicle selection. onCreate sends
 * message 0 to TaskHandler, which starts LoadOilPriceTask on a new executor. The task calls the
 * web service, hands any returned XML to ReportParser, then rebuilds tableData from the oil price
 * content provider; onPostExecute preselects the first data row and builds the table. tableData is
 * shared by the background load, the preselection and the click listeners. Each data row holds
 * start, end, petrol and diesel labels in that order, which is why indices 2 and 3 are read as the
 * prices.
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

import app.model.Label;
import app.table.header.TableHeaders;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rmondjone.locktableview.LockTableView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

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

/**
 * Lets the user pick petrol and diesel prices from the stored price periods before moving on to
 * vehicle selection. The list is refreshed from the web service in onCreate, and again on return
 * if that load was cut short.
 */
public class Fuel_Analysis_Fuel_Price_Settings_Actvity extends BaseActivity implements View.OnClickListener {

    private LinearLayout contentView;

    private EditText petrolValueText;
    private EditText dieselValueText;
    private LockTableView<Label> priceTable;
    private ProgressWheel progressWheel;
    private Button nextButton;
    private Button optionButton;
    private Button logoutButton;

    /**
     * Set only from table rows, either by the preselection after loading or by a tap. The next
     * button refuses to continue while either value is empty.
     */
    private String petrolPrice = null;
    private String dieselPrice = null;

    private RelativeLayout optionLayout;
    private SimpleStyleDialog warningDialog = null;

    private Context appContext;

    /**
     * Kept so onStop can cancel a load that is still running.
     */
    private AsyncTask loadTask = null;

    private TaskHandler handler = null;

    /**
     * Row 0 is the header row built by loadPriceData, and data rows follow in provider order. The
     * same list object is handed to LockTableView, so it must be filled before initPriceTable
     * runs.
     */
    private ArrayList<ArrayList<Label>> tableData = new ArrayList<ArrayList<Label>>();

    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;

    private ExecutorService executor;

    /**
     * Taken from the launching intent and forwarded unchanged to the vehicle selection screen.
     */
    private String source = null;

    /**
     * Created on the first resume that has a message, then reused so the marquee queue never gains
     * a second view.
     */
    private TextView alertView = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The event is still passed to super afterwards, so default key handling follows the
        // AppManager call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(this);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called only from onPostExecute, after tableData holds the header and data rows. A non-null
     * priceTable therefore marks a completed load, which onRestart checks.
     */
    public void initPriceTable() {
        priceTable = new LockTableView<Label>(appContext, contentView, tableData);
        // Locking the first row keeps the header row from loadPriceData visible while scrolling,
        // and locking the first column keeps the start time visible.
        priceTable.setLockFirstColumn(true);
        priceTable.setLockFirstRow(true);
        priceTable.setMaxColumnWidth(150);
        priceTable.setMinColumnWidth(80);
        priceTable.setMinRowHeight(30);
        priceTable.setMaxRowHeight(80);
        priceTable.setTextViewSize(12);
        priceTable.setFirstRowBackgroundColor(R.color.table_head);
        priceTable.setTableHeadTextColor(R.color.white);
        priceTable.setTableContentTextColor(R.color.white);
        priceTable.setNullableString("N/A");
        // Click and long-click do the same thing: the tapped row's petrol label (index 2) and
        // diesel label (index 3) are copied into the fields and into petrolPrice and dieselPrice.
        priceTable.setOnItemClickListener(new LockTableView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.e("点击事件", position + "");
                if (tableData != null) {
                    // An empty list has no header either, so there is no row to read.
                    if (tableData.size() > 0) {
                        ArrayList<Label> list = tableData.get(position);
                        Label petrol = list.get(2);
                        Label diesel = list.get(3);
                        if (petrol != null) {
                            petrolValueText.setText(petrol.getText());
                            petrolPrice = petrol.getText();
                        }
                        if (diesel != null) {
                            dieselValueText.setText(diesel.getText());
                            dieselPrice = diesel.getText();
                        }
                    }
                }
            }
        });
        priceTable.setOnItemLongClickListener(new LockTableView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                Log.e("长按事件", position + "");
                if (tableData != null) {
                    if (tableData.size() > 0) {
                        ArrayList<Label> list = tableData.get(position);
                        Label petrol = list.get(2);
                        Label diesel = list.get(3);
                        if (petrol != null) {
                            petrolValueText.setText(petrol.getText());
                            petrolPrice = petrol.getText();
                        }
                        if (diesel != null) {
                            dieselValueText.setText(diesel.getText());
                            dieselPrice = diesel.getText();
                        }
                    }
                }
            }
        });
        priceTable.setDividerColor(R.color.dashline_color);
        priceTable.show();
        // Pull-refresh and load-more are turned off because the data comes only from
        // LoadOilPriceTask.
        priceTable.getTableScrollView().setPullRefreshEnabled(false);//是否启用下拉刷新功能
        priceTable.getTableScrollView().setLoadingMoreEnabled(false);//是否启用加载更多功能
        priceTable.getTableScrollView().setRefreshProgressStyle(4);
    }

    /**
     * Appends rather than replaces: it adds a header row, then one row per provider record, so the
     * caller must clear tableData first, as LoadOilPriceTask does. It runs on the task's worker
     * thread.
     */
    public void loadPriceData() {
        ArrayList<Label> headerRow = new ArrayList<>();
        Label header = new Label();
        // Header labels get priority 0 and a tag equal to their column index. For example, a
        // header array of four names gives tags 0 to 3.
        header.setPriority(0);
        header.setTag(0);
        header.setHint(TableHeaders.fuelHeaders[0]);
        header.setText(TableHeaders.fuelHeaders[0]);
        headerRow.add(header);
        for (int i = 1; i < TableHeaders.fuelHeaders.length; i++) {
            Label column = new Label();
            column.setText(TableHeaders.fuelHeaders[i]);
            column.setHint(TableHeaders.fuelHeaders[i]);
            column.setPriority(0);
            column.setTag(i);
            headerRow.add(column);
        }
        tableData.add(headerRow);

        Cursor oilCursor = null;
        try {
            oilCursor = appContext.getContentResolver().query(
                    DbTables.OilPriceTable.contentUri,
                    null, null, null, null);
            // The count check makes an empty result skip the loop. A null cursor likewise leaves a
            // table with only the header row.
            while (oilCursor != null && oilCursor.getCount() > 0 && oilCursor.moveToNext()) {

                // Every label in a row carries the record's id column as its tag, so a cell can be
                // traced back to its provider record.
                int tag = oilCursor.getInt(oilCursor.getColumnIndex(DbTables.OilPriceTable.idColumn));
                String startRow = oilCursor.getString(oilCursor.getColumnIndex(DbTables.OilPriceTable.startTime));
                String endRow = oilCursor.getString(oilCursor.getColumnIndex(DbTables.OilPriceTable.endTime));
                String petrolRow = oilCursor.getString(oilCursor.getColumnIndex(DbTables.OilPriceTable.petrol));
                String dieselRow = oilCursor.getString(oilCursor.getColumnIndex(DbTables.OilPriceTable.diesel));

                ArrayList<Label> list = new ArrayList<>();


                // Null or empty columns become empty strings, so every data row still gets exactly
                // four labels; the click listeners and the preselection rely on indices 2 and 3
                // existing.
                String startText = TextUtils.isEmpty(startRow) ? "" : startRow;
                Label startLabel = new Label();
                startLabel.setHint(DbTables.OilPriceTable.startTime);
                startLabel.setText(startText);
                startLabel.setTag(tag);
                // The start cell has priority 1, the other three cells priority 2, and the header
                // cells 0.
                startLabel.setPriority(1);
                list.add(startLabel);

                String endText = TextUtils.isEmpty(endRow) ? "" : endRow;
                Label endLabel = new Label();
                endLabel.setHint(DbTables.OilPriceTable.endTime);
                endLabel.setText(endText);
                endLabel.setTag(tag);
                endLabel.setPriority(2);
                list.add(endLabel);

                String petrolText = TextUtils.isEmpty(petrolRow) ? "" : petrolRow;
                Label petrolLabel = new Label();
                petrolLabel.setHint(DbTables.OilPriceTable.petrol);
                petrolLabel.setText(petrolText);
                petrolLabel.setTag(tag);
                petrolLabel.setPriority(2);
                list.add(petrolLabel);

                String dieselText = TextUtils.isEmpty(dieselRow) ? "" : dieselRow;
                Label dieselLabel = new Label();
                dieselLabel.setHint(DbTables.OilPriceTable.diesel);
                dieselLabel.setText(dieselText);
                dieselLabel.setTag(tag);
                dieselLabel.setPriority(2);
                list.add(dieselLabel);

                tableData.add(list);

            }
        } finally {
            // Runs even if reading a column throws, so the cursor is always released.
            if (oilCursor != null) {
                oilCursor.close();
            }
        }

    }

    public void bindClickListeners() {
        nextButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    /**
     * OK finishes every activity tracked by AppManager before starting LoginActivity, which leaves
     * login as the only screen. Cancel only closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        AppManager.getInstance().finishAllActivities();
                        Intent intent = new Intent();
                        intent.setClass(appContext, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void initViews() {
        // Created first because onCreate sends the load message right after initViews, and
        // showWarning posts its delayed dismissal to this handler.
        handler = new TaskHandler(this);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        TextView titleView = (TextView) findViewById(R.id.unit_txt);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        petrolValueText = (EditText) findViewById(R.id.petrol_value_txt);
        dieselValueText = (EditText) findViewById(R.id.diesel_value_txt);
        petrolValueText.clearFocus();
        dieselValueText.clearFocus();
        nextButton = (Button) findViewById(R.id.next_btn);
        optionButton = (Button) findViewById(R.id.option_btn);
        logoutButton = (Button) findViewById(R.id.login_out_btn);

        source = getIntent().getStringExtra("source");

    }

    /**
     * Only one warning is shown at a time, and any earlier one is dismissed first. Failures from
     * show or dismiss are ignored. The runnable closes the warning this call showed, 3000 ms
     * later.
     */
    public void showWarning(String info) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception ex) {
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(appContext).setTitle(appContext.getResources().getString(R.string.txt_Warning)).setMessage(info);
        try {
            warningDialog.show();
        } catch (Exception ex) {
        }

        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ex) {
                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_btn:
                // Petrol is checked before diesel, so with both missing only the petrol warning
                // appears.
                if (TextUtils.isEmpty(petrolPrice)) {
                    showWarning(getResources().getString(R.string.please_choose_the_price_of_gasoline_txt));
                    return;
                }
                if (TextUtils.isEmpty(dieselPrice)) {
                    showWarning(getResources().getString(R.string.please_choose_diesel_the_price_of_gasoline_txt));
                    return;
                }

                // The prices are passed as the strings read from the table cells, without any
                // parsing.
                Intent intent = new Intent();
                intent.putExtra("petrol", petrolPrice);
                intent.putExtra("diesel", dieselPrice);
                intent.putExtra("source", source);
                intent.setClass(this, Fuel_Analysis_Select_Vehicle_Activity.class);
                startActivity(intent);

                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
            case R.id.option_btn:
                // The option button only closes this screen through AppManager.
                AppManager.getInstance().finishActivity(this);
                break;

        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed screen alive.
     * A message that arrives after the activity has been collected is dropped, and only what 0 is
     * acted on.
     */
    private class TaskHandler extends Handler {
        WeakReference<Fuel_Analysis_Fuel_Price_Settings_Actvity> hostActivity;

        public TaskHandler(Fuel_Analysis_Fuel_Price_Settings_Actvity host) {
            hostActivity = new WeakReference<Fuel_Analysis_Fuel_Price_Settings_Actvity>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hostActivity != null && hostActivity.get() != null) {
                switch (msg.what) {
                    case 0:
                        // load the oil price list on a background executor
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                        // With an unbounded queue a ThreadPoolExecutor never grows past its core
                        // size, so this pool runs one thread despite the maximum of 8. A new
                        // executor is made for each message, and onStop shuts down the current
                        // one.
                        executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
                        // executeOnExecutor runs the task on this pool instead of the default
                        // AsyncTask executor.
                        loadTask = new LoadOilPriceTask().executeOnExecutor(executor);
                        break;

                }
            }
        }
    }

    private class LoadOilPriceTask extends AsyncTask {

        /**
         * A failed call is only logged. In that case bodyIn is not a SoapObject, no XML is parsed,
         * and the table is still rebuilt from whatever the content provider already holds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            String namespace = "http://tempuri.org/";
            String methodName = "fn_GetOilPriceList";
            String endPoint = "http://service.example/AppWebService/Service1.asmx";
            SoapObject request = new SoapObject(namespace, methodName);
            // SOAP 1.2 envelope with dotNet set, and the SOAP action sent is the namespace
            // followed by the method name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(endPoint);
            try {
                transport.call(namespace + methodName, envelope);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SoapObject soapobject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String xmlData = null;

            if (soapobject != null) {
                // The first property of the response body is taken as the price list's XML text.
                xmlData = soapobject.getProperty(0).toString();
            }

            if (xmlData != null) {
                byte[] bytes = xmlData.getBytes();
                InputStream inputStream = new ByteArrayInputStream(bytes);
                // The parser returns nothing here. The rows shown come from the content provider
                // queried in loadPriceData.
                ReportParser.parseOilPriceList(appContext, inputStream);
            }

            // Cleared right before loadPriceData so the new header and rows are not appended to an
            // earlier load's data.
            if (tableData != null) {
                tableData.clear();
            }

            loadPriceData();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // A size above 1 means at least one data row follows the header, and row 1, the first
            // provider record, becomes the default selection. With three records tableData has
            // four rows, and row 1 is used.
            if (tableData != null) {
                if (tableData.size() > 1) {
                    ArrayList<Label> list = tableData.get(1);
                    Label petrol = list.get(2);
                    Label diesel = list.get(3);
                    if (petrol != null) {
                        petrolValueText.setText(petrol.getText());
                        petrolPrice = petrol.getText();
                    }
                    if (diesel != null) {
                        dieselValueText.setText(diesel.getText());
                        dieselPrice = diesel.getText();
                    }
                }
            }
            // Building the table last means the fields already show the default prices when it
            // appears.
            initPriceTable();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fuel_analysis_price_setting);
        appContext = getApplicationContext();
        initViews();
        bindClickListeners();
        // Registers with AppManager, whose finishActivity and finishAllActivities the back key,
        // the option button and logout rely on.
        AppManager.getInstance().addActivity(this);

        if (handler != null) {
            // The handler is set in initViews, so this message starts the first load.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null priceTable means a load already completed, so returning to the screen keeps
        // the existing table without reloading.
        if (handler != null && priceTable == null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The maintenance message is read on every resume, so a message stored or cleared while
        // away shows up when the screen returns. An empty string hides the banner and stops the
        // scrolling.
        SharedPreferences sp = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String maintenace_alert_msg = sp.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenace_alert_msg)) {
            if (alertView == null) {
                alertView = new TextView(appContext);
                alertView.setTextColor(getResources().getColor(R.color.red));
                // Added to the marquee queue only when it is created. Later resumes only change
                // its text.
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(maintenace_alert_msg.toString());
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
        // Hidden when leaving the screen. onResume shows it again only if a message is still
        // stored.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        // cancel(true) interrupts the load, and a cancelled AsyncTask skips onPostExecute, so the
        // table is not built. Returning to the screen reloads in onRestart while no table exists.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (executor != null) {
            if (!executor.isShutdown()) {
                // shutdownNow interrupts the worker and drops queued tasks. The next message 0
                // creates a fresh executor.
                executor.shutdownNow();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);

        }
    }
}
