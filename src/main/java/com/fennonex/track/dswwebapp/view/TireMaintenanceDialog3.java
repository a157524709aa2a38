/*
 * Shows a dialog that draws a vehicle's tires as buttons above a table of tire maintenance
 * records, and keeps both in step with a remote report. The constructor builds the window, sends
 * message 0 to UiHandler, and starts a Timer that sends the same message at an interval read from
 * shared preferences. Each message 0 runs a LoadTireTask on a fresh executor. Its background step
 * fetches the report over SOAP and passes it to ReportParser. Its main-thread step reads
 * MaintenanceTable to set the tire buttons, then rebuilds rowData through loadTableData and
 * setupTable. Saving in the edit dialog opened by showEditDialog calls onComplete, which sends
 * message 0 again, and dismissDialog stops the timer, task, executor and pending messages before
 * closing the window.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.dbhelper.DbTables.MaintenanceTable;
import app.fuel.table.TableActionListener;
import app.model.TableCell;
import app.table.header.TableHeaders;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the table's action listener, since setupTable passes this to LockTableView. It is also
 * the save listener of the edit dialog, so a saved edit comes back here as onComplete.
 */
public class TireMaintenanceDialog3 implements TableActionListener, TireMaintenanceDialog2.OnSaveCompleteListener {

    /**
     * Public so callers can reach the window. The constructor already shows it, so a built
     * instance is visible at once.
     */
    public Dialog dialog = null;
    private LockTableView<TableCell> tableView;
    /**
     * Table rows: index 0 is the header row and each later entry is one maintenance record. The
     * same list object is handed to every LockTableView that setupTable creates.
     */
    private ArrayList<ArrayList<TableCell>> rowData = new ArrayList<>();
    /**
     * Every load request goes through this handler as message 0, whether it comes from the
     * constructor, the refresh timer or onComplete, so each load starts from one place.
     */
    private UiHandler uiHandler = null;
    private String deviceId = null;
    /**
     * Replaced by startAutoRefresh and cancelled in dismissDialog. A Timer cannot schedule again
     * once cancelled.
     */
    private Timer refreshTimer = null;
    /**
     * A TimerTask can be scheduled only once, which is why resetRefreshTask builds a new one each
     * time.
     */
    private TimerTask refreshTask = null;
    /**
     * The latest LoadTireTask, kept so dismissDialog can cancel it; each new load overwrites it.
     */
    private AsyncTask loadTask = null;
    private Context context;
    /**
     * Tire buttons, one per location code. onPostExecute maps codes to these buttons and sets each
     * one's text and background.
     */
    private Button l1LeftTireBtn;
    private Button r1TirBtn;
    private Button l2LeftOneBtn;
    private Button l2LeftTowBtn;
    private Button l2RightOneBtn;
    private Button l2RightTowBtn;
    private Button l3LeftOneBtn;
    private Button l3LeftTowBtn;
    private Button l3RightOneBtn;
    private Button l3RightTowBtn;
    private Button l4LeftOneBtn;
    private Button l4LeftTowBtn;
    private Button l4RightOneBtn;
    private Button l4RightTowBtn;
    private Button l5LeftOneBtn;
    private Button l5LeftTowBtn;
    private Button l5RightOneBtn;
    private Button l5RightTowBtn;
    private Button l6LeftOneBtn;
    private Button l6LeftTowBtn;
    private Button l6RightOneBtn;
    private Button l6RightTowBtn;
    private Button l7LeftOneBtn;
    private Button l7LeftTowBtn;
    private Button l7RightOneBtn;
    private Button l7RightTowBtn;
    private Button exitBtn;
    /**
     * Executor of the latest load. UiHandler replaces it on each message 0 and dismissDialog shuts
     * it down.
     */
    private ExecutorService executor;

    /**
     * Container into which each LockTableView built by setupTable is placed.
     */
    private LinearLayout contentView;

    /**
     * Builds and shows the dialog in one step. It creates a Dialog and a Handler with no explicit
     * Looper, so it must run on a thread that has a Looper.
     */
    public TireMaintenanceDialog3(Builder builder) {
        deviceId = builder.deviceId;
        String userId = builder.userId;
        this.context = builder.context;
        // Created before the first load request below, which needs it.
        uiHandler = new UiHandler(context);
        dialog = new Dialog(builder.context);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(builder.context);
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // window size is set further down instead.
        View view = inflater.inflate(R.layout.layout_tire_maintenance_dialog, null);
        dialog.setContentView(view);

        // Each id must exist in layout_tire_maintenance_dialog. A missing one yields null, and the
        // later setText or setOnClickListener call on it fails.
        contentView = (LinearLayout) view.findViewById(R.id.contentView);
        exitBtn = (Button) view.findViewById(R.id.exit_btn);
        l1LeftTireBtn = (Button) view.findViewById(R.id.l1_left_tire_btn);
        Button headstockBtn = (Button) view.findViewById(R.id.headstock_btn);
        r1TirBtn = (Button) view.findViewById(R.id.r1_tir_btn);
        l2LeftOneBtn = (Button) view.findViewById(R.id.l2_left_one_btn);
        l2LeftTowBtn = (Button) view.findViewById(R.id.l2_left_tow_btn);
        l2RightOneBtn = (Button) view.findViewById(R.id.l2_rigth_one_btn);
        l2RightTowBtn = (Button) view.findViewById(R.id.l2_right_tow_btn);
        l3LeftOneBtn = (Button) view.findViewById(R.id.l3_left_one_btn);
        l3LeftTowBtn = (Button) view.findViewById(R.id.l3_left_tow_btn);
        l3RightOneBtn = (Button) view.findViewById(R.id.l3_rigth_one_btn);
        l3RightTowBtn = (Button) view.findViewById(R.id.l3_right_tow_btn);
        l4LeftOneBtn = (Button) view.findViewById(R.id.l4_left_one_btn);
        l4LeftTowBtn = (Button) view.findViewById(R.id.l4_left_tow_btn);
        l4RightOneBtn = (Button) view.findViewById(R.id.l4_rigth_one_btn);
        l4RightTowBtn = (Button) view.findViewById(R.id.l4_right_tow_btn);
        l5LeftOneBtn = (Button) view.findViewById(R.id.l5_left_one_btn);
        l5LeftTowBtn = (Button) view.findViewById(R.id.l5_left_tow_btn);
        l5RightOneBtn = (Button) view.findViewById(R.id.l5_rigth_one_btn);
        l5RightTowBtn = (Button) view.findViewById(R.id.l5_right_tow_btn);
        l6LeftOneBtn = (Button) view.findViewById(R.id.l6_left_one_btn);
        l6LeftTowBtn = (Button) view.findViewById(R.id.l6_left_tow_btn);
        l6RightOneBtn = (Button) view.findViewById(R.id.l6_rigth_one_btn);
        l6RightTowBtn = (Button) view.findViewById(R.id.l6_right_tow_btn);
        l7LeftOneBtn = (Button) view.findViewById(R.id.l7_left_one_btn);
        l7LeftTowBtn = (Button) view.findViewById(R.id.l7_left_tow_btn);
        l7RightOneBtn = (Button) view.findViewById(R.id.l7_rigth_one_btn);
        l7RightTowBtn = (Button) view.findViewById(R.id.l7_right_tow_btn);

        // Closes through dismissDialog rather than dialog.dismiss, so the timer, task, executor
        // and queued messages stop together with the window.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TireMaintenanceDialog3.this.dismissDialog();
            }
        });

        // Copies the window's current attributes, widens the copy to full width with content
        // height and centres it, then writes it back with setAttributes.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        // Chooses a window animation from the builder's style code: 1 left, 2 right, 3 up, 4 down,
        // 5 left-right, 6 up-down, 7 fade, 8 zoom. Any other value, including the builder default
        // 0, leaves the window's own animation.
        if (builder.animationStyle == 1) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationStyle == 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationStyle == 3) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationStyle == 4) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationStyle == 5) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationStyle == 6) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationStyle == 7) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationStyle == 8) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }
        // The builder defaults to cancelable, so Back cancels the dialog. The cancel listener
        // routes that through dismissDialog, so background work stops as well.
        dialog.setCancelable(builder.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                TireMaintenanceDialog3.this.dismissDialog();
            }
        });
        // The builder default is false, so a touch outside the window leaves it open unless
        // setCancelOptions changes it.
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Requests the first load at once. startAutoRefresh only schedules later loads after a
        // first delay, for example 30 seconds when no setting is saved.
        uiHandler.sendEmptyMessage(0);
        startAutoRefresh();
        dialog.show();
    }

    /**
     * Builds the lock table from the current row data and shows it in the content view.
     */
    public void setupTable() {
        // A new LockTableView is made on every call, backed by the shared rowData and with this as
        // its action listener.
        tableView = new LockTableView<TableCell>(context, contentView, rowData, this);
        // Locking row 0 and column 0 keeps the header names and the location column in view while
        // the rest of the table scrolls.
        tableView.setLockFirstColumn(true);
        tableView.setLockFirstRow(true);
        // Column widths are bounded to 30 through 60 and row heights to 50 through 120, in the
        // units LockTableView uses.
        tableView.setMaxColumnWidth(60);
        tableView.setMinColumnWidth(30);
        tableView.setMinRowHeight(50);
        tableView.setMaxRowHeight(120);
        tableView.setTextViewSize(11);
        tableView.setFirstRowBackgroundColor(R.color.table_head);
        tableView.setTableHeadTextColor(R.color.black);
        tableView.setTableContentTextColor(R.color.border_color);
        // Cells without a value display "N/A".
        tableView.setNullableString("N/A");
        tableView.setTableViewListener(new LockTableView.OnTableViewListener() {
            @Override
            public void onTableViewScrollChange(int row, int position) {
            }
        });
        tableView.setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
            @Override
            public void onLeft(HorizontalScrollView scrollView) {
            }

            @Override
            public void onRight(HorizontalScrollView scrollView) {
            }
        });
        tableView.setOnLoadingListener(new LockTableView.OnLoadingListener<TableCell>() {
            @Override
            public void onLoadMore(final XRecyclerView recyclerView, final ArrayList<ArrayList<TableCell>> rowData) {
                // Both loading callbacks answer after 1000 ms, on a Handler bound to the calling
                // thread's looper. Load-more only reports that there is no more data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setNoMore(true);
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(final XRecyclerView recyclerView, final ArrayList<ArrayList<TableCell>> rowData) {
                // On refresh, the list the library passes in is set back as the table data and the
                // refresh animation is ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.setTableData(rowData);
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        tableView.setOnItemClickListener(new LockTableView.OnItemClickListener() {
        });
        tableView.setOnItemLongClickListener(new LockTableView.OnItemLongClickListener() {
        });
        tableView.setDividerColor(R.color.dashline_color);
        tableView.show();
        // Pull-to-refresh and load-more gestures are switched off on the table's scroll view. New
        // data reaches the table through LoadTireTask instead.
        tableView.getTableScrollView().setPullRefreshEnabled(false);
        tableView.getTableScrollView().setLoadingMoreEnabled(false);
        tableView.getTableScrollView().setRefreshProgressStyle(4);
    }

    /**
     * The order matters. The timer task and timer go first, so no new message 0 is sent. Then the
     * running load is cancelled and the executor is shut down. Then queued messages are dropped,
     * and only after that is the window dismissed. A second call skips any step whose field is
     * already null or shut down.
     */
    public void dismissDialog() {
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (null != loadTask) {
            // cancel(true) interrupts the background thread if it is running. A cancelled
            // AsyncTask calls onCancelled instead of onPostExecute, so the buttons and table are
            // left alone.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (null != executor) {
            if (!executor.isShutdown()) {
                // shutdown lets already queued work finish but refuses new tasks.
                executor.shutdown();
            }
        }

        if (null != uiHandler) {
            // A null token removes every pending message and callback on this handler.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Appends to rowData a header row built from TableHeaders.tireHeaders. When both the stored
     * user id and deviceId are non-empty, it also appends one row per MaintenanceTable record that
     * matches both. Example: with n header names and two matching records, rowData grows by three
     * rows: a header of n cells with ids 0 to n-1, and two record rows of six cells each.
     */
    public void loadTableData() {
        // The user id comes from the "montitorcenter" preferences under "userid". A missing value
        // gives "", which skips the query and leaves only the header row.
        SharedPreferences sharedPref = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String userId = sharedPref.getString("userid", "");
        ArrayList<TableCell> headerRow = new ArrayList<>();
        TableCell headerCell = new TableCell();
        // Header cells use the header text as both key and value.
        headerCell.setKey(TableHeaders.tireHeaders[0]);
        headerCell.setType(0);
        headerCell.setId(0);
        headerCell.setValue(TableHeaders.tireHeaders[0]);
        headerRow.add(headerCell);
        // Starts at 1 because the first header cell is added above. Ids follow column position, so
        // the third header gets id 2.
        for (int index = 1; index < TableHeaders.tireHeaders.length; index++) {
            TableCell cell = new TableCell();
            cell.setKey(TableHeaders.tireHeaders[index]);
            cell.setValue(TableHeaders.tireHeaders[index]);
            cell.setType(0);
            cell.setId(index);
            headerRow.add(cell);
        }
        {
            rowData.add(headerRow);
        }

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId)) {
            Cursor cursor = null;
            try {
                // The selection arguments bind userId and then deviceId, in the same order as the
                // two "=?" placeholders in the string.
                cursor = context.getContentResolver().query(MaintenanceTable.contentUri, null, MaintenanceTable.userId + "=? and " + MaintenanceTable.deviceId + "=?", new String[]{userId, deviceId}, null);
                // A null cursor or an empty result ends the loop at once; otherwise moveToNext
                // walks each record in turn.
                while (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    // The null projection returns every column of MaintenanceTable, which these
                    // lookups by column name rely on.
                    int id = cursor.getInt(cursor.getColumnIndex(MaintenanceTable.idColumn));
                    String tireNo = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireNo));
                    String createIn = cursor.getString(cursor.getColumnIndex(MaintenanceTable.createIn));
                    String currentOdometer = cursor.getString(cursor.getColumnIndex(MaintenanceTable.currentOdometer));
                    String currentRunTime = cursor.getString(cursor.getColumnIndex(MaintenanceTable.currentRunTime));
                    String isValid = cursor.getString(cursor.getColumnIndex(MaintenanceTable.isValid));
                    String maintenanceMileage = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceMileage));
                    String maintenanceRunTime = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceRunTime));
                    String remark = cursor.getString(cursor.getColumnIndex(MaintenanceTable.remark));
                    String tireLocation = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireLocation));
                    ArrayList<TableCell> dataRow = new ArrayList<>();
                    TableCell cell = new TableCell();
                    // Unlike the text columns that follow, the location value is not replaced by
                    // "" when it is empty.
                    cell.setValue(tireLocation);
                    // Data cells carry the record id as their id, while header cells carry their
                    // column index. Header cells use type 0, the location cell type 1, and the
                    // other data cells type 2.
                    cell.setId(id);
                    cell.setType(1);
                    cell.setKey(MaintenanceTable.tireLocation);
                    dataRow.add(cell);

                    // Null or empty values become "", so each of these cells holds a string.
                    if (TextUtils.isEmpty(tireNo)) {
                        tireNo = "";
                    }
                    TableCell tireNoCell = new TableCell();
                    tireNoCell.setKey(MaintenanceTable.tireNo);
                    tireNoCell.setType(2);
                    tireNoCell.setId(id);
                    tireNoCell.setValue(tireNo);
                    dataRow.add(tireNoCell);

                    if (TextUtils.isEmpty(createIn)) {
                        createIn = "";
                    }

                    TableCell createInCell = new TableCell();
                    createInCell.setKey(MaintenanceTable.createIn);
                    createInCell.setId(id);
                    createInCell.setType(2);
                    createInCell.setValue(createIn);
                    dataRow.add(createInCell);

                    if (TextUtils.isEmpty(maintenanceMileage)) {
                        maintenanceMileage = "";
                    }

                    TableCell mileageCell = new TableCell();
                    mileageCell.setKey(MaintenanceTable.maintenanceMileage);
                    mileageCell.setId(id);
                    mileageCell.setType(2);
                    mileageCell.setValue(maintenanceMileage);
                    dataRow.add(mileageCell);

                    if (TextUtils.isEmpty(maintenanceRunTime)) {
                        maintenanceRunTime = "";
                    }

                    TableCell runTimeCell = new TableCell();
                    runTimeCell.setKey(MaintenanceTable.maintenanceRunTime);
                    runTimeCell.setType(2);
                    runTimeCell.setId(id);
                    runTimeCell.setValue(maintenanceRunTime);
                    dataRow.add(runTimeCell);

                    // Each record row ends with this sixth cell. The cell order is location, tire
                    // number, created, mileage, run time, then Edit.
                    TableCell editCell = new TableCell();
                    editCell.setKey("Edit");
                    editCell.setType(2);
                    editCell.setId(id);
                    editCell.setValue("Edit");
                    dataRow.add(editCell);

                    rowData.add(dataRow);
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column read throws.
                if (null != cursor) cursor.close();
            }
        }
    }

    /**
     * Cancels the old task and builds a new one. The task only posts message 0, so the load itself
     * starts on the handler's thread rather than on the Timer thread.
     */
    public void resetRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Cancelling a Timer ends its thread and drops its scheduled tasks. A cancelled Timer cannot
     * be reused, so a new one is made.
     */
    public void resetRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
    }

    /**
     * Maps the "refresh_setting" preference to a delay that serves as both the first delay and the
     * period: empty or "30seconds" gives 30 s, "1minutes" 60 s, "2minutes" 120 s and "2.5minutes"
     * 150 s. Any other value schedules nothing and leaves the current timer and task as they are.
     * Example: "2.5minutes" gives 150 * 1000 = 150000 ms, so loads run at 150 s, 300 s and so on
     * after start.
     */
    public void startAutoRefresh() {
        SharedPreferences sharedPref = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String refreshTime = sharedPref.getString("refresh_setting", "");
        if (TextUtils.isEmpty(refreshTime)) {
            // The timer is reset before the task, and both are new when schedule runs. That way a
            // repeated call neither uses a cancelled Timer nor reschedules a task that was already
            // scheduled.
            resetRefreshTimer();
            resetRefreshTask();
            refreshTimer.schedule(refreshTask, 30 * 1000, 30 * 1000);
        } else {
            if (refreshTime.equals("30seconds")) {
                resetRefreshTimer();
                resetRefreshTask();
                refreshTimer.schedule(refreshTask, 30 * 1000, 30 * 1000);
            } else if (refreshTime.equals("1minutes")) {
                resetRefreshTimer();
                resetRefreshTask();
                refreshTimer.schedule(refreshTask, 60 * 1000, 60 * 1000);
            } else if (refreshTime.equals("2minutes")) {
                resetRefreshTimer();
                resetRefreshTask();
                refreshTimer.schedule(refreshTask, 120 * 1000, 120 * 1000);
            } else if (refreshTime.equals("2.5minutes")) {
                resetRefreshTimer();
                resetRefreshTask();
                refreshTimer.schedule(refreshTask, 150 * 1000, 150 * 1000);
            }
        }
    }

    /**
     * Collects the dialog options. build() constructs the dialog and, through the constructor,
     * shows it at once. Defaults: cancelable, not cancelled by outside touches, animation code 0.
     */
    public static class Builder {
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private int animationStyle = 0;
        private Context context = null;
        private String deviceId = null;
        private String userId = null;

        /**
         * The context creates the Dialog, so it needs to be one that can show a window, such as an
         * Activity.
         */
        public Builder(Context context, String deviceId, String userId) {
            this.context = context;
            this.deviceId = deviceId;
            this.userId = userId;
            int black = ContextCompat.getColor(this.context, R.color.indigo);
            int blue_gray = ContextCompat.getColor(this.context, R.color.white);
            int dark_gray = ContextCompat.getColor(this.context, R.color.dark_indigo);
            int gray = ContextCompat.getColor(this.context, R.color.orange);
        }

        public TireMaintenanceDialog3 build() {
            return new TireMaintenanceDialog3(this);
        }

        /**
         * Returns this so calls can be chained before build().
         */
        public Builder setCancelOptions(boolean cancelable,
                                        boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;

            return this;
        }
    }

    /**
     * An inner class, so it can replace the dialog's executor and loadTask fields. It holds the
     * context weakly; once the context is collected, messages are ignored. Only message 0 does
     * anything.
     */
    private class UiHandler extends Handler {
        WeakReference<Context> contextRef;

        public UiHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null) {
                return;
            }
            Context mContext = contextRef.get();
            if (mContext == null) {
                return;
            }
            if (msg.what == 0) {
                LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                // A new executor is made for every load and replaces the field, so the field
                // always refers to the most recent one; the previous one is shut down, letting a
                // load it holds finish. With an unbounded LinkedBlockingQueue the pool never grows
                // past its core size, so each executor runs one thread despite the maximum of 8.
                if (executor != null) {
                    executor.shutdown();
                }
                executor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS, queue);
                // executeOnExecutor runs onPreExecute right away on this thread and returns the
                // task itself, which is stored so dismissDialog can cancel it.
                loadTask = new LoadTireTask().executeOnExecutor(executor);
            }
        }
    }

    /**
     * Fetches the tire maintenance report for deviceId and passes it to ReportParser in the
     * background. onPostExecute then rebuilds rowData and updates the tire buttons and the table
     * on the main thread.
     */
    private class LoadTireTask extends AsyncTask {
        String userId = null;

        /**
         * Runs on the executor thread. It stores the preference user id in the task field so
         * onPostExecute filters with the same id. With an empty deviceId no request is made and
         * null is returned. If the call throws, the exception is printed and bodyIn is still
         * checked; anything other than a SoapObject leaves the result null and skips ReportParser.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences sharedPref = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            userId = sharedPref.getString("userid", "");
            String reportResult = null;
            if (!TextUtils.isEmpty(deviceId)) {
                // The SOAP action is the namespace followed by the method name, and it matches the
                // namespace and name of the request object below.
                String SOAP_ACTION = "http://tempuri.org/" + "fn_GetTireMaintenanceByDevcieID";
                final SoapObject request = new SoapObject("http://tempuri.org/", "fn_GetTireMaintenanceByDevcieID");
                request.addProperty("DeviceID", deviceId);
                SoapObject response = null;
                // A SOAP 1.2 envelope. dotNet = true makes ksoap2 encode the request in the form
                // .NET-style services expect.
                final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                final HttpTransportSE httpTransport = new HttpTransportSE("http://fleet-service.example/AppWebService/Service1.asmx");
                try {
                    httpTransport.call(SOAP_ACTION, envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                if (null != response)
                    reportResult = response.getProperty(0).toString();
                if (!TextUtils.isEmpty(reportResult)) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    // ReportParser receives the bytes along with the context and deviceId.
                    ByteArrayInputStream stream = new ByteArrayInputStream(reportResult.getBytes());
                    ReportParser.parse(context, stream, deviceId);
                }
            }
            // The result goes to onPostExecute, which does not read it; the buttons and table are
            // built from MaintenanceTable instead.
            return reportResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (!TextUtils.isEmpty(deviceId)) {
                Cursor cursor = null;
                try {
                    // Binds deviceId and then userId, the reverse order of loadTableData's query,
                    // but the filter is the same.
                    cursor = context.getContentResolver().query(MaintenanceTable.contentUri, null, MaintenanceTable.deviceId + "=? and " + MaintenanceTable.userId + "=?", new String[]{deviceId, userId}, null);
                    while (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                        String tireNo = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireNo));
                        // isDoMaintenance is read as an int. A value of 1 gives the tie_red
                        // background; any other value, including 0, gives tie_green.
                        int isDoMaintenance = cursor.getInt(cursor.getColumnIndex(MaintenanceTable.isDoMaintenance));
                        String tireLocation = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireLocation));
                        String maintenanceMileage = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceMileage));
                        String maintenanceRunTime = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceRunTime));
                        // "L1" and "R1" each have a single button. For axles 2 to 7, left code
                        // "Ln" sets the LeftOne button and "Ln1" the LeftTow button, while right
                        // code "Rn1" sets the RightOne button and "Rn" the RightTow button; for
                        // example, "R31" updates l3RightOneBtn. Each check is separate, so a code
                        // that matches none changes nothing, and a location missing from the
                        // results keeps its earlier text and colour. When two rows share a code,
                        // the later row wins.
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L1")) {
                            l1LeftTireBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l1LeftTireBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l1LeftTireBtn.setBackgroundResource(R.drawable.tie_green);
                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L2")) {
                            l2LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l2LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l2LeftOneBtn.setBackgroundResource(R.drawable.tie_green);
                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L21")) {
                            l2LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l2LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l2LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L3")) {
                            l3LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l3LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l3LeftOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L31")) {
                            l3LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l3LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l3LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L4")) {
                            l4LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l4LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l4LeftOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L41")) {
                            l4LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l4LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l4LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L5")) {
                            l5LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l5LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l5LeftOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L51")) {
                            l5LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l5LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l5LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L6")) {
                            l6LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l6LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l6LeftOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L61")) {
                            l6LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l6LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l6LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L7")) {
                            l7LeftOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l7LeftOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l7LeftOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("L71")) {
                            l7LeftTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l7LeftTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l7LeftTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R1")) {
                            r1TirBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                r1TirBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                r1TirBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R21")) {
                            l2RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l2RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l2RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R2")) {
                            l2RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l2RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l2RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R31")) {
                            l3RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l3RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l3RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R3")) {
                            l3RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l3RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l3RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R41")) {
                            l4RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l4RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l4RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R4")) {
                            l4RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l4RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l4RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R51")) {
                            l5RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l5RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l5RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R5")) {
                            l5RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l5RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l5RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R61")) {
                            l6RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l6RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l6RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R6")) {
                            l6RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l6RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l6RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }

                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R71")) {
                            l7RightOneBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l7RightOneBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l7RightOneBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                        if (!TextUtils.isEmpty(tireLocation) && tireLocation.equals("R7")) {
                            l7RightTowBtn.setText(tireNo);
                            if (isDoMaintenance == 1)
                                l7RightTowBtn.setBackgroundResource(R.drawable.tie_red);
                            else
                                l7RightTowBtn.setBackgroundResource(R.drawable.tie_green);

                        }
                    }
                } finally {
                    if (null != cursor)
                        cursor.close();
                }
            }
            // rowData backs the table shown on this thread, so it is refilled here. loadTableData
            // only appends, so the list is emptied first; without this, every refresh would add
            // another header row and another copy of every data row.
            if (rowData != null)
                rowData.clear();
            loadTableData();
            // A new table is built after every completed load. This also runs when the device id
            // is empty.
            setupTable();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onComplete() {
        if (uiHandler != null)
            uiHandler.sendEmptyMessage(0);
    }

    @Override
    public void showEditDialog(TableCell item) {
        TireMaintenanceDialog2.TireMaintenanceDialogBuilder editDialogBuilder =
                new TireMaintenanceDialog2.TireMaintenanceDialogBuilder(context, item, this);
        editDialogBuilder.create();
    }
}
