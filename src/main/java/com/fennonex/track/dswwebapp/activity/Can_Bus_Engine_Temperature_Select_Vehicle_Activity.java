/*
 * Lets the user pick one of their stored vehicles and a time range, then opens the engine
 * temperature report setup screen with that choice. onCreate builds the views and sends message 0
 * to ActivityHandler, which runs VehicleLoadTask and AvatarLoadTask on a shared executor. The
 * vehicle task ends by sending message 1, which binds the loaded list to the adapter. Typing in
 * the vehicle number box rewrites filterBuffer and sends message 0 again, so the list reloads with
 * the new filter. Checking a row stores the selected device id and vehicle number, which the
 * submit handler validates along with the dates before building the intent.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.fennonex.track.headsup.dbhelper.DbTables.UserTable;
import com.fennonex.track.headsup.dbhelper.DbTables.VehicleTable;
import app.vehicle.adapter.VehicleNullSafeAdapter;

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
 * Also serves as the adapter's check listener, so onItemChecked receives the position of the row
 * picked in the list.
 */
public class Can_Bus_Engine_Temperature_Select_Vehicle_Activity extends BaseActivity implements
		View.OnClickListener,VehicleNullSafeAdapter.NullSafeCheckListener {
	/**
	 * Read from the launching intent and passed on unchanged as the "method_type" extra on submit.
	 */
	private String methodType;
	private TextView beginDateLabel, beginDateValue, endDateLabel,
			endDateValue;
	private Button submitButton; // 提交按钮
	/**
	 * Both stay null until a row is checked; submit will not go on while deviceId is empty.
	 */
	private String deviceId, vehicleNo; // 采集设备ID
	private Context context;
	private Date beginTime, endTime; // 开始时间和结束时间。
	private Button optionButton; // 设置按钮
	private ImageView titleImage;
	private Button loginOutButton; // 注销按钮

	// 车辆列表
	private VehicleNullSafeAdapter vehicleAdapter;
	/**
	 * Created on demand by message 0 and shut down in onStop; a later message 0 builds a new one.
	 */
	private ExecutorService executor;
	private AsyncTask<Object, Void, Object> vehicleLoadTask = null;
	private AsyncTask<Object, Void, Object> avatarLoadTask = null;
	private EditText vehicleNumberEdit;
	private ListView vehicleListView;
	/**
	 * Selection for the vehicle query. The text watcher writes it on the UI thread and
	 * VehicleLoadTask reads it in the background. Every form it takes contains exactly one "?",
	 * which is bound to the user id.
	 */
	private StringBuffer filterBuffer = new StringBuffer();
	/**
	 * Replaced as a whole by VehicleLoadTask's result. onItemChecked indexes it by list position,
	 * so it has to match what the adapter shows.
	 */
	private ArrayList<Vehicle_Info_Entity> vehicleEntities = new ArrayList<Vehicle_Info_Entity>();
	private RelativeLayout optionLayout;

	private SimpleStyleDialog warningDialog;
	/**
	 * Created in initViews before any message is sent, so the null check in onCreate passes.
	 */
	private ActivityHandler handler = null;

	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;
	private TextView alertView;

	/**
	 * 绑定监听
	 */
	public void bindClickListeners() {
		// Each label and its value view go to the same case in onClick, so tapping either one
		// opens the picker for the value view.
		beginDateLabel.setOnClickListener(this);
		beginDateValue.setOnClickListener(this);
		endDateLabel.setOnClickListener(this);
		endDateValue.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences preferences = getSharedPreferences("montitorcenter",
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
				Locale.getDefault());
		switch (v.getId()) {
		case R.id.begin_date_txt:
		case R.id.begin_date_value_txt:
			showDatePicker(beginDateValue);
			break;
		case R.id.end_date_txt:
		case R.id.end_date_value_txt:
			showDatePicker(endDateValue);
			break;
		case R.id.submit_btn:
			// The value views hold minutes only, so seconds are added: ":00" on the start and
			// ":59" on the end. The default range therefore runs from 00:00:00 to 23:59:59.
			String bdate = beginDateValue.getText().toString() + ":00";
			String edate = endDateValue.getText().toString() + ":59";
			if (!TextUtils.isEmpty(bdate) && !TextUtils.isEmpty(edate)) {
				// A plain string comparison is enough because the fixed-width, zero-padded
				// "yyyy/MM/dd HH:mm:ss" text sorts in time order. On the same day, "09:00:00"
				// against "08:59:59" compares greater, so that start is rejected.
				if (bdate.compareTo(edate) >= 0) {
					showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
					return;
				}
			}
			// A first part above 30 is refused. Exactly 30 is accepted only when the second and
			// third parts are both zero.
			long[] diff = TimeFormatUtils.getTimeDiffParts(bdate, edate);
			if (diff[0] > 30) {
				showWarning(context
						.getString(R.string.time_query_not_be_more_than_txt));
				return;
			} else if (diff[0] == 30) {
				if (diff[1] > 0 || diff[2] > 0) {
					showWarning(context
							.getString(R.string.time_query_not_be_more_than_txt));
					return;
				}
			}

			// Checked after the dates, so a bad range is reported before a missing vehicle.
			if (TextUtils.isEmpty(deviceId)) {
				showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
				return;
			}

			try {
				// sdf uses the same pattern as the strings built above, so the added seconds
				// survive the parse.
				beginTime = sdf.parse(bdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				endTime = sdf.parse(edate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat iso8601Format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			// The clock fields are written in the device's time zone, and the suffix is the
			// device's offset at each time. For example, an 8 hour offset gives "+08:00".
			iso8601Format.setTimeZone(TimeZone.getDefault());
			String begin_date = iso8601Format.format(beginTime) + TimeFormatUtils.offsetSuffix(beginTime);
			String end_date = iso8601Format.format(endTime) + TimeFormatUtils.offsetSuffix(endTime);
			// The report setup activity gets both the ISO strings and the raw "yyyy/MM/dd
			// HH:mm:ss" strings.
			Intent intent = new Intent();
			intent.putExtra("deviceid", deviceId);
			intent.putExtra("vehicleno", vehicleNo);
			intent.putExtra("begin_time", begin_date);
			intent.putExtra("end_time", end_date);
			intent.putExtra("method_type", methodType);
			intent.putExtra("Original_time_begin_time", bdate);
			intent.putExtra("Original_time_end_time", edate);
			intent.setClass(context, Can_Bus_Engine_Temperature_Sheet_Report_Setup_Activity.class);
			context.startActivity(intent);
			break;
		case R.id.option_btn:
		case R.id.option_layout:
			// onCreate registered this activity with AppManager, which finishes it here and closes
			// the screen.
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_bus_engine_temperature_select_vehicle_layout);
		initViews();
		bindClickListeners();
		AppManager.getInstance().addActivity(this);
		// Message 0 starts the first vehicle and avatar load.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp =  getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);
		String alertMessage = sp.getString("maintenace_alert_msg", "");
		// This runs on every resume; one view is queued and later resumes only update its text.
		if (!TextUtils.isEmpty(alertMessage)){
			if (alertView == null) {
				alertView = new TextView(context);
				alertView.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(alertView);
			}
			alertView.setText(alertMessage.toString());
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
		if (bannerLayout != null){
			bannerLayout.setVisibility(View.GONE);
		}
		if (vehicleLoadTask != null) {
			// Cancelling with true may interrupt the work in progress. If that happens,
			// AvatarLoadTask closes its cursor in onCancelled.
			vehicleLoadTask.cancel(true);
			vehicleLoadTask = null;
		}
		if (avatarLoadTask != null) {
			avatarLoadTask.cancel(true);
			avatarLoadTask = null;
		}
		if (executor != null && !executor.isShutdown()) {
			// shutdownNow also drops queued tasks, so a task that has not started never runs.
			executor.shutdownNow();
		}

		if (handler != null) {
			// Passing null removes every pending message and runnable, including the delayed
			// warning dismissal posted by showWarning.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 注销dialog
	 */
	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice");
		builder.setMessage("Are you sure to logout ?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every activity registered with AppManager is finished before the login screen
				// starts.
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
		builder.create().show();
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		// The handler is built first because both onCreate and the text watcher below send
		// messages to it.
		handler = new ActivityHandler(this);
		deviceId = null;
		vehicleNo = null;
		context = this;
		Intent intent = getIntent();
		methodType = intent.getStringExtra("method_type");
		optionButton = (Button) findViewById(R.id.option_btn);
		loginOutButton = (Button) findViewById(R.id.login_out_btn);
		titleImage = (ImageView) findViewById(R.id.title_imge);
		beginDateValue = (TextView) findViewById(R.id.begin_date_value_txt);
		beginDateLabel = (TextView) findViewById(R.id.begin_date_txt);
		endDateLabel = (TextView) findViewById(R.id.end_date_txt);
		endDateValue = (TextView) findViewById(R.id.end_date_value_txt);
		vehicleListView = (ListView) findViewById(R.id.vehicle_list);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
		marqueeView = (HorizontalMarqueeView)findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout)findViewById(R.id.banner_layout);
		submitButton = (Button) findViewById(R.id.submit_btn); // submit按钮。
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);

		// 车辆列表
		vehicleNumberEdit.clearFocus();
		// Every change, including clearing the box, rebuilds the filter and sends message 0, so
		// each keystroke starts a new load.
		vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				SharedPreferences preferences = context
						.getSharedPreferences("montitorcenter",
								Context.MODE_PRIVATE);
				String userId = preferences.getString("userid", "");
				String keyword = s.toString();
				// For a keyword such as "AB", the selection becomes the user id test plus a LIKE
				// '%AB%' match on the vehicle number. An empty box falls back to the user id test
				// alone.
				if (!TextUtils.isEmpty(keyword)) {
					if (filterBuffer != null) {
						filterBuffer.delete(0, filterBuffer.length());
					}
					// 转义单引号，避免输入内容破坏查询条件
					filterBuffer.append(VehicleTable.userId + "=? and " + VehicleTable.vehicleNo + " LIKE '%"
							+ keyword.replace("'", "''") + "%'");

				} else {
					if (filterBuffer != null) {
						filterBuffer.delete(0, filterBuffer.length());
					}
					filterBuffer.append(VehicleTable.userId + "=?");
				}

				handler.sendEmptyMessage(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 获取当前日期(begin_time格式:yyyy/MM/dd 00:00)
		SimpleDateFormat beginSimple = new SimpleDateFormat(
				"yyyy/MM/dd 00:00");
		// The digits in the pattern are not pattern letters, so they are written as they stand:
		// today's date followed by 00:00, and below, today's date followed by 23:59.
		String beginDay = beginSimple.format(new Date());
		beginDateValue.setText(beginDay);

		// 获取当前日期(end_time格式:yyyy/MM/dd 23:59)
		SimpleDateFormat endSimple = new SimpleDateFormat("yyyy/MM/dd 23:59");
		String endDay = endSimple.format(new Date());
		endDateValue.setText(endDay);
	}

	@Override
	public void onItemChecked(int position) {
		// On load, device id and vehicle number were stored in swapped fields: getVehicleNo holds
		// the device id column and getModel holds the vehicle number column. These assignments
		// therefore pick up the matching values.
		deviceId = vehicleEntities.get(position).getVehicleNo();
		vehicleNo = vehicleEntities.get(position).getModel();
		// Redraws the rows so the adapter shows the new checked state.
		vehicleAdapter.notifyDataSetChanged();
	}

	/**
	 * Queries the vehicles that belong to the stored user id and returns them as a new list. An
	 * empty user id returns an empty list without any query.
	 */
	private class VehicleLoadTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {


			String userId = context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE).getString("userid", "");
			Cursor cursor = null;
			ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<Vehicle_Info_Entity>();
			try {
				if (!TextUtils.isEmpty(userId)) {
					// A non-empty filter is used as the selection. Either way rows are matched on
					// the user id as a bound argument.
					if (!TextUtils.isEmpty(filterBuffer.toString())) {
						cursor = context.getContentResolver().query(
								VehicleTable.contentUri, null,
								filterBuffer.toString(), new String[]{userId}, null);
					} else {
						cursor = context.getContentResolver().query(
								VehicleTable.contentUri, null,
								VehicleTable.userId + "=?",
								new String[] { userId }, null);
					}
				}

				// Each row becomes one entity of type 0 tagged with the current user id.
				while (cursor != null && cursor.getCount() > 0
						&& cursor.moveToNext()) {
					String vehicleNo = cursor.getString(cursor
							.getColumnIndex(VehicleTable.vehicleNo));
					String deviceId = cursor.getString(cursor
							.getColumnIndex(VehicleTable.deviceId));
					String pwd = cursor.getString(cursor
							.getColumnIndex(VehicleTable.pwd));
					String ipExtend = cursor.getString(cursor
							.getColumnIndex(VehicleTable.ipExtend));
					String ipInternal = cursor.getString(cursor
							.getColumnIndex(VehicleTable.ipInternal));
					Vehicle_Info_Entity entity = new Vehicle_Info_Entity();
					entity.setType(0);
					entity.setModel(vehicleNo);
					entity.setVehicleNo(deviceId);
					entity.setUserId(userId);
					entity.setIpInternal(ipInternal);
					entity.setIpExtend(ipExtend);
					loaded.add(entity);
				}
			} finally {
				// The cursor is closed even if reading a column throws.
				if (cursor != null) {
					cursor.close();
				}
			}
			return loaded;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				// The list is swapped in before message 1 is sent, so the handler binds the new
				// rows.
				vehicleEntities = (ArrayList<Vehicle_Info_Entity>) result;
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Loads the current user's row. On the UI thread, the company logo blob, when present, is
	 * decoded and shown in the title image.
	 */
	private class AvatarLoadTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			String userId = getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE).getString("userid", "");
			Cursor cursor = null;
			if (!TextUtils.isEmpty(userId)) {
				cursor = getContentResolver().query(UserTable.contentUri, null,
						UserTable.idColumn + "=?", new String[] { userId },
						null);
			}
			// The cursor is returned open. onPostExecute reads it and closes it, or onCancelled
			// closes it.
			return cursor;
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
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
					// Only the first row is read.
					if (cursor != null && cursor.getCount() > 0
							&& cursor.moveToNext()) {
						String userName = cursor.getString(cursor
								.getColumnIndex(UserTable.username));
						String companyName = cursor.getString(cursor
								.getColumnIndex(UserTable.companyName));
						byte[] logo = cursor.getBlob(cursor
								.getColumnIndex(UserTable.companyLogo));
						if (logo != null) {
							Bitmap imageBitmap = BitmapFactory.decodeByteArray(
									logo, 0, logo.length);
							titleImage.setImageBitmap(imageBitmap);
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
	 * Handler that holds the activity through a weak reference.
	 */
	private class ActivityHandler extends Handler {
		/**
		 * Held weakly so pending messages do not keep a finished activity reachable. Messages that
		 * arrive after the activity has been collected are ignored.
		 */
		WeakReference<Can_Bus_Engine_Temperature_Select_Vehicle_Activity> activityRef;

		public ActivityHandler(Can_Bus_Engine_Temperature_Select_Vehicle_Activity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// With one core thread and an unbounded queue, ThreadPoolExecutor never starts
				// more threads. The two tasks therefore run one after another, in the order they
				// are submitted.
				if (executor == null || executor.isShutdown()) {
					LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
					executor = new ThreadPoolExecutor(1, 8, 0L,
							TimeUnit.MILLISECONDS, workQueue);
				}
				// Each message 0 starts new tasks, and the fields keep only the latest pair, which
				// is the pair onStop cancels.
				vehicleLoadTask = new VehicleLoadTask()
						.executeOnExecutor(executor);
				avatarLoadTask = new AvatarLoadTask()
						.executeOnExecutor(executor);
				break;

			case 1:
				// The adapter is created once with the current list. Later loads pass the new list
				// through setVehicles before the view is invalidated.
				if (vehicleAdapter == null) {
					vehicleAdapter = new VehicleNullSafeAdapter(context,
							vehicleEntities,
							Can_Bus_Engine_Temperature_Select_Vehicle_Activity.this);
					vehicleListView.setAdapter(vehicleAdapter);
					vehicleAdapter.notifyDataSetInvalidated();
				} else {
					vehicleAdapter.setVehicles(vehicleEntities);
					vehicleListView.setAdapter(vehicleAdapter);
					vehicleAdapter.notifyDataSetInvalidated();
				}
				break;
			}
		}
	}

	/**
	 * 时间选择器
	 */
	private void showDatePicker(final TextView tv) {
		// The view text must match "yyyy/MM/dd HH:mm"; if it does not parse, no dialog is shown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date;
		try {
			date = sdf.parse(tv.getText().toString());

			// The dialog gets the current value reformatted with this pattern.
			SimpleDateFormat sdfn = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm");
			String strDate = sdfn.format(date);
			Date currentDate;
			try {
				// A fixed value parsed with the same pattern is passed to show together with the
				// target view.
				currentDate = sdfn.parse("2010年1月1日 16:11");
				DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this,
						strDate);
				dtpDialog.show(tv, currentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps at most one warning on screen: any earlier dialog is dismissed before the new one is
	 * shown. Failures from show or dismiss are ignored.
	 */
	public void showWarning(String message) {
		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {
			}
			warningDialog = null;
		}
		warningDialog = new SimpleStyleDialog(context)
				.setTitle(
						context.getResources().getString(R.string.txt_Warning))
				.setMessage(message);
		try {
			warningDialog.show();
		} catch (Exception e) {
		}

		// The dialog closes itself after 3000 ms. The runnable dismisses the dialog shown here.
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
}
