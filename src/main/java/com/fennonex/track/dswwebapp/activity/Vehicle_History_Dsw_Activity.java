/*
 * Shows one vehicle's history records from a content provider as a table with a fixed header row
 * and first column, plus count buttons per status. onStart posts message 0, so CountTask runs on a
 * pool thread: it counts this vehicle's records per status into countMap and builds the table
 * rows. Message 1 then writes the counts to the buttons and builds the table. Status taps, column
 * taps, row-lock changes and idle-time picks each build a filter from the vehicle number, the
 * typed keyword and sometimes a status, then run LoadDataTask. Typing after the ready timer has
 * fired schedules message 2, which runs RefreshDataTask; onStop cancels tasks and stops the
 * executor.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.rmondjone.locktableview.LockTableView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.IdleTimeDialog;
import com.fennonex.track.dswwebapp.view.TireMaintenanceDialog;
import com.fennonex.track.dswwebapp.view.VehicleInfoDialog2;
import com.fennonex.track.headsup.dbhelper.DbTables.HistoryLiveTrackingTable;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;
import app.fuel.table.LockColumnAdapter;
import app.fuel.table.VehicleStatusAdapter;
import app.fuel.table.VehicleStatusTable;
import app.model.TableRecord;
import app.table.header.TableHeaders;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The activity is the listener for its own buttons, the idle-time and tire dialogs, the table's
 * column headers and the adapter's cell, check and row-lock events, so every user action comes
 * back to a method of this class.
 */
public class Vehicle_History_Dsw_Activity extends BaseActivity implements View.OnClickListener, IdleTimeDialog.IdleTimeListener, 
		LockColumnAdapter.CellClickListener,VehicleStatusAdapter.OnCellClickListener,TireMaintenanceDialog.DismissListener, LockTableView.OnColumnClickListener {
	/**
	 * Made visible when the keyword changes after the table is ready, and hidden one second after
	 * a RefreshDataTask finishes.
	 */
	private ProgressWheel progressWheel = null;

	/**
	 * Changed on the UI thread only: each load builds a new list on a pool thread, and its
	 * onPostExecute puts that list's rows in here. Index 0 is then the header row.
	 */
	private  ArrayList<ArrayList<TableRecord>> rows = new ArrayList<>();
	/**
	 * Status counts as strings keyed by names such as "active_num" and "reset_total_num".
	 * CountTask clears the map on the UI thread, fills it on its pool thread, and message 1 reads
	 * it after the task finishes.
	 */
	private  Map<String,String> countMap = new HashMap<String,String>();
	/**
	 * Handles four message codes: 0 starts CountTask, 1 shows counts and the table, 2 runs a
	 * keyword refresh, 3 marks the table ready.
	 */
	private UiHandler uiHandler = null;
	private Context appContext = null;

	private LockTableView<TableRecord> lockTableView;
	/**
	 * Stays false until the ready timer first fires, one second after onCreate; keyword changes
	 * before then start no refresh.
	 */
	private boolean tableReady = false;

	/**
	 * Flipped before each column sort, so the first tap on a header sorts descending and the next
	 * tap on any header sorts ascending.
	 */
	private String sortOrder = "asc";
	
	/**
	 * Taken from the "vehicleno" intent extra; every filter this screen builds starts from
	 * vehicleNoClause, which quotes this value.
	 */
	private String vehicleNo = null;
	private LinearLayout activeLayout,stopLayout;
	private LinearLayout inactiveLayout,wakeupLayout,resetTotalLayout;
	private RelativeLayout idleLayout, idleOneLayout, idleTwoLayout;
	private Button activeButton,activeNumButton;
	private Button stopButton, stopNumButton;
	private TextView speedText;
	private EditText vehicleNoInput;
	private Button idleButton, idleNumButton, idleOneButton,idleTwoButton;
	private TextView idleValueText, idleOneValueText, idleTwoValueText;
	private Button idleOneNumButton,idleTwoNumButton;
	private Button inactiveButton,inactiveNumButton;
	private Button wakeupButton, wakeupNumButton;
	private Button resetTotalButton, resetTotalNumButton;

	private TireMaintenanceDialog popupDialog;
	private Button optionButton,logoutButton;
    private RelativeLayout optionLayout;
	private LinearLayout contentView;
	
	/**
	 * Status taps, row-lock changes and idle-time picks replace this with a new pool of core size
	 * 1; the handler and column sorts create a pool of core size 6 only when it is null, as after
	 * cancelTasks.
	 */
	private ExecutorService executor = null;
	/**
	 * Handles are kept so the next request, or onStop, can cancel the task still running.
	 */
	private AsyncTask countTask = null,pendingTask = null,loadTask = null,refreshTask = null;
	/**
	 * Each TimerTask is built new before scheduling, by createReadyTask or createRefreshTask.
	 */
	private TimerTask refreshTimerTask = null,readyTimerTask = null;
	/**
	 * A Timer takes no tasks once cancelled, so the create methods make a new one every time.
	 */
	private Timer refreshTimer = null,readyTimer = null;
	/**
	 * Shown before a LoadDataTask or CountTask starts and dismissed one second after the result is
	 * shown.
	 */
	private com.pnikosis.materialishprogress.CustomProgress loadingDialog = null;

	/**
	 * Each status group has a label button, a layout and a count button that all share one branch;
	 * a branch builds a filter, clears the table and reloads sorted by vehicle number.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String userName = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid","");
		// Single quotes are doubled so the keyword can sit inside a quoted LIKE literal; for
		// example O'Neil becomes O''Neil.
		String keyword = vehicleNoInput.getText().toString().replace("'", "''");
		if(vehicleNoInput != null){
			vehicleNoInput.clearFocus();
		}
		// Reset first to this vehicle's filter, so after a logout or options tap the next column
		// sort still lists only this vehicle.
		whereClause = vehicleNoClause();
		// Unbounded queue for the new pool, so a ThreadPoolExecutor with core size 1 never grows
		// past one thread and runs loads one after another.
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		switch (id) {
		case R.id.active_btn:
		case R.id.active_layout:
		case R.id.active_num_btn:{
			// vehicleNoClause always returns text holding the column name and "=", so this test
			// passes and the status filter is always applied.
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					// For vehicle AB12 and keyword 7 this gives (vehicleNo='AB12') and vehicleNo
					// LIKE '%7%' and status=0, written with the table's column names.
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=0";
				} else {
					// With no keyword, the filter is only the vehicle and status 0, which
					// CountTask counts under active_num.
					whereClause = HistoryLiveTrackingTable.status + "=0";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			// A cancelled AsyncTask does not reach onPostExecute, so the old load can no longer
			// put its rows into rows after they are cleared below.
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			// The old rows and table are cleared so they vanish while the new load runs.
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			// shutdown lets work already queued in the old pool finish but makes it accept no
			// more; the new pool takes the next load.
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			// Sorted by the vehicle number column with no direction, after loadRows puts locked
			// rows first.
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps as the active branch with status 1, the rows CountTask counts under idle_num.
		case R.id.idle_btn:
		case R.id.idle_min_layout:
		case R.id.idle_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=1";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=1";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps with status 2, counted under idle_one_num.
		case R.id.idle_one_layout:
		case R.id.idle_one_min_btn:
		case R.id.idle_one_min_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=2";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=2";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps with status 3, counted under idle_tow_num.
		case R.id.idle_tow_min_btn:
		case R.id.idle_tow_min_layout:
		case R.id.idle_tow_min_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=3";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=3";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps with status 6, counted under inactive_num.
		case R.id.inactive_btn:
		case R.id.inactive_layout:
		case R.id.inactive_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=6";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=6";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Asks before signing out; see showLogoutDialog.
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
		case R.id.option_btn:
		case R.id.option_layout:
			AppManager.getInstance().openOptions();
			break;
		// No status filter here, so the table lists every record of this vehicle that matches the
		// keyword, the same set reset_total_num counts when the keyword is empty.
		case R.id.reset_total__btn:
		case R.id.reset_total_layout:
		case R.id.reset_total_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(keyword)){
				// Unlike the other branches the vehicle clause is not in parentheses; for AB12 and
				// keyword 7 this gives vehicleNo='AB12' and vehicleNo LIKE '%7%'.
				whereClause = vehicleClause + " and " + VehicleTable.vehicleNo + " LIKE '%" + keyword + "%'";
			} else {
				whereClause = vehicleClause;
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps as the active branch with status 4, counted under stop_num.
		case R.id.stop_btn:
		case R.id.stop_layout:
		case R.id.stop_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=4";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=4";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		// Same steps with status 5, counted under wakup_num.
		case R.id.wakeup_btn:
		case R.id.wakeup_layout:
		case R.id.wakeup_num_btn:{
			String vehicleClause = vehicleNoClause();
			if(!TextUtils.isEmpty(vehicleClause)){
				if(!TextUtils.isEmpty(keyword)){
					whereClause = "(" + vehicleClause + ") and " + VehicleTable.vehicleNo + " LIKE '%" + keyword
							+ "%' and " + HistoryLiveTrackingTable.status + "=5";
				} else {
					whereClause = HistoryLiveTrackingTable.status + "=5";
					whereClause = "(" + vehicleClause + ") and " + whereClause;
				}
			}
			if(rows != null){
				rows.clear();
			}
			if(lockTableView != null){
				lockTableView.clearTable();
			}
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(executor != null && !executor.isShutdown()){
				executor.shutdown();
			}
			executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Reads the intent extras, builds views and the handler, binds listeners, then starts the
	 * one-second ready timer; the first data load waits for onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vehicle_history_dsw);
		String deviceID = getIntent().getStringExtra("deviceid"); 
		// Only this extra is kept in a field; deviceid, begin_time and end_time stay local.
		vehicleNo = getIntent().getStringExtra("vehicleno"); 
		String beginTime = getIntent().getStringExtra("begin_time"); 
		String endTime = getIntent().getStringExtra("end_time"); 
		
		AppManager.getInstance().register(this);
		
		// initViews must run before bindListeners, which sets listeners on the fields it fills,
		// and before onStart, which uses the handler it creates.
		initViews();
		
		bindListeners();
		tableReady = false;
		
		createReadyTask();
		createReadyTimer();
		// First run after 1000 ms, repeating every 1000 ms until message 3 cancels the timer on
		// the first run.
		readyTimer.schedule(readyTimerTask,1000,1000);
	}
	
	/**
	 * Each start posts message 0, so coming back to this screen recounts the statuses and rebuilds
	 * the table.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if(uiHandler != null){
			uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Stops every task and the executor, and drops pending handler messages, so no result arrives
	 * while the screen is hidden.
	 */
	@Override
	public void onStop(){
		super.onStop();
		cancelTasks();
	}

	/**
	 * Drops the reference to the tire dialog once it closes.
	 */
	@Override
	public void onDismiss() {
		if(popupDialog != null){
			popupDialog = null;
		}
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any inside it; vehicle O'Brien
	 * gives vehicleNo='O''Brien', and a null vehicleNo becomes the text 'null' through
	 * String.valueOf.
	 */
	private String vehicleNoClause(){
		return HistoryLiveTrackingTable.vehicleNo + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(vehicleNo));
	}

	/**
	 * Cancels every AsyncTask with interrupt, stops the executor at once with shutdownNow, and
	 * removes every queued handler message and delayed runnable, including a pending
	 * loading-dialog dismiss.
	 */
	public void cancelTasks(){
		// Cleared so a later column sort has no stale filter; the next CountTask sets it again.
		whereClause = null;
		if(countTask != null){
			countTask.cancel(true);
			countTask = null;
		}
		
		if(pendingTask != null){
			pendingTask.cancel(true);
			pendingTask = null;
		}

		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		if(refreshTask != null){
			refreshTask.cancel(true);
			refreshTask = null;
		}
		if(executor != null && !executor.isShutdown()){
			// shutdownNow interrupts running workers, and the field is nulled so the handler or a
			// column sort builds a new pool.
			executor.shutdownNow();
			executor = null;
		}
		
		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The filter of the table on screen, set by onClick and CountTask; onColumnClick reads it so
	 * sorting keeps the current filter.
	 */
	String whereClause = null;
	/**
	 * Builds the rows on a pool thread, then puts them in rows and rebuilds the table on the UI
	 * thread.
	 */
	private class LoadDataTask extends AsyncTask{ 
		/**
		 * Copied at construction, so later changes to the activity's whereClause do not change
		 * this load.
		 */
		private String whereClause = null;
		private String orderBy = null;

		public LoadDataTask(String whereStatement, String orderStatement) {
			whereClause = whereStatement;
			orderBy = orderStatement;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadRows(whereClause, orderBy);
		} 
		
		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			replaceRows(result);
			if(loadTask != null){
				loadTask.cancel(true);
				loadTask = null;
			}
			if(lockTableView != null){
				lockTableView.clearTable();
				lockTableView = null;
			}

			setupTable();
			
			// The loading dialog stays up one more second after the table is built.
			uiHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if(loadingDialog != null){
						loadingDialog.dismiss();
					}
					uiHandler.removeCallbacks(this);
				}
			}, 1000);
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if(loadingDialog != null){
				loadingDialog.show();
			}
		}
	} 
	
	/**
	 * Like LoadDataTask but for keyword refreshes: it shows no loading dialog, keeps its filter
	 * out of the activity's whereClause, and hides the progress wheel when done.
	 */
	private class RefreshDataTask extends AsyncTask{ 
		private String whereClause = null;
		private String orderBy = null;

		public RefreshDataTask(String whereStatement, String orderStatement) {
			whereClause = whereStatement;
			orderBy = orderStatement;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadRows(whereClause, orderBy);
		} 
		
		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			// rows is replaced and setupTable builds a new table view over contentView without
			// clearing the earlier one first.
			replaceRows(result);
			setupTable();
			
			uiHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if(progressWheel != null){
						progressWheel.setVisibility(View.GONE);
					}
					uiHandler.removeCallbacks(this);
				}
			}, 1000);
		}
	} 
	
	/**
	 * First load of the screen: builds the table rows and the per-status counts in one pool-thread
	 * run, then hands both to message 1.
	 */
	private class CountTask extends AsyncTask<String, Integer, String>{
		String whereClause = null;
		String keyword = null;
		/**
		 * Rows built in doInBackground and put into rows by onPostExecute on the UI thread.
		 */
		ArrayList<ArrayList<TableRecord>> loaded = null;

		@Override
		protected String doInBackground(String[] params) {
			// This local filter is only the vehicle, so the counts ignore the keyword while the
			// table rows below use it; with keyword 7 the table shows only matching vehicles, but
			// the count buttons cover all of this vehicle's records.
			whereClause = vehicleNoClause();
			if(!TextUtils.isEmpty(keyword)){
				Vehicle_History_Dsw_Activity.this.whereClause = whereClause+" and " +HistoryLiveTrackingTable.vehicleNo+" LIKE '%"+keyword+"%'";
			} else {
				Vehicle_History_Dsw_Activity.this.whereClause = whereClause;
			}
			
			// The filter with the keyword is stored in the activity's field so later column sorts
			// keep it.
			loaded = loadRows(Vehicle_History_Dsw_Activity.this.whereClause, HistoryLiveTrackingTable.idColumn);
		
			Cursor cursor = null;
			try {
				cursor = appContext.getContentResolver().query(HistoryLiveTrackingTable.contentUri, null, whereClause, 
						null, null);
				
				// The total counts every record of this vehicle, including those with an empty
				// status or one outside 0 to 6.
				int allCount = cursor.getCount();
				int activeCount = 0;
				int stopCount = 0;
				int idleCount= 0;
				int idleOneCount = 0;
				int idleTwoCount = 0;
				int wakupCount = 0;
				int inactiveCount = 0;
				// Status is read as text and parsed; records with an empty status add only to the
				// total.
				while(cursor != null && cursor.getCount() >0 && cursor.moveToNext()){
					String status = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.status));
					if(!TextUtils.isEmpty(status)){
						// Each status code matches the filter of one button group in onClick; for
						// statuses 0, 0, 4 and empty the result is active 2, stop 1, total 4 and
						// zero for the rest.
						switch (Integer.parseInt(status)) {
						case 0:
							activeCount++;
							break;
						case 1:
							idleCount++;
							break;
						case 2:
							idleOneCount++;
							break;
						case 3:
							idleTwoCount++;
							break;
						case 4:
							stopCount++;
							break;
						case 5:
							wakupCount++;
							break;
						case 6:
							inactiveCount++;
							break;
						default:
							break;
						}
					}
				}
				
				// Keys here must match those message 1 reads; values are strings ready for
				// setText.
				countMap.put("active_num", ""+activeCount);
				countMap.put("idle_num", ""+idleCount);
				countMap.put("idle_one_num", ""+idleOneCount);
				countMap.put("idle_tow_num", ""+idleTwoCount);
				countMap.put("stop_num", ""+stopCount);
				countMap.put("wakup_num", ""+wakupCount);
				countMap.put("inactive_num", ""+inactiveCount);
				countMap.put("reset_total_num", ""+allCount);
			} finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			keyword = vehicleNoInput.getText().toString().replace("'", "''");
			if(countMap != null && countMap.size() > 0){
				countMap.clear();
			}
			if(loadingDialog != null){
				// A failure to show the dialog is ignored so counting still goes ahead.
				try {
					loadingDialog.show();
				} catch (Exception e) {
					
				}
			}
			if(rows != null){
				rows.clear();
			}
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			replaceRows(loaded);
			uiHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * A TimerTask can be scheduled only once, so any earlier one is cancelled and a new one built
	 * before each schedule.
	 */
	public void createReadyTask(){
		if(readyTimerTask != null){
			readyTimerTask.cancel();
			readyTimerTask = null;
		}
		readyTimerTask = new TimerTask() {
			// Sends message 3, which cancels this timer on its first run and sets tableReady.
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(3);
			}
		};
	}
	
	public void createReadyTimer(){
		if(readyTimer != null){
			readyTimer.cancel();
			readyTimer = null;
		}
		readyTimer = new Timer();
	}
	
	/**
	 * Called on each keyword change with createRefreshTimer, so each keystroke restarts the
	 * three-second wait: typing A then B one second apart runs one refresh three seconds after B.
	 */
	public void createRefreshTask(){
		if(refreshTimerTask != null){
			refreshTimerTask.cancel();
			refreshTimerTask = null;
		}
		refreshTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(uiHandler != null){
					// Message 2 cancels this task and its timer, so each pause in typing gives one
					// refresh rather than one every three seconds.
					uiHandler.sendEmptyMessage(2);
				}
			}
		};
	}
	
	public void createRefreshTimer(){
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer();
	}

	/**
	 * Builds a new table view from rows over contentView; it does nothing when rows is empty, but
	 * after any finished load rows holds at least the header row, so a search with no matches
	 * still shows headers.
	 */
	public void setupTable(){
		if(rows != null && rows.size() >0){
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			
			int screenWidth = outMetrics.widthPixels;
			int screenHeight = outMetrics.heightPixels;
			// Width greater than height counts as landscape; 1920 by 1080 gives a minimum row
			// height of 50, 1080 by 1920 gives 45.
			boolean isLandscape = screenWidth > screenHeight?true:false;
			int minRowHeight = isLandscape?50:45;
			// The activity is passed three times as the listener arguments, so table events come
			// back to the callbacks of this class.
			lockTableView = new VehicleStatusTable(
					appContext, contentView, rows, 
					this, this,this);
			// The index column and the header row stay in place while the rest of the table
			// scrolls.
			lockTableView.setLockFirstColumn(true);
			lockTableView.setLockFirstRow(true);
			lockTableView.setMaxColumnWidth(180);
			lockTableView.setMinColumnWidth(30);
			lockTableView.setMinRowHeight(minRowHeight);
			lockTableView.setMaxRowHeight(80);
			lockTableView.setTextViewSize(10);
			lockTableView.setFirstRowBackgroundColor(R.color.blue_column);
			lockTableView.setTableHeadTextColor(R.color.beijin);
			lockTableView.setTableContentTextColor(R.color.border_color);
			// Cells with no value show N/A.
			lockTableView.setNullableString("N/A");
			lockTableView.setOnItemClickListener(new LockTableView.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
				}
			});
			
			lockTableView.setOnItemLongClickListener(new LockTableView.OnItemLongClickListener() {
				@Override
				public void onItemLongClick(View v, int position) {
					Log.e("长按事件", ""+position);
				}
			});
			lockTableView.setTableViewListener(new LockTableView.OnTableViewListener() {
				@Override
				public void onTableViewScrollChange(int row, int column) {
				}
			});
			lockTableView.setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
				@Override
				public void onLeft(HorizontalScrollView view) {
				}
				@Override
				public void onRight(HorizontalScrollView view) {
				}
			});
			
			lockTableView.setDividerColor(R.color.dashline_color);
			lockTableView.show();
			// Pull-to-refresh and load-more are off; each table holds the whole query result, and
			// new data comes only from the loads above.
			lockTableView.getTableScrollView().setPullRefreshEnabled(false);
			lockTableView.getTableScrollView().setLoadingMoreEnabled(false);
			lockTableView.getTableScrollView().setRefreshProgressStyle(4);
		}
	}

	/**
	 * Sends every status button, layout and count button, plus options and logout, to onClick, and
	 * watches the vehicle input for keyword changes.
	 */
	public void bindListeners(){
		wakeupLayout.setOnClickListener(this);
		inactiveNumButton.setOnClickListener(this);
		inactiveButton.setOnClickListener(this);
		activeLayout.setOnClickListener(this);
		activeButton.setOnClickListener(this);
		activeNumButton.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		stopNumButton.setOnClickListener(this);

		idleLayout.setOnClickListener(this);
		idleButton.setOnClickListener(this);
		idleNumButton.setOnClickListener(this);
		
		idleOneLayout.setOnClickListener(this);
		idleOneButton.setOnClickListener(this);
		idleOneNumButton.setOnClickListener(this);
		
		idleTwoLayout.setOnClickListener(this);
		idleTwoButton.setOnClickListener(this);
		idleTwoNumButton.setOnClickListener(this);

		inactiveLayout.setOnClickListener(this);

		resetTotalButton.setOnClickListener(this);
		wakeupButton.setOnClickListener(this);
		resetTotalLayout.setOnClickListener(this);
		wakeupNumButton.setOnClickListener(this);
		resetTotalNumButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);

		vehicleNoInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Changes before the ready timer fires, such as text set while the screen starts,
				// start no refresh.
				if(tableReady){
					if(!progressWheel.isShown()){
						progressWheel.setVisibility(View.VISIBLE);
					}
					createRefreshTask();

					createRefreshTimer();

					// First run after 3000 ms; message 2 cancels the timer before any repeat.
					refreshTimer.schedule(refreshTimerTask, 3000,3000);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * On OK, asks AppManager to log out and opens LoginActivity; Cancel only closes the dialog.
	 */
	public void showLogoutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle("Notice");
		builder.setMessage("Are you sure to Sign Out ?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences webMobilePref = getSharedPreferences("webmobile", Context.MODE_PRIVATE);
				AppManager.getInstance().logout();

				Intent intent = new Intent();
				intent.setClass(appContext, LoginActivity.class);
				startActivity(intent);

				dialog.dismiss();
			}
		});
		builder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * appContext is set to this activity first, since the handler, the loading dialog and the
	 * preference reads below all use it.
	 */
	public void initViews(){
		appContext = this;
		uiHandler = new UiHandler(appContext);
		// Built here but shown only by LoadDataTask and CountTask.
		loadingDialog = com.pnikosis.materialishprogress.CustomProgress.Load(appContext, getResources().getString(R.string.get_loading_data_txt), true, null);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		contentView = (LinearLayout) findViewById(R.id.contentView);
		activeLayout = (LinearLayout) findViewById(R.id.active_layout);
		activeButton = (Button) findViewById(R.id.active_btn);
		activeNumButton = (Button) findViewById(R.id.active_num_btn);
		stopLayout = (LinearLayout) findViewById(R.id.stop_layout);
		stopButton = (Button) findViewById(R.id.stop_btn);
		TextView stopText = (TextView) findViewById(R.id.stop_txt);
		stopNumButton = (Button) findViewById(R.id.stop_num_btn);
		idleLayout = (RelativeLayout) findViewById(R.id.idle_min_layout);
		idleButton = (Button) findViewById(R.id.idle_btn);
		idleNumButton = (Button) findViewById(R.id.idle_num_btn);
		TextView idleText = (TextView) findViewById(R.id.idle_txt);
		idleValueText = (TextView) findViewById(R.id.idle_value_txt);
		idleOneValueText = (TextView) findViewById(R.id.idle_one_min_value_txt);
		TextView idleOneText = (TextView) findViewById(R.id.idle_one_min_txt);
		idleOneLayout = (RelativeLayout) findViewById(R.id.idle_one_layout);
		idleOneButton = (Button) findViewById(R.id.idle_one_min_btn);
		idleOneNumButton = (Button) findViewById(R.id.idle_one_min_num_btn);

		String storedSpeedIndex = this.appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE)
				.getString("speed_spinner_index","");

		speedText = (TextView) findViewById(R.id.speed_xt);
		TextView unitText = (TextView) findViewById(R.id.unit_txt);
		ImageView speedImage = (ImageView) findViewById(R.id.speed_image);
		// The stored speed index is multiplied by 10 for display, so "6" shows 60; with nothing
		// stored the default speed string is shown.
		if(!TextUtils.isEmpty(storedSpeedIndex)){
			int speedIndex = Integer.parseInt(storedSpeedIndex);
			int speed = speedIndex*10;
			speedText.setText(""+speed);
		}else{
			speedText.setText(getResources().getString(R.string.speed_default));
		}

		vehicleNoInput = (EditText) findViewById(R.id.vehicle_no_input_txt);
		// Cleared so the keyboard does not open on start.
		vehicleNoInput.clearFocus();
		idleTwoLayout = (RelativeLayout) findViewById(R.id.idle_tow_min_layout);
		idleTwoValueText = (TextView) findViewById(R.id.idle_tow_min_value_txt);
		idleTwoButton = (Button) findViewById(R.id.idle_tow_min_btn);
		idleTwoNumButton = (Button) findViewById(R.id.idle_tow_min_num_btn);
		inactiveLayout = (LinearLayout) findViewById(R.id.inactive_layout);
		inactiveButton = (Button) findViewById(R.id.inactive_btn);
		inactiveNumButton = (Button) findViewById(R.id.inactive_num_btn);
		wakeupLayout = (LinearLayout) findViewById(R.id.wakeup_layout);
		wakeupButton = (Button) findViewById(R.id.wakeup_btn);
		wakeupNumButton = (Button) findViewById(R.id.wakeup_num_btn);
		resetTotalLayout = (LinearLayout) findViewById(R.id.reset_total_layout);
		resetTotalButton = (Button) findViewById(R.id.reset_total__btn);
		resetTotalNumButton = (Button) findViewById(R.id.reset_total_num_btn);
		TextView titleText = (TextView) findViewById(R.id.title_txt);
		optionButton = (Button) findViewById(R.id.option_btn);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);

	}

	/**
	 * Re-sorts the current filter by the tapped column, with locked rows still first, flipping the
	 * direction on each tap: tapping column 5 then 0 gives gpsDateTime desc, then vehicleNo asc.
	 */
	@Override
	public void onColumnClick(int column) {
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
		// Only a column that starts a new load cancels the running one.
		if(loadTask != null && column >= 0 && column <= 6){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if(sortOrder.equals("asc")){
			sortOrder = "desc";
		} else {
			sortOrder = "asc";
		}
		// The current pool is reused when there is one; a new six-thread pool is built only after
		// cancelTasks has nulled it.
		if(executor == null){
			executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, workQueue);
		}
		switch (column) {
		case 0:
			// Column indexes 0 to 6 map in order to vehicle number, status, ignition, engine, arm,
			// GPS time and speed.
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 1:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.status +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 2:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.ignition +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 3:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.engine +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 4:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.arm +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 5:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.gpsDateTime +" "+ sortOrder).executeOnExecutor(executor);
			break;
		case 6:
			loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.speed +" "+ sortOrder).executeOnExecutor(executor);
			break;
		// Any other index loads nothing and leaves the running load alone, yet the direction has
		// flipped.
		default:
			break;
		}
	}

	  /**
	   * Returns a new list of a header row plus one row per matching record. It runs on pool
	   * threads, so it leaves rows alone; replaceRows puts the result there on the UI thread.
	   */
	  public ArrayList<ArrayList<TableRecord>> loadRows(String whereClause, String orderBy)
	    {
	      ArrayList<ArrayList<TableRecord>> rows = new ArrayList<>();
	        // Header row: a corner cell, then one cell per header name.
	        ArrayList<TableRecord> headerRow = new ArrayList<>();
	        TableRecord cornerCell = new TableRecord();
	        // Corner cell. The header cells after it carry their column index in rowId.
	        cornerCell.setNote("topicname");
	        cornerCell.setLabel("topicname");
	        cornerCell.setHeight(0);
	        cornerCell.setRowId(0);
	        headerRow.add(cornerCell);
	        
	        for (int index = 0; index < TableHeaders.vehicleStatusHeaders.length; index++)
	        {
	        	TableRecord item = new TableRecord();
	        	item.setNote(TableHeaders.vehicleStatusHeaders[index]);
	        	item.setLabel(TableHeaders.vehicleStatusHeaders[index]);
	        	item.setHeight(0);
	        	// rowId holds the header index, so with three headers the row has four cells with
	        	// rowIds 0, 0, 1 and 2.
	        	item.setRowId(index);
	        	headerRow.add(item);
	        }
	        
	        if (rows != null){
	        	rows.add(headerRow);
	        }

	        Cursor cursor = null;
	        int index = 0;
	        try
	        {
	          // Locked rows come first whatever the chosen sort; for orderBy "speed desc" the sort
	          // text is lockRow desc ,speed desc with the real column names.
	          cursor = this.appContext.getContentResolver().query(HistoryLiveTrackingTable.contentUri, null,  
	        		  whereClause, null, HistoryLiveTrackingTable.lockRow+" desc " + "," + orderBy);

	          while ((cursor != null) && (cursor.getCount() > 0) 
	        		  && (cursor.moveToNext()))
	          {
	            // Display numbers start at 1 and follow the query order, not the record id.
	            index++;
	            // The record id goes into every cell of the row so later clicks and lock changes
	            // can find the record.
	            int rowId = cursor.getInt(cursor.getColumnIndex(HistoryLiveTrackingTable.idColumn));
	            String photoUrl = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.dswProfilePhoto));
		        String vehicleNo = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.vehicleNo));
	            String direction = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.angle));
	            String idleTime = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.idleTime));
	            String userName = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.userId));
	            String ignition = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.ignition));
	            String engine = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.engine));
	            String power = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.power));
	            String arm = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.arm));
	            String speed = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.speed));
	            String gpsTime = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.gpsDateTime));
	            String trailer = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.trailer));
	            String pto = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.pto));
	            String alert = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.alert));
	            int isRowLock = cursor.getInt(cursor.getColumnIndex(HistoryLiveTrackingTable.lockRow));

	            // Each row has the index cell then ten data cells, in the order vehicle, photo,
	            // ignition, engine, arm, GPS time, speed, PTO, trailer and alert.
	            ArrayList<TableRecord> rowCells = new ArrayList<>();
	            TableRecord indexCell = new TableRecord();
	            indexCell.setRowId(rowId);
	            indexCell.setLabel(""+index);
	            indexCell.setHeight(1);
	            // The lock flag rides on the index cell, where the table can show the lock state
	            // of the row.
	            indexCell.setRowLock(isRowLock);//是否锁行的标识字段
	            rowCells.add(indexCell);
	            // An empty value gets an empty cell, so every row keeps the header row's column
	            // order.
	            if(!TextUtils.isEmpty(vehicleNo)){
	            	rowCells.add(createCell(vehicleNo, rowId, HistoryLiveTrackingTable.vehicleNo, 2));
	            } else {
	            	rowCells.add(createCell("", rowId, HistoryLiveTrackingTable.vehicleNo, 2));
	            }
	            if (!TextUtils.isEmpty(photoUrl)) {
					// A non-zero idle time is added after "&"; photo value p.jpg?id=3 with idle
					// time 15 becomes p.jpg?id=3&15, while idle time 0 leaves it unchanged.
					if (!TextUtils.isEmpty(idleTime) && !idleTime.equals("0")) {
						photoUrl = photoUrl+ "&" + idleTime;
					}
					// The value comes from the DSW photo column but the cell is tagged with the
					// profile photo column name.
					rowCells.add(createCell(photoUrl, rowId, HistoryLiveTrackingTable.profilePhoto, 2));
				} else {
					rowCells.add(createCell("", rowId, HistoryLiveTrackingTable.profilePhoto, 2));
				}
	            if (!TextUtils.isEmpty(ignition)) {
					rowCells.add(createCell(ignition, rowId, HistoryLiveTrackingTable.ignition, 2));
				} else {
					rowCells.add(createCell("", rowId, HistoryLiveTrackingTable.ignition, 2));
				}
	            if (!TextUtils.isEmpty(engine)) {
	            	// Engine and power give one code: engine true gives 1, or 2 when power is
	            	// false; any other engine text gives 3, or 4 when power is false. The checks
	            	// ignore case, so TRUE with False gives 2.
	            	String engineStatus = "";
	            	if(engine.equalsIgnoreCase("true")){
	            		engineStatus = "1";
	            		if(!TextUtils.isEmpty(power)){
	            			if(power.equalsIgnoreCase("false")){
	            				engineStatus = "2";
	            			}
	            		}
	            	} else {
	            		engineStatus = "3";
	            		if(!TextUtils.isEmpty(power)){
	            			if(power.equalsIgnoreCase("false")){
	            				engineStatus = "4";
	            			}
	            		}
	            	}
					rowCells.add(this.createCell(engineStatus, rowId, HistoryLiveTrackingTable.engine, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.engine, 2));
				}
	            if (!TextUtils.isEmpty(arm)) {
					rowCells.add(this.createCell(arm, rowId, HistoryLiveTrackingTable.arm, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.arm, 2));
				}
	            if (!TextUtils.isEmpty(gpsTime)) {
					rowCells.add(this.createCell(gpsTime, rowId, HistoryLiveTrackingTable.gpsDateTime, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.gpsDateTime, 2));
				}
	            if (!TextUtils.isEmpty(speed)) {
	            	rowCells.add(this.createCell(speed, rowId, HistoryLiveTrackingTable.speed, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.speed, 2));
				}
	            if (!TextUtils.isEmpty(pto)) {
					rowCells.add(this.createCell(pto, rowId, HistoryLiveTrackingTable.pto, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.pto, 2));
				}
	            if (!TextUtils.isEmpty(trailer)) {
					rowCells.add(this.createCell(trailer, rowId, HistoryLiveTrackingTable.trailer, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.trailer, 2));
				}
	            if (!TextUtils.isEmpty(alert)) {
	            	rowCells.add(this.createCell(alert, rowId, HistoryLiveTrackingTable.alert, 2));
				} else {
					rowCells.add(this.createCell("", rowId, HistoryLiveTrackingTable.alert, 2));
				}
	            if (rows != null){
	            	rows.add(rowCells);
	            }
	          }
	        }
	        finally
	        {
	          if (cursor != null){
	            cursor.close();
	          }
	        }
	      return rows;
	    }

	/**
	 * Puts the rows a load built into rows, on the UI thread. A null result leaves rows empty.
	 */
	@SuppressWarnings("unchecked")
	private void replaceRows(Object loaded){
		// rows is changed in place and never reassigned, so every method reading the field sees
		// the same list object.
		rows.clear();
		if(loaded != null){
			rows.addAll((ArrayList<ArrayList<TableRecord>>) loaded);
		}
	}

	/**
	 * Saves the lock state of one record, 1 when the new drawable is the lock selector and 0
	 * otherwise, then reloads so the locked row moves into the locked-first order.
	 */
	@Override
	public void onRowLockChanged(int rowId, int drawable) {
		ContentValues values = new ContentValues();
		if(drawable == R.drawable.selector_btn_check_lock){//如果当前行被锁定，更新数据库的lockRow字段值为1
			values.put(HistoryLiveTrackingTable.lockRow, 1);
        } else{
        	values.put(HistoryLiveTrackingTable.lockRow, 0);
        }
		// The id is passed as a selection argument, so only the record with that id changes.
		appContext.getContentResolver().update(HistoryLiveTrackingTable.contentUri, values, 
				HistoryLiveTrackingTable.idColumn +"=?", new String[]{""+rowId});
		
		String keyword = vehicleNoInput.getText().toString().replace("'", "''");
		// The filter is vehicle plus keyword with no status, held in a local; the activity's
		// whereClause keeps its earlier value, which later column sorts use.
		String whereClause = vehicleNoClause();
		if (!TextUtils.isEmpty(whereClause) && !TextUtils.isEmpty(keyword)) {
			whereClause = "(" + whereClause + ") and " + VehicleTable.vehicleNo
					+ " LIKE '%" + keyword + "%'";
		}
		if (rows != null){
			rows.clear();
		}
		if(lockTableView != null){
			lockTableView.clearTable();
		}
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		if(executor != null){
			if(!executor.isShutdown()){
				executor.shutdown();
			}
		}
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		// The old pool may still finish queued work; the new single-thread pool runs this reload.
		executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
		// reloads with the clause built above
		loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
	}

	 /**
	  * loadRows gives data cells height 2, the index cell 1 and header cells 0. rowId carries the
	  * row id.
	  */
	 public TableRecord createCell(String label, int rowId, String topicName, int height) {
	        TableRecord tableRow = new TableRecord();
	        tableRow.setHeight(height);
	        tableRow.setLabel(label);
	        tableRow.setRowId(rowId);
	        tableRow.setNote(topicName);
	        return tableRow;
	    }

	/**
	 * Clears the static option dialog reference in MainActivity when a dialog is cancelled.
	 */
	@Override
	public void onCancel() {
		MainActivity.optionDialog = null;
	}
	
	/**
	 * Finds the tapped row's record for the signed-in user and opens the vehicle info dialog for
	 * it.
	 */
	@Override
	public void onCellClick(TableRecord cell) {
		String userName = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE)
				.getString("userid","");
		Cursor cursor = null;
		String deviceID = null;
		String vehicleNo = null;
		try {
			// Matching on both id and user id means a record of another user gives no dialog.
			cursor = appContext.getContentResolver().query(HistoryLiveTrackingTable.contentUri, null, 
								HistoryLiveTrackingTable.idColumn+"=? and "+HistoryLiveTrackingTable.userId+"=?",
								new String[]{cell.getRowId()+"", userName}, null);
			if(cursor != null && cursor.getCount() >0 && cursor.moveToNext()){
				deviceID = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.deviceId));
				vehicleNo = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.vehicleNo));
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		// With no matching record, or a record missing device or vehicle number, nothing opens.
		if(TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(vehicleNo)){
			return;
		}
		// Any exception while building the dialog is ignored, and no dialog shows.
		try {
			VehicleInfoDialog2.Builder builder =new VehicleInfoDialog2.Builder(appContext,deviceID,vehicleNo, true,cell, this);
			builder.setCaption(getString(R.string.one_minutes_txt));
			builder.setCancelableOptions(true, true);
			builder.build();
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the checked row's record for the signed-in user and opens the location screen for
	 * it in history mode; with no match nothing opens.
	 */
	@Override
	public void onCheckChanged(final TableRecord tableRecord) {

		SharedPreferences montitorcenterPref = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);

		String userName = montitorcenterPref.getString("userid", "");
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(HistoryLiveTrackingTable.contentUri, null,
					HistoryLiveTrackingTable.idColumn + "=? and " + HistoryLiveTrackingTable.userId + "=?",
					new String[] { tableRecord.getRowId() + "", userName }, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				String deviceID = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.deviceId));
				String vehicleNo = cursor.getString(cursor.getColumnIndex(HistoryLiveTrackingTable.vehicleNo));
				// The record id is sent as a string extra, history_live_id.
				String historyLiveId = "" + cursor.getInt(cursor.getColumnIndex(HistoryLiveTrackingTable.idColumn));
				Intent intent = new Intent();
				intent.setClass(appContext, Vehicle_Location_Activity.class);
				intent.putExtra("deviceid", deviceID);
				intent.putExtra("vehicleno", vehicleNo);
				intent.putExtra("history_live_id", historyLiveId);
				intent.putExtra("is_history", true);
				appContext.startActivity(intent);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Shows the new idle limits and speed, then reloads the table filtered by vehicle and keyword.
	 */
	@Override 
	public void onTimeSelected(String idleTime,String idleOneTime,String idleTwoTime,String idleSpeed) {
		if(idleValueText != null){
			idleValueText.setText(idleTime+" Min");
		}
		if(idleOneValueText != null){
			idleOneValueText.setText(idleOneTime+" Min");
		}
		if(idleTwoValueText != null){
			idleTwoValueText.setText(idleTwoTime+" Min");
		}
		if(speedText != null){
			if(!TextUtils.isEmpty(idleSpeed)){
				// Same rule as initViews: the index times 10, so "8" shows 80, and an empty value
				// shows the default.
				int speedIndex = Integer.parseInt(idleSpeed);
				int speed = speedIndex*10;
				speedText.setText(""+speed);
			} else{
				speedText.setText(getResources().getString(R.string.speed_default));
			}
		}
		if(rows != null){
			rows.clear();
		}
		if(lockTableView != null){
			lockTableView.clearTable();
		}
		
		String keyword = vehicleNoInput.getText().toString().replace("'", "''");
		String whereClause = vehicleNoClause();
		if (!TextUtils.isEmpty(whereClause)) {
			if(!TextUtils.isEmpty(keyword)){
				whereClause = "(" + whereClause + ") and " + VehicleTable.vehicleNo
						+ " LIKE '%" + keyword + "%'";
			}
		} else{
			whereClause = null;
		}
		// The option dialog reference is cleared here as in onCancel.
		MainActivity.optionDialog = null;
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		if(executor != null){
			if(!executor.isShutdown()){
				executor.shutdown();
			}
		}
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, workQueue);
		loadTask = new LoadDataTask(whereClause, HistoryLiveTrackingTable.vehicleNo).executeOnExecutor(executor);
	}
	
	/**
	 * A Handler built with no looper argument uses the looper of the thread that creates it, here
	 * the UI thread in onCreate, so every message runs there.
	 */
	private class UiHandler extends Handler{
		WeakReference<Context> contextRef;
		public UiHandler(Context context){
			contextRef = new WeakReference<>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are dropped once the activity has been collected.
			if(contextRef == null || contextRef.get() == null){
				return;
			}
			// Unbounded queue, so a new pool here stays at its six core threads.
			LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
			switch (msg.what) {
			case 0:
				if(executor == null){
					executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, workQueue);
				}
				// Counting and the first table both come from this task; its onPostExecute sends
				// message 1.
				countTask = new CountTask().executeOnExecutor(executor);
				break;
			case 1:
				// The task has finished by now, so this only clears the handle.
				if(countTask != null){
					countTask.cancel(true);
					countTask = null;
				}
				String activeNum = countMap.get("active_num");
				activeNumButton.setText(activeNum);
				String stopNum = countMap.get("stop_num");
				stopNumButton.setText(stopNum);
				String idleNum = countMap.get("idle_num");
				idleNumButton.setText(idleNum);
				String idleOneNum = countMap.get("idle_one_num");
				idleOneNumButton.setText(idleOneNum);
				String idleTowNum = countMap.get("idle_tow_num");
				idleTwoNumButton.setText(idleTowNum);
				String inactiveNum = countMap.get("inactive_num");
				inactiveNumButton.setText(inactiveNum);
				String wakupNum = countMap.get("wakup_num");
				wakeupNumButton.setText(wakupNum);
				String resetTotalNum = countMap.get("reset_total_num");
				resetTotalNumButton.setText(resetTotalNum);

				// The old table view is dropped before setupTable builds one from the rows
				// CountTask put in.
				if(lockTableView != null){
					lockTableView.clearTable();
					lockTableView = null;
				}
				setupTable();

				// The loading dialog stays one more second; a failure to dismiss it is ignored.
				postDelayed(new Runnable(){
					@Override
					public void run() {
						if(loadingDialog != null){
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
							}
						}
						removeCallbacks(this);
					}
				}, 1000);				
				break;
			case 2:
				// Stops the refresh timer so one pause in typing gives one refresh.
				if(refreshTimerTask != null){
					refreshTimerTask.cancel();
					refreshTimerTask = null;
				}
				if(refreshTimer != null){
					refreshTimer.cancel();
					refreshTimer = null;
				}
				SharedPreferences wmcPref = appContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
				String keyword = vehicleNoInput.getText().toString().replace("'", "''");
				String whereClause = null; 
				// With a keyword the filter is vehicle and LIKE keyword on the history table's
				// vehicle column; without one it is only the vehicle. Both sort by record id, and
				// neither changes the activity's whereClause.
				if(!TextUtils.isEmpty(keyword)){
					whereClause = vehicleNoClause();
					
					if (!TextUtils.isEmpty(whereClause)) {
						whereClause = "(" + whereClause + ") and " + HistoryLiveTrackingTable.vehicleNo
								+ " LIKE '%" + keyword + "%'";
					} else {
						whereClause = null;
					}
					
					// A refresh still running is cancelled, so only the newest keyword's rows
					// reach the table.
					if(refreshTask != null){
						refreshTask.cancel(true);
						refreshTask = null;
					}
					
					if(executor == null){
						executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, workQueue);
					}
					refreshTask = new RefreshDataTask(whereClause, HistoryLiveTrackingTable.idColumn).executeOnExecutor(executor);
				} else{
					whereClause = vehicleNoClause();
				
					if(!TextUtils.isEmpty(whereClause)){
						if(refreshTask != null){
							refreshTask.cancel(true);
							refreshTask = null;
						}
						if(executor == null){
							// A pool built here keeps idle non-core threads two minutes rather
							// than sixty seconds; with an unbounded queue it still stays at six
							// threads.
							executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE, 2, TimeUnit.MINUTES, workQueue);
						}
						refreshTask = new RefreshDataTask(whereClause, HistoryLiveTrackingTable.idColumn).executeOnExecutor(executor);
					}
				}
				break;
			case 3:
				// The ready timer is needed once: its first run cancels it and lets keyword
				// changes start refreshes.
				if(readyTimerTask != null){
					readyTimerTask.cancel();
					readyTimerTask = null;
				}
				if(readyTimer != null){
					readyTimer.cancel();
				}
				tableReady = true;
			// Message 3 runs into default, which only breaks.
			default:
				break;
			}
		}
	}

}
