/*
 * Shows the user's zone geofences in a table with a locked header row and first column, filtered
 * by search text, and lets the user delete a geofence or open a vehicle dialog for it. On create,
 * message 0 to TimeoutHandler starts a 20 s timeout Timer and runs GeofenceListTask, which calls
 * the SOAP list service, hands the reply to ReportParser, then on the main thread refills rows
 * from the content provider through loadRows and rebuilds the table through setupTable. A delete
 * is confirmed, its name is looked up by id, and DeleteGeofenceTask calls the delete service
 * before the list is reloaded. Both tasks share loadFinished, timer and timeoutTask with the
 * timeout path, and onStop tears all of it down.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fuel.table.ZoneTableAdapter;
import app.model.PoiCell;
import app.table.header.TableHeaders;
import com.rmondjone.locktableview.LockTableView;

import com.fenrefen.simplestyledialog.Delete_StyleDialog;
import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rmondjone.xrecyclerview.XRecyclerView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.dswwebapp.view.VehicleAuthorizeDialog;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Zone_List_Activity extends BaseActivity implements ZoneTableAdapter.OnZoneButtonClickListener {

    /**
     * Set by TimeoutHandler message 0 and cleared by onStop, which uses its status to decide
     * whether to reload on restart.
     */
    private AsyncTask listTask;
    /**
     * Set only when a delete is confirmed for a geofence whose name was found; onStop cancels it
     * like listTask.
     */
    private AsyncTask deleteTask;
    private ProgressWheel progressWheel = null;
    private SimpleStyleDialog styleDialog = null;
    private Context context = null;
    /**
     * False while a list or delete request is outstanding. The Timer thread reads it, so a timeout
     * that fires after a task finished sends no message.
     */
    private boolean loadFinished = false;
    /**
     * SQL fragment appended to the loadRows selection; empty means no name filter. It is kept here
     * so that task completions reload with the current search.
     */
    private String filterClause = "";
    private TimeoutHandler timeoutHandler = null;
    /**
     * Backing list for the table: index 0 is the header row, then one row per geofence. loadRows
     * only appends, so every caller clears it first.
     */
    private ArrayList<ArrayList<PoiCell>> rows = new ArrayList<ArrayList<PoiCell>>();
    private LockTableView<PoiCell> tableView;
    private LinearLayout contentLayout;
    private SearchView searchView;
    private TextView backText;
    private Button optionButton;
    private HorizontalMarqueeView marqueeView;
    private TextView marqueeText;
    private RelativeLayout bannerLayout;
    /**
     * Recreated by resetTimer for each load or delete, because a cancelled Timer accepts no
     * further tasks.
     */
    private Timer timer = null;
    /**
     * Built by scheduleTimeout but only run once it is passed to timer.schedule.
     */
    private TimerTask timeoutTask = null;
    /**
     * Holds only the delete executor; the list executor in TimeoutHandler is local.
     */
    private ExecutorService executorService;
    /**
     * Set by onStop when it cancels a list or delete task that had not finished, so that
     * onRestart loads the list again.
     */
    private boolean reloadOnRestart = false;

    /**
     * 初始化表格
     */
    public void setupTable() {
        // A new LockTableView is built on every call over the same rows list and contentLayout, so
        // callers clear the old table first.
        tableView = new LockTableView<PoiCell>(context, contentLayout, rows, this);
        tableView.setLockFirstColumn(true);
        tableView.setLockFirstRow(true);
        tableView.setMaxColumnWidth(180);
        tableView.setMinColumnWidth(100);
        tableView.setMinRowHeight(50);
        tableView.setMaxRowHeight(120);
        tableView.setTextViewSize(16);
        tableView.setFirstRowBackgroundColor(R.color.border_color);
        tableView.setTableHeadTextColor(R.color.black);
        tableView.setTableContentTextColor(R.color.black);
        tableView.setNullableString("N/A");
        tableView.setTableViewListener(new LockTableView.OnTableViewListener() {
            @Override
            public void onTableViewScrollChange(final int row, int col) {
            }
        });
        tableView.setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
            @Override
            public void onLeft(HorizontalScrollView scrollView) {
            }

            @Override
            public void onRight(HorizontalScrollView view) {
            }
        });
        // Pull-to-refresh and load-more are enabled below but do no paging. Load-more reports no
        // more data after 1 s.
        tableView.setOnLoadingListener(new LockTableView.OnLoadingListener<PoiCell>() {
            @Override
            public void onLoadMore(final XRecyclerView recyclerView, final ArrayList<ArrayList<PoiCell>> list) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setNoMore(true);
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(final XRecyclerView recyclerView, final ArrayList<ArrayList<PoiCell>> list) {
                // Refresh re-applies the list the view passes in after 1 s; no new request is
                // made.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.setTableData(list);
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
        tableView.getTableScrollView().setPullRefreshEnabled(true);
        tableView.getTableScrollView().setLoadingMoreEnabled(true);
        tableView.getTableScrollView().setRefreshProgressStyle(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, because it assigns the views and timeoutHandler
        // that the listeners and the first load use.
        setContentView(R.layout.layout_zone_list);
        AppManager.getInstance().addActivity(this);
        initViews();
        bindListeners();
        // Message 0 starts the first network load together with its 20 s timeout.
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled by AppManager finishing the current activity, and super is not called
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishCurrentActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner appears only while the stored maintenance message is non-empty; an empty or
        // missing value hides and stops the marquee.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String maintenanceMsg = preferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenanceMsg)) {
            // One view is queued; later resumes only update its text.
            if (marqueeText == null) {
                marqueeText = new TextView(context);
                marqueeText.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeText);
            }
            marqueeText.setText(maintenanceMsg.toString());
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
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading so that a second restart without a new cancellation
        // does not load again.
        if (reloadOnRestart && timeoutHandler != null) {
            reloadOnRestart = false;
            timeoutHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (deleteTask != null) {
            // Status is read before cancel. A task still PENDING or RUNNING here means the list
            // was never refreshed, so onRestart loads it again; the |= keeps a true set by the
            // delete check.
            reloadOnRestart |= deleteTask.getStatus() != AsyncTask.Status.FINISHED;
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (listTask != null) {
            reloadOnRestart |= listTask.getStatus() != AsyncTask.Status.FINISHED;
            listTask.cancel(true);
            listTask = null;
        }
        // Stopping the timer means no timeout message 1 is queued after the screen stops.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // shutdownNow also interrupts a delete request still running on the executor.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
        // Drops a pending message 0 or 1 and any queued warning auto-dismiss.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 安排超时处理
     */
    public void scheduleTimeout() {
        // A TimerTask instance can be scheduled on only one Timer.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // The task only sends message 1 to the handler, so the timeout's UI work runs on the main
        // thread rather than the Timer thread.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!loadFinished) {
                    timeoutHandler.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * 重置计时器
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Callers schedule timeoutTask on this Timer right after, so scheduleTimeout must have run
        // first.
        timer = new Timer();
    }

    /**
     * 绑定所有listener
     */
    public void bindListeners() {
        // Both callbacks rebuild the table from the local store only; no network call is made.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                DbTables.GeofenceListTable geofenceTable = null;
                if (!TextUtils.isEmpty(query)) {
                    // Single quotes are doubled so the text stays inside the LIKE literal. For
                    // example, typing O'Hara gives " and " + name column + " LIKE '%O''Hara%'".
                    filterClause = " and " + geofenceTable.geofenceName + " LIKE '%" + query.replace("'", "''") + "%'";
                } else {
                    filterClause = "";
                }
                // Cleared because loadRows appends rather than replaces.
                if (rows != null) {
                    rows.clear();
                }
                if (tableView != null) {
                    tableView.clearTable();
                }
                // Must fill rows before setupTable, since the new table is built over rows as they
                // stand.
                loadRows(filterClause);
                setupTable();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                DbTables.GeofenceListTable geofenceTable = null;
                if (!TextUtils.isEmpty(newText)) {
                    filterClause = " and " + geofenceTable.geofenceName + " LIKE '%" + newText.replace("'", "''") + "%'";
                } else {
                    filterClause = "";
                }
                if (rows != null) {
                    rows.clear();
                }
                if (tableView != null) {
                    tableView.clearTable();
                }
                loadRows(filterClause);
                setupTable();
                return true;
            }
        });

        // The back label and the option button both close this screen through AppManager.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });

        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        context = this;
        // Created before any message is sent; its weak reference lets handleMessage skip work once
        // the activity is gone.
        timeoutHandler = new TimeoutHandler(this);
        progressWheel = findViewById(R.id.progress_wheel);
        contentLayout = findViewById(R.id.contentView);
        searchView = findViewById(R.id.searchView);
        backText = findViewById(R.id.back_txt);
        optionButton = findViewById(R.id.option_btn);
        marqueeView = findViewById(R.id.mMarqueeView);
        bannerLayout = findViewById(R.id.banner_layout);
        searchView.setQueryHint(context.getResources().getString(R.string.please_input_location_name));
    }

    @Override
    public void onVehicleClick(PoiCell poiCell) {
        // The cell id is the geofence id that loadRows stored in every data cell.
        new VehicleAuthorizeDialog.Builder(context, poiCell).create();
    }

    /**
     * Appends the header row and one row per matching geofence to rows; it never clears rows
     * itself. Each data row has eight cells: number, name, type, speed, description, highway flag,
     * then "Delete" and "Vehicle Info". Every cell carries the geofence id. Called on the main
     * thread only, as rows backs the table shown there.
     */
    public void loadRows(String searchFilter) {
        // Rows are limited to the signed-in user's id stored in preferences; a missing id queries
        // with "".
        SharedPreferences sp = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String userId = sp.getString("userid", "");
        DbTables.GeofenceListTable geofenceTable = null;
        // Counts the header too, so data rows are numbered from 0: after the header row is 1, and
        // the first geofence shows "0", the second "1".
        int row = 0;

        ArrayList<PoiCell> titleNames = new ArrayList<PoiCell>();

        /**第一列title*/
        PoiCell poiCell = new PoiCell();
        // Header cells have type 0 and use the column position as id, unlike data cells, which
        // carry the geofence id.
        poiCell.setKey(TableHeaders.alarmHeaders[row++]);
        poiCell.setType(0);//0表示标题行
        poiCell.setId(0);//列位置
        poiCell.setText(TableHeaders.alarmHeaders[0]);//标题文字描述
        titleNames.add(poiCell);

        /**第二列往后标题*/
        for (int i = 1; i < TableHeaders.alarmHeaders.length; i++) {
            PoiCell cell = new PoiCell();
            cell.setText(TableHeaders.alarmHeaders[i]);//标题文字描述
            cell.setKey(TableHeaders.alarmHeaders[i]);//标题文字描述
            cell.setType(0);//0表示标题行
            cell.setId(i);//列位置
            titleNames.add(cell);
        }
        rows.add(titleNames);

        Cursor cursor = null;

        try {
            // Only records whose type contains "Zone" are selected, with filterClause appended,
            // ordered by the id column.
            cursor = getContentResolver().query(geofenceTable.contentUri, null,
                    geofenceTable.userId + "=? and " + geofenceTable.geofenceType + " LIKE  '%" + "Zone" + "%'" + searchFilter, new String[]{userId},
                    geofenceTable.idColumn);

            // An empty or null cursor ends the loop at once, leaving rows with just the header.
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(geofenceTable.idColumn));
                String geofenceName = cursor.getString(cursor.getColumnIndex(geofenceTable.geofenceName));
                String geofenceType = cursor.getString(cursor.getColumnIndex(geofenceTable.geofenceType));
                String speed = cursor.getString(cursor.getColumnIndex(geofenceTable.speed));
                String description = cursor.getString(cursor.getColumnIndex(geofenceTable.description));
                String isHighway = cursor.getString(cursor.getColumnIndex(geofenceTable.isHighway));

                ArrayList<PoiCell> rowDatas = new ArrayList<PoiCell>();
                PoiCell cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.idColumn);
                cell.setType(1);
                // Type 1 marks the row-number cell; every other data cell is type 2.
                cell.setText("" + (row - 1));
                rowDatas.add(cell);

                // Name and description are replaced with "" when empty or null. Type, speed and
                // highway flag are passed through as read.
                if (TextUtils.isEmpty(geofenceName)) {
                    geofenceName = "";
                }

                cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.geofenceName);
                cell.setType(2);
                cell.setText(geofenceName);
                rowDatas.add(cell);

                cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.geofenceType);
                cell.setType(2);
                cell.setText(geofenceType);
                rowDatas.add(cell);

                cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.speed);
                cell.setType(2);
                cell.setText(speed);
                rowDatas.add(cell);

                if (TextUtils.isEmpty(description)) {
                    description = "";
                }

                cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.description);
                cell.setType(2);
                cell.setText(description);
                rowDatas.add(cell);

                cell = new PoiCell();
                cell.setId(id);
                cell.setKey(geofenceTable.isHighway);
                cell.setType(2);
                cell.setText(isHighway);
                rowDatas.add(cell);

                // The action cells use fixed keys "Delete" and "Vehicle Info", and each carries
                // the same geofence id as the data cells.
                cell = new PoiCell();
                cell.setKey("Delete");
                cell.setType(2);
                cell.setId(id);
                cell.setText("Delete");
                rowDatas.add(cell);

                cell = new PoiCell();
                cell.setKey("Vehicle Info");
                cell.setType(2);
                cell.setId(id);
                cell.setText("Vehicle Info");
                rowDatas.add(cell);
                row++;
                rows.add(rowDatas);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onDeleteClick(final PoiCell cell) {
        new Delete_StyleDialog(context)
                .setTitle(context.getResources().getString(R.string.delete_geofence_txt))
                .setMessage(context.getResources().getString(R.string.are_you_sure_delete_geofence_txt))
                .setLeftButton(context.getResources().getString(R.string.text_yes),
                        new Delete_StyleDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Delete_StyleDialog dialog) {
                                dialog.dismiss();
                                // Runs on the main thread: the name is read from the local store
                                // by the cell's id, since the delete service takes a name.
                                Cursor cursor = null;
                                DbTables.GeofenceListTable geofenceTable = null;
                                String fenceName = "";
                                try {
                                    cursor = context.getContentResolver().query(geofenceTable.contentUri, null,
                                            geofenceTable.idColumn + "=?", new String[]{cell.getId() + ""}, null);
                                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                                        fenceName = cursor.getString(cursor.getColumnIndex(geofenceTable.geofenceName));
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                                // No matching local record, or a record with an empty name, means
                                // nothing is sent and no progress or timeout starts.
                                if (!TextUtils.isEmpty(fenceName)) {
                                    loadFinished = false;
                                    scheduleTimeout();
                                    resetTimer();
                                    // First timeout check after 20 s, then every 20 s until
                                    // loadFinished is set or the timer is cancelled.
                                    timer.schedule(timeoutTask, 20000L, 20000L);
                                    BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
                                    // A new executor per delete. It is stored in the field so
                                    // onStop can shut it down; the previous one is shut down
                                    // here, letting work it already took finish.
                                    if (executorService != null) {
                                        executorService.shutdown();
                                    }
                                    // With an unbounded queue, a ThreadPoolExecutor never grows
                                    // past its core size, so this pool runs at most one thread.
                                    executorService = new ThreadPoolExecutor(1, 8,
                                            0L, TimeUnit.MILLISECONDS, taskQueue);
                                    // The empty String array is the varargs input; the task uses
                                    // only the name given to its constructor.
                                    deleteTask = new DeleteGeofenceTask(fenceName).executeOnExecutor(executorService, new String[0]);
                                }
                            }
                        })
                .setRightButton(context.getResources().getString(R.string.text_No),
                        new Delete_StyleDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Delete_StyleDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 显示警告
     *
     * @param message 消息
     */
    public void showWarning(String message) {
        // Only one warning is kept open; the earlier one is dismissed and any exception from it is
        // ignored.
        if (styleDialog != null) {
            try {
                styleDialog.dismiss();
            } catch (Exception e) {
            }
            styleDialog = null;
        }
        // The dialog uses context, which initViews sets, so this must not run before onCreate.
        styleDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);

        try {
            styleDialog.show();
        } catch (Exception e) {
        }

        // Auto-dismiss of this dialog, not a newer one, after 3 s. Because it is posted on
        // timeoutHandler, onStop's removeCallbacksAndMessages also drops it.
        final SimpleStyleDialog shownDialog = styleDialog;
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                timeoutHandler.removeCallbacks(this);
            }
        }, 3000L);
    }

    /**
     * WebService请求获取围栏列表主任务
     */
    private class GeofenceListTask extends AsyncTask {

        /**
         * Sent to the service unchanged; the handler passes 1 and "%".
         */
        private int gType;
        private String fenceName;

        public GeofenceListTask(int gType, String fenceName) {
            this.gType = gType;
            this.fenceName = fenceName;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The request identifies the user by the stored username, not by the user id that
            // loadRows filters on.
            String userName = context.getSharedPreferences("montitorcenter",
                    Context.MODE_PRIVATE).getString("username", "");
            String soapAction = "http://tempuri.org/" + "fn_GetGeofenceList";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "fn_GetGeofenceList");

            soapObject.addProperty("UserName", userName);
            soapObject.addProperty("gType", gType);
            soapObject.addProperty("fenceName", fenceName);

            // SOAP 1.2 with dotNet set; the action is the namespace followed by the method name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

            envelope.bodyOut = soapObject;
            envelope.dotNet = true;

            HttpTransportSE httpTransportSE = new HttpTransportSE("http://webservice.example/AppWebService/Service1.asmx");

            SoapObject resultsSoapObject = null;
            try {
                // Transport exceptions are only logged. The outcome is judged by whether
                // envelope.bodyIn yields a result.
                httpTransportSE.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or non-SoapObject body leaves result null, which onPostExecute reports as
            // invalid data.
            resultsSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String result = null;

            if (resultsSoapObject != null) {
                // Only the first property of the response is used, as a string.
                result = resultsSoapObject.getProperty(0).toString();
            }

            if (result != null) {
                // getBytes uses the platform default charset to turn the reply back into a stream
                // for the parser.
                InputStream xmlInputStream = new ByteArrayInputStream(result.getBytes());
                try {
                    // A parse failure counts as no usable response, so a warning is shown; the
                    // local rows are reloaded anyway.
                    ReportParser.parseGeofenceList(context, xmlInputStream);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    result = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Rows and table are rebuilt here on the main thread, even when the call or the parse
            // failed, so the table shows whatever the local table holds.
            if (rows != null) {
                // Cleared before loadRows because loadRows appends to rows.
                rows.clear();
            }
            loadRows(filterClause);
            if (tableView != null) {
                tableView.clearTable();
            }
            setupTable();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // Cancelling the timer here and setting loadFinished below both stop a later timeout
            // warning for this load.
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            loadFinished = true;

            // Null means no response, no body or a failed parse, so the warning is shown after the
            // table is rebuilt.
            if (o == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * WebService请求删除围栏任务
     */
    private class DeleteGeofenceTask extends AsyncTask<String, String, String> {

        String fenceName = "";

        public DeleteGeofenceTask(String fenceName) {
            this.fenceName = fenceName;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same transport pattern as GeofenceListTask; only the method and its single fenceName
            // property differ.
            String soapAction = "http://tempuri.org/" + "fn_DeleteGeofence";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "fn_DeleteGeofence");

            soapObject.addProperty("fenceName", fenceName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

            envelope.bodyOut = soapObject;
            envelope.dotNet = true;

            HttpTransportSE httpTransportSE = new HttpTransportSE("http://webservice.example/AppWebService/Service1.asmx");

            SoapObject resultsSoapObject = null;
            try {
                httpTransportSE.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultsSoapObject = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String result = null;

            if (resultsSoapObject != null) {
                result = resultsSoapObject.getProperty(0).toString();
            }

            // The local record is removed only when the service returned a first property; a
            // failed call keeps it.
            if (result != null) {
                // The delete matches by name rather than by the id that was clicked.
                context.getContentResolver().delete(DbTables.GeofenceListTable.contentUri, DbTables.GeofenceListTable.geofenceName + "=?", new String[]{fenceName});
            }
            return result;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Set whether or not the delete succeeded, so the pending timeout does not also warn.
            loadFinished = true;

            if (o == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                // On failure the table is left as it was; rows is refilled only when the service
                // answered.
                if (rows != null) {
                    rows.clear();
                }
                loadRows(filterClause);
                setupTable();
                AppContext.instance.showToast(context.getResources().getString(R.string.operation_success_txt));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理加载与超时消息的Handler
     */
    private class TimeoutHandler extends Handler {
        /**
         * Checked before each message so that nothing runs for a collected activity.
         */
        WeakReference<Zone_List_Activity> activityRef;

        public TimeoutHandler(Zone_List_Activity activity) {
            this.activityRef = new WeakReference<Zone_List_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Starts a full list load: clears loadFinished, arms a fresh 20 s timeout, then
                // runs GeofenceListTask.
                case 0: {
                    loadFinished = false;
                    scheduleTimeout();
                    resetTimer();
                    // Must follow scheduleTimeout and resetTimer, which supply the task and a
                    // Timer that has not been cancelled.
                    timer.schedule(timeoutTask, 20000L, 20000L);
                    BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
                    // A local executor, not the field. onStop stops this load through listTask
                    // only. It is shut down once the load is queued, so its thread ends with it.
                    ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 8,
                            0L, TimeUnit.MILLISECONDS, taskQueue);
                    // gType 1 and fenceName "%" are sent as is; the local filter is applied later
                    // in loadRows, not here.
                    listTask = new GeofenceListTask(1, "%").executeOnExecutor(executorService);
                    executorService.shutdown();
                    break;
                }
                // Sent by the Timer thread when a load or delete is still unfinished 20 s after it
                // started.
                case 1: {
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The running task is not cancelled; when it completes, its onPostExecute
                    // still updates the table.
                    loadFinished = true;
                    showWarning(context.getResources().getString(R.string.getting_data_time_out_txt));
                    break;
                }
            }
        }
    }
}
