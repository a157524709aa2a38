/*
 * Lets the user filter the signed-in user's vehicles by plate text, tick some of them, and choose
 * a begin and end time, then opens Harvester_Report_Activity with the ticked vehicles and the time
 * range. Loading runs through MainHandler. Message 0 starts the vehicle-list load and then the
 * logo load, one after the other on a single-thread executor. Message 1 binds the loaded list to
 * the adapter. The plate text watcher rebuilds the shared whereClause and sends message 0 again.
 * Each entity's type field is the tick state (1 ticked, 0 not), which the select-all box writes
 * and submit reads.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Harvester_Select_Vehicle_Activity extends BaseActivity implements OnClickListener, VehicleCheckAdapter2.OnCheckChangeListener {

	private Button optionButton;
	private Button submitButton;
	private Button logoutButton;
	private EditText vehicleNumberEdit;
	private TextView beginDateText;
	private TextView endDateText;
	private TextView beginDateValueText;
	private TextView endDateValueText;
	private ListView vehicleListView;
	private ImageView titleImage;
	private RelativeLayout optionLayout;
	private CheckBox selectAllCheckBox;
	
	private Context context;
	private VehicleCheckAdapter2 vehicleAdapter;
	/**
	 * Read from the launching intent in initViews and passed unchanged into the report intent on
	 * submit.
	 */
	private String price;
	private String unit;
	private String currency;
	private String sourceType;
	
	/**
	 * Set only on submit from the shown text; if parsing fails, the field keeps its earlier value.
	 */
	private Date beginDate;
	private Date endDate;
    private SimpleStyleDialog warningDialog;
    
    private HorizontalMarqueeView marqueeView;//跑马灯
    /**
     * Written by the text watcher on the UI thread and read by VehicleListLoadTask on the executor
     * thread. While it is empty, the list task uses a plain userId filter instead.
     */
    private StringBuffer whereClause = new StringBuffer();//设置查询条件子句
    /**
     * Replaced as a whole by each finished list load, so ticks set before a reload are not kept.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleList = new ArrayList<Vehicle_Info_Entity>(); //车辆数据实体
    private MainHandler handler= null;
    /**
     * Only the most recent tasks are held here, so onStop can cancel them.
     */
    private  AsyncTask vehicleListTask = null;
    private  AsyncTask vehicleImageTask = null;
    private RelativeLayout bannerLayout; //滚动公告layout
    /**
     * Rebuilt on every message 0, and shut down in onStop.
     */
    private ExecutorService executor;
    /**
     * Created on the first resume that has a message, so the marquee never holds more than one
     * queued view.
     */
    private TextView bannerText; //跑马灯中唯一的公告
    
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harvester_report_select_vehicle);
		
        initViews();
        bindClickListeners();
        //设置窗口管理器
        AppManager.getInstance().addActivity(this);
        // The handler always exists here because initViews created it. This message starts the
        // first list and logo load.
        if(handler!=null) { handler.sendEmptyMessage(0); }
	}
 
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if(handler!=null) handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		// The alert text is read again on every resume, so clearing the preference hides the
		// banner on the next resume.
		SharedPreferences mPreferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String msg = mPreferences.getString("maintenace_alert_msg","");
		if(!TextUtils.isEmpty(msg)){
			// One view is queued; later resumes only update its text.
			if(bannerText == null){
				bannerText = new TextView(context);
				bannerText.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(bannerText);
			}
			bannerText.setText(msg.toString());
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
    	if(bannerLayout !=null) { bannerLayout.setVisibility(View.GONE);}
        if(vehicleListTask != null) {
        	vehicleListTask.cancel(true);
        	vehicleListTask = null;
        }
        if(vehicleImageTask != null) {
        	vehicleImageTask.cancel(true);
        	vehicleImageTask = null;
        }	
        // shutdownNow interrupts a running task and drops queued ones. Removing handler messages
        // then also drops any pending reload or auto-dismiss.
        if(executor != null && !executor.isShutdown()) executor.shutdownNow();
        if(handler!=null){
        	handler.removeCallbacksAndMessages(null);
        }
    }
	
	public void bindClickListeners() {
		beginDateText.setOnClickListener(this);
		beginDateValueText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		endDateValueText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override 
	public void onClick(View v) {
		// The pattern matches the picker text once the seconds suffix below has been added.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.getDefault());
		SharedPreferences settings = this.getSharedPreferences("montitorcenter",MODE_PRIVATE);
		Editor mEditor = settings.edit();
		
		switch (v.getId()) {
		case R.id.begin_date_txt:
		case R.id.begin_date_value_txt: {
			showDatePicker(beginDateValueText);
			break;
		}
		case R.id.end_date_txt:
		case R.id.end_date_value_txt: {
			showDatePicker(endDateValueText);
			break;
		}
		case R.id.login_out_btn: {
			showLogoutDialog();
			break;
		}
		case R.id.option_btn:
		case R.id.option_layout: {
			// Finishes only this screen through the shared activity manager.
			AppManager.getInstance().finishActivity(this);
			break;
		}
		case R.id.submit_btn: {
			ArrayList<Vehicle_Info_Entity> vlist = new ArrayList<Vehicle_Info_Entity>();
			// The seconds suffix makes the range cover whole minutes. The default 00:00 to 23:59
			// becomes 00:00:00 to 23:59:59.
			String beginDate_Str = beginDateValueText.getText().toString() + ":00";
			String endDate_Str = endDateValueText.getText().toString() + ":59";
			// Plain string comparison gives time order because both strings are zero-padded to a
			// fixed width. Picking the same minute for both still passes (":00" against ":59"),
			// but an end before the begin shows the warning.
			if (TextUtils.isEmpty(beginDate_Str) || TextUtils.isEmpty(endDate_Str) || beginDate_Str.compareTo(endDate_Str) < 0) {

			} else {
				showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
				return;
			}

			// The leading part above 30 is rejected. At exactly 30, any nonzero second or third
			// part is rejected too.
			long[] diff = TimeFormatUtils.getTimeDiffParts(beginDate_Str, endDate_Str);
			
			if(diff[0] >30) {
				showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
				return;
			}else if(diff[0] ==30) {
				if(diff[1] >0 || diff[2] >0) {
					showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
					return;
				}
			}
			
			// A parse failure is only printed, so the dates below may keep the values from an
			// earlier submit.
			try {
				beginDate = dateFormat.parse(beginDate_Str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				this.endDate = dateFormat.parse(endDate_Str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only entities ticked in the list or by select-all have type 1.
			for (int i = 0; i < vehicleList.size(); i++) {
				if (vehicleList.get(i).getType() == 1) {
					vlist.add(vehicleList.get(i));
				}
			}
			
			// Built without a locale, so it uses the device default, the same as the picker-text
			// formats.
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  
			// Local wall-clock time followed by the device's offset at that date, for example
			// "...T00:00:00+08:00".
			String begin = ft.format(beginDate)+TimeFormatUtils.offsetSuffix(beginDate);  //不带时区＋时区名称  
			String end = ft.format(endDate)+TimeFormatUtils.offsetSuffix(endDate);  //不带时区＋时区名称   
			
			Intent it = new Intent();
			it.putExtra("vehicle_infos", vlist);	
			it.putExtra("begin_date", begin);
			it.putExtra("end_date", end);
			it.putExtra("currency", currency);
			it.putExtra("price", price);
			it.putExtra("unit", unit);
			it.putExtra("source_type", sourceType);
			
			// The raw "yyyy/MM/dd HH:mm:ss" strings are passed along unchanged, next to the
			// formatted ones; the detail report's "GMT" times are the same local times.
			it.putExtra("Original_time_begin_time", beginDate_Str);
			it.putExtra("Original_time_end_time", endDate_Str);
			it.putExtra("GMT_time_begin_time", begin);
			it.putExtra("GMT_time_end_time", end);
			it.setClass(Harvester_Select_Vehicle_Activity.this,Harvester_Report_Activity.class);
			startActivity(it);
			break;
		}
		default:
			break;
		}
	}

    /**
     * Positive closes every tracked activity and opens LoginActivity. Neutral only closes the
     * dialog.
     */
    public void showLogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        builder.setTitle("Notice" );

        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);

          builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                  AppManager.getInstance().finishAllActivities();
                  Intent it = new Intent();
                  it.setClass(context, LoginActivity.class);
                  startActivity(it);
                  dialog.dismiss();
              }
          });

          builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          });
          AlertDialog dialog = builder.create();
          dialog.show();
    }
    
	public void initViews() {
		this.context = this;
		this.handler = new MainHandler(this);
		price = getIntent().getStringExtra("price");
		unit = getIntent().getStringExtra("unit");
		currency = getIntent().getStringExtra("currency");
		sourceType = getIntent().getStringExtra("source_type");	
		optionButton = (Button) findViewById(R.id.option_btn);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
		titleImage = (ImageView)findViewById(R.id.title_imge);
		beginDateValueText = (TextView) findViewById(R.id.begin_date_value_txt);
		beginDateText = (TextView) findViewById(R.id.begin_date_txt);
		endDateText = (TextView) findViewById(R.id.end_date_txt);
		endDateValueText = (TextView) findViewById(R.id.end_date_value_txt);
		vehicleListView = (ListView) findViewById(R.id.vehicle_list);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
		this.optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		this.submitButton = (Button) findViewById(R.id.submit_btn);
		this.marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		this.bannerLayout= (RelativeLayout)findViewById(R.id.banner_layout);
		this.selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_vehicle_check_box);
		
		// Sets the tick flag on every loaded entity and redraws through the adapter. Entities
		// loaded after this start at type 0 again.
		this.selectAllCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(vehicleList !=null && (vehicleList.size() > 0)){
						for(int i=0;i<vehicleList.size();i++){
							vehicleList.get(i).setType(1);
						}
					}
				}else{
					if(vehicleList !=null && (vehicleList.size() > 0)){
						for(int i=0;i<vehicleList.size();i++){
							vehicleList.get(i).setType(0);
						}
					}
				}
				if(vehicleAdapter !=null){
					vehicleAdapter.setItems(vehicleList);
					vehicleAdapter.notifyDataSetChanged();
				}
			}
		});
		
		this.vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				SharedPreferences mSharedPreferences =context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
				final String userid = mSharedPreferences.getString("userid", "");
				String key = cs.toString();
				if (!TextUtils.isEmpty(key)) {
					if (whereClause != null) whereClause.delete(0, whereClause.length());  // 将根据车号查询的语句设置为空
					// 转义单引号，防止拼接进查询语句出错
					whereClause.append(DbTables.VehicleTable.userId + "=? and "+ DbTables.VehicleTable.vehicleNo + " LIKE '%" + key.replace("'", "''") +"%'");	
				} else {
				  if (whereClause != null) whereClause.delete(0, whereClause.length());
				  whereClause.append(DbTables.VehicleTable.userId + "=?");
				}
				
				// Sends message 0, which shuts down the current executor and starts a new list and
				// logo load with the new clause.
				handler.sendEmptyMessage(0);
			}						
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		// Defaults to the whole current day in the "yyyy/MM/dd HH:mm" form that showDatePicker and
		// submit parse.
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd 00:00");
		beginDateValueText.setText(dateFormat.format(now));
		
		dateFormat = new SimpleDateFormat("yyyy/MM/dd 23:59");
		endDateValueText.setText(dateFormat.format(now));
		
	}
	
	/**
	 * Parses the current text of the given view. If that fails, no dialog opens. On success the
	 * dialog gets the value reformatted to the 年月日 pattern, plus a fixed default date parsed with
	 * that same pattern.
	 */
	private void showDatePicker(TextView mTextView) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			Date date = dateFormat.parse(mTextView.getText().toString());
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String dateTxt =dateFormat.format(date);
			
			try {
				Date defaultDate = dateFormat.parse("2010年1月1日 16:11");
				DateTimePickerDialog mDateTimePickerDialog = new DateTimePickerDialog(Harvester_Select_Vehicle_Activity.this,dateTxt);
				mDateTimePickerDialog.show(mTextView, defaultDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}		
	}
	
	@SuppressWarnings("deprecation")
	public void showWarning(String message) {

		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {

			}
			warningDialog = null;
		}
		warningDialog = new SimpleStyleDialog(this.context)
				.setTitle(this.context.getResources().getString( R.string.txt_Warning))
				.setMessage(message);
		try {
			warningDialog.show();
		} catch (Exception e) {

		}		
		// Captured so the delayed dismiss closes this dialog, even if a later warning has replaced
		// the field by then.
		final SimpleStyleDialog shownDialog = warningDialog;
		this.handler.postDelayed(new Runnable() {		
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) { }
				handler.removeCallbacks(this);
			}
		}, 3000);		
	}
	
	@Override
	public void onItemChecked(int position) {
	}

	/**
	 * Holds the activity only weakly and does nothing once it has been collected.
	 */
	private class MainHandler extends Handler {
		WeakReference<Harvester_Select_Vehicle_Activity> mActivity;
		public MainHandler(Harvester_Select_Vehicle_Activity activity) {
			mActivity = new WeakReference<Harvester_Select_Vehicle_Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Harvester_Select_Vehicle_Activity activity = mActivity.get();
			if(activity == null) return;			
			switch (msg.what) {
			case 0:{
				// Shutting down the old executor lets its tasks already queued finish, so a slower
				// older list load can still deliver message 1.
				if(executor != null) executor.shutdown();
				BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
				// One thread with an unbounded queue runs the list task fully before the image
				// task starts.
				executor = new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,workQueue);
				vehicleListTask = new VehicleListLoadTask().executeOnExecutor(executor);
				vehicleImageTask = new VehicleImageLoadTask().executeOnExecutor(executor);
				break;
			}
			case 1:{
				// The first load creates the adapter over vehicleList. Later loads hand it the new
				// list and set it on the ListView again.
				if(vehicleAdapter ==null){
					vehicleAdapter = new VehicleCheckAdapter2(context,vehicleList,Harvester_Select_Vehicle_Activity.this);
					vehicleListView.setAdapter(vehicleAdapter);
					vehicleAdapter.notifyDataSetInvalidated();
				}else{
					vehicleAdapter.setItems(vehicleList);
					vehicleListView.setAdapter(vehicleAdapter);
					vehicleAdapter.notifyDataSetInvalidated();
				}
				break;
			}	
			default: break;
			}	
		}
	}
	
	/**
	 * Looks up the user row by the stored userid and shows its company-logo blob in the title
	 * image. The cursor is handed from the background thread to the UI thread, where it is closed.
	 */
	private class VehicleImageLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			String userid = getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("userid","");
			Cursor mCursor = null;
			if (!TextUtils.isEmpty(userid)) {
				mCursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn+"=?",new String[]{userid}, null);
			}
			return mCursor;
		}
		@Override
		protected void onCancelled(Object result) {
			// If the task is cancelled, onPostExecute does not run, so the cursor is closed here
			// instead.
			if (result != null) ((Cursor) result).close();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null) {
				Cursor mCursor = (Cursor) result;
				try {			
					  if (mCursor != null) {
						// Only the first row is used. A null blob leaves the title image
						// unchanged.
						if (mCursor.getCount() > 0 && mCursor.moveToNext()) {
							String account = mCursor.getString(mCursor.getColumnIndex(DbTables.UserTable.username));
							String name = mCursor.getString(mCursor.getColumnIndex(DbTables.UserTable.companyName));
							byte[] binary = mCursor.getBlob(mCursor.getColumnIndex(DbTables.UserTable.companyLogo));
							if (binary != null) {
								Bitmap bmp = BitmapFactory.decodeByteArray(binary, 0,binary.length);
								titleImage.setImageBitmap(bmp);
							}
						}
					}			
				} finally {
					if (mCursor != null)  mCursor.close();	
				}
			}	
		}
	}

	private class VehicleListLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			SharedPreferences mSharedPreferences =	context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
			final String userid = mSharedPreferences.getString("userid", "");
			ArrayList<Vehicle_Info_Entity> list = new ArrayList<Vehicle_Info_Entity>();
			Cursor mCursor = null;
			try {
				if (!TextUtils.isEmpty(userid)) {
					if (!TextUtils.isEmpty(whereClause.toString())) {
						mCursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, whereClause.toString(), new String[]{userid}, null);
					} else {
						mCursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.userId+ "=?", new String[] { userid }, null);
					}
				}

				// A new list is filled here, so an empty user id or a query with no rows
				// leaves the list empty.
				while ((mCursor != null) && (mCursor.getCount() > 0) && (mCursor.moveToNext())) {
					String plateNumberStr = mCursor.getString(mCursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
					String deviceId = mCursor.getString(mCursor.getColumnIndex(DbTables.VehicleTable.deviceId));
					String pwd = mCursor.getString(mCursor.getColumnIndex(DbTables.VehicleTable.pwd));
					String ipExtend = mCursor.getString(mCursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
					String ipInternal=mCursor.getString(mCursor.getColumnIndex(DbTables.VehicleTable.ipInternal));

					Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
					// Every reloaded vehicle starts unticked.
					vehicle.setType(0);
					vehicle.setModel(plateNumberStr);
					vehicle.setVehicleNo(plateNumberStr);
					vehicle.setDeviceId(deviceId);
					vehicle.setUserId(userid);
					vehicle.setIpInternal(ipInternal);
					vehicle.setIpExtend(ipExtend); 
					list.add(vehicle);
				}
			} finally {
				if (mCursor != null) mCursor.close();				
			}		
			return list;
		}			
		@Override
		protected void onPostExecute(Object result) {
				super.onPostExecute(result);						
				// Runs on the UI thread, so the new list is in place before message 1 rebinds the
				// adapter.
				vehicleList = (ArrayList<Vehicle_Info_Entity>) result;
				handler.sendEmptyMessage(1);
		}
	}
}
