/*
 * Shows the fuel analysis menu with two reports, detail and summary, and both open
 * Fuel_Analysis_Fuel_Price_Settings_Actvity. onViewCreated calls initViews to look up the two rows
 * and their labels, then setListeners to register this fragment on all four views. onClick adds a
 * source extra to the Intent, and that extra is the only thing that differs between the two
 * reports.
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
import com.fennonex.track.dswwebapp.activity.Fuel_Analysis_Fuel_Price_Settings_Actvity;

public class Fuel_Analysis_Report_Fragement extends Fragment implements
		View.OnClickListener{
	private View rootView;

	private RelativeLayout fleetDetailLayout;
	private RelativeLayout fleetSummaryLayout;
	
	/**
	 * Captured from getActivity() in initViews; used to build and to launch the Intents.
	 */
	private Context context;
	private TextView fleetDetailTxt;
	private TextView fleetSummaryTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.frag_fuel_analysis_layout, null);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}

	public void setListeners() {
		
		// A row and its label share this listener, so a tap on either one leads to the same
		// report.
		fleetDetailLayout.setOnClickListener(this);
		fleetSummaryLayout.setOnClickListener(this);
		fleetDetailTxt.setOnClickListener(this);
		fleetSummaryTxt.setOnClickListener(this);
	}

	public void initViews() {
		context = getActivity();
		
		// These ids must exist in frag_fuel_analysis_layout, or the lookup returns null and
		// setListeners throws.
		fleetDetailLayout = (RelativeLayout) rootView.findViewById(R.id.fleet_managegement_detail_report_layout);
		fleetSummaryLayout = (RelativeLayout) rootView.findViewById(R.id.fleet_management_summary_report_layout);

		fleetDetailTxt = (TextView) rootView.findViewById(R.id.fleet_managegement_detail_report_txt);
		fleetSummaryTxt = (TextView) rootView.findViewById(R.id.fleet_management_summary_report_txt);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fleet_managegement_detail_report_layout:
		case R.id.fleet_managegement_detail_report_txt: {
			Intent intent = new Intent();
			intent.setClass(context, Fuel_Analysis_Fuel_Price_Settings_Actvity.class);
			// A receiver telling detail from summary has to compare against these exact source
			// strings.
			intent.putExtra("source", "fleet_managegement_detail");
			context.startActivity(intent);
			break;
		}
		case R.id.fleet_management_summary_report_layout:
		case R.id.fleet_management_summary_report_txt: {
			Intent intent = new Intent();
			
			intent.setClass(context, Fuel_Analysis_Fuel_Price_Settings_Actvity.class);
			intent.putExtra("source", "fleet_management_summary");
			context.startActivity(intent);
			break;
		}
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
