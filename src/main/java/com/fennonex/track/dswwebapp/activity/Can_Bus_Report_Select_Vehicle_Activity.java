/*
 * Lets the user pick one vehicle from the local vehicle table and a date range, then opens the
 * report activity that matches the method_type extra. initViews sets up the views and handler.
 * Handler message 0 runs LoadVehicleTask and LoadImageTask on a shared executor, and
 * LoadVehicleTask answers with message 1 to bind the refreshed list. Each edit in the search box
 * rebuilds whereClause and sends message 0 again, so the list reloads on every keystroke. Checking
 * a row stores the ids that the submit path requires and forwards; onStop cancels both tasks and
 * shuts the executor down, and message 0 rebuilds it.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import app.vehicle.adapter.VehicleSimpleAdapter;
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

public class Can_Bus_Report_Select_Vehicle_Activity extends BaseActivity
		implements View.OnClickListener, VehicleSimpleAdapter.SimpleCheckListener {
	private TextView beginDateValue;
	private TextView beginDateLabel;
	private TextView endDateLabel;
	private TextView endDateValue;
	private EditText vehicleNumberEdit;
	private Button submitButton;
	private ListView vehicleList;
	private VehicleSimpleAdapter vehicleAdapter;
	private SimpleStyleDialog warningDialog;
	private TextView alertView;

	private Date beginDate;
	private Date endDate;
	/**
	 * Holds the selection for the vehicle query: rewritten on the UI thread by the search box
	 * watcher and read by LoadVehicleTask on its worker thread; when empty the task falls back to
	 * filtering by user id alone.
	 */
	private StringBuffer whereClause = new StringBuffer();
	/**
	 * The same list object is handed to the adapter, so LoadVehicleTask refills it in place (clear
	 * then addAll) rather than replacing it.
	 */
	private ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<Vehicle_Info_Entity>();
	private Context context;

	private static final String END_TIME = "23:59";
	private static final String START_TIME = "00:00";

	/**
	 * Read once from the launching intent; only the four values tested in onClick lead anywhere on
	 * submit.
	 */
	private String methodType;
	private ActivityHandler handler = null;
	private AsyncTask vehicleLoadTask = null;
	private AsyncTask imageLoadTask = null;
	private ExecutorService executor = null;

	/**
	 * Both stay null until a row is checked; submit refuses to continue while deviceId is empty.
	 */
	private String deviceId;
	private String vehicleNo;

	private Button optionButton;
	private Button logoutButton;
	private ImageView titleImage;
	private RelativeLayout optionLayout;

	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;

	public void setClickListeners() {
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
		// Time pickers, the option button and the option layout share one listener; ids not
		// matched below fall through to the default case.
		SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		switch (v.getId()) {
			case R.id.begin_date_txt:
			case R.id.begin_date_value_txt:
				showDatePicker(beginDateValue);
				break;

			case R.id.end_date_txt:
			case R.id.end_date_value_txt:
				showDatePicker(endDateValue);
				break;

			case R.id.option_btn:
			case R.id.option_layout:
				// Closes only this screen through AppManager, which also tracks it for the logout
				// path.
				AppManager.getInstance().finishActivity(this);
				break;

			case R.id.login_out_btn:
				logout();
				break;

			case R.id.submit_btn:

				// The labels show minutes only, so seconds are appended to cover whole minutes: an
				// end label ending 23:59 becomes 23:59:59.
				String originalStartTime = beginDateValue.getText().toString()+":00";
				String originalEndTime = endDateValue.getText().toString()+":59";
				if (!TextUtils.isEmpty(originalStartTime) && !TextUtils.isEmpty(originalEndTime)) {
					// Both strings are zero-padded in the same year-first pattern, so comparing
					// them as text matches time order; an equal start and end is rejected as well.
					if (originalStartTime.compareTo(originalEndTime) >= 0) {
						showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
						return;
					}
				}

				// The inline notes mark the parts as days, hours and minutes: a span of exactly 30
				// days, 0 hours and 0 minutes passes, while 30 days and 1 minute or 31 days is
				// refused.
				long[] diffTime = TimeFormatUtils.getTimeDiffParts(originalStartTime, originalEndTime);
				if (diffTime[0] > 30) {
					showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
					return;
					//days
				} else if (diffTime[0] == 30) {
					if (diffTime[1] > 0 || diffTime[2] > 0) {
						//hours//minutes
						showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
						return;
					}
				}
				if (TextUtils.isEmpty(this.deviceId)) {
					showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
					return;
				}

				try {
					// A parse failure is only printed, leaving the previous value of the field in
					// place.
					beginDate = df.parse(originalStartTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					endDate = df.parse(originalEndTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The chosen local times, each with the device's offset at that date.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String begin = sdf.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
				String end = sdf.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);

				// The four branches send the same extras, both the offset-stamped times and the
				// raw label times, and differ only in the target activity; a null or unmatched
				// methodType starts nothing.
				if (!TextUtils.isEmpty(methodType)) {
					if (methodType.equals("acc_on_vs_trip")) {
						Intent intent = new Intent();
						intent.setClass(context, Can_Bus_Acc_On_Vs_Trip_Mileage_Report_Activity.class);
						intent.putExtra("deviceid", this.deviceId);
						intent.putExtra("begin_time", begin);
						intent.putExtra("end_time", end);
						intent.putExtra("method_type", methodType);
						intent.putExtra("Original_time_begin_time", originalStartTime);
						intent.putExtra("Original_time_end_time", originalEndTime);
						intent.putExtra("vehicleno", vehicleNo);
						context.startActivity(intent);
					} else if (methodType.equals("accpedal")) {
						Intent intent = new Intent();
						intent.setClass(context, Can_Bus_Accpedal_Setup_Activity.class);
						intent.putExtra("deviceid", this.deviceId);
						intent.putExtra("begin_time", begin);
						intent.putExtra("end_time", end);
						intent.putExtra("method_type", methodType);
						intent.putExtra("Original_time_begin_time", originalStartTime);
						intent.putExtra("Original_time_end_time", originalEndTime);
						intent.putExtra("vehicleno", vehicleNo);
						context.startActivity(intent);
					}else if (methodType.equals("battery_voltage")) {
						Intent intent = new Intent();
						intent.setClass(context, Can_Bus_Battery_Voltage_Setup_Activity.class);
						intent.putExtra("deviceid", this.deviceId);
						intent.putExtra("begin_time", begin);
						intent.putExtra("end_time", end);
						intent.putExtra("method_type", methodType);
						intent.putExtra("Original_time_begin_time", originalStartTime);
						intent.putExtra("Original_time_end_time", originalEndTime);
						intent.putExtra("vehicleno", vehicleNo);
						context.startActivity(intent);
					}else if (methodType.equals("cluth")) {
						Intent intent = new Intent();
						intent.setClass(context, Can_Bus_Club_Report_Activity.class);
						intent.putExtra("deviceid", this.deviceId);
						intent.putExtra("begin_time", begin);
						intent.putExtra("end_time", end);
						intent.putExtra("method_type", methodType);
						intent.putExtra("Original_time_begin_time", originalStartTime);
						intent.putExtra("Original_time_end_time", originalEndTime);
						intent.putExtra("vehicleno", vehicleNo);
						context.startActivity(intent);
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setClickListeners because it assigns the views that receive
		// the listeners.
		setContentView(R.layout.activity_fuel_price_select_vehicle_layout);
		initViews();
		setClickListeners();
		AppManager.getInstance().addActivity(this);
		// initViews has just created the handler, so this message starts the first vehicle and
		// logo load.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A non-empty maintenance message shows the scrolling banner; an empty or missing one
		// stops the scroll and hides both the marquee and its container.
		SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String alertMsg = sharedPreferences.getString("maintenace_alert_msg", "");

		if (!TextUtils.isEmpty(alertMsg)) {
			// One view is queued; later resumes only update its text.
			if (alertView == null) {
				alertView = new TextView(context);
				alertView.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(alertView);
			}
			alertView.setText(alertMsg.toString());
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

		// The banner is hidden here and shown again by onResume only when a message is still
		// stored.
		if (this.bannerLayout != null) {
			this.bannerLayout.setVisibility(View.GONE);
		}

		// Cancelling with interruption and clearing the references keeps finished tasks from
		// posting into a stopped screen; the handler's message 0 starts fresh tasks later.
		if (this.vehicleLoadTask != null) {
			this.vehicleLoadTask.cancel(true);
			this.vehicleLoadTask = null;
		}
		if (this.imageLoadTask != null) {
			this.imageLoadTask.cancel(true);
			this.imageLoadTask = null;
		}
		// A shut-down executor cannot accept work, so message 0 checks isShutdown and builds a new
		// pool before submitting.
		if (this.executor != null && !executor.isShutdown()) {
			this.executor.shutdownNow();
		}
	}

	public void logout() {
		// Only the OK button acts: it finishes every activity AppManager tracks, then opens the
		// login screen; Cancel just closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle("Notice");
		dialog.setMessage("Are you sure to logout ?");
		dialog.setCancelable(true);

		dialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppManager.getInstance().finishAllActivity();

						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						startActivity(intent);

						dialog.dismiss();
					}
				});

		dialog.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	public void initViews() {
		// The handler keeps a weak reference to this activity, so messages that arrive after it
		// has been collected are dropped.
		this.handler = new ActivityHandler(this);
		this.deviceId = null;
		this.vehicleNo = null;
		context = this;
		//是否传过来类型
		methodType = getIntent().getStringExtra("method_type");
		optionButton = (Button) findViewById(R.id.option_btn);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
		titleImage = (ImageView) findViewById(R.id.title_imge);

		beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);
		beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);
		endDateLabel = (TextView) findViewById(R.id.end_date_txt);
		endDateValue = (TextView) findViewById(R.id.end_date_value_txt);
		vehicleList = (ListView) findViewById(R.id.vehicle_list);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
		submitButton = (Button) findViewById(R.id.submit_btn);

		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);

		vehicleNumberEdit.clearFocus();
		// Each change in the search text replaces the whole selection and asks the handler for a
		// reload, so results follow the box as the user types.
		vehicleNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String userId = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE)
						.getString("userid", "");
				String filterStr = s.toString();
				if (!TextUtils.isEmpty(filterStr)) {
					if (whereClause != null) {
						// The buffer is cleared before appending, so each reload carries only the
						// latest filter; both forms keep exactly one placeholder for the user id
						// that LoadVehicleTask binds.
						whereClause.delete(0, whereClause.length());
					}
					// escape quotes so the typed text stays inside the LIKE literal
					whereClause.append(DbTables.VehicleTable.userId + "=? and " + DbTables.VehicleTable.vehicleNo + " LIKE '%" + filterStr.replace("'", "''") + "%'");
				} else {
					if (whereClause != null) {
						whereClause.delete(0, whereClause.length());
					}
					// Clearing the box returns to the full list for this user.
					whereClause.append(DbTables.VehicleTable.userId + "=?");
				}

				// get vehicle info from database
				handler.sendEmptyMessage(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The digits and colon in the pattern are copied as literal text, so the defaults cover
		// today from 00:00 to 23:59.
		SimpleDateFormat beginFormat = new SimpleDateFormat("yyyy/MM/dd " + START_TIME);
		String beginText = beginFormat.format(new Date());
		beginDateValue.setText(beginText);

		SimpleDateFormat endFormat = new SimpleDateFormat("yyyy/MM/dd " + END_TIME);
		String endText = endFormat.format(new Date());
		endDateValue.setText(endText);


	}

	@Override
	public void onItemChecked(int position) {
		vehicles.get(position).setType(1);
		// LoadVehicleTask stores the device id column in the entity's vehicleNo field and the
		// vehicle number in model, so this reads them back in that order.
		this.deviceId = vehicles.get(position).getVehicleNo();
		this.vehicleNo = vehicles.get(position).getModel();
		if (this.vehicleAdapter != null) {
			this.vehicleAdapter.notifyDataSetChanged();
		}
		

	}

	private void showDatePicker(TextView textView){
        // Parses the label's current text and hands it to the picker in the picker's own pattern,
        // along with the label it writes the chosen value back into; if the label can't be parsed,
        // no picker opens.
        SimpleDateFormat format= new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date chooseDate = format.parse(textView.getText().toString());
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String dateStr = dateFormater.format(chooseDate);

			SimpleDateFormat initFormater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			try {
				Date initDate = initFormater.parse("2010年1月1日 16:11");
				DateTimePickerDialog dateTimePickerDialog;
				dateTimePickerDialog = new DateTimePickerDialog(this, dateStr);
				dateTimePickerDialog.show(textView,initDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Message 0 starts loading and message 1 binds the loaded list; both run on the main thread,
	 * which the adapter and views require.
	 */
	private class ActivityHandler extends Handler {

		WeakReference<Can_Bus_Report_Select_Vehicle_Activity> activityRef = null;

		public ActivityHandler(Can_Bus_Report_Select_Vehicle_Activity activity) {
			activityRef = new WeakReference<Can_Bus_Report_Select_Vehicle_Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef == null || activityRef.get() == null) {
				return;
			}

			switch (msg.what) {
				case 1:
					// vehicle list data bind
					if (Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter == null) {
						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter = new VehicleSimpleAdapter(Can_Bus_Report_Select_Vehicle_Activity.this.context,
								Can_Bus_Report_Select_Vehicle_Activity.this.vehicles,
								Can_Bus_Report_Select_Vehicle_Activity.this);

						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleList.setAdapter(Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter);
						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter.notifyDataSetInvalidated();
					} else {
						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter.setVehicles(vehicles);
						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleList.setAdapter(Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter);
						Can_Bus_Report_Select_Vehicle_Activity.this.vehicleAdapter.notifyDataSetInvalidated();
					}

					break;
				case 0:
					// The single core thread and unbounded queue keep the pool at one thread, so
					// the two tasks run one after another in the order submitted.
					if (Can_Bus_Report_Select_Vehicle_Activity.this.executor == null || Can_Bus_Report_Select_Vehicle_Activity.this.executor.isShutdown()) {
						LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
						Can_Bus_Report_Select_Vehicle_Activity.this.executor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS, taskQueue);
					}
					Can_Bus_Report_Select_Vehicle_Activity.this.vehicleLoadTask = new LoadVehicleTask().executeOnExecutor(Can_Bus_Report_Select_Vehicle_Activity.this.executor);
					Can_Bus_Report_Select_Vehicle_Activity.this.imageLoadTask = new LoadImageTask().executeOnExecutor(Can_Bus_Report_Select_Vehicle_Activity.this.executor);


					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds a fresh list off the main thread and hands it to onPostExecute, which copies it into
	 * the shared list on the main thread.
	 */
	private class LoadVehicleTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			Cursor cursor = null;
			ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<Vehicle_Info_Entity>();
			SharedPreferences sharedPreferences = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
			String userId = sharedPreferences.getString("userid", "");
			try {
				// Without a stored user id no query runs and an empty list is returned.
				if (!TextUtils.isEmpty(userId)) {
					if (!TextUtils.isEmpty(whereClause.toString())) {
						// Both selections have exactly one placeholder, matching the single user
						// id argument.
						cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, whereClause.toString(), new String[]{userId}, null);
					} else {
						cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.userId + "=?", new String[]{userId}, null);
					}
				}

				String vehicleNoValue = null;
				String deviceId = null;
				String pwdHex = null;
				String ipExtend = null;
				String ipInternal = null;

				if (cursor != null) {

					while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
						vehicleNoValue = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
						deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
						pwdHex = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
						ipExtend = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
						ipInternal = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));

						Vehicle_Info_Entity vehicleInfo = new Vehicle_Info_Entity();
						// New rows start unchecked with type 0; the internal and external
						// addresses go into the vin and engineNo fields.
						vehicleInfo.setType(0);
						vehicleInfo.setModel(vehicleNoValue);
						vehicleInfo.setVehicleNo(deviceId);
						vehicleInfo.setOwner(userId);
						vehicleInfo.setVin(ipInternal);
						vehicleInfo.setEngineNo(ipExtend);


						vehicles.add(vehicleInfo);
					}
				}
			} finally {
				// The cursor is closed even if reading a column throws.
				if (cursor != null) {
					cursor.close();
				}
			}
			return vehicles;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// The shared list is cleared before the copy, so an empty result also empties the list
			// shown.
			Can_Bus_Report_Select_Vehicle_Activity.this.vehicles.clear();
			if (result != null) {
				Can_Bus_Report_Select_Vehicle_Activity.this.vehicles.addAll((ArrayList<Vehicle_Info_Entity>) result);
			}
			// Message 1 makes the handler bind the refreshed list.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Looks up the signed-in user's row and shows the stored company logo in the title image.
	 */
	private class LoadImageTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			Cursor cursor = null;
			SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
			String userId = sharedPreferences.getString("userid", "");
			if (!TextUtils.isEmpty(userId)) {
				cursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
			}
			// The cursor is returned still open; onPostExecute or onCancelled closes it.
			return cursor;
		}

		@Override
		protected void onCancelled(Object result) {
			if (result != null) {
				((Cursor) result).close();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				Cursor cursor = (Cursor) result;
				try {
					String username = null;
					String companyName = null;
					byte[] companyLogo = null;
					if (cursor != null && cursor.getCount() > 0) {
						// Only the first matching row is read; without a logo blob the title image
						// keeps its current content.
						if (cursor.moveToNext()) {
							username = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
							companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
							companyLogo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));


							if (companyLogo != null) {
								Bitmap companyLogoBitmap = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
								titleImage.setImageBitmap(companyLogoBitmap);
							}
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Shows one warning at a time: any earlier dialog is dismissed first, and the new one closes
	 * itself after 3000 ms.
	 */
	public void showWarning(String msg) {
		if (this.warningDialog != null) {
			try {
				// Errors from dismissing or showing the dialog are ignored, so a warning can't
				// stop the caller.
				this.warningDialog.dismiss();
			} catch (Exception ex) {
			}
			this.warningDialog = null;
		}

		Resources r = context.getResources();
		this.warningDialog = new SimpleStyleDialog(context)
				.setTitle(r.getString(R.string.txt_Warning))
				.setMessage(msg);
		try {
			this.warningDialog.show();
		} catch (Exception ex) {
		}

		// The timer captures this dialog instance, so an earlier timer still closes only its own
		// dialog after a newer warning has replaced the field.
		final SimpleStyleDialog shownDialog = this.warningDialog;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) {
				}

				// The runnable removes itself from the handler once it has run.
				Can_Bus_Report_Select_Vehicle_Activity.this.handler.removeCallbacks(this);
			}

		}, 3000);
	}
}
