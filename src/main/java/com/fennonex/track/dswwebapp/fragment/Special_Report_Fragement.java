/*
 * Menu of four special reports, each opening Special_Report_Select_Vehicle_Activity with a
 * different source extra. initViews searches rootView, so onCreateView must already have run.
 * onViewCreated then calls initViews and bindClickListeners in that order. The layout and label of
 * each report share one case in onClick.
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
import com.fennonex.track.dswwebapp.activity.Special_Report_Select_Vehicle_Activity;

public class Special_Report_Fragement extends Fragment implements View.OnClickListener {
    private RelativeLayout ptoExceptionReportLayout;
    private TextView ptoExceptionReportTxt;
    private RelativeLayout ptoReportLayout;
    private TextView ptoReportTxt;

    private RelativeLayout trailerDetachedReportLayout;
    private TextView trailerDetachedReportTxt;

    private RelativeLayout tpmsReportLayout;
    private TextView tpmsReportTxt;

    /**
     * Activity context set in initViews and used to start the next screen.
     */
    private Context context;
    /**
     * Kept from onCreateView because initViews searches this view instead of taking the view
     * argument.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout parameters are not applied.
        rootView = inflater.inflate(R.layout.frag_special_report_layout, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        if (getUserVisibleHint()) {

        }
    }

    /**
     * Requires initViews to have filled every field; a missing id leaves a null and throws here.
     */
    public void bindClickListeners() {
        ptoExceptionReportLayout.setOnClickListener(this);
        ptoExceptionReportTxt.setOnClickListener(this);

        ptoReportLayout.setOnClickListener(this);
        ptoReportTxt.setOnClickListener(this);

        trailerDetachedReportLayout.setOnClickListener(this);
        trailerDetachedReportTxt.setOnClickListener(this);

        tpmsReportLayout.setOnClickListener(this);
        tpmsReportTxt.setOnClickListener(this);
    }

    /**
     * Reads context and all eight views; getActivity() is non-null here because onViewCreated runs
     * while the fragment is attached.
     */
    public void initViews() {
        context = getActivity();
        ptoExceptionReportLayout = (RelativeLayout) rootView.findViewById(R.id.pto_exception_report_layout);
        ptoExceptionReportTxt = (TextView) rootView.findViewById(R.id.pto_exception_report_txt);

        ptoReportLayout = (RelativeLayout) rootView.findViewById(R.id.pto_report_layout);
        ptoReportTxt = (TextView) rootView.findViewById(R.id.pto_report_txt);

        trailerDetachedReportLayout = (RelativeLayout) rootView.findViewById(R.id.trailer_detached_report_layout);
        trailerDetachedReportTxt = (TextView) rootView.findViewById(R.id.trailer_detached_report_txt);

        tpmsReportLayout = (RelativeLayout) rootView.findViewById(R.id.tpms_report_layout);
        tpmsReportTxt = (TextView) rootView.findViewById(R.id.tpms_report_txt);
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        // Every case starts the same activity; only the source value tells it which report was
        // chosen.
        switch (view.getId()) {

            case R.id.pto_exception_report_layout:
            case R.id.pto_exception_report_txt:

                intent = new Intent();
                intent.setClass(context, Special_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source", "pto_exception");
                // Started through the activity context, so the new screen joins the host
                // activity's task.
                context.startActivity(intent);

                break;
            case R.id.pto_report_layout:
            case R.id.pto_report_txt:

                intent = new Intent();
                intent.setClass(context, Special_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source", "pto_report");
                context.startActivity(intent);

                break;
            case R.id.trailer_detached_report_layout:
            case R.id.trailer_detached_report_txt:

                intent = new Intent();
                intent.setClass(context, Special_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source", "trailer_detached");
                context.startActivity(intent);

                break;
            case R.id.tpms_report_layout:
            case R.id.tpms_report_txt:

                intent = new Intent();
                intent.setClass(context, Special_Report_Select_Vehicle_Activity.class);
                intent.putExtra("source", "tpms_report");
                context.startActivity(intent);

                break;
            default:

                break;
        }
    }
}
