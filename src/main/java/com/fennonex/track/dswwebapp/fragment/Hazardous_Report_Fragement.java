/*
 * Shows a menu of three hazardous-driving reports and opens vehicle selection for the one tapped.
 * Each report's row layout and its label share one click handler, and every case starts the same
 * activity, told apart only by the "source" extra. onViewCreated runs initViews before
 * setClickListeners because the latter uses the fields the former fills.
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
import com.fennonex.track.dswwebapp.activity.Hazardous_Report_Select_Vehicle_Activity;

public class Hazardous_Report_Fragement extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    /**
     * Each row layout is paired with its label; onClick handles the two ids of a pair as one case.
     */
    private RelativeLayout accidentLayout, harshBrakeLayout, suddenAccelerationLayout;
    private TextView accidentTxt, harshBrakeTxt, suddenAccelerationTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept so initViews can look up the rows and labels
        // from it.
        rootView = inflater.inflate(R.layout.frag_hazardous_report_layout, null);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }

    /**
     * Must run after initViews; these fields are null until then and the first call would throw.
     */
    public void setClickListeners() {
        accidentLayout.setOnClickListener(this);
        harshBrakeLayout.setOnClickListener(this);
        suddenAccelerationLayout.setOnClickListener(this);

        accidentTxt.setOnClickListener(this);
        harshBrakeTxt.setOnClickListener(this);
        suddenAccelerationTxt.setOnClickListener(this);
    }

    public void initViews() {
        // The host activity is used to start the selection screen; getActivity() is null while the
        // fragment is detached.
        context = getActivity();

        accidentLayout = (RelativeLayout) rootView.findViewById(R.id.accident_report_layout);
        harshBrakeLayout = (RelativeLayout) rootView.findViewById(R.id.harsh_brake_report_layout);
        suddenAccelerationLayout = (RelativeLayout) rootView.findViewById(R.id.sudden_acceleration_report_layout);

        accidentTxt = (TextView) rootView.findViewById(R.id.accident_report_txt);
        harshBrakeTxt = (TextView) rootView.findViewById(R.id.harsh_brake_report_txt);
        suddenAccelerationTxt = (TextView) rootView.findViewById(R.id.sudden_acceleration_report_txt);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Row and label ids fall through to one case, so a tap on either opens the same report;
        // other ids start nothing.
        switch (v.getId()) {
            case R.id.accident_report_txt:
            case R.id.accident_report_layout:
                intent = new Intent();
                intent.setClass(context, Hazardous_Report_Select_Vehicle_Activity.class);
                // All three cases open the same vehicle-selection screen; only this value tells
                // accident, harsh brake or sudden acceleration apart.
                intent.putExtra("source","accident");
                context.startActivity(intent);
                break;
            case R.id.harsh_brake_report_txt:
            case R.id.harsh_brake_report_layout:
                intent = new Intent();
                intent.setClass(context, Hazardous_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source","harsh_brake");
                context.startActivity(intent);
                break;
            case R.id.sudden_acceleration_report_txt:
            case R.id.sudden_acceleration_report_layout:
                intent = new Intent();
                intent.setClass(context, Hazardous_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source","sudden_acceleration");
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found first, then listeners attached; swapping these calls would dereference
        // null fields.
        initViews();
        setClickListeners();
    }
}
