/*
 * Runs as a started foreground service that moves alert rows through stages in a local content
 * provider and checks them against a SOAP web service. Two timers poll the alert table from their
 * own threads: one claims new rows for the current user, the other collects rows marked as
 * handled. Each poll posts a message to the handler, which starts an AsyncTask on a shared pool. A
 * check task confirms or deletes one alert and may show an overlay notice; an update task reports
 * handled alerts and deletes them on success. A screen receiver separately records screen on, off
 * and unlock events in a lock screen table.
 */
package com.fennonex.track.dswwebapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import app.screen.ScreenEventReceiver;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.headsup.OverlayServiceCommon;
import com.fennonex.track.headsup.dbhelper.DbTables;
import com.fennonex.track.headsup.ui.WelcomeActivity;
import com.fennonex.track.headsup.util.OverlayPermissionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Not bindable, so it only lives while started; both timers and the screen receiver are created in
 * onCreate and released in onDestroy.
 */
public class LocalService extends Service {
    private NotificationManager notificationManager;
    private ScreenEventReceiver screenReceiver;
    /**
     * Created while the service object is constructed on the main thread, so its messages are
     * handled on that thread's looper, which is where AsyncTask must be started.
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * Each TimerTask can be scheduled only once, so the create methods build a new one rather than
     * reusing the old.
     */
    private TimerTask ackCheckTask = null;
    private Timer ackCheckTimer = null;
    private TimerTask pendingAlertTask = null;
    private Timer pendingAlertTimer = null;

    /**
     * When the overlay permission is missing, or the platform is older than API 18, opens
     * WelcomeActivity; otherwise does nothing.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && OverlayPermissionUtil.isPermissionGranted(getApplicationContext()))
            return;
        WelcomeActivity.start(getApplicationContext());
    }

    /**
     * The channel id set here must match the channel that onCreate registers on API 26 and later,
     * or the notification cannot be posted.
     */
    private Notification buildForegroundNotification() {
        Notification.Builder builder=new Notification.Builder(this);

        builder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Running")
                .setSmallIcon(R.drawable.icon);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channedId");
        }
        return(builder.build());
    }

    /**
     * Both screen on and screen off write the same row, so the lock screen table holds at most the
     * one row that the upsert keeps; unlocking clears it.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenEventReceiver(this);
        screenReceiver.setListener(new ScreenEventReceiver.ScreenListener() {
            @Override
            public void onScreenOn() {
                // The time string is only used when a new row is inserted, so an existing row
                // keeps its first createTime.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = simpleDateFormat.format(new Date());
                ContentValues values = new ContentValues();
                values.put(DbTables.LockScreenTable.kaiScreen, 1);
                values.put(DbTables.LockScreenTable.armIsStop, 0);
                values.put(DbTables.LockScreenTable.lockScreen, 1);
                values.put(DbTables.LockScreenTable.isJieSuo, 0);
                Cursor cursor = null;
                try {
                    // Checks whether a row with kaiScreen and lockScreen both 1 already exists, to
                    // choose between update and insert.
                    cursor = getContentResolver().query(DbTables.LockScreenTable.contentUri, null, DbTables.LockScreenTable.kaiScreen + "=? and " + DbTables.LockScreenTable.lockScreen + "=?", new String[]{"1", "1"}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // The null selection updates every row in the table, not just the matching
                        // ones.
                        getContentResolver().update(DbTables.LockScreenTable.contentUri, values, null, null);
                    } else {
                        values.put(DbTables.LockScreenTable.createTime, format);
                        getContentResolver().insert(DbTables.LockScreenTable.contentUri, values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            public void onScreenOff() {
                // Performs the same upsert as onScreenOn, writing identical values.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = simpleDateFormat.format(new Date());
                ContentValues values = new ContentValues();
                values.put(DbTables.LockScreenTable.kaiScreen, 1);
                values.put(DbTables.LockScreenTable.armIsStop, 0);
                values.put(DbTables.LockScreenTable.lockScreen, 1);
                values.put(DbTables.LockScreenTable.isJieSuo, 0);
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(DbTables.LockScreenTable.contentUri, null, DbTables.LockScreenTable.kaiScreen + "=? and " + DbTables.LockScreenTable.lockScreen + "=?", new String[]{"1", "1"}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        getContentResolver().update(DbTables.LockScreenTable.contentUri, values, null, null);
                    } else {
                        values.put(DbTables.LockScreenTable.createTime, format);
                        getContentResolver().insert(DbTables.LockScreenTable.contentUri, values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            public void onRecentApps() {

            }

            @Override
            public void onHomeKey() {

            }

            @Override
            public void onUserPresent() {
                // With no selection, deletes every row in the lock screen table once the user
                // unlocks.
                getContentResolver().delete(DbTables.LockScreenTable.contentUri, null, null);
            }
        });
        // Registered after the listener is set, so no event arrives before it can be handled.
        screenReceiver.register();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification needs an existing channel, so this runs before
            // startForeground posts one.
            NotificationChannel channel = new NotificationChannel("channedId", "channedId", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Promoting to foreground first keeps the service running while the polling timers work in
        // the background.
        startForeground(1, buildForegroundNotification());
        checkOverlayPermission();
        registerScreenReceiver();

        // Order matters: reset gives a fresh Timer and create gives a fresh task before the pair
        // is scheduled; a cancelled Timer cannot schedule again.
        resetPendingAlertTimer();
        createPendingAlertTask();
        // First claim pass 10 s after start, then every 10 s on the timer's own thread.
        pendingAlertTimer.schedule(pendingAlertTask, 10000, 10000);

        resetAckCheckTimer();
        createAckCheckTask();
        // Handled alerts are looked for every 3 s, starting 3 s after start.
        ackCheckTimer.schedule(ackCheckTask, 3000, 3000);

    }

    @Override
    public void onDestroy() {
        // Unregisters and cancels both timers before super.onDestroy so no poll runs against a
        // destroyed service.
        if (screenReceiver != null) {
            screenReceiver.unregister();
        }
        if (pendingAlertTimer != null) {
            pendingAlertTimer.cancel();
        }
        if (ackCheckTimer != null) {
            ackCheckTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The task claims this user's alerts with isTesting 0 and sends one check message per row.
     */
    public void createPendingAlertTask() {
        if (pendingAlertTask != null) {
            pendingAlertTask.cancel();
            pendingAlertTask = null;
        }
        pendingAlertTask = new TimerTask() {
            @Override
            public void run() {
                SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
                String userid = userPref.getString("userid", "");
                Cursor cursor = null;
                try {
                    // The user id comes from shared preferences; only rows for that user with
                    // isTesting 0 are read.
                    cursor = getContentResolver().query(DbTables.AlertWarmTable.contentUri, null, DbTables.AlertWarmTable.userId + "=? and " + DbTables.AlertWarmTable.isTesting + "=?", new String[]{userid, "0"}, null);
                    // Loops until moveToNext fails, so each row is visited once; an empty cursor
                    // skips the loop.
                    while (cursor != null && cursor.getCount() > 0) {
                        if (!cursor.moveToNext()) break;
                        String event_english = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.eventEnglish));
                        String eventNo = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.eventNo));
                        String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.deviceId));
                        String alerttime = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.alertTime));
                        // what = 0 makes MessageHandler start a CheckAlertHistoryTask with these
                        // four bundle values.
                        Message message = new Message();
                        message.what = 0;
                        Bundle data = new Bundle();
                        data.putString("EventNo", eventNo);
                        data.putString("DeviceID", deviceId);
                        data.putString("event_english", event_english);
                        data.putString("alerttime", alerttime);
                        message.setData(data);
                        handler.sendMessage(message);

                        // Moving the row to isTesting 1 right after sending keeps the next 10 s
                        // tick from sending it again.
                        ContentValues values = new ContentValues();
                        values.put(DbTables.AlertWarmTable.isTesting, 1);
                        getContentResolver().update(DbTables.AlertWarmTable.contentUri, values, DbTables.AlertWarmTable.eventNo + "=? and " + DbTables.AlertWarmTable.deviceId + "=? and " + DbTables.AlertWarmTable.userId + "=?", new String[]{eventNo, deviceId, userid});
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }

            }
        };
    }

    /**
     * Timer.cancel drops every scheduled task and blocks further scheduling, so a new Timer is
     * always made afterwards.
     */
    public void resetPendingAlertTimer() {
        if (pendingAlertTimer != null) {
            pendingAlertTimer.cancel();
            pendingAlertTimer = null;
        }
        pendingAlertTimer = new Timer();
    }

    public void resetAckCheckTimer() {
        if (ackCheckTimer != null) {
            ackCheckTimer.cancel();
            ackCheckTimer = null;
        }
        ackCheckTimer = new Timer();
    }

    /**
     * The task moves this user's rows from isTesting 3 to 4 and then asks for an upload.
     */
    public void createAckCheckTask() {
        if (ackCheckTask != null) {
            ackCheckTask.cancel();
            ackCheckTask = null;
        }
        ackCheckTask = new TimerTask() {
            @Override
            public void run() {
                SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
                String userid = userPref.getString("userid", "");
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(DbTables.AlertWarmTable.contentUri, null, DbTables.AlertWarmTable.userId + "=? and " + DbTables.AlertWarmTable.isTesting + "=?", new String[]{userid, "3"}, null);
                    // The query only decides whether any such row exists; the update below changes
                    // them all in one call.
                    if (cursor != null && cursor.getCount() > 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DbTables.AlertWarmTable.isTesting, 4);
                        getContentResolver().update(DbTables.AlertWarmTable.contentUri, contentValues, DbTables.AlertWarmTable.userId + "=? and " + DbTables.AlertWarmTable.isTesting + "=?", new String[]{userid, "3"});
                        // Sent once per tick whatever the row count; message 1 starts an
                        // UpdateAlertHistoryTask for all rows at 4.
                        handler.sendEmptyMessage(1);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
    }

    /**
     * Reports every alert at isTesting 4 to the web service in one call, then deletes the reported
     * rows after a non-null reply.
     */
    private class UpdateAlertHistoryTask extends AsyncTask {
        /**
         * Parallel comma lists filled in doInBackground and read again in onPostExecute, where
         * position i in each list belongs to the same row.
         */
        private StringBuffer eventNos = new StringBuffer();
        private StringBuffer deviceIds = new StringBuffer();
        private StringBuffer gpsDatetimes = new StringBuffer();

        private UpdateAlertHistoryTask() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String username = userPref.getString("username", "");

            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://alerts.example/AppWebService/Service1.asmx";
            String METHOD_NAME = "fn_UpdateWebAlertInHistory";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;

            Cursor cursor = null;
            Object result = null;
            try {
                // No user filter here: rows at 4 for any user are collected, though the deletes
                // later match only the current user id.
                cursor = getContentResolver().query(DbTables.AlertWarmTable.contentUri, null, DbTables.AlertWarmTable.isTesting + "=?", new String[]{"4"}, null);
                while (cursor != null && cursor.getCount() > 0) {
                    if (!cursor.moveToNext()) break;
                    String eventNo = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.eventNo));
                    String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.deviceId));
                    String alerttime = cursor.getString(cursor.getColumnIndex(DbTables.AlertWarmTable.alertTime));
                    // Empty values are skipped; a comma goes before every value except the first,
                    // e.g. rows (E1,D1) and (E2,D2) give "E1,E2" and "D1,D2".
                    if (!TextUtils.isEmpty(eventNo)) {
                        if (eventNos.length() == 0) {
                            eventNos.append(eventNo);
                        } else {
                            eventNos.append("," +  eventNo);
                        }
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        if (deviceIds.length() == 0) {
                            deviceIds.append(deviceId);
                        } else {
                            deviceIds.append("," + deviceId);
                        }
                    }
                    if (!TextUtils.isEmpty(alerttime)) {
                        // Reformats the stored "yyyy-MM-dd HH:mm:ss" time as
                        // "yyyy-MM-dd'T'HH:mm:ss" plus the zone suffix from
                        // TimeFormatUtils.offsetSuffix.
                        SimpleDateFormat alertTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date alertDate = alertTimeFormat.parse(alerttime);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        String gpsDatetime = format.format(alertDate) + TimeFormatUtils.offsetSuffix(alertDate);
                        if (gpsDatetimes.length() == 0) {
                            gpsDatetimes.append(gpsDatetime);
                        } else {
                            gpsDatetimes.append("," + gpsDatetime);
                        }
                    }
                }

            } catch (ParseException e) {
                // A parse failure ends the loop early, but the call below still goes out with
                // whatever values were collected.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
            rpc.addProperty("UserName", username);
            rpc.addProperty("EventNos", eventNos.toString());
            rpc.addProperty("gpsDatetimes", gpsDatetimes.toString());
            rpc.addProperty("DeviceIDs", deviceIds.toString());
            // SOAP 1.2 envelope with dotNet set, so ksoap2 serializes the call the way .NET
            // services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            // The 40000 ms timeout bounds how long a pool thread can wait on the service.
            HttpTransportSE transport = new HttpTransportSE(URL, 40000);
            try {
                transport.call(SOAP_ACTION, envelope);
            } catch (Exception callError) {
                callError.printStackTrace();
                // A failed call returns null, which makes onPostExecute keep the rows.
                return null;
            }
            Object body = envelope.bodyIn;
            if (body instanceof SoapObject) {
                // The reply's first property becomes the result; any other body type leaves the
                // result null.
                result = ((SoapObject) body).getProperty(0).toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userid = userPref.getString("userid", "");
            String eventNo = eventNos.toString();
            String deviceid = deviceIds.toString();
            // Any non-null reply counts as success; its value is not checked.
            if (o != null && !TextUtils.isEmpty(eventNo) && !TextUtils.isEmpty(deviceid)) {
                String[] eventNoArray = eventNo.split(",");
                String[] deviceIdArray = deviceid.split(",");
                // Deletes pairwise by index, e.g. i = 1 removes the row with D2 and E2 for the
                // current user.
                for (int i = 0; i < eventNoArray.length; i++) {
                    getContentResolver().delete(DbTables.AlertWarmTable.contentUri, DbTables.AlertWarmTable.deviceId + "=? and " + DbTables.AlertWarmTable.eventNo + "=? and " + DbTables.AlertWarmTable.userId + "=?", new String[]{deviceIdArray[i], eventNoArray[i], userid});
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class MessageHandler extends Handler {
        /**
         * The queue is unbounded, so the pool never grows past its single core thread and tasks
         * run one at a time in submission order.
         */
        private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on what: 0 checks one alert, 1 uploads the handled ones; other values are
            // ignored.
            switch (msg.what) {
                case 0:
                    String eventNo = msg.getData().getString("EventNo");
                    String deviceID = msg.getData().getString("DeviceID");
                    String event_english = msg.getData().getString("event_english");
                    String alerttime = msg.getData().getString("alerttime");
                    // Values come from the bundle keys set in the claim task.
                    CheckAlertHistoryTask historyTask = new CheckAlertHistoryTask(eventNo, deviceID, event_english, alerttime);
                    historyTask.executeOnExecutor(poolExecutor);
                    break;
                case 1:
                    UpdateAlertHistoryTask updateTask = new UpdateAlertHistoryTask();
                    updateTask.executeOnExecutor(poolExecutor);
                    break;
            }
        }
    }

    /**
     * Asks OverlayServiceCommon to show an overlay with the given title and text plus one action
     * and a settings action label and icon.
     */
    public void showAlertNotification(String title,String text){
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), OverlayServiceCommon.class);
        intent.setAction("TEST");
        intent.putExtra("packageName",getPackageName());
        intent.putExtra("title",title);
        intent.putExtra("text",text);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its extras
        // on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://overlay.example")), PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtra("action",pendingIntent);
        intent.putExtra("actionCount",1);
        intent.putExtra("action2title",getString(R.string.action_settings));
        intent.putExtra("action2icon",R.drawable.ic_action_settings);
        startService(intent);
    }

    /**
     * Asks the web service whether one claimed alert is still active, then confirms the row with
     * isTesting 2 or deletes it.
     */
    private class CheckAlertHistoryTask extends AsyncTask {
        private String alertText;
        private String eventNo;
        private String deviceId;
        private String eventName;
        private String alertTime;

        public CheckAlertHistoryTask(String eventNo, String deviceId, String eventName, String alertTime) {
            this.eventNo = eventNo;
            this.deviceId = deviceId;
            this.eventName = eventName;
            this.alertTime = alertTime;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String username = userPref.getString("username", "");
            // Stays null when the alert time cannot be parsed; the request is still sent.
            String gpsDatetime = null;
            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://alerts.example/AppWebService/Service1.asmx";
            String METHOD_NAME = "fn_checkAlertInHistory";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            SimpleDateFormat alertTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Same reformatting as in the upload task: a space separated time becomes T
                // separated plus the offsetSuffix zone text.
                Date alertDate = alertTimeFormat.parse(alertTime);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                gpsDatetime = format.format(alertDate) + TimeFormatUtils.offsetSuffix(alertDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
            rpc.addProperty("UserName", username);
            rpc.addProperty("EventNo", eventNo);
            rpc.addProperty("gpsDatetime", gpsDatetime);
            rpc.addProperty("DeviceID", deviceId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE(URL, 40000);
            try {
                // A failed call is only logged; the task continues and returns null unless the
                // body holds a SoapObject.
                transport.call(SOAP_ACTION, envelope);
            } catch (Exception callError) {
                callError.printStackTrace();
            }
            Object result = null;
            Object body = envelope.bodyIn;
            if (body instanceof SoapObject) {
                result = ((SoapObject) body).getProperty(0).toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SharedPreferences userPref = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userid = userPref.getString("userid", "");
            String result = (String) o;
            // A null or empty result leaves the row at isTesting 1, so it is neither shown nor
            // retried.
            if (!TextUtils.isEmpty(result)) {
                // A case-insensitive "true" marks the row 2 and shows the overlay; any other
                // non-empty reply deletes the row.
                if (result.equalsIgnoreCase("true")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DbTables.AlertWarmTable.isTesting, 2);
                    getContentResolver().update(DbTables.AlertWarmTable.contentUri, contentValues, DbTables.AlertWarmTable.deviceId + "=? and " + DbTables.AlertWarmTable.eventNo + "=? and " + DbTables.AlertWarmTable.userId + "=?", new String[]{deviceId, eventNo, userid});
                    showAlertNotification(eventName,alertText);
                } else {
                    getContentResolver().delete(DbTables.AlertWarmTable.contentUri, DbTables.AlertWarmTable.deviceId + "=? and " + DbTables.AlertWarmTable.eventNo + "=? and " + DbTables.AlertWarmTable.userId + "=?", new String[]{deviceId, eventNo, userid});
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
