/*
 * Lets a user pick vehicles, a begin and end time and a by-day or by-trip mode, then opens the
 * odometer list report with them. On create, views are found, listeners bound and by-day selected.
 * Handler message 0 then starts a single-thread executor that loads the user's vehicles from the
 * vehicle content provider, followed by the company logo. Typing in the vehicle search box
 * rebuilds a shared selection string and sends message 3 to rerun the vehicle query; each result
 * replaces the list, and message 1 rebinds the adapter. Submit checks the time range and the
 * selection, rewrites both times as yyyy-MM-dd'T'HH:mm:ss plus a zone offset, and passes
 * everything on in an Intent.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.vehicle.adapter.VehicleToggleAdapter;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click listener for every button and date field, and as the adapter's toggle
 * listener so that checking a row redraws the list.
 */
public class Odometer_Report_Setting_Activity extends BaseActivity implements View.OnClickListener, VehicleToggleAdapter.ToggleCheckListener {
	private Button logoutButton, optionButton, byDayButton, byTripButton, submitButton;
	private RelativeLayout optionLayout, bannerLayout;
	private ImageView titleImage;
	private HorizontalMarqueeView marqueeView;
	private VehicleToggleAdapter vehicleAdapter;
	private EditText vehicleNumberEdit;
	private ListView vehicleListView;
	private TextView beginDateLabel, beginDateValue, endDateLabel, endDateValue;
	/**
	 * Latest vehicle query result. It is replaced as a whole in VehicleQueryTask.onPostExecute and
	 * handed to the adapter by handler message 1.
	 */
	private ArrayList<Vehicle_Info_Entity> vehicleList = new ArrayList<>();
	/**
	 * Selection text for the vehicle query. The search box watcher writes it and a mode switch
	 * clears it; when it is empty the task uses the plain per-user selection. Either form has
	 * exactly one ? bound to the user id.
	 */
	private StringBuffer queryBuffer = new StringBuffer();
	/**
	 * Single-thread pool, so queued query tasks run one at a time in the order they were
	 * submitted. onStop shuts it down and message 3 rebuilds it when needed.
	 */
	private ExecutorService executor;
	private SimpleStyleDialog warningDialog;
	private MainHandler handler = null;
	private AsyncTask vehicleTask = null, imageTask = null;
	private Context context = null;
	/**
	 * Holds "by_day" or "by_trip", set by the mode buttons and forwarded to the report screen.
	 */
	private String methodType;
	private Date beginDate,endDate;
	private TextView alertView;
	
	public void bindListeners(){
		logoutButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		byDayButton.setOnClickListener(this);
		byTripButton.setOnClickListener(this);
		beginDateLabel.setOnClickListener(this);
		beginDateValue.setOnClickListener(this);
		endDateLabel.setOnClickListener(this);
		endDateValue.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		/**
		 * 默认选中按日查询按钮
		 */
		byDayButton.performClick();
	}
	
	@Override
	public void onClick(View v) {
		// Parses the submit strings, which are the shown yyyy/MM/dd HH:mm text with seconds
		// appended.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		switch(v.getId()){
		
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
			
		case R.id.option_layout:
		// The option button and its surrounding layout both close this screen.
		case R.id.option_btn:
			AppManager.getInstance().finishActivity(this);
			break;
			
		case R.id.by_day_btn:
			// The tag holds the current background drawable id, so this branch runs only when
			// by-day is not already selected. Clicking the selected button again does nothing.
			if(Integer.parseInt(byDayButton.getTag().toString()) == R.drawable.selector_btn_by_day){
				
				// Switching modes unchecks every vehicle, so a selection never carries over
				// between modes. On the first, programmatic click the adapter does not exist yet,
				// so this is skipped.
				if(vehicleAdapter != null){
					vehicleAdapter.setAllChecked(false);
					vehicleAdapter.notifyDataSetChanged();
				}
				
				byDayButton.setBackgroundResource(R.drawable.selector_btn_by_day_sel);
				byDayButton.setTag(R.drawable.selector_btn_by_day_sel);
				
				byTripButton.setBackgroundResource(R.drawable.selector_btn_by_trip);
				byTripButton.setTag(R.drawable.selector_btn_by_trip);
				
				if(vehicleListView != null){
					methodType = "by_day";
					// Any running vehicle query is cancelled and the search filter cleared, so the
					// next query falls back to the plain per-user selection.
					if(vehicleTask != null){
						vehicleTask.cancel(true);
					}
					queryBuffer.delete(0, queryBuffer.length());
				}
				
			}
			break;
		case R.id.by_trip_btn:
			// Mirrors the by-day branch: it acts only when by-trip is not yet selected, unchecks
			// all vehicles, swaps both backgrounds and tags, and sets methodType to by_trip.
			if(Integer.parseInt(byTripButton.getTag().toString()) == R.drawable.selector_btn_by_trip){
				
				if(vehicleAdapter != null){
					vehicleAdapter.setAllChecked(false);
					vehicleAdapter.notifyDataSetChanged();
				}
				
				byTripButton.setBackgroundResource(R.drawable.selector_btn_by_trip_sel);
				byTripButton.setTag(R.drawable.selector_btn_by_trip_sel);
				
				byDayButton.setBackgroundResource(R.drawable.selector_btn_by_day);
				byDayButton.setTag(R.drawable.selector_btn_by_day);
				
				if(vehicleListView != null){
					if(vehicleTask != null){
						vehicleTask.cancel(true);
					}
					methodType = "by_trip";
					queryBuffer.delete(0, queryBuffer.length());
				}
				
			}
			break;
			
		case R.id.begin_date_txt:
		case R.id.begin_date_value_txt:
			showDatePicker(beginDateValue);
			break;
			
		case R.id.end_date_txt:
		case R.id.end_date_value_txt:
			showDatePicker(endDateValue);
			break;
		case R.id.submit_btn:
			// The shown values are precise to the minute. Appending :00 and :59 makes the range
			// cover the whole end minute, e.g. 08:00 to 08:30 becomes 08:00:00 to 08:30:59.
			String beginTime = beginDateValue.getText().toString()+":00";
			String endTime = endDateValue.getText().toString()+":59";
			
			if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
				
				// Both strings share one fixed-width, zero-padded layout, so string order matches
				// time order. The same minute in both fields still passes, because :00 sorts
				// before :59; an end minute earlier than the begin fails.
				if(beginTime.compareTo(endTime)>=0){
					showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
					
					return;
				}
				
				// The span is accepted while part 0 is at most 30, and at exactly 30 only when
				// parts 1 and 2 are both zero. For example, parts 30,0,0 pass and 30,1,0 fail.
				long[] difference = TimeFormatUtils.getTimeDiffParts(beginTime, endTime);
				if(!(difference[0] <= 30)){
					showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
					
					return;
				}
				
				if(difference[0] == 30 && (difference[1] > 0 || difference[2] > 0)){
					showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
					
					return;
				}
				
			}
			
			ArrayList<Vehicle_Info_Entity> selectVehicles = new ArrayList<Vehicle_Info_Entity>();
			if(vehicleAdapter != null){
				ArrayList<Vehicle_Info_Entity> vehicles = vehicleAdapter.getVehicles();
				if(vehicles != null){
					// Rows with type 1 are the checked ones, and they keep the order of the
					// adapter's list.
					for(int i=0; i<vehicles.size(); i++){
						if(vehicles != null){
							if(vehicles.get(i).getType() == 1){//选中状态的类型为"1",没有选中的为"0"
								selectVehicles.add(vehicles.get(i));
							}
						}
					}
				}
			}
			
			if(selectVehicles.size() == 0){
				showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
				return;
			}
			
			// A parse failure is only printed and leaves the field as it was.
			try {
				beginDate = sdf.parse(beginTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			try {
				endDate = sdf.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			SimpleDateFormat sdf_req = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// The time part is written in the device's zone, and each suffix is that zone's full
			// offset at the given instant, so half-hour zones and daylight saving are included.
			sdf_req.setTimeZone(TimeZone.getDefault());
			beginTime = sdf_req.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
			endTime = sdf_req.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);
            
			Intent intent = new Intent();
			intent.putExtra("vehicle_infos", selectVehicles);
			// begin_date and end_date carry the offset-suffixed strings. The Original_time extras
			// keep the shown text with the same :00 and :59 seconds.
			intent.putExtra("begin_date", beginTime);
			intent.putExtra("end_date", endTime);
			intent.putExtra("Original_time_begin_time", beginDateValue.getText().toString()+":00");
			intent.putExtra("Original_time_end_time", endDateValue.getText().toString()+":59");
			intent.putExtra("method_type", methodType);
			intent.setClass(context, Odometer_List_Report_Activity.class);
            context.startActivity(intent);

            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odometer_report_setting_layout);
		
		// initViews must run first: it sets context, creates the handler and finds the views that
		// bindListeners and the message below use.
		initViews();
		bindListeners();
		
		AppManager.getInstance().addActivity(this);
		
		if(handler != null){
			// Message 0 builds the single-thread executor and queues the vehicle query ahead of
			// the logo query.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a maintenance message stored while the screen was away
		// shows on return.
		SharedPreferences mPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String maintenaceAlertMsg = mPreferences.getString("maintenace_alert_msg", "");
		
		// One view is queued in the marquee; later resumes only update its text. An empty
		// message hides the banner.
		if(!TextUtils.isEmpty(maintenaceAlertMsg)){
			if(alertView == null){
				alertView=new TextView(context);
				alertView.setTextColor(this.getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(alertView);
			}
			alertView.setText(maintenaceAlertMsg.toString());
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
		if(bannerLayout != null){
			bannerLayout.setVisibility(View.GONE);
		}
		
		// Cancels both tasks and stops the executor, dropping queued work. Pending handler
		// messages and delayed warning dismissals are removed as well.
		if(vehicleTask != null){
			vehicleTask.cancel(true);
			vehicleTask = null;
		}
		
		if(imageTask != null){
			imageTask.cancel(true);
			imageTask = null;
		}
		if(executor != null && !executor.isShutdown()){
			executor.shutdownNow();
		}
		
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 显示注销提示对话框
	 */
	public void showLogoutDialog() {
		// OK finishes every activity tracked by AppManager and then opens the login screen; Cancel
		// only closes the dialog.
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Notice");
		builder.setMessage("Are you sure to logout ?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManager.getInstance().finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 初始化视图
	 */
	public void initViews(){
		context = this;
		// The handler is created here, so every handler use must come after initViews.
		handler = new MainHandler(this);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
		optionButton = (Button) findViewById(R.id.option_btn);
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		titleImage = (ImageView) findViewById(R.id.title_imge);
		
		byDayButton = (Button) findViewById(R.id.by_day_btn);
		// Each tag holds the current background drawable id; the mode click branches read it to
		// tell which button is selected.
		byDayButton.setBackgroundResource(R.drawable.selector_btn_by_day);
		byDayButton.setTag(R.drawable.selector_btn_by_day);
		
		byTripButton = (Button) findViewById(R.id.by_trip_btn);
		byTripButton.setBackgroundResource(R.drawable.selector_btn_by_trip);
		byTripButton.setTag(R.drawable.selector_btn_by_trip);
		
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		
		submitButton = (Button) findViewById(R.id.submit_btn);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
		vehicleNumberEdit.clearFocus();
		vehicleListView = (ListView) findViewById(R.id.vehicle_list);
		TextView vehicleNoTxt = (TextView) findViewById(R.id.vehicle_no_txt);
		beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);
		beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);
		endDateLabel = (TextView) findViewById(R.id.end_date_txt);
		endDateValue = (TextView) findViewById(R.id.end_date_value_txt);
		
		// Digits in a SimpleDateFormat pattern are literal, so the begin field defaults to today
		// at 00:00 and the end field to the current minute.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd 00:00");
		beginDateValue.setText(dateFormat.format(new Date()));
		
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		endDateValue.setText(dateFormat.format(new Date()));
		
		vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
				// Each change rebuilds the selection from scratch. A non-empty entry adds a LIKE
				// match for that text anywhere in the vehicle number; an empty entry keeps only
				// the user condition.
				String vehicleName = charSequence.toString();
				if(!TextUtils.isEmpty(vehicleName)){
					if(queryBuffer != null){
						
						queryBuffer.delete(0, queryBuffer.length());
						// quotes are doubled so the typed text stays inside the LIKE literal
						queryBuffer.append(
								
								DbTables.VehicleTable.userId+"=? and " + 
								DbTables.VehicleTable.vehicleNo+" LIKE '%"+vehicleName.replace("'", "''")+"%'"
								
						);
						
					}
				}else{
					if(queryBuffer != null){
						
						queryBuffer.delete(0, queryBuffer.length());
						queryBuffer.append(
								
								DbTables.VehicleTable.userId+"=?"
							
						);
						
					}
				}
				
				// Every keystroke queues another query. The single-thread executor runs them in
				// order, and whichever finishes last sets the list.
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}
	
	@Override
	public void onItemChecked(int position) {
		// Redraws the list after a row is toggled.
		if(vehicleAdapter != null){
			vehicleAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示警告提示的对话框
	 *
	 */
	public void showWarning(String warning){
		// Only one warning shows at a time: the previous one is closed first, and a failing
		// dismiss is ignored.
		if(warningDialog != null){
			try {
				warningDialog.dismiss();
				warningDialog = null;
			} catch (Exception e) {
			}
		}
		
		warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(warning);
		warningDialog.show();
		
		// After 3 seconds this dismisses the dialog shown here, and exceptions from the dismiss
		// are ignored.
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
	
	/**
	 * The weak reference lets messages that arrive after the activity is collected be dropped.
	 * Only what values 0, 1 and 3 are handled; any other value is ignored.
	 */
	private class MainHandler extends Handler {
		WeakReference<Odometer_Report_Setting_Activity> activityRef;
		
        public MainHandler(Odometer_Report_Setting_Activity activity){
        	activityRef = new WeakReference<>(activity);
        }
        
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(activityRef != null && activityRef.get() != null){
				switch (msg.what) {
				case 0:
					// An unbounded queue with one thread means tasks never run in parallel, and
					// none are rejected while the pool is live.
					LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
					executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, workQueue);
					vehicleTask = new VehicleQueryTask().executeOnExecutor(executor);
					imageTask = new ImageQueryTask().executeOnExecutor(executor);
					break;
					
				case 1:
					// The first result creates the adapter, with this activity as its toggle
					// listener. Later results swap the new list into the same adapter and reattach
					// it.
					if(vehicleAdapter == null){
						vehicleAdapter = new VehicleToggleAdapter(context, vehicleList, Odometer_Report_Setting_Activity.this);
						vehicleListView.setAdapter(vehicleAdapter);
						vehicleAdapter.notifyDataSetInvalidated();
					}else{
						vehicleAdapter.setVehicles(vehicleList);
						vehicleListView.setAdapter(vehicleAdapter);
						vehicleAdapter.notifyDataSetInvalidated();
					}
					break;
					
				case 3:
					// If onStop shut the pool down, a new one is built here so searches keep
					// working.
					if(executor == null || executor.isShutdown()){
						LinkedBlockingQueue<Runnable> vehicleQueue = new LinkedBlockingQueue<Runnable>();
						executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, vehicleQueue);
					}
					vehicleTask = new VehicleQueryTask().executeOnExecutor(executor);
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the user's vehicles on the executor thread and turns each row into an unchecked
	 * entity.
	 */
	private class VehicleQueryTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// The user id comes from the same preferences file as the banner message.
			SharedPreferences mPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
			String userId = mPreferences.getString("userid", "");
			
			ArrayList<Vehicle_Info_Entity> queriedVehicles = new ArrayList<Vehicle_Info_Entity>();
			Cursor vehicleCursor = null;
			
			try {
				// With no stored user id no query runs, and an empty list is returned, so
				// the screen shows no vehicles.
				if(!TextUtils.isEmpty(userId)){
					// An empty filter uses the parameterised per-user query. Otherwise the
					// selection text built from the search box is used, the user id bound to it.
					if(!TextUtils.isEmpty(queryBuffer.toString())){
						
						vehicleCursor = getContentResolver().query(DbTables.VehicleTable.contentUri, null, queryBuffer.toString(), new String[]{userId}, null);
						
					}else{
						
						vehicleCursor = getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.userId+"=?", new String[]{userId}, null);
						
					}
				}
				
				// A null or empty cursor yields the empty list.
				while(vehicleCursor != null && vehicleCursor.getCount()>0 && vehicleCursor.moveToNext()){
					
					String vehicleNo = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
					String deviceId = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.deviceId));
					vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.pwd));
					String ipExtend = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
					String ipInternal = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
					
					// The vehicle number fills both model and vehicleNo, the internal ip column
					// fills vin, and the external one fills engineNo. Type starts at 0, meaning
					// unchecked.
					Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
					vehicle.setType(0);//0:没有选中  1:选中
					vehicle.setModel(vehicleNo);
					vehicle.setVehicleNo(vehicleNo);
					vehicle.setDeviceId(deviceId);
					vehicle.setOwner(userId);
					vehicle.setVin(ipInternal);
					vehicle.setEngineNo(ipExtend);
					queriedVehicles.add(vehicle);
				}
				
			} finally {
				if(vehicleCursor != null){
					vehicleCursor.close();
				}
			}
			
			return queriedVehicles;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The fresh list replaces the shown one here on the main thread. Rebuilding the list
			// is left to the handler's message 1 on the main thread.
			vehicleList = (ArrayList<Vehicle_Info_Entity>) result;
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Loads the user row for the title logo. It runs on the same executor, after the vehicle
	 * query.
	 */
	private class ImageQueryTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			SharedPreferences mPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
			String userId = mPreferences.getString("userid", "");
			Cursor imageCursor = null;
			if(!TextUtils.isEmpty(userId)){
				imageCursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn+"=?", new String[]{userId}, null);
			}
			// The cursor is returned open and is closed in onPostExecute after the logo is read,
			// or in onCancelled if the task is cancelled.
			return imageCursor;
		}
		
		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
			if(result != null){
				((Cursor) result).close();
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(result != null){
				Cursor imageCursor = (Cursor) result;
				
				try {
					
					// Only the first matching row is read, and a null blob leaves the title image
					// unchanged.
					if(imageCursor != null && imageCursor.getCount()>0 && imageCursor.moveToNext()){
						
						imageCursor.getString(imageCursor.getColumnIndex(DbTables.UserTable.username));
						imageCursor.getString(imageCursor.getColumnIndex(DbTables.UserTable.companyName));
						byte[] companyLogo = imageCursor.getBlob(imageCursor.getColumnIndex(DbTables.UserTable.companyLogo));
						
						if(companyLogo != null){
							Bitmap logoBitmap = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
							titleImage.setImageBitmap(logoBitmap);
						}
					}
					
				} finally {
					if(imageCursor != null){
						imageCursor.close();
					}
				}
			}
		}
	}
	
	/**
	 * Opens the picker for one field. The field text is parsed as yyyy/MM/dd HH:mm, reformatted
	 * into a pattern with the Chinese year, month and day markers, and passed along with a fixed
	 * date parsed from a literal. If the text does not parse, no picker is shown.
	 */
	private void showDatePicker(TextView vTxt){
		
		  String dateValueStr = vTxt.getText().toString();
		  SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		  try {
			  
			  Date dateTime = sdf_db.parse(dateValueStr);
			  
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			  String sdfDateValueStr = sdf.format(dateTime);
			  
			  try {
				  
				  Date dateValue = sdf.parse("2010年1月1日 16:11");
				  new DateTimePickerDialog(Odometer_Report_Setting_Activity.this, sdfDateValueStr).show(vTxt,dateValue);
				  
			  } catch (ParseException e) {
				  e.printStackTrace();
			  }
			  
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}
}
