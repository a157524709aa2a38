/*
 * A fragment screen that offers live video and history playback for the vehicle whose connection
 * details sit in AppContext. onCreateView inflates the layout, binds views and wires listeners,
 * then sends message 0 to LiveHandler, which fills the default time range and the vehicle labels;
 * initViews must run first because the handler writes to those views. onResume sends message 0
 * again, so the range is reset each time the fragment resumes, and onPause drops every queued
 * message and runnable. The history button checks the range, asks for confirmation with a data
 * estimate, then starts Video_Play_List_Activity.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Video_Play_List_Activity;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Video_Live_History_Fragement extends Fragment implements View.OnClickListener {

    /**
     * Connection details copied from AppContext; the handler refreshes all of them except pwd,
     * which is only read in initViews.
     */
    private String vehicleNo, ipExtend, ipInternal, deviceId, pwd;
    private TextView vehicleNoTxt, historyVehicleNoTxt, beginDateTxt, endDateTxt;
    private SimpleStyleDialog warningDialog;
    private Button liveNextBtn, historyNextBtn;
    private View rootView;
    private Context context;
    /**
     * Carries both the load message and the delayed warning-dismiss runnables, so clearing it in
     * onPause cancels both.
     */
    private LiveHandler handler = null;
    /**
     * Filled only in the history branch of onClick, to reformat the chosen range into compact
     * timestamps.
     */
    private Date beginDate, endDate;

    @Override
    public void onResume() {
        super.onResume();
        // Message 0 overwrites both date fields with defaults, so a range picked before leaving
        // the screen is not kept after resume.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        } else {
            handler = new LiveHandler(context);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // A null token removes every pending message and posted runnable on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void setClickListeners() {
        beginDateTxt.setOnClickListener(this);
        endDateTxt.setOnClickListener(this);
        liveNextBtn.setOnClickListener(this);
        historyNextBtn.setOnClickListener(this);
    }

    public void initViews() {
        // Stored for the handler, the dialogs and the activity launches, which all use it.
        context = getActivity();
        handler = new LiveHandler(context);
        vehicleNoTxt = rootView.findViewById(R.id.vehicle_no_value_txt);
        liveNextBtn = rootView.findViewById(R.id.live_next_btn);
        historyNextBtn = rootView.findViewById(R.id.history_video_next_btn);
        TextView historyVideoTxt = rootView.findViewById(R.id.history_video_txt);
        historyVehicleNoTxt = rootView.findViewById(R.id.history_vehicle_no_value_txt);
        beginDateTxt = rootView.findViewById(R.id.begin_date_value_txt);
        endDateTxt = rootView.findViewById(R.id.end_date_value_txt);

        vehicleNo = AppContext.vehicleNo;
        ipExtend = AppContext.ipExtend;
        ipInternal = AppContext.ipInternal;
        deviceId = AppContext.deviceId;
        pwd = AppContext.pwd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matches the minute-precision text of the date fields once seconds are appended below.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        switch (id) {
            case R.id.live_next_btn: //直播
                Intent intent = new Intent();
                intent.putExtra("vehicle_no", vehicleNo);
                intent.putExtra("ip_extend", ipExtend);
                intent.putExtra("ip_internal", ipInternal);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("pwd", pwd);
                intent.setClass(context, Video_Play_List_Activity.class);
                context.startActivity(intent);
                break;
            case R.id.history_video_next_btn: //历史回放
                // Seconds are appended so both ends cover whole minutes: begin 08:00 becomes
                // 08:00:00 and end 08:30 becomes 08:30:59.
                String beginTime = beginDateTxt.getText().toString() + ":00";
                String endTime = endDateTxt.getText().toString() + ":59";
                // Because of the suffixes the strings are never empty, so this reduces to a string
                // compare, which matches time order since every field is fixed-width and
                // zero-padded. Equal minutes pass, since "08:00:00" sorts before "08:00:59".
                if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime) && beginTime.compareTo(endTime) >= 0) {
                    //开始时间不能晚于结束时间
                    this.showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                    return;
                }
                // The first element is checked against the 30 limit; a value of exactly 30 passes
                // only when the next two elements are both zero.
                long duration[] = TimeFormatUtils.getTimeDiffParts(beginTime, endTime);
                if (duration[0] > 30) { //时间不能大于30天
                    this.showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                } else if (duration[0] == 30 && (duration[1] > 0 || duration[2] > 0)) {
                    this.showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                }
                try {
                    beginDate = dfs.parse(beginTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = dfs.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String dataSize = TimeFormatUtils.getTrafficMbByMinutes(beginTime, endTime);
                // Compact yyyyMMddHHmmss form, passed to the player as the two time extras.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                showDataUsageDialog(sdf.format(beginDate), sdf.format(endDate), dataSize);
                break;
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateTxt);
                break;
            case R.id.end_date_value_txt:
                showDatePicker(endDateTxt);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video_live_history, null);
        this.initViews();
        this.setClickListeners();
        handler.sendEmptyMessage(0);
        return rootView;
    }

    /**
     * Any earlier warning is dismissed first so only one is open at a time.
     */
    public void showWarning(String message) {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(
                context.getResources().getString(R.string.txt_Warning)).setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception ignored) {
        }
        //3秒后自动关闭
        final SimpleStyleDialog shownDialog = warningDialog;
        // Posted on the fragment's handler, so onPause cancels a pending auto-close.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Parses the field's current text at minute precision and reformats it with the year-month-day
     * pattern as the picker's starting value. A fixed string parsed with that same pattern is
     * passed to show; if either parse fails, no picker opens.
     */
    private void showDatePicker(final TextView tv_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(tv_date.getText().toString());
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String val = sdf.format(date);
            try {
                date = sdf.parse("2010年1月1日 16:11");
                DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), val);
                dialog.show(tv_date, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * beginTime and endTime arrive already in compact form; dataSize is shown as-is in the
     * message.
     */
    public void showDataUsageDialog(final String beginTime, final String endTime, String dataSize) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Video Data Usage");
        builder.setMessage("The video needs " + dataSize);
        builder.setCancelable(true);
        // Confirming launches the player with the same connection extras as the live button plus
        // the two original-time extras.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("Original_time_begin_time", beginTime);
                intent.putExtra("Original_time_end_time", endTime);
                intent.putExtra("vehicle_no", vehicleNo);
                intent.putExtra("ip_extend", ipExtend);
                intent.putExtra("ip_internal", ipInternal);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("pwd", pwd);
                intent.setClass(context, Video_Play_List_Activity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; nothing is launched.
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Inner class that writes the fragment's fields and views; it holds only a weak reference to
     * the context and ignores messages once that context has been collected.
     */
    private class LiveHandler extends Handler {
        WeakReference<Context> contextRef;

        public LiveHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null || contextRef.get() == null) {
                return;
            }

            // Only message 0 is handled; any other value is ignored.
            switch (msg.what) {
                case 0://加载数据
                    vehicleNo = AppContext.vehicleNo;
                    ipExtend = AppContext.ipExtend;
                    ipInternal = AppContext.ipInternal;
                    deviceId = AppContext.deviceId;
                    // The literal 00:00 in the pattern pins the start to midnight today, while the
                    // end uses the current minute; at 14:37 the range is today 00:00 to 14:37.
                    SimpleDateFormat defaultBeginSdf = new SimpleDateFormat("yyyy/MM/dd 00:00");
                    String initDate = defaultBeginSdf.format(new Date());
                    beginDateTxt.setText(initDate);
                    SimpleDateFormat defaultEndSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String defaultEndTime = defaultEndSdf.format(new Date());
                    endDateTxt.setText(defaultEndTime);
                    // With an empty vehicle number both labels keep their previous text.
                    if (!TextUtils.isEmpty(vehicleNo)) {
                        vehicleNoTxt.setText(vehicleNo);
                        historyVehicleNoTxt.setText(vehicleNo);
                    }
                    break;
            }
        }

    }
}
