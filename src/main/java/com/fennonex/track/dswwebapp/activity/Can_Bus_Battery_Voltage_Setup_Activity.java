/*
 * Setup step for the CAN-bus reports. It reads the device id, time range, original times, vehicle
 * number and method type from its own intent and, when next is pressed, forwards them unchanged to
 * Can_Bus_Battery_Voltage_Report_Activity. It also shows the saved maintenance alert in a marquee
 * banner, closes through AppManager from the option button or layout, and asks for confirmation
 * before logging out. onCreate must call initViews before bindListeners, because the listeners go
 * on views that initViews looks up.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

public class Can_Bus_Battery_Voltage_Setup_Activity extends BaseActivity implements View.OnClickListener {
    private EditText xAxisRangeEdit1, xAxisRangeEdit2, xAxisRangeEdit3,
            xAxisRangeEdit4, xAxisRangeEdit5, xAxisRangeEdit6,
            xAxisRangeEdit7, xAxisRangeEdit8, xAxisRangeEdit9;
    private Button optionButton, logoutButton, nextButton;
    private RelativeLayout optionLayout;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Copied from the incoming intent in initViews and passed on by the next button under the same
     * extra keys.
     */
    private String methodType, deviceId, beginTime, endTime, originalBeginTime, originalEndTime, vehicleNo;
    private Context context;
    private Handler handler = new Handler();
    /**
     * Created once and reused, so repeated resumes update a single TextView in the marquee queue
     * instead of adding another each time.
     */
    private TextView alertView;

    /**
     * Needs initViews to have run, or each of these buttons is still null.
     */
    public void bindListeners() {
        optionButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
            // Forwards all seven extras under the key names the report screen reads in its
            // onCreate; this screen stays open beneath it.
            case R.id.next_btn:
                Intent intent = new Intent();
                intent.putExtra("method_type", methodType);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("begin_time", beginTime);
                intent.putExtra("end_time", endTime);
                intent.putExtra("Original_time_begin_time", originalBeginTime);
                intent.putExtra("Original_time_end_time", originalEndTime);
                intent.putExtra("vehicleno", vehicleNo);
                intent.setClass(this, Can_Bus_Battery_Voltage_Report_Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_bus_battery_voltage_setup);
        // Order matters: initViews sets context and the view fields that bindListeners and
        // onResume use.
        initViews();
        bindListeners();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
        String alert_msg = sp.getString("maintenace_alert_msg", "");
        // An empty or missing message hides the banner and stops scrolling; otherwise the text is
        // refreshed and the banner shown.
        if (!TextUtils.isEmpty(alert_msg)) {
            if (alertView == null) {
                alertView = new TextView(context);
                alertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(alert_msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hidden on stop; onResume shows it again if an alert is still saved.
        if (bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);

        // Drops anything posted on this handler so nothing runs after the screen stops.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * OK closes every activity registered with AppManager and then opens the login screen; Cancel,
     * back or a touch outside only dismisses.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Finishing first means the login screen, started just after, is not among the
                // activities closed.
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void initViews() {
        // Assigned first because onResume and the logout dialog build views and intents from it.
        context = this;
        methodType = getIntent().getStringExtra("method_type");
        deviceId = getIntent().getStringExtra("deviceid");
        beginTime = getIntent().getStringExtra("begin_time");
        endTime = getIntent().getStringExtra("end_time");
        originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
        originalEndTime = getIntent().getStringExtra("Original_time_end_time");
        vehicleNo = getIntent().getStringExtra("vehicleno");
        optionButton = (Button) findViewById(R.id.option_btn);
        TextView titleText = (TextView) findViewById(R.id.title_txt);
        logoutButton = (Button) findViewById(R.id.login_out_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        xAxisRangeEdit1 = (EditText) findViewById(R.id.x_axis_1_bar_rang_edit);
        xAxisRangeEdit2 = (EditText) findViewById(R.id.x_axis_2_bar_rang_edit);
        xAxisRangeEdit3 = (EditText) findViewById(R.id.x_axis_3_bar_rang_edit);
        xAxisRangeEdit4 = (EditText) findViewById(R.id.x_axis_4_bar_rang__edit);
        xAxisRangeEdit5 = (EditText) findViewById(R.id.x_axis_5_bar_rang__edit);
        xAxisRangeEdit6 = (EditText) findViewById(R.id.x_axis_6_bar_rang__edit);
        xAxisRangeEdit7 = (EditText) findViewById(R.id.x_axis_7_bar_rang__edit);
        xAxisRangeEdit8 = (EditText) findViewById(R.id.x_axis_8_bar_rang__edit);
        xAxisRangeEdit9 = (EditText) findViewById(R.id.x_axis_9_bar_rang__edit);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        // Clears focus from each of the nine range fields, so none of them starts out focused.
        xAxisRangeEdit1.clearFocus();
        xAxisRangeEdit2.clearFocus();
        xAxisRangeEdit3.clearFocus();
        xAxisRangeEdit4.clearFocus();
        xAxisRangeEdit5.clearFocus();
        xAxisRangeEdit6.clearFocus();
        xAxisRangeEdit7.clearFocus();
        xAxisRangeEdit8.clearFocus();
        xAxisRangeEdit9.clearFocus();
    }
}
