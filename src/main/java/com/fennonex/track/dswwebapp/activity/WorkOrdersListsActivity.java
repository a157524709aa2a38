/*
 * Shows the user's work orders in a swipe-to-delete list, loading them from a SOAP web service and
 * deleting single orders with a second SOAP call. Control runs through a Handler with three
 * message codes: 0 starts a fetch on a fresh executor and arms a 30-second timeout, 1 stops the
 * timer, executor and tasks and rebinds the list, and 2 does the same stop work and then shows a
 * timeout warning. The delete task always sends code 1 when it finishes, and the fetch task sends
 * it only when no delete task is recorded. The stopped flag, timer, timerTask, executor and task
 * fields are shared state that each path resets before it starts again.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.vehicle.adapter.FarmerListAdapter;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.FarmerEntry;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.tool.SoapClient;
import com.fennonex.track.dswwebapp.view.DeleteRecyclerView;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.dswwebapp.view.AlertDialogBuilderCompat;
import com.fennonex.track.dswwebapp.view.ItemCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkOrdersListsActivity extends BaseActivity implements View.OnClickListener {
    private Button optionButton = null;
    private DeleteRecyclerView orderRecyclerView = null;
    private ArrayList<FarmerEntry> orderList = new ArrayList<FarmerEntry>();
    FarmerListAdapter adapter = null;
    private Context activityContext = null;
    private ProgressWheel progressWheel = null;
    private SimpleStyleDialog warningDialog = null;
    /**
     * Every request start, finish and timeout goes through this handler, so the shared fields
     * below change on the UI thread, except that the timer thread reads stopped.
     */
    private WorkOrderHandler handler = new WorkOrderHandler();
    private AsyncTask fetchTask = null;
    private AsyncTask deleteTask = null;
    private ExecutorService executor = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Set to false when a request starts and to true by codes 1 and 2; the timeout task reads it
     * so that a firing after the request ended sends nothing.
     */
    private boolean stopped = false;
    private Button addOrderButton = null;

    /**
     * Only builds a new timerTask and does not schedule it; callers then call resetTimer and
     * timer.schedule. A fresh task is needed each time because a cancelled TimerTask cannot be
     * scheduled again.
     */
    public void scheduleTimeoutTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Reports a timeout unless the running request has already finished.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // A late firing after code 1 or 2 has run sees stopped as true and posts no
                // timeout message.
                if (!stopped) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        // The intent is only used by the add-order case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.option_btn:
                AppManager.getInstance().showOptions(this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
            case R.id.add_order_btn:

                intent.setClass(WorkOrdersListsActivity.this, AddWorkOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_list_layout);
        initViews();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, so returning from AddWorkOrderActivity
        // reloads the list.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A cancelled Timer accepts no new tasks, so the old one is cancelled, which also ends its
     * thread, and a new Timer is always created for the next schedule call.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
    }

    public void setClickListeners() {
        optionButton.setOnClickListener(this);
        findViewById(R.id.login_out_btn).setOnClickListener(this);
        addOrderButton.setOnClickListener(this);
    }

    public void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(WorkOrdersListsActivity.this);
        dialog.setTitle("Notice");
        dialog.setMessage("Are you sure to logout ?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout is done before LoginActivity starts; this activity is not finished here.
                AppManager.getInstance().logout();
                Intent intent = new Intent();
                intent.setClass(activityContext, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    public void initViews() {
        activityContext = this;

        HorizontalMarqueeView mMarqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        orderRecyclerView = findViewById(R.id.id_item_remove_recyclerview);

        optionButton = findViewById(R.id.option_btn);
        Button loginOut = findViewById(R.id.login_out_btn);
        TextView title = findViewById(R.id.title_txt);
        title.setText(getResources().getString(R.string.work_orders_txt));
        addOrderButton = findViewById(R.id.add_order_btn);
        progressWheel = findViewById(R.id.progress_wheel);

        adapter = new FarmerListAdapter(this, orderList);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderRecyclerView.setAdapter(adapter);

        // Taps do nothing; only onMessage acts, and its text is treated as the row's position in
        // orderList.
        orderRecyclerView.setOnItemClickListener(new ItemCallback() {
            @Override
            public void onItemAction(View view, final int position) {
            }

            @Override
            public void onMessage( String text) {
                final String number = text;
                final AlertDialogBuilderCompat builder = new AlertDialogBuilderCompat(WorkOrdersListsActivity.this);
                builder.create();
                builder.setTitle("Warning");
                builder.setMessage("Are you sure want to delete this work order?");

                builder.setNegativeButton("No", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                builder.setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FarmerEntry targetOrder = null;
                        // Finds the entry whose index string equals the text, e.g. text "3"
                        // selects orderList.get(3); text that matches no index leaves targetOrder
                        // null and nothing is deleted.
                        for (int i = 0; i < orderList.size(); i++) {
                            if (String.valueOf(i).equals(number)) {
                                targetOrder =  orderList.get(i);
                            }
                        }

                        if (targetOrder == null) {
                            return;
                        }

                        // shutdownNow interrupts whatever is running on the old executor, such as
                        // a fetch still in progress, before the delete starts.
                        if (executor != null) {
                            executor.shutdownNow();
                            executor = null;
                        }

                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.VISIBLE);
                        }

                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                        // With an unbounded LinkedBlockingQueue the pool never grows past its
                        // single core thread, so tasks on it run one at a time.
                        executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS,
                                workQueue);
                        deleteTask = new DeleteWorkOrderTask(targetOrder).executeOnExecutor(executor, new String[0]);
                        // stopped is cleared before the timeout is armed so that a firing counts.
                        // The first firing comes 30000 ms after scheduling and repeats every 30000
                        // ms until code 1 or 2 cancels the timer.
                        stopped = false;
                        scheduleTimeoutTask();
                        resetTimer();
                        timer.schedule(timerTask, 30000L, 30000L);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Dismisses any previous warning so that only one is open, shows the new text and closes it
     * automatically after 3000 ms.
     */
    public void showWarning(String text) {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(activityContext).setTitle(
                activityContext.getResources().getString(R.string.txt_Warning)).setMessage(text)
                .setRightButton(activityContext.getResources().getString(R.string.text_yes), new SimpleStyleDialog.OnButtonClickListener() {
                });
        // Exceptions from show are ignored, so a failed show does not stop the delayed dismissal
        // from being posted.
        try {
            warningDialog.show();
        } catch (Exception e) {
        }

        // The delayed runnable closes the dialog shown by this call, even if a later call has
        // already replaced warningDialog.
        final SimpleStyleDialog shownDialog = warningDialog;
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

    private class WorkOrderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A new queue is made for each message, but only case 0 passes it to an executor.
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

            super.handleMessage(msg);
            switch (msg.what) {
                // Start a fetch: replace any live executor, show the spinner, arm the 30-second
                // timeout and run FetchWorkOrdersTask on the new executor.
                case 0:
                    stopped = false;
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdownNow();
                        executor = null;
                    }

                    progressWheel.setVisibility(View.VISIBLE);

                    executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS,
                            workQueue);

                    scheduleTimeoutTask();
                    resetTimer();
                    timer.schedule(timerTask, 30000L, 30000L);
                    fetchTask = new FetchWorkOrdersTask().executeOnExecutor(executor, new String[0]);
                    break;
                // Normal end of a request: hide the spinner, cancel the timeout, mark stopped,
                // shut down the executor, cancel and forget both tasks, then redraw the list from
                // orderList.
                case 1:
                    progressWheel.setVisibility(View.GONE);

                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    stopped = true;
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }

                    if (fetchTask != null) {
                        fetchTask.cancel(true);
                        fetchTask = null;
                    }

                    if (deleteTask != null) {
                        deleteTask.cancel(true);
                        deleteTask = null;
                    }

                    if (adapter != null) {
                        // The adapter gets the same orderList instance that the tasks changed, so
                        // this call and the notify show the current contents.
                        adapter.setItems(orderList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Timeout: the same stop work as code 1, without redrawing the list, followed by a
                // warning that disappears after 3 seconds.
                case 2:
                    progressWheel.setVisibility(View.GONE);

                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    stopped = true;
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }

                    if (fetchTask != null) {
                        fetchTask.cancel(true);
                        fetchTask = null;
                    }

                    if (deleteTask != null) {
                        deleteTask.cancel(true);
                        deleteTask = null;
                    }

                    stopped = true;
                    showWarning(activityContext.getResources().getString(R.string.get_data_acquisition_timeout_txt));
                    break;
            }
        }

    }

    /**
     * Fetches the user's work orders in the background and moves them into orderList on the UI
     * thread.
     */
    class FetchWorkOrdersTask extends AsyncTask<String, Integer, String> {
        private ArrayList<FarmerEntry> fetchedList = null;
        private boolean fetchFailed = false;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SharedPreferences sharedPreferences = activityContext.getSharedPreferences("montitorcenter",
                    Context.MODE_PRIVATE);
            // An empty name is sent when no username is stored.
            String userName = sharedPreferences.getString("username", "");

            StringBuffer xmlString = new StringBuffer();

            xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xmlString.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            xmlString.append("<soap:Body>");
            xmlString.append("<fn_GetWorkingOrder xmlns=\"http://tempuri.org/\">");
            // htmlEncode escapes characters such as < and & so the user name cannot break the XML
            // envelope.
            xmlString.append("<UserName>").append(TextUtils.htmlEncode(userName)).append("</UserName>");
            xmlString.append("</fn_GetWorkingOrder>");

            xmlString.append("</soap:Body>");
            xmlString.append("</soap:Envelope>");
            try {
                result = SoapClient.postSoapRequest("http://service.fleet-portal.example/AppWebService/Service1.asmx", xmlString,
                        "http://tempuri.org/fn_GetWorkingOrder");

                // A null or empty response leaves fetchedList null and fetchFailed false, so the
                // list stays empty and no warning appears.
                if (!TextUtils.isEmpty(result)) {
                    InputStream inputStream = new ByteArrayInputStream(result.getBytes());
                    fetchedList = ReportParser.parseWorkOrders(activityContext, inputStream);
                }
            } catch (Exception e) {
                // Parse errors and network errors are both reported by the single "Failed to get
                // work orders" warning in onPostExecute.
                fetchFailed = true;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing happens on the UI thread before the request, so the list empties even if
            // the fetch then fails.
            if (orderList != null) {
                orderList.clear();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            // Entries are added only when parsing produced at least one item.
            if (fetchedList != null && fetchedList.size() > 0) {
                orderList.addAll(fetchedList);
            }
            if (fetchFailed) {
                showWarning("Failed to get work orders");
            }
            // A recorded delete task means a delete is still in flight or has not yet been cleared
            // by code 1; the fetch then leaves the finishing step to the delete path.
            if (handler != null && deleteTask == null) {
                handler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Deletes one work order on the server and removes it from orderList only when the parser
     * returns code 0.
     */
    class DeleteWorkOrderTask extends AsyncTask<String, Integer, String> {
        private FarmerEntry order = null;
        /**
         * Stays at -1 when the response is empty or an exception occurs, which onPostExecute
         * reports as a failed deletion.
         */
        int resultCode = -1;
        public DeleteWorkOrderTask(FarmerEntry order) {
            this.order  = order;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            InputStream inputStream = null;
            SharedPreferences sharedPreferences = activityContext.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String userName = sharedPreferences.getString("username", "");

            StringBuffer xmlString = new StringBuffer();

            xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xmlString.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            xmlString.append("<soap:Body>");
            xmlString.append("<fn_DeleteWorkingOrder xmlns=\"http://tempuri.org/\">");

            // String.valueOf turns a null field into the text "null" rather than throwing, and
            // each value is escaped before it goes into the envelope.
            xmlString.append("<Farmer>").append(TextUtils.htmlEncode(String.valueOf(order.getFarmer()))).append("</Farmer>");
            xmlString.append("<DeviceID>").append(TextUtils.htmlEncode(String.valueOf(order.getDeviceId()))).append("</DeviceID>");
            xmlString.append("<dtStart>").append(TextUtils.htmlEncode(String.valueOf(order.getStartTime()))).append("</dtStart>");
            xmlString.append("<UserName>").append(TextUtils.htmlEncode(userName)).append("</UserName>");

            xmlString.append("</fn_DeleteWorkingOrder>");

            xmlString.append("</soap:Body>");
            xmlString.append("</soap:Envelope>");
            try {
                result = SoapClient.postSoapRequest("http://service.fleet-portal.example/AppWebService/Service1.asmx", xmlString,
                        "http://tempuri.org/fn_DeleteWorkingOrder");

                if (!TextUtils.isEmpty(result)) {
                    inputStream = new ByteArrayInputStream(result.getBytes());
                    resultCode = ReportParser.parseDeleteResult(activityContext, inputStream);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }

            // Maps the parsed code to a message: 0 success, 1 unknown order, 2 no permission, -1
            // failure; any other value shows nothing.
            switch (resultCode) {
                case -1:
                    showWarning("Deletion failed");
                    break;
                case 0:
                    showWarning("Delete Success");
                    // Removes the first element equal to the order taken from orderList, so the
                    // deleted row leaves the local list without a reload.
                    orderList.remove(this.order);
                    // Replaces the adapter and layout manager outright, so handler code 1 then
                    // works with this new adapter instance.
                    adapter = new FarmerListAdapter(WorkOrdersListsActivity.this, orderList);
                    orderRecyclerView.setLayoutManager(new LinearLayoutManager(WorkOrdersListsActivity.this));
                    orderRecyclerView.setAdapter(adapter);
                    break;
                case 1:
                    showWarning("The order number does not exist");
                    break;

                case 2:

                    showWarning("You do not have permission to delete the order number");
                    break;
            }
            // Sent for every result, including failures, so the spinner, timer and executor are
            // always released and deleteTask is cleared before the next fetch.
            handler.sendEmptyMessage(1);
        }

    }

}
