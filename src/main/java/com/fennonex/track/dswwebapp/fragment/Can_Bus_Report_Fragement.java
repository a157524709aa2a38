/*
 * Shows the CAN bus report menu and opens the screen for the chosen report. After onCreateView
 * inflates the layout, onViewCreated runs initViews to look up seven report rows and their seven
 * labels. It then runs setListeners to register this fragment on all fourteen views, and
 * setListeners depends on the fields initViews fills. onClick sends a report's row and label to
 * the same activity with a method_type extra. The acc_on_vs_trip, accpedal, battery_voltage and
 * cluth reports share one vehicle-select screen and differ only by that extra, while the other
 * three reports each have their own screen.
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
import com.fennonex.track.dswwebapp.activity.Can_Bus_Engine_Inspection_Data_Sheet_Setup_Activity;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Engine_Temperature_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Report_Select_Vehicle_Activity;

public class Can_Bus_Report_Fragement  extends Fragment implements
		View.OnClickListener {
	/**
	 * Inflated in onCreateView; every lookup in initViews goes through it.
	 */
	private View rootView;

	private RelativeLayout accOnVsTripLayout;
	private RelativeLayout accpedalLayout;
	private RelativeLayout batteryVoltageLayout;
	private RelativeLayout cluthLayout;
	private RelativeLayout engineInspectionLayout;
	private RelativeLayout engineTemperatureLayout;
	private RelativeLayout idleTimeLayout;

	/**
	 * Captured from getActivity() in initViews and used both to build and to launch each Intent.
	 */
	private Context context;
	private TextView accOnVsTripTxt;
	private TextView accpedalTxt;
	private TextView batteryVoltageTxt;
	private TextView cluthTxt;
	private TextView engineInspectionTxt;
	private TextView engineTemperatureTxt;
	private TextView idleTimeTxt;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is not attached here; the fragment
		// manager places it in the container.
		rootView = inflater.inflate(R.layout.frag_can_report_layout, null);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}

	/**
	 * Registers the same listener on rows and labels. Throws NullPointerException if called before
	 * initViews or if any lookup returned null.
	 */
	public void setListeners() {
		accOnVsTripLayout.setOnClickListener(this);
		accpedalLayout.setOnClickListener(this);
		batteryVoltageLayout.setOnClickListener(this);
		engineInspectionLayout.setOnClickListener(this);
		engineTemperatureLayout.setOnClickListener(this);
		idleTimeLayout.setOnClickListener(this);
		cluthLayout.setOnClickListener(this);

		accOnVsTripTxt.setOnClickListener(this);
		accpedalTxt.setOnClickListener(this);
		batteryVoltageTxt.setOnClickListener(this);
		cluthTxt.setOnClickListener(this);
		engineInspectionTxt.setOnClickListener(this);
		engineTemperatureTxt.setOnClickListener(this);
		idleTimeTxt.setOnClickListener(this);
	}

	public void initViews() {
		context = getActivity();

		// Returns null if the id is absent from frag_can_report_layout. The casts expect
		// RelativeLayout rows and TextView labels.
		accOnVsTripLayout = (RelativeLayout) rootView
				.findViewById(R.id.acc_on_vs_trip_mileage_report_layout);
		accpedalLayout = (RelativeLayout) rootView.findViewById(R.id.accpedal_report_layout);
		batteryVoltageLayout = (RelativeLayout) rootView
				.findViewById(R.id.battery_voltage_report_layout);
		engineInspectionLayout = (RelativeLayout) rootView
				.findViewById(R.id.engine_inspection_data_sheet_layout);
		engineTemperatureLayout = (RelativeLayout) rootView
				.findViewById(R.id.engine_temperature_reprot_layout);
		idleTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.idle_time_vs_engine_on_time_layout);

		// The cluth row is looked up after the other rows; the order of lookups has no effect.
		cluthLayout =(RelativeLayout) rootView
				.findViewById(R.id.cluth_report_layout);

		accOnVsTripTxt = (TextView) rootView
				.findViewById(R.id.acc_on_vs_trip_mileage_report_txt);
		accpedalTxt = (TextView) rootView.findViewById(R.id.accpedal_report_txt);
		batteryVoltageTxt = (TextView) rootView
				.findViewById(R.id.battery_voltage_report_txt);
		cluthTxt = (TextView) rootView.findViewById(R.id.cluth_report_txt);
		engineInspectionTxt = (TextView) rootView
				.findViewById(R.id.engine_inspection_data_sheet_txt);
		engineTemperatureTxt = (TextView) rootView
				.findViewById(R.id.engine_temperature_reprot_txt);
		idleTimeTxt = (TextView) rootView
				.findViewById(R.id.idle_time_vs_engine_on_time_txt);

	}

	@Override
	public void onClick(View v) {
		// Each report has a row case and a label case that fall through to one block.
		switch (v.getId()) {
		// Can_Bus_Report_Select_Vehicle_Activity gets the same extra key for four reports, so the
		// method_type value is all that separates them.
		case R.id.acc_on_vs_trip_mileage_report_layout:
		case R.id.acc_on_vs_trip_mileage_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Can_Bus_Report_Select_Vehicle_Activity.class);
			intent.putExtra("method_type", "acc_on_vs_trip");
			// context comes from getActivity() in initViews. If it is null, this call throws.
			context.startActivity(intent);
			break;
		}
		case R.id.accpedal_report_layout:
		case R.id.accpedal_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Can_Bus_Report_Select_Vehicle_Activity.class);
			intent.putExtra("method_type", "accpedal");
			context.startActivity(intent);
			break;
		}
		case R.id.battery_voltage_report_layout:
		case R.id.battery_voltage_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Can_Bus_Report_Select_Vehicle_Activity.class);
			intent.putExtra("method_type", "battery_voltage");
			context.startActivity(intent);
			break;
		}
		case R.id.cluth_report_layout:
		case R.id.cluth_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Can_Bus_Report_Select_Vehicle_Activity.class);
			intent.putExtra("method_type", "cluth");
			context.startActivity(intent);
			break;
		}
		// engine_inspection_data, engine_temperature and idle_time_vs_engine_on_time each open
		// their own activity but still carry a method_type extra.
		case R.id.engine_inspection_data_sheet_layout:
		case R.id.engine_inspection_data_sheet_txt: {
			Intent intent = new Intent();
			intent.putExtra("method_type", "engine_inspection_data");
			intent.setClass(context, Can_Bus_Engine_Inspection_Data_Sheet_Setup_Activity.class);
			context.startActivity(intent);
			break;
		}
		case R.id.engine_temperature_reprot_layout:
		case R.id.engine_temperature_reprot_txt: {
			Intent intent = new Intent();
			intent.putExtra("method_type", "engine_temperature");
			intent.setClass(context, Can_Bus_Engine_Temperature_Select_Vehicle_Activity.class);
			context.startActivity(intent);
			break;
		}
		case R.id.idle_time_vs_engine_on_time_layout:
		case R.id.idle_time_vs_engine_on_time_txt: {
			Intent intent = new Intent();
			intent.putExtra("method_type", "idle_time_vs_engine_on_time");
			intent.setClass(context, Can_Bus_Idle_Time_Vs_Engine_On_Time_Select_Vehicle_Activity.class);
			context.startActivity(intent);
			break;
		}
		// Any other view id does nothing.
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
