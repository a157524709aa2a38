/*
 * Shows a menu of two harvester reports and opens a price-setting screen for the one tapped. Each
 * report's row layout and label share one click handler, and both reports go to the same activity,
 * told apart only by the "source_type" extra. initViews fills the view fields before
 * setClickListeners reads them, both called in that order from onViewCreated.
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
import com.fennonex.track.dswwebapp.activity.Harvester_Price_Setting_Activity;

public class Harvester_Report_Fragement extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private TextView workOrderSummaryTxt,harvesterDetailTxt;
    private RelativeLayout workOrderSummaryLayout,harvesterDetailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept because initViews looks up every view from
        // it.
        rootView = inflater.inflate(R.layout.frag_harvester_report_layout, null);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }

    /**
     * Depends on initViews having run; these fields are null until then and would throw here.
     */
    public void setClickListeners() {

        workOrderSummaryLayout.setOnClickListener(this);
        harvesterDetailLayout.setOnClickListener(this);


        harvesterDetailTxt.setOnClickListener(this);
        workOrderSummaryTxt.setOnClickListener(this);
    }

    public void initViews() {
        context = getActivity();

        workOrderSummaryLayout= (RelativeLayout) rootView.findViewById(R.id.work_order_summary_report_layout);
        harvesterDetailLayout= (RelativeLayout) rootView.findViewById(R.id.harvester_detail_report_layout);

        workOrderSummaryTxt = (TextView) rootView.findViewById(R.id.work_order_summary_report_txt);
        harvesterDetailTxt= (TextView) rootView.findViewById(R.id.harvester_detail_report_txt);

        workOrderSummaryTxt = (TextView) rootView.findViewById(R.id.work_order_summary_report_txt);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The row and label ids of each report fall through to one case; any other id starts
        // nothing.
        switch (v.getId()) {
            case R.id.work_order_summary_report_layout:
            case R.id.work_order_summary_report_txt:
                intent = new Intent();
                intent.setClass(context, Harvester_Price_Setting_Activity.class);
                // The key is "source_type", not "source"; both cases open the same activity and
                // differ only in this value.
                intent.putExtra("source_type","summary_report");
                context.startActivity(intent);
                break;
            case R.id.harvester_detail_report_layout:
            case R.id.harvester_detail_report_txt:
                intent = new Intent();
                intent.setClass(context, Harvester_Price_Setting_Activity.class);
                intent.putExtra("source_type","harvester_detail_report");
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be found before listeners are attached, so this order cannot be swapped.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setClickListeners();
    }
}
