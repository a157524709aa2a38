/*
 * Shows a user-info dialog for one device and vehicle and fills it from a content-provider query
 * run off the main thread. The constructor builds and sizes the window, applies the builder's
 * options, shows the dialog, and posts message 0 to loadHandler. That handler creates an executor
 * and starts UserInfoQueryTask. The task returns a Cursor, and onPostExecute copies the first row
 * into the text views, or onCancelled closes the cursor. dismissDialog is the single teardown path
 * for the close button and for cancel. It stops the task and the executor before it dismisses the
 * window.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * user info dialog
 */
public class UserInfoDialog {
    public Dialog dialog;
    private Button closeButton;
    private TextView vehicleNoView;
    private TextView companyNameView;
    private TextView driverNameView;
    private TextView mobileView;
    private TextView telView;
    private TextView emailView;
    private TextView contactView;
    private Context context = null;
    private String deviceId = null;
    private String vehicleNo = null;
    /**
     * Holds the running query so that dismissDialog can cancel it. It is null until the handler
     * has processed message 0.
     */
    private AsyncTask queryTask = null;
    /**
     * A new executor is created for each load, and dismissDialog shuts down the current one.
     */
    private ExecutorService executor;
    private boolean useUserId = false;
    /**
     * Created when the field is initialised, with the no-argument Handler constructor, so it binds
     * to the Looper of the thread that builds the dialog. That thread must therefore have one,
     * normally the main thread.
     */
    private DataLoadHandler loadHandler = new DataLoadHandler();
    /**
     * All setup happens here, and the dialog is already showing when the constructor returns, so
     * build() both creates and displays it.
     */
    public UserInfoDialog(UserInfoDialogBuilder builder) {
        context = builder.context;
        deviceId = builder.deviceId;
        vehicleNo = builder.vehicleNo;
        useUserId = builder.useUserId;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(builder.context).inflate(
                R.layout.layout_userinfo, null);
        closeButton = (Button) layout.findViewById(R.id.close_btn);
        vehicleNoView = (TextView) layout.findViewById(R.id.vehicle_no_txt);
        TextView companyNameText = (TextView) layout.findViewById(R.id.company_name_txt);
        companyNameView = (TextView) layout.findViewById(R.id.company_name_value_txt);
        TextView driverNameText = (TextView) layout.findViewById(R.id.driver_name_txt);
        driverNameView = (TextView) layout.findViewById(R.id.driver_name_value_txt);
        TextView mobileNoText = (TextView) layout.findViewById(R.id.mobile_no_txt);
        mobileView = (TextView) layout.findViewById(R.id.mobile_no_value_txt);
        TextView telText = (TextView) layout.findViewById(R.id.tel_txt);
        telView = (TextView) layout.findViewById(R.id.tel_value_txt);
        TextView emailText = (TextView) layout.findViewById(R.id.email_txt);
        emailView = (TextView) layout.findViewById(R.id.email_value_txt);
        TextView contactOneMobileText = (TextView) layout.findViewById(R.id.contact_one_mobile_txt);
        contactView = (TextView) layout.findViewById(R.id.contact_one_value_txt);
        
        // The close button goes through dismissDialog rather than dialog.dismiss, so a query still
        // in flight is cancelled too.
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        dialog.setContentView(layout);

        // The current window attributes are copied first so that only width, height and gravity
        // change. The window then spans the screen width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // 设置窗口弹出动画
        if (builder.animationStyle == 1) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationStyle == 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationStyle == 3) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationStyle == 4) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationStyle == 5) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationStyle == 6) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationStyle == 7) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationStyle == 8) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Cancelling by back press, or by an outside touch when that is enabled, also runs the
        // full teardown. Plain dismiss() would leave the query running.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dismissDialog();
            }
        });

        // Loading is posted rather than started inline, so it begins on a later turn of the
        // handler's looper, after show() has been requested.
        loadHandler.sendEmptyMessage(0);
        dialog.show();

    }
    /***
     * dismiss Dialog
     */
    public void dismissDialog(){
        
        // Teardown order: cancel the task, stop the executor, then close the window. A second call
        // finds the executor already shut down, and cancel on a finished task has no effect.
        if(queryTask != null){
            queryTask.cancel(true);
        }
        if(executor != null && !executor.isShutdown()){
            executor.shutdown();
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }
    
    private class DataLoadHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // start loading the user info
                BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                // Core size 1 with an unbounded queue means ThreadPoolExecutor never adds threads
                // beyond the first, because extra threads are created only when the queue rejects
                // a task. The maximum of 8 is never reached.
                executor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS,workQueue);
                queryTask = new UserInfoQueryTask().executeOnExecutor(executor);
            }
        }
        
    }
    
    /***
     * user info query task
     */
    private class UserInfoQueryTask extends AsyncTask<Object, String, Object>{

        @Override
        protected Object doInBackground(Object... params) {
            
            // If no user id is stored, the empty string is used. The live table, matched by
            // deviceId, is queried only when a user id exists and useUserId is false. Otherwise
            // the history table is matched by deviceId, and the user id may be "".
            String currentUserId = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            if(!TextUtils.isEmpty(currentUserId) && !useUserId){
                return context.getContentResolver().query(
                        DbTables.LiveTrackingTable.contentUri, null,
                        DbTables.LiveTrackingTable.deviceId + "=? and "+ DbTables.LiveTrackingTable.vehicleNo + "=? and "
                                + DbTables.LiveTrackingTable.userId + "=?", new String[] {
                            deviceId,
                            vehicleNo,
                            currentUserId
                        }, null);
            }else{
                return context.getContentResolver().query(
                        DbTables.HistoryLiveTrackingTable.contentUri, null,
                        DbTables.HistoryLiveTrackingTable.deviceId + "=? and "+DbTables.HistoryLiveTrackingTable.vehicleNo + "=? and "
                                + DbTables.HistoryLiveTrackingTable.userId + "=?", new String[] {
                            deviceId,
                            vehicleNo,
                            currentUserId
                        }, null);
            }
            
        }

        @Override
        protected void onCancelled(Object result) {
            if(result != null){
                ((Cursor) result).close();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Cursor c = null;
            if(result != null){
                c = (Cursor) result;
                try{
                    if (c != null && c.getCount() > 0){
                        while(c.moveToNext()){
                            //vihicleType
                            @SuppressWarnings("unused")
                            int vihicleType = c.getInt(c.getColumnIndex(DbTables.LiveTrackingTable.vehicleType));
                            //vehicleNo
                            String vehicleNo = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.vehicleNo));
                            //driver
                            String driver = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.driverName));
                            //companyName
                            String companyName = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.companyName));
                            //mobile
                            String mobile = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.mobileNo));
                            //tel
                            String tel = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.tel));
                            //email
                            String email = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.email));
                            //contactOneMobile
                            String contactOneMobile = c.getString(c.getColumnIndex(DbTables.LiveTrackingTable.contact1Mobile));
                            // A null or empty value keeps whatever text the layout already shows.
                            // A row with only a company name updates just companyNameView.
                            if(!TextUtils.isEmpty(vehicleNo)){
                                vehicleNoView.setText(vehicleNo);
                            }
                            if(!TextUtils.isEmpty(companyName)){
                                companyNameView.setText(companyName);
                            }
                            if(!TextUtils.isEmpty(driver)){
                                driverNameView.setText(driver);
                            }
                            if(!TextUtils.isEmpty(mobile)){
                                mobileView.setText(mobile);
                            }
                            if(!TextUtils.isEmpty(tel)){
                                telView.setText(tel);
                            }
                            if(!TextUtils.isEmpty(email)){
                                emailView.setText(email);
                            }
                            if(!TextUtils.isEmpty(contactOneMobile)){
                                contactView.setText(contactOneMobile);
                            }
                            break;
                        }
                        
                    }
                }finally{
                    // The cursor is closed even if reading a column throws partway through the
                    // row.
                    if(c != null){
                        c.close();
                    }
                }
            }
        }
        
    }

    /**
     * Collects the options that the UserInfoDialog constructor reads. By default the dialog is
     * cancelable by back press but not by an outside touch, and animationStyle 0 selects no custom
     * animation.
     */
    public static class UserInfoDialogBuilder {

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private int animationStyle = 0;
        private Context context;
        private String deviceId = null;
        private String vehicleNo = null;
        private boolean useUserId = false;
        public UserInfoDialogBuilder(Context context, String deviceId, String vehicleNo , boolean useUserId) {
            this.context = context;
            this.deviceId = deviceId;
            this.vehicleNo = vehicleNo;
            this.useUserId = useUserId;
            ContextCompat.getColor(context, R.color.indigo);
            ContextCompat.getColor(context, R.color.white);
            ContextCompat.getColor(context, R.color.dark_indigo);
            ContextCompat.getColor(context, R.color.orange);
        }

        // 设置是否可取消及点击弹出框之外是否关闭
        public UserInfoDialogBuilder setCancelOptions(boolean isCancelable, boolean isOutSide) {
            this.cancelable = isCancelable;
            this.canceledOnTouchOutside = isOutSide;
            return this;
        }

        /**
         * Building shows the dialog and schedules the query at once, so it should be called from a
         * thread with a Looper, usually the UI thread.
         */
        public UserInfoDialog build() {
            return new UserInfoDialog(this);
        }
    }
}
