/*
 * Shows a full-width dialog that lists the vehicles for the user id stored in preferences, marks
 * the ones the web service already links to one geofence, and sends the marked set back when the
 * user saves. The Builder looks up the geofence name from the POI id, and create() builds and
 * shows the dialog. The constructor queues message 0, and handling it starts a repeating 20-second
 * timeout and runs LoadVehicleTask on a one-thread executor. The loaded list fills the adapter,
 * SaveGeofenceTask reads the marked items from it, and both tasks report through showMessage. The
 * shared finished flag stops the timeout once a load ends, and cancelTasks stops the tasks, timer,
 * executor and handler messages and closes the dialog.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.dbhelper.DbTables;

import app.model.PoiCell;
import app.vehicle.adapter.VehicleGrantAdapter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VehicleAuthorizeDialog {
    public Dialog dialog = null;
    //loading...
    private ProgressWheel progressWheel = null;
    /**
     * The delayed dismiss in showMessage reads this field when it runs, so it closes whichever
     * message dialog was shown last.
     */
    private SimpleStyleDialog messageDialog = null;
    private ListView vehicleList;
    private Button exitButton, saveButton;
    /**
     * Set only when a load returns a list. Until then the save button does nothing, and
     * SaveGeofenceTask reads the marked entries from it.
     */
    private VehicleGrantAdapter vehicleAdapter = null;
    private Context context = null;
    /**
     * Stays null when the Builder finds no geofence row for the POI id, and is sent as-is to both
     * web calls.
     */
    private String geofenceName = null;

    /**
     * Set when a load finishes, times out or a save completes. The timeout task reads it on the
     * Timer thread and stops posting message 1 once it is true.
     */
    private boolean finished = false;
    /**
     * Bound to the looper of the thread that runs the constructor, so timeout handling and the
     * delayed message dismiss run on that thread.
     */
    private DialogHandler handler = null;
    private TimerTask timeoutTask = null;
    private Timer timer = null;
    /**
     * Kept so cancelTasks and the timeout can call cancel(true), which interrupts a running
     * background call. A cancelled task never reaches onPostExecute.
     */
    private AsyncTask loadTask = null, saveTask = null;

    private ExecutorService executorService;

    /**
     * The handler must exist before initViews, which sends message 0. That message is handled only
     * after this constructor returns, so the load starts after show(). The handler's implicit
     * no-arg Handler constructor needs a thread with a Looper.
     */
    public VehicleAuthorizeDialog(Builder builder) {
        this.context = builder.context;
        this.geofenceName = builder.geofenceName;
        handler = new DialogHandler(context);
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(builder.context).inflate(
                R.layout.layout_vehicle_authorize_list_dialog, null);
        dialog.setContentView(layout);
        initViews(layout);
        bindClickListeners();
        // no surrounding
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current window attributes first so only width, height and gravity change.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // dialog animation
        if (builder.animationType == 1) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationType == 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationType == 3) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationType == 4) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationType == 5) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationType == 6) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationType == 7) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationType == 8) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }
        //如果为false，点击屏幕或者物理按键不会取消Dialog 默认true可以取消
        dialog.setCancelable(builder.cancelable);
        //如果为false,点击屏幕外不会取消Dialog
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // A cancel by back key, or by an outside touch when that is enabled, goes through
        // cancelTasks so background work stops with the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelTasks();
            }
        });
        // Shown here, so create() both builds and displays the dialog.
        dialog.show();
    }

    /**
     * Collects the context, the geofence name and the window options. cancelable defaults to true
     * and outside-touch cancelling to false.
     */
    public static class Builder {
        private Context context;
        private String geofenceName;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        /**
         * animationType selects the window animation, default 0 is none:
         * formLeft = 1,
         * formRight = 2,
         * formTop = 3,
         * formBottom = 4,
         * formLeftRight = 5,
         * formTopBottom = 6,
         * AnimFadeInOut = 7;
         * AnimZoomInOut = 8;
         */
        private int animationType = 0;

        /**
         * Runs the geofence lookup on the calling thread and takes the name from the first
         * matching row only. When no row matches, geofenceName stays null.
         */
        public Builder(Context context, PoiCell poiCell) {
            this.context = context;
            Cursor cursor = null;
            try {

                cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri, null,
                        DbTables.GeofenceListTable.idColumn + "=?", new String[]{poiCell.getId() + ""}, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceName));
                        }
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public VehicleAuthorizeDialog create() {
            return new VehicleAuthorizeDialog(this);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one is created each time.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
    }

    /**
     * Exit goes through cancelTasks, which also closes the dialog. Each save click starts a new
     * SaveGeofenceTask on AsyncTask's default executor.
     */
    public void bindClickListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTasks();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // until the list has loaded the selected vehicles are unknown: nothing to save
                if (vehicleAdapter == null) {
                    return;
                }
                saveTask = new SaveGeofenceTask().execute();
            }
        });
    }

    /**
     * A TimerTask can be scheduled only once, so each start builds a new one. It runs on the
     * Timer's thread and only posts message 1, leaving the UI work to the handler.
     */
    public void resetTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!finished) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * Sending message 0 here queues the first load and its timeout.
     */
    public void initViews(View layout) {
        progressWheel = (ProgressWheel) layout.findViewById(R.id.progress_wheel);
        TextView title = (TextView) layout.findViewById(R.id.title_txt);
        saveButton = (Button) layout.findViewById(R.id.save_btn);
        vehicleList = (ListView) layout.findViewById(R.id.vehicle_list);
        exitButton = (Button) layout.findViewById(R.id.exit_btn);
        handler.sendEmptyMessage(0);
    }

    /**
     * Show message Dialog, dismissed after three seconds.
     */
    public void showMessage(String msg) {
        messageDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg)
                .setRightButton(context.getResources().getString(R.string.text_yes), new SimpleStyleDialog.OnButtonClickListener() {

                });
        // Any exception from show is swallowed, so the delayed dismiss is still scheduled.
        try {
            messageDialog.show();
        } catch (Exception e) {
        }

        // Runs on the handler 3000 ms later. A later cancelTasks call removes it, so a message
        // shown before that call is not auto-dismissed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    messageDialog.dismiss();
                } catch (Exception e) {
                }
                handler.removeCallbacks(this);
            }

        }, 3000);
    }

    /**
     * Shared by the exit button, dialog cancel and the end of a save.
     * removeCallbacksAndMessages(null) drops pending messages 0 and 1 and any pending message
     * dismiss. Each field is null-checked and cleared, so a repeated call does nothing new before
     * the final dismiss.
     */
    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (executorService != null
                && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Raw AsyncTask whose result is either a list of vehicle entities or null when the service
     * gave no usable reply.
     */
    private class LoadVehicleTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Falls back to "" when no user id is stored, and that value is then used as the
            // vehicle query's userId argument.
            String userid = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            String soapAction = "http://tempuri.org/" + "fn_GetVehicleByGeofenceName";
            SoapObject request = new SoapObject("http://tempuri.org/", "fn_GetVehicleByGeofenceName");
            request.addProperty("FenceName", geofenceName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = request;
            // dotNet makes ksoap2 encode the request for an ASP.NET-style service.
            envelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE("http://gps.fleet-host.example/AppWebService/Service1.asmx");
            // Call errors are only printed. If bodyIn is then not a SoapObject, for example after
            // a failed call or a fault, the task returns null.
            try {
                transport.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String responseStr = null;
            if (response != null) {
                // Takes the first response property as the raw text passed to ReportParser.
                responseStr = response.getProperty(0).toString();
            }
            if (responseStr == null) {
                return null;
            }
            ArrayList<String> selectList = null;
            if (responseStr != null) {
                // Converts the text with the platform default charset before ReportParser turns it
                // into the list of names matched below.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(responseStr.getBytes());
                selectList = ReportParser.parse(context, inputStream);
            }
            ArrayList<Vehicle_Info_Entity> list = new ArrayList<Vehicle_Info_Entity>();
            //get model & sn number;
            Cursor cursor = null;
            // Every vehicle row for the user becomes one entity, whatever the web reply contains.
            try {
                cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri,
                        null,
                        DbTables.VehicleTable.userId + "=?",
                        new String[]{userid},
                        null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex(DbTables.VehicleTable.idColumn));
                            String model = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                            String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                            Vehicle_Info_Entity entity = new Vehicle_Info_Entity();
                            // model holds the vehicleNo column and vehicleNo holds the deviceId
                            // column. Matching below uses model, while the save sends
                            // getVehicleNo, which is the device id.
                            entity.setModel(model);
                            entity.setVehicleNo(deviceId);
                            list.add(entity);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


            // Example: if the parser returns ["V1","V3"] and the rows have models V1, V2 and V3,
            // V1 and V3 get type 1 and V2 is left untouched. An entity with an empty model is
            // never marked.
            if (list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    String modelName = list.get(j).getModel();
                    if (!TextUtils.isEmpty(modelName)) {
                        if (selectList != null && selectList.contains(modelName)) {
                            list.get(j).setType(1);
                        }
                    }
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            ArrayList<Vehicle_Info_Entity> list = (ArrayList<Vehicle_Info_Entity>) o;

            finished = true;
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (list == null) {
                showMessage(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                vehicleAdapter = new VehicleGrantAdapter(context, list);
                vehicleList.setAdapter(vehicleAdapter);
            }

            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the geofence name and the device ids of entries whose type is 1, and returns the
     * service's first reply property or null.
     */
    private class SaveGeofenceTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String userid = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");

            String soapAction = "http://tempuri.org/" + "fn_InsertGeofenceManage";
            SoapObject request = new SoapObject("http://tempuri.org/", "fn_InsertGeofenceManage");

            request.addProperty("geoFenceName", VehicleAuthorizeDialog.this.geofenceName);
            // Joins the marked device ids with commas. For example, marked ids D1 and D4 give
            // "D1,D4", and a single id gets no comma.
            StringBuffer buffer = new StringBuffer();
            if (vehicleAdapter != null) {
                ArrayList<Vehicle_Info_Entity> selectList = vehicleAdapter.getItems();
                for (int i = 0; i < selectList.size(); i++) {
                    Vehicle_Info_Entity entity = selectList.get(i);
                    int type = entity.getType();
                    if (type == 1) {
                        if (buffer.length() == 0) {
                            buffer.append(entity.getVehicleNo());
                        } else {
                            buffer.append("," + entity.getVehicleNo());
                        }
                    }
                }
            }

            // Sends an empty string when nothing is marked.
            request.addProperty("DeviceIDs", (!TextUtils.isEmpty(buffer.toString())) ? buffer.toString() : "");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE("http://gps.fleet-host.example/AppWebService/Service1.asmx");
            try {
                transport.call(soapAction, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the same null rule as the load: no SoapObject body gives a null result.
            SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            String responseStr = null;
            if (response != null) {
                responseStr = response.getProperty(0).toString();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // first, as it drops the handler's callbacks: the message's delayed dismiss comes after
            cancelTasks();
            String resInfo = "";
            // A null result shows the invalid-data message, the reply "0" shows success, and any
            // other reply shows failure.
            if (o == null) {
                resInfo = context.getString(R.string.webservice_get_data_invalid_txt);
                showMessage(resInfo);
            } else {
                if (o.toString().equals("0")) {
                    resInfo = context.getString(R.string.set_up_success_txt);
                    showMessage(resInfo);
                } else {
                    resInfo = context.getString(R.string.set_up_failure_txt);
                    showMessage(resInfo);
                }
            }
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }

            // cancelTasks has already cleared the timer and timeout task, so in practice only
            // finished changes here.
            finished = true;
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * A non-static inner class, so it reaches the dialog's fields directly. The weak context
     * reference only gates handling: once the context is collected, messages are ignored.
     */
    private class DialogHandler extends Handler {

        WeakReference<Context> contextRef;

        public DialogHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef != null && contextRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        resetTimeoutTask();
                        resetTimer();
                        // First fires 20000 ms after scheduling, then every 20000 ms until the
                        // timer is cancelled.
                        timer.schedule(timeoutTask, 1000 * 20, 1000 * 20);
                        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                        // The queue is unbounded, so the pool never grows past its one core thread
                        // and the load runs on that single thread.
                        executorService = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);
                        loadTask = new LoadVehicleTask().executeOnExecutor(executorService);
                        // shut down once the load is queued, so its thread ends with the load even
                        // when the dialog is closed without cancelTasks
                        executorService.shutdown();
                        break;
                    // On timeout, stops the timer and both tasks, marks the dialog finished and
                    // shows the timeout message. Unlike cancelTasks, it leaves the dialog open.
                    case 1:
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (loadTask != null) {
                            loadTask.cancel(true);
                            loadTask = null;
                        }
                        if (saveTask != null) {
                            saveTask.cancel(true);
                            saveTask = null;
                        }
                        finished = true;
                        showMessage(context.getResources().getString(R.string.getting_data_time_out_txt));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
