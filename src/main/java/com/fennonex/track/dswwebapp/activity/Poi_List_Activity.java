/*
 * Shows the signed-in user's points of interest in a table with a locked header row and first
 * column, and lets the user filter them by name and delete them. onCreate sends message 0 to
 * MessageHandler, which starts a 20-second timeout timer and runs GetPoiListTask on a
 * single-thread executor. That task fetches the list from a SOAP service and passes the response
 * to ReportParser; its onPostExecute then rebuilds dataList from the local content provider via
 * loadPoiList and redraws with setupTable. Deleting goes through onDelete, a confirmation dialog
 * and DeletePoiTask. The tasks, timer, handler and lifecycle methods share requestDone, the timer
 * pair, executor and asyncTask, and onStop cancels them all.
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

import app.fuel.table.FuelTable;

import app.model.PoiCell;

import app.table.header.TableHeaders;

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

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * FuelTable.OnDeleteListener is how the table's delete cells reach onDelete, and onClick serves
 * the back text and the option button.
 */
public class Poi_List_Activity extends BaseActivity implements FuelTable.OnDeleteListener, View.OnClickListener {

	private SearchView searchView;
	private TextView backText;
	private Button optionButton;

	private Context context = null;
	private ProgressWheel progressWheel = null;
	private MessageHandler messageHandler = null;
	/**
	 * Either empty or a clause beginning with " and ", appended to the "userId=? " selection in
	 * loadPoiList.
	 */
	private String filterSql = "";
	/**
	 * Row 0 holds the header cells and each later row holds four cells for one point of interest;
	 * the same list is handed to every LockTableView built by setupTable.
	 */
	private ArrayList<ArrayList<PoiCell>> dataList = new ArrayList<>();

	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	/**
	 * False while a network request is in flight; the timeout task only raises message 1 while it
	 * is still false.
	 */
	private boolean requestDone = false;

	private LockTableView<PoiCell> lockTableView;
	private LinearLayout contentLayout;
	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;


	private ExecutorService executor = null;
	private AsyncTask asyncTask = null;
	/**
	 * Set by onStop when it cancels a task that had not finished, so onRestart knows to start the
	 * load again.
	 */
	private boolean reloadOnRestart = false;
	private SimpleStyleDialog warningDialog = null;
	/**
	 * Created on the first onResume that has a message and then reused, so the marquee queue never
	 * gets a second copy of it.
	 */
	private TextView marqueeText = null;

	/**
	 * Builds a fresh LockTableView over the current contents of dataList, so callers must fill
	 * dataList (loadPoiList) before calling this or the table shows stale or empty rows.
	 */
	public void setupTable(){
		lockTableView = new LockTableView<PoiCell>(context,contentLayout,dataList,this);
		lockTableView.setLockFirstColumn(true);
		lockTableView.setLockFirstRow(true);
		lockTableView.setMaxColumnWidth(160);
		lockTableView.setMinColumnWidth(80);
		lockTableView.setMinRowHeight(50);
		lockTableView.setMaxRowHeight(120);
		lockTableView.setTextViewSize(16);
		lockTableView.setFirstRowBackgroundColor(R.color.border_color);
		lockTableView.setTableHeadTextColor(R.color.black);
		lockTableView.setTableContentTextColor(R.color.black);
		// Cells with no value are drawn as "N/A".
		lockTableView.setNullableString("N/A");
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


		lockTableView.setOnLoadingListener(new LockTableView.OnLoadingListener<PoiCell>() {
			@Override
			public void onLoadMore(final XRecyclerView recyclerView, final ArrayList<ArrayList<PoiCell>> data) {
				// All rows are already in dataList, so after one second load-more just reports
				// that there is nothing further.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.setNoMore(true);
						recyclerView.loadMoreComplete();
					}
				}, 1000);
			}

			@Override
			public void onRefresh(final XRecyclerView recyclerView, final ArrayList<ArrayList<PoiCell>> data) {
				// Pull-to-refresh does not query again; after one second it re-applies the rows
				// the table already holds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lockTableView.setTableData(data);
						recyclerView.refreshComplete();
					}
				}, 1000);
			}
		});


		lockTableView.setOnItemClickListener(new LockTableView.OnItemClickListener() {

		});

		lockTableView.setOnItemLongClickListener(new LockTableView.OnItemLongClickListener() {

		});

		lockTableView.setDividerColor(R.color.dashline_color);
		lockTableView.show();
		lockTableView.getTableScrollView().setPullRefreshEnabled(true);
		lockTableView.getTableScrollView().setLoadingMoreEnabled(true);
		lockTableView.getTableScrollView().setRefreshProgressStyle(4);
	}

	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		// Both the back text and the option button close this screen through AppManager.
		if(btnId==R.id.back_txt || btnId==R.id.option_btn){
			AppManager.getInstance().closeActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_poi_list);
		AppManager.getInstance().addActivity(this);
		initViews();
		bindListeners();

		// Message 0 starts the first server fetch as soon as the views and listeners exist.
		if(messageHandler!=null)
			messageHandler.sendEmptyMessage(0);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to AppManager and is not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().handleBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when onStop interrupted a task that was still pending or running, and
		// clears the flag so the reload happens once.
		if(reloadOnRestart && messageHandler!=null){
			reloadOnRestart = false;
			messageHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty maintenance message in the shared preferences shows the scrolling banner; an
		// empty or missing one hides it.
		SharedPreferences preferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String message = preferences.getString("maintenace_alert_msg","");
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
	protected void onStop() {
		super.onStop();
		if(bannerLayout!=null)
			bannerLayout.setVisibility(View.GONE);

		if(asyncTask!=null){
			// A task that has not reached FINISHED (pending or running) marks the list for reload
			// on restart before it is cancelled.
			reloadOnRestart = asyncTask.getStatus()!=AsyncTask.Status.FINISHED;
			asyncTask.cancel(true);
			asyncTask = null;
		}

		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask = null;
		}

		if(timeoutTimer!=null){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		// shutdownNow also interrupts the worker thread that runs the current task.
		if(executor!=null && !executor.isShutdown())
			executor.shutdownNow();

		// Drops any queued timeout message and any delayed dialog-dismiss runnable, so none of
		// them fire while the screen is stopped.
		if(messageHandler!=null)
			messageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A java.util.TimerTask can be scheduled only once, so a new one is built for every request.
	 */
	public void createTimeoutTask(){
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
		// Signals a timeout (message 1) while the request is still running
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so it posts message 1 to the handler and the warning
				// dialog is shown on the UI thread.
				if(!requestDone){
					messageHandler.sendEmptyMessage(1);
				}
			}
		};
	}

	/**
	 * A cancelled java.util.Timer cannot schedule tasks again, so each request gets a new Timer.
	 */
	public void resetTimeoutTimer(){
		if(timeoutTimer!=null){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
	}

	public void bindListeners(){
		backText.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if(!TextUtils.isEmpty(query))
					filterSql = " and " +  DbTables.PoiListTable.poiName + " LIKE '%" + query.replace("'", "''") +"%'";
				else
					filterSql = "";

				// loadPoiList appends to dataList, so it is cleared first or the header and rows
				// would appear twice.
				if(dataList!=null)
					dataList.clear();

				if(lockTableView!=null)
					lockTableView.clearTable();

				// Filtering reads only the local provider and makes no network call.
				loadPoiList(filterSql);
				setupTable();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Runs on every keystroke and does the same work as submit, so the table follows
				// the text as it is typed.
				if(!TextUtils.isEmpty(query))
					filterSql = " and " +  DbTables.PoiListTable.poiName + " LIKE '%" + query.replace("'", "''") +"%'";
				else
					filterSql = "";

				if(dataList!=null)
					dataList.clear();

				if(lockTableView!=null)
					lockTableView.clearTable();

				loadPoiList(filterSql);
				setupTable();
				return true;
			}
		});
	}

	public void initViews(){
		context = this;
		// The handler has to exist before onCreate sends message 0, which is why it is created
		// here.
		messageHandler = new MessageHandler(this);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		contentLayout = (LinearLayout) findViewById(R.id.contentView);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setQueryHint(context.getResources().getString(R.string.please_input_location_name));

		backText = (TextView) findViewById(R.id.back_txt);
		optionButton = (Button) findViewById(R.id.option_btn);
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
	}

	/**
	 * Appends the header row and then one row per matching record to dataList without clearing it
	 * first.
	 */
	public void loadPoiList(final String filter){
		SharedPreferences sp_class = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String userId = sp_class.getString("userid", "");

		ArrayList<PoiCell> accessHeaders = new ArrayList<>();
		PoiCell headerCell = new PoiCell();
		// Header cells take their text from geofenceHeaders, and each cell's id is its column
		// position (0, 1, 2...).
		headerCell.setName(TableHeaders.geofenceHeaders[0]);
		headerCell.setType(0);
		headerCell.setId(0);
		headerCell.setValue(TableHeaders.geofenceHeaders[0]);
		accessHeaders.add(headerCell);
		for(int i=1;i<TableHeaders.geofenceHeaders.length;i++) {
			PoiCell accessCell = new PoiCell();
			accessCell.setValue(TableHeaders.geofenceHeaders[i]);
			accessCell.setName(TableHeaders.geofenceHeaders[i]);
			accessCell.setType(0);
			accessCell.setId(i);
			accessHeaders.add(accessCell);
		}
		dataList.add(accessHeaders);

		Cursor cursor = null;
		try {
			// Restricts rows to the stored user id plus the optional name filter, sorted by the id
			// column.
			cursor = getContentResolver().query(DbTables.PoiListTable.contentUri, null, DbTables.PoiListTable.userId + "=? " + filter, new String[]{userId}, DbTables.PoiListTable.idColumn);
			int index = 0;
			// The loop ends when moveToNext returns false, and a null or empty cursor adds no
			// rows.
			while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				int poiId = cursor.getInt(cursor.getColumnIndex(DbTables.PoiListTable.idColumn));
				String poiName = cursor.getString(cursor.getColumnIndex(DbTables.PoiListTable.poiName));
				String description = cursor.getString(cursor.getColumnIndex(DbTables.PoiListTable.description));

				ArrayList<PoiCell> poiList = new ArrayList<>();
				PoiCell poiCell = new PoiCell();
				poiCell.setId(poiId);
				// The first cell shows the 0-based row position rather than the record id; for
				// example, the third record gets the value "2", while setId keeps the real id for
				// lookups.
				poiCell.setName(DbTables.GeofenceListTable.idColumn);
				poiCell.setType(1);
				poiCell.setValue("" + index);
				poiList.add(poiCell);
				index++;

				// Null or empty names and descriptions are stored as "" so every row always has
				// four cells.
				if(TextUtils.isEmpty(poiName))
					poiName = "";

				PoiCell nameCell = new PoiCell();
				nameCell.setId(poiId);
				nameCell.setName(DbTables.PoiListTable.poiName);
				nameCell.setType(2);
				nameCell.setValue(poiName);
				poiList.add(nameCell);

				if(TextUtils.isEmpty(description))
					description = "";
				PoiCell descriptionCell = new PoiCell();
				descriptionCell.setId(poiId);
				descriptionCell.setName(DbTables.PoiListTable.description);
				descriptionCell.setType(2);
				descriptionCell.setValue(description);
				poiList.add(descriptionCell);

				// The "Delete" cell carries the record id, which onDelete uses to look up the name
				// to delete.
				PoiCell deleteCell = new PoiCell();
				deleteCell.setName("Delete");
				deleteCell.setType(2);
				deleteCell.setId(poiId);
				deleteCell.setValue("Delete");
				poiList.add(deleteCell);

				dataList.add(poiList);
			}


		} finally {
			// The cursor is closed even if reading a column throws.
			if(cursor!=null)
				cursor.close();
		}
	}


	/**
	 * Uses the raw AsyncTask type; the constructor keeps only filterTxt, which the caller in
	 * MessageHandler sets to "%".
	 */
	private class GetPoiListTask extends AsyncTask {
		private String filter;

		public GetPoiListTask(String userName,String filterTxt){
			this.filter = filterTxt;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			SharedPreferences sp_class = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			String userName = sp_class.getString("username", "");
			String methodName = "fn_GetPOIList";
			// The SOAP action is the namespace followed by the method name.
			String soapAction = "http://tempuri.org/" + methodName;
			SoapObject post = new SoapObject("http://tempuri.org/", methodName);
			post.addProperty("UserName", userName);
			post.addProperty("POIName", filter);
			// Uses a SOAP 1.2 envelope, and dotNet mode is set for the .asmx endpoint.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
			envelope.setOutputSoapObject(post);
			envelope.dotNet = true;
			String response = null;
			HttpTransportSE transport = new HttpTransportSE("http://soap.example/AppWebService/Service1.asmx");
			try {
				// Transport errors are only printed, so bodyIn can stay null and response stays
				// null.
				transport.call(soapAction, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A SoapFault is not a SoapObject, so a fault also leaves response null.
			SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			if (object != null)
				response = object.getProperty(0).toString();

			if (response != null) {
				// The response text is turned into bytes with the default charset; if ReportParser
				// throws, response becomes null so onPostExecute shows the warning.
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				try {
					ReportParser.parse(context,is);
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
			}
			return response;
		}

		/**
		 * Rebuilds the table from the local provider whether or not the fetch worked, then hides
		 * the progress wheel, stops the timeout and sets requestDone.
		 */
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if(dataList!=null)
				dataList.clear();

			// Uses the current filterSql, so a search typed during the fetch is kept in the
			// rebuilt table.
			loadPoiList(filterSql);
			if(lockTableView!=null)
				lockTableView.clearTable();

			setupTable();
			if (progressWheel != null)
				progressWheel.setVisibility(View.GONE);

			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}

			requestDone = true;
			// A null result means no body, a fault or a parse failure.
			if(object==null)
				showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null)
				progressWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks the service to delete a point of interest by name, and on any response also deletes the
	 * local rows that have that name.
	 */
	private class DeletePoiTask extends AsyncTask<String, String, String> {
		String poiName = "";
		public DeletePoiTask(String poiName){
			this.poiName = poiName;
		}

		@Override
		protected String doInBackground(String... params) {
			String methodName = "fn_DeletePOI";
			String soapAction = "http://tempuri.org/" + methodName;
			SoapObject post = new SoapObject("http://tempuri.org/", methodName);
			post.addProperty("poiName", poiName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
			envelope.setOutputSoapObject(post);
			envelope.dotNet = true;
			String response = null;
			HttpTransportSE transport = new HttpTransportSE("http://soap.example/AppWebService/Service1.asmx");
			try {
				transport.call(soapAction, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			if (object != null)
				response = object.getProperty(0).toString();

			if(response!=null){
				// Rows are deleted by name, so every local row with the same name is removed.
				context.getContentResolver().delete(DbTables.PoiListTable.contentUri,DbTables.PoiListTable.poiName + "=?",new String[]{poiName});
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null)
				progressWheel.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (progressWheel != null)
				progressWheel.setVisibility(View.GONE);
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			requestDone = true;
			// On failure the table is left unchanged and only the warning is shown.
			if(response==null)
				showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
			else{
				if(dataList!=null)
					dataList.clear();
				loadPoiList(filterSql);
				setupTable();
				// The success message is shown through the same auto-closing dialog as the
				// warnings.
				showWarning(context.getResources().getString(R.string.operation_success_txt));
			}
		}

	}


	@Override
	public void onDelete(final PoiCell cell) {
		new Delete_StyleDialog(context)
				.setTitle(context.getResources().getString(R.string.delete_poi_txt))
				.setMessage(context.getResources().getString(R.string.are_you_sure_delete_poi_txt))
				.setLeftButton(context.getResources().getString(R.string.text_yes) ,new Delete_StyleDialog.OnButtonClickListener() {
					@Override
					public void onClick(Delete_StyleDialog dialog) {
						dialog.dismiss();
						String poiName = "";
						Cursor cursor = null;
						try {
							cursor = context.getContentResolver().query(DbTables.PoiListTable.contentUri, null, DbTables.PoiListTable.idColumn + "=?", new String[]{"" + cell.getId()}, null);
							if (cursor != null && cursor.getCount() > 0) {
								if (cursor.moveToNext())
									poiName = cursor.getString(cursor.getColumnIndex(DbTables.PoiListTable.poiName));
							}
						} finally {
							if (cursor != null)
								cursor.close();
						}

						// If no row with that id is found, the name stays empty and nothing is
						// sent.
						if(!TextUtils.isEmpty(poiName)){
							requestDone = false;
							createTimeoutTask();
							resetTimeoutTimer();
							// The timeout first fires after 20 seconds and would repeat every 20
							// seconds, but handling message 1 cancels the timer, so the warning
							// appears once.
							timeoutTimer.schedule(timeoutTask,20*1000,20*1000);

							// shutdown lets work already given to the old executor finish, but no
							// new work is accepted there.
							if(executor!=null)
								executor.shutdown();
							LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
							// One worker thread with an unbounded queue, so tasks given to this
							// executor run one at a time.
							executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
							asyncTask = new DeletePoiTask(poiName).executeOnExecutor(executor);
						}
					}
				})
				.setRightButton(context.getResources().getString(R.string.text_No),new Delete_StyleDialog.OnButtonClickListener() {
					@Override
					public void onClick(Delete_StyleDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Closes any earlier dialog, shows the new message and closes it again after three seconds;
	 * show and dismiss errors are ignored.
	 */
	public void showWarning(String message){
		if(warningDialog!=null){
			try {
				warningDialog.dismiss();
			}catch (Exception e){
			}
			warningDialog = null;
		}

		warningDialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(message)
				.setRightButton(context.getResources().getString(R.string.text_yes),new SimpleStyleDialog.OnButtonClickListener() {
				});

		try {
			warningDialog.show();
		}catch (Exception e){
		}
		// Captures this dialog, so the delayed dismiss closes it even if a later call has replaced
		// warningDialog.
		final SimpleStyleDialog shownDialog = warningDialog;
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				}catch (Exception e){
				}
				messageHandler.removeCallbacks(this);
			}
		},3000);
	}

	/**
	 * Message 0 starts a list fetch with its timeout, and message 1 handles a timeout.
	 */
	private class MessageHandler extends Handler {
		WeakReference<Poi_List_Activity> activityRef;

		public MessageHandler(Poi_List_Activity act){
			activityRef =new WeakReference<Poi_List_Activity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets the handler stop once the activity has been
			// garbage-collected.
			if(activityRef==null || activityRef.get()==null)
				return;

			SharedPreferences sp_class = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			String userName = sp_class.getString("username", "");

			switch (msg.what) {
				case 0:
					requestDone = false;
					createTimeoutTask();
					resetTimeoutTimer();
					// The first check comes 20 seconds after the fetch starts.
					timeoutTimer.schedule(timeoutTask,20*1000,20*1000);
					LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
					executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
					asyncTask = new GetPoiListTask(userName,"%").executeOnExecutor(executor);
					break;
				case 1:
					// The timeout does not cancel the running task, so its onPostExecute can still
					// rebuild the table later.
					if (timeoutTask != null) {
						timeoutTask.cancel();
						timeoutTask = null;
					}
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
					requestDone = true;
					showWarning(context.getResources().getString(R.string.getting_data_time_out_txt));
					break;
			}
		}
	}

}
