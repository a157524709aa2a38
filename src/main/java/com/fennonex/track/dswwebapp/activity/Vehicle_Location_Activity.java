/*
 * Shows one vehicle's latest position on a Google map and adds the phone's own GPS fix, traffic,
 * street view, place search and per-vehicle actions. In live mode the position is refreshed on a
 * timer; in history mode it comes from a stored history row. Most control runs through UiHandler:
 * timers, network callbacks and button clicks post numbered messages, and the handler, on the main
 * thread, starts LoadVehicleTask, reports timeouts or moves the camera to a searched place.
 * LoadVehicleTask fetches the position in the background, redraws the single vehicle marker in
 * onPostExecute, then posts message 9 to end the load. The shared fields (dataReceived,
 * lastPosition, the timers and the executor) cross these threads, and onStop and onDestroy tear
 * them down.
 */
package com.fennonex.track.dswwebapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.MapSite;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.MapConstants;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.MapTypeDialog;
import com.fennonex.track.dswwebapp.view.SearchResultDialog;
import com.fennonex.track.dswwebapp.view.VehicleInfoDialog;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as its own listener for the map, the buttons, the map-type dialog, the search-result
 * dialog, the vehicle info dialog and marker drags, so each of those is wired up by passing this.
 */
public class Vehicle_Location_Activity extends BaseActivity  implements  OnMapReadyCallback,View.OnClickListener,MapTypeDialog.OnMapTypeClickListener,
 SearchResultDialog.PlaceSelectListener,VehicleInfoDialog.VehicleInfoListener,GoogleMap.OnMarkerDragListener ,GoogleMap.OnMapClickListener{
    private Button mapTypeSwitchBtn;
    private Button trafficJamBtn;
    private ImageView titleImage;
    private TextView optionText;
    private Button loginOutBtn;
    private Button dswBtn;
    private Button mapAddBtn;
    private Button mapReduceBtn;
    private Button displayVehicleNoBtn;
    private ProgressWheel progressWheel;
    private Button searchBtn;
    private Button geocodeBtn;
    private Button cleanBtn;
    private EditText locationEdit;
    private EditText unitEdit;
    private RelativeLayout searchLayout;
    /**
     * Bound to the same id as progressWheel in bindViews, so loadingWheel and progressWheel are
     * one view: showing one shows the other.
     */
    private ProgressWheel loadingWheel=null;
    private MapTypeDialog mapTypeDialog;
    /**
     * The most recent warning; showWarning dismisses it before showing the next, so only one
     * warning is on screen at a time.
     */
    private SimpleStyleDialog warningDialog=null;
    /**
     * Created in onCreate on the main thread, so every message it handles runs there; Timer
     * threads and OkHttp callbacks reach the UI only by posting to it.
     */
    private UiHandler handler = null;
    /**
     * These three come from the launching Intent in bindViews. deviceId and vehicleNo select the
     * live row and the SOAP request; historyLiveId selects the stored history row.
     */
    private String deviceId=null;
    private String vehicleNo=null;
    private String historyLiveId=null;

    /**
     * Set to this in bindViews; startLocationUpdates and the other methods that use it depend on
     * bindViews having run first.
     */
    private Context context = null;

    /**
     * Read by the timeout task on a Timer thread and written by the handler and the OkHttp
     * callbacks. Message 0 resets it to false; messages 1 and 9 and both search callbacks set it
     * to true, which stops the timeout task from posting.
     */
    private boolean dataReceived = false;
    /**
     * The load in flight; message 0 cancels it before starting a new one, so only the newest load
     * is tracked.
     */
    private AsyncTask liveTrackingTask;
    /**
     * Set from the is_history extra. When true, the position is read from the stored history table
     * instead of the web service, and no refresh timer is scheduled.
     */
    private boolean historyMode = false;/**是否是历史轨迹*/
    private Polyline overlay=null;
    /**
     * Also serves as a flag: null means the own-location marker has not been drawn yet. onStop
     * clears it so the next GPS fix draws a new marker.
     */
    private MarkerOptions pendingMarkerOptions=null;
    /**
     * The single vehicle marker; onPostExecute removes it before adding its replacement, so each
     * reload leaves exactly one on the map.
     */
    private Marker vehicleMarker=null;
    /**
     * Marker for the phone's own GPS position, drawn and moved by locationListener.
     */
    private Marker locationMarker=null;
    /**
     * Pool for LoadVehicleTask, created lazily by message 0. onStop and onDestroy shut it down and
     * set it to null, so the next message 0 builds a fresh pool.
     */
    private ExecutorService executor = null;
    /**
     * Cancelled java.util.Timer and TimerTask objects cannot be scheduled again, so
     * createRefreshTask and createRefreshTimer always build new instances.
     */
    private TimerTask refreshTask=null;
    private Timer refreshTimer=null;
    private AsyncTask vehicleTask;
    /**
     * Posts message 1 if nothing has arrived 15 s after a place search starts; message 1 and both
     * search callbacks cancel it.
     */
    private TimerTask timeoutTask = null;
    private Timer timeoutTimer = null;
    private ExecutorService serviceExecutor = null;
    private StreetViewPanorama panoramaView;
    private Button streetscapeBtn;
    private RelativeLayout streetviewLayout;
    private TextView speedText;
    /**
     * Draggable pegman shown while street view mode is on. At most one exists, because every path
     * adds it only when it is null or after removing the old one.
     */
    private Marker streetMarker=null;
    /**
     * Latest known vehicle position; null until the first successful load. LoadVehicleTask writes
     * it on its background thread, and the street view code reads it on the main thread.
     */
    private LatLng lastPosition;
    private LocationManager locationManager;
    private GoogleMap googleMap;
    /**
     * Fixes are ignored until the map is ready. After that, the first fix creates the own-location
     * marker and later fixes only move it.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if(googleMap==null){
                return;
            }
            LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
            if(pendingMarkerOptions==null){
               pendingMarkerOptions=new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));;
               locationMarker = googleMap.addMarker(pendingMarkerOptions);
            }else{
                locationMarker.setPosition(latLng);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * Order matters here. The layout must be set before bindViews looks up views, and bindViews
     * must run before startLocationUpdates because it sets context and locationManager. The map
     * arrives later through onMapReady, which starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_location_layout);
        handler = new UiHandler(this);
        /*获取地图控件引用 */
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then googleMap is null, so
        // locationListener drops fixes and no vehicle marker can be drawn.
        mapFragment.getMapAsync(this);
        bindViews();
        setClickListeners();
        startLocationUpdates();
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Stops everything that could still call into the activity: GPS updates, both executors, both
     * timers, the running AsyncTasks, and queued handler messages, including pending warning
     * auto-dismissals.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (executor != null) {
            if (!executor.isShutdown()) {
                // shutdown lets queued work finish; the later shutdownNow on the same executor
                // then interrupts whatever is still running and drops the reference.
                executor.shutdown();
            }
        }

        if (serviceExecutor != null) {
            if (!serviceExecutor.isShutdown()) {
                serviceExecutor.shutdown();
            }
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if(liveTrackingTask!=null){
            liveTrackingTask.cancel(true);
            liveTrackingTask=null;
        }

        if(executor!=null){
            executor.shutdownNow();
            executor = null;
        }

        if(vehicleTask!=null){
            vehicleTask.cancel(true);
            vehicleTask=null;
        }

        // A null token removes every pending message and delayed runnable, so nothing touches
        // views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The back key only removes the activity from AppManager and returns false without calling
     * super; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().removeActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles request code 1 sent from the Snackbar action in startLocationUpdates. The permission
     * is checked again before subscribing, because requestLocationUpdates requires it at runtime.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 1:
                // An empty result array means the request was interrupted; it is treated the same
                // as a denial and shows a warning.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    if (locationManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener); //GPS定位信息通过locationListener监听实时返回
                    }
                } else {
                    showWarning(context.getResources().getString(R.string.permission_required_toast));
                }
                break;
        }
    }

    /**
     * Clears the own-location marker and the overlay and stops the current load and the search
     * timeout, so a stopped activity does no map work. The refresh timer is cancelled only in
     * onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // With this null, locationListener treats the next fix as the first one and adds a fresh
        // marker; the old marker is removed just below.
        pendingMarkerOptions=null;
        if(locationMarker!=null){
            locationMarker.remove();
            locationMarker=null;
        }
        if(overlay!=null){
            overlay.remove();
            overlay=null;
        }
        if(liveTrackingTask!=null){
            liveTrackingTask.cancel(true);
            liveTrackingTask=null;
        }
        // Setting executor to null lets message 0 build a new pool when the activity returns to
        // the foreground.
        if(executor!=null&&!executor.isShutdown()){
            executor.shutdownNow();
            executor = null;
        }
        if(vehicleTask!=null){
            vehicleTask.cancel(true);
            vehicleTask=null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Subscribes to GPS fixes at most every 5000 ms and 10 m. On Android 6.0 and later, without
     * fine location permission, it first shows an indefinite Snackbar whose action asks for the
     * permission.
     */
    private void startLocationUpdates() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Anchored to displayVehicleNoBtn and reading strings through context, so
                // bindViews must already have run.
                Snackbar snackbar = Snackbar.make(displayVehicleNoBtn, context.getResources().getString(R.string.please_ueser_open_gps_discrbe), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(context.getResources().getString(R.string.text_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the user has denied the permission before, the explanation fragment
                        // is shown instead of the system dialog; otherwise request code 1 goes out
                        // and comes back in onRequestPermissionsResult.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Vehicle_Location_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Vehicle_History_Play_Trajectory_Activity.Vehicle_History_ExplainFragment.newInstance().show(getSupportFragmentManager(), "");
                        } else {
                            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                    }
                });
                snackbar.show();
            } else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener); //GPS定位信息通过locationListener监听实时返回
            }
        } else {
            // Below Android 6.0 the permission is granted at install, so updates start directly.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener); //GPS定位信息通过locationListener监听实时返回
        }
    }

    /**
     * The task runs on the Timer's own thread, so it only posts message 0 and leaves the load
     * itself to the main-thread handler.
     */
    public void createRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * A cancelled Timer rejects new tasks, so any old timer is cancelled and a new one is created
     * for each schedule.
     */
    public void createRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
    }

    /**
     * Message 1 cancels this task and its timer, so a search that never answers produces one
     * timeout warning rather than one every 15 s.
     */
    public void createTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!dataReceived) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * Same replace-on-each-call rule as createRefreshTimer, for the 15 s search timeout.
     */
    public void createTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
    }


    /**
     * Every button routes to onClick, which dispatches on the view id.
     */
    public void setClickListeners() {
        mapTypeSwitchBtn.setOnClickListener(this);
        trafficJamBtn.setOnClickListener(this);
        streetscapeBtn.setOnClickListener(this);
        dswBtn.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        mapAddBtn.setOnClickListener(this);
        mapReduceBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        displayVehicleNoBtn.setOnClickListener(this);
        geocodeBtn.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
    }

    /**
     * OK clears the session through AppManager and opens LoginActivity; this activity is not
     * finished here. Cancel, or tapping outside (the builder is cancelable), only closes the
     * dialog.
     */
    public void showSignOutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to Sign Out ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance().clearSession();
                Intent intent=new Intent();
                intent.setClass(context,LoginActivity.class);
                Vehicle_Location_Activity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Besides looking up views, it sets context and locationManager and reads the intent extras,
     * so it must run before anything that uses those.
     */
    public void bindViews() {
        context=this;
        locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mapTypeSwitchBtn=(Button)findViewById(R.id.map_type_switch_btn);
        trafficJamBtn=(Button)findViewById(R.id.traffic_jam_btn);
        // Toggle buttons keep their current drawable resource id in the tag. onClick reads it back
        // with Integer.parseInt(getTag().toString()) to choose the next state, so the tag must
        // always hold one of that button's two ids.
        trafficJamBtn.setTag(R.drawable.selector_btn_send_traffic_jam);
        dswBtn=(Button)findViewById(R.id.dsw_btn);
        optionText=(TextView)findViewById(R.id.option_txt);
        titleImage=(ImageView)findViewById(R.id.title_imge);
        loginOutBtn=(Button)findViewById(R.id.login_out_btn);
        mapAddBtn=(Button)findViewById(R.id.map_add_btn);
        displayVehicleNoBtn = (Button)findViewById(R.id.display_vehicle_no_btn);
        displayVehicleNoBtn.setTag(R.drawable.selector_btn_check_lock);
        mapReduceBtn=(Button)findViewById(R.id.map_reduce_btn);
        progressWheel=(ProgressWheel)findViewById(R.id.progress_wheel);
        searchBtn=(Button)findViewById(R.id.seach_btn);
        searchBtn.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle);
        searchBtn.setTag(R.drawable.selector_btn_send_seach_vehicle);
        searchLayout=(RelativeLayout)findViewById(R.id.seach_layout);
        locationEdit=(EditText)findViewById(R.id.location_value_edit_txt);
        unitEdit=(EditText)findViewById(R.id.unit_value_edit_txt);
        cleanBtn=(Button)findViewById(R.id.clean_btn);
        geocodeBtn=(Button)findViewById(R.id.geocode_btn);
        // Same id as progressWheel just above, so both fields refer to the same ProgressWheel.
        loadingWheel=(ProgressWheel)findViewById(R.id.progress_wheel);
        streetviewLayout=(RelativeLayout)findViewById(R.id.streetview_layout);
        speedText=(TextView)findViewById(R.id.speed_value_txt);
        TextView mileageText=(TextView)findViewById(R.id.mileage_value_txt);
        streetscapeBtn=(Button)findViewById(R.id.streetscape_btn);
        streetscapeBtn.setTag(R.drawable.selector_btn_streetscape);
        streetscapeBtn.setBackgroundResource(R.drawable.selector_btn_streetscape);
        deviceId=getIntent().getStringExtra("deviceid");/**车载设备号*/
        vehicleNo=getIntent().getStringExtra("vehicleno");/**车牌号*/
        historyLiveId=getIntent().getStringExtra("history_live_id");
        // A missing extra means live mode.
        historyMode=getIntent().getBooleanExtra("is_history",false);
    }


    /**
     * Maps the refresh_setting preference to a period: empty gives 150 s, 30seconds 30 s, 1minutes
     * 60 s, 2minutes 120 s and 2.5minutes 150 s. The first tick comes after one full period,
     * because onMapReady loads once right away. Any other non-empty value schedules no refresh.
     */
    public void scheduleRefresh() {

        SharedPreferences settingSp=context.getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
        String refreshSetting = settingSp.getString("refresh_setting","");
        if (TextUtils.isEmpty(refreshSetting)) {
            this.createRefreshTask();
            this.createRefreshTimer();
            refreshTimer.schedule(refreshTask, 150 * 1000, 150 * 1000);
        } else {
            if (refreshSetting.equals("30seconds")) {
                this.createRefreshTask();
                this.createRefreshTimer();
                refreshTimer.schedule(refreshTask, 30 * 1000, 30 * 1000);
            } else if (refreshSetting.equals("1minutes")) {
                this.createRefreshTask();
                this.createRefreshTimer();
                refreshTimer.schedule(refreshTask,60*1000, 60 * 1000);
            } else if (refreshSetting.equals("2minutes")) {
                this.createRefreshTask();
                this.createRefreshTimer();
                refreshTimer.schedule(refreshTask,2* 60*1000,2* 60 * 1000);
            } else if (refreshSetting.equals("2.5minutes")) {
                this.createRefreshTask();
                this.createRefreshTimer();
                refreshTimer.schedule(refreshTask,150 * 1000, 150 * 1000);
            }
        }
    }

    /**
     * Callback from MapTypeDialog: ordinary gives the normal map and satellite the hybrid map
     * (imagery with labels); other ids change nothing. The dialog is dismissed either way and is
     * not saved to the map_type preference that onMapReady reads.
     */
    @Override
    public void map_type_click(View v) {
        switch (v.getId()) {
            case R.id.ordinary_map_btn:
                  if(googleMap!=null){
                      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                  }
                break;
            case R.id.satellite_map_btn:
                if(googleMap!=null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
        }
        if(mapTypeDialog!=null){
            mapTypeDialog.dismiss();
            mapTypeDialog=null;
        }
    }

    /**
     * Dispatches every button by id. Toggle buttons flip between two drawables and the map or
     * layout state that goes with them; the geocode button starts an address search whose results
     * come back as handler messages.
     */
    @Override
    public void onClick(View view) {
        final SharedPreferences settingSp=context.getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.map_type_switch_btn:
                // Keeps one map type dialog at a time: an open one is dismissed before a new one
                // is built, and map_type_click clears it again.
                if (mapTypeDialog != null) {
                    mapTypeDialog.dismiss();
                    mapTypeDialog = null;
                }
                MapTypeDialog.MapTypeDialogBuilder mapTypeDialogBuilder=new MapTypeDialog.MapTypeDialogBuilder(this,this);
                mapTypeDialogBuilder.setCancelOptions(true,true);
                mapTypeDialog=mapTypeDialogBuilder.create();
                break;
            case R.id.clean_btn:
                locationEdit.setText("");
                unitEdit.setText("");
                break;
            case R.id.geocode_btn:
                final String address=locationEdit.getText().toString();
                String unit=unitEdit.getText().toString();
                // An empty address stops here with a warning, and no request or timeout is
                // started.
                if(TextUtils.isEmpty(address)){
                    showWarning(context.getResources().getString(R.string.location_value_edit_txt));
                    return;
                }else{
                    // The unit box is optional and is read by message 4 as meters per pixel. If
                    // filled, it must parse as a number in (0, 156543.03392], the bound message 4
                    // maps to zoom 0: for example, 0 and 200000 are rejected and 3 is accepted.
                    if(!TextUtils.isEmpty(unit)){
                        double unitNum;
                        try{
                            unitNum=Double.parseDouble(unit);
                        }catch(NumberFormatException e){
                            showWarning(context.getResources().getString(R.string.input_unit_edit_txt));
                            return;
                        }
                        if(unitNum>156543.03392||unitNum<=0){
                            showWarning(context.getResources().getString(R.string.input_unit_edit_txt));
                            return;
                        }
                    }
                }
                if(loadingWheel!=null){
                    loadingWheel.setVisibility(View.VISIBLE);
                }
                // Fresh timer and task, because cancelled ones cannot be reused. The first check
                // comes after 15 s, then every 15 s until message 1 or a search callback cancels
                // it.
                createTimeoutTimer();
                createTimeoutTask();
                timeoutTimer.schedule(timeoutTask, 15000, 15000);
                // searchLocation only builds the request and enqueues it on OkHttp's threads, so
                // this thread ends quickly; results come back as handler messages 2, 3 or 4.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        searchLocation(address);
                    }
                }).start();
                break;
            case R.id.traffic_jam_btn:
                // The tag records the current state; a tap swaps drawable and tag together and
                // turns the traffic layer on or off to match. The layer change is skipped if the
                // map is not ready.
                int trafficTag=Integer.parseInt(trafficJamBtn.getTag().toString());
                 if(trafficTag==R.drawable.selector_btn_send_traffic_jam){
                     trafficJamBtn.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam_sel);
                     trafficJamBtn.setTag(R.drawable.selector_btn_send_traffic_jam_sel);
                     if(googleMap!=null){
                         googleMap.setTrafficEnabled(true);
                     }
                 }else{
                     trafficJamBtn.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam);
                     trafficJamBtn.setTag(R.drawable.selector_btn_send_traffic_jam);
                     if(googleMap!=null){
                         googleMap.setTrafficEnabled(false);
                     }
                 }

                break;
            case R.id.streetscape_btn:
                 // Turning street view on needs a selected vehicle and a loaded position. Without
                 // them the layout still opens but only a warning is shown; a later load or map
                 // tap can place the pegman.
                 int streetscapeBtnTag=Integer.parseInt(streetscapeBtn.getTag().toString());
                if(streetscapeBtnTag==R.drawable.selector_btn_streetscape){
                    streetviewLayout.setVisibility(View.VISIBLE);
                    streetscapeBtn.setTag(R.drawable.selector_btn_streetscape_sel);
                    streetscapeBtn.setBackgroundResource(R.drawable.selector_btn_streetscape_sel);
                    if(TextUtils.isEmpty(vehicleNo) || TextUtils.isEmpty(deviceId) || lastPosition == null) {
                        showWarning(getResources().getString(R.string.text_click_the_selection_area_maps));
                    } else {
                        // A pegman is added only when none exists, so repeated taps never stack
                        // markers; the panorama follows it when one is attached.
                        if (streetMarker == null && googleMap != null) {
                            if(lastPosition!=null) {

                                MarkerOptions streetMarkerOptions = new MarkerOptions().position(lastPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman)).draggable(true);

                                streetMarker = googleMap.addMarker(streetMarkerOptions);
                                if(panoramaView != null) {
                                    panoramaView.setPosition(lastPosition);
                                }
                            }else{
                                MarkerOptions streetMarkerOptions = new MarkerOptions().position(lastPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman)).draggable(true);
                                streetMarker = googleMap.addMarker(streetMarkerOptions);
                                if(panoramaView != null) {
                                    panoramaView.setPosition(lastPosition);
                                }
                            }
                        }
                    }
                }else if(streetscapeBtnTag==R.drawable.selector_btn_streetscape_sel){
                    // Turning off hides the layout and removes the pegman, so the next turn-on
                    // places a new one.
                    streetviewLayout.setVisibility(View.GONE);
                    streetscapeBtn.setTag(R.drawable.selector_btn_streetscape);
                    streetscapeBtn.setBackgroundResource(R.drawable.selector_btn_streetscape);
                    if(streetMarker!=null){
                        streetMarker.remove();
                        streetMarker=null;
                    }
                }
                break;
            case R.id.dsw_btn:
                   AppManager.getInstance().removeActivity(Vehicle_Location_Activity.this);
                break;
            case R.id.login_out_btn:
                   showSignOutDialog();
                break;
            case R.id.map_add_btn:
                // Assumes onMapReady has run; googleMap is null before that.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_reduce_btn:
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.seach_btn:
                int searchBtnTag=Integer.parseInt(searchBtn.getTag().toString());
                 // Opens or closes the search box, moving focus to the address field when it
                 // opens.
                 if(searchBtnTag==R.drawable.selector_btn_send_seach_vehicle){
                     searchBtn.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle_sel);
                     searchBtn.setTag(R.drawable.selector_btn_send_seach_vehicle_sel);
                     searchLayout.setVisibility(View.VISIBLE);
                     locationEdit.requestFocus();
                 }else if(searchBtnTag==R.drawable.selector_btn_send_seach_vehicle_sel){
                     searchBtn.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle);
                     searchBtn.setTag(R.drawable.selector_btn_send_seach_vehicle);
                     searchLayout.setVisibility(View.GONE);
                 }

                break;
            case R.id.display_vehicle_no_btn:
                // Switches between a plain status icon and an icon with the plate number, then
                // posts message 0 so the next load redraws the vehicle marker in the new style.
                int displayVehicleNoTag=Integer.parseInt(displayVehicleNoBtn.getTag().toString());
                switch (displayVehicleNoTag){
                    case R.drawable.selector_btn_check_lock:
                        displayVehicleNoBtn.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
                        displayVehicleNoBtn.setTag(R.drawable.selector_btn_check_lock_sel);
                        handler.sendEmptyMessage(0);
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        displayVehicleNoBtn.setBackgroundResource(R.drawable.selector_btn_check_lock);
                        displayVehicleNoBtn.setTag(R.drawable.selector_btn_check_lock);
                        handler.sendEmptyMessage(0);
                        break;
                }
                break;
        }
    }

    /**
     * Moves the panorama to the dragged marker's position, searching within a 150 m radius for the
     * nearest panorama; drag and drag-end do nothing.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        if(panoramaView != null) {
            panoramaView.setPosition(marker.getPosition(), 150);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Keeps one warning on screen: the previous one is dismissed, and a new one is shown and
     * auto-dismissed after 3 s. Failures in show and dismiss are swallowed, so a warning that
     * cannot be shown is simply skipped.
     */
    public void showWarning(String message){
        if(warningDialog!=null){
            try{
                warningDialog.dismiss();
            }catch(Exception e){

            }
            warningDialog=null;
        }

        warningDialog=new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(message);
        try{
            warningDialog.show();
        }catch(Exception e){

        }

        // The delayed runnable holds its own reference, so a later showWarning that replaces
        // warningDialog does not change which dialog this one closes.
        final SimpleStyleDialog shownDialog=warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    shownDialog.dismiss();
                }catch (Exception e){

                }
                handler.removeCallbacks(this);
            }
        },3*1000);

    }

    /**
     * Acts only in street view mode, with a vehicle selected and no pegman yet: the pegman goes to
     * the tapped point and the panorama follows. Once a pegman exists, taps do nothing and the
     * pegman is moved by dragging.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        int streetscapeBtnTag=Integer.parseInt(streetscapeBtn.getTag().toString());
        if(streetscapeBtnTag==R.drawable.selector_btn_streetscape_sel){
            if(TextUtils.isEmpty(vehicleNo) || TextUtils.isEmpty(deviceId)) {
                  return;
            } else {
                if (streetMarker == null && googleMap != null) {
                    MarkerOptions streetMarkerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman)).draggable(true);
                    streetMarker = googleMap.addMarker(streetMarkerOptions);
                    if (panoramaView != null) {
                        panoramaView.setPosition(latLng);
                    }
                }
            }
        }
    }

    /**
     * Callback from VehicleInfoDialog. The local deviceId and vehicleNo come from the tapped
     * MapSite and hide the activity fields for the rest of the method.
     */
    @Override
    public void onButtonClick(View view, MapSite mapSite) {
        String deviceId=mapSite.deviceId;
        String vehicleNo=mapSite.vehicleNo;
        switch (view.getId()){
            // Looks up the vehicle row by device id and plate. The video screen opens only when
            // both the external and internal IPs are set, and the connection details are passed
            // through static fields on AppContext rather than intent extras.
            case R.id.video_btn:
                if(!TextUtils.isEmpty(deviceId)&&!TextUtils.isEmpty(vehicleNo)){
                    Cursor vehicleCursor=null;
                    try {
                        vehicleCursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.deviceId + "=? and " + DbTables.VehicleTable.vehicleNo + "=?", new String[]{deviceId, vehicleNo}, null);
                        if (vehicleCursor != null && vehicleCursor.getCount() > 0 && vehicleCursor.moveToNext()) {
                            String ipExtend = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipExtend));//设置了 远程 IP
                            String ipInternal = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipInternal));//设置 本地 IP
                            String pwd = vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.pwd));
                            if (!TextUtils.isEmpty(ipExtend) && !TextUtils.isEmpty(ipInternal)) {
                                AppContext.vehicleNo = vehicleNo;/**车牌号*/
                                AppContext.ipExtend = ipExtend;/**远程IP*/
                                AppContext.ipInternal = ipInternal;/**本地IP*/
                                AppContext.deviceId = deviceId;/**设备ID*/
                                AppContext.pwd = pwd;
                                Intent intent = new Intent();
                                intent.setClass(context, Video_Live_Hsitory_Activity.class);
                                startActivity(intent);
                            }
                        }
                    }finally {
                        // The cursor is closed on every path, including an empty result.
                        if(vehicleCursor!=null){
                            vehicleCursor.close();
                        }
                    }

                }
                break;
            // Unlike the street view button, this always replaces any existing pegman with one
            // centred on the vehicle's location; the marker's tag holds the pegman drawable id.
            case R.id.streetscape_btn:
                streetviewLayout.setVisibility(View.VISIBLE);
                streetscapeBtn.setTag(R.drawable.selector_btn_streetscape_sel);
                streetscapeBtn.setBackgroundResource(R.drawable.selector_btn_streetscape_sel);
                if(googleMap!=null){
                    if(streetMarker!=null){
                        streetMarker.remove();
                        streetMarker=null;
                    }
                    MarkerOptions streetMarkerOptions = new MarkerOptions().position(mapSite.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman)).draggable(true);
                    streetMarkerOptions.anchor(0.5f,0.5f);
                    streetMarker = googleMap.addMarker(streetMarkerOptions);
                    streetMarker.setTag(R.drawable.pegman);
                    if(panoramaView != null) {
                        panoramaView.setPosition(mapSite.getLocation());
                    }
                }
                break;
            case R.id.share_btn:
                // Shares a maps search link with the latitude and longitude joined by a comma (for
                // example query=10.0,20.0) through the system chooser; nothing is shared when the
                // position is null.
                LatLng latLng=mapSite.getPosition();
                if(latLng!=null){
                    String url="https://www.google.com/maps/search/?api=1&query="+latLng.latitude+","+latLng.longitude;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent,getResources().getText(R.string.text_share)));
                }
                break;
            // Same lookup and IP check as the video case, but the connection details go to
            // SendCommand_Actvity as intent extras.
            case R.id.send_command_btn:
                if(!TextUtils.isEmpty(deviceId)&&!TextUtils.isEmpty(vehicleNo)){
                   Cursor vehicleCursor=null;
                   try {
                       vehicleCursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.deviceId + "=? and " + DbTables.VehicleTable.vehicleNo + "=?", new String[]{deviceId, vehicleNo}, null);
                       if (vehicleCursor != null && vehicleCursor.getCount() > 0 && vehicleCursor.moveToNext()) {
                      /**这里存的是这个,设置了 远程 IP*/
                           String ip_extend=vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                       /** 设置 本地 IP*/
                           String ip_internal=vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                           String pwd=vehicleCursor.getString(vehicleCursor.getColumnIndex(DbTables.VehicleTable.pwd));
                           if(!TextUtils.isEmpty(ip_extend)&&!TextUtils.isEmpty(ip_internal)){
                               Intent intent=new Intent();
                               intent.putExtra("ip_extend",ip_extend);
                               intent.putExtra("ip_internal",ip_internal);
                               intent.putExtra("vehicleno",vehicleNo);
                               intent.putExtra("deviceid",deviceId);
                               intent.putExtra("pwd",pwd);
                               intent.setClass(context,SendCommand_Actvity.class);
                               context.startActivity(intent);
                           }
                       }
                   }finally {
                       if(vehicleCursor!=null){
                           vehicleCursor.close();
                       }
                   }

                }
                break;
        }
    }

    /**
     * 将视图绘制为位图
     * @param view
     */
    public static Bitmap captureViewBitmap(View view){
        // Drops any old cache first so the bitmap reflects the current content. Measuring with
        // UNSPECIFIED lets the view take its natural size, and laying it out at 0,0 gives it
        // bounds, which the drawing cache needs to render a view inflated without a parent.
        view.destroyDrawingCache();
        //如果不设置宽和高会创建一个和Activity一样大小的Bitmap，然后再进行压缩的。
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // The true argument asks for a cache scaled to the screen density; the bitmap belongs to
        // the view's drawing cache.
        return view.getDrawingCache(true);
    }

    /**
     * Stores the map, registers the click and drag listeners, and sets the starting camera and map
     * type. It then schedules refreshing in live mode and posts message 0 for the first load right
     * away.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerDragListener(this);
        // Any marker tap, not only the vehicle's, opens the info dialog for the tracked vehicle
        // when a user id is stored. Live mode reads the newest LiveTracking row for deviceId and
        // vehicleNo; history mode reads the history row with historyLiveId. Only the first row of
        // the newest-first result is used.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final SharedPreferences settingSp=context.getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
                String loginUserId = settingSp.getString("userid","");
                if(!TextUtils.isEmpty(loginUserId)){
                    MapSite  mapSite=null;
                    Cursor mapSiteCursor= null;
                    if(!historyMode){
                         mapSiteCursor = context.getContentResolver().query(DbTables.LiveTrackingTable.contentUri, null, DbTables.LiveTrackingTable.deviceId+"=? and "+ DbTables.LiveTrackingTable.vehicleNo + "=?", new String[]{deviceId,vehicleNo}, DbTables.LiveTrackingTable.gpsDateTime+" DESC");
                    }else{
                         mapSiteCursor = context.getContentResolver().query(DbTables.HistoryLiveTrackingTable.contentUri, null, DbTables.HistoryLiveTrackingTable.idColumn+ "=?",new String[]{historyLiveId}, DbTables.LiveTrackingTable.gpsDateTime+" DESC");
                    }
                    try {
                        // Values are copied into MapSite only when non-empty, so missing columns
                        // leave MapSite's defaults; speed is an int and is always copied.
                        if (mapSiteCursor != null && mapSiteCursor.getCount() > 0 && mapSiteCursor.moveToNext()) {
                            String address = mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.location));
                            String ignition=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.ignition));
                            String vin=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.vin));
                            String odometer=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.odometer));
                            String fuel=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.fuel));
                            String angle=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.angle));
                            String dateTime=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.gpsDateTime));
                            String location=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.location));
                            int speed=mapSiteCursor.getInt(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.speed));
                            String arm=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.arm));
                            String name = mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.driverName));
                            String companyName = mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.companyName));
                            String phone = mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.mobileNo));
                            String email= mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.email));
                            String eventInfo=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.eventInfo));
                            String eventNo=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.eventNo));
                            String maintenance= mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.maintenance));
                            String tpms=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.tpms));
                            String vehicleType=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.vehicleType));
                            String battery=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.battery));
                            String siteDeviceId=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.deviceId));
                            String trailerNo=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.trailerNo));
                            String idleTime=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.idleTime));
                            String total=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.totalAcc));
                            String excessiveUrl=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.dswProfilePhoto));
                            String excessiveSpeedPic=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.dswProfilePhoto));
                            String alert=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.alert));
                            String reply=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.bleConnected));
                            String acAlert=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.power));
                            String tel=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.tel));
                            String icon=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.vehicleType));
                            String trailer=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.trailer));
                            String driverPic=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.profilePhoto));
                            String deviceStatus=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.status));
                            String mode=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.mode));
                            String getdata=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.gps));
                            String beginKilometres=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.odometer));
                            String driving=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.engine));
                            String voice=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.gsm));
                            String latitude=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.latitude));
                            String longitude=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.longitude));
                            String mileage=mapSiteCursor.getString(mapSiteCursor.getColumnIndex(DbTables.LiveTrackingTable.odometer));
                            mapSite = new MapSite();
                            if(!TextUtils.isEmpty(address)){
                                mapSite.setAddress(address);//address
                            }
                            if(!TextUtils.isEmpty(ignition)){
                                mapSite.setIgnition(ignition);//ignition
                            }
                            if(!TextUtils.isEmpty(vin)){
                                mapSite.setVin(vin);//vin
                            }
                            if(!TextUtils.isEmpty(odometer)){
                                mapSite.setOdometer(odometer);//odometer
                            }
                            if(!TextUtils.isEmpty(angle)){
                                mapSite.setAngle(angle);//angle
                            }
                            if(!TextUtils.isEmpty(fuel)){
                                mapSite.setFuel(fuel);//fuel
                            }
                            if(!TextUtils.isEmpty(dateTime)){
                                mapSite.setGpsDateTime(dateTime);//gpsDateTime
                            }
                            if(!TextUtils.isEmpty(location)){
                                mapSite.setKey(location);//key
                                mapSite.setLocationText(location);//locationText, the info window's location
                            }
                            if(!TextUtils.isEmpty(fuel)){
                                mapSite.setFuel(fuel);//fuel
                            }
                            if(!TextUtils.isEmpty(idleTime)){
                                mapSite.setIdleTime(idleTime);//idleTime
                            }
                            if(!TextUtils.isEmpty(tel)){
                                mapSite.setTel(tel);//tel
                            }
                            if(!TextUtils.isEmpty(icon)){
                                mapSite.setIcon(icon);//icon
                            }
                            if(!TextUtils.isEmpty(trailer)){
                                mapSite.setTrailer(trailer);//trailer
                            }
                            if(!TextUtils.isEmpty(mode)){
                                mapSite.setMode(mode);//mode
                            }
                            if(!TextUtils.isEmpty(maintenance)){
                                mapSite.setMaintenance(maintenance);//maintenance
                            }
                            mapSite.setSpeed(speed);//speed
                            if(!TextUtils.isEmpty(arm)){
                                mapSite.setArm(arm);//arm
                            }
                            if(!TextUtils.isEmpty(name)){
                                mapSite.setName(name);//name
                            }
                            if(!TextUtils.isEmpty(companyName)){
                                mapSite.setCompanyName(companyName);//companyName
                            }
                            if(!TextUtils.isEmpty(phone)){
                                 mapSite.setPhone(phone);//phone
                            }
                            if(!TextUtils.isEmpty(email)){
                                 mapSite.setEmail(email);//email
                            }
                            if(!TextUtils.isEmpty(eventInfo)){
                                mapSite.setEventInfo(eventInfo);//eventInfo
                            }
                            if(!TextUtils.isEmpty(eventNo)){
                                mapSite.setEventNo(eventNo);//eventNo
                            }
                            if(!TextUtils.isEmpty(tpms)){
                                mapSite.setTpms(tpms);//tpms
                            }
                            if(!TextUtils.isEmpty(vehicleType)){
                                mapSite.setVehicleType(vehicleType);//vehicleType
                            }
                            if(!TextUtils.isEmpty(battery)){
                                mapSite.setBattery(battery);//battery
                            }
                            if(!TextUtils.isEmpty(siteDeviceId)){
                                mapSite.setDeviceId(siteDeviceId);//deviceId
                            }
                            if(!TextUtils.isEmpty(trailerNo)){
                                mapSite.setTrailerNo(trailerNo);//trailerNo
                            }
                            if(!TextUtils.isEmpty(latitude)){
                                mapSite.setLatitude(latitude); //latitude
                            }
                            if(!TextUtils.isEmpty(longitude)){
                                mapSite.setLongitude(longitude);//longitude
                            }
                            if(!TextUtils.isEmpty(vehicleNo)){
                                mapSite.setVehicleNo(vehicleNo); //vehicleNo
                            }
                            mapSite.setAddress(address);//address
                            if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
                                // The location is built only when both coordinates are present;
                                // they are parsed as float before becoming a LatLng.
                                mapSite.setLocation(new LatLng(Float.parseFloat(latitude),Float.parseFloat(longitude)));
                            }
                        }
                    } finally {
                        if (mapSiteCursor!=null) {
                            mapSiteCursor.close();
                        }
                    }
                    // No dialog opens when no row was found or no user id is stored.
                    if(mapSite!=null){
                        VehicleInfoDialog.Builder builder=new VehicleInfoDialog.Builder(context,Vehicle_Location_Activity.this,mapSite);
                        builder.setCancelOptions(true,true);
                        builder.create();
                    }
                }
                // Returning false keeps the map's default marker behaviour: the camera moves to
                // the marker and its info window opens, if it has one.
                return false;
            }
        });
        // A fixed starting view at zoom 6 that stays until the first load moves the camera to the
        // vehicle.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(6.274062944670741, 100.83541947290041), 6f);
        googleMap.moveCamera(cameraUpdate);
        SharedPreferences settingSp=context.getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
        // Starting map type: ordinary or empty gives the normal map and satellite the hybrid map;
        // any other value leaves the map's default.
        String mapType = settingSp.getString("map_type","");
        if (!TextUtils.isEmpty(mapType)) {
            if (mapType.equals("ordinary")) {
                if(this.googleMap!=null){
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            } else if (mapType.equals("satellite")) {
                if(this.googleMap!=null){
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        }else{
            if(this.googleMap!=null){
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
        // Only live mode refreshes; in history mode the single stored row is loaded once.
        if(!historyMode){
            scheduleRefresh();
        }
        handler.sendEmptyMessage(0);
    }
    /**
     * Runs on the main thread and dispatches on msg.what: 0 starts a load, 1 reports a search
     * timeout, 2 lists several search results, 3 reports no result, 4 moves the camera to a place,
     * 8 shows a toast and 9 ends a load.
     */
    private class UiHandler extends Handler {

        /**
         * Checked before each message, so nothing runs once the activity has been collected.
         */
        WeakReference<Vehicle_Location_Activity> activityRef;

        public UiHandler(Vehicle_Location_Activity activity) {
            activityRef = new WeakReference<Vehicle_Location_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Used only when message 0 must create the executor. With this unbounded queue, tasks
            // beyond the 6 core threads wait in the queue instead of starting new threads.
            LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // A cancelled AsyncTask never reaches onPostExecute, so an older, slower
                    // response cannot redraw the marker after a newer load has started.
                    if(liveTrackingTask!=null){
                        liveTrackingTask.cancel(true);
                        liveTrackingTask=null;
                    }
                    /**车辆数据*/
                    dataReceived = false;/**设置数据接收状态为false*/
                    if(executor==null){
                       executor = new ThreadPoolExecutor(6,Integer.MAX_VALUE,60L,TimeUnit.SECONDS,workQueue);/**无界线程池*/
                    }
                    liveTrackingTask =new LoadVehicleTask().executeOnExecutor(executor);/**异步加载车辆数据*/
                    break;
                case 1:
                    // Marks data as received so the timeout task posts nothing more, stops the
                    // timer, hides the wheel and tells the user.
                    dataReceived = true;
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    if(loadingWheel!=null){
                        loadingWheel.setVisibility(View.GONE);
                    }
                    showWarning(context.getResources().getString(R.string.getting_data_time_out_txt));
                    break;
                // Several matches go to SearchResultDialog; the user's choice comes back through
                // onPlaceSelected as message 4.
                case 2:
                    if(loadingWheel!=null){
                        loadingWheel.setVisibility(View.GONE);
                    }
                    Bundle bundle=msg.getData();
                    ArrayList<Textsearch_PlaceSearchEntity> poilist=bundle.getParcelableArrayList("textearch_place_entity");
                    SearchResultDialog.Builder builder= new SearchResultDialog.Builder(context,poilist,Vehicle_Location_Activity.this);
                    builder.build();
                    break;
                // Sent on network failure and when the reply held no places.
                case 3:
                    if(loadingWheel!=null){
                        loadingWheel.setVisibility(View.GONE);
                    }
                    showWarning(context.getResources().getString(R.string.position_not_find));
                    break;
                // Picks a zoom from the meters-per-pixel box. From level 16 to level 0 the upper
                // bound doubles at each step, from 2.38865 up to 156543.03392, and anything at or
                // under 1 gives 17. For example, 3.0 lies in (2.38865, 4.77731] and gives 15.
                // Empty input keeps the default 10, and so does unparsable input, because NaN
                // fails every comparison.
                case 4:
                    if(loadingWheel!=null){
                        loadingWheel.setVisibility(View.GONE);
                    }
                    // 根据输入的每像素米数选择地图缩放级别
                    int mapLevel=10;
                    String unit=unitEdit.getText().toString();
                    if(!TextUtils.isEmpty(unit)){
                        double unitNum=Double.NaN;
                        try{
                            unitNum=Double.parseDouble(unit);
                        }catch(NumberFormatException e){
                        }
                        if(unitNum<=1){
                            mapLevel=17;
                        }else if(unitNum<=2.38865&&unitNum>1){
                            mapLevel=16;
                        }else if(unitNum<=4.77731&&unitNum>2.38865){
                            mapLevel=15;
                        }else if(unitNum<=9.55462&&unitNum>4.77731){
                            mapLevel=14;
                        }else if(unitNum<=19.10925&&unitNum>9.55462){
                            mapLevel=13;
                        }else if(unitNum<=38.21851&&unitNum>19.10925){
                            mapLevel=12;
                        }else if(unitNum<=76.43702&&unitNum>38.21851){
                            mapLevel=11;
                        }else if(unitNum<=152.87405&&unitNum>76.43702){
                            mapLevel=10;
                        }else if(unitNum<=305.74811&&unitNum>152.87405){
                            mapLevel=9;
                        }else if(unitNum<=611.49622&&unitNum>305.74811){
                            mapLevel=8;
                        }else if(unitNum<=1222.99245&&unitNum>611.4962){
                            mapLevel=7;
                        }else if(unitNum<=2445.98490&&unitNum>1222.99245){
                            mapLevel=6;
                        }else if(unitNum<=4891.96981&&unitNum>2445.98490){
                            mapLevel=5;
                        }else if(unitNum<=9783.93962&&unitNum>4891.96981){
                            mapLevel=4;
                        }else if(unitNum<=19567.87924&&unitNum>9783.93962){
                            mapLevel=3;
                        }else if(unitNum<=39135.75848&&unitNum>19567.87924){
                            mapLevel=2;
                        }else if(unitNum<=78271.51696&&unitNum>39135.75848){
                            mapLevel=1;
                        }else if(unitNum<=156543.03392&&unitNum>78271.51696){
                            mapLevel=0;
                        }
                    }
                    // The place comes from a single search result or from onPlaceSelected. Its
                    // title replaces the typed address, and its latitude and longitude strings
                    // must parse as doubles.
                    Textsearch_PlaceSearchEntity place = msg.getData().getParcelable("textsearch_placesearch_entity");
                    locationEdit.setText(place.getTitle());
                    String latitudeStr=place.getLatitude();//lat
                    String longitudeStr=place.getLongitude();// lng
                    double lat=Double.parseDouble(latitudeStr);
                    double lng=Double.parseDouble(longitudeStr);
                    // Requires googleMap; moves and zooms in a single animation.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lat, lng), mapLevel));
                 break;
                case 8:
                    // Shows the text under seach_warm as a long toast; a missing bundle or empty
                    // text shows nothing.
                    Bundle bundleDate=msg.getData();
                    if(bundleDate!=null){
                        String warming=bundleDate.getString("seach_warm");
                        if(!TextUtils.isEmpty(warming)){
                            Toast.makeText(context,warming,Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Ends every load; onPostExecute sends it whether or not a position was drawn. It
                // hides the progress wheel, which is the same view as loadingWheel.
                case 9:
                    dataReceived = true;/**数据接收完成*/
                    if (liveTrackingTask != null){
                        liveTrackingTask.cancel(true);
                        liveTrackingTask=null;
                    }
                    progressWheel.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /** 加载车辆数据 */
    private class LoadVehicleTask extends AsyncTask {
        /**
         * Results handed from doInBackground to onPostExecute: the company logo bytes and name
         * from the user table, and the vehicle's status code and speed. Each load uses a new task,
         * so these start empty every time.
         */
        private byte[] imageBytes;
        String statusCode;
        String companyName;
        int speed=0;
        /**
         * In live mode, calls the fn_GetLiveTracking SOAP 1.2 operation with Did set to deviceId
         * and a 40 s timeout, parses the first property of the reply into MapSite objects and
         * keeps the first one. In history mode it reads the newest stored row instead. Either way
         * it then reads the logged-in user's logo and company name.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            final SharedPreferences settingSp=context.getSharedPreferences("montitorcenter",Activity.MODE_PRIVATE);
            String loginUserId = settingSp.getString("userid","");
            List<MapSite> mapSiteList=null;
            if(!historyMode){
                String url = "http://gps.fleet.example/AppWebService/Service1.asmx";
                String nameSpace="http://tempuri.org/";
                String methodName="fn_GetLiveTracking";
                String soapActionString =  nameSpace+methodName;
                SoapObject soapObject = new SoapObject(nameSpace, methodName);
                soapObject.addProperty("Did",deviceId);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = soapObject;
                // dotNet true makes ksoap2 format the request the way ASP.NET web services expect.
                envelope.dotNet = true;
                HttpTransportSE httpTransport = new HttpTransportSE(url,40000);
                try {
                    httpTransport.call(soapActionString, envelope);
                } catch (Exception e) {
                    mapSiteList = new ArrayList<MapSite>();
                    return null;
                }
                // A fault reply is not a SoapObject, so result stays null and nothing is parsed.
                SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
                String result = null;
                if (object != null) {result = object.getProperty(0).toString();}
                if (!TextUtils.isEmpty(result)) {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
                    try {
                        mapSiteList = ReportParser.parseMapSites(context, inputStream, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the first MapSite is used; its speed, state and position drive
                // onPostExecute. lastPosition is written here on the worker thread.
                if(mapSiteList!=null&&!mapSiteList.isEmpty()){
                    MapSite  mapSite=mapSiteList.get(0);
                    speed=mapSite.getSpeed();
                    statusCode=mapSite.getState();
                    lastPosition = mapSite.getPosition();
                }

            }else{
                Cursor historyTrackCur=null;
                try {
                    historyTrackCur = context.getContentResolver().query(DbTables.HistoryLiveTrackingTable.contentUri, null, DbTables.HistoryLiveTrackingTable.idColumn +"=?", new String[]{historyLiveId}, DbTables.HistoryLiveTrackingTable.gpsDateTime+" DESC");
                    if(historyTrackCur!=null&&historyTrackCur.getCount()>0&&historyTrackCur.moveToNext()){
                        speed=historyTrackCur.getInt(historyTrackCur.getColumnIndex(DbTables.HistoryLiveTrackingTable.speed));
                        String latitudeStr=historyTrackCur.getString(historyTrackCur.getColumnIndex(DbTables.HistoryLiveTrackingTable.latitude));
                        String longitudeStr=historyTrackCur.getString(historyTrackCur.getColumnIndex(DbTables.HistoryLiveTrackingTable.longitude));
                        statusCode=historyTrackCur.getString(historyTrackCur.getColumnIndex(DbTables.HistoryLiveTrackingTable.status));
                        // The position is taken only when latitude, longitude and status are all
                        // present, because onPostExecute needs all three.
                        if(!TextUtils.isEmpty(latitudeStr)&&!TextUtils.isEmpty(longitudeStr)&&!TextUtils.isEmpty(statusCode)){
                            float latitude=Float.parseFloat(latitudeStr);
                            float longitude=Float.parseFloat(longitudeStr);
                            lastPosition = new LatLng(latitude,longitude);
                        }
                    }
                }finally {
                    if(historyTrackCur!=null){
                        historyTrackCur.close();
                    }
                }
            }

            // The logo and name are read on every load, in both modes, whenever a user id is
            // stored.
            if(!TextUtils.isEmpty(loginUserId)){
                Cursor userCursor=null;
                try {
                    userCursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{loginUserId}, null);
                    if (userCursor != null && userCursor.getCount() > 0 && userCursor.moveToNext()) {
                        imageBytes = userCursor.getBlob(userCursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        companyName = userCursor.getString(userCursor.getColumnIndex(DbTables.UserTable.companyName));
                    }
                }finally {
                    if(userCursor!=null){
                        userCursor.close();
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. With the map ready, a status and a position, it shows the speed
         * (42 becomes "42 Km/h"), places a pegman if street view is on and none exists, and
         * redraws the vehicle marker in the style the plate toggle selects. Otherwise it shows a
         * timeout warning.
         */
        @Override
            protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(googleMap!=null&&!TextUtils.isEmpty(statusCode)&&lastPosition!=null){
                speedText.setText(speed + " Km/h");
                int streetscapeBtnTag=Integer.parseInt(streetscapeBtn.getTag().toString());
                if(streetscapeBtnTag==R.drawable.selector_btn_streetscape_sel){
                    if(streetMarker==null){
                        if(googleMap!=null){
                            MarkerOptions streetMarkerOptions = new MarkerOptions().position(lastPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman)).draggable(true);
                            
                            streetMarker = googleMap.addMarker(streetMarkerOptions);
                            if(panoramaView != null) {
                                panoramaView.setPosition(lastPosition);
                            }
                        }
                    }
                }
                // The status is parsed as an int and used directly as a drawable resource id for
                // the marker icon, so it must hold a valid resource id; a non-numeric status
                // throws here.
                int statusCodeValue=Integer.parseInt(statusCode);
                int tag=Integer.parseInt(displayVehicleNoBtn.getTag().toString());
                // Bounds around the single vehicle point, fitted into a box of the full screen
                // width by the screen height minus 250 px and padded by 42% of the width. For a
                // 1080x1920 screen that is 1080x1670 with 453 px of padding.
                LatLngBounds.Builder markbuilder = LatLngBounds.builder();/**创建边界构建器*/
                int widthPixels = context.getResources().getDisplayMetrics().widthPixels;/**获取屏幕宽度*/
                int heightPixels = context.getResources().getDisplayMetrics().heightPixels-250;/**高度*/
                int padding =(int)(widthPixels*0.42);/**填充*/
                switch(tag){
                    case R.drawable.selector_btn_check_lock:
                        if(vehicleMarker!=null){
                            vehicleMarker.remove();
                        }
                        MarkerOptions marker = new MarkerOptions().position(lastPosition)
                                .icon(BitmapDescriptorFactory.fromResource(statusCodeValue));
                        vehicleMarker = googleMap.addMarker(marker);
                        markbuilder.include(vehicleMarker.getPosition());
                        CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngBounds(markbuilder.build(), widthPixels,heightPixels, padding);
                        googleMap.moveCamera(cameraUpdate);
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        if(vehicleMarker!=null){
                            vehicleMarker.remove();
                        }
                        // Inflates the plate layout without a parent, fills in the icon and plate
                        // number and renders it to a bitmap, because a marker icon must be a
                        // bitmap rather than a view.
                        View item= LayoutInflater.from(context).inflate(R.layout.layout_item_vehicle, null);
                        ImageView imageView=(ImageView)item.findViewById(R.id.vehicle_image);
                        TextView textView=(TextView)item.findViewById(R.id.vehicle_no_txt);
                        imageView.setBackgroundResource(statusCodeValue);
                        textView.setText(vehicleNo);
                        Bitmap capturebitmap=captureViewBitmap(item);
                        MarkerOptions plateMarker = new MarkerOptions().position(lastPosition)
                                .icon(BitmapDescriptorFactory.fromBitmap(capturebitmap));
                        vehicleMarker = googleMap.addMarker(plateMarker);
                        markbuilder.include(vehicleMarker.getPosition());
                        CameraUpdate plateCameraUpdate=CameraUpdateFactory.newLatLngBounds(markbuilder.build(), widthPixels,heightPixels, padding);
                        googleMap.moveCamera(plateCameraUpdate);
                        break;
                }
                // decodeByteArray returns null for bytes it cannot decode, which leaves the title
                // image empty.
                if(imageBytes!=null){
                    Bitmap profile = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    titleImage.setImageBitmap(profile);
                }
                if(!TextUtils.isEmpty(companyName)){
                    optionText.setText(companyName);
                }
            }else{
                showWarning("Data acquisition timeout");
            }
            // Sent on both branches, so the wheel shown in onPreExecute is always hidden again.
            handler.sendEmptyMessage(9);
        }

        /**
         * Shows the loading wheel on the main thread before the background work starts; message 9
         * hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a place text-search request from MapConstants.PLACE_SEARCH_URL with the URL-encoded
     * query and the maps key from resources, and sends it asynchronously. The callbacks run on
     * OkHttp's thread, so they only stop the 15 s timeout and post a handler message: 2 for
     * several places, 4 for exactly one, 3 for none or a failure.
     */
    public void searchLocation(String location) {
        String encodedLocation;
        try {
            // UTF-8 is always available in Java, so the raw-text fallback is not expected to run.
            // Encoding turns a space into +, so "main st" becomes main+st.
            encodedLocation = URLEncoder.encode(location, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedLocation = location;
        }
        String url = MapConstants.PLACE_SEARCH_URL + "query=" + encodedLocation+"&key="+getResources().getString(R.string.google_maps_key);
        OkHttpClient httpClient = new OkHttpClient();
        Headers.Builder headerBuilder = new Headers.Builder();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.headers(headerBuilder.build());
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Marks data as received and cancels the timeout, so only message 3 reports this
                // failure.
                dataReceived = true;
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                if (call != null) {
                    call.cancel();
                }
                TextUtils.isEmpty(e.getMessage());
                handler.sendEmptyMessage(3);
            }

            // OkHttp calls this for any HTTP status, so error replies are parsed like any other.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dataReceived = true;/**已经接收到数据*/
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                if (response != null) {
                    // The body is read fully into memory, turned into a String with the platform
                    // default charset, and turned back into bytes for ReportParser.parsePlaces.
                    byte[] result = response.body().bytes();
                    String xmlString = new String(result);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
                    ArrayList<Textsearch_PlaceSearchEntity> place_list = ReportParser.parsePlaces(inputStream);
                    if (place_list != null && place_list.size() > 0) {
                        // Exactly one match skips the chooser and goes straight to message 4.
                        if (place_list.size() > 1) {
                              Message msg = new Message();
                              msg.what = 2;
                              Bundle bundle = new Bundle();
                              bundle.putParcelableArrayList("textearch_place_entity", place_list);
                              msg.setData(bundle);
                              handler.sendMessage(msg);
                        } else {
                            Textsearch_PlaceSearchEntity place = place_list.get(0);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("textsearch_placesearch_entity", place);
                            msg.what = 4;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } else {
                        /**未找到任何数据*/
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        });
      }
    /**
     * Called with the place picked in SearchResultDialog; a null or untitled place is ignored.
     * Posting message 4 reuses the same zoom selection as a single search result.
     */
    @Override
    public void onPlaceSelected(Textsearch_PlaceSearchEntity place) {
        if(place!=null&&!TextUtils.isEmpty(place.getTitle())){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putParcelable("textsearch_placesearch_entity", place);
            msg.what=4;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
