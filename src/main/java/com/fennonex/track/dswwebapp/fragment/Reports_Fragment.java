/*
 * Shows a menu of report entries and routes each tap: some start a settings activity directly,
 * several only send a local broadcast naming a report, and the geofence entry first fetches data
 * over SOAP. That fetch is driven through ReportHandler on the main thread. Message 1 arms a
 * repeating 40-second Timer and starts DataFetchTask on a fresh single-thread executor. Message 0,
 * posted by the timer while the fetch is unfinished, cancels everything and warns. The finished
 * flag, the timer, its task and dataTask are shared by these paths, so whichever of completion or
 * timeout comes first tears the others down. initViews must run, through onViewCreated, before any
 * tap is handled.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.CustomProgress;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Geofence_Report_Setting_Activity;
import com.fennonex.track.dswwebapp.activity.Only_Fuel_Price_Settings_Actvity;
import com.fennonex.track.dswwebapp.activity.Vehicle_Status_Report_Event_Setting;
import com.fennonex.track.dswwebapp.tool.ReportParser;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Reports_Fragment extends Fragment implements View.OnClickListener {
    private RelativeLayout fuelReportLayout;
    private RelativeLayout refuelAndTheftReportLayout;
    private RelativeLayout vehicleStatusTheftLayout;
    private RelativeLayout geofenceReportLayout;
    private RelativeLayout canBusReportLayout;
    private RelativeLayout fuelAnalysisReportLayout;
    private RelativeLayout analyReportLayout;
    private RelativeLayout geoFenceZoneReportLayout;
    private RelativeLayout hazardousReportLayout;
    private RelativeLayout specialReportLayout;
    private RelativeLayout harvesterReportLayout;

    private TextView fuelAnalysisReportTxt;
    private TextView harvesterReportTxt;

    private Context context;
    private View rootView;

    /**
     * Kept so that a new warning can dismiss the one still on screen.
     */
    private SimpleStyleDialog warningDialog = null;
    /**
     * Built once per view in initViews. DataFetchTask shows it before the request, and it is
     * dismissed on completion or on timeout.
     */
    private CustomProgress progressDialog = null;

    /**
     * Set false when a fetch starts and true when it completes or times out. The timer task reads
     * it, so ticks after the end post nothing.
     */
    private boolean finished = false;   // 标记是否finished
    private ReportHandler handler = null;   // 内部的生命周期和Fragment的生命周期一样，主要在onDestory()方法中移除，避免内存泄漏。
    /**
     * Handle to the running fetch, so the timeout path and onDestroy can cancel it. A task
     * cancelled this way never reaches onPostExecute.
     */
    private AsyncTask dataTask = null;
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;
    private ExecutorService executor;   // 线程池
    /**
     * Gates the warning dialogs: a timeout or an empty result stays silent while the page is
     * hidden.
     */
    protected boolean visibleToUser;    // 当前是否对用户可见

    /**
     * 用于防止Handler内存泄漏。当生命周期结束之后，需要调用 handler.removeCallbacksAndMessages(null);
     */
    private class ReportHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the activity alive; once it is collected,
         * messages are dropped.
         */
        WeakReference<Context> contextRef;

        public ReportHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the activity is gone, so nothing below touches a dead
            // context.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 0:     // 获取时间超时
                    // Timeout path: stop the spinner, stop further ticks by cancelling both the
                    // task and the timer, and cancel the fetch with interruption so its result is
                    // never delivered.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if(timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }

                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }

                    if (dataTask != null) {
                        dataTask.cancel(true);
                    }

                    // Marks the run as ended, so a tick already running while the timer is
                    // cancelled sees true and posts nothing.
                    finished = true;

                    if (visibleToUser) {
                        showWarningDialog(context.getResources().getString(R.string.getting_data_time_out_txt));
                    }

                    break;
                case 1:

                    // The flag is reset first, because a leftover true from the previous run would
                    // make every tick skip the timeout.
                    finished = false;
                    // A TimerTask can be scheduled only once and a cancelled Timer accepts no
                    // tasks, so both are replaced on every tap, the task first.
                    createTimeoutTask();
                    resetTimer();

                    // First check after 40000 ms (40 s), then every 40 s until the fetch or the
                    // timeout cancels it. The SOAP transport below uses the same 40000 ms limit.
                    timeoutTimer.schedule(timeoutTask, 40000, 40000);

                    // 新建一个数据请求线程
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

                    // One worker thread with an unbounded queue, so work submitted to this
                    // executor runs one task at a time. The previous tap's executor is shut down,
                    // letting a fetch it still runs finish.
                    if (executor != null) {
                        executor.shutdown();
                    }
                    executor = new ThreadPoolExecutor(1, 1, 0L,
                            TimeUnit.MILLISECONDS, workQueue);

                    // executeOnExecutor runs onPreExecute right here on the main thread, then
                    // doInBackground on the executor's single worker.
                    dataTask = new DataFetchTask(0, "%").executeOnExecutor(executor);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Calls the geofence web method for the stored user and hands the reply to ReportParser on the
     * worker thread. Back on the main thread it either opens the geofence settings screen or shows
     * a warning. It returns the raw reply string, or null when no usable reply came back.
     */
    private class DataFetchTask extends AsyncTask {

        public DataFetchTask(int value, String reportType) {
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs only when the task was not cancelled, so a timed-out fetch never gets here. The
            // cleanup mirrors the timeout path.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            finished = true;

            // A non-null result opens the settings screen after ReportParser has processed it in
            // the background. A null result warns only while the page is visible.
            if (o == null) {
                if (visibleToUser) {
                    showWarningDialog(context.getString(R.string.webservice_get_data_invalid_txt));
                }
            } else {
                // The reply itself is not put into the intent; only the activity class is set.
                Intent intent = new Intent();
                intent.setClass(context, Geofence_Report_Setting_Activity.class);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] vars) {
            // The user name comes from private preferences. A missing key yields an empty string,
            // which is still sent.
            SharedPreferences shared = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userName = shared.getString("username", "");
            String functionName = "fn_GetGeofence";
            String serviceNameSpace = "http://tempuri.org/";

            // Flat name/value pairs. The loop below steps by two, so with this single pair it adds
            // one property, UserName = userName.
            Object[] param = new Object[]{"UserName", userName};
            String serviceEndPoint = "http://service.example/AppWebService/Service1.asmx";
            String serviceSOAPAction = serviceNameSpace + functionName;
            SoapObject request = new SoapObject(serviceNameSpace, functionName);
            for (int i = 0; i < param.length; i += 2) {
                request.addProperty((String) param[i], param[i + 1]);
            }
            // SOAP 1.2 envelope with dotNet set, which makes ksoap2 encode parameters the way
            // ASP.NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            // 40000 ms network timeout, equal to the timer period.
            HttpTransportSE transport = new HttpTransportSE(serviceEndPoint, 40000);
            try {
                // Failures are only logged. The body is then not a SoapObject, and the method
                // returns null.
                transport.call(serviceSOAPAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fault or a missing body is not a SoapObject, so response becomes null and
            // onPostExecute shows the invalid-data warning.
            SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String result = null;
            if (response != null) {
                // Takes the first property of the response, the method's return value, as text.
                result = response.getProperty(0).toString();
            }

            if (result != null) {
                // Encoded with the platform default charset before parsing.
                ByteArrayInputStream inputstream = new ByteArrayInputStream(result.getBytes());
                try {
                    // Parsing runs here on the worker thread. A parse error is only logged and the
                    // non-null result is still returned, so the settings screen opens anyway.
                    ReportParser.parseGeofenceData(context, inputstream);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Replaces the timer with a fresh one. The old one is cancelled first so it cannot fire its
     * scheduled task later.
     */
    public void resetTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
    }

    /**
     * Builds the tick that posts message 0 to the handler, which moves the timeout handling onto
     * the main thread. Any earlier task is cancelled so that only one can fire.
     */
    public void createTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!finished) {
                    // 回到handler中
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * Must run after initViews; a layout missing any of these ids leaves a null field and throws
     * here. The fuel-analysis and harvester rows also bind their text views, which share a case
     * with their layouts in onClick.
     */
    public void bindClickListeners() {
        fuelReportLayout.setOnClickListener(this);
        refuelAndTheftReportLayout.setOnClickListener(this);
        vehicleStatusTheftLayout.setOnClickListener(this);
        geofenceReportLayout.setOnClickListener(this);
        canBusReportLayout.setOnClickListener(this);
        fuelAnalysisReportLayout.setOnClickListener(this);

        fuelAnalysisReportTxt.setOnClickListener(this);
        harvesterReportTxt.setOnClickListener(this);

        analyReportLayout.setOnClickListener(this);
        geoFenceZoneReportLayout.setOnClickListener(this);
        hazardousReportLayout.setOnClickListener(this);
        specialReportLayout.setOnClickListener(this);
        harvesterReportLayout.setOnClickListener(this);
    }

    public void initViews(View view) {
        // The handler is created here on the main thread, so its messages and posted runnables run
        // there.
        context = getActivity();
        handler = new ReportHandler(context);
        progressDialog = CustomProgress.Load(
                context,
                context.getResources().getString(R.string.get_loading_data_txt),
                false, null);

        fuelReportLayout = (RelativeLayout) view.findViewById(R.id.fuel_report_layout);
        refuelAndTheftReportLayout = (RelativeLayout) view.findViewById(R.id.refuel_and_theft_report_layout);
        vehicleStatusTheftLayout = (RelativeLayout) view.findViewById(R.id.vehicle_status_theft_layout);

        geofenceReportLayout = (RelativeLayout) view.findViewById(R.id.geofence_reprot_layout);
        canBusReportLayout = (RelativeLayout) view.findViewById(R.id.can_bus_reprot_layout);
        fuelAnalysisReportLayout = (RelativeLayout) view.findViewById(R.id.fuel_analysis_reprot_layout);

        analyReportLayout = (RelativeLayout) view.findViewById(R.id.analy_report_layout);
        geoFenceZoneReportLayout = (RelativeLayout) view.findViewById(R.id.geo_fence_zone_report_layout);
        hazardousReportLayout = (RelativeLayout) view.findViewById(R.id.hazardous_report_layout);
        specialReportLayout = (RelativeLayout) view.findViewById(R.id.special_report_layout);
        harvesterReportLayout = (RelativeLayout) view.findViewById(R.id.harvester_report_layout);

        fuelAnalysisReportTxt = (TextView) view.findViewById(R.id.fuel_analysis_reprot_txt);
        harvesterReportTxt = (TextView) view.findViewById(R.id.harvester_report_txt);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout parameters are not applied.
        rootView = inflater.inflate(R.layout.frag_reports_layout, null);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fuel_report_layout:

                // Both fuel rows open the same activity and differ only in the source extra.
                Intent intent = new Intent();
                intent.putExtra("source", "only_fuel_report");
                intent.setClass(context, Only_Fuel_Price_Settings_Actvity.class);
                context.startActivity(intent);
                break;
            case R.id.refuel_and_theft_report_layout:

                intent = new Intent();
                intent.putExtra("source", "fuel_theft_report");
                intent.setClass(context, Only_Fuel_Price_Settings_Actvity.class);
                context.startActivity(intent);

                break;
            case R.id.vehicle_status_theft_layout:
                intent = new Intent();
                intent.setClass(context, Vehicle_Status_Report_Event_Setting.class);
                context.startActivity(intent);
                break;
            // Queued to the handler instead of run inline, so the fetch is set up after this click
            // returns. Each tap starts a new run and replaces the timer, task and executor.
            case R.id.geofence_reprot_layout:

                // 立即请求数据然后跳转页面
                handler.sendEmptyMessage(1);

                break;
            case R.id.can_bus_reprot_layout:

                // This and the remaining rows only announce a report through an in-process
                // broadcast. Receivers registered for these actions decide what happens next.
                Intent canBusSwitch = new Intent();
                canBusSwitch.setAction("com.fennonex.track.dswwebapp.switch.can_bus_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(canBusSwitch);
                break;
            case R.id.fuel_analysis_reprot_layout:
            case R.id.fuel_analysis_reprot_txt:

                Intent fuelSwitch = new Intent();
                fuelSwitch.setAction("com.fennonex.track.dswwebapp.switch.fuel_analysis_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(fuelSwitch);

                break;
            case R.id.analy_report_layout:
                Intent analysisSwitch = new Intent();
                analysisSwitch.setAction("com.fennonex.track.dswwebapp.switch.analysis_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(analysisSwitch);
                break;
            case R.id.geo_fence_zone_report_layout:
                Intent geoSwitch = new Intent();
                geoSwitch.setAction("com.fennonex.track.dswwebapp.switch.geo_fence_zone_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(geoSwitch);
                break;
            case R.id.hazardous_report_layout:

                Intent hazSwitch = new Intent();
                hazSwitch.setAction("com.fennonex.track.dswwebapp.switch.hazardous_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(hazSwitch);

                break;
            case R.id.special_report_layout:

                Intent specialSwitch = new Intent();
                specialSwitch.setAction("com.fennonex.track.dswwebapp.switch.special_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(specialSwitch);

                break;
            case R.id.harvester_report_layout:
            case R.id.harvester_report_txt:

                Intent harvesterSwitch = new Intent();
                harvesterSwitch.setAction("com.fennonex.track.dswwebapp.switch.harvester_report");
                LocalBroadcastManager.getInstance(context).sendBroadcast(harvesterSwitch);

                break;
            default:
                break;

        }
    }

    /**
     * Dismissing the previous dialog first keeps at most one on screen. Failures from dismiss and
     * show are swallowed.
     */
    public void showWarningDialog(String msg) {

        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {

            }
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg)
                .setRightButton(context.getResources().getString(R.string.text_yes), new SimpleStyleDialog.OnButtonClickListener() {});
        try {
            warningDialog.show();
        } catch (Exception e) {

        }

        // 3s之后撤销: the dialog shown here, not a newer one
        final SimpleStyleDialog shownDialog = warningDialog;
        // Posted on the handler, so onDestroy's removeCallbacksAndMessages also drops a pending
        // dismissal. The delay is 3000 ms, or 3 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visibleToUser follows getUserVisibleHint(), not the isVisibleToUser argument.
        if (getUserVisibleHint()) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down every async piece: the fetch, the timeout task and timer, the worker thread
        // through shutdownNow (which interrupts it), and any queued messages or delayed
        // dismissals.
        if(dataTask != null) {
            dataTask.cancel(true);
            dataTask = null;
        }

        if(timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if(executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
