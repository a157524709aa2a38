/*
 * Lets the user pick alert event numbers from a set of toggle buttons, restores the current user's
 * stored picks from a content provider, and sends the picks to a SOAP web service when Save is
 * pressed. When the view is created, initViews and setClickListeners run, then message 0 to
 * UiHandler starts LoadAlertEventTask, which clears the alertEvents map and rebuilds it from the
 * stored rows, marking the matching buttons. Clicks toggle a button between two drawables and add
 * or remove its event number in the same map. Save hands the map's keys to SaveAlertEventTask; a
 * "true" answer rewrites the user's local rows. onPause cancels running work and records what
 * onResume must start again.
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Alert_Event_Select_Fragement extends Fragment implements View.OnClickListener {
	/**
	 * Dialog from the most recent showMessage call; each call dismisses it before making a new
	 * one.
	 */
	private SimpleStyleDialog warningDialog = null;
	/**
	 * Created in initViews, so it is null until the view exists; onPause and showMessage rely on
	 * that order.
	 */
	private UiHandler uiHandler = null;
	private ProgressWheel progressWheel = null;
	private Context context = null;
	/**
	 * Handles to the latest load and save, kept so onPause can check whether they finished and
	 * cancel them.
	 */
	private AsyncTask loadTask = null;
	private AsyncTask saveTask = null;
	/**
	 * Mirrors the visibility hint; a save that got no answer shows its message only while this is
	 * true.
	 */
	protected boolean userVisible;
	/**
	 * Each load or save gets a fresh one-thread executor. The previous one is only shut down, so a
	 * task already submitted to it still runs to the end.
	 */
	private ExecutorService executor = null;
	// set by onPause when it cancels an unfinished load or save, which onResume runs again
	private boolean reloadOnResume = false;
	private boolean saveOnResume = false;
	/**
	 * Event number to label for every button now selected. Its keys are what a save sends and what
	 * is written to the local table afterwards. Only the main thread changes it; the save task
	 * receives an array copy.
	 */
	private HashMap<Integer, String> alertEvents = new HashMap<Integer, String>();

	/**
	 * Each event button's tag holds the drawable id of its current background. The tag
	 * selector_btn_check_lock means unselected, and any other value means selected.
	 */
	private Button sosButton = null;
	private Button externalBatteryButton = null;
	private Button stealFuelButton = null;
	private Button activateImmobilizerButton = null;
	private Button lowBatteryButton = null;
	private Button detectedWaterButton = null;
	private Button exitValetModeButton = null;
	private Button enterAntiCarjackButton = null;
	private Button towedReportButton = null;
	private Button deactivateImmobilizerButton = null;
	private Button crashReportButton = null;
	private Button overSpeedReportButton = null;
	private Button externalAlarmOnButton = null;
	private Button engineRunningButton = null;
	private Button fuelSensorBadButton = null;
	private Button fuelSensorRemovedButton = null;
	private Button gsmAntennaCutButton = null;
	private Button externalCarAlarmButton = null;
	private Button enterValetModeButton = null;

	/**
	 * Has no tag, because its click case never reads one.
	 */
	private Button saveButton = null;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public Alert_Event_Select_Fragement() {
	}

	@Override
	public void onPause() {
		super.onPause();
		reloadOnResume = (uiHandler != null && uiHandler.hasMessages(0))
				|| (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED);
		saveOnResume = saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED;
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		if (executor != null && !executor.isShutdown()) {
			// shutdownNow interrupts the running worker and drops anything still queued, unlike
			// the plain shutdown used when a new task starts.
			executor.shutdownNow();
		}
		if (uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// uiHandler cannot be null here, because reloadOnResume is set only when the handler
		// exists or a load ran, and loads are started only by the handler.
		if (reloadOnResume) {
			reloadOnResume = false;
			// a view created since then has queued its own load
			if (!uiHandler.hasMessages(0)) {
				uiHandler.sendEmptyMessage(0);
			}
		}
		if (saveOnResume) {
			saveOnResume = false;
			if (executor != null)
				executor.shutdown();
			// A resent save uses the map's current keys, which cannot have changed while the
			// fragment was paused.
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			saveTask = new SaveAlertEventTask().executeOnExecutor(executor, alertEvents.keySet().toArray());
		}
	}

	/**
	 * Must run after initViews, because every button field stays null until then.
	 */
	public void setClickListeners() {
		sosButton.setOnClickListener(this);
		externalBatteryButton.setOnClickListener(this);
		stealFuelButton.setOnClickListener(this);
		activateImmobilizerButton.setOnClickListener(this);
		lowBatteryButton.setOnClickListener(this);
		detectedWaterButton.setOnClickListener(this);
		exitValetModeButton.setOnClickListener(this);
		enterAntiCarjackButton.setOnClickListener(this);
		towedReportButton.setOnClickListener(this);
		deactivateImmobilizerButton.setOnClickListener(this);
		crashReportButton.setOnClickListener(this);
		overSpeedReportButton.setOnClickListener(this);
		externalAlarmOnButton.setOnClickListener(this);
		engineRunningButton.setOnClickListener(this);
		fuelSensorBadButton.setOnClickListener(this);
		fuelSensorRemovedButton.setOnClickListener(this);
		gsmAntennaCutButton.setOnClickListener(this);
		externalCarAlarmButton.setOnClickListener(this);
		enterValetModeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user id read here is not used by any case below.
		SharedPreferences member= context.getSharedPreferences("montitorcenter",
				Context.MODE_PRIVATE);
		member.edit();
		String userid= member.getString("userid", "");
		switch (v.getId()) {
		case R.id.sos_btn: {
			// Example: after initViews the tag is selector_btn_check_lock, so the first click
			// stores the _sel drawable in tag and background and puts 150; a second click sees
			// _sel and reverts both and removes 150. A repeated put only overwrites, and removing
			// an absent key does nothing. Every case below follows the same pattern with its own
			// number and label.
			if (Integer.parseInt(sosButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				sosButton.setTag(R.drawable.selector_btn_check_lock_sel);
				sosButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(150, "S.O.S");
			} else {
				sosButton.setTag(R.drawable.selector_btn_check_lock);
				sosButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(150);
			}
		}
			break;
		case R.id.external_battery_btn: {
			if (Integer.parseInt(externalBatteryButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				externalBatteryButton.setTag(R.drawable.selector_btn_check_lock_sel);
				externalBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(112, "External Battery is Removed");
			} else {
				externalBatteryButton.setTag(R.drawable.selector_btn_check_lock);
				externalBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(112);
			}
		}
			break;
		case R.id.steal_fuel_btn: {
			if (Integer.parseInt(stealFuelButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				stealFuelButton.setTag(R.drawable.selector_btn_check_lock_sel);
				stealFuelButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(42, "Steal Fuel");
			} else {
				stealFuelButton.setTag(R.drawable.selector_btn_check_lock);
				stealFuelButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(42);
			}
		}
			break;
		case R.id.activate_immobilizer_btn: {
			if (Integer.parseInt(activateImmobilizerButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				activateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock_sel);
				activateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(305, "Activate Immobilizer");
			} else {
				activateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock);
				activateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(305);
			}
		}
			break;
		case R.id.low_battery_btn: {
			if (Integer.parseInt(lowBatteryButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				lowBatteryButton.setTag(R.drawable.selector_btn_check_lock_sel);
				lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(111, "Low battery");
			} else {
				lowBatteryButton.setTag(R.drawable.selector_btn_check_lock);
				lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(111);
			}
		}
			break;
		case R.id.detected_water_btn: {
			if (Integer.parseInt(detectedWaterButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				detectedWaterButton.setTag(R.drawable.selector_btn_check_lock_sel);
				detectedWaterButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(58, "Detected water in fuel sensor");
			} else {
				detectedWaterButton.setTag(R.drawable.selector_btn_check_lock);
				detectedWaterButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(58);
			}
		}
			break;
		case R.id.exit_valet_mode_btn: {
			if (Integer.parseInt(exitValetModeButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				exitValetModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
				exitValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(204, "Exit Valet Mode");
			} else {
				exitValetModeButton.setTag(R.drawable.selector_btn_check_lock);
				exitValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(204);
			}
		}
			break;
		case R.id.enter_anti_carjack_mode_btn: {
			if (Integer.parseInt(enterAntiCarjackButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				enterAntiCarjackButton.setTag(R.drawable.selector_btn_check_lock_sel);
				enterAntiCarjackButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(209, "Enter Anti-carjack Mode");
			} else {
				enterAntiCarjackButton.setTag(R.drawable.selector_btn_check_lock);
				enterAntiCarjackButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(209);
			}
		}
			break;
		case R.id.towed_report_btn: {
			if (Integer.parseInt(towedReportButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				towedReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
				towedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(138, "Towed Report");
			} else {
				towedReportButton.setTag(R.drawable.selector_btn_check_lock);
				towedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(138);
			}
		}
			break;
		case R.id.deactivate_immobilizer_btn: {
			if (Integer.parseInt(deactivateImmobilizerButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				deactivateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock_sel);
				deactivateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(306, "Deactivate Immobilizer");
			} else {
				deactivateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock);
				deactivateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(306);
			}
		}
			break;
		case R.id.crash_report_btn: {
			if (Integer.parseInt(crashReportButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				crashReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
				crashReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(182, "Crash Report");
			} else {
				crashReportButton.setTag(R.drawable.selector_btn_check_lock);
				crashReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(182);
			}
		}
			break;
		case R.id.over_speed_report_btn: {
			if (Integer.parseInt(overSpeedReportButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				overSpeedReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
				overSpeedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(101, "Over Speed report");
			} else {
				overSpeedReportButton.setTag(R.drawable.selector_btn_check_lock);
				overSpeedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(101);
			}
		}
			break;
		case R.id.external_alarm_on_btn: {
			if (Integer.parseInt(externalAlarmOnButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				externalAlarmOnButton.setTag(R.drawable.selector_btn_check_lock_sel);
				externalAlarmOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(222, "External Alarm On");
			} else {
				externalAlarmOnButton.setTag(R.drawable.selector_btn_check_lock);
				externalAlarmOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(222);
			}
		}
			break;
		case R.id.engine_running_btn: {
			if (Integer.parseInt(engineRunningButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				engineRunningButton.setTag(R.drawable.selector_btn_check_lock_sel);
				engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(210, "Engine Running");
			} else {
				engineRunningButton.setTag(R.drawable.selector_btn_check_lock);
				engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(210);
			}
		}
			break;
		case R.id.fuel_sensor_bad_btn: {
			if (Integer.parseInt(fuelSensorBadButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				fuelSensorBadButton.setTag(R.drawable.selector_btn_check_lock_sel);
				fuelSensorBadButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(60, "Fuel Sensor Bad");
			} else {
				fuelSensorBadButton.setTag(R.drawable.selector_btn_check_lock);
				fuelSensorBadButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(60);
			}
		}
			break;
		case R.id.fuel_sensor_removed_btn: {
			if (Integer.parseInt(fuelSensorRemovedButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				fuelSensorRemovedButton.setTag(R.drawable.selector_btn_check_lock_sel);
				fuelSensorRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(988, "GSM Antenna Cut");
			} else {
				fuelSensorRemovedButton.setTag(R.drawable.selector_btn_check_lock);
				fuelSensorRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(988);
			}
		}
			break;
		case R.id.gsm_antennal_cut_btn: {
			if (Integer.parseInt(gsmAntennaCutButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock_sel);
				gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(44, "External Car Alarm ACC");
			} else {
				gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
				gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(44);
			}
		}
			break;
		case R.id.external_car_alarm_btn: {
			if (Integer.parseInt(externalCarAlarmButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				externalCarAlarmButton.setTag(R.drawable.selector_btn_check_lock_sel);
				externalCarAlarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(225, "External Car Alarm ACC Triggered Alarm");
			} else {
				externalCarAlarmButton.setTag(R.drawable.selector_btn_check_lock);
				externalCarAlarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(225);
			}
		}
			break;
		case R.id.enter_valet_mode_btn: {
			if (Integer.parseInt(enterValetModeButton.getTag().toString()) == R.drawable.selector_btn_check_lock) {
				enterValetModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
				enterValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
				alertEvents.put(203, "Enter Valet Mode");
			} else {
				enterValetModeButton.setTag(R.drawable.selector_btn_check_lock);
				enterValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
				alertEvents.remove(203);
			}
		}
			break;
		case R.id.save_btn: {
			// the stored events are replaced only once the server takes the list (onPostExecute)
			if (executor != null)
				executor.shutdown();
			// The queue is unbounded and there is one worker, so tasks on this executor run one at
			// a time in order.
			BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			// An earlier save still running on the old executor is not cancelled, and its
			// onPostExecute still runs. Only the newest task is kept in saveTask, so onPause
			// cancels only that one.
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
			// the task gets a copy of the selected events; the buttons keep changing the map
			saveTask = new SaveAlertEventTask().executeOnExecutor(executor, alertEvents.keySet().toArray());
		}
			break;
		}
	}

	/**
	 * Needs context and uiHandler from initViews. Any dialog still showing is dismissed first, and
	 * exceptions from that dismiss are ignored, so at most one warning from here is open.
	 */
	public void showMessage(String msg) {
		if (warningDialog != null) {
			try {
				warningDialog.dismiss();
			} catch (Exception e) {
			}
			warningDialog = null;
		}
		warningDialog = new SimpleStyleDialog(context)
				.setTitle(context.getResources().getString(R.string.txt_Warning))
				.setMessage(msg);
		warningDialog.show();
		// dismisses the dialog shown here, not a newer one
		final SimpleStyleDialog shownDialog = warningDialog;
		// Closes the dialog after 3000 ms. onPause removes this runnable if it has not run yet.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					shownDialog.dismiss();
				} catch (Exception e) {
				}
				uiHandler.removeCallbacks(this);
			}
		}, 3000);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			userVisible = true;
		} else {
			userVisible = false;
		}
	}

	public void initViews(View view) {
		// The activity becomes the context for preferences, the content resolver, dialogs and
		// broadcasts. The Handler's no-argument constructor ties it to the looper of the calling
		// thread, which here is the main thread.
		context = getActivity();
		uiHandler = new UiHandler(context);
		progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
		sosButton = (Button) view.findViewById(R.id.sos_btn);
		// Each event button gets an initial tag and background, so onClick's Integer.parseInt
		// always has an integer tag to read. The map is not cleared here; the load task's
		// onPreExecute does that.
		sosButton.setTag(R.drawable.selector_btn_check_lock);
		sosButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		externalBatteryButton = (Button) view.findViewById(R.id.external_battery_btn);
		externalBatteryButton.setTag(R.drawable.selector_btn_check_lock);
		externalBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		stealFuelButton = (Button) view.findViewById(R.id.steal_fuel_btn);
		stealFuelButton.setTag(R.drawable.selector_btn_check_lock);
		stealFuelButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		activateImmobilizerButton = (Button) view.findViewById(R.id.activate_immobilizer_btn);
		activateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock);
		activateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		lowBatteryButton = (Button) view.findViewById(R.id.low_battery_btn);
		lowBatteryButton.setTag(R.drawable.selector_btn_check_lock);
		lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		detectedWaterButton = (Button) view.findViewById(R.id.detected_water_btn);
		detectedWaterButton.setTag(R.drawable.selector_btn_check_lock);
		detectedWaterButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		exitValetModeButton = (Button) view.findViewById(R.id.exit_valet_mode_btn);
		exitValetModeButton.setTag(R.drawable.selector_btn_check_lock);
		exitValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		enterAntiCarjackButton = (Button) view.findViewById(R.id.enter_anti_carjack_mode_btn);
		enterAntiCarjackButton.setTag(R.drawable.selector_btn_check_lock);
		enterAntiCarjackButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		towedReportButton = (Button) view.findViewById(R.id.towed_report_btn);
		towedReportButton.setTag(R.drawable.selector_btn_check_lock);
		towedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		deactivateImmobilizerButton = (Button) view.findViewById(R.id.deactivate_immobilizer_btn);
		deactivateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock);
		deactivateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		crashReportButton = (Button) view.findViewById(R.id.crash_report_btn);
		crashReportButton.setTag(R.drawable.selector_btn_check_lock);
		crashReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		overSpeedReportButton = (Button) view.findViewById(R.id.over_speed_report_btn);
		overSpeedReportButton.setTag(R.drawable.selector_btn_check_lock);
		overSpeedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		externalAlarmOnButton = (Button) view.findViewById(R.id.external_alarm_on_btn);
		externalAlarmOnButton.setTag(R.drawable.selector_btn_check_lock);
		externalAlarmOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		engineRunningButton = (Button) view.findViewById(R.id.engine_running_btn);
		engineRunningButton.setTag(R.drawable.selector_btn_check_lock);
		engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		fuelSensorBadButton = (Button) view.findViewById(R.id.fuel_sensor_bad_btn);
		fuelSensorBadButton.setTag(R.drawable.selector_btn_check_lock);
		fuelSensorBadButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		fuelSensorRemovedButton = (Button) view.findViewById(R.id.fuel_sensor_removed_btn);
		fuelSensorRemovedButton.setTag(R.drawable.selector_btn_check_lock);
		fuelSensorRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		gsmAntennaCutButton = (Button) view.findViewById(R.id.gsm_antennal_cut_btn);
		gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock);
		gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		externalCarAlarmButton = (Button) view.findViewById(R.id.external_car_alarm_btn);
		externalCarAlarmButton.setTag(R.drawable.selector_btn_check_lock);
		externalCarAlarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		enterValetModeButton = (Button) view.findViewById(R.id.enter_valet_mode_btn);
		enterValetModeButton.setTag(R.drawable.selector_btn_check_lock);
		enterValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
		saveButton = (Button) view.findViewById(R.id.save_btn);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout params on the layout's root element are
		// not applied.
		View view = inflater.inflate(R.layout.alert_event_select_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the fields must exist before listeners are attached, and the handler must
		// exist before the load message is sent.
		initViews(view);
		setClickListeners();
		// The load goes through the handler rather than starting directly, so onPause can see a
		// load still waiting in the queue via hasMessages(0).
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * Raw AsyncTask whose result is a Cursor over the user's stored rows, or null.
	 */
	private class LoadAlertEventTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			SharedPreferences member= context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE);
			member.edit();
			// An empty string is used as the user id when none is stored, and the query then
			// matches only rows stored with that value.
			String userid= member.getString("userid", "");
			return context.getContentResolver().query(DbTables.AlertEventSelectTable.contentUri,
					null,
					DbTables.AlertEventSelectTable.userId + "=?",
					new String[] {
							userid
					},
					null);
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
			if(progressWheel != null)
				progressWheel.setVisibility(View.GONE);
			Cursor cursor = (Cursor) result;
			try {
				// A null or empty cursor skips the loop. moveToNext starts before the first row
				// and returns false after the last one.
				while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					cursor.getInt(cursor.getColumnIndex(DbTables.AlertEventSelectTable.idColumn));
					String eventNo = cursor.getString(cursor.getColumnIndex(DbTables.AlertEventSelectTable.eventNo));
					// Example: stored rows "150" and "42" select the S.O.S and steal fuel buttons
					// and leave the map holding exactly 150 and 42, because onPreExecute emptied
					// it first.
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("150")) {
						sosButton.setTag(R.drawable.selector_btn_check_lock_sel);
						sosButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(150, "S.O.S");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("112")) {
						externalBatteryButton.setTag(R.drawable.selector_btn_check_lock_sel);
						externalBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(112, "External Battery is Removed");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("42")) {
						stealFuelButton.setTag(R.drawable.selector_btn_check_lock_sel);
						stealFuelButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(42, "Steal Fuel");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("305")) {
						activateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock_sel);
						activateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(305, "Activate Immobilizer");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("111")) {
						lowBatteryButton.setTag(R.drawable.selector_btn_check_lock_sel);
						lowBatteryButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(111, "Low battery");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("58")) {
						detectedWaterButton.setTag(R.drawable.selector_btn_check_lock_sel);
						detectedWaterButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(58, "Detected water in fuel sensor");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("204")) {
						exitValetModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
						exitValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(204, "Exit Valet Mode");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("209")) {
						enterAntiCarjackButton.setTag(R.drawable.selector_btn_check_lock_sel);
						enterAntiCarjackButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(209, "Enter Anti-carjack Mode");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("138")) {
						towedReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
						towedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(138, "Towed Report");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("306")) {
						deactivateImmobilizerButton.setTag(R.drawable.selector_btn_check_lock_sel);
						deactivateImmobilizerButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(306, "Deactivate Immobilizer");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("182")) {
						crashReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
						crashReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(182, "Crash Report");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("101")) {
						overSpeedReportButton.setTag(R.drawable.selector_btn_check_lock_sel);
						overSpeedReportButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(101, "Over Speed report");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("222")) {
						externalAlarmOnButton.setTag(R.drawable.selector_btn_check_lock_sel);
						externalAlarmOnButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(222, "External Alarm On");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("210")) {
						engineRunningButton.setTag(R.drawable.selector_btn_check_lock_sel);
						engineRunningButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(210, "Engine Running");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("60")) {
						fuelSensorBadButton.setTag(R.drawable.selector_btn_check_lock_sel);
						fuelSensorBadButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(60, "Fuel Sensor Bad");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("988")) {
						fuelSensorRemovedButton.setTag(R.drawable.selector_btn_check_lock_sel);
						fuelSensorRemovedButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(988, "GSM Antenna Cut");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("44")) {
						gsmAntennaCutButton.setTag(R.drawable.selector_btn_check_lock_sel);
						gsmAntennaCutButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(44, "External Car Alarm ACC");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("225")) {
						externalCarAlarmButton.setTag(R.drawable.selector_btn_check_lock_sel);
						externalCarAlarmButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(225, "External Car Alarm ACC Triggered Alarm");
					}
					if(!TextUtils.isEmpty(eventNo) && eventNo.equals("203")) {
						enterValetModeButton.setTag(R.drawable.selector_btn_check_lock_sel);
						enterValetModeButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						alertEvents.put(203, "Enter Valet Mode");
					}
				}
			} finally {
				// The cursor is closed even if a column lookup throws partway through the rows.
				if (cursor != null)
					cursor.close();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the query starts. Clearing the map here means the
			// stored rows alone rebuild the selection.
			super.onPreExecute();
			if (progressWheel != null) {
				progressWheel.setVisibility(View.VISIBLE);
			}
			if (alertEvents != null) {
				alertEvents.clear();
			}
		}
	}

	/**
	 * Sends the chosen event numbers to the web service and, on success, mirrors the map into the
	 * local table.
	 */
	private class SaveAlertEventTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			SharedPreferences member= context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE);
			member.edit();
			String username= member.getString("username", "");
			SoapObject request = null;
			String methodName = "fn_InsertAlertEvent";
			String SOAP_ACTION = "http://tempuri.org/" + methodName;
			// comma-separated list of the selected event numbers
			StringBuffer buffer = new StringBuffer();
			for (Object key : params) {
				String eventNo = key.toString();
				// With a single key, the key is appended alone, which gives the same result as the
				// first-key branch.
				if (params.length == 1)
					buffer.append(eventNo);
				else if (buffer.length() == 0) {
					buffer.append(eventNo);
				} else {
					buffer.append("," + eventNo);
				}
			}
			request = new SoapObject("http://tempuri.org/", methodName);
			request.addProperty("UserName", username);
			request.addProperty("EventNLists", buffer.toString());
			// SOAP 1.2 envelope. dotNet set to true makes ksoap2 encode the properties in the form
			// .NET services expect. The transport times out after 40000 ms.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE("http://webservice.example/AppWebService/Service1.asmx", 40000);
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
			// The first property of the response is the service's answer as text; onPostExecute
			// treats "true", in any case, as success.
			return response != null ? response.getProperty(0).toString() : null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(progressWheel != null)
				progressWheel.setVisibility(View.GONE);
			SharedPreferences member= context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE);
			member.edit();
			String username= member.getString("username", "");
			String userid= member.getString("userid", "");
			if (result == null) {
				if (userVisible)
					showMessage(context.getString(R.string.webservice_get_data_invalid_txt));
			}
			else if (((String) result).equalsIgnoreCase("true")) {
				// Deleting first means the table afterwards holds exactly the map's numbers for
				// this user, so numbers the user deselected are gone.
				context.getContentResolver().delete(DbTables.AlertEventSelectTable.contentUri,
						DbTables.AlertEventSelectTable.userId + "=?",
						new String[] {
								userid
						});
				// Iterates the map as it is now, not the array that was sent, so toggles made
				// while the request was running also reach the table.
				for (Object key : alertEvents.keySet()) {
					String eventNo = key.toString();
					ContentValues values = new ContentValues();
					values.put(DbTables.AlertEventSelectTable.eventNo, eventNo);
					values.put(DbTables.AlertEventSelectTable.userId, userid);
					values.put(DbTables.AlertEventSelectTable.username, username);
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(DbTables.AlertEventSelectTable.contentUri,
								null,
								DbTables.AlertEventSelectTable.eventNo + "=? AND " + DbTables.AlertEventSelectTable.userId + "=?",
								new String[] {
										eventNo, userid
								},
								null);
						// After the delete, a query normally finds no row, so the insert branch
						// runs. A null cursor falls through to update.
						if (cursor != null && cursor.getCount() == 0) {
							context.getContentResolver().insert(DbTables.AlertEventSelectTable.contentUri, values);
						} else {
							context.getContentResolver().update(DbTables.AlertEventSelectTable.contentUri,
									values,
									DbTables.AlertEventSelectTable.eventNo + "=? AND " + DbTables.AlertEventSelectTable.userId + "=?",
									new String[] {
											eventNo, userid
									});
						}
					} finally {
						if (cursor != null)
							cursor.close();
					}
				}
			}
			else {
				showMessage(context.getString(R.string.setting_failure_txt));
			}
			// Sent after every save result, success or not, so local receivers of this action can
			// refresh their state.
			Intent intent = new Intent();
			intent.setAction("com.fennonex.track.dswwebapp.switch.set");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressWheel != null) {
				progressWheel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the context only weakly, so a queued message does not keep the activity alive. Once
	 * the context is collected, messages are ignored.
	 */
	private class UiHandler extends Handler {
		WeakReference<Context> contextRef;

		public UiHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops work after the activity that created this handler has been collected.
			if (contextRef == null || contextRef.get() == null)
				return;
			switch (msg.what) {
			// load the stored alert events for the current user
			case 0: {
				// The old executor is shut down but a load already on it still finishes. loadTask
				// is pointed at the new task, so onPause cancels only the newest load.
				if (executor != null)
					executor.shutdown();
				BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
				executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
				loadTask = new LoadAlertEventTask().executeOnExecutor(executor);
			}
			break;
			}
		}
	}
}
