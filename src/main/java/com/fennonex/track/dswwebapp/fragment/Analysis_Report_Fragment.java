/*
 * Shows the analysis report menu and opens the screen for the report the user taps. onCreateView
 * inflates the layout. onViewCreated then calls initViews, which looks up seven report rows and
 * their seven labels, and then setListeners, which registers this fragment on all fourteen views.
 * That order is required because setListeners uses the fields initViews fills. onClick sends a row
 * and its label to the same destination and mostly adds a "source" extra, so a shared screen can
 * tell which report was chosen.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Analysis_Report_Idle_Report_Setting_Activity;
import com.fennonex.track.dswwebapp.activity.Analysis_Report_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Analysis_Report_Speed_Exception_Report_Setting_Activity;
import com.fennonex.track.dswwebapp.activity.Analysis_Report_Vehicle_Violation_Summary_Setting_Activity;
import com.fennonex.track.dswwebapp.activity.Odometer_Report_Setting_Activity;

public class Analysis_Report_Fragment extends Fragment  implements
		View.OnClickListener {
	
	/**
	 * Set in onCreateView and read by initViews, so initViews can run only after the layout is
	 * inflated.
	 */
	private View rootView;
	
	private RelativeLayout AlertStatusLayout;
	private RelativeLayout IdleLayout;
	private RelativeLayout JourneyLayout;
	private RelativeLayout MaintenanceLayout;
	private RelativeLayout OdometerLayout;
	private RelativeLayout SpeedExceptionLayout;
	private RelativeLayout VehicleViolationLayout;

	/**
	 * The hosting activity, captured once in initViews and used as the package context for every
	 * Intent built in onClick.
	 */
	private Context context;
	private TextView AlertStatusTxt;
	private TextView IdleTxt;
	private TextView JourneyTxt;
	private TextView MaintenanceTxt;
	private TextView OdometerTxt;
	private TextView SpeedExceptionTxt;
	private TextView VehicleViolationTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the view is not attached here; the fragment manager adds the returned
		// view to the container itself.
		rootView = inflater.inflate(R.layout.frag_analysis_layout, null);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}

	/**
	 * A row and its label get the same listener, so a tap on either one reaches onClick. This
	 * throws NullPointerException if initViews has not run or if a lookup returned null.
	 */
	public void setListeners() {
		AlertStatusLayout.setOnClickListener(this);
		IdleLayout.setOnClickListener(this);
		JourneyLayout.setOnClickListener(this);
		MaintenanceLayout.setOnClickListener(this);
		OdometerLayout.setOnClickListener(this);
		OdometerTxt.setOnClickListener(this);
		SpeedExceptionLayout.setOnClickListener(this);
		VehicleViolationLayout.setOnClickListener(this);

		AlertStatusTxt.setOnClickListener(this);
		IdleTxt.setOnClickListener(this);
		JourneyTxt.setOnClickListener(this);
		MaintenanceTxt.setOnClickListener(this);
		SpeedExceptionTxt.setOnClickListener(this);
		VehicleViolationTxt.setOnClickListener(this);

	}

	public void initViews() {
		context = getActivity();

		// Each lookup returns null if the id is missing from frag_analysis_layout. Each cast
		// throws ClassCastException if the view found has a different type.
		AlertStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.alert_status_report_layout);
		IdleLayout = (RelativeLayout) rootView.findViewById(R.id.idle_report_layout);
		JourneyLayout = (RelativeLayout) rootView.findViewById(R.id.journey_layout);
		MaintenanceLayout = (RelativeLayout) rootView
				.findViewById(R.id.maintenance_report_layout);
		OdometerLayout = (RelativeLayout) rootView
				.findViewById(R.id.odometer_report_layout);
		SpeedExceptionLayout = (RelativeLayout) rootView
				.findViewById(R.id.speed_exception_report_layout);

		VehicleViolationLayout = (RelativeLayout) rootView
				.findViewById(R.id.vehicle_violation_summary_report_layout);

		AlertStatusTxt = (TextView) rootView
				.findViewById(R.id.alert_status_report_txt);
		IdleTxt = (TextView) rootView.findViewById(R.id.idle_report_txt);
		JourneyTxt = (TextView) rootView.findViewById(R.id.journey_report_txt);
		MaintenanceTxt = (TextView) rootView
				.findViewById(R.id.maintenance_report_txt);
		SpeedExceptionTxt = (TextView) rootView
				.findViewById(R.id.speed_exception_report_txt);
		VehicleViolationTxt = (TextView) rootView
				.findViewById(R.id.vehicle_violation_summary_report_txt);
		OdometerTxt = (TextView) rootView.findViewById(R.id.odometer_report_txt);

	}

	@Override
	public void onClick(View v) {
		// Case labels come in pairs, row id then label id, so both views of one report share a
		// single block.
		switch (v.getId()) {
		// Alert status, journey and maintenance all open Analysis_Report_Select_Vehicle_Activity
		// and differ only in the source extra.
		case R.id.alert_status_report_layout:
		case R.id.alert_status_report_txt: {
			Intent intent = new Intent();
			intent.putExtra("source", "alert_status_report");
			intent.setClass(context, Analysis_Report_Select_Vehicle_Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.idle_report_layout:
		case R.id.idle_report_txt: {
			Intent intent = new Intent();
			intent.putExtra("source", "idle_report");
			intent.setClass(context, Analysis_Report_Idle_Report_Setting_Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.journey_layout:
		case R.id.journey_report_txt: {
			Intent intent = new Intent();
			// The source value here is journey_layout; a receiver that compares sources has to
			// match this exact text.
			intent.putExtra("source", "journey_layout");
			intent.setClass(context, Analysis_Report_Select_Vehicle_Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.maintenance_report_layout:
		case R.id.maintenance_report_txt: {
			Intent intent = new Intent();
			intent.putExtra("source", "maintenance_report");
			intent.setClass(context, Analysis_Report_Select_Vehicle_Activity.class);
			startActivity(intent);
			break;
		}
		// Opens the odometer settings screen with no source extra.
		case R.id.odometer_report_layout:
		case R.id.odometer_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Odometer_Report_Setting_Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.speed_exception_report_layout:
		case R.id.speed_exception_report_txt: {
			Intent intent = new Intent();
			intent.putExtra("source", "speed_exception_report");
			intent.setClass(context, Analysis_Report_Speed_Exception_Report_Setting_Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.vehicle_violation_summary_report_layout:
		case R.id.vehicle_violation_summary_report_txt: {
			Intent intent = new Intent();
			intent.putExtra("source", "vehicle_violation_summary_report");
			intent.setClass(context, Analysis_Report_Vehicle_Violation_Summary_Setting_Activity.class);
			startActivity(intent);
			break;
		}
		// Taps on any other view are ignored.
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		setListeners();
	}

}
