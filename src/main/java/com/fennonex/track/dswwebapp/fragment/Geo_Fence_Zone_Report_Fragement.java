/*
 * Shows a menu of three geo-fence zone reports and opens the next screen for whichever is tapped.
 * Each report has a row layout and a label inside it, and both share one click handler, so a tap
 * on either starts the same screen with a "source" extra naming the report. onViewCreated looks up
 * the views in initViews before setClickListeners uses them, and that order is required.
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
import com.fennonex.track.dswwebapp.activity.Geo_Fence_Zone_Report_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Geo_Fence_Zone_Speed_Zone_Report_Setting_Activity;

public class Geo_Fence_Zone_Report_Fragement extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    /**
     * Each row layout is paired with its label; onClick treats the two ids of a pair as one case.
     */
    private RelativeLayout routeDeviationLayout, speedZoneLayout, unauthorisedLayout;
    private TextView speedZoneTxt, routeDeviationTxt, unauthorisedTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container; rootView is kept because initViews looks up every view from it.
        rootView = inflater.inflate(R.layout.frag_geo_fence_zone_report_layout, null);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }

    /**
     * Must run after initViews; until then these fields are null and the first call throws a
     * NullPointerException.
     */
    public void setClickListeners() {
        routeDeviationLayout.setOnClickListener(this);
        speedZoneLayout.setOnClickListener(this);
        unauthorisedLayout.setOnClickListener(this);

        routeDeviationTxt.setOnClickListener(this);
        speedZoneTxt.setOnClickListener(this);
        unauthorisedTxt.setOnClickListener(this);
    }

    public void initViews() {
        // The host activity starts every report screen; getActivity() returns null while the
        // fragment is detached.
        context = getActivity();

        routeDeviationLayout = (RelativeLayout) rootView.findViewById(R.id.route_deviation_zone_report_layout);
        speedZoneLayout = (RelativeLayout) rootView.findViewById(R.id.speed_zone_report_layout);
        unauthorisedLayout = (RelativeLayout) rootView.findViewById(R.id.unauthorised_report_layout);

        routeDeviationTxt = (TextView) rootView.findViewById(R.id.route_deviation_zone_report_txt);
        speedZoneTxt = (TextView) rootView.findViewById(R.id.speed_zone_report_txt);
        unauthorisedTxt = (TextView) rootView.findViewById(R.id.unauthorised_report_txt);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Label and row ids fall through to one case, so both open the same report; a view with
        // any other id starts nothing.
        switch (v.getId()) {
            case R.id.route_deviation_zone_report_txt:
            case R.id.route_deviation_zone_report_layout:
                intent = new Intent();
                intent.setClass(context, Geo_Fence_Zone_Report_Select_Vehicle_Activity.class);
                // Route deviation and unauthorised reports open the same vehicle-selection screen
                // and differ only in this "source" value.
                intent.putExtra("source", "route_deviation_zone");
                context.startActivity(intent);
                break;
            case R.id.speed_zone_report_txt:
            case R.id.speed_zone_report_layout:
                intent = new Intent();
                // Speed zone goes to a settings screen rather than to vehicle selection, though it
                // is still tagged through "source".
                intent.setClass(context, Geo_Fence_Zone_Speed_Zone_Report_Setting_Activity.class);
                intent.putExtra("source", "speed_zone");
                context.startActivity(intent);
                break;
            case R.id.unauthorised_report_txt:
            case R.id.unauthorised_report_layout:
                intent = new Intent();
                intent.setClass(context, Geo_Fence_Zone_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source", "unauthorised_report");
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setClickListeners();
    }
}
