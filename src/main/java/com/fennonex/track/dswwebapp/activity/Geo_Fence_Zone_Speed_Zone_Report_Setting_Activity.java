/*
 * Collects a speed value for a geo-fence or speed-zone report and passes it on to the vehicle
 * selection screen, together with the "source" extra this screen was opened with. onCreate looks
 * up the views, attaches the listeners and registers the activity with AppManager. onResume shows
 * or hides a scrolling maintenance banner, based on a message kept in shared preferences. The
 * option controls close this screen, and the logout button asks for confirmation before returning
 * to login. Warnings appear in a dialog that a shared Handler dismisses after three seconds, and
 * onStop clears those pending posts.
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

public class Geo_Fence_Zone_Speed_Zone_Report_Setting_Activity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Button optionBtn;
    private Button loginOutBtn;
    /**
     * Read from the launching intent in initViews and forwarded unchanged to the vehicle selection
     * screen.
     */
    private String source;
    private EditText speedEdit;
    private Button nextBtn;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private RelativeLayout optionLayout;
    /**
     * Runs the delayed warning dismissals. onStop removes every pending post, so a warning shown
     * just before the screen stops is not closed by its timer.
     */
    private Handler handler = new Handler();
    /**
     * Only the most recent warning dialog is kept here. showWarningDialog dismisses it before it
     * creates a new one.
     */
    private SimpleStyleDialog styleDialog;
    /**
     * Created once and queued into the marquee. Later resumes only change its text, so the queue
     * never gets a second copy.
     */
    private TextView marqueeTxt;

    public void bindClickListeners() {
        optionBtn.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_geo_fence_zone_speed_zone_report_setting);
        // Must run before bindClickListeners, which dereferences the fields assigned in initViews
        // and would throw NullPointerException otherwise.
        this.initViews();
        this.bindClickListeners();
        // Registration lets AppManager's finishActivity and finishAllActivities close this screen.
        AppManager.getInstance().addActivity(this);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_btn:
            // The button and its surrounding layout both close this screen, so a tap anywhere on
            // the option area goes back.
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a message that changed while the screen was in the background
        // is picked up.
        SharedPreferences pre = getSharedPreferences(
                "montitorcenter", Context.MODE_PRIVATE);
        String content = pre.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(content)) {
            if (marqueeTxt == null) {
                marqueeTxt = new TextView(context);
                marqueeTxt.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeTxt);
            }
            marqueeTxt.setText(content.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // A missing key gives the default "", so scrolling stops and both the marquee and the
            // banner are hidden.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            // Hidden while stopped. The next onResume shows it again if the message is still
            // stored.
            bannerLayout.setVisibility(View.GONE);
        }
        if (handler != null) {
            // A null token removes every callback and message, including auto-dismiss runnables
            // that have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The registered activities are closed before login starts, so pressing back from
                // login does not return to them.
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void initViews() {
        // Assigned first because the next-button listener, the dialogs and the marquee TextView
        // all use this field.
        context = this;
        source = getIntent().getStringExtra("source");
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        RelativeLayout speedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
        RelativeLayout speedLeftLayout = (RelativeLayout) findViewById(R.id.speed_left_layout);
        RelativeLayout speedRightLayout = (RelativeLayout) findViewById(R.id.speed_right_layout);
        RelativeLayout speedContentLayout = (RelativeLayout) findViewById(R.id.speed_content_layout);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        optionBtn = (Button) findViewById(R.id.option_btn);
        loginOutBtn = (Button) findViewById(R.id.login_out_btn);
        TextView speedTxt = (TextView) findViewById(R.id.speed_txt);
        speedEdit = (EditText) findViewById(R.id.speed_edit);
        TextView speedDescribeTxt = (TextView) findViewById(R.id.speed_describe_txt);
        nextBtn = (Button) findViewById(R.id.next_btn);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String speedStr = speedEdit.getText().toString();
                // Only emptiness is checked here. Typing "60" sends the string "60" as the "speed"
                // extra, next to "source".
                if (TextUtils.isEmpty(speedStr)) {
                    showWarningDialog(context.getResources().getString(
                            R.string.speed_can_not_empty_txt));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, Geo_Fence_Zone_Report_Select_Vehicle_Activity.class);
                    intent.putExtra("speed", speedStr);
                    intent.putExtra("source", source);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void showWarningDialog(String content) {
        // Any earlier warning is dismissed, with errors ignored, so repeated taps on next never
        // stack dialogs.
        if (styleDialog != null) {
            try {
                styleDialog.dismiss();
            } catch (Exception e) {
            }
            styleDialog = null;
        }
        styleDialog = new SimpleStyleDialog(context).setTitle(
                context.getResources().getString(R.string.txt_Warning)).setMessage(
                content);
        try {
            // Any exception from showing is swallowed, so a failure while the window is
            // unavailable does not crash the screen.
            styleDialog.show();
        } catch (Exception e) {
        }
        // Auto-dismiss the warning after three seconds
        final SimpleStyleDialog shownDialog = styleDialog;
        // The runnable captures the local copy, so it closes the dialog it was posted for even
        // after styleDialog points to a newer warning. That newer warning gets its own 3000 ms
        // timer.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }
}
