/*
 * Shows the stored user's vehicles from the vehicle content provider in a list that can be
 * filtered by vehicle number, with a select-all box and four buttons that send local broadcasts to
 * switch screens. Vehicle queries and the select-all update are scoped by the "userid" value in
 * the "montitorcenter" preferences. whereClause holds the current filter; initVehicleList and the
 * text watcher write it, and LoadCursorTask reads it. Select-all and item toggles change the
 * checked column and then reload the list on a fresh single-thread executor. onPause cancels an
 * unfinished tracked reload, and onResume starts it again.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.vehicle.adapter.VehicleCursorAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Home_Fragement extends Fragment implements View.OnClickListener,VehicleCursorAdapter.CursorCheckListener{
	private EditText vehicleNoEdit;
    /**
     * This Button acts as a check box whose tag holds the drawable id of its current state:
     * selector_check_box_select means unselected and selector_check_box_select_sel means selected.
     * The select-all click compares the tag to decide which way to toggle.
     */
    private Button   selectAllCheckBox;
	private ListView vehicleList;
	private Button  dswButton;
	private Button  mapButton;
	private Button  videoButton;
	private Button  lostLocationButton;
	private SimpleStyleDialog dialog = null;
	/**
	 * The search watcher and LoadCursorTask share this filter, so a reload after select-all or an
	 * item toggle keeps whatever vehicle number filter was last typed.
	 */
	private StringBuffer whereClause = new StringBuffer();
	/**
	 * Holds the most recent vehicle cursor, which initVehicleList, the text watcher and
	 * LoadCursorTask's background thread all assign.
	 */
	private Cursor        cursor = null;
	private VehicleCursorAdapter cursorAdapter;
	private Context context = null;
	private Handler handler = new Handler();
	/**
	 * Replaced on each reload and shut down in onPause, so each reload runs on its own executor.
	 */
	private ExecutorService executor;
	/**
	 * Holds the reload started by onItemChecked or onResume; the select-all click does not assign
	 * it, so onPause cancels only those reloads.
	 */
	private AsyncTask loadTask;
	// set by onPause when it cancels an unfinished reload, which onResume runs again
	private boolean reloadOnResume = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view to its
		// container.
		View view = inflater.inflate(R.layout.frag_home_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because it fills context and every view field. bindListeners
		// must come before initVehicleList, because initVehicleList may call performClick on the
		// select-all box, which needs the listener already attached.
		initViews(view);
		bindListeners();
		initVehicleList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}

	public void initViews(View view){
		TextView vehicleNoTxt = (TextView)view.findViewById(R.id.vehicle_no_txt);
		vehicleNoEdit = (EditText)view.findViewById(R.id.vehicle_no_edit_txt);
		vehicleNoEdit.clearFocus();
		selectAllCheckBox = (Button)view.findViewById(R.id.select_all_vehicle_check_box);
		selectAllCheckBox.setTag(R.drawable.selector_check_box_select);
		TextView selectAllTxt = (TextView)view.findViewById(R.id.select_all_vehicle_txt);
		vehicleList = (ListView)view.findViewById(R.id.vehicle_list);
		dswButton = (Button)view.findViewById(R.id.dsw_btn);
		mapButton = (Button)view.findViewById(R.id.map_btn);
		videoButton = (Button)view.findViewById(R.id.video_btn);
		lostLocationButton = (Button)view.findViewById(R.id.lost_known_location_btn);
		context = this.getActivity();

	}

	public void initVehicleList(){
		// Without a stored user id no query runs, and the adapter is created with a null cursor.
		SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String userId = sharedPre.getString("userid", "");
		boolean isSelectAll = sharedPre.getBoolean("vechile_no_sel",false);
		// A saved select-all state is restored by replaying the click. The tag starts as
		// unselected from initViews, so the click flips it to selected and sets checked = 1 again
		// for all of the user's vehicles.
		if(isSelectAll){
			selectAllCheckBox.performClick();
		}else{
			selectAllCheckBox.setBackgroundResource(R.drawable.selector_check_box_select);
			selectAllCheckBox.setTag(R.drawable.selector_check_box_select);
		}
		if(!TextUtils.isEmpty(userId)){
			if(whereClause != null){
				whereClause.delete(0,whereClause.length());
			}
			// The filter is reset to the user id alone, dropping any text filter held from before.
			whereClause.append(DbTables.VehicleTable.userId + "=? ");
			cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
					null,
					whereClause.toString(),
					new String[]{userId},
					DbTables.VehicleTable.idColumn);
		}
		cursorAdapter = new VehicleCursorAdapter(context,cursor,this);
		vehicleList.setAdapter(cursorAdapter);
	}

	public void bindListeners() {
		dswButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		lostLocationButton.setOnClickListener(this);
		// The select-all box toggles the checked flag of all of the user's vehicles
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag holds an int drawable id, read back here through its string form.
				int checkBoxTag = Integer.parseInt(selectAllCheckBox.getTag().toString());
				SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
				String userId = sharedPre.getString("userid", "");
				SharedPreferences.Editor editor = sharedPre.edit();
				ContentValues value = new ContentValues();
				// With no user id the ContentValues stay empty, so neither the tag nor the
				// database changes, although the reload below still runs.
				if(!TextUtils.isEmpty(userId)){
					if(checkBoxTag == R.drawable.selector_check_box_select){
						editor.putBoolean("vechile_no_sel",true);
						editor.commit();
						selectAllCheckBox.setTag(R.drawable.selector_check_box_select_sel);
						selectAllCheckBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
						value.put(DbTables.VehicleTable.checked,1);
					}else{
						editor.putBoolean("vechile_no_sel",false);
						editor.commit();
						selectAllCheckBox.setTag(R.drawable.selector_check_box_select);
						selectAllCheckBox.setBackgroundResource(R.drawable.selector_check_box_select);
						value.put(DbTables.VehicleTable.checked,0);
					}
				}
				if(value.size() > 0) {
					context.getContentResolver().update(DbTables.VehicleTable.contentUri,
							value,
							DbTables.VehicleTable.userId + "=?",
							new String[]{userId});
				}
				LinkedBlockingQueue queue = new LinkedBlockingQueue();
				// One core thread with an unbounded queue runs queued reloads one at a time, in
				// submit order. The previous executor is shut down, letting its reload finish.
				if(executor != null)
					executor.shutdown();
				executor = new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,queue);
				new LoadCursorTask().executeOnExecutor(executor);
			}
		});
		vehicleNoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
				String userId = sharedPre.getString("userid", "");
				String inputText = charSequence.toString();
				// Non-empty text keeps vehicle numbers that contain it anywhere, e.g. typing "101"
				// keeps ABC-101. Doubling turns O'B into LIKE '%O''B%'.
				if(!TextUtils.isEmpty(inputText)){
					if(whereClause != null){
						whereClause.delete(0,whereClause.length());
					}
					// Quotes in the typed text are doubled so they stay inside the SQL literal
					whereClause.append(DbTables.VehicleTable.userId + "=? and " +
							DbTables.VehicleTable.vehicleNo + " LIKE '%" + inputText.replace("'", "''") +"%'");

				}else{
					if(whereClause != null){
						whereClause.delete(0,whereClause.length());
					}
					whereClause.append(DbTables.VehicleTable.userId + "=?");
				}
				if(!TextUtils.isEmpty(whereClause.toString())){
					// This query runs on the UI thread at each keystroke, and its result goes
					// straight to the adapter without using the executor.
					cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
							null,
							whereClause.toString(),
							new String[]{userId},
							DbTables.VehicleTable.idColumn);
				}else{
					cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
							null,
							DbTables.VehicleTable.userId + "=?",
							new String[]{userId},
							DbTables.VehicleTable.idColumn);
				}
				if(cursorAdapter != null){
					cursorAdapter.changeCursor(cursor);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		String userId = sharedPre.getString("userid", "");
		Cursor cursor = null;
		switch (view.getId()){
		    case R.id.dsw_btn:
		    	// A null selection deletes every row of the live tracking table. The four spinner
		    	// index keys are then removed, and commit finishes before the broadcast is sent.
		    	context.getContentResolver().delete(DbTables.LiveTrackingTable.contentUri,null,null);
		    	editor.remove("select_idle_spinner_index");
				editor.remove("select_idle_one_spinner_index");
				editor.remove("select_idle_tow_spinner_index");
				editor.remove("speed_spinner_index");
				editor.commit();
				Intent intent = new Intent();
		    	intent.setAction("com.fennonex.track.dswwebapp.switch.dsw");
		    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		    	break;
			case R.id.map_btn:
				// map_type is set to an empty string before switching; the last-location button
				// does the same.
				editor.putString("map_type","");
				editor.commit();
		    	Intent mapIntent = new Intent();
		    	mapIntent.setAction("com.fennonex.track.dswwebapp.switch.real.time.map");
		    	LocalBroadcastManager.getInstance(context).sendBroadcast(mapIntent);
		    	break;
			case R.id.video_btn:
				try {
					if (!TextUtils.isEmpty(userId)) {
						// Only this user's vehicles whose checked column is "1" are fetched.
						cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
								null,
								DbTables.VehicleTable.userId + "=? and " +
										DbTables.VehicleTable.checked + "=?",
								new String[]{userId, "1"},
								DbTables.VehicleTable.idColumn);

						// The early return still runs the finally block below, so the cursor is
						// closed.
						if (cursor != null && cursor.getCount() == 0) {
							showWarning(context.getResources().getString(R.string.text_please_choose_a_vehicle_txt));
							return;
						}

						// Because a count of zero has already returned, this branch is taken when
						// exactly one vehicle is checked; two or more show the "only one vehicle"
						// warning instead.
						if (cursor == null || cursor.getCount() <= 1) {
							cursor.moveToNext();
							String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
							String pwd = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
							String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
							String ipExtend = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
							String ipInternal = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));

							// The broadcast needs a non-empty device id and external IP; otherwise
							// the click does nothing and shows no warning. The values are passed
							// through static AppContext fields rather than intent extras.
							if((!TextUtils.isEmpty(deviceId)) && (!TextUtils.isEmpty(ipExtend))) {
								AppContext.vehicleNo = vehicleNo;
								AppContext.ipExtend = ipExtend;
								AppContext.ipInternal = ipInternal;
								AppContext.deviceId = deviceId;
								AppContext.pwd = pwd;
								Intent videoIntent = new Intent();
								videoIntent.setAction("com.fennonex.track.dswwebapp.switch.video_live_history");
								LocalBroadcastManager.getInstance(context).sendBroadcast(videoIntent);
							}
						} else {
							showWarning(context.getResources().getString(R.string.text_only_vehicle_can_be_choose_txt));
						}
					}
				}finally {
					if (cursor != null) {
						cursor.close();
					}
				}
		    	break;
			case R.id.lost_known_location_btn:
				editor.putString("map_type","");
				editor.commit();
		    	Intent lastLocationIntent = new Intent();
		    	lastLocationIntent.setAction("com.fennonex.track.dswwebapp.switch.last.location.map");
		    	LocalBroadcastManager.getInstance(context).sendBroadcast(lastLocationIntent);
		    	break;
		}
	}

	@Override
	public void onItemChecked(int position) {
		// Toggling any single vehicle clears the saved select-all flag and resets the box to
		// unselected, then reloads the list on a new executor.
		SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean("vechile_no_sel",false);
		editor.commit();
		selectAllCheckBox.setBackgroundResource(R.drawable.selector_check_box_select);
		selectAllCheckBox.setTag(R.drawable.selector_check_box_select);
		LinkedBlockingQueue queue = new LinkedBlockingQueue();
		if(executor != null)
			executor.shutdown();
		executor = new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,queue);
		loadTask = new LoadCursorTask().executeOnExecutor(executor);
	}

	/**
	 * Any earlier dialog is dismissed before the new one is shown, and exceptions from dismiss or
	 * show are swallowed.
	 */
	public void showWarning(String message){
		if(dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
			dialog = null;
		}
		dialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(message);
		try {
			dialog.show();
		} catch (Exception e) {

		}
		// The timer captures this dialog, so after 3000 ms it closes the dialog it was posted for,
		// even if a later warning has replaced the dialog field.
		final SimpleStyleDialog shownDialog = dialog;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) {

				}
				handler.removeCallbacks(this);
			}
		},3000l);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(loadTask != null){
			// A reload is flagged for onResume only if it had not finished; cancel(true) may
			// interrupt its query.
			reloadOnResume = loadTask.getStatus() != AsyncTask.Status.FINISHED;
			loadTask.cancel(true);
			loadTask = null;
		}
		// shutdownNow interrupts the running reload and drops any queued ones.
		if(executor != null && !executor.isShutdown()){
			executor.shutdownNow();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(reloadOnResume){
			reloadOnResume = false;
			// A new executor is needed because onPause shut the old one down.
			executor = new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue());
			loadTask = new LoadCursorTask().executeOnExecutor(executor);
		}
	}

	/**
	 * Runs the vehicle query off the UI thread using the shared whereClause and then hands the
	 * cursor to the adapter on the UI thread. It also stores the result in the fragment's cursor
	 * field.
	 */
	private class LoadCursorTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object[] objects) {
			SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();
			String userId = sharedPre.getString("userid", "");
			// With no user id nothing is queried, and the task returns whatever the cursor field
			// already holds.
			if (!TextUtils.isEmpty(userId)) {
				if (!TextUtils.isEmpty(whereClause.toString())) {
					cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
							null,
							whereClause.toString(),
							new String[]{userId},
							DbTables.VehicleTable.idColumn);
				} else {
					cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
							null,
							DbTables.VehicleTable.userId + "=?",
							new String[]{userId},
							DbTables.VehicleTable.idColumn);
				}
			}
			return cursor;
		}

		@Override
		protected void onCancelled(Object o) {
			// the adapter's own cursor stays open
			if (o != null && (cursorAdapter == null || o != cursorAdapter.getCursor())) {
				((Cursor) o).close();
			}
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// This local shadows the cursor field; the field was already set in doInBackground.
			Cursor cursor = (Cursor)o;
			if (cursorAdapter != null) {
				cursorAdapter.changeCursor(cursor);
			}

		}
	}
}
