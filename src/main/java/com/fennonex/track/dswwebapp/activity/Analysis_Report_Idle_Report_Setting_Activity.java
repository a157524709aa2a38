/*
 * Collects an idle threshold from the user and passes it, with the launching intent's source, to
 * the vehicle selection screen. onCreate inflates the layout and calls initViews, which finds the
 * views and wires the next button, then setListeners, which wires the back and logout controls.
 * onResume reads a cached maintenance message from SharedPreferences and shows it in a scrolling
 * red banner, or hides the banner when there is none. Warnings show in a dialog that closes by
 * itself after 3000 ms, and logout clears every activity tracked by AppManager before it opens the
 * login screen.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

import java.util.concurrent.ExecutorService;

/**
 * Registers itself with AppManager when created, so both the back controls and the logout path
 * close it through that manager.
 */
public class Analysis_Report_Idle_Report_Setting_Activity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Button option_button, logout_button;//返回
    private RelativeLayout option_layout;
    /**
     * Comes from the launching intent's "source" extra and goes unchanged to the next screen, so
     * it is null when the extra is absent.
     */
    private String source;
    private Button next_btn;

    private EditText over_edit;

    /**
     * Only one warning is tracked at a time, because showWarning dismisses the previous dialog
     * before it builds a new one.
     */
    private SimpleStyleDialog warningDialog;

    private RelativeLayout banner_layout;
    private HorizontalMarqueeView mMarqueeView;//滚动消息
    private ExecutorService executor;//线程池

    /**
     * Built when the activity object is constructed, so the delayed dismiss in showWarning runs on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    private TextView alert_text_view;//the one view queued in the marquee

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_analysis_idle_report_setting);
        // Must run before setListeners, since setListeners uses the button and layout fields that
        // initViews assigns.
        initViews();
        setListeners();
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        option_button.setOnClickListener(this);
        logout_button.setOnClickListener(this);
        option_layout.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     *
     * @param v：View类型对象
     */
    @Override
    public void onClick(View v) {
        // The back button and the option layout both just close this screen, while logout first
        // asks for confirmation.
        switch (v.getId()) {
            case R.id.login_out_btn:
                showLogoutDialog();
                break;

            case R.id.option_btn:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 当activity恢复时调用此方法（onResume）
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从SharedPreference中读取缓存数据
        SharedPreferences shared_values = getSharedPreferences("montitorcenter", Activity.MODE_PRIVATE);
        String maintenace_alert_msg = shared_values.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(maintenace_alert_msg)) {
            // The TextView is created once and reused, so a later resume only changes its text and
            // does not queue a second view into the marquee.
            if (alert_text_view == null) {
                alert_text_view = new TextView(context);
                alert_text_view.setTextColor(getResources().getColor(R.color.red));
                mMarqueeView.addViewInQueue(alert_text_view);
            }
            alert_text_view.setText(maintenace_alert_msg.toString());
            mMarqueeView.startScroll();

            mMarqueeView.setVisibility(View.VISIBLE);
            banner_layout.setVisibility(View.VISIBLE);
        } else {
            // Scrolling stops before the banner is hidden, so a message that was cleared while the
            // screen was away no longer animates.
            mMarqueeView.stopScroll();
            mMarqueeView.setVisibility(View.GONE);
            banner_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner on stop; onResume shows it again if the message is still cached.
        if (null != banner_layout) {
            banner_layout.setVisibility(View.GONE);
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /***
     * 显示再次确认对话框
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int arg1) {
                // Closes every activity AppManager tracks, this one included, and then starts the
                // login screen on a fresh intent.
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                d.dismiss();
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int arg1) {
                d.dismiss();
            }
        });

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /***
     * View初始化方法
     */
    public void initViews() {
        context = this;
        // The source is read here, before any click can happen, so the next-button handler always
        // forwards the value present at creation.
        source = getIntent().getStringExtra("source");

        option_layout = (RelativeLayout) findViewById(R.id.option_layout);
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        RelativeLayout over_layout = (RelativeLayout) findViewById(R.id.over_layout);
        RelativeLayout over_left_layout = (RelativeLayout) findViewById(R.id.over_left_layout);
        RelativeLayout right_over_right_layout = (RelativeLayout) findViewById(R.id.right_over_right_layout);
        RelativeLayout over_content_layout = (RelativeLayout) findViewById(R.id.over_content_layout);

        option_button = (Button) findViewById(R.id.option_btn);
        logout_button = (Button) findViewById(R.id.login_out_btn);

        TextView over_txt = (TextView) findViewById(R.id.over_txt);
        over_edit = (EditText) findViewById(R.id.over_edit);
        TextView over_describe_txt = (TextView) findViewById(R.id.over_describe_txt);
        next_btn = (Button) findViewById(R.id.next_btn);

        banner_layout = (RelativeLayout) findViewById(R.id.banner_layout);
        mMarqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);

        // Empty input shows a warning and keeps the user here, while any other text, for example
        // "30", is sent as the "overidle" string extra with no numeric parsing.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String over_idel_string = over_edit.getText().toString();
                if (TextUtils.isEmpty(over_idel_string)) {
                    showWarning(context.getResources().getString(R.string.over_can_not_empty_txt));
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, Analysis_Report_Select_Vehicle_Activity.class);
                intent.putExtra("overidle", over_idel_string);
                intent.putExtra("source", source);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 显示警告对话框
     */
    public void showWarning(String message) {
        // Exceptions from dismiss and show are swallowed, so a dialog that cannot be shown or
        // closed never aborts the caller.
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {
            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception e) {
        }

        // Auto-closes the warning after 3000 ms: the one shown here, not a newer one.
        final SimpleStyleDialog shown_dialog = warningDialog;
        // Because the runnable captures shown_dialog, a second warning at 2000 ms does not move
        // the first one's timer: the first closes at 3000 ms and the second at 5000 ms.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    shown_dialog.dismiss();
                } catch (Exception e) {
                }
                // Removes any other pending post of this same runnable instance from the handler's
                // queue.
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

}
