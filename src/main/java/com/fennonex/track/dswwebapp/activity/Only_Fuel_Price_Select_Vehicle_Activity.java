/*
 * Lets a user choose one vehicle and a date-time range, then opens the refuel list screen with
 * those values plus fuel prices and a source passed through from the launching intent. Vehicle
 * rows for the user id stored in shared preferences are read from a content provider on a
 * background executor, optionally narrowed by a LIKE match on the number typed into the search
 * box, and the company logo is loaded the same way. A Handler sequences the work: message 0 starts
 * both loads, and message 1 hands the finished list to the adapter. The adapter's check callback
 * fills deviceId and vehicleNo, which submit requires. onStop cancels the loads, shuts the pool
 * down and drops pending handler messages.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.TimeFormatUtils;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.dswwebapp.view.DateTimePickerDialog;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.vehicle.adapter.VehicleNullSafeAdapter;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for every button and label, and as the adapter's check listener, so
 * tapping a row records the selected vehicle here.
 */
public class Only_Fuel_Price_Select_Vehicle_Activity extends BaseActivity implements View.OnClickListener, VehicleNullSafeAdapter.NullSafeCheckListener {


    private ListView vehicleListView;
    private EditText vehicleNumberEdit;
    private VehicleNullSafeAdapter vehicleAdapter;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    private Button optionButton;
    private Button loginOutButton;
    private ImageView titleImage;
    private RelativeLayout optionLayout;
    private TextView beginDateText;
    private TextView endDateText;
    private TextView beginDateValueText;
    private TextView endDateValueText;
    private Button submitButton;
    private Date beginDate;
    private Date endDate;
    private Context context;
    private SimpleStyleDialog warningDialog;
    /**
     * Copied from the launching intent in initViews and forwarded unchanged to the refuel list
     * screen.
     */
    private String diesel, petrol;
    /**
     * Null until a row is checked; submit refuses to continue while it is empty.
     */
    private String deviceId;
    private String vehicleNo;
    private String source;

    /**
     * Selection string written by the search watcher on the UI thread and read by the list task on
     * a background thread. It stays empty until the first keystroke, and the list task then falls
     * back to a user-id-only query. Each built clause has exactly one placeholder, bound to the
     * user id.
     */
    private StringBuffer filterClause = new StringBuffer();

    /**
     * Replaced as a whole by each finished load; positions reported by the adapter index into this
     * list.
     */
    private ArrayList<Vehicle_Info_Entity> vehicleList = new ArrayList<>();
    /**
     * Rebuilt for every load request in UiHandler case 0.
     */
    private ExecutorService executor;
    private AsyncTask listLoadTask;
    private UiHandler uiHandler = null;
    private TextView alertTextView;


    @Override
    public void onClick(View view) {
        // Matches the picker text once seconds are appended below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        getSharedPreferences("montitorcenter", MODE_PRIVATE).edit();
        String beginTime, endTime;
        switch (view.getId()) {
            case R.id.begin_date_txt:
            case R.id.begin_date_value_txt:
                showDatePicker(beginDateValueText);
                break;
            case R.id.end_date_txt:
            case R.id.end_date_value_txt:
                showDatePicker(endDateValueText);
                break;
            case R.id.submit_btn:
                // Appending seconds makes both ends whole minutes. A start of "… 00:00" becomes "…
                // 00:00:00" and an end of "… 23:59" becomes "… 23:59:59", so the end minute is
                // included.
                beginTime = beginDateValueText.getText().toString() + ":00";
                endTime = endDateValueText.getText().toString() + ":59";
                // Both strings share one fixed-width layout, so plain string comparison orders
                // them like the times they show. An equal or reversed range is rejected.
                if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime) && beginTime.compareTo(endTime) >= 0) {
                    showWarning(context.getString(R.string.start_time_not_later_than_the_end_of_time_txt));
                    return;
                }
                // times[0] is the whole-day count used for the range limit.
                long[] times = TimeFormatUtils.getTimeDiffParts(beginTime, endTime);
                long days = times[0];
                // 30天的查询时间
                if (days > 30) {
                    // 表示查询时间大于了30天，不处理
                    showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                    return;
                } else {
                    // A span of exactly 30 days passes only if the next two parts are both zero.
                    // Any remainder in them pushes it past the limit.
                    if (days == 30) {
                        if (times[1] > 0 || times[2] > 0) {
                            showWarning(context.getString(R.string.time_query_not_be_more_than_txt));
                            return;
                        }
                    }
                }

                // A vehicle row must have been checked first.
                if (TextUtils.isEmpty(deviceId)) {
                    showWarning(context.getString(R.string.please_choose_the_vehicle_txt));
                    return;
                }

                // Parsed back into Date objects so they can be reformatted; if parsing fails, the
                // previous Date value is kept.
                try {
                    beginDate = sdf.parse(beginTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = sdf.parse(endTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // begin_time and end_time use this dashed layout plus an offset. The slash form
                // with seconds goes separately as the Original_time extras.
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // Local clock digits followed by the device's offset at that date, giving
                // "yyyy-MM-ddTHH:mm:ss+08:00" on a UTC+8 device.
                beginTime = sdf.format(beginDate) + TimeFormatUtils.offsetSuffix(beginDate);
                endTime = sdf.format(endDate) + TimeFormatUtils.offsetSuffix(endDate);
                Intent intent = new Intent();
                intent.putExtra("petrol", petrol);
                intent.putExtra("diesel", diesel);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("vehicleno", vehicleNo);
                intent.putExtra("begin_time", beginTime);
                intent.putExtra("end_time", endTime);
                intent.putExtra("Original_time_begin_time", beginDateValueText.getText().toString() + ":00");
                intent.putExtra("Original_time_end_time", endDateValueText.getText().toString() + ":59");
                intent.putExtra("source", source);
                intent.setClass(context, Only_Fuel_Refuel_List_Activity.class);
                startActivity(intent);
                break;
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().showOptionMenu(this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Both the label and the value view of each date open the same picker, so either one can be
     * tapped.
     */
    public void bindClickListeners() {
        beginDateText.setOnClickListener(this);
        beginDateValueText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endDateValueText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_price_select_vehicle_layout);
        // Must run before bindClickListeners, because it looks up the views and creates uiHandler.
        initViews();
        bindClickListeners();
        AppManager.getInstance().addActivity(this);


        // uiHandler was just created in initViews, so this starts the first load with an empty
        // filterClause, meaning all of the user's vehicles.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty message stored under this key is shown as scrolling red text in the banner.
        SharedPreferences preferences = getSharedPreferences("montitorcenter", MODE_PRIVATE);
        String msg = preferences.getString("maintenace_alert_msg", "");
        if (!TextUtils.isEmpty(msg)) {
            // One view is queued; later resumes only update its text.
            if (alertTextView == null) {
                alertTextView = new TextView(context);
                alertTextView.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(alertTextView);
            }
            alertTextView.setText(msg.toString());
            marqueeView.startScroll();
            marqueeView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // With no message the marquee is stopped and both views are hidden.
            marqueeView.stopScroll();
            marqueeView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hidden here; onResume shows it again only if a message is still stored.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        // cancel(true) may interrupt the running task; shutdownNow below also interrupts whatever
        // the pool is running.
        if (listLoadTask != null) {
            listLoadTask.cancel(true);
            listLoadTask = null;
        }

        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }

        // Clears queued list results (message 1) and any pending auto-dismiss of a warning.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Asks for confirmation. OK closes every activity AppManager tracks and then opens the login
     * screen; Cancel only closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置标题
        builder.setTitle("Notice");
        //设置内容
        builder.setMessage("Are you sure to logout ?");
        //是否可以点击dialog以外的地方使dialog消失
        builder.setCancelable(true);
        //设置确定键及其点击事件处理
        builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭所有管理的界面
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();

            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按钮的点击事件处理
                dialog.dismiss();
            }
        });
        //创建
        AlertDialog dialog = builder.create();
        //显示
        dialog.show();
    }


    /**
     * Reads the intent extras, finds the views, clears any selection, installs the search watcher
     * and seeds a default range covering the current day.
     */
    public void initViews() {
        // Created first because both the search watcher and onCreate send messages through it.
        uiHandler = new UiHandler(this);
        deviceId = null;
        vehicleNo = null;
        context = this;
        diesel = getIntent().getStringExtra("diesel");
        petrol = getIntent().getStringExtra("petrol");

        source = getIntent().getStringExtra("source");
        optionButton = (Button) findViewById(R.id.option_btn);
        loginOutButton = findViewById(R.id.login_out_btn);
        titleImage = (ImageView) findViewById(R.id.title_imge);
        beginDateValueText = (TextView) findViewById(R.id.begin_date_value_txt);
        beginDateText = (TextView) findViewById(R.id.begin_date_txt);
        endDateText = (TextView) findViewById(R.id.end_date_txt);
        endDateValueText = (TextView) findViewById(R.id.end_date_value_txt);
        vehicleListView = (ListView) findViewById(R.id.vehicle_list);
        vehicleNumberEdit = (EditText) findViewById(R.id.vehicle_number_edit_txt);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        submitButton = (Button) findViewById(R.id.submit_btn);
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);

        vehicleNumberEdit.clearFocus();

        vehicleNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds the clause from scratch. Clearing the box restores the
                // user-id-only filter.
                String key = s.toString();
                if (!TextUtils.isEmpty(key)) {
                    if (filterClause != null) {
                        filterClause.delete(0, filterClause.length());
                    }
                    // 转义单引号，避免破坏查询语句
                    String escaped = key.replace("'", "''");
                    // userId is bound by the query, and single quotes in the typed text are
                    // doubled so the LIKE literal stays closed.
                    filterClause.append(DbTables.VehicleTable.userId + "=? and " + DbTables.VehicleTable.vehicleNo + " LIKE '%" + escaped + "%'");
                } else {
                    if (filterClause != null) {
                        filterClause.delete(0, filterClause.length());
                    }
                    filterClause.append(DbTables.VehicleTable.userId + "=?");
                }
                // Every keystroke triggers a reload through case 0, which builds a fresh executor.
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Digits are not pattern letters, so "00:00" prints literally after today's date, and
        // "23:59" below does the same. For example, the range runs from "… 00:00" to "… 23:59" of
        // the current day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00");
        Date date = new Date();
        String beginTime = sdf.format(date);
        beginDateValueText.setText(beginTime);

        sdf = new SimpleDateFormat("yyyy/MM/dd 23:59");
        String endTime = sdf.format(new Date());
        endDateValueText.setText(endTime);
    }

    @Override
    public void onItemChecked(int position) {
        deviceId = vehicleList.get(position).getVehicleNo();
        vehicleNo = vehicleList.get(position).getModel();
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Reparses the shown "yyyy/MM/dd HH:mm" text and reformats it in the year-month-day character
     * layout the picker dialog takes. If the text does not parse, the exception is printed and no
     * dialog opens.
     */
    private void showDatePicker(TextView tv) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(tv.getText().toString());
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String time = sdf.format(date);
            try {
                date = sdf.parse("2010年1月1日 16:11");
                new DateTimePickerDialog(this, time).show(tv, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Keeps at most one warning open: any previous one is dismissed first, errors from show or
     * dismiss are ignored, and the new one closes itself after 3000 ms.
     */
    public void showWarning(String msg) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception e) {

            }
            warningDialog = null;
        }

        warningDialog = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(msg);
        try {
            warningDialog.show();
        } catch (Exception ex) {

        }
        // The runnable closes the warning shown here, not a newer one. onStop drops pending
        // dismissals.
        final SimpleStyleDialog shownDialog = warningDialog;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception ex) {

                }
                uiHandler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Runs the vehicle query off the UI thread and maps each row to an entity, returning the list
     * to onPostExecute.
     */
    private class VehicleListLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = null;
            String deviceid, ipInternal, ipExtend;
            ArrayList<Vehicle_Info_Entity> loaded = new ArrayList<>();
            // With no stored user id the cursor stays null, the loop is skipped and an empty list
            // is returned.
            String userId = context.getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("userid", "");
            try {
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(filterClause.toString())) {
                        cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri
                                , null, filterClause.toString(), new String[]{userId}, null);
                    } else {
                        String sql = DbTables.VehicleTable.userId + "=?";
                        cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri
                                , null, sql, new String[]{userId}, null);
                    }
                }

                // moveToNext starts from before the first row, so every row is visited once; a
                // null or empty cursor ends the loop at once.
                while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String vehicleNumber = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    deviceid = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
                    ipExtend = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                    ipInternal = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                    Vehicle_Info_Entity vehicleInfo = new Vehicle_Info_Entity();
                    // The device id goes into vehicleNo and the vehicle number into model;
                    // onItemChecked relies on this mapping.
                    vehicleInfo.setType(0);
                    vehicleInfo.setModel(vehicleNumber);
                    vehicleInfo.setVehicleNo(deviceid);
                    vehicleInfo.setUserId(userId);
                    vehicleInfo.setIpInternal(ipInternal);
                    vehicleInfo.setIpExtend(ipExtend);
                    loaded.add(vehicleInfo);
                }
            } finally {
                // Closed even if reading a column throws, since the cursor is used only inside
                // this method.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return loaded;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The list is built off the UI thread and swapped in here; message 1 hands it to the
            // adapter.
            vehicleList = (ArrayList<Vehicle_Info_Entity>) o;
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns the open cursor to the UI thread instead of reading it in the background. Closing is
     * therefore owned by onCancelled if the task is cancelled, or by onPostExecute's finally block
     * otherwise.
     */
    private class VehicleImageLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = null;
            String userId = getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("userid", "");
            if (!TextUtils.isEmpty(userId)) {
                cursor = getContentResolver().query(DbTables.UserTable.contentUri,
                        null, DbTables.UserTable.idColumn + "=?",
                        new String[]{userId}, null);
            }
            return cursor;
        }

        @Override
        protected void onCancelled(Object o) {
            if (o != null) {
                ((Cursor) o).close();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Cursor cursor = (Cursor) o;
                if (cursor != null) {
                    try {
                        // Only the first matching row is read.
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            cursor.getString(cursor.getColumnIndex(DbTables.UserTable.username));
                            cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                            byte[] buffer = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));

                            // A null logo blob leaves the current title image unchanged.
                            if (buffer != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                titleImage.setImageBitmap(bitmap);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
    /**
     * Held so onStop can cancel the logo load.
     */
    private AsyncTask imageLoadTask;
    /**
     * Runs on the main thread. Case 0 starts the loads and case 1 applies the loaded list, and
     * messages are ignored once the weak reference no longer returns the activity.
     */
    private class UiHandler extends Handler {

        WeakReference<Only_Fuel_Price_Select_Vehicle_Activity> activityRef;

        public UiHandler(Only_Fuel_Price_Select_Vehicle_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // shutdown lets already submitted tasks finish but accepts no new ones, so a
                    // result from an older load can still arrive through onPostExecute.
                    if (executor != null) {
                        executor.shutdown();
                    }
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                    // With an unbounded queue the pool never grows past its single core thread.
                    // The list task and the image task therefore run one after the other, list
                    // first.
                    executor = new ThreadPoolExecutor(1, 8, 0, TimeUnit.MILLISECONDS, queue);
                    listLoadTask = new VehicleListLoadTask().executeOnExecutor(executor);
                    imageLoadTask = new VehicleImageLoadTask().executeOnExecutor(executor);
                    break;
                case 1:
                    // The first result creates the adapter with this activity as its check
                    // listener; later results swap the new list into the same adapter.
                    if (vehicleAdapter == null) {
                        vehicleAdapter = new VehicleNullSafeAdapter(context, vehicleList, Only_Fuel_Price_Select_Vehicle_Activity.this);
                        vehicleListView.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    } else {
                        vehicleAdapter.setVehicles(vehicleList);
                        vehicleListView.setAdapter(vehicleAdapter);
                        vehicleAdapter.notifyDataSetInvalidated();
                    }

                    break;
            }
        }
    }
}
