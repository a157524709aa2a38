/*
 * Settings menu that routes taps on three rows. The alert-event and refresh rows send in-process
 * broadcasts, and the harvester row opens WorkOrdersListsActivity. Several views of each row lead
 * to the same case in onClick. Views are looked up in initViews and wired in bindClickListeners,
 * both called from onViewCreated in that order.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.WorkOrdersListsActivity;

public class Setting_Fragment extends Fragment implements View.OnClickListener {
    private RelativeLayout alertEventSelectLayout;
    private RelativeLayout alertEventSelectContentLayout;
    private TextView alertEventSelectTxt;

    private RelativeLayout harvesterSettingsLayout;
    private RelativeLayout harvesterSettingsContentLayout;

    private RelativeLayout refreshSettingsLayout;
    private RelativeLayout refreshSettingsContentLayout;
    private TextView refreshSettingsTxt;

    /**
     * The hosting activity, set in initViews and used as the context for the broadcast manager.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout parameters are not applied.
        return inflater.inflate(R.layout.frag_settings_layout, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {
            // Row, content area and label all lead to one action, so a tap anywhere on the row
            // behaves the same.
            case R.id.alert_event_select_layout:
            case R.id.alert_event_select_content_layout:
            case R.id.alert_event_select_txt:
                intent = new Intent();
                intent.setAction("com.fennonex.track.dswwebapp.switch.alert_event_select");
                // Delivered only to receivers in this process that are registered for the action;
                // this fragment does not handle it itself.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case R.id.harvester_settings_layout:
            case R.id.harvester_settings_content_layout:
            case R.id.harvester_settings_txt:
                intent = new Intent();
                // Uses getContext() and the fragment's own startActivity, not the stored context.
                intent.setClass(getContext(), WorkOrdersListsActivity.class);
                startActivity(intent);
                break;
            case R.id.refresh_settings_layout:
            case R.id.refresh_settings_content_layout:
            case R.id.refresh_settings_txt:
                intent = new Intent();
                // Same in-process broadcast route as the alert-event row, with a different action.
                intent.setAction("com.fennonex.track.dswwebapp.switch.refresh_setting");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        if (getUserVisibleHint()) {

        }
    }


    /**
     * Needs initViews to run first; any field still null would throw here.
     */
    public void bindClickListeners() {
        alertEventSelectLayout.setOnClickListener(this);
        alertEventSelectContentLayout.setOnClickListener(this);
        alertEventSelectTxt.setOnClickListener(this);

        refreshSettingsLayout.setOnClickListener(this);
        refreshSettingsContentLayout.setOnClickListener(this);
        refreshSettingsTxt.setOnClickListener(this);

        harvesterSettingsLayout.setOnClickListener(this);
        harvesterSettingsContentLayout.setOnClickListener(this);

    }

    public void initViews(View view) {
        context = getActivity();
        alertEventSelectLayout = (RelativeLayout) view.findViewById(R.id.alert_event_select_layout);
        alertEventSelectContentLayout = (RelativeLayout) view.findViewById(R.id.alert_event_select_content_layout);
        alertEventSelectTxt = (TextView) view.findViewById(R.id.alert_event_select_txt);

        refreshSettingsLayout = (RelativeLayout) view.findViewById(R.id.refresh_settings_layout);
        refreshSettingsContentLayout = (RelativeLayout) view.findViewById(R.id.refresh_settings_content_layout);
        refreshSettingsTxt = (TextView) view.findViewById(R.id.refresh_settings_txt);

        TextView harvesterSettingsTxt = (TextView) view.findViewById(R.id.harvester_settings_txt);
        harvesterSettingsLayout = (RelativeLayout) view.findViewById(R.id.harvester_settings_layout);
        harvesterSettingsContentLayout = (RelativeLayout) view.findViewById(R.id.harvester_settings_content_layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClickListeners();
    }
}
