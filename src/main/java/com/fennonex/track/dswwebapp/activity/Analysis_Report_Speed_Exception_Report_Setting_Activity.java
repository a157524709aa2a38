/*
 * Collects a speed value for a speed exception report and forwards it, together with the incoming
 * source extra, to Analysis_Report_Select_Vehicle_Activity. onCreate inflates the layout,
 * initViews binds the views and wires the next button, and setListeners then hooks up the option
 * and logout controls, so these must run in that order. onResume and onStop share the marquee
 * banner: onResume shows or hides it according to a stored maintenance message, and onStop hides
 * it. Empty input is reported in a warning dialog that a delayed handler task closes after three
 * seconds.
 */
package com.fennonex.track.dswwebapp.activity;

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

public class Analysis_Report_Speed_Exception_Report_Setting_Activity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout optionLayout;
    private Button logoutButton;
    private SimpleStyleDialog warningDialog;
    private Button nextButton;
    private EditText speedEdit;
    /**
     * Holds the incoming source extra, which is passed on unchanged to the next screen; it is null
     * when the launching intent has no such extra.
     */
    private String source;
    /**
     * Set to this activity at the start of initViews; the dialogs and intents built later depend
     * on it already being assigned.
     */
    private Context context;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private Button optionButton;
    /**
     * Created while the activity is built, so it posts to that thread's looper; it is used only to
     * schedule the delayed closing of warning dialogs.
     */
    private Handler handler = new Handler();
    private TextView msgView;

    /**
     * Must run after initViews, because it dereferences the button and layout fields that
     * initViews assigns.
     */
    public void setListeners()
    {
        optionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The option button and its surrounding layout fall through to the same menu call, so a
        // tap on either area behaves the same.
        switch(view.getId())
        {
            case R.id.option_btn:
            case R.id.option_layout :
                AppManager.getInstance().showOptionMenu(this);
                break;
            case R.id.login_out_btn :
                this.showLogoutDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews looks views up, and initViews must fill the
        // fields before setListeners uses them.
        this.setContentView(R.layout.layout_analysis_speed_exception_report_setting);
        this.initViews();
        this.setListeners();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty default, a missing key behaves like no message and hides the banner; any
        // stored non-empty alert makes the banner visible and scrolling.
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
        builder.setCancelable(true);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the activities registered with AppManager, then opens the login screen.
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                Analysis_Report_Speed_Exception_Report_Setting_Activity.this.startActivity(intent);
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
        RelativeLayout speedLayout = findViewById(R.id.speed_layout);
        RelativeLayout speedLeftLayout = findViewById(R.id.speed_left_layout);
        RelativeLayout speedRightLayout = findViewById(R.id.speed_right_layout);
        RelativeLayout speedContentLayout = findViewById(R.id.speed_content_layout);
        optionLayout = findViewById(R.id.option_layout);
        optionButton = (Button)findViewById(R.id.option_btn);
        logoutButton = findViewById(R.id.login_out_btn);
        TextView speedText = (TextView)findViewById(R.id.speed_txt);
        speedEdit = (EditText)findViewById(R.id.speed_edit);
        TextView speedDescribeText = (TextView)findViewById(R.id.speed_describe_txt);
        nextButton = (Button)findViewById(R.id.next_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout= (RelativeLayout) findViewById(R.id.banner_layout);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String speed = speedEdit.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text; a value such as a
                // single space passes and is forwarded.
                if(TextUtils.isEmpty(speed))
                {
                    showWarning(context.getResources().getString(R.string.speed_can_not_empty_txt));
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context,Analysis_Report_Select_Vehicle_Activity.class);
                    intent.putExtra("speed",speed);
                    intent.putExtra("source",source);
                    context.startActivity(intent);
                }
            }
        });
    }


    public void showWarning(String warningMsg)
    {
        // An earlier warning still on screen is closed first, so only the newest one is visible;
        // failures while closing or showing are swallowed.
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
        try{
            warningDialog.show();
        }catch(Exception e){
        }
        final SimpleStyleDialog shownDialog = warningDialog;
        // Each call posts its own 3000 ms task and earlier tasks stay queued, so the task acts on
        // the dialog captured above rather than on the field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismisses the dialog this call showed, not a newer warning.
                    shownDialog.dismiss();
                }catch (Exception e){

                }
                // Drops any still-queued post of this same runnable from the handler.
                handler.removeCallbacks(this);
            }
        }, 1000*3);
    }
}
