/*
 * Lets the user pick vehicles and a date-time range, then opens the status report screen with
 * them. onCreate builds the views and sends message 0 to ActivityHandler, which starts a
 * vehicle-list load and a user-logo load on a fresh thread pool; the list load posts message 1,
 * which binds the shared vehicles list to the adapter. Typing in the vehicle number box rewrites
 * whereClause and repeats the load. A vehicle counts as selected when its type is 1, and submit
 * validates the range before passing the selected ones on. onStop cancels the tasks, the pool and
 * all pending handler work.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vehicle.adapter.VehicleCheckAdapter2;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Vehicle_Status_Report_Select_Vehicle_Activity extends BaseActivity implements View.OnClickListener, VehicleCheckAdapter2.OnCheckChangeListener {
	
	private TextView beginDateLabel,beginDateValue, endDateLabel, endDateValue;
	private ListView vehicleList;
	private EditText vehicleNumberEdit;
	private Button submitButton, optionButton;
	private Button logoutButton;
	private Handler handler;
	private Context context;
	private Date beginDate;
	private Date endDate;
	/**
	 * Written on the main thread by the text watcher and read by LoadVehicleListTask; each form it
	 * takes has exactly one placeholder, bound to the user id. It is empty until the first
	 * keystroke, and then the task uses the plain user-id clause instead.
	 */
	private StringBuffer whereClause;		//查询字符串
	private ImageView titleImage;
	/**
	 * One list instance shared with the adapter: reloads replace its contents, not the reference.
	 * An entry with type 1 is selected and one with type 0 is not.
	 */
	private ArrayList<Vehicle_Info_Entity> vehicles;
	private VehicleCheckAdapter2 vehicleAdapter;
	private SimpleStyleDialog mSimpleStyleDialog;
	private TextView tvMsg;
	/**
	 * Handles of the latest tasks, kept so that a reload or onStop can cancel them.
	 */
	private AsyncTask queryListTask;
	private AsyncTask queryImageTask;
	/**
	 * Runs both load tasks and is replaced on every reload.
	 */
	private ExecutorService executor;
	private CheckBox selectAllCheckBox;
	private HorizontalMarqueeView mMarqueeView;
	private RelativeLayout optionLayout;
	private RelativeLayout layout_banner;

	public Vehicle_Status_Report_Select_Vehicle_Activity() {
		super();
		whereClause = new StringBuffer();
		vehicles = new ArrayList<Vehicle_Info_Entity>();
		// The handler stays null until initViews runs, so nothing may send to it before onCreate
		// has called initViews.
		handler = null;
	}

	public void bindClickListeners() {
		beginDateLabel.setOnClickListener(this);
		beginDateValue.setOnClickListener(this);
		endDateLabel.setOnClickListener(this);
		endDateValue.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sharePreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		sharePreferences.edit();
		// Matches the picker text once a seconds part is appended in the submit branch.
		SimpleDateFormat localFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		switch(v.getId()) {
			case R.id.option_layout:
			case R.id.option_btn:
				AppManager.getInstance().openOptions(this);
				break;

			case R.id.login_out_btn:
				showLogoutDialog();
				break;

			case R.id.begin_date_txt:
			case R.id.begin_date_value_txt:
				showDatePicker(beginDateValue);
				break;

			case R.id.end_date_txt:
			case R.id.end_date_value_txt:
				showDatePicker(endDateValue);
				break;
				
			// Seconds are appended so the whole end minute is included: begin text ending 08:30
			// becomes 08:30:00, and end text ending 17:45 becomes 17:45:59.
			case R.id.submit_btn:
				//显示查询结果
				String beginDate = beginDateValue.getText().toString() + ":00";
				String endDate = endDateValue.getText().toString() + ":59";
				if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
					// Both strings have the same fixed-width layout, so string order is time
					// order; an equal pair is refused as well.
					if (beginDate.compareTo(endDate) >= 0) {
						showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
						return;
					}
				}
				//查询时间不允许大于30天
				long[] timeParts = TimeFormatUtils.getTimeDiffParts(beginDate, endDate);
				// A span whose part 0 is above 30 is refused. At exactly 30 it passes only when
				// parts 1 and 2 are both zero, so 30,0,0 is accepted and 30,0,5 is not.
				if (timeParts[0] > 30) {
					showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
					return;
				} else if (timeParts[0] == 30) {
					if (timeParts[1] > 0 || timeParts[2] > 0) {
						showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
						return;
					}
				}
				// A parse failure is only logged, and the field keeps its earlier value.
				try {
					this.beginDate = localFormat.parse(beginDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					this.endDate = localFormat.parse(endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				//本地时间+当日的时区偏移量
				String begin_date = isoFormat.format(this.beginDate) + TimeFormatUtils.offsetSuffix(this.beginDate);
				String end_date = isoFormat.format(this.endDate) + TimeFormatUtils.offsetSuffix(this.endDate);
				// Only entries with type 1 go to the report, and an empty list is still sent.
				ArrayList<Vehicle_Info_Entity> userSelectVehicles = new ArrayList<Vehicle_Info_Entity>();
				for (int i=0; i<vehicles.size(); i++) {
					if (vehicles.get(i).getType() == 1) {
						userSelectVehicles.add(vehicles.get(i));
					}
				}
				Intent it = new Intent();
				// The ArrayList travels through the Serializable overload of putExtra.
				it.putExtra("vehicle_infos", userSelectVehicles);
				it.putExtra("begin_date", begin_date);
				it.putExtra("end_date", end_date);
				// The entered strings with seconds appended are sent alongside the offset forms.
				it.putExtra("Original_time_begin_time", beginDate);
				it.putExtra("Original_time_end_time", endDate);
				it.setClass(this, Vehicle_Status_Report_Activity.class);
				this.startActivity(it);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initViews creates the handler and finds the views that
		// bindClickListeners and the first message 0 depend on.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_vehicle_status_report_select_vehicle);
		initViews();
		this.bindClickListeners();
		AppManager.getInstance().addActivity(this);
		handler.sendEmptyMessage(0);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is shown only while the stored alert text is non-empty; an empty value stops
        // the scroll and hides both views.
        SharedPreferences sharePreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String alertMsg = sharePreferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(alertMsg)) {
            // One view is queued; later resumes only update its text.
            if (tvMsg == null) {
                tvMsg = new TextView(context);
                tvMsg.setTextColor(getResources().getColor(R.color.red));
                mMarqueeView.addViewInQueue(tvMsg);
            }
            tvMsg.setText(alertMsg.toString());
            mMarqueeView.startScroll();
            mMarqueeView.setVisibility(View.VISIBLE);
            layout_banner.setVisibility(View.VISIBLE);

        } else {
            mMarqueeView.stopScroll();
            mMarqueeView.setVisibility(View.GONE);
            layout_banner.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onStop() {
		// shutdownNow interrupts a task that is running. Clearing the handler also drops pending
		// warning dismissals and any queued reload or bind message.
		super.onStop();

		if (layout_banner != null) {
			layout_banner.setVisibility(View.GONE);
		}
		if (queryListTask != null) {
			queryListTask.cancel(true);
			queryListTask = null;
		}
		if (queryImageTask != null) {
			queryImageTask.cancel(true);
			queryImageTask = null;
		}
		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdownNow();
			}
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Confirming finishes every activity tracked by AppManager and then starts the login screen;
	 * Cancel only closes the dialog.
	 */
	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Notice");
	    builder.setMessage("Are you sure to logout ?");
	    builder.setCancelable(true);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int which) {
	    		AppManager.getInstance().finishAllActivities();
    			Intent it = new Intent();
    			it.setClass(context, LoginActivity.class);
				startActivity(it);
				dialog.dismiss();
	    	}    	
	    });
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
		    	}    	
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void initViews() {
		// Set first because the listeners and tasks below read context.
		this.context = this;
		handler = new ActivityHandler(this);
		optionButton = (Button) findViewById(R.id.option_btn);
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
		titleImage = (ImageView) findViewById(R.id.title_imge);
		beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);
		beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);
		endDateLabel = (TextView) findViewById(R.id.end_date_txt);
		endDateValue = (TextView) findViewById(R.id.end_date_value_txt);
		vehicleList = (ListView) findViewById(R.id.vehicle_list);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
		submitButton = (Button) findViewById(R.id.submit_btn);
        mMarqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        layout_banner = (RelativeLayout) findViewById(R.id.banner_layout);

		selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_vehicle_check_box);
		// Sets type on every entry, then hands the same list back to the adapter so the checks
		// redraw. With no vehicles, only the refresh runs.
		selectAllCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (vehicles != null && vehicles.size() > 0) {
						for (int i=0; i<vehicles.size(); i++) {
							vehicles.get(i).setType(1);
						}
					}
				} else {
					if (vehicles != null && vehicles.size() > 0) {
						for (int i=0; i<vehicles.size(); i++) {
							vehicles.get(i).setType(0);
						}
					}
				}
				if (vehicleAdapter != null) {
					vehicleAdapter.setItems(vehicles);
					vehicleAdapter.notifyDataSetChanged();
				}
			}
			
		});
		
		vehicleNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every change rebuilds whereClause from scratch and sends message 0, so each
			// keystroke cancels the previous list load and starts a new one.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SharedPreferences sharePreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
				String userid = sharePreferences.getString("userid", "");
				String filter = s.toString();
				// Typing ab yields userId=? and vehicleNo LIKE '%ab%', while clearing the box goes
				// back to the plain userId=? clause.
				if (!TextUtils.isEmpty(filter)) {
					if (whereClause != null ) {
						whereClause.delete(0, whereClause.length());
					}
					// quotes are doubled so the typed text stays inside the LIKE literal
					whereClause.append(DbTables.VehicleTable.userId+"=? and "+DbTables.VehicleTable.vehicleNo+" LIKE '%"+filter.replace("'", "''")+"%'");
				} else {
					if (whereClause != null ) {
						whereClause.delete(0, whereClause.length());
					}
					whereClause.append(DbTables.VehicleTable.userId+"=?");
				}

				handler.sendEmptyMessage(0);
			}

		});

		// The defaults span today from 00:00 to 23:59, in the yyyy/MM/dd HH:mm form that
		// showDatePicker and onClick parse.
		String initTextDate = new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date());
		beginDateValue.setText(initTextDate);
		String endTextDate = new SimpleDateFormat("yyyy/MM/dd 23:59").format(new Date());
		endDateValue.setText(endTextDate);
	}

	/**
	 * Date picker
	 * @param view
	 */
	private void showDatePicker(TextView view) {
        // Reads the current text of the target view, reformats it into the pattern the picker is
        // built with, and passes the view to the picker. If either parse fails, it only logs and
        // no picker opens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
			Date date = sdf.parse(view.getText().toString());
			sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String initDateStr = sdf.format(date);
			try {
				Date serverDateTime = sdf.parse("2010年1月1日 16:11");
				DateTimePickerDialog picker = new DateTimePickerDialog(this, initDateStr);
				picker.show(view, serverDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows at most one warning at a time: any earlier dialog is dismissed before a new one is
	 * shown. Errors from dismiss and show are swallowed.
	 */
	public void showWarning(String msg) {
		if (mSimpleStyleDialog != null) {
			try {
				mSimpleStyleDialog.dismiss();
			} catch (Exception e) {
			}
			mSimpleStyleDialog = null;
		}

		mSimpleStyleDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(msg);
		try {
			mSimpleStyleDialog.show();
		} catch (Exception e) {
		}
		// The timer captures this particular dialog, so after 3000 ms it closes only this one, not
		// a newer warning shown in the meantime.
		final SimpleStyleDialog shownDialog = mSimpleStyleDialog;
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

	@Override
	public void onItemChecked(int position) {
		
	}
	
	/**
	 * Message 0 restarts both loads, and message 1 binds the loaded list. Messages that arrive
	 * after the weak reference is cleared are ignored.
	 */
	private class ActivityHandler extends Handler {
		
		WeakReference<Vehicle_Status_Report_Select_Vehicle_Activity> activityRef;	
		
		public ActivityHandler(Vehicle_Status_Report_Select_Vehicle_Activity activity){
			activityRef=new WeakReference<Vehicle_Status_Report_Select_Vehicle_Activity>(activity);		
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			switch(msg.what) {
			case 0:
				//车辆列表
				LinkedBlockingQueue<Runnable> queue=new LinkedBlockingQueue<Runnable>();
				// shutdown lets the old pool finish its queued work. Only the earlier list task is
				// cancelled here, so an earlier image task may still run on the old pool.
				if (executor != null) {
					executor.shutdown();
				}
				if (queryListTask != null) {
					queryListTask.cancel(true);
				}
				// With an unbounded queue, ThreadPoolExecutor never grows past its single core
				// thread. The list task therefore runs first and the image task after it, one at a
				// time.
				executor = new ThreadPoolExecutor(1,8, 0, TimeUnit.MILLISECONDS, queue);
				queryListTask = new LoadVehicleListTask().executeOnExecutor(executor);
				queryImageTask = new LoadVehicleImageTask().executeOnExecutor(executor);
				break;
				
			// Creates the adapter on the first bind; later binds push the same list into it again.
			// Either way the list view is given the adapter and invalidated.
			case 1:
			    //车辆列表
			    if (vehicleAdapter == null) {
			    	vehicleAdapter = new VehicleCheckAdapter2(context, vehicles, Vehicle_Status_Report_Select_Vehicle_Activity.this);
			    	vehicleList.setAdapter(vehicleAdapter);
			    	vehicleAdapter.notifyDataSetInvalidated();
			    } else {
					vehicleAdapter.setItems(vehicles);
				    vehicleList.setAdapter(vehicleAdapter);
				    vehicleAdapter.notifyDataSetInvalidated();
			    }
				break;
			}
		}
	}

	/**
	 * The cursor stays open past doInBackground and is closed in onPostExecute, or in onCancelled
	 * if the task is cancelled. An empty userid
	 * yields null, and the title image is left unchanged.
	 */
	private class LoadVehicleImageTask extends AsyncTask {

		/**
		 * Runs on the pool thread and queries the user row whose id is the stored user id.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
			String userId = sharedPreferences.getString("userid", "");
			Cursor c = null;
			if (!TextUtils.isEmpty(userId)) {
				c = getContentResolver().
						query(DbTables.UserTable.contentUri,
						null,
						DbTables.UserTable.idColumn+"=?", new String[] {userId}, null);
			}
			return c;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Cursor c = (Cursor) result;
			if (result != null) {
				try {
					// Only the first row is read. If the logo blob is null, the current image
					// stays.
					if (c.getCount() > 0 && c.moveToNext()) {
						String userName = c.getString(c.getColumnIndex(DbTables.UserTable.username));
						String companyName = c.getString(c.getColumnIndex(DbTables.UserTable.companyName));
						byte[] logoBitmapByte = c.getBlob(c.getColumnIndex(DbTables.UserTable.companyLogo));
						if (logoBitmapByte != null) {
							Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoBitmapByte, 0, logoBitmapByte.length);
							titleImage.setImageBitmap(logoBitmap);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}

		/**
		 * Runs instead of onPostExecute when the task has been cancelled, so the cursor is still
		 * closed here.
		 */
		@Override
		protected void onCancelled(Object result) {
			if (result != null) {
				((Cursor) result).close();
			}
		}

	}
	
	/**
	 * Loads the current user's vehicles using whereClause and returns a new list. onPostExecute
	 * copies that list into vehicles and then sends message 1.
	 */
	private class LoadVehicleListTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			SharedPreferences sharePreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			String userid = sharePreferences.getString("userid", "");
			Cursor c = null;
			ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<Vehicle_Info_Entity>();
			try {
				if(!TextUtils.isEmpty(userid)) {
					// Each non-empty whereClause contains exactly one placeholder, so the single
					// user-id argument fits both branches.
					if (!TextUtils.isEmpty(whereClause.toString())) {
						c = context.getContentResolver().
							query(DbTables.VehicleTable.contentUri,
							null,
							whereClause.toString(), new String[]{userid}, null);
					} else {
						c = context.getContentResolver().
								query(DbTables.VehicleTable.contentUri,
								null,
								DbTables.VehicleTable.userId+"=?", new String[] {userid}, null);
					}
				}
				// The rows are collected into a new list on the background thread and swapped into
				// the shared list on the main thread. Every vehicle starts with type 0, so each
				// reload drops all selections.
				while (c != null && c.getCount() > 0 && c.moveToNext()) {
					String vehicleNo = c.getString(c.getColumnIndex(DbTables.VehicleTable.vehicleNo));
					String deviceId = c.getString(c.getColumnIndex(DbTables.VehicleTable.deviceId));
					String pwd = c.getString(c.getColumnIndex(DbTables.VehicleTable.pwd));
					String wanIP = c.getString(c.getColumnIndex(DbTables.VehicleTable.ipExtend));
					String lanIP = c.getString(c.getColumnIndex(DbTables.VehicleTable.ipInternal));
					
					Vehicle_Info_Entity entity = new Vehicle_Info_Entity();
					entity.setType(0);
					entity.setModel(vehicleNo);
					entity.setVehicleNo(vehicleNo);
					entity.setDeviceId(deviceId);
					entity.setUserId(userid);
					entity.setIpInternal(lanIP);
					entity.setIpExtend(wanIP);
					loaded.add(entity);
				}
			} finally {
				if (c!=null) {
					c.close();
				}
			}
			return loaded;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clearing and refilling the same list keeps the adapter's reference valid until
			// message 1 rebinds it.
			if (vehicles != null) {
				vehicles.clear();
				vehicles.addAll((ArrayList<Vehicle_Info_Entity>) result);
			}
			// Sent after the swap, so the bind in case 1 sees the new contents.
			handler.sendEmptyMessage(1);
		}
		
	}
}
