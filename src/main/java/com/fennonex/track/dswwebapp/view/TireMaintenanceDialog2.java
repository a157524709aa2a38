/*
 * Shows a centred dialog with no title. It loads one tire maintenance record from a content
 * provider into its fields and lets the user send edited values to a SOAP web service. The
 * constructor builds the window and posts message 0 to StartLoadHandler, which later creates an
 * executor and starts LoadMaintenanceTask; that task queries by the TableCell id and the stored
 * user id, then fills the views. The save button starts SaveMaintenanceTask, which takes a
 * snapshot of the fields, looks up the device id, calls fn_InsertTireMaintenance and reports the
 * result through showMessage and the completion listener. dismiss() is the shared teardown: it
 * closes both dialogs, cancels both tasks, shuts down the executor and clears pending handler
 * messages.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.model.TableCell;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables.MaintenanceTable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TireMaintenanceDialog2 implements View.OnClickListener{
	public Dialog dialog = null;
	
	public static interface  OnSaveCompleteListener {
		 void onComplete();
	}
	
	/**
	 * Collects the context, the TableCell whose getId() selects the record, and the save listener;
	 * cancelable defaults to true and canceledOnTouchOutside to false.
	 */
	public static class TireMaintenanceDialogBuilder {

		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = false;
		private Context context;
		private int animationStyle = 0;
		private TableCell deviceIdProvider;
		private OnSaveCompleteListener listener;

		public TireMaintenanceDialogBuilder(Context context, TableCell deviceIdProvider, OnSaveCompleteListener listener) {
			this.context = context;
			this.deviceIdProvider = deviceIdProvider;
			this.listener = listener;
			ContextCompat.getColor(context, R.color.indigo);
			ContextCompat.getColor(context, R.color.white);
			ContextCompat.getColor(context, R.color.dark_indigo);
			ContextCompat.getColor(context, R.color.orange);
		}

		
		/**
		 * The constructor shows the dialog and schedules the load, so create() both displays it
		 * and starts the query.
		 */
		public TireMaintenanceDialog2 create() {
			return new TireMaintenanceDialog2(this, this.deviceIdProvider, this.listener);
		}
	}

	private ProgressWheel progressWheel = null;	
	private SimpleStyleDialog styleDialog = null;
	/**
	 * Created on the thread that runs the constructor, and bound to that thread's looper; it
	 * starts the load and runs the delayed closing of the message dialog and of this dialog.
	 */
	private StartLoadHandler handler = null;
	private Context context = null;
	private TableCell deviceIdProvider;
	/**
	 * Built by StartLoadHandler for the load task, and shut down in dismiss().
	 */
	private ExecutorService executor;
	/**
	 * Both task fields keep the running tasks so that dismiss() can cancel them; dismiss() then
	 * sets them to null.
	 */
	private AsyncTask loadTask = null;
	private AsyncTask saveTask = null;
	private EditText maintenanceMileageValueEdit;
	private EditText maintenanceRunTimeValueEdit;
	private EditText remarkValueEdit;
	private Button saveButton;
	private Button closeButton;
	private TextView currentOdometerValueTxt;
	private TextView currentRunTime;
	private TextView remarkText;
	private TextView tireNoValueTxt;
	private TextView startOdometerValueTxt;
	private TextView tireLocationValueTxt;
	private OnSaveCompleteListener listener;
	
	/**
	 * initViews must run before bindClickListeners, which uses the buttons that initViews finds.
	 */
	public TireMaintenanceDialog2(final TireMaintenanceDialogBuilder builder, final TableCell deviceIdProvider, OnSaveCompleteListener listener) {
		this.listener = listener;
		this.deviceIdProvider = deviceIdProvider;
		dialog = new Dialog(builder.context);
		this.context = builder.context;
		handler = new StartLoadHandler(this.context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(builder.context).inflate(
				R.layout.layout_modify_maintenance_tire, null);
		dialog.setContentView(layout);
		initViews(layout);
		bindClickListeners();

		WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
		windowLayoutParams.copyFrom(dialog.getWindow().getAttributes());
		// Makes the window full width, as tall as its content and centred, on top of the copied
		// attributes.
		windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLayoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(windowLayoutParams);
		
		

		if (builder.animationStyle == 1)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
		else if (builder.animationStyle == 2)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
		else if (builder.animationStyle == 3)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
		else if (builder.animationStyle == 4)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
		else if (builder.animationStyle == 5)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
		else if (builder.animationStyle == 6)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
		else if (builder.animationStyle == 7)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
		else if (builder.animationStyle == 8)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;

		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		// The back key or a touch outside runs the full teardown, so cancelling also stops any
		// running task.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dismiss();
			}
		});
		
		// Message 0 is the only what value that StartLoadHandler acts on. Because it is posted
		// rather than handled at once, the load starts only after this constructor has returned
		// and the dialog is showing.
		handler.sendEmptyMessage(0);

		dialog.show();
		
	}

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.close_btn:
				dismiss();
				break;
			case R.id.save_btn:
				String mileage = maintenanceMileageValueEdit.getText().toString();
				String runtime = maintenanceRunTimeValueEdit.getText().toString();
				String remark = remarkText.getText().toString();
				// A tap while an earlier save is still running is ignored, so only one task
				// runs at a time and dismiss() can cancel it.
				if(saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED){
					break;
				}
				// The task reads its own inputs in onPreExecute, so nothing is passed to
				// execute().
				saveTask = new SaveMaintenanceTask().execute();
				break;
			default:
				break;
		}
		
	}

	public void bindClickListeners() {
		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
	}

	/**
	 * Keeps the value views that the tasks fill and read, plus the two buttons.
	 */
	public void initViews(View layout) {
		progressWheel = (ProgressWheel) layout
				.findViewById(R.id.progress_wheel);
		currentOdometerValueTxt = (TextView) layout.findViewById(R.id.current_odometer_value_txt);
		maintenanceRunTimeValueEdit = (EditText) layout.findViewById(R.id.maintenance_run_time_value_txt);
		currentRunTime = (TextView) layout.findViewById(R.id.current_run_time_value_txt);
		remarkValueEdit = (EditText) layout.findViewById(R.id.remark_value_txt);
		
		saveButton = (Button) layout.findViewById(R.id.save_btn);
		closeButton = (Button) layout.findViewById(R.id.close_btn);
		
		TextView maintenanceTireTitleTxt = (TextView) layout.findViewById(R.id.maintenance_tire_title_txt);
		TextView tireNoTxt = (TextView) layout.findViewById(R.id.tire_no_txt);
		tireNoValueTxt = (TextView) layout.findViewById(R.id.tire_no_value_txt);
		
		TextView tireLocationTxt = (TextView) layout.findViewById(R.id.tire_location_txt);
		TextView startOdometerTxt = (TextView) layout.findViewById(R.id.start_odometer_txt);
		startOdometerValueTxt = (TextView) layout.findViewById(R.id.start_odometer_value_txt);
		tireLocationValueTxt = (TextView) layout.findViewById(R.id.tire_location_value_txt);
		TextView maintenanceMileageTxt = (TextView) layout.findViewById(R.id.maintenance_mileage_txt);
		maintenanceMileageValueEdit = (EditText) layout.findViewById(R.id.maintenance_mileage_value_txt);
		
		TextView currentOdometerTxt = (TextView) layout.findViewById(R.id.current_odometer_txt);
		currentOdometerValueTxt = (TextView) layout.findViewById(R.id.current_odometer_value_txt);		
		
		TextView maintenanceRunTimeTxt = (TextView) layout.findViewById(R.id.maintenance_run_time_txt);
		TextView currentRunTimeTxt = (TextView) layout.findViewById(R.id.current_run_time_txt);
		remarkText = (TextView) layout.findViewById(R.id.remark_txt);
	}

	/**
	 * Each step checks its own field and any error from dismiss() is swallowed, so this can run
	 * more than once. That happens when the close button, a cancel and the delayed close after a
	 * save all reach it.
	 */
	public void dismiss(){
		if(this.dialog != null){
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			
		}
		if(this.styleDialog != null){
			try {
				this.styleDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// cancel(true) interrupts a running background step; a cancelled load closes its cursor in
		// onCancelled.
		if(this.loadTask != null){
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		
		if(this.saveTask != null){
			this.saveTask.cancel(true);
			this.saveTask = null;
		}
		// shutdown() lets a task already queued finish, but accepts no new ones.
		if(this.executor != null && !this.executor.isShutdown()){
			this.executor.shutdown();
		}
		
		// A null token drops every pending message and Runnable, including the delayed closes and
		// a start message not yet handled.
		if(this.handler != null){
			this.handler.removeCallbacksAndMessages(null);
		}
		
	}

	/**
	 * execute() runs this on AsyncTask's default executor, not on the executor created for the
	 * load.
	 */
	public class SaveMaintenanceTask extends AsyncTask {

		private String tireNoText;
		private String tireLocationText;
		private String mileageText;
		private String currentOdometerText;
		private String runTimeText;
		private String reMarkText;

		/**
		 * Reads every field on the UI thread, because doInBackground must not touch views.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tireNoText = tireNoValueTxt.getText().toString();
			tireLocationText = tireLocationValueTxt.getText().toString();
			mileageText = maintenanceMileageValueEdit.getText().toString();
			currentOdometerText = currentOdometerValueTxt.getText().toString();
			runTimeText = maintenanceRunTimeValueEdit.getText().toString();
			reMarkText = remarkValueEdit.getText().toString();
			if (progressWheel != null) {
				progressWheel.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Returns the first property of the service reply as a string. The result is null when no
		 * device id is found, when the call throws, or when the body is not a SoapObject.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			Object result = null;
			SharedPreferences sharedPreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The user name goes into the request and the user id selects the row; both are empty
			// strings when not stored.
			String userName = sharedPreferences.getString("username", "");// 通过key到Share_Prefs取出对应value
			String userId = sharedPreferences.getString("userid", "");// 通过key到Share_Prefs取出对应value
			String deviceId = null;
			Cursor cursor = null;
			try{					
				// Only the first matching row supplies the device id; with no row, deviceId stays
				// null and no request is sent.
				cursor = context.getContentResolver().query(MaintenanceTable.contentUri, null, MaintenanceTable.idColumn + "=? and " + MaintenanceTable.userId + "=?", new String[] { deviceIdProvider.getId() + "", userId}, null);
				if(cursor != null){
					if(cursor.getCount() > 0){
						while(cursor.moveToNext()){
							deviceId = cursor.getString(cursor.getColumnIndex(MaintenanceTable.deviceId));//设备ID
							break;
						}
					}
				}
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
			// Empty fields get defaults before sending: mileage becomes 0.00, run time becomes
			// 0.0, and odometer and remark stay empty strings. For example, an empty mileage box
			// with a run time of 12 sends MMileage 0.00 and RunTime 12.
			if(!TextUtils.isEmpty(deviceId)){
				
				String METHOD_NAME = "fn_InsertTireMaintenance";
				String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
				
				String tire_no = tireNoText;
				String tire_location = tireLocationText;
				String mileage_orig = mileageText;
				String mileage = "";
				if(TextUtils.isEmpty(mileage_orig)){
					mileage = "0.00";
				} else {
					mileage = mileage_orig;
				}
				String current_odometer_orig = currentOdometerText;
				String current_odometer = "";
				if(TextUtils.isEmpty(current_odometer_orig)){
					current_odometer = "";
				} else {
					current_odometer = current_odometer_orig;
				}
				String runTime_orig = runTimeText;
				String reMark_orig = reMarkText;
				String runTime = "";
				String reMark = "";
				if(TextUtils.isEmpty(runTime_orig)){
					runTime = "0.0";
				} else {
					runTime = runTime_orig;
				}
				if(TextUtils.isEmpty(reMark_orig)){
					reMark = "";
				} else {
					reMark = reMark_orig;
				}
				SoapObject rpc = new SoapObject("http://tempuri.org/", METHOD_NAME);
				rpc.addProperty("DeviceID", deviceId);
                rpc.addProperty("TireLocation", tire_location);
                rpc.addProperty("TireNo", tire_no);
                rpc.addProperty("MMileage", mileage);
                rpc.addProperty("RunTime", runTime);
                rpc.addProperty("CurrentOdometer", current_odometer);                
                rpc.addProperty("UserName", userName);
                rpc.addProperty("reMark", reMark);
                
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = rpc;// 设置了envelope.bodyOut
                envelope.dotNet = true;// .NET默认以soapenc的arrayType属性来确定如何进行解析。
                envelope.setOutputSoapObject(rpc);
                
                HttpTransportSE hts = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx");
                hts.debug = true;
                // A failed call is only logged; the instanceof check below then gives a null
                // result unless a SoapObject body was read.
                try {
                	hts.call(SOAP_ACTION, envelope);
                } catch (Exception e) {
                   e.printStackTrace();
                }
                
                SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
				if(response != null){
					result = response.getProperty(0).toString();
				}
			}		
			return result;
		}

		  
		/**
		 * The listener is told on every outcome, before the message is shown. The string false
		 * shows the failure text, and null shows the invalid-data text. Any other value counts as
		 * success and closes the dialog 2000 ms later.
		 */
		@Override
		protected void onPostExecute(Object value) {
			super.onPostExecute(value);
			if(progressWheel != null){
				progressWheel.setVisibility(View.GONE);
			}
			if(listener != null){
				listener.onComplete();
			}
			if(value == null){
				showMessage(context.getString(R.string.webservice_get_data_invalid_txt));
		    }else{
			    if(value.equals("false")){
			   		showMessage(context.getResources().getString(R.string.setup_failed_txt));
			    }else{
			   		showMessage(context.getResources().getString(R.string.setup_success_txt));
			   		if(handler != null){
			   			handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								dismiss();
								handler.removeCallbacksAndMessages(this);
							}
			   			}, 2000);
			   		}
			    }
		    }
		}

	}
	
	
	
	
	/**
	 * The query runs in the background, and the cursor is read and closed on the UI thread in
	 * onPostExecute, or closed in onCancelled when dismiss() cancelled the task.
	 */
	private class LoadMaintenanceTask extends AsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null) {
				progressWheel.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Uses the same selection as the save task: the record id from the TableCell and the user
		 * id stored under userid, which is empty if none is stored.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			Cursor result = null;
			SharedPreferences sharedPreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String userId = sharedPreferences.getString("userid", "");// 通过key到Share_Prefs取出对应value
			result =  context.getContentResolver().query(MaintenanceTable.contentUri, null, MaintenanceTable.idColumn + "=? and " + MaintenanceTable.userId + "=?", new String[] { deviceIdProvider.getId() + "", userId}, null);
			return result;
		}

		/**
		 * Runs instead of onPostExecute after a cancel, so the cursor from a query that did finish
		 * is still closed.
		 */
		@Override
		protected void onCancelled(Object object) {
			if(object != null){
				((Cursor)object).close();
			}
		}

		/**
		 * Reads only the first row, and sets each field only when its column is non-empty, so the
		 * layout's text stays for values that are missing.
		 */
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			Cursor cursor = (Cursor)object;
			try{
				if(cursor != null && cursor.getCount() > 0){
					while(cursor.moveToNext()){
						int id = cursor.getInt(cursor.getColumnIndex(MaintenanceTable.idColumn));
						String tireNo = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireNo));
						String maintenanceMileage = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceMileage));//保养里程
						String tireLocation = cursor.getString(cursor.getColumnIndex(MaintenanceTable.tireLocation));
						String currentRunTimeValue = cursor.getString(cursor.getColumnIndex(MaintenanceTable.currentRunTime));//到目前为止运行时间
						String maintenanceRunTime = cursor.getString(cursor.getColumnIndex(MaintenanceTable.maintenanceRunTime));//保养运行时间
						String startOdometer = cursor.getString(cursor.getColumnIndex(MaintenanceTable.startOdometer));//开始里程
						String currentOdometer = cursor.getString(cursor.getColumnIndex(MaintenanceTable.currentOdometer));//现有里程
						String remark = cursor.getString(cursor.getColumnIndex(MaintenanceTable.remark));//备注
						if(!TextUtils.isEmpty(tireNo)){
							tireNoValueTxt.setText(tireNo);
						}
						if(!TextUtils.isEmpty(maintenanceMileage)){
							maintenanceMileageValueEdit.setText(maintenanceMileage);
						}
						if(!TextUtils.isEmpty(currentOdometer)){
							currentOdometerValueTxt.setText(currentOdometer);
						}
						if(!TextUtils.isEmpty(startOdometer)){
							startOdometerValueTxt.setText(startOdometer);
						}
						if(!TextUtils.isEmpty(maintenanceRunTime)){
							maintenanceRunTimeValueEdit.setText(maintenanceRunTime);
						}
						if(!TextUtils.isEmpty(remark)){
							remarkValueEdit.setText(remark);
						}
						if(!TextUtils.isEmpty(tireLocation)){
							tireLocationValueTxt.setText(tireLocation);
						}
						if(!TextUtils.isEmpty(currentRunTimeValue)){
							currentRunTime.setText(currentRunTimeValue);
						}
						break;
					}
				}
			} finally {
				if(cursor != null){
					cursor.close();
				}
				
			}
			if(progressWheel != null){
				progressWheel.setVisibility(View.GONE);
			}
		}

		
		
	}
	
	/**
	 * Replaces any message dialog still open with a new one, titled with the warning string. It
	 * closes the new one after 2000 ms through the handler, so dismiss() clearing the handler also
	 * cancels that close.
	 */
	public void showMessage(String text) {
		if(this.styleDialog != null){
			try {
				this.styleDialog.dismiss();
			} catch (Exception e) {
			}
			this.styleDialog =null;
		}
		this.styleDialog = new SimpleStyleDialog(context)
		.setTitle(context.getResources().getString(R.string.txt_Warning))
		.setMessage(text);
		try {
			this.styleDialog.show();
		} catch (Exception e) {
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				styleDialog.dismiss();
				handler.removeCallbacks(this);
			}
		}, 2000);
	}
	
	
	
	/**
	 * Holds the context weakly, and starts the load only for message 0 while that context can
	 * still be reached.
	 */
	private class StartLoadHandler extends Handler{

		WeakReference<Context> contextRef;
		public StartLoadHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(contextRef != null && contextRef.get() != null &&(msg.what == 0)){
				final LinkedBlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>();
				// With an unbounded queue, a ThreadPoolExecutor does not grow past its core size,
				// so its tasks run one at a time on a single thread.
				executor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS, blockQueue);
				
				loadTask = new LoadMaintenanceTask().executeOnExecutor(executor);
			}
		}
		
	}
	
}
