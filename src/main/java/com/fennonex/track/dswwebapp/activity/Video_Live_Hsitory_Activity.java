/*
 * Screen that starts live or history video playback for the vehicle whose number and device
 * settings are held in AppContext. initViews finds the views and copies those settings, then
 * InitHandler message 0, queued from onCreate and again from every onStart, shows the vehicle
 * number and resets the time range to today's midnight through now. onClick sends the live button
 * straight to Video_Play_List_Activity; the history button checks the range, shows the estimated
 * data usage, and opens the same activity with compact begin and end times when OK is pressed. The
 * one handler also runs the warning auto-dismiss, and onStop clears everything queued on it.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频直播和历史视频Activity
 */
public class Video_Live_Hsitory_Activity extends BaseActivity implements View.OnClickListener {

    private TextView vehicleNoText; //车牌号的文本框
    private String vehicleNo; //车牌号
    private Button liveNextBtn; //直播的下一步按钮
    private Button historyNextBtn; //历史视频的下一步按钮
    private TextView historyVehicleNoText; //历史视频车牌号的文本框
    private TextView beginDateText; //开始时间的文本框
    private TextView endDateText; //结束时间的文本框
    /**
     * Set only in the history branch of onClick, just before being formatted into the compact
     * strings sent on.
     */
    private Date beginDate; //开始时间
    private Date endDate; //结束时间
    private Context context; //上下文
    /**
     * Shared by the initialisation messages and the delayed warning dismissals; onStart recreates
     * it if it is null.
     */
    private InitHandler handler = null; //初始化的Handler
    private String ipExtend, ipInternal, password, deviceId; //视频设备的IP，密码，设备ID
    private SimpleStyleDialog warningDialog; //警告提示框
    private Button optionBtn; //选项按钮
    private Button logoutBtn; //退出按钮
    private RelativeLayout optionLayout; //选项布局


    /**
     * Makes this activity the single listener for all seven clickable views, so onClick dispatches
     * by view id; it must run after initViews, as the fields are null until then.
     */
    public void bindClickListeners() {
        beginDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        liveNextBtn.setOnClickListener(this);
        optionBtn.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        historyNextBtn.setOnClickListener(this);

    }

    /**
     * 点击事件
     *
     * @param view 被点击的视图
     */

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The pattern includes seconds to match the strings built in the history branch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        switch (viewId) {
            case R.id.begin_date_value_txt: //选择开始时间
                showDatePicker(beginDateText);
                break;
            case R.id.end_date_value_txt: //选择结束时间
                showDatePicker(endDateText);
                break;
            // No time range is involved; the extras come from the fields last refreshed from
            // AppContext.
            case R.id.live_next_btn://实时视频播放下一步
                Intent liveIntent = new Intent();
                liveIntent.putExtra("vehicle_no", vehicleNo);
                liveIntent.putExtra("ip_extend", ipExtend);
                liveIntent.putExtra("ip_internal", ipInternal);
                liveIntent.putExtra("deviceid", deviceId);
                liveIntent.putExtra("pwd", password);
                liveIntent.setClass(context, Video_Play_List_Activity.class);
                context.startActivity(liveIntent);
                break;
            // The option button and its layout both close this screen through AppManager.
            case R.id.option_btn: //选项按钮
            case R.id.option_layout: //选项布局
                AppManager.getInstance().finishActivity(Video_Live_Hsitory_Activity.this);
                break;
            case R.id.login_out_btn://退出
                showLogoutDialog();
                break;
            case R.id.history_video_next_btn: //历史视频播放下一步
                // The text views show minutes only; adding ":00" and ":59" covers both end minutes
                // whole, so a begin and end of 08:00 give 08:00:00 and 08:00:59 and pass the order
                // check.
                String beginTimeStr = beginDateText.getText().toString() + ":00"; //开始时间
                String endTimeStr = endDateText.getText().toString() + ":59"; //结束时间
                if (!TextUtils.isEmpty(beginTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                    // Both strings share one fixed-width, zero-padded pattern, so string order is
                    // time order; an equal or later begin shows the warning and stops here.
                    if (beginTimeStr.compareTo(endTimeStr) >= 0) { //开始时间不早于结束时间
                        showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                        return;
                    }
                }
                // A first part above 30 is rejected, and exactly 30 passes only when the next two
                // parts are both zero.
                long[] timeDiffPart = TimeFormatUtils.getTimeDiffParts(beginTimeStr, endTimeStr);
                if (timeDiffPart[0] > 30) { //时间差超出上限
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }
                if ((timeDiffPart[0] == 30) && (timeDiffPart[1] > 0 || timeDiffPart[2] > 0)) { //时间差超出上限
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }
                // A parse failure is only logged and leaves the date field at its previous value.
                try {
                    beginDate = format.parse(beginTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = format.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The traffic text only fills the dialog message; the compact yyyyMMddHHmmss
                // strings are what the next screen gets, so an end of 17:45 ends in 174559.
                String trafficMb = TimeFormatUtils.getTrafficMbByMinutes(beginTimeStr, endTimeStr);
                SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                showVideoUsageDialog(compactFormat.format(beginDate), compactFormat.format(endDate), trafficMb);
                break;
        }
    }

    /**
     * Activity的回调方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live_history);
        // Registering with AppManager lets finishActivity and finishAllActivity close this screen
        // later.
        AppManager.getInstance().addActivity(this);
        initViews();
        bindClickListeners();
        // The message is only queued, so the fields fill after onCreate returns; onStart then
        // queues a second one.
        handler.sendEmptyMessage(0);//发送空消息
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen through AppManager and returns false, so the key does not reach
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(Video_Live_Hsitory_Activity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() { //Activity可见
        super.onStart();
        // Every return to the foreground resets the range to midnight through now, dropping times
        // picked earlier.
        if (handler != null) {
            handler.sendEmptyMessage(0);//发送空消息
        } else {
            handler = new InitHandler(context);
            handler.sendEmptyMessage(0);//发送空消息
        }

    }

    @Override
    public void onStop() { //Activity不可见
        super.onStop();
        if (handler != null) {
            // Passing null clears every queued message and runnable, including a pending
            // three-second warning dismissal, so a warning still open at stop stays on screen.
            handler.removeCallbacksAndMessages(null);
        }
    }

    //显示退出登录的确认框
    public void showLogoutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        // 为builder设置正按钮，显示确认选择“是”
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every registered activity is finished first, then login is started from this
                // one.
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(Video_Live_Hsitory_Activity.this.context, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // 设置builder负按钮，显示取消选择“否”
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 初始化数据
     */
    public void initViews() {
        // Must be set first, since the handler and every dialog are built from this context.
        context = this;
        handler = new InitHandler(context);
        vehicleNoText = (TextView) findViewById(R.id.vehicle_no_value_txt);
        liveNextBtn = (Button) findViewById(R.id.live_next_btn);
        historyNextBtn = (Button) findViewById(R.id.history_video_next_btn);

        TextView historyHourTxt = (TextView) findViewById(R.id.history_video_txt);

        historyVehicleNoText = (TextView) findViewById(R.id.history_vehicle_no_value_txt);
        beginDateText = (TextView) findViewById(R.id.begin_date_value_txt);
        endDateText = (TextView) findViewById(R.id.end_date_value_txt);

        optionBtn = (Button) findViewById(R.id.option_btn);
        logoutBtn = (Button) findViewById(R.id.login_out_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);


        // The password is read only here; message 0 refreshes the other four values.
        vehicleNo = AppContext.vehicleNo;
        ipExtend = AppContext.ipExtend;
        ipInternal = AppContext.ipInternal;
        deviceId = AppContext.deviceId;
        password = AppContext.pwd;

    }


    public void showWarning(String msg) {
        // Only one warning is open at a time: any earlier one is dismissed before the new one
        // replaces it.
        if (null != warningDialog) { // if there is warning Dialog, we dismiss it
            warningDialog.dismiss();
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        // A failure to show is swallowed, and the delayed dismissal is still posted.
        try {
            warningDialog.show();
        } catch (Exception e) {

        }
        // After 3000 ms the runnable dismisses the warning shown here, not a newer one.
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * The begin and end strings are captured by the OK listener and passed as extras with the
     * device fields; Cancel, on the neutral button, only closes the dialog.
     */
    public void showVideoUsageDialog(final String beginTimeText, final String endTimeText, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Video Data Usage");
        builder.setMessage("The video needs " + message);
        builder.setCancelable(true);
        // 为builder设置正按钮，显示确认选择“是”
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent historyIntent = new Intent();
                historyIntent.putExtra("Original_time_begin_time", beginTimeText);
                historyIntent.putExtra("Original_time_end_time", endTimeText);
                historyIntent.putExtra("vehicle_no", vehicleNo);
                historyIntent.putExtra("ip_extend", ipExtend);
                historyIntent.putExtra("ip_internal", ipInternal);
                historyIntent.putExtra("deviceid", deviceId);
                historyIntent.putExtra("pwd", password);
                historyIntent.setClass(context, Video_Play_List_Activity.class);
                context.startActivity(historyIntent);
                dialog.dismiss();
            }
        });
        // 设置builder负按钮，显示取消选择“否”
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /***
     * 弹出日期控件
     ***/
    private void showDatePicker(TextView dateText) {
        // The text must match this pattern, the one message 0 writes; if it does not, the
        // exception is logged and no picker opens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date date = format.parse(dateText.getText().toString());

            // The picker gets the current value rewritten into its own pattern with year, month
            // and day markers.
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String defaultDate = format.format(date);

            Date initDate = null;
            try {
                // show receives the text view and a fixed date parsed with the same pattern.
                initDate = format.parse("2010年1月1日 16:11");
                DateTimePickerDialog picker = new DateTimePickerDialog(Video_Live_Hsitory_Activity.this, defaultDate);
                picker.show(dateText, initDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /***
     * 初始化数据的handler，以弱引用持有Context
     ***/
    private class InitHandler extends Handler {
        /**
         * handleMessage returns early once this reference is cleared.
         */
        WeakReference<Context> contextRef;

        public InitHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null || contextRef.get() == null) return;
            switch (msg.what) {
                case 0: //初始化一些数据
                    vehicleNo = AppContext.vehicleNo;
                    ipExtend = AppContext.ipExtend;
                    ipInternal = AppContext.ipInternal;
                    deviceId = AppContext.deviceId;
                    // The literal 00:00 in the pattern makes this today's date at midnight, while
                    // the next pattern adds the current hour and minute.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd 00:00");
                    String dateTime = format.format(new Date());//当天零点
                    beginDateText.setText(dateTime);
                    format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    dateTime = format.format(new Date());//当前时间
                    endDateText.setText(dateTime);
                    // An empty vehicle number leaves both labels with their layout text.
                    if (!TextUtils.isEmpty(vehicleNo)) {
                        vehicleNoText.setText(vehicleNo);
                        historyVehicleNoText.setText(vehicleNo);
                    }
                    break;
            }
        }
    }
}
