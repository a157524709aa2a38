/*
 * Collects three engine inspection values (idle time, engine speed and water temperature) as text
 * and, once none is empty, opens the vehicle selection screen with them as string extras, along
 * with the method type this screen was started with. Each time the screen resumes, it reads a
 * maintenance alert from shared preferences and shows it in a scrolling red banner, or hides the
 * banner when no alert is stored. Validation warnings appear in a dialog that one shared handler
 * closes after three seconds. Stopping the screen hides the banner and clears that handler's
 * pending work.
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

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

public class Can_Bus_Engine_Inspection_Data_Sheet_Setup_Activity extends BaseActivity {
    private HorizontalMarqueeView marqueeView;
    private EditText idlingEdit, engineSpeedEdit, waterTemperatureEdit;
    private Button nextButton;
    private Button logoutButton;
    private Context context;
    private RelativeLayout bannerLayout, optionLayout;
    /**
     * Shared by showWarning's delayed dismissals and onStop. Because onStop clears every pending
     * callback, a warning shown just before the screen stops is not closed automatically.
     */
    private Handler handler = new Handler();
    private SimpleStyleDialog warningDialog;
    private Button optionButton;

    /**
     * Read from the launching intent in initViews and forwarded unchanged to the next screen. It
     * is null when the launcher gave no "method_type" extra.
     */
    private String methodType;
    /**
     * Created on the first non-empty alert and reused afterwards, so repeated resumes update one
     * view rather than queueing new ones in the marquee.
     */
    private TextView msgView;

    /**
     * Builds a cancelable confirmation. OK asks AppManager to finish its activities and then
     * starts LoginActivity. Cancel only closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance().finishAllActivities();
                        Intent i = new Intent();
                        // context is assigned in initViews, so this dialog relies on onCreate
                        // having already run.
                        i.setClass(context, LoginActivity.class);
                        startActivity(i);
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_engine_inspection_data_sheet_setup_dialog);
        // initViews must run first because it assigns context, which onResume and every click
        // listener use.
        initViews();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference file and key names are read exactly as spelled. The empty default means a
        // missing key is treated the same as no alert.
        SharedPreferences shared_monitor_center = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
        String maintenace_alert_msg = shared_monitor_center.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenace_alert_msg)) {
            // Only the first non-empty alert creates and queues the view. Later alerts just
            // replace its text.
            if (msgView == null) {
                msgView = new TextView(context);
                msgView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(msgView);
            }
            msgView.setText(maintenace_alert_msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // With no alert, scrolling stops and both the marquee and its banner are removed from
            // the layout.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (handler != null) {
            // Passing null removes every queued callback and message, including any pending
            // warning dismissals.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initViews() {
        context = this;
        methodType = this.getIntent().getStringExtra("method_type");

        RelativeLayout idlingLeftLayout = (RelativeLayout) findViewById(R.id.idling_left_layout);
        RelativeLayout rightIdlingRightLayout = (RelativeLayout) findViewById(R.id.right_idling_right_layout);
        RelativeLayout engineSpeedLayout = (RelativeLayout) findViewById(R.id.engine_speed_layout);
        RelativeLayout engineSpeedRightLayout = (RelativeLayout) findViewById(R.id.engine_speed_right_layout);
        RelativeLayout waterTemperatureLayout = (RelativeLayout) findViewById(R.id.water_temperature_layout);
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.next_layout);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        TextView idlingTxt = (TextView) findViewById(R.id.idling_txt);
        TextView engineSpeedTxt = (TextView) findViewById(R.id.engine_speed_txt);
        TextView waterTemperatureTxt = (TextView) findViewById(R.id.water_temperature_txt);


        optionButton = (Button) findViewById(R.id.option_btn);
        // Both the button and its surrounding layout open the same option menu, so a tap on either
        // one works.
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().showOptionMenu(Can_Bus_Engine_Inspection_Data_Sheet_Setup_Activity.this);
            }
        });
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().showOptionMenu(Can_Bus_Engine_Inspection_Data_Sheet_Setup_Activity.this);
            }
        });

        idlingEdit = (EditText) findViewById(R.id.idling_edit);
        engineSpeedEdit = (EditText) findViewById(R.id.engine_speed_edit);
        waterTemperatureEdit = (EditText) findViewById(R.id.water_temperature__edit);

        // Focus is cleared from all three fields so that no field is focused when the screen
        // opens.
        idlingEdit.clearFocus();
        engineSpeedEdit.clearFocus();
        waterTemperatureEdit.clearFocus();

        nextButton = (Button) findViewById(R.id.next_btn);

        logoutButton = (Button) findViewById(R.id.login_out_btn);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are taken as raw text. Only emptiness is checked below, and nothing
                // is parsed as a number.
                String idlingTime = idlingEdit.getText().toString();
                String engineSpeed = engineSpeedEdit.getText().toString();
                String waterTemperature = waterTemperatureEdit.getText().toString();

                // Checks run in field order and stop at the first empty one. For example, with
                // idle time filled and engine speed empty, only the engine speed warning is shown.
                if (TextUtils.isEmpty(idlingTime)) {
                    showWarning(context.getResources().getString(R.string.idling_can_not_empty_txt));
                    return;
                } else if (TextUtils.isEmpty(engineSpeed)) {
                    showWarning(context.getResources().getString(R.string.engine_speed_can_not_empty_txt));
                    return;
                } else if (TextUtils.isEmpty(waterTemperature)) {
                    showWarning(context.getResources().getString(R.string.water_temperature_can_not_empty_txt));
                    return;
                }
                // The values go to the next screen under the keys "IdleTime", "RPM", "Temperature"
                // and "method_type".
                Intent intent = new Intent();
                intent.setClass(context, Can_Bus_Engine_Inspection_Data_Sheet_Select_Vehicle_Activity.class);
                intent.putExtra("IdleTime", idlingTime);
                intent.putExtra("RPM", engineSpeed);

                intent.putExtra("method_type", methodType);




                intent.putExtra("Temperature", waterTemperature);
                // This screen is not finished here, so going back returns to it with the entered
                // values still in the fields.
                context.startActivity(intent);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Shows msg in a titled warning dialog. Any earlier warning is closed first, so at most one is
     * on screen from this method.
     */
    public void showWarning(String msg) {
        if (warningDialog != null) {
            // An exception from closing the old dialog is ignored. The reference is dropped either
            // way so that a new dialog always replaces it.
            try {
                warningDialog.dismiss();
            } catch (Exception ex) {

            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(msg);
        // An exception from showing the dialog is ignored. The three-second dismissal is still
        // scheduled.
        try {
            warningDialog.show();
        } catch (Exception ex) {
        }
        // Close the warning automatically after three seconds
        final SimpleStyleDialog shownDialog = warningDialog;
        // Each call posts its own runnable with a 3000 ms delay. If two warnings come one second
        // apart, the first runnable fires on the already closed first dialog and the second
        // runnable closes the second dialog two seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is captured when the runnable is posted, so this closes only the
                // warning that this call showed.
                shownDialog.dismiss();
                handler.removeCallbacks(this);
            }
        }, 3000);
    }
}
