/*
 * Shows a POI dialog that, as soon as it is built, fetches POI types from a SOAP service and
 * checks the local POI type table for the current user. The constructor inflates and sizes the
 * dialog, sets the show/hide-all switch from shared preferences, wires the buttons, posts message
 * 0 and shows the dialog. When the handler receives message 0, it starts PoiTypeTask on a one-shot
 * executor. The task parses the reply in the background, then on the main thread warns if nothing
 * came back or no rows exist for the user. dismiss closes the dialog, cancels the task and drops
 * pending handler work.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.dbhelper.DbTables;

import app.vehicle.callback.ViewClickListener;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoiAlertDialog implements OnClickListener {
    public Dialog dialog = null;
    private Button exitButton;
    private Button submitAddButton;
    private Button submitListButton;
    private Button showHideAllButton;

    private ProgressWheel progressWheel = null;
    private SimpleStyleDialog warningDialog = null;

    private Context context = null;
    /**
     * Bound to the Looper of the thread that builds the dialog. It starts the fetch and runs the
     * timed warning closes, so clearing it in dismiss drops both.
     */
    private MessageHandler handler = null;

    private ViewClickListener listener;
    /**
     * The running fetch, kept so that dismiss and the add button can cancel it. It is null before
     * message 0 is handled and after a cancel.
     */
    private AsyncTask task = null;

    /**
     * Calls fn_GetPOIType over SOAP 1.2 on a worker thread. It returns the first property of the
     * reply as a string, or null when no SoapObject came back.
     */
    private class PoiTypeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapSerializationEnvelope envelope;
            String URL = "http://fleet-service.example/AppWebService/Service1.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = NAMESPACE + "fn_GetPOIType";
            String METHOD_NAME = "fn_GetPOIType";
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            HttpTransportSE httpTransportSE = new HttpTransportSE(
                    URL, 40000);
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                // a failed call leaves bodyIn empty, which is handled below
            }
            // Anything in bodyIn that is not a SoapObject is treated like no reply, so result
            // stays null.
            SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (response != null) {
                // The string form of the reply's first child is the payload passed to the parser.
                result = response.getProperty(0).toString();
            }
            if (result != null) {
                // store the received POI types locally
                ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
                // Parsing runs on the worker thread, so the table is already filled when
                // onPostExecute queries it.
                ReportParser.parsePoiTypes(context, stream);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            SharedPreferences preferences = context.getSharedPreferences(
                    "montitorcenter", Activity.MODE_PRIVATE);
            String userid = preferences.getString("userid", "");
            // A null result gives the invalid-data warning without a query. Otherwise the table is
            // queried for the stored user id.
            if (s == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
            } else {
                Cursor cursor = null;
                try {
                    cursor = context
                            .getContentResolver()
                            .query(DbTables.PoiTypeTable.contentUri,
                                    null,
                                    DbTables.PoiTypeTable.userId + "=?",
                                    new String[]{userid}, null);

                    // The warning needs a non-null cursor with zero rows, and a null cursor shows
                    // nothing. Example: the service answered, but no rows were stored for this
                    // user, so the POI type failure warning appears.
                    if (cursor != null && cursor.getCount() == 0) {
                        showWarning(context.getString(R.string.please_poi_type_failure_txt));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The progress wheel is hidden on both paths.
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
        }

    }

    private class MessageHandler extends Handler {
        /**
         * A weak reference, so this handler alone does not keep the Context alive. Messages are
         * dropped once it is collected.
         */
        WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            super();
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null) {
                return;
            }
            if (contextRef.get() == null) {
                return;
            }

            // Only message 0, which starts the fetch, is handled. Other values are ignored.
            switch (msg.what) {
                case 0:
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                    // With an unbounded queue, a ThreadPoolExecutor never grows past its core
                    // size, so this pool runs one thread.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS,
                            workQueue);
                    // The task is kept so dismiss() can cancel it. The pool is shut down once the
                    // task is queued, so its thread ends with the task.
                    task = new PoiTypeTask().executeOnExecutor(executor, new String[]{});
                    executor.shutdown();
                    break;
            }
        }
    }


    /**
     * Defaults are cancelable, not closed by an outside touch, and animation style 0. build passes
     * the builder and its listener to the constructor.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private int animationStyle = 0;
        private ViewClickListener listener;

        public Builder(Context context,
                       ViewClickListener listener) {
            this.context = context;
            this.listener = listener;
            ContextCompat.getColor(context, R.color.indigo);
            ContextCompat.getColor(context, R.color.white);
            ContextCompat.getColor(context, R.color.dark_indigo);
            ContextCompat.getColor(context, R.color.orange);
        }

        public PoiAlertDialog build() {
            return new PoiAlertDialog(this, listener);
        }
    }

    /**
     * Does all setup and shows the dialog, so the caller receives one that is already visible.
     */
    public PoiAlertDialog(Builder builder,
                          ViewClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.layout_alert_poi,
                null);
        dialog.setContentView(view);

        this.context = builder.context;
        handler = new MessageHandler(context);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        // Copies the current window attributes, then makes the dialog full width, content height
        // and centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // Styles 1 to 8 each select one window animation. 0 and any other value keep the window's
        // default.
        if (builder.animationStyle == 1) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationStyle == 2) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationStyle == 3) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationStyle == 4) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationStyle == 5) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationStyle == 6) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationStyle == 7) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationStyle == 8) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        this.exitButton = (Button) view.findViewById(R.id.exit_btn);
        this.submitAddButton = (Button) view.findViewById(R.id.submit_add_poi_btn);
        this.submitListButton = (Button) view.findViewById(R.id.submit_poi_list_btn);
        this.showHideAllButton = (Button) view.findViewById(R.id.show_poi_hide_all_switch);

        SharedPreferences preferences = context.getSharedPreferences(
                "montitorcenter", Activity.MODE_PRIVATE);
        // The preference defaults to false, which shows the unselected switch.
        boolean checked = preferences.getBoolean("show_poi_hide_all", false);

        if (!checked) {
            showHideAllButton
                    .setBackgroundResource(R.drawable.selector_btn_switch);
            // The tag mirrors the drawable id in use, so the switch state can be read from the
            // view.
            showHideAllButton.setTag(R.drawable.selector_btn_switch);
        } else {
            showHideAllButton
                    .setBackgroundResource(R.drawable.selector_btn_switch_sel);
            showHideAllButton.setTag(R.drawable.selector_btn_switch_sel);
        }

        setListeners();

        this.dialog.setCancelable(builder.cancelable);
        this.dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // start loading the POI types
        handler.sendEmptyMessage(0);

        // Message 0 is handled only after control returns to the handler's Looper, so the dialog
        // is shown before the fetch starts.
        dialog.show();
    }


    /**
     * Only the exit button is registered with this listener.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.exit_btn) {
            dismiss();
        }
    }

    public void setListeners() {
        exitButton.setOnClickListener(this);
        submitAddButton.setOnClickListener(new ButtonClickListener());
        submitListButton.setOnClickListener(new ButtonClickListener());
        showHideAllButton.setOnClickListener(new ButtonClickListener());
    }

    /**
     * Can be called more than once. task is nulled after cancel, and
     * removeCallbacksAndMessages(null) drops an unhandled message 0 and any pending warning close.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows a warning that closes itself after 3 seconds. The field holds only the latest warning;
     * each delayed close dismisses the warning it was posted for.
     */
    public void showWarning(String message) {
        // Each call builds a new warning and replaces the field.
        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);
        try {
            warningDialog.show();
        } catch (Exception ignored) {
        }
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ignored) {
                }
                handler.removeCallbacks(this);
            }
        }, 3000L);
    }

    /**
     * Handles the add, list and switch buttons. Unless it returns early, each click is passed to
     * listener.onViewClick after the local handling.
     */
    private class ButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The user id and the add permission are read again on every click.
            SharedPreferences preferences = context.getSharedPreferences(
                    "montitorcenter", Activity.MODE_PRIVATE);
            String userid = preferences.getString("userid", "");
            boolean isAddGeoFence = preferences.getBoolean("isAddGeoFence",
                    false);
            switch (v.getId()) {
                case R.id.submit_add_poi_btn:
                    // Without the add permission, a warning is shown and the method returns before
                    // the listener is called.
                    if (!isAddGeoFence) {
                        showWarning(context.getResources().getString(R.string.have_no_permission_txt));
                        return;
                    } else {
                        Cursor cursor = null;
                        try {
                            cursor = context
                                    .getContentResolver()
                                    .query(DbTables.PoiTypeTable.contentUri,
                                            null,
                                            DbTables.PoiTypeTable.userId + "=?",
                                            new String[]{userid}, null);

                            // Example: with the permission and three rows stored for the user, the
                            // dialog is dismissed, which also cancels the task, and the click
                            // reaches the listener. With zero rows, a wait warning is shown and
                            // the method returns.
                            if (cursor != null && cursor.getCount() > 0) {
                                dismiss();
                            } else {
                                showWarning(context
                                        .getString(R.string.please_wait_for_poi_type_data_txt));
                                return;
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                        }
                        if (task != null) {
                            task.cancel(true);
                            task = null;
                        }
                    }
                    break;
                case R.id.submit_poi_list_btn:
                    dismiss();
                    break;
                // Nothing is changed locally for the switch, so its background and tag are left to
                // the listener.
                case R.id.show_poi_hide_all_switch:
                    break;
            }
            // Reached by the list button, the switch, and the add button when permission and rows
            // are present.
            if (listener != null) {
                listener.onViewClick(v);
            }
        }
    }

}
