/*
 * Shows an Excel workbook from the "monitor" folder on external storage as a zoomable table. A
 * horizontal strip of sheet names switches between the workbook's sheets, and a button shares the
 * same file. A red marquee shows a stored maintenance alert, and the company logo is loaded into
 * the title image. onCreate builds the workbook path from the "fileName" extra and asks
 * ExcelSheetReader for the sheet names; onSheetsLoaded then fills the strip and loads sheet 0.
 * onCreate also posts message 0, which ReportHandler turns into a single-thread executor running
 * AvatarLoadTask. onStop cancels that task, shuts the executor down and clears pending handler
 * work.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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

import app.vehicle.adapter.SheetNameAdapter;
import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;

public class Only_Fuel_Price_Refuel_List_Report_Activity extends BaseActivity implements SheetListener, View.OnClickListener{
    private RecyclerView recyclerView;
    private SmartTable<Cell> smartTable;
    private TableLoader<Cell> tableDataLoader;
    private ProgressWheel progressWheel;
    private Context context;


    private Button shareExcelButton;


    private ImageView titleImage;

    /**
     * Holds the last warning shown, so showWarning can close it before opening a new one.
     */
    private SimpleStyleDialog dialog = null;
    private Button optionButton;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Main-thread handler that starts the logo load and times each warning's dismissal.
     */
    private ReportHandler reportHandler = null;
    /**
     * Workbook name inside the monitor folder; the loading path and the sharing path are both
     * built from it.
     */
    private String fileName;
    /**
     * The running AvatarLoadTask, cancelled by the back button and by onStop and then set to null.
     */
    private AsyncTask loadTask = null;
    /**
     * Created on the first non-empty alert and reused afterwards, so repeated resumes update one
     * view instead of queueing more.
     */
    private TextView msgView = null;
    /**
     * One-thread pool created when message 0 is handled.
     */
    private ExecutorService executor;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_excel_btn:
                // A null or empty name means there is nothing to share, so a warning is shown
                // instead of a path ending in "/monitor/".
                if (TextUtils.isEmpty(fileName)) {
                    showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                } else {
                    // For example, a fileName of "r.xls" gives "<external storage>/monitor/r.xls",
                    // the same path onCreate loads.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/monitor/"+fileName;
                    File file = new File(filePath);
                    // Existence is checked at click time, so a file removed after loading leads to
                    // the warning rather than a share.
                    if (!file.exists()) {
                        showWarning(getResources().getString(R.string.sharing_files_do_not_exist));
                    } else {
                        FileShareUtil.shareFile(context, new File(filePath));
                    }
                }
                break;
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.only_fuel_refuel_list_report_layout);
        // Sets the table library's default text size to 10sp converted to pixels, before the table
        // below is configured.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 10F));
        // Registering with AppManager lets its finishActivity and finishCurrentActivity calls
        // close this screen.
        AppManager.getInstance().addActivity(this);
        context = this;
        reportHandler = new ReportHandler(this);

        String vehicleno = getIntent().getStringExtra("vehicleno");
        String begin_time = getIntent().getStringExtra("begin_time");
        String end_time = getIntent().getStringExtra("end_time");

        String fueldeviceid = getIntent().getStringExtra("deviceid");

        String fuelpetrol = getIntent().getStringExtra("petrol");
        String fueldiesel = getIntent().getStringExtra("diesel");


        String weburl = getIntent().getStringExtra("source");
        fileName = getIntent().getStringExtra("fileName");

        String Original_time_begin_time = getIntent().getStringExtra("Original_time_begin_time");
        String Original_time_end_time = getIntent().getStringExtra("Original_time_end_time");

        titleImage = (ImageView) findViewById(R.id.title_imge);


        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        optionButton = (Button) findViewById(R.id.option_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        shareExcelButton = (Button) findViewById(R.id.share_excel_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/monitor";
        // The workbook is read from this file-system path, not from assets (setUseAssets(false)
        // below).
        final String excelPath = filePath+"/"+fileName;
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        smartTable = (SmartTable) findViewById(R.id.table);
        tableDataLoader = new ExcelSheetReader();
        // The table and the listener are set before loadSheets, so the sheet names have somewhere
        // to be reported.
        tableDataLoader.configureTable(context, smartTable);
        tableDataLoader.setListener(this);
        tableDataLoader.setUseAssets(false);
        tableDataLoader.loadSheets(this, excelPath);
        // Turns on zooming with limits 2 and 0.2.
        smartTable.setZoom(true, 2, 0.2f);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a pending logo load before finishing, so its result is not delivered to
                // a closing screen.
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                AppManager.getInstance().finishCurrentActivity();
            }
        });
        optionLayout.setOnClickListener(this);
        shareExcelButton.setOnClickListener(this);
        if (reportHandler != null) {
            // Message 0 starts the logo load through the handler; it is sent only here, once per
            // creation.
            reportHandler.sendEmptyMessage(0);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loader's data when the screen is destroyed.
        if (tableDataLoader != null) {
            tableDataLoader.clear();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alert is read again on each resume, so a message saved while the screen was hidden
        // shows when it returns.
        SharedPreferences preferences =  getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);

        String msg = preferences.getString("maintenace_alert_msg","");

        // A missing or empty alert stops the marquee and hides both the marquee and its banner.
        if(!TextUtils.isEmpty(msg)){
            if (msgView == null) {
                msgView = new TextView(context);
                msgView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(msgView);
            }
            msgView.setText(msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner on stop; onResume shows it again if the alert is still set.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // shutdownNow interrupts the worker thread if the query is still running.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (reportHandler != null) {
            // A null token removes every pending message and runnable, including an unhandled
            // message 0 and any scheduled dialog dismissal.
            reportHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSheetsLoaded(List<String> list) {
        recyclerView.setHasFixedSize(true);
        // A null or empty list sets no adapter and loads no table, so both stay empty.
        if (list != null && list.size() > 0) {
            final SheetNameAdapter adapter = new SheetNameAdapter(list);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Marks the tapped name as selected, then loads the sheet at that zero-based
                    // index.
                    adapter.setSelectedIndex(i);
                    tableDataLoader.loadTable(Only_Fuel_Price_Refuel_List_Report_Activity.this, i);
                }
            });
            recyclerView.setAdapter(adapter);
            // The first sheet is shown without waiting for a tap.
            tableDataLoader.loadTable(this, 0);
        }
    }

    public void showWarning(String msg) {
        // Exceptions while dismissing are swallowed so that failing to close the old dialog never
        // blocks showing the new one.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
        dialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try {
            // A failure to show is ignored; the timed dismissal below still runs.
            dialog.show();
        } catch (Exception e) {
        }

        // After 3000 ms this dismisses the dialog this call showed, not a later one.
        final SimpleStyleDialog shownDialog = dialog;
        // 3000 ms after showing, the runnable dismisses the dialog it captured, then removes
        // itself from the handler.
        reportHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {

                }
                reportHandler.removeCallbacks(this);
            }
        }, 3000);
    }
    /**
     * Looks up the user row whose id matches the "userid" saved in preferences, in the background;
     * it returns a Cursor, or null when no id is saved.
     */
    private class AvatarLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            String userId = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE).getString("userid", "");
            if (!TextUtils.isEmpty(userId)) {
                return getContentResolver().query(DbTables.UserTable.contentUri, null,
                        DbTables.UserTable.idColumn + "=?", new String[] { userId }, null);
            } else {
                return null;
            }
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            if (o != null) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = (Cursor) o;
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        // Only the first matching row is read; a non-null logo blob is decoded
                        // into a bitmap for the title image.
                        if (cursor.moveToNext()) {
                            String userName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            String companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            byte[] logo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                            if (logo != null) {
                                Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0,
                                        logo.length);
                                titleImage.setImageBitmap(bmp);
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
    }
    /**
     * Runs on the thread that created it (the UI thread here) and does nothing once its weakly
     * held activity reference has been cleared.
     */
    private class ReportHandler extends Handler {
        WeakReference<Only_Fuel_Price_Refuel_List_Report_Activity> activityRef;

        public ReportHandler(Only_Fuel_Price_Refuel_List_Report_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                    // One core thread, one maximum thread and an unbounded queue, so submitted
                    // tasks run one at a time in order.
                    executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
                    // The task runs on this executor instead of the shared default, so onStop can
                    // stop it with shutdownNow.
                    loadTask = new AvatarLoadTask().executeOnExecutor(executor);
                    break;
                default:
                    break;
            }
        }
    }
}
