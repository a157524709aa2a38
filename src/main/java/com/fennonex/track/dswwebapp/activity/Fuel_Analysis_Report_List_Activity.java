/*
 * Downloads a fuel report from a SOAP web service and shows it as a spreadsheet table with a
 * horizontal list of sheet names. The time range, device, fuel values and report type come from
 * the launching intent, and ReportParser turns the reply into rows for a timestamped .xls file in
 * the external-storage "monitor" directory. Loading starts when ReportHandler receives message 0,
 * either straight from onCreate on older platforms or from onPermissionsGranted, and it runs
 * ReportDownloadTask on a fresh single-thread executor. The task's onPostExecute connects an
 * ExcelSheetReader to the SmartTable, and the reader's onSheetsLoaded callback fills the sheet
 * list and opens sheet 0. onStop cancels an unfinished download so that onRestart can start it
 * again, and onDestroy deletes the generated file.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vehicle.adapter.SheetNameAdapter;
import app.excel.ExcelSheetReader;
import app.excel.SheetListener;
import app.excel.TableLoader;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.bin.david.form.core.SmartTable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.FuelReportItem;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.FileShareUtil;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Cell;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 燃油化验报告
 */
public class Fuel_Analysis_Report_List_Activity extends Authority_Base_Activity implements View.OnClickListener, SheetListener {

	/**
	 * SOAP namespace for both request objects; each SOAP action is this namespace followed by the
	 * service method name.
	 */
	private static final String WEB_NAMESPACE = "http://tempuri.org/";
	private static final String WEB_URL = "http://reports.fleetservice.example/AppWebService/Service1.asmx";

	private SimpleStyleDialog warningDialog = null;
	private String beginTime;
	private String endTime;
	private String vehicleNo;
	private String deviceId;
	private String source;
	private String petrol;
	private String diesel;
	/**
	 * Passed only to ReportParser, while beginTime and endTime are the values sent to the service.
	 */
	private String originalBeginTime;
	private String originalEndTime;
	private Context context;
	private RecyclerView recyclerView;
	private HorizontalMarqueeView marqueeView;
	private RelativeLayout optionLayout, bannerLayout;
	private ReportHandler handler = null;
	private Button optionButton, shareButton;

	private TableLoader<Cell> excelView;
	/**
	 * Name of the generated workbook inside the monitor directory; the background task sets it,
	 * and sharing, onPostExecute and onDestroy rebuild the full path from it.
	 */
	private String fileName;
	private SmartTable<Cell> table;
	private ProgressWheel progressWheel;
	/**
	 * Current download; onStop cancels it and checks whether it had finished, to decide whether a
	 * reload is owed.
	 */
	private AsyncTask downloadTask;
	/**
	 * Single-thread pool created anew for each load by ReportHandler; onStop shuts it down.
	 */
	private ExecutorService executor;
	private TextView alertTextView;
	/**
	 * Set by onStop when it interrupts a running download, and consumed once by onRestart.
	 */
	private boolean reloadPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_analysis_report);
		AppManager.getInstance().addActivity(this);
		// Created before the permission check, so onPermissionsGranted can post the load message
		// to it.
		handler = new ReportHandler(Fuel_Analysis_Report_List_Activity.this);

		beginTime = getIntent().getStringExtra("begin_time");
		endTime = getIntent().getStringExtra("end_time");
		vehicleNo = getIntent().getStringExtra("vehicleno");
		deviceId = getIntent().getStringExtra("deviceid");
		source = getIntent().getStringExtra("source");
		petrol = getIntent().getStringExtra("petrol");
		diesel = getIntent().getStringExtra("diesel");
		originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
		originalEndTime = getIntent().getStringExtra("Original_time_end_time");

		context = Fuel_Analysis_Report_List_Activity.this;
		progressWheel = findViewById(R.id.progress_wheel);
		recyclerView = findViewById(R.id.recyclerView);
		optionButton = findViewById(R.id.option_btn);
		optionLayout = findViewById(R.id.option_layout);
		marqueeView = findViewById(R.id.mMarqueeView);
		bannerLayout = findViewById(R.id.banner_layout);
		optionButton.setOnClickListener(Fuel_Analysis_Report_List_Activity.this);
		optionLayout.setOnClickListener(Fuel_Analysis_Report_List_Activity.this);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

		// On API 23 and later, the load waits for the permission callback; older versions start it
		// at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermissions();
		} else
			handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen's workbook so files do not pile up, since each load writes a new
		// timestamped name; clear() then releases the reader's loaded sheets.
		if (!TextUtils.isEmpty(fileName)) {
			String monitorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
			String strFilePath = monitorDir + "/" + fileName;
			if (new File(strFilePath).exists()) {
				new File(strFilePath).delete();
			}
		}
		if (excelView != null)
			excelView.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes through AppManager and returns false without calling super, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().finishActivity(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.option_btn:
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.share_excel_btn:
				// Sharing needs both a recorded file name and the file still on disk; either case
				// missing shows the same warning.
				if (TextUtils.isEmpty(fileName)) {
					showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
				} else {
					String monitorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
					String strFilePath = monitorDir + "/" + fileName;
					if (new File(strFilePath).exists()) {
						File f = new File(strFilePath);
						FileShareUtil.shareFile(context, f);
					} else {
						showWarningDialog(getResources().getString(R.string.sharing_files_do_not_exist));
					}
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty stored alert shows the scrolling banner. The TextView is created only once
		// and reused, so repeated resumes change its text instead of adding more views to the
		// marquee queue.
		SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String alertMsg = preferences.getString("maintenace_alert_msg", "");
		if (!TextUtils.isEmpty(alertMsg)) {
			if (alertTextView == null) {
				alertTextView = new TextView(context);
				alertTextView.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(alertTextView);
			}
			alertTextView.setText(alertMsg.toString());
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
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before sending, so each interrupted download causes exactly one
		// reload.
		if (reloadPending && handler != null) {
			reloadPending = false;
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bannerLayout != null)
			bannerLayout.setVisibility(View.GONE);
		// Example: if the screen stops mid-download, the status is RUNNING, so reloadPending
		// becomes true and the task is cancelled; onRestart then sends message 0, which builds a
		// new executor and task. A finished task causes no reload.
		if (downloadTask != null) {
			if (downloadTask.getStatus() != AsyncTask.Status.FINISHED)
				reloadPending = true;
			downloadTask.cancel(true);
			downloadTask = null;
		}
		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdownNow();
			}
		}
		// Also drops queued load messages and any pending auto-dismiss runnables from
		// showWarningDialog.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPermissionsGranted() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onSheetsLoaded(List<String> sheetNames) {
		// Callback from ExcelSheetReader after loadSheets. A null or empty list leaves the table
		// unloaded; otherwise the first sheet loads at once, and tapping a name marks it selected
		// and loads that sheet index.
		recyclerView.setHasFixedSize(true);
		if (sheetNames != null && sheetNames.size() > 0) {
			SheetNameAdapter adapter = new SheetNameAdapter(sheetNames);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
					adapter.setSelectedIndex(position);
					excelView.loadTable(Fuel_Analysis_Report_List_Activity.this, position);
				}
			});
			recyclerView.setAdapter(adapter);
			excelView.loadTable(this, 0);
		}
	}

	private class ReportHandler extends Handler {

		public ReportHandler(Fuel_Analysis_Report_List_Activity report_activity) {
			WeakReference<Fuel_Analysis_Report_List_Activity> weakReference = new WeakReference<>(report_activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only case handled. A new executor is needed each time because
			// onStop shuts down the previous one, and a shut-down ThreadPoolExecutor rejects new
			// tasks.
			switch (msg.what) {
				case 0:
					BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
					executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
					downloadTask = new ReportDownloadTask(beginTime, endTime, vehicleNo, deviceId, source, petrol, diesel).executeOnExecutor(executor);
					break;
			}
		}
	}

	/**
	 * Keeps only the time range and report type; the other query values are read from the
	 * activity's fields while it runs.
	 */
	private class ReportDownloadTask extends AsyncTask {

		private ArrayList<FuelReportItem> reportRows;
		private String beginTime, endTime, reportType;


		public ReportDownloadTask(String beginTime, String endTime, String vehicleNo, String deviceId, String source, String petrol, String diesel) {
			this.beginTime = beginTime;
			this.endTime = endTime;
			this.reportType = source;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null)
				progressWheel.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			// The pattern gives 14 digits, so the file name is "Fuel_Analsysis_Report", the
			// timestamp and ".xls", unique to the second; a leftover file with the same name is
			// deleted first.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			String currentDate = dateFormat.format(new Date());
			fileName = "Fuel_Analsysis_Report" + currentDate + ".xls";
			String monitorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
			String strFilePath = monitorDir + "/" + fileName;
			if (new File(strFilePath).exists()) {
				new File(strFilePath).delete();
			}
			String strMethodName, strSoapAction, strXmlResponse = null;
			// Only the two source values below send a request. An empty or other source leaves
			// strXmlResponse null, which onPostExecute reports as invalid data.
			if (!TextUtils.isEmpty(reportType)) {
				if (reportType.equals("fleet_managegement_detail")) {
					strMethodName = "fn_GetFleetdetailReport";
					strSoapAction = WEB_NAMESPACE + strMethodName;
					SoapObject rpc = new SoapObject(WEB_NAMESPACE, strMethodName);
					rpc.addProperty("Dids", deviceId);
					rpc.addProperty("StartTime", beginTime);
					rpc.addProperty("EndTime", endTime);


					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;

					org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(WEB_URL, 40000);
					// A failed call is only logged; if bodyIn is then not a SoapObject, result is
					// null, no rows are parsed and null is returned.
					try {
						transport.call(strSoapAction, envelope);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
					if (result != null) {
						// The first response property holds the report XML as text, which is
						// parsed from memory; the fixed title passed to the parser differs per
						// report type.
						strXmlResponse = result.getProperty(0).toString();
						InputStream is = new ByteArrayInputStream(strXmlResponse.getBytes());
						reportRows = ReportParser.parseReport(context, is, vehicleNo, deviceId, beginTime, endTime, petrol, diesel, "Fleet Management Detail Report", originalBeginTime, originalEndTime, fileName);
					}
				} else if (reportType.equals("fleet_management_summary")) {
					// Same flow as the detail branch, differing only in the service method and the
					// report title.
					strMethodName = "fn_GetFleetsummaryReport";
					strSoapAction = WEB_NAMESPACE + strMethodName;
					SoapObject rpc = new SoapObject(WEB_NAMESPACE, strMethodName);
					rpc.addProperty("Dids", deviceId);
					rpc.addProperty("StartTime", beginTime);
					rpc.addProperty("EndTime", endTime);


					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;

					org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(WEB_URL, 40000);
					try {
						transport.call(strSoapAction, envelope);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
					if (result != null) {
						strXmlResponse = result.getProperty(0).toString();
						InputStream is = new ByteArrayInputStream(strXmlResponse.getBytes());
						reportRows = ReportParser.parseReport(context, is, vehicleNo, deviceId, beginTime, endTime, petrol, diesel, "Fleet Management Summary Report", originalBeginTime, originalEndTime, fileName);
					}
				}
			}
			// The raw XML or null. onPostExecute uses null to tell a failed or unsupported request
			// apart from a reply that held no rows.
			return strXmlResponse;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			String monitorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";
			String strFilePath = monitorDir + "/" + fileName;
			if (progressWheel != null)
				progressWheel.setVisibility(View.GONE);
			// The table and reader are rebuilt on every completion, whatever the outcome, and the
			// sheets are loaded from the expected path before the result is checked.
			table = (SmartTable<Cell>) findViewById(R.id.table);
			excelView = new ExcelSheetReader();
			excelView.configureTable(context, table);
			excelView.setListener(Fuel_Analysis_Report_List_Activity.this);
			excelView.setUseAssets(false);
			excelView.loadSheets(Fuel_Analysis_Report_List_Activity.this, strFilePath);
			table.setZoom(true, 2, 0.2f);

			// A null result gives the invalid-data warning; a reply with no parsed rows gives the
			// no-data warning and returns before the share button is wired.
			if (null == object) {
				showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
			} else {
				if (null == reportRows || reportRows.size() == 0) {
					showWarningDialog(context.getResources().getString(R.string.no_relevant_data_txt));
					return;
				}
				// findShareButton must come first, because bindShareListener uses the shareButton
				// field it sets.
				findShareButton();
				bindShareListener();
			}
		}
	}

	public void bindShareListener() {
		shareButton.setOnClickListener(this);
	}

	public void findShareButton() {
		shareButton = (Button) findViewById(R.id.share_excel_btn);
	}


	/**
	 * Closes any earlier dialog, shows a new one and schedules its dismissal after 3000 ms on the
	 * handler. The runnable captures the dialog it showed, so an older timer never closes a newer
	 * dialog, and errors from dismiss are ignored.
	 */
	public void showWarningDialog(String promptTxt) {
		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {
			}
			warningDialog = null;
		}

		warningDialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(promptTxt);
		warningDialog.show();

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
