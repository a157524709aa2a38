/*
 * Sends remote commands to one tracked device over a live-tracking connection and shows their
 * progress and result. Opening the screen posts message 0 to MessageHandler, which builds a
 * LiveTrackingClient and connects. Connection results, command results and timeouts come back to
 * the same handler and update the status text and spinner. Each command button clears this user's
 * live-tracking rows, then starts a 30-second timeout timer and a 1-second poll task. When
 * live-tracking rows for the device show up again, the poll task writes the command into the
 * network-command table through saveCommand and then stops itself.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.LiveTrackingClient;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own button clicks as the View.OnClickListener, and implements
 * LiveTrackingClient.StopCallback so the client can clear serverConnector through onStopped.
 */
public class SendCommand_Actvity extends BaseActivity implements View.OnClickListener, LiveTrackingClient.StopCallback {
    private String ipExtend;
    private String ipInternal;
    private String vehicleNo;
    private String deviceId;
    private String pwd;
    private Context context;
    private Button currentLocationBtn;
    private Button antiCarjackingBtn;
    private Button armingBtn;
    private ImageView loadingImage = null;
    private Animatable loadingAnimation = null;
    private TextView vehicleNoValueTxt;
    private TextView commandValueTxt;
    private TextView sendTimeValueTxt;
    private TextView connectResultText;
    private RelativeLayout backLayout;
    private Button backBtn;
    private Button quitBtn;
    private RelativeLayout bannerLayout;
    private HorizontalMarqueeView marqueeView;
    private TextView alertView;
    /**
     * Used for both the internal and the external address; only the host changes between retries.
     */
    int port = 6320;
    /**
     * Set false when a command starts and true by handler messages 3 and 4; the timeout task
     * reports a timeout only while it is still false.
     */
    private boolean commandFinished = false;
    /**
     * Holds one of the three command keys set in onClick; the poll task compares it to pick the
     * command code it saves.
     */
    private String currentCommand = null;
    /**
     * Set while a poll run is querying; a run that finds it set does nothing that tick.
     */
    private boolean pollBusy = false;
    private LiveTrackingClient serverConnector = null;
    /**
     * Counts reconnect attempts after failed connection results; reset to 0 on success and once
     * retries are used up.
     */
    private int retryCount = 0;
    /**
     * Shared by the connection client, the timeout task and the lifecycle methods; all status UI
     * changes go through it.
     */
    private MessageHandler handler = null;

    /**
     * Recreated for each command, because a cancelled Timer cannot take new tasks.
     */
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;

    /**
     * Recreated per command; the poll task keeps its own reference to it so it can cancel that
     * timer without touching a newer one.
     */
    private Timer pollTimer = null;
    private TimerTask pollTask = null;

    @Override
    public void onClick(View view) {
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyMMddHHmmss");
        String dateString = dateSdf.format(new Date());
        // timeString is the minute-level send time shown on screen for the command just tapped.
        SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timeString = timeSdf.format(new Date());
        SharedPreferences pf = getSharedPreferences("montitorcenter",
                Context.MODE_PRIVATE);
        pf.edit();
        String username = pf.getString("username", "");
        String userpwd = pf.getString("userpwd", "");
        String userid = pf.getString("userid", "");

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.arming_command_btn:
                // Commands start only while a client exists and has an open web socket; otherwise
                // the tap does nothing, with no message shown.
                if (serverConnector != null && serverConnector.webSocket != null) {
                    // progress show
                    loadingImage.setVisibility(View.VISIBLE);
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    sendTimeValueTxt.setText(timeString);
                    commandValueTxt.setText(context.getResources().getString(
                            R.string.arming_txt));
                    connectResultText.setText("");
                    // Reset before the timers start so that the timeout task's first run counts
                    // this command as pending.
                    commandFinished = false;
                    currentCommand = "arming_command";
                    // clear old live tracking data of this user
                    String where = DbTables.LiveTrackingTable.userId
                            + "=?";
                    String[] selectionArgs = new String[] { userid, };
                    // Rows removed here let the poll task below react only to live-tracking data
                    // written after this tap, not to older rows for this user.
                    getContentResolver().delete(
                            DbTables.LiveTrackingTable.contentUri,
                            where, selectionArgs);

                    // handle timeout timer
                    createTimeoutTask();
                    // Calling createTimeoutTask first is fine because the timeout task holds no
                    // timer reference; a fresh task is needed since a TimerTask that was scheduled
                    // or cancelled cannot be scheduled again.
                    resetTimeoutTimer();
                    // First run comes 30 seconds after the tap and then every 30 seconds until a
                    // result or a timeout cancels the timer.
                    timeoutTimer.schedule(timeoutTask, 30000, 30000);

                    pollBusy = false;
                    // resetPollTimer must run before createPollTask: the new task captures the
                    // current pollTimer as its own timer, and in the reverse order it would
                    // capture the old, cancelled one and could not stop the new timer.
                    resetPollTimer();
                    createPollTask();
                    // Zero delay polls at once, then once per second until a matching row shows up
                    // or a timeout cancels the task.
                    pollTimer.schedule(pollTask, 0, 1000);
                }
                break;
            case R.id.anti_carjacking_command_btn:
                // Same sequence as the arming branch; only the shown label and the currentCommand
                // key differ.
                if (serverConnector != null && serverConnector.webSocket != null) {
                    // progress show
                    loadingImage.setVisibility(View.VISIBLE);
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    sendTimeValueTxt.setText(timeString);
                    commandValueTxt
                            .setText(context.getResources().getString(
                                    R.string.anti_carjacking_txt));
                    connectResultText.setText("");
                    commandFinished = false;
                    currentCommand = "anti_carjacking_command";
                    // clear old live tracking data of this user
                    String where = DbTables.LiveTrackingTable.userId
                            + "=?";
                    String[] selectionArgs = new String[] { userid, };
                    getContentResolver().delete(
                            DbTables.LiveTrackingTable.contentUri,
                            where, selectionArgs);

                    // handle timeout timer
                    createTimeoutTask();
                    resetTimeoutTimer();
                    timeoutTimer.schedule(timeoutTask, 30000, 30000);

                    pollBusy = false;
                    resetPollTimer();
                    createPollTask();
                    pollTimer.schedule(pollTask, 0, 1000);

                }
                break;
            case R.id.current_location_command_btn:
                // Same sequence again, for the current-location command key.
                if (serverConnector != null && serverConnector.webSocket != null) {
                    // progress show
                    loadingImage.setVisibility(View.VISIBLE);
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    sendTimeValueTxt.setText(timeString);
                    commandValueTxt
                            .setText(context.getResources().getString(
                                    R.string.current_location_txt));
                    connectResultText.setText("");
                    commandFinished = false;
                    currentCommand = "current_location_command";
                    // clear old live tracking data of this user
                    String where = DbTables.LiveTrackingTable.userId
                            + "=?";
                    String[] selectionArgs = new String[] { userid, };
                    getContentResolver().delete(
                            DbTables.LiveTrackingTable.contentUri,
                            where, selectionArgs);

                    // handle timeout timer
                    createTimeoutTask();
                    resetTimeoutTimer();
                    timeoutTimer.schedule(timeoutTask, 30000, 30000);

                    pollBusy = false;
                    resetPollTimer();
                    createPollTask();
                    pollTimer.schedule(pollTask, 0, 1000);

                }
                break;
            case R.id.quit_btn:
            	// Logging out goes through a confirmation dialog instead of happening right away.
            	logout();
                break;
            case R.id.back_btn:
            case R.id.back_layout:
                // Closing through AppManager also removes this screen from its activity list.
                AppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_command);
        // initViews must run first: it creates the handler that the connect message below is
        // posted to.
        initViews();
        // Registered so AppManager.finishActivity and finishAllActivities can close this screen.
        AppManager.getInstance().addActivity(this);

        // connect server
        handler.sendEmptyMessage(0);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop closed the connection: connect again
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the client whether or not its web socket is open, unlike onStop.
        if (serverConnector != null) {
            serverConnector.close();
        }

        // Polling is cleaned up only here and on a timeout; onStop cancels the timeout timer but
        // leaves the poll timer running.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a held Back key closes the screen; the event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getInstance().finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show alert message
        SharedPreferences pf = getSharedPreferences("montitorcenter",
                Context.MODE_PRIVATE);
        // A non-empty maintenance message shows the banner and starts scrolling; an empty one
        // stops the marquee and hides the banner.
        String alertMsg = pf.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(alertMsg)) {
            // one view is queued; later resumes update its text
            if (alertView == null) {
                // Created once and added to the marquee queue once; every later resume reuses it
                // and only replaces its text.
                alertView = new TextView(context);
                alertView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertView);
            }
            alertView.setText(alertMsg.toString());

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

        // Null check covers a stop that arrives before initViews has bound the banner.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        // Closing here is why onRestart posts message 0 again to reconnect.
        if (serverConnector != null && serverConnector.webSocket != null) {
            serverConnector.close();
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // Drops queued handler messages, such as a pending reconnect or a late timeout, so none
        // update the UI while stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void logout(){
        // Cancelable dialog; only OK leaves this screen.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Notice");
        alert.setMessage("Are you sure to logout ?");
        alert.setCancelable(true);
        alert.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // All tracked activities are finished before LoginActivity starts, so Back
                        // from login does not return to a logged-in screen.
                        AppManager.getInstance().finishAllActivities();
                        Intent intent = new Intent();
                        intent.setClass(context,
                                LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        alert.setNeutralButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    /**
     * Wipes every stored network command, builds the handler, binds the views and reads the
     * connection and device details from the launching intent.
     */
    public void initViews() {
        // delete all history command;
        getContentResolver().delete(
                DbTables.NetworkCommandTable.contentUri, null, null);

        // Created before anything else here because onCreate posts to it as soon as initViews
        // returns.
        handler = new MessageHandler(this);
        context = this;
        currentLocationBtn = (Button) findViewById(R.id.current_location_command_btn);
        quitBtn = (Button) findViewById(R.id.quit_btn);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        antiCarjackingBtn = (Button) findViewById(R.id.anti_carjacking_command_btn);
        armingBtn = (Button) findViewById(R.id.arming_command_btn);
        backBtn = (Button) findViewById(R.id.back_btn);

        TextView currentLocationTxt = (TextView) findViewById(R.id.current_location_txt);
        TextView locationDescribeTxt = (TextView) findViewById(R.id.location_describe_txt);
        TextView antiCarjackingTxt = (TextView) findViewById(R.id.anti_carjacking_txt);
        TextView antiCarjackingDescribeTxt = (TextView) findViewById(R.id.anti_carjacking_describe_txt);
        TextView armingTxt = (TextView) findViewById(R.id.arming_txt);
        TextView armingDescribeTxt = (TextView) findViewById(R.id.arming_describe_txt);
        TextView vehicleNoText = (TextView) findViewById(R.id.vehicle_no_text);
        vehicleNoValueTxt = (TextView) findViewById(R.id.vehicle_no_value_txt);
        commandValueTxt = (TextView) findViewById(R.id.command_value_txt);
        sendTimeValueTxt = (TextView) findViewById(R.id.send_time_value_txt);
        TextView statusText = (TextView) findViewById(R.id.status_text);
        connectResultText = (TextView) findViewById(R.id.connect_result_text);

        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // The spinner image's drawable is driven through Animatable start and stop wherever the
        // loading image is shown or hidden.
        loadingAnimation = (Animatable) loadingImage.getDrawable();

        // ipInternal is tried first on connect; ipExtend is used only during failure retries;
        // deviceId and pwd go to the client and into saved command messages.
        ipExtend = getIntent().getStringExtra("ip_extend");
        ipInternal = getIntent().getStringExtra("ip_internal");
        vehicleNo = getIntent().getStringExtra("vehicleno");
        deviceId = getIntent().getStringExtra("deviceid");
        pwd = getIntent().getStringExtra("pwd");

        vehicleNoValueTxt.setText(vehicleNo);

        // Listeners are bound last, once every button field has been looked up.
        bindClickListeners();

    }

    @Override
    public void onStopped() {
        serverConnector = null;
    }

    /**
     * Receives what 0 (connect), 1 (connection result), 2 (result text), 3 (timeout) and 4
     * (command response) from this activity and from the client it is given.
     */
    private class MessageHandler extends Handler {
        WeakReference<SendCommand_Actvity> activityRef;

        public MessageHandler(SendCommand_Actvity activity) {
            activityRef = new WeakReference<SendCommand_Actvity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages once the activity has been collected, so no views are touched for
            // it.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                // Shows the spinner and the waiting text, then builds a new client for the
                // internal address and connects.
                case 0:
                    // progress show
                    loadingImage.setVisibility(View.VISIBLE);
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    connectResultText.setText(context.getResources().getString(
                            R.string.waiting_to_connect_server));

                    // The activity is passed twice: as the Context and as the StopCallback,
                    // together with this handler for results.
                    serverConnector = new LiveTrackingClient(SendCommand_Actvity.this, handler,
                            SendCommand_Actvity.this, ipInternal, port, deviceId, pwd);
                    serverConnector.connect();
                    break;
                // The bundle carries connection_result and address; an empty result is ignored
                // with no UI change.
                case 1:
                    String connectionResult = msg.getData().getString("connection_result");
                    String address = msg.getData().getString("address");

                    if (!TextUtils.isEmpty(connectionResult)) {
                        // success
                        if (connectionResult.equals("success")) {
                            // A success clears the retry count so a later failure gets the full
                            // set of retries again.
                            retryCount = 0;
                            // progress hide
                            if (loadingAnimation != null) {
                                loadingAnimation.stop();
                            }
                            loadingImage.setVisibility(View.GONE);
                            connectResultText.setText(context.getResources()
                                    .getString(R.string.server_connected_txt));
                        } else {
                            // failure
                            if (retryCount <= 3) {
                                // 重試先看外網，再看內網IP

                                if (!TextUtils.isEmpty(address)
                                        && !address.equals(ipExtend)) {
                                    // 先連外網
                                    if (serverConnector != null) {
                                        serverConnector.close();
                                    }
                                    // A reported address that is non-empty and differs from
                                    // ipExtend switches the next attempt to the external address;
                                    // the old client is closed before the replacement is created.
                                    serverConnector = new LiveTrackingClient(
                                            SendCommand_Actvity.this, handler,
                                            SendCommand_Actvity.this, ipExtend,
                                            port, deviceId, pwd);
                                    serverConnector.connect();
                                } else {
                                    // 已經連外網，嘗試內網
                                    if (serverConnector != null) {
                                        serverConnector.close();
                                    }
                                    // When the address is empty or already ipExtend, the next
                                    // attempt goes to the internal address, so attempts alternate
                                    // between the two.
                                    serverConnector = new LiveTrackingClient(
                                            SendCommand_Actvity.this, handler,
                                            SendCommand_Actvity.this,
                                            ipInternal, port, deviceId, pwd);
                                    serverConnector.connect();
                                }

                                // Trace: internal fails at count 0, so external, count 1; external
                                // fails, so internal, count 2; then external, count 3; then
                                // internal, count 4; the next failure finds 4 > 3 and reports
                                // failure. That makes five connection attempts in total.
                                ++retryCount;
                            } else {
                                // retries used up: report connection failure
                                if (serverConnector != null) {
                                    // Retries are used up here: the last client is closed and the
                                    // count goes back to 0 so a later reconnect starts fresh.
                                    serverConnector.close();
                                }
                                retryCount = 0;
                                // progress hide
                                if (loadingAnimation != null) {
                                    loadingAnimation.stop();
                                }
                                loadingImage.setVisibility(View.GONE);
                                connectResultText.setText(context
                                        .getResources().getString(
                                                R.string.server_connection_failure_txt));
                            }

                        }
                    }

                    break;
                // Shows intermediate result text only; unlike message 4 it leaves the timers, the
                // spinner and commandFinished as they are.
                case 2:
                    String returnResult = msg.getData().getString("return_result");
                    if (!TextUtils.isEmpty(returnResult)) {
                        // show command result
                        connectResultText.setText(returnResult);
                    }

                    break;

                case 3:
                    // 收不到回應，等待超時
                    commandFinished = true;
                    // A timeout ends the whole command: both the timeout and the poll schedule are
                    // cancelled so no command row is saved afterwards.
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }

                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }

                    if (pollTask != null) {
                        pollTask.cancel();
                        pollTask = null;
                    }

                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }

                    connectResultText.setText(context.getResources().getString(
                            R.string.response_failed_txt));

                    // progress hide
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                    loadingImage.setVisibility(View.GONE);
                    break;
                // A response cancels only the timeout; the poll task keeps running until it finds
                // live-tracking rows and stops itself.
                case 4:
                    // 收到回應
                    commandFinished = true;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }

                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    // Spinner is hidden only when the response carries non-empty text; an empty
                    // one leaves it running with no timeout left.
                    String result = msg.getData().getString("return_result");
                    if (!TextUtils.isEmpty(result)) {
                        connectResultText.setText(result);
                        // progress hide
                        if (loadingAnimation != null) {
                            loadingAnimation.stop();
                        }
                        loadingImage.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Builds the per-command poll task. Each run reads the user from preferences, queries
     * live-tracking rows for this user and device, and on the first non-empty result saves the
     * command message for currentCommand and cancels itself and its timer.
     */
    public void createPollTask() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        // The task stops only itself and its own timer; a newer command has its own.
        final Timer ownTimer = pollTimer;
        // ownTimer was taken from pollTimer just above, so resetPollTimer has to have made the new
        // timer before this call.
        pollTask = new TimerTask() {

            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                Date date = new Date();
                // Twelve-digit timestamp in year, month, day, hour, minute, second order, placed
                // in the command message.
                String timestamp = sdf.format(date);
                SharedPreferences pf = getSharedPreferences(
                        "montitorcenter", Context.MODE_PRIVATE);
                pf.edit();
                String username = pf.getString(
                        "username", "");
                String userpwd = pf.getString("userpwd",
                        "");
                String userid = pf.getString("userid", "");

                // Guarded by pollBusy so a run only starts its query when no other run is marked
                // busy; the flag is cleared again at the end.
                if (!pollBusy) {
                    pollBusy = true;

                    Cursor liveTrackingCursor = null;
                    try {
                        // select data
                        String selection = DbTables.LiveTrackingTable.userId
                                + "=? and "
                                + DbTables.LiveTrackingTable.deviceId
                                + "=?";
                        // Argument order must match the selection: user id for the first
                        // placeholder, device id for the second.
                        String[] selectionArgs = new String[] { userid,
                                deviceId, };
                        liveTrackingCursor = context.getContentResolver()
                                .query(DbTables.LiveTrackingTable.contentUri,
                                        null, selection, selectionArgs, null);
                        // A non-empty cursor means new rows for this device were written after the
                        // tap cleared them; zero rows lets the timer try again next second.
                        if (liveTrackingCursor != null
                                && liveTrackingCursor.getCount() > 0) {
                            String commandMsg = "";
                            if (!TextUtils.isEmpty(currentCommand)
                                    && currentCommand
                                    .equals("anti_carjacking_command")) {
                                if (TextUtils.isEmpty(pwd)) {
                                    // Without a device password: user U, timestamp T and device D
                                    // give &&U;T;D;&&D,XA5 followed by CR LF; the user password is
                                    // left out as well.
                                    commandMsg = "&&" + username + ";" + timestamp
                                            + ";" + deviceId + ";&&" + deviceId
                                            + ",XA5" + "\r\n";
                                    saveCommand("XA5",
                                            "305",
                                            commandMsg);
                                } else {
                                    // With a device password both passwords are added:
                                    // &&U;P;T;D;&&D,W,XA5 plus CR LF, where P is userpwd and W is
                                    // pwd.
                                    commandMsg = "&&" + username + ";"
                                            + userpwd + ";" + timestamp + ";"
                                            + deviceId + ";&&" + deviceId + ","
                                            + pwd + ",XA5" + "\r\n";
                                    saveCommand("XA5",
                                            "305",
                                            commandMsg);
                                }
                            } else if (!TextUtils.isEmpty(currentCommand)
                                    && currentCommand
                                    .equals("arming_command")) {
                                if (TextUtils.isEmpty(pwd)) {
                                    commandMsg = "&&" + username + ";" + timestamp
                                            + ";" + deviceId + ";&&" + deviceId
                                            + ",XA3" + "\r\n";
                                    saveCommand("XA3",
                                            "303",
                                            commandMsg);
                                } else {
                                    commandMsg = "&&" + username + ";"
                                            + userpwd + ";" + timestamp + ";"
                                            + deviceId + ";&&" + deviceId + ","
                                            + pwd + ",XA3" + "\r\n";
                                    saveCommand("XA3",
                                            "303",
                                            commandMsg);
                                }
                            } else if (!TextUtils.isEmpty(currentCommand)
                                    && currentCommand
                                    .equals("current_location_command")) {
                                if (TextUtils.isEmpty(pwd)) {
                                    commandMsg = "&&" + username + ";" + timestamp
                                            + ";" + deviceId + ";&&" + deviceId
                                            + ",Y01" + "\r\n";
                                    saveCommand("Y01",
                                            "401",
                                            commandMsg);
                                } else {
                                    commandMsg = "&&" + username + ";"
                                            + userpwd + ";" + timestamp + ";"
                                            + deviceId + ";&&" + deviceId + ","
                                            + pwd + ",Y01" + "\r\n";
                                    saveCommand("Y01",
                                            "401",
                                            commandMsg);
                                }
                            }

                            // Stops this task and the timer captured at creation, so a match saves
                            // the command once per tap.
                            cancel();
                            if (ownTimer != null) {
                                ownTimer.cancel();
                            }

                            pollBusy = false;
                        }
                    } finally {
                        if (liveTrackingCursor != null) {
                            liveTrackingCursor.close();
                        }
                    }
                    // Cleared after the cursor closes, also when no rows matched, so the next tick
                    // can query again.
                    pollBusy = false;
                }
            }
        };
    }

    /**
     * Cancels any existing poll timer, which also drops its pending tasks, and replaces it, since
     * a cancelled Timer cannot schedule.
     */
    public void resetPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        pollTimer = new Timer();
    }

    /**
     * Replaces the timeout task; each run posts message 3 only while commandFinished is false.
     */
    public void createTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        timeoutTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread; the UI work for a timeout happens in the handler on
                // the main thread.
                if (!commandFinished) {
                    handler.sendEmptyMessage(3);
                }
            }
        };
    }

    /**
     * Gives each command a fresh timer, since the one cancelled by an earlier result or timeout
     * cannot be reused.
     */
    public void resetTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        timeoutTimer = new Timer();
    }

    /**
     * The activity itself receives every click; onClick branches on the view id.
     */
    public void bindClickListeners() {
        currentLocationBtn.setOnClickListener(this);
        antiCarjackingBtn.setOnClickListener(this);
        armingBtn.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Stores a command row holding the send code, the reply code and the full message, dated by
     * the device's live-tracking GPS time.
     */
    public void saveCommand(String sendCmd, String recvCmd, String commandMsg) {
        SharedPreferences pf = context.getSharedPreferences(
                "montitorcenter", Context.MODE_PRIVATE);
        String userid = pf.getString("userid", "");
        String sendDatetime = null;
        ContentValues values = new ContentValues();
        values.put(DbTables.NetworkCommandTable.sendCmd, sendCmd);
        values.put(DbTables.NetworkCommandTable.recvCmd, recvCmd);
        values.put(DbTables.NetworkCommandTable.commandMsg, commandMsg);

        Cursor liveTrackingCursor = null;
        try {
            // select data
            String selection = DbTables.LiveTrackingTable.deviceId
                    + "=? and " + DbTables.LiveTrackingTable.userId
                    + "=?";
            String[] selectionArgs = new String[] { deviceId, userid, };
            liveTrackingCursor = getContentResolver().query(
                    DbTables.LiveTrackingTable.contentUri, null,
                    selection, selectionArgs, null);
            if (liveTrackingCursor != null
                    && liveTrackingCursor.getCount() > 0) {
                // Only the first matching row is read; its gpsDateTime becomes the row's sendDate.
                if (liveTrackingCursor.moveToNext()) {
                    sendDatetime = liveTrackingCursor
                            .getString(liveTrackingCursor
                                    .getColumnIndex(DbTables.LiveTrackingTable.gpsDateTime));
                }

            }
        } finally {
            if (liveTrackingCursor != null) {
                liveTrackingCursor.close();
            }
        }

        // With no GPS time found nothing is inserted, so the command row depends on a dated
        // live-tracking row.
        if (!TextUtils.isEmpty(sendDatetime)) {
            values.put(DbTables.NetworkCommandTable.sendDate,
                    sendDatetime);
            Cursor networkCommandCursor = null;
            try {
                // query old data
                String where = DbTables.NetworkCommandTable.recvCmd
                        + "=? and "
                        + DbTables.NetworkCommandTable.sendCmd
                        + "=? and "
                        + DbTables.NetworkCommandTable.sendDate
                        + "=?";
                String[] query_args = new String[] { recvCmd, sendCmd,
                        sendDatetime, };
                networkCommandCursor = context.getContentResolver().query(
                        DbTables.NetworkCommandTable.contentUri,
                        null, where, query_args, null);
                // Inserts only when no row has the same reply code, send code and send date, so a
                // repeat save for the same GPS time adds no duplicate; a null cursor also skips
                // the insert.
                if (networkCommandCursor != null
                        && networkCommandCursor.getCount() == 0) {
                    context.getContentResolver().insert(
                            DbTables.NetworkCommandTable.contentUri,
                            values);
                }
            } finally {
                if (networkCommandCursor != null) {
                    networkCommandCursor.close();
                }
            }
        }
    }
}
