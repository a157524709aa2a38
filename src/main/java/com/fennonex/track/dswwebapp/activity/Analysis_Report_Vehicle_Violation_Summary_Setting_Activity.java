/*
 * Collects the thresholds and the banned-hours window for a vehicle violation summary report and
 * forwards them as intent extras to Analysis_Report_Select_Vehicle_Activity. initViews binds the
 * seven numeric fields and the two time labels and attaches time pickers to the labels.
 * setListeners then routes the next, option and logout controls to onClick, which checks the
 * fields in a fixed order before it launches the next screen. onResume shows or hides a scrolling
 * maintenance banner according to a stored preference, and onStop hides it. Validation failures
 * appear in a warning dialog that a delayed handler task closes after three seconds.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

import java.text.DecimalFormat;

public class Analysis_Report_Vehicle_Violation_Summary_Setting_Activity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the incoming source extra and forwards it unchanged; it is null when the launching
     * intent did not carry it.
     */
    private String source;
    /**
     * Assigned first thing in initViews; the time pickers, dialogs and resource lookups all use
     * it.
     */
    private Context context;
    private Button nextButton;
    private RelativeLayout optionLayout;
    private EditText overSpeedEdit;
    private EditText excessiveIdlingEdit;
    private EditText nonStopDrivingEdit;
    private EditText drivingHourEdit;
    private EditText workingHourEdit;
    private EditText unroadEdit;
    private EditText unstopEdit;
    /**
     * Shows the banned-hours start as HH:mm text written by its time picker; onClick reads this
     * text and forwards it directly.
     */
    private TextView fromTimeText;
    private TextView toTimeText;
    private Button optionButton;
    private Button logoutButton;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Refers to the warning currently on screen; each showWarning call replaces it, and the
     * pending dismissal task reads it.
     */
    private SimpleStyleDialog warningDialog;
    /**
     * Used only by showWarning, so clearing all of its callbacks there affects nothing else in
     * this activity.
     */
    private Handler handler = new Handler();
    private TextView msgView;
    /**
     * Must run after initViews, because every field it dereferences is assigned there.
     */
    public void setListeners()
    {
        nextButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.login_out_btn :
                this.showLogoutDialog();
                break;
            case R.id.next_btn :
                // The intent is built up front, but it gets extras and is started only when every
                // checked field is filled.
                Intent intent = new Intent();
                String overSpeed = overSpeedEdit.getText().toString();
                // The two time labels are read with the other fields but are not checked for
                // emptiness, so whatever they display is forwarded.
                String fromTime = fromTimeText.getText().toString();
                String toTime = toTimeText.getText().toString();
                String idling = excessiveIdlingEdit.getText().toString();
                String nonStop = nonStopDrivingEdit.getText().toString();
                String drivingHour = drivingHourEdit.getText().toString();
                String workHour = workingHourEdit.getText().toString();
                String unroad = unroadEdit.getText().toString();
                String unstop = unstopEdit.getText().toString();
                String msg="";
                // Checks run in this order and stop at the first empty field, so each tap shows
                // one warning; for example, with over-speed filled but idling empty, the idling
                // message appears and nothing after it is checked.
                if(TextUtils.isEmpty(overSpeed))
                {
                    msg = context.getResources().getString(R.string.overy_speed_can_not_empty_txt);
                    this.showWarning(msg);
                }else if(TextUtils.isEmpty(idling))
                {
                    msg = context.getResources().getString(R.string.idleminute_can_not_empty_txt);
                    this.showWarning(msg);
                }
                else if(TextUtils.isEmpty(nonStop))
                {
                    msg = context.getResources().getString(R.string.non_stop_driving_can_not_empty_txt);
                    this.showWarning(msg);
                }else if(TextUtils.isEmpty(drivingHour))
                {
                    msg = context.getResources().getString(R.string.driving_hour_can_not_empty_txt);
                    this.showWarning(msg);
                }else if(TextUtils.isEmpty(workHour))
                {
                    msg = context.getResources().getString(R.string.working_hour_can_not_empty_txt);
                    this.showWarning(msg);
                }else if(TextUtils.isEmpty(unroad))
                {
                    msg = context.getResources().getString(R.string.unroad_can_not_empty_txt);
                    this.showWarning(msg);
                }else if(TextUtils.isEmpty(unstop))
                {
                    msg = context.getResources().getString(R.string.unstop_can_not_empty_txt);
                    this.showWarning(msg);
                }else{
                    // Not every key echoes its field name: nonStop travels as continuehours,
                    // drivingHour as driverhours, workHour as workhours and idling as idleminute,
                    // so the receiving screen must read these exact keys.
                    intent.putExtra("banstart", fromTime);
                    intent.putExtra("banend", toTime);
                    intent.putExtra("speed", overSpeed);
                    intent.putExtra("continuehours", nonStop);
                    intent.putExtra("driverhours", drivingHour);
                    intent.putExtra("workhours", workHour);
                    intent.putExtra("unroad", unroad);
                    intent.putExtra("unstop", unstop);
                    intent.putExtra("source", source);
                    intent.putExtra("idleminute", idling);
                    intent.setClass(this, Analysis_Report_Select_Vehicle_Activity.class);
                    this.startActivity(intent);
                }
                break;
            // The option button and its layout fall through to the same menu call.
            case R.id.option_btn:
            case R.id.option_layout :
                AppManager.getInstance().showOptionMenu(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews looks views up, and initViews must fill the
        // fields before setListeners uses them.
        this.setContentView(R.layout.activity_analysis_report_vehicle_violation_summary_setting);
        this.initViews();
        this.setListeners();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty default, a missing key behaves like no message and hides the banner; any
        // stored non-empty text shows and scrolls it.
        SharedPreferences preferences = this.getSharedPreferences("montitorcenter",
                MODE_PRIVATE);
        String msg = preferences.getString("maintenace_alert_msg", "");
        if(!TextUtils.isEmpty(msg)){
            // The TextView is queued once; later resumes only update its text.
            if(msgView == null) {
                msgView = new TextView(context);
                msgView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(msgView);
            }
            msgView.setText(msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner whenever the screen leaves view; the next onResume decides again from
        // the stored message.
        if(bannerLayout!=null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public void showLogoutDialog(){
        // Builds the dialog on the context field, so this works only after initViews has assigned
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        // A cancelable dialog can also be closed with back or an outside tap, which has the same
        // effect as Cancel.
        builder.setCancelable(true);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the activities registered with AppManager, then opens the login screen.
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                Analysis_Report_Vehicle_Violation_Summary_Setting_Activity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }
    public void initViews()
    {

        context = this;
        // getStringExtra yields null when the extra is absent, and that null is forwarded as it
        // stands.
        source = this.getIntent().getStringExtra("source");
        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        RelativeLayout overSpeedLayout = findViewById(R.id.over_speed_layout);
        RelativeLayout overSpeedLeftLayout = findViewById(R.id.over_speed_left_layout);
        RelativeLayout overSpeedRightLayout = findViewById(R.id.right_over_speed_right_layout);
        RelativeLayout bannedHoursDrivingLayout = findViewById(R.id.banned_hours_driving_layout);
        RelativeLayout bannedHoursDrivingLeftLayout = findViewById(R.id.banned_hours_driving_left_layout);
        RelativeLayout bannedHoursDrivingRightLayout = findViewById(R.id.banned_hours_driving_right_layout);
        RelativeLayout bannedHoursDrivingContentLayout = findViewById(R.id.banned_hours_driving_content_layout);
        RelativeLayout bannedHoursDrivingFromLayout = findViewById(R.id.banned_hours_driving_from_layout);
        RelativeLayout bannedHoursDrivingFromToLayout = findViewById(R.id.banned_hours_driving_from_to_layout);
        RelativeLayout bannedHoursDrivingToLayout = findViewById(R.id.banned_hours_driving_to_layout);
        RelativeLayout excessiveIdingLayout = findViewById(R.id.excessive_iding_layout);
        RelativeLayout excessiveIdingLeftLayout = findViewById(R.id.excessive_iding_left_layout);
        RelativeLayout excessiveIdingRightLayout = findViewById(R.id.excessive_iding_right_layout);
        RelativeLayout excessiveIdingContentLayout = findViewById(R.id.excessive_iding_content_layout);
        RelativeLayout nonStopDrivingLayout = findViewById(R.id.non_stop_driving_layout);
        RelativeLayout nonStopDrivingLeftLayout = findViewById(R.id.non_stop_driving_left_layout);
        RelativeLayout nonStopDrivingRightLayout = findViewById(R.id.non_stop_driving_right_layout);
        RelativeLayout nonStopDrivingContentLayout = findViewById(R.id.non_stop_driving_content_layout);
        RelativeLayout drivingHourLayout = findViewById(R.id.driving_hour_layout);
        RelativeLayout drivingHourLeftLayout = findViewById(R.id.driving_hour_left_layout);
        RelativeLayout drivingHourRightLayout = findViewById(R.id.driving_hour_right_layout);
        RelativeLayout drivingHourContentLayout = findViewById(R.id.driving_hour_content_layout);
        RelativeLayout unroadLayout = findViewById(R.id.unroad_layout);
        RelativeLayout unroadLeftLayout = findViewById(R.id.unroad_left_layout);
        RelativeLayout unroadRightLayout = findViewById(R.id.unroad_right_layout);
        RelativeLayout unroadContentLayout = findViewById(R.id.unroad_content_layout);
        RelativeLayout unstopLayout = findViewById(R.id.unstop_layout);
        RelativeLayout unstopLeftLayout = findViewById(R.id.unstop_left_layout);
        RelativeLayout unstopRightLayout = findViewById(R.id.unstop_right_layout);
        RelativeLayout unstopContentLayout = findViewById(R.id.unstop_content_layout);
        RelativeLayout nextLayout = findViewById(R.id.next_layout);
        optionLayout = (RelativeLayout)findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout= (RelativeLayout) findViewById(R.id.banner_layout);

        overSpeedEdit =(EditText) findViewById(R.id.over_speed_edit);
        excessiveIdlingEdit=(EditText) findViewById(R.id.excessive_iding_edit);
        nonStopDrivingEdit=(EditText) findViewById(R.id.non_stop_driving_edit);
        drivingHourEdit=(EditText) findViewById(R.id.driving_hour_edit);
        workingHourEdit=(EditText) findViewById(R.id.working_hour_edit);
        unroadEdit=(EditText) findViewById(R.id.unroad_edit);
        unstopEdit=(EditText) findViewById(R.id.unstop_edit);
        nextButton = (Button)findViewById(R.id.next_btn);
        optionButton = (Button)findViewById(R.id.option_btn);
        logoutButton = (Button)findViewById(R.id.login_out_btn);
        // The two labels take no typed input; their only source of text in this file is the picker
        // callbacks below.
        fromTimeText = (TextView)findViewById(R.id.from_showTime);
        toTimeText = (TextView)findViewById(R.id.to_showTime);
        fromTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at 00:00 with a 12-hour display because of the false argument,
                // yet onTimeSet still receives hourOfDay in the 0 to 23 range.
                TimePickerDialog dialog = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                                // Pads both parts to two digits: hour 7 and minute 5 give 07:05,
                                // and 3 PM with minute 30 gives 15:30.
                                DecimalFormat df = new DecimalFormat("00");
                                String min = df.format(minute);
                                String hour = df.format(hourOfDay);
                                fromTimeText.setText(hour+":"+min);
                            }
                        }, 0, 0, false);
                dialog.show();
            }
        });
        toTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works like the start picker but writes the end label; each label is set on its
                // own, so an end earlier than the start, such as 22:00 to 06:00, is kept as
                // entered.
                TimePickerDialog dialog = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                                DecimalFormat df = new DecimalFormat("00");
                                String min = df.format(minute);
                                String hour = df.format(hourOfDay);
                                toTimeText.setText(hour+":"+min);
                            }
                        }, 0, 0, false);
                dialog.show();
            }
        });

    }

    public void showWarning(String warningMsg)
    {
        // Runs before the old dialog is closed and the new one is built, so the new warning gets a
        // full three seconds counted from this call.
        handler.removeCallbacksAndMessages(null);
        // Closes any warning still showing so that only the newest is visible; failures while
        // closing are swallowed.
        if(warningDialog!=null)
        {
            try{
                warningDialog.dismiss();
            }catch(Exception e){
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(warningMsg);
        // A failure to show is swallowed, but the dismissal task below is still posted.
        try{
            warningDialog.show();
        }catch(Exception e){
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Acts on the dialog the field refers to when the 3 s delay ends. A later
                    // showWarning call removes this pending task before posting its own.
                    warningDialog.dismiss();
                }catch (Exception e){

                }
                // Drops any still-queued post of this same runnable from the handler.
                handler.removeCallbacks(this);
            }
        }, 1000*3);
    }
}
