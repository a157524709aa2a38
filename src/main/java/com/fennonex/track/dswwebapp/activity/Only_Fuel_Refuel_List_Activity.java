/*
 * Runs one SOAP request on a one-thread executor once storage access is settled, and has
 * ReportParser turn the reply into rows and an .xls file. A successful parse opens the report
 * screen and closes this one; a failed or empty result shows a warning. onStop cancels the
 * download and shuts its executor, and onStart starts it again only if that stop cut it short.
 * Warnings close themselves after three seconds through the shared Handler.
 */
package com.fennonex.track.dswwebapp.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * The refuels of the vehicle picked in Only_Fuel_Price_Select_Vehicle_Activity over its time
 * range: fetched from the server (fn_GetRefuelReport), kept in the refuel table and written to an
 * .xls priced at the chosen petrol and diesel prices, which
 * Only_Fuel_Price_Refuel_List_Report_Activity then shows and shares. From the reports page's
 * refuel-and-theft entry (source "fuel_theft_report") the vehicle's fuel drops are listed too.
 */
public class Only_Fuel_Refuel_List_Activity extends Authority_Base_Activity implements View.OnClickListener {

	/**
	 * Joined with the method name to form the SOAP action passed to the call.
	 */
	private static final String WEB_NAMESPACE = "http://tempuri.org/";
	/**
	 * Service endpoint; the transport below gives it a 40-second timeout.
	 */
	private static final String WEB_URL = "http://reports.fleetservice.example/AppWebService/Service1.asmx";

	private Context context;
	private ProgressWheel progressWheel;
	private SimpleStyleDialog warningDialog = null;
	private Handler handler = new Handler();
	/**
	 * The running download; set to null by onStop.
	 */
	private AsyncTask downloadTask;
	/**
	 * A single worker, so only one download runs at a time.
	 */
	private ThreadPoolExecutor executor;
	/**
	 * True only when onStop cancelled a download before it finished.
	 */
	private boolean downloadStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_only_fuel_refuel_list);
		AppManager.getInstance().addActivity(this);
		context = this;
		progressWheel = findViewById(R.id.progress_wheel);
		((Button) findViewById(R.id.option_btn)).setOnClickListener(this);

		// Below Android 6 permissions are granted at install, so the download starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermissions();
		} else
			onPermissionsGranted();
	}

	@Override
	public void onPermissionsGranted() {
		// A new executor every time, because onStop's shutdownNow leaves the old one unable to
		// take tasks.
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		downloadTask = new RefuelDownloadTask().executeOnExecutor(executor);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.option_btn) {
			AppManager.getInstance().finishActivity(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Also runs right after onCreate, where the flag is false, so the download is not started
		// twice.
		if (downloadStopped) {
			downloadStopped = false;
			onPermissionsGranted();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (downloadTask != null) {
			// Recorded before cancel, which would otherwise make every task look unfinished.
			downloadStopped = downloadTask.getStatus() != AsyncTask.Status.FINISHED;
			downloadTask.cancel(true);
			downloadTask = null;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
		// Removes pending warning dismissals along with everything else posted here.
		handler.removeCallbacksAndMessages(null);
	}

	private class RefuelDownloadTask extends AsyncTask {

		private ArrayList<ContentValues> refuels;
		private String fileName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null)
				progressWheel.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			Intent intent = getIntent();
			// The yyyyMMddHHmmss stamp gives each run its own file name.
			fileName = "Refuel_Report" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".xls";
			String strMethodName = "fn_GetRefuelReport";
			SoapObject rpc = new SoapObject(WEB_NAMESPACE, strMethodName);
			// Device id and time range come from the picker's extras.
			rpc.addProperty("Dids", intent.getStringExtra("deviceid"));
			rpc.addProperty("StartTime", intent.getStringExtra("begin_time"));
			rpc.addProperty("EndTime", intent.getStringExtra("end_time"));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
			envelope.bodyOut = rpc;
			// VER12 sends SOAP 1.2, and dotNet switches ksoap2 to the encoding a .NET service
			// expects.
			envelope.dotNet = true;

			// The second argument is the timeout in milliseconds, 40 seconds.
			org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(WEB_URL, 40000);
			try {
				// Failures are only printed; bodyIn then holds no SoapObject and the task returns
				// null below.
				transport.call(WEB_NAMESPACE + strMethodName, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			if (result == null) {
				return null;
			}
			// The first property carries the report as an XML string.
			String strXmlResponse = result.getProperty(0).toString();
			InputStream is = new ByteArrayInputStream(strXmlResponse.getBytes());
			// Returns the parsed rows for the vehicle at the given petrol and diesel prices; the
			// flag adds fuel drops when the source is fuel_theft_report.
			refuels = ReportParser.parseRefuelReport(context, is, intent.getStringExtra("vehicleno"), intent.getStringExtra("deviceid"),
					intent.getStringExtra("petrol"), intent.getStringExtra("diesel"), "fuel_theft_report".equals(intent.getStringExtra("source")), fileName);
			// The response only serves as a non-null success marker for onPostExecute.
			return strXmlResponse;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (progressWheel != null)
				progressWheel.setVisibility(View.GONE);
			// No reply shows the invalid-data warning; a reply with no rows shows the no-data
			// warning.
			if (null == object) {
				showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
			} else if (null == refuels || refuels.size() == 0) {
				showWarningDialog(context.getString(R.string.no_relevant_data_txt));
			} else {
				// the report screen reads the picker's extras and the file's name
				Intent intent = new Intent(getIntent());
				intent.putExtra("fileName", fileName);
				intent.setClass(context, Only_Fuel_Price_Refuel_List_Report_Activity.class);
				startActivity(intent);
				// This screen is closed only after the report screen has been started.
				AppManager.getInstance().finishActivity(Only_Fuel_Refuel_List_Activity.this);
			}
		}
	}

	/**
	 * Replaces any open warning with a new one.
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
		// The timer keeps this dialog, so it closes only the warning it was set for.
		final SimpleStyleDialog shownDialog = warningDialog;

		// Earlier timers are not removed; each one closes only its own dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 3000);
	}
}
