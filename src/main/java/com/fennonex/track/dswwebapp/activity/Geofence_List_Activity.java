/*
 * Shows the signed-in user's customer-type geofences in a locked-header table and lets the user
 * search them by name or delete one. On create, handler message 0 starts GetGeofenceListTask on a
 * new thread pool, which calls a SOAP service and passes the reply to ReportParser; its
 * onPostExecute rebuilds rows through loadRows from the local content provider and redraws through
 * setupTable. Search only re-queries the local store with a name filter. A delete asks for
 * confirmation, runs DeleteGeofenceTask against the service and then reloads. The dataReady flag,
 * timer and timeoutTask are shared by these paths: each start arms a 20-second timeout, and each
 * completion cancels it and sets dataReady.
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
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.table.header.TableHeaders;
import app.fuel.table.FuelTable;
import app.model.PoiCell;

import com.fenrefen.simplestyledialog.Delete_StyleDialog;
import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Each LockTableView is built with this activity in setupTable, and onDelete receives the tapped
 * cell, whose id is the geofence id that loadRows put on every cell of the row.
 */
public class Geofence_List_Activity extends BaseActivity implements FuelTable.OnDeleteListener,View.OnClickListener {

	private ProgressWheel progressWheel = null;
	private LockTableView<PoiCell> tableView;
	private LinearLayout contentLayout;
	private SimpleStyleDialog warningDialog;
	
	/**
	 * Set to this activity in initViews, and used by the tasks, the queries and the dialogs.
	 */
	private Context context = null;


	private ActivityHandler handler = null;
	/**
	 * Holds an SQL fragment that loadRows appends to its where clause; an empty string means no
	 * name filter. It is kept so that reloads after a fetch or a delete reuse the current search.
	 */
	private String filter = "";
	/**
	 * False while a fetch or a delete is pending. The timeout task, which runs on the Timer
	 * thread, posts message 1 only while this is still false.
	 */
	private boolean dataReady = false;
	/**
	 * The first entry is the header row and each later entry is one geofence. loadRows only
	 * appends, so every caller clears this list first.
	 */
	private ArrayList<ArrayList<PoiCell>> rows = new ArrayList<ArrayList<PoiCell>>();
	private Timer timer = null;
	private TimerTask timeoutTask = null;
	private AsyncTask listTask = null;
    private AsyncTask pendingTask = null;
	private AsyncTask deleteTask = null;
	private ExecutorService executor;
	
	private SearchView searchView;
	private TextView backText;
	private Button optionButton;
	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;
	/**
	 * Created once and reused on later resumes, so only one text view is ever queued in the
	 * marquee.
	 */
	private TextView marqueeText = null;
	/**
	 * Set in onStop when a fetch or a delete was cut off, so that onRestart reloads the list once.
	 */
	private boolean reloadOnRestart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_geofence_list);
		AppManager.getInstance().addActivity(this);
		initViews();
		bindListeners();
		// initViews must run first because it creates handler and finds the views that
		// bindListeners uses. Message 0 then starts the first fetch.
		if(handler!=null){
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences perf = getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
		String  message = perf.getString("maintenace_alert_msg","");
		// The banner appears only when a maintenance message is stored; a missing or empty value
		// hides it and stops scrolling.
		if(!TextUtils.isEmpty(message)){
			if(marqueeText==null){
				marqueeText = new TextView(context);
				marqueeText.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(marqueeText);
			}
			marqueeText.setText(message.toString());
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
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before the message is sent, so one interrupted stop causes only one
		// reload.
		if(reloadOnRestart&&handler!=null){
			reloadOnRestart = false;
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.GONE);
		}
		if(deleteTask!=null){
			// The status is read before cancel and the reference is cleared, and |= keeps the flag
			// true if either task had not finished.
			reloadOnRestart |= deleteTask.getStatus()!=AsyncTask.Status.FINISHED;
			deleteTask.cancel(true);
			deleteTask = null;
		}
		if(listTask!=null){
			reloadOnRestart |= listTask.getStatus()!=AsyncTask.Status.FINISHED;
			listTask.cancel(true);
			listTask = null;
		}
        if(pendingTask!=null){
            pendingTask.cancel(true);
            pendingTask = null;
        }
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(executor!=null&&!executor.isShutdown()){
			// shutdownNow interrupts the worker running the fetch; a later message 0 builds a new
			// executor.
			executor.shutdownNow();
		}
		if(handler!=null){
			// Drops a queued timeout message and any pending auto-dismiss of the warning dialog.
			handler.removeCallbacksAndMessages(null);
		}
	}

	// Creates the task that reports a timeout while data is still pending
	public void scheduleTimeout(){
		// A TimerTask can be scheduled only once, so a fresh one is built each time. This method
		// does not schedule it: callers then call resetTimer and timer.schedule, in that order.
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				if(!dataReady){
					handler.sendEmptyMessage(1);
				}
			}
		};
	}
	

	/**
	 * A cancelled Timer cannot take new tasks, so each wait gets a new one. With schedule(task,
	 * 20000, 20000) the first check runs after 20 s and repeats every 20 s until the task is
	 * cancelled.
	 */
	public void resetTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
	}


	public void bindListeners(){
		optionButton.setOnClickListener(this);
		backText.setOnClickListener(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

			@Override
			public boolean onQueryTextSubmit(String s) {
				if(!TextUtils.isEmpty(s)){
					// Single quotes are doubled so the text stays inside the literal: typing Joe's
					// gives LIKE '%Joe''s%'. Any % or _ the user types still acts as a LIKE
					// wildcard.
					filter = " and "+DbTables.GeofenceListTable.geofenceName+" LIKE '%"+s.replace("'", "''")+"%'";
				}else{
					filter = "";
				}
				// The table is cleared and rebuilt from the local store only; no service call is
				// made on search.
				if(rows!=null){
					rows.clear();
				}
				if(tableView!=null){
					tableView.clearTable();
				}
				loadRows(filter);
				setupTable();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Runs on every keystroke, so each change re-queries the store and builds a new
				// table.
				if(!TextUtils.isEmpty(s)){
					filter = " and "+DbTables.GeofenceListTable.geofenceName+" LIKE '%"+s.replace("'", "''")+"%'";
				}else{
					filter = "";
				}
				if(rows!=null){
					rows.clear();
				}
				if(tableView!=null){
					tableView.clearTable();
				}
				loadRows(filter);
				setupTable();
				return true;
			}
			
		});
	}


	public void initViews(){
		context = this;
		handler = new ActivityHandler(this);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		contentLayout = (LinearLayout) findViewById(R.id.contentView);
		searchView = (SearchView) findViewById(R.id.searchView);
		backText = (TextView) findViewById(R.id.back_txt);
		optionButton = (Button) findViewById(R.id.option_btn);
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		searchView.setQueryHint(context.getResources().getString(R.string.please_input_location_name));
	}

	public void loadRows(String filter){
		// A running counter shown in the first column, numbering the rows from 0 in query order.
		// It is not the geofence id.
		int index = 0;
		SharedPreferences perf = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String userId = perf.getString("userid", "");
		// Header row
		ArrayList<PoiCell> row = new ArrayList<>();
		// Header cells use type 0 and take their column position as id, with the header text as
		// both key and text.
		PoiCell cell = new PoiCell();
		cell.setKey(TableHeaders.geofenceHeaders[0]);
		cell.setType(0);
		cell.setId(0);
		cell.setText(TableHeaders.geofenceHeaders[0]);
		row.add(cell);
		for(int i=1;i<TableHeaders.geofenceHeaders.length;i++){
			cell = new PoiCell();
			cell.setText(TableHeaders.geofenceHeaders[i]);
			cell.setKey(TableHeaders.geofenceHeaders[i]);
			cell.setType(0);
			cell.setId(i);
			row.add(cell);
		}
		rows.add(row);
		Cursor cursor = null;
		try{
			// Matches the stored user id as a bound argument, keeps rows whose type contains
			// Customer, appends the search filter and sorts by the id column.
			cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri,
					null, DbTables.GeofenceListTable.userId+"=? and "+DbTables.GeofenceListTable.geofenceType+" LIKE  '%Customer%'"+filter, 
					new String[]{userId}, DbTables.GeofenceListTable.idColumn);
			if(cursor!=null&&cursor.getCount()>0){
				while (cursor.moveToNext()) {
					int geofenceId = cursor.getInt(cursor.getColumnIndex(DbTables.GeofenceListTable.idColumn));
					String geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceName));
					String description = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.description));
					String geofenceType = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceType));
					ArrayList<PoiCell> cells = new ArrayList<>();
					// The first cell has type 1 and shows the counter. For example, two matching
					// geofences give rows three entries, whose first cells show 0 and 1.
					PoiCell id = new PoiCell();
					id.setId(geofenceId);
					id.setKey(DbTables.GeofenceListTable.idColumn);
					id.setType(1);
					id.setText(index+"");
					cells.add(id);
					index++;
					
					// A null or empty name or description is shown as an empty string.
					if(TextUtils.isEmpty(geofenceName)){
						geofenceName = "";
					}
					PoiCell fencename = new PoiCell();
					fencename.setId(geofenceId);
					fencename.setKey(DbTables.GeofenceListTable.geofenceName);
					fencename.setType(2);
					fencename.setText(geofenceName);
					cells.add(fencename);
					
					if(TextUtils.isEmpty(description)){
						description = "";
					}
					PoiCell desc = new PoiCell();
					desc.setId(geofenceId);
					desc.setKey(DbTables.GeofenceListTable.description);
					desc.setType(2);
					desc.setText(description);
					cells.add(desc);
					
					// Every row ends with a cell whose key and text are both Delete and which
					// carries the geofence id.
					PoiCell deleteCell = new PoiCell();
					deleteCell.setKey("Delete");
					deleteCell.setType(2);
					deleteCell.setId(geofenceId);
					deleteCell.setText("Delete");
					cells.add(deleteCell);
					
					rows.add(cells);
				}
			}
		}finally{
			// The finally block closes the cursor even when a column lookup throws.
			if(cursor!=null){
				cursor.close();
			}
		}
	}



	// Builds and shows the table from the current rows
	public void setupTable(){
		// Each call builds a new LockTableView over the same rows list and contentLayout.
		tableView = new LockTableView<PoiCell>(context, contentLayout,
				rows, this);
		tableView.setLockFirstColumn(true);
		tableView.setLockFirstRow(true);
		tableView.setMaxColumnWidth(160);
		tableView.setMinColumnWidth(80);
		tableView.setMinRowHeight(50);
		tableView.setMaxRowHeight(120);
		tableView.setTextViewSize(16);
		tableView.setFirstRowBackgroundColor(R.color.border_color);
		tableView.setTableHeadTextColor(R.color.black);
		tableView.setTableContentTextColor(R.color.black);
		tableView.setNullableString("N/A");
		
		tableView.setTableViewListener(new LockTableView.OnTableViewListener() {
			
			@Override
			public void onTableViewScrollChange(int row, int col) {
				
			}
			
		});

		tableView.setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {

			@Override
			public void onLeft(HorizontalScrollView obj) {
				
			}

			@Override
			public void onRight(HorizontalScrollView obj) {
			}
			
		});

		tableView.setOnLoadingListener(new LockTableView.OnLoadingListener<PoiCell>() {

			@Override
			public void onLoadMore(final XRecyclerView mXRecyclerView, final ArrayList<ArrayList<PoiCell>> mTableDatas) {
				// Every row is already loaded, so after one second a load-more request only marks
				// that no more data exists.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mXRecyclerView.setNoMore(true);
						mXRecyclerView.loadMoreComplete();
					}
				}, 1000);

			}

			@Override
			public void onRefresh(final XRecyclerView mXRecyclerView, final ArrayList<ArrayList<PoiCell>> mTableDatas) {
				// A pull-to-refresh only re-sets the data the table already holds after one
				// second; it does not query the service or the store.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tableView.setTableData(mTableDatas);
						mXRecyclerView.refreshComplete();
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
	public void onDelete(PoiCell itemObj) {
		final PoiCell item = itemObj;
		final Delete_StyleDialog deleteDialog = new Delete_StyleDialog(context);
		deleteDialog.setTitle(context.getResources().getString(R.string.delete_geofence_txt)).setMessage(
				context.getResources().getString(R.string.are_you_sure_delete_geofence_txt))
				.setLeftButton(context.getResources().getString(R.string.text_yes), new Delete_StyleDialog.OnButtonClickListener() {
					@Override
					public void onClick(Delete_StyleDialog dialog) {
						dialog.dismiss();
						String geofenceName = "";
						Cursor cursor = null;
						try{
							// The service deletes by name, so the name is looked up in the local
							// store by the cell's geofence id.
							cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri, null, DbTables.GeofenceListTable.idColumn+"=?", new String[]{item.getId()+""}, null);
							if(cursor!=null&&cursor.getCount()>0&&cursor.moveToNext()){
								geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceName));
							}
						}finally{
							if(cursor!=null){
								cursor.close();
							}
						}
						// If no stored row matches the id, the dialog simply closes and nothing is
						// deleted.
						if(!TextUtils.isEmpty(geofenceName)){
							dataReady = false;
							scheduleTimeout();
							resetTimer();
							timer.schedule(timeoutTask, 20*1000, 20*1000);
							// execute() runs on AsyncTask's default executor, not on the pool that
							// message 0 creates.
							deleteTask = new DeleteGeofenceTask(geofenceName).execute();
						}
					}
				})
				.setRightButton(context.getResources().getString(R.string.text_No), new Delete_StyleDialog.OnButtonClickListener() {
					@Override
					public void onClick(Delete_StyleDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private class DeleteGeofenceTask extends AsyncTask<String, String, String> {
		String geofenceName = "";
		public DeleteGeofenceTask(String geofenceName){
			this.geofenceName = geofenceName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressWheel!=null){
				progressWheel.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			final String SOAP_ACTION = "http://tempuri.org/"+"fn_DeleteGeofence";
			SoapObject obj = new SoapObject("http://tempuri.org/","fn_DeleteGeofence");
			obj.addProperty("fenceName", geofenceName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.bodyOut = obj;
			envelope.dotNet = true;
			HttpTransportSE transport = new HttpTransportSE("http://webservice.example/AppWebService/Service1.asmx");
			try {
				// A failed call is only logged and processing continues.
				transport.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any body that is not a SoapObject, including none after a failed call, leaves result
			// null and so reports failure.
			SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			String deleteResult = null;
			if(result!=null){
				// Any reply, whatever its text, counts as success.
				deleteResult = result.getProperty(0).toString();
			}

			if(deleteResult!=null){
				// Deletes by name, so every local row with that name is removed, not only the
				// tapped one.
				context.getContentResolver().delete(DbTables.GeofenceListTable.contentUri,
						DbTables.GeofenceListTable.geofenceName+"=?", new String[]{geofenceName});
			}
			return deleteResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressWheel!=null){
				progressWheel.setVisibility(View.GONE);
			}
			// The timeout is cancelled and dataReady is set before any warning, so the timeout
			// message cannot appear as well.
			if(timeoutTask!=null){
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			dataReady = true;
			// A null result keeps the table as it is and shows the invalid-data warning; otherwise
			// the list is reloaded from the local store under the current filter.
			if(result==null){
				showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
			}else{
				if(rows!=null){
					rows.clear();
				}
				loadRows(filter);
				setupTable();
				showWarning(context.getString(R.string.operation_success_txt));
			}
		}
	}

	public void showWarning(String content){
		// Only one warning is kept: the previous one is dismissed first, and errors from dismiss
		// or show are ignored.
		if(warningDialog!=null){
			try{warningDialog.dismiss();}catch(Exception e){}
			warningDialog = null;
		}
		warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(content).setRightButton(context.getResources().getString(R.string.text_yes), new SimpleStyleDialog.OnButtonClickListener() {

				});
		try{warningDialog.show();}catch(Exception e){}
		// A final copy is taken so the delayed dismiss closes this dialog and not one shown later
		// by another call. The dialog closes by itself after 3 s.
		final SimpleStyleDialog shownDialog = warningDialog;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{shownDialog.dismiss();}catch(Exception e){}
				handler.removeCallbacks(this);
			}
		}, 3000);
	}

	private class GetGeofenceListTask extends AsyncTask {

		/**
		 * Both values are sent to the service as given; message 0 passes 0 and "%".
		 */
		private int gType = 0;
		private String fenceName = "";

		public GetGeofenceListTask(int gType, String fenceName) {
			this.gType = gType;
			this.fenceName = fenceName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressWheel!=null){
				progressWheel.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			SharedPreferences perf = context.getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
			// Sends the stored user name, or an empty string if none is saved.
			String userName = perf.getString("username", "");
			final String SOAP_ACTION = "http://tempuri.org/"+"fn_GetGeofenceList";
			SoapObject obj = new SoapObject("http://tempuri.org/","fn_GetGeofenceList");
			obj.addProperty("UserName", userName);
			obj.addProperty("gType", gType);
			obj.addProperty("fenceName", fenceName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.bodyOut = obj;
			envelope.dotNet = true;
			HttpTransportSE transport = new HttpTransportSE("http://webservice.example/AppWebService/Service1.asmx");
			try {
				transport.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			String rawData = null;
			if(result!=null){
				rawData = result.getProperty(0).toString();
			}

			// The rows shown afterwards come from the local store that loadRows reads, not from
			// this reply. A parse exception turns the result into null, so the warning is shown.
			if(rawData!=null){
				ByteArrayInputStream in = new ByteArrayInputStream(
						rawData.getBytes());
				try {
					ReportParser.parseGeofences(context, in);
				} catch (Exception e) {
					e.printStackTrace();
					rawData = null;
				}
			}
			return rawData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The table is rebuilt even when the fetch failed, so geofences already stored still
			// show.
			if(tableView!=null){
				tableView.clearTable();
			}
			if(rows!=null){
				rows.clear();
			}
			loadRows(filter);
			setupTable();
			if(progressWheel!=null){
				progressWheel.setVisibility(View.GONE);
			}
			if(timeoutTask!=null){
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			dataReady = true;
			if(result==null){
				showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
			}
		}
	}
	
	// Message 0 starts loading the list, message 1 reports a timeout
	private class ActivityHandler extends android.os.Handler{
		/**
		 * Messages are acted on only while the weak reference still resolves to the activity.
		 */
		WeakReference<Geofence_List_Activity> activityRef;
		public ActivityHandler(Geofence_List_Activity activity){
			this.activityRef = new WeakReference<Geofence_List_Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activityRef!=null&&activityRef.get()!=null){
				switch(msg.what){
				case 0:
					// With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past
					// its core size of 1, so tasks on each new pool run one at a time.
					dataReady = false;
					scheduleTimeout();
					resetTimer();
					timer.schedule(timeoutTask, 20*1000, 20*1000);
					executor = new ThreadPoolExecutor(1, 8,
							0L, TimeUnit.MILLISECONDS,
							new LinkedBlockingQueue<Runnable>());
					listTask = new GetGeofenceListTask(0,"%").executeOnExecutor(executor);
					break;
				case 1:
					// On timeout the repeating timer stops, so the warning appears once. The
					// running fetch is not cancelled, and its onPostExecute can still redraw the
					// table and show its own warning.
					if(timeoutTask!=null){
						timeoutTask.cancel();
						timeoutTask = null;
					}
					if(timer!=null){
						timer.cancel();
						timer = null;
					}
					dataReady = true;
					showWarning(context.getResources().getString(R.string.getting_data_time_out_txt));
					break;
				}
			}
			
		}
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back text and the option button both close this screen through AppManager.
            case R.id.back_txt:
            case R.id.option_btn:
                AppManager.getInstance().finishActivity(Geofence_List_Activity.this);
                break;
            default:
                break;
        }
    }
}
