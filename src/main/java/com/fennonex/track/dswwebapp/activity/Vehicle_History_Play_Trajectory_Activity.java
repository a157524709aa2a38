/*
 * Replays one vehicle's recorded route on a Google map for the device and time range passed in the
 * Intent. When the map is ready, message 0 on the shared MessageHandler starts LoadHistoryTask.
 * That task fetches points over SOAP, drops consecutive repeats, stores overlapping segments in
 * the trajectory table and hands the list back for display as individual markers. The route line
 * then comes from message 8 reading those rows, or from message 7, which first has
 * RouteFetchThread pool threads replace each segment with a Directions route and posts 8 once all
 * have finished. Playback is a Timer posting message 5, which moves one marker along historyPoints
 * by playIndex; place search, street view and GPS location share the same handler, map and marker
 * fields, and releaseResources stops the timers, tasks and pool.
 */
package com.fennonex.track.dswwebapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;
import com.fennonex.track.dswwebapp.fragment.Real_time_Last_Location_Fragment;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.MapConstants;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.utils.RoutePoint;
import com.fennonex.track.dswwebapp.utils.RouteParser;
import com.fennonex.track.dswwebapp.view.MapTypeDialog;
import com.fennonex.track.dswwebapp.view.PopupSpinnerButton;
import com.fennonex.track.dswwebapp.view.SearchResultDialog;
import com.fennonex.track.dswwebapp.view.StackedMarkerDrawable;
import com.fennonex.track.dswwebapp.view.VehicleInfoDialog;
import com.fennonex.track.headsup.dbhelper.DbTables;
import app.model.MapSite;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;

/**
 * Acts as the single listener for map, cluster, dialog and view clicks, so most behaviour is
 * reached through onClick, onMapReady and the MessageHandler codes. Button state lives in view
 * tags that hold drawable resource ids, and every toggle compares those tags against selector ids
 * instead of keeping a separate boolean.
 */
@SuppressWarnings("all")
public class Vehicle_History_Play_Trajectory_Activity extends BaseActivity implements
		OnMapReadyCallback, OnClickListener,
        ClusterManager.OnClusterClickListener<MapSite>,
        ClusterManager.OnClusterInfoWindowClickListener<MapSite>,
        ClusterManager.OnClusterItemClickListener<MapSite>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapSite>,
        MapTypeDialog.OnMapTypeClickListener,
        SearchResultDialog.PlaceSelectListener, VehicleInfoDialog.VehicleInfoListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Every use checks this for null before moving the panorama, so street-view syncing is skipped
     * while it is unset.
     */
    private StreetViewPanorama streetViewPanorama;

	private RelativeLayout streetviewLayout;

	private Button mapTypeSwitchButton;

	/**
	 * Its tag holds selector_btn_streetscape or selector_btn_streetscape_sel; the _sel value means
	 * street view is on, and then playback, map taps and history loading keep the pegman marker in
	 * step.
	 */
	private Button streetscapeButton;
	/**
	 * Tag flips between the two traffic selector ids; the _sel id means the traffic layer is
	 * shown.
	 */
	private Button trafficJamButton;
	private Button dswButton;
	private Button optionButton;
	private RelativeLayout optionLayout;
	/**
	 * Shows the company logo decoded from the user row, set either by message 6 or by
	 * LogoLoadTask.
	 */
	private ImageView titleImage;
	private Button loginOutButton;
	private Button mapAddButton;
	private Button mapReduceButton;

	private Button searchButton;
	private RelativeLayout searchLayout;
	private EditText locationEdit;
	private EditText unitEdit;
	private Button cleanButton;
	private Button geocodeButton;

	/**
	 * Playback controls, enabled by LoadHistoryTask.onPostExecute once points have loaded. The
	 * pause button's tag switches between the play and pause selector ids, and the stop button
	 * reads it to tell whether playback is running.
	 */
	private Button backOffPlayButton, forwardPlayButton, stopPlayButton,
			pausePlayButton;

	// 显示车名称
	private Button displayVehicleNoButton;

	/**
	 * Marker for the device's own GPS position; map.clear in onPreExecute takes it off the map, so
	 * it is recreated from locationMarkerOptions after points load and after playback resets.
	 */
	private Marker currentLocationMarker;

	// 街景标记
	private Marker streetscapeMarker;

	/**
	 * Null until onMapReady; the location listener returns early until then.
	 */
	private GoogleMap map;
	/**
	 * Holds the history points as individual markers; built in onMapReady, then cleared and
	 * refilled whenever playback starts, stops or the label mode changes.
	 */
	private ClusterManager<MapSite> clusterManager;

    private ProgressWheel progressWheel = null;
    private SimpleStyleDialog warningDialog = null;

	/**
	 * Main-thread dispatcher for these codes: 0 load history, 1 search timeout, 2 several places,
	 * 3 no place, 4 one place, 5 one playback step, 6 logo, 7 fetch driving routes, 8 draw the
	 * stored route, 12 toast. Timers, pool threads and network callbacks only post codes here, so
	 * map and view changes happen on the main thread.
	 */
	private MessageHandler handler = null;

    /**
     * Created lazily by message 0 or 7 and shut down and nulled by releaseResources, so the next
     * load builds a fresh pool.
     */
    private ExecutorService executor;
    private AsyncTask loadTask;
	private AsyncTask logoTask;
	private AsyncTask pendingTask;

	/**
	 * Copied from the Intent in initViews; history loading needs deviceId and vehicleNo non-empty,
	 * and the DSW button forwards all four values.
	 */
	private String deviceId, vehicleNo, beginTime, endTime;

	private Context context = null;

	// 设置是否完成请求
	private boolean requestFinished = false;

    private MapTypeDialog mapTypePopup;

    /**
     * Points of the last loaded history in server order with consecutive repeats removed; replaced
     * in LoadHistoryTask.onPostExecute and read by playback, street view and camera fitting.
     */
    private List<MapSite> historyPoints = null;

    /**
     * Index of the next historyPoints entry that message 5 will show; advanced after each step,
     * moved by the forward and back buttons, and reset to 0 on stop or when playback runs past the
     * end.
     */
    private int playIndex=0;
    /**
     * Index into playIntervals chosen in the speed popup, 0 until changed. The interval is used as
     * both first delay and period of playTimer; for example index 2 gives a step every 1500 ms, so
     * 100 points take 150 s.
     */
    private int speedIndex=0;
    //播放标记
    private Marker playMarker = null;
    //定位
	private MarkerOptions locationMarkerOptions=null;

    //播放时间对应的间距
    private int[] playIntervals = {500, 1000, 1500, 2000, 2500};

    //当前线程执行列表
    private TreeMap<String, RouteFetchThread> routeTasks=new TreeMap<>();
    //完成的线程列表
	private TreeMap<String, RouteFetchThread> finishedRouteTasks=new TreeMap<>();

	/**
	 * Timeout pair for place search: armed by the geocode button with a 15 s delay, and cancelled
	 * by the search callbacks, by message 1 and by LoadHistoryTask.onPostExecute.
	 */
	private TimerTask refreshTask=null;
	private Timer refreshTimer=null;
	//播放任务定时器
	private TimerTask playTask=null;
	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so initPlayTask and initPlayTimer
	 * build new ones on every start or speed change; both fields are null whenever playback is
	 * paused or stopped.
	 */
	private Timer playTimer=null;

	//控制当前速度
	private PopupSpinnerButton popupSpinner;
	//显示当前播放速度
	private TextView speedText;

	/**
	 * initViews must run first because it sets context, handler and every view field that
	 * initListeners and startLocationUpdates use, including the button the permission snackbar is
	 * anchored to. The map arrives later through onMapReady, which posts message 0 to begin
	 * loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_history_play_trajectory_layout);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		initViews();
		initListeners();
        //动态监听地理位置信息权限是否开启,真实位置定位蓝点
		startLocationUpdates();

		// Registers with AppManager; the back key and option button remove it again, and logout
		// clears all entries.
		AppManager.getInstance().addActivity(Vehicle_History_Play_Trajectory_Activity.this);
	}

    /**
     * Replaces one stored trajectory segment with a driving route from the Directions service. It
     * is submitted to executor as a Runnable, so run executes on a pool thread, and the result is
     * written straight into the trajectory row through the content resolver.
     */
    private class RouteFetchThread extends Thread{
        private String trajectoryId=null;
		private String routeWaypoints=null;
		//请求次数
		private int retryCount=0;

		/**
		 * 请求线程初始化
		 * @param trajectoryId 表示轨迹记录id
		 * @param routeWaypoints 表示路由
         */
        public RouteFetchThread(String trajectoryId, String routeWaypoints){
            // routeWaypoints is the row's latlngs value: points written as lat,lng and joined by
            // underscores; the first becomes origin and the last destination.
            this.trajectoryId=trajectoryId;
            this.routeWaypoints=routeWaypoints;
        }

        /**
		 * 执行网络请求,采用递归调用
		 * 请求最多三次
         */
        public void requestDirections(){
            // Makes up to three attempts by calling itself again after a non-200 status, an empty
            // route list or an IOException, each followed by return so only the innermost call
            // reaches the completion block. A success, a malformed URL or a fourth entry all fall
            // through to that block, so each thread is counted exactly once whatever the outcome.
            if(retryCount<3) {
                ++retryCount;
                //若有以下waypoint产生将传输至waypoint参数中
                String route = routeWaypoints;
                StringBuffer waypoints = new StringBuffer();
                int length = 0;
				String[] location = route.split("_");
				String url = null;
				//只有起点和终点时不带waypoints
                if (location != null && location.length == 2) {
                    url = MapConstants.DIRECTIONS_URL + "origin="+ location[0] + "&destination=" + location[1]
                            + "&sensor=false&mode=driving&"+ "key=" + getResources().getString(R.string.google_maps_key);
                }
                else {
                    // Middle points become the waypoints value joined by |; length stays 0, so the
                    // test means the buffer is still empty. Example: A_B_C_D gives origin A,
                    // destination D and waypoints B|C, and blank entries between doubled
                    // underscores are skipped.
                    for (int i = 1; i < location.length-1; i++) {
                        String point = location[i];
                        if (!TextUtils.isEmpty(point)) {
                            if (waypoints.length() == length) {
                                waypoints.append(point);
                            } else {
                                waypoints.append("|" + point);
                            }
                        }
                    }
                    url = MapConstants.DIRECTIONS_URL + "origin="
                            + location[0] + "&destination=" + location[location.length - 1]
                            + "&sensor=false&mode=driving&waypoints=" + waypoints.toString()
							+ "&key=" + getResources().getString(R.string.google_maps_key);
                }
                URL directionsUrl = null;
                HttpURLConnection connection = null;
                try {
                    directionsUrl = new URL(url);
                    connection = (HttpURLConnection) directionsUrl.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    //请求回来的code表示请求服务新成功
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuffer buffer = new StringBuffer();
                        // Reads the whole body line by line, restoring the newlines, before
                        // handing it to RouteParser.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String buff = null;
                        while ((buff = reader.readLine()) != null) {
                            buffer.append(buff + "\n");
                        }
                        reader.close();
                        RouteParser parser = new RouteParser();
                        List<RoutePoint> pointList = parser.parse(buffer.toString());
                        if(pointList!=null&&pointList.size()>0){
                            //将轨迹数组中添加起点
                            List<RoutePoint> handlePointList = new ArrayList<>();
                            // The origin from the stored segment is put first so the rewritten row
                            // still begins at the segment's own first point.
                            String start=location[0];
							String[] startPoint=start.split(",");
							String startLat=startPoint[0];
							String startLng=startPoint[1];
							double lat=Double.parseDouble(startLat);
							double lng=Double.parseDouble(startLng);
							handlePointList.add(new RoutePoint(lat,lng));
							handlePointList.addAll(pointList);
                            //直接在线程操作数据库
							StringBuffer latlngs=new StringBuffer();
                            for(int i=0;i<handlePointList.size();i++){
                                RoutePoint routePoint=handlePointList.get(i);
                                if(routePoint!=null){
                                    if(latlngs.length()==0) {
										latlngs.append(routePoint.getLat() + "," + routePoint.getLng());
									}
                                    else{
                                        latlngs.append("_"+routePoint.getLat()+","+routePoint.getLng());
                                    }
                                }
                            }
							if(latlngs.length()>0) {
								//更新数据库
								ContentValues contentValues = new ContentValues();
								contentValues.put(DbTables.TrajectoryTable.latlngsColumn, latlngs.toString());
								// Overwrites only this row's latlngs, matched by its id; a fetch
								// that never succeeds leaves the straight segment in place, which
								// message 8 then draws unchanged.
								getContentResolver().update(DbTables.TrajectoryTable.contentUri, contentValues, DbTables.TrajectoryTable.idColumn + "=?", new String[]{trajectoryId});
							}
                        }
                        else{
                            // An empty route list counts as a failed attempt and is retried.
                            Log.e("urrent_id"+trajectoryId+"获取不到对应的数据"+buffer.toString(),"urrent_id"+trajectoryId+"获取不到对应的数据"+buffer.toString());
                            requestDirections();
                            return;
                        }
                    }
                    else {
                        requestDirections();
                        return;
                    }
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    requestDirections();
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
			// Pool threads finish concurrently and TreeMap is not thread-safe, so recording
			// completion and comparing sizes share the activity lock. Message 7 fills routeTasks
			// completely before submitting any thread and starts finishedRouteTasks empty, so the
			// sizes match only when the last thread ends, and message 8 is posted once.
			synchronized (Vehicle_History_Play_Trajectory_Activity.this) {
				if(finishedRouteTasks!=null&&!TextUtils.isEmpty(trajectoryId)){
					finishedRouteTasks.put(trajectoryId,this);
				}
				if(routeTasks!=null&&finishedRouteTasks!=null) {
					if (routeTasks.size() == finishedRouteTasks.size()) {
						//全部完成后绘制轨迹
						handler.sendEmptyMessage(8);
					}
				}
			}
        }

        @Override
        public void run() {
            // Runs on a pool thread; the whole retry chain and the completion bookkeeping happen
            // inside this one call.
            requestDirections();
        }
    }


    /**
	 * 处理消息队列
	 *
	 */
	private class MessageHandler extends Handler {

		/**
		 * The handler is created in initViews on the main thread; every message is ignored once
		 * the weakly held activity is gone.
		 */
		WeakReference<Vehicle_History_Play_Trajectory_Activity> mActivity;

		public MessageHandler(Vehicle_History_Play_Trajectory_Activity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
			if (mActivity != null && mActivity.get()!=null) {
				switch (msg.what) {
					// Starts a full reload: cancels any running load and logo tasks and launches
					// fresh ones on executor. The pool has 3000 core threads and an unbounded
					// queue, so each task gets its own thread right away instead of waiting.
					case 0:
						if (executor == null) {
							BlockingQueue<Runnable> limitTasks = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
							executor = new ThreadPoolExecutor(3000, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, limitTasks);
						}
						if (loadTask != null) {
							loadTask.cancel(true);
							loadTask = null;
						}
						if (logoTask != null) {
							logoTask.cancel(true);
							logoTask = null;
						}
						if (executor != null && (!executor.isShutdown())) {
							loadTask = new LoadHistoryTask().executeOnExecutor(executor);
							logoTask = new LogoLoadTask().executeOnExecutor(executor);
						}
						break;
					// Search timeout from refreshTask: stops the timer, hides progress and warns;
					// requestFinished is set so a late tick cannot repeat the warning.
					case 1:
						requestFinished = true;
						if (refreshTask != null) {
							refreshTask.cancel();
							refreshTask = null;
						}
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer = null;
						}
                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        showWarning(context.getResources().getString(
                                R.string.getting_data_time_out_txt));
						break;
					// More than one place matched; the place picked in the dialog comes back
					// through onPlaceSelected as message 4.
					case 2:
                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.GONE);
                        }
						ArrayList<Textsearch_PlaceSearchEntity> list = msg.getData()
                                .getParcelableArrayList(
                                        "textearch_place_entity");
						SearchResultDialog.Builder builder = new SearchResultDialog.Builder(
								context, list, Vehicle_History_Play_Trajectory_Activity.this);
						builder.build();
						break;
					case 3:
                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        showWarning(context.getResources().getString(R.string.position_not_find));
						break;
					// Centres on the chosen place at a zoom picked from the unit field: each
					// band's upper bound is twice the previous one and a smaller unit gives a
					// closer zoom. Example: unit 3 lies in (2.38865, 4.77731], so zoom is 15; unit
					// 0.5 gives 17; an empty or too large value keeps 10.
					case 4: {
                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.GONE);
                        }
						//默认放大倍数
						float mAMapScale = 10f;
						String unitStr = unitEdit.getText().toString();
						if (!TextUtils.isEmpty(unitStr)) {
							// NaN fails every comparison below, so unparsable text lands in the
							// final else with zoom 10.
							double unitNum = Double.NaN;
							try {
								unitNum = Double.parseDouble(unitStr);
							} catch (NumberFormatException e) {
							}
							if (unitNum <= 1) {
								mAMapScale = 17f;
							} else if (unitNum <= 2.38865
									&& unitNum > 1) {
								mAMapScale = 16f;
							} else if (unitNum <= 4.77731
									&& unitNum > 2.38865) {
								mAMapScale = 15f;
							} else if (unitNum <= 9.55462
									&& unitNum > 4.77731) {
								mAMapScale = 14f;
							} else if (unitNum <= 19.10925
									&& unitNum > 9.55462) {
								mAMapScale = 13f;
							} else if (unitNum <= 38.21851
									&& unitNum > 19.10925) {
								mAMapScale = 12f;
							} else if (unitNum <= 76.43702
									&& unitNum > 38.21851) {
								mAMapScale = 11f;
							} else if (unitNum <= 152.87405
									&& unitNum > 76.43702) {
								mAMapScale = 10f;
							} else if (unitNum <= 305.74811
									&& unitNum > 152.87405) {
								mAMapScale = 9f;
							} else if (unitNum <= 611.49622
									&& unitNum > 305.74811) {
								mAMapScale = 8f;
							} else if (unitNum <= 1222.99245
									&& unitNum > 611.4962) {
								mAMapScale = 7f;
							} else if (unitNum <= 2445.98490
									&& unitNum > 1222.99245) {
								mAMapScale = 6f;
							} else if (unitNum <= 4891.96981
									&& unitNum > 2445.98490) {
								mAMapScale = 5f;
							} else if (unitNum <= 9783.93962
									&& unitNum > 4891.96981) {
								mAMapScale = 4f;
							} else if (unitNum <= 19567.87924
									&& unitNum > 9783.93962) {
								mAMapScale = 3f;
							} else if (unitNum <= 39135.75848
									&& unitNum > 19567.87924) {
								mAMapScale = 2f;
							} else if (unitNum <= 78271.51696
									&& unitNum > 39135.75848) {
								mAMapScale = 1f;
							} else if (unitNum <= 156543.03392
									&& unitNum > 78271.51696) {
								mAMapScale = 0f;
							} else {
								mAMapScale = 10f;
							}
						}
						Textsearch_PlaceSearchEntity placeSearchEntity = msg
								.getData()
								.getParcelable("textsearch_placesearch_entity");
						// The entity's title replaces the typed address, and its latitude and
						// longitude strings are parsed for the camera target.
						locationEdit.setText(placeSearchEntity.getTitle());
						String latitudeStr = placeSearchEntity.getLatitude();
						String longitudeStr = placeSearchEntity.getLongitude();
						double latitude = Double.parseDouble(latitudeStr);
						double longitude = Double.parseDouble(longitudeStr);
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(latitude, longitude), mAMapScale));
						break;
					}
					// One playback tick from playTimer. While playIndex is inside historyPoints
					// the point's speed is shown and the moving marker is drawn there; past the
					// end, or with no points, playback is reset the same way as the stop button.
					case 5:
						//判断播放是否到头,若到头结束播放清空所有信息,若未到头,按照索引设置
						if(historyPoints!=null&&historyPoints.size()>0&&playIndex<historyPoints.size()) {
							//处理队列播放
							MapSite mapSite = historyPoints.get(playIndex);
							if (mapSite != null) {
								//设置速度
								speedText.setText(mapSite.getSpeed() + " Km/h");

								LayoutInflater inflater = LayoutInflater.from(context);
								ImageView view = (ImageView) inflater.inflate(R.layout.layout_item_vehicle_img, null);
								// state holds a drawable resource id as text; it becomes the
								// vehicle image background.
								int stateResouceId = Integer.parseInt(mapSite.state);
								//车牌显示状态
								int stateInt = Integer.parseInt(displayVehicleNoButton.getTag().toString());
								//自动跟车状态
								int streattscapeStateInt = Integer.parseInt(streetscapeButton.getTag().toString());
								// The label toggle decides the icon: selector_btn_check_lock draws
								// the bare vehicle image, selector_btn_check_lock_sel adds a text
								// label with the point's gpsDateTime.
								switch (stateInt) {
									case R.drawable.selector_btn_check_lock: {
										view.setBackgroundResource(stateResouceId);
										Bitmap bitmap = viewToBitmap(view);
										//播放标记为空时新建
										if(playMarker==null){
											MarkerOptions options = new MarkerOptions()
													.position(mapSite.getPosition())
													.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
											options.anchor(0.5f, 0.5f);
											playMarker = map.addMarker(options);
											// The first step zooms to 9.2 on the first point;
											// later steps recentre only on every tenth index at
											// zoom 10. Example: indices 10 and 20 recentre, 11 to
											// 19 do not.
											map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapSite.getPosition(),9.2f));
											// With street view on, the pegman marker and panorama
											// follow the vehicle; the pegman is created the first
											// time it is needed and moved afterwards.
											if (streattscapeStateInt == R.drawable.selector_btn_streetscape_sel) {
												//地图的街景标记
												if (streetscapeMarker == null) {
													MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
															.position(mapSite.getPosition())
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
															.draggable(true);
													streetscapeMarkerOptions.anchor(0.5f, 0.5f);
													streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
												} else {
													streetscapeMarker.setPosition(mapSite.getLocation());
												}
												if (streetViewPanorama != null) {
													streetViewPanorama.setPosition(mapSite.getPosition());
												}
											}
										}
										else {
											//替换新的标记
											playMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
											// This branch keeps the same marker and only swaps its
											// icon and position, while the labelled branch removes
											// and re-adds it.
											playMarker.setPosition(mapSite.getPosition());
											//10个设置一次中心点
											if (playIndex % 10 == 0) {
												map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapSite.getPosition(),10));
											}
											if (streattscapeStateInt == R.drawable.selector_btn_streetscape_sel) {
												//地图的街景标记
												if (streetscapeMarker == null) {
													MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
															.position(mapSite.getPosition())
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
															.draggable(true);
													streetscapeMarkerOptions.anchor(0.5f, 0.5f);
													streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
												} else {
													streetscapeMarker.setPosition(mapSite.getLocation());
												}
												if (streetViewPanorama != null) {
													streetViewPanorama.setPosition(mapSite.getPosition());
												}
											}
										}
										}
										break;
									// Labelled mode: the icon is built from layout_item_vehicle
									// with the point's gpsDateTime, whereas ClusterRenderer labels
									// static markers with vehicleNo.
									case R.drawable.selector_btn_check_lock_sel:
										View vehicleView = inflater.inflate(R.layout.layout_item_vehicle, null);
										ImageView vehicleImg = (ImageView) vehicleView.findViewById(R.id.vehicle_image);
										TextView vehicleNoText = (TextView) vehicleView.findViewById(R.id.vehicle_no_txt);
										vehicleImg.setBackgroundResource(stateResouceId);
										vehicleNoText.setText(mapSite.gpsDateTime);
										Bitmap bitmap = viewToBitmap(vehicleView);
										if(playMarker==null){
											MarkerOptions options = new MarkerOptions()
													.position(mapSite.getPosition())
													.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
											options.anchor(0.5f, 0.5f);
											playMarker = map.addMarker( options);
											map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapSite.getPosition(),9.2f));
											if (streattscapeStateInt == R.drawable.selector_btn_streetscape_sel) {
												//地图的街景标记
												if (streetscapeMarker == null) {
													MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
															.position(mapSite.getPosition())
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
															.draggable(true);
													streetscapeMarkerOptions.anchor(0.5f, 0.5f);
													streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
												} else {
													streetscapeMarker.setPosition(mapSite.getLocation());
												}
												if (streetViewPanorama != null) {
													streetViewPanorama.setPosition(mapSite.getPosition());
												}
											}
										}
										else {
											//替换新的标记
											playMarker.remove();
											// The previous labelled marker has just been removed;
											// a new one is added at this point with the fresh
											// bitmap.
											MarkerOptions options = new MarkerOptions()
													.position(mapSite.getPosition())
													.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
											options.anchor(0.5f, 0.5f);
											playMarker = map.addMarker(options);
											//10个设置一次中心点
											if (playIndex % 10 == 0) {
												map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapSite.getPosition(),10));
											}
											if (streattscapeStateInt == R.drawable.selector_btn_streetscape_sel) {
												//地图的街景标记
												if (streetscapeMarker == null) {
													MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
															.position(mapSite.getPosition())
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
															.draggable(true);
													streetscapeMarkerOptions.anchor(0.5f, 0.5f);
													streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
												} else {
													streetscapeMarker.setPosition(mapSite.getLocation());
												}
												if (streetViewPanorama != null) {
													streetViewPanorama.setPosition(mapSite.getPosition());
												}
											}
										}
								}
								//移动到下一个点
								playIndex += 1;
							}
						}
						else{
							//结束处理-主要停止当前播放时间
							//设置按钮等信息初始自己
							speedText.setText("");
							// Playback has run past the last point: the pause button returns to
							// play, the moving marker and timers are dropped, and the static
							// markers and camera fit are restored.
							speedText.setVisibility(View.GONE);
							pausePlayButton.setBackgroundResource(R.drawable.selector_query_btn_play);
							pausePlayButton.setTag(R.drawable.selector_query_btn_play);
							//置空标记
							if(playMarker!=null){
								playMarker.remove();
								playMarker=null;
							}
							//取消正在播放的任务
							if (playTask != null) {
								playTask.cancel();
								playTask=null;
							}
							if(playTimer!=null){
								playTimer.cancel();
								playTimer=null;
							}

							//终止显示标记
							if (clusterManager != null) {
								// Every cluster marker is removed and the items cleared before
								// historyPoints are added back, so each point appears once on the
								// map.
								for (Marker marker : clusterManager.getMarkerCollection().getMarkers()) {
									if (marker != null) {
										marker.remove();
									}
								}
								if (clusterManager != null) {
									clusterManager.clearItems();
								}
								if (clusterManager != null) {
									clusterManager.cluster();
								}
							}
							//重新初始化图标
							if (historyPoints != null && historyPoints.size() > 0) {
								clusterManager.addItems(historyPoints);
								clusterManager.cluster();
							}
							//地图自适应
							playIndex=0;
							if (historyPoints != null && historyPoints.size() > 0) {
								// Fits the camera to all points inside a box the full screen width
								// wide and the screen height less 250 px tall, with padding of 42%
								// of the width. Example: 1080 px wide gives padding (int) 453.6 =
								// 453.
								LatLngBounds.Builder mapBoundsbuilder = LatLngBounds.builder();
								for (int i = 0; i < historyPoints.size(); i++) {
									MapSite mapSite = historyPoints.get(i);
									String latitudeStr = mapSite.latitude;
									String longtitudeStr = mapSite.longitude;
									double latitude = Double.parseDouble(latitudeStr);
									double longtitude = Double.parseDouble(longtitudeStr);
									mapBoundsbuilder.include(new LatLng(latitude,longtitude));
								}
								int width=context.getResources().getDisplayMetrics().widthPixels;
								int height=context.getResources().getDisplayMetrics().heightPixels-250;
								double distance=width*0.42;
								CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLngBounds(mapBoundsbuilder.build(), width, height, (int)distance);
								map.moveCamera(mapCameraUpdate);
							}
							//重新添加当前位置标记
							if(currentLocationMarker!=null&&locationMarkerOptions!=null){
								// Removes and re-adds the device-location marker from its saved
								// options.
								currentLocationMarker.remove();
								currentLocationMarker=map.addMarker(locationMarkerOptions);
							}
						}
						break;
					// Logo bytes posted by LoadHistoryTask; decoded and shown only when present.
					case 6:
						byte[] logo = msg.getData().getByteArray("companylogo");
						String name = msg.getData().getString("companyname");
						if (logo != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(logo,
									0, logo.length);
							titleImage.setImageBitmap(bitmap);
						}
						break;
					// Starts the Directions rewrite of every stored segment: both task maps are
					// replaced, each trajectory row whose latlngs contains an underscore gets a
					// RouteFetchThread, and all are submitted to executor. Single-point rows get
					// no thread and are drawn unchanged by message 8.
					case 7:
						//重新清空表
                        if(finishedRouteTasks!=null) {
                            //重新清空完成的表列表
                            finishedRouteTasks.clear();
                        }
                        if (routeTasks != null) {
                            routeTasks.clear();
                        }
						routeTasks = new TreeMap<>();
						finishedRouteTasks=new TreeMap<>();
						Cursor cursor=null;
						try{
							cursor=getContentResolver().query(DbTables.TrajectoryTable.contentUri, null, null, null, DbTables.TrajectoryTable.idColumn);
							while (cursor.getCount() > 0 && cursor.moveToNext()) {
								// The integer id becomes the string key shared by both task maps
								// and by the thread's row update; TreeMap sorts these keys as
								// text, so row 10 is submitted before row 2.
								String id = cursor.getInt(cursor.getColumnIndex(DbTables.TrajectoryTable.idColumn)) + "";
								String latlngs = cursor.getString(cursor.getColumnIndex(DbTables.TrajectoryTable.latlngsColumn));
								if(!TextUtils.isEmpty(latlngs)&& latlngs.contains("_")){
									RouteFetchThread fetchThread = new RouteFetchThread(id, latlngs);
									routeTasks.put(id, fetchThread);
								}
							}
						}
						finally {
							if(cursor!=null){
								cursor.close();
							}
						}
						//获取逻辑,需要采用并发线程池
						BlockingQueue<Runnable> waitWorks = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
						// With no thread queued, message 8 is never posted, so only the progress
						// wheel is hidden and no route is drawn.
						if (routeTasks != null && routeTasks.size() > 0) {
							if (executor == null) {
								// An executor left by message 0 is reused; these settings apply
								// only when none exists.
								executor = new ThreadPoolExecutor(3000, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, waitWorks);
							}
							Iterator iterator = routeTasks.keySet().iterator();
							while (iterator.hasNext()) {
								String id = iterator.next().toString();
								RouteFetchThread value = routeTasks.get(id);
								if (executor != null && (!executor.isShutdown())) {
									executor.submit(value);
								}
							}
						}
						else{
							//任务处理为空就执行
							if(progressWheel!=null){
								progressWheel.setVisibility(View.GONE);
							}
						}
						break;
					// Rebuilds the route from every trajectory row in id order and draws it as one
					// polyline. Rows written by LoadHistoryTask start with the previous row's last
					// point, so that point appears twice in a row and the line has no gap.
					// Progress is hidden here, ending the load started in onPreExecute.
					case 8:
						//轨迹执行完成,执行数据库操作
						//读取表中所有信息
						List<LatLng> routes=new ArrayList<>();
						cursor=null;
						try{
							cursor=getContentResolver().query(DbTables.TrajectoryTable.contentUri, null, null, null, DbTables.TrajectoryTable.idColumn);
							while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
								String latlngs = cursor.getString(cursor.getColumnIndex(DbTables.TrajectoryTable.latlngsColumn));
								if(!TextUtils.isEmpty(latlngs)) {
									if (!TextUtils.isEmpty(latlngs) && latlngs.contains("_")) {
										// Multi-point row: each lat,lng pair between underscores
										// becomes one LatLng.
										String[] divStrs = latlngs.split("_");
										for (int i = 0; i < divStrs.length; i++) {
											String[] vals=divStrs[i].split(",");
											double latitude=Double.parseDouble(vals[0]);
											double longitude=Double.parseDouble(vals[1]);
											LatLng latLng=new LatLng(latitude,longitude);
											routes.add(latLng);
										}
									}
									//单个坐标点
									else {
										// A row holding a single lat,lng pair, as LoadHistoryTask
										// writes when only one distinct point exists.
										String[] vals=latlngs.split(",");
										double latitude=Double.parseDouble(vals[0]);
										double longitude=Double.parseDouble(vals[1]);
										LatLng latLng=new LatLng(latitude,longitude);
										routes.add(latLng);
									}
								}
							}
						}
						finally {
							if(cursor!=null){
								cursor.close();
							}
						}
						if(routes!=null&&routes.size()>0){
							drawPolyline(routes);
						}
						// Start and end icons need more than two points. Example: a three-point
						// route gets them at its first and last LatLng; a two-point route gets
						// only the line.
						if (routes.size() > 2) {
							LatLng start = routes.get(0);
							LatLng end = routes.get(routes.size() - 1);
							MarkerOptions startMarker = new MarkerOptions().position(start);
							startMarker.anchor(0.5f, 0.5f);
							startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_driver));
							map.addMarker(startMarker);
							MarkerOptions endMarker = new MarkerOptions().position(end);
							endMarker.anchor(0.5f, 0.5f);
							endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_driver));
							map.addMarker(endMarker);
						}
                        //如果关闭进度条,说明执行完成
                        if(progressWheel!=null){
                            progressWheel.setVisibility(View.GONE);
                        }
						break;
                    // Shows the string stored under seach_warm as a long toast when it is
                    // non-empty.
                    case 12:
                        Bundle bundle=msg.getData();
                        if(bundle!=null) {
                            String warn = bundle.getString("seach_warm");
                            if (!TextUtils.isEmpty(warn)) {
                                Toast.makeText(context, warn, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
				}
			}
		}
	}

	/**
	 * Stops GPS updates before releasing timers, tasks, the pool and queued messages.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		releaseResources();
	}

	/**
	 * Releasing here as well stops playback, any route fetch and pending messages whenever the
	 * activity leaves the screen, for example when the DSW or video screen opens.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		releaseResources();
	}
	
	/**
	 * Back removes the activity from AppManager and returns false without passing the key to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().removeActivity(
					Vehicle_History_Play_Trajectory_Activity.this);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * The first location update creates the marker and keeps its options so it can be re-added
     * after map resets; later updates move both the options and the marker. Updates arriving
     * before onMapReady are dropped.
     */
    LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if(map==null){
                return;
            }
            LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
            if(locationMarkerOptions==null){
                locationMarkerOptions=new MarkerOptions().position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
                currentLocationMarker=map.addMarker(locationMarkerOptions);
            }
            else {
                locationMarkerOptions.position(latLng);
                currentLocationMarker.setPosition(latLng);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Obtained in initViews, before startLocationUpdates uses it.
     */
    private LocationManager locationManager;

    /**
     * Request code 1 comes from the snackbar action and from Vehicle_History_ExplainFragment. On a
     * grant, GPS updates start with a 5 s minimum time and 10 m minimum distance; a denial or an
     * empty result shows a warning instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取定位到当前位置
                    if (locationManager != null
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                                10, locationListener);
                    }
                } else {
                    showWarning(context.getResources().getString(R.string.permission_required_toast));
                }
                break;
        }
    }

	/**
	 * On Android 6 and later without fine-location permission, an indefinite snackbar asks first;
	 * its action shows the explanation dialog when the platform says a rationale is due and
	 * otherwise requests the permission with code 1. With permission, or on older versions where
	 * it is granted at install, GPS updates start directly.
	 */
	private void startLocationUpdates() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				Snackbar snackbar = Snackbar.make(displayVehicleNoButton, context.getResources().getString(R.string.please_ueser_open_gps_discrbe),
                        Snackbar.LENGTH_INDEFINITE);
				snackbar.setAction(context.getResources().getString(R.string.text_yes), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(Vehicle_History_Play_Trajectory_Activity.this,
								Manifest.permission.ACCESS_FINE_LOCATION)) {
							Vehicle_History_ExplainFragment.newInstance().show(getSupportFragmentManager(), "");
						} else {
							requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
						}
					}
				});
				snackbar.show();
			} else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                        10, locationListener);
			}
		} else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                    10, locationListener);
		}
	}

	/**
	 * Each step checks for null and then nulls its field, so the calls from both onStop and
	 * onDestroy repeat no work. shutdownNow also interrupts pool threads, and
	 * removeCallbacksAndMessages(null) drops queued codes together with pending warning
	 * dismissals.
	 */
	public void releaseResources() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if(playTask!=null){
			playTask.cancel();
			playTask=null;
		}
		if(playTimer!=null){
			playTimer.cancel();
			playTimer=null;
		}
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
		if (logoTask != null) {
			logoTask.cancel(true);
			logoTask = null;
		}
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 初始播放任务
	 */
	public void initPlayTask(){
		// The task runs on the Timer's own thread and only posts message 5, leaving all drawing to
		// the main thread; any earlier task is cancelled first.
		if (playTask != null) {
			playTask.cancel();
			playTask=null;
		}
		playTask=new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		};
	}

	/**
	 * 初始播放定时器
	 */
	public void initPlayTimer(){
		// Cancelling the old Timer ends its thread and every task on it; callers schedule the new
		// playTask right after this returns.
		if(playTimer!=null) {
			playTimer.cancel();
			playTimer=null;
		}
		playTimer=new Timer();
	}

    /**
     * 初始刷新
     */
    public void initRefreshTask() {
        // requestFinished is set when a history load or search completes; each tick posts the
        // timeout message only while it is still false, and message 1 cancels the timer, so at
        // most one warning appears.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (!requestFinished) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

	/**
	 * Timer that carries refreshTask; rebuilt before each search because a cancelled Timer cannot
	 * be reused.
	 */
	public void initRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer();
	}

	/**
	 * Every button routes to onClick; this relies on initViews having found each view first.
	 */
	public void initListeners() {
		pausePlayButton.setOnClickListener(this);
		backOffPlayButton.setOnClickListener(this);
		forwardPlayButton.setOnClickListener(this);
		stopPlayButton.setOnClickListener(this);
		mapTypeSwitchButton.setOnClickListener(this);
		streetscapeButton.setOnClickListener(this);
		trafficJamButton.setOnClickListener(this);//实时监控改变道路车况
		dswButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);
		mapAddButton.setOnClickListener(this);
		mapReduceButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
        //显示车牌号
        displayVehicleNoButton.setOnClickListener(this);
        geocodeButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
	}

	/**
	 * OK clears every activity held by AppManager before opening LoginActivity; Cancel only
	 * dismisses.
	 */
	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice");
		builder.setMessage("Are you sure to Sign Out ?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						AppManager.getInstance().clearAll();
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Sets context and handler first, since the rest of the class uses them, then finds the views
	 * and seeds each toggle button's tag with its off-state drawable id; onClick, playback and the
	 * renderer parse these tags back to ints.
	 */
	public void initViews() {
		context = this;
		handler = new MessageHandler(this);
		streetviewLayout = (RelativeLayout) findViewById(R.id.streetview_layout);
		mapTypeSwitchButton = (Button) findViewById(R.id.map_type_switch_btn);
		speedText=(TextView) findViewById(R.id.speed_value_txt);
		TextView mileageText=(TextView) findViewById(R.id.mileage_value_txt);
		streetscapeButton = (Button) findViewById(R.id.streetscape_btn);
		streetscapeButton.setTag(R.drawable.selector_btn_streetscape);
		streetscapeButton.setBackgroundResource(R.drawable.selector_btn_streetscape);
		trafficJamButton = (Button) findViewById(R.id.traffic_jam_btn);
        trafficJamButton.setTag(R.drawable.selector_btn_send_traffic_jam);
		dswButton = (Button) findViewById(R.id.dsw_btn);
		optionButton = (Button) findViewById(R.id.option_btn);
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		titleImage = (ImageView) findViewById(R.id.title_imge);
		loginOutButton = (Button) findViewById(R.id.login_out_btn);
		mapAddButton = (Button) findViewById(R.id.map_add_btn);
		backOffPlayButton = (Button) findViewById(R.id.back_off_play_btn);
		backOffPlayButton.setTag(R.drawable.selector_query_btn_back_off_play);
		pausePlayButton = (Button) findViewById(R.id.pause_play_btn);
		pausePlayButton.setTag(R.drawable.selector_query_btn_play);
		stopPlayButton = (Button) findViewById(R.id.stop_play_btn);
		stopPlayButton.setTag(R.drawable.selector_query_btn_stop_play);
		forwardPlayButton = (Button) findViewById(R.id.forward_play_btn);
		forwardPlayButton.setTag(R.drawable.selector_query_btn_forward_play);

        displayVehicleNoButton = (Button) this.findViewById(R.id.display_vehicle_no_btn);
        displayVehicleNoButton.setTag(R.drawable.selector_btn_check_lock);
		
		mapReduceButton = (Button) findViewById(R.id.map_reduce_btn);
		searchButton = (Button) findViewById(R.id.seach_btn);
        searchButton.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle);
        searchButton.setTag(R.drawable.selector_btn_send_seach_vehicle);
		searchLayout = (RelativeLayout) findViewById(R.id.seach_layout);
		locationEdit = (EditText) findViewById(R.id.location_value_edit_txt);
		unitEdit = (EditText) findViewById(R.id.unit_value_edit_txt);
		cleanButton=(Button)findViewById(R.id.clean_btn);
        geocodeButton = (Button) findViewById(R.id.geocode_btn);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        popupSpinner=(PopupSpinnerButton)findViewById(R.id.popspinner);
        //初始locationManager
		locationManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // The popup lists 1 to 5; the index it reports is used directly in playIntervals, whose
        // five entries match the five items.
        ArrayList<String> speeds = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            speeds.add(i + "");
        }
        popupSpinner.init(speeds);
        // 设置PopupWindow的弹出items背景
        popupSpinner.SetListViewRes(R.drawable.datadl_chubanshelistview_bj);
        // 设置listview每一项背景
        popupSpinner.SetListViewItemRes(0, R.drawable.datadl_btn_selector_chupanshelistviewitem);
        // 设置按钮背景
        popupSpinner.SetButtonRes(R.drawable.datadl_btn_selector_chupanshe);
        // 设置分割线背景
        popupSpinner.SetListViewItemGap(R.drawable.datadl_chupanshelistview_gap);
        popupSpinner.init();
		popupSpinner.setItemSelectListener(new PopupSpinnerButton.ItemSelectListener() {
			@Override
			public void onItemSelected(ArrayList<String> speedList, int speedIndex) {
				// Changing speed during playback reschedules ticks at the new interval; when not
				// playing it only stores the index for the next start.
				Vehicle_History_Play_Trajectory_Activity.this.speedIndex=speedIndex;
				//计算当前播放值
				if(playTask!=null){
					speedText.setVisibility(View.VISIBLE);
					initPlayTask();
					//初始播放计时器
					initPlayTimer();
					// Example: index 4 restarts the ticks with 2500 ms as both first delay and
					// period.
					playTimer.schedule(playTask, playIntervals[Vehicle_History_Play_Trajectory_Activity.this.speedIndex],playIntervals[Vehicle_History_Play_Trajectory_Activity.this.speedIndex]);
				}
			}
		});
        // Kept disabled until LoadHistoryTask has points to play.
        popupSpinner.setEnable_btn(false);

		// 通过Intent获取数据
		deviceId = getIntent().getStringExtra("deviceid");
		vehicleNo = getIntent().getStringExtra("vehicleno");
        beginTime = getIntent().getStringExtra("begin_time");
        endTime = getIntent().getStringExtra("end_time");
	}

    /**
     * Switches the live map between normal and hybrid and closes the dialog; the map_type
     * preference that onMapReady reads is not written here.
     */
    @Override
    public void map_type_click(View v) {
        switch (v.getId()) {
            case R.id.ordinary_map_btn:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.satellite_map_btn:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
        }
        if (mapTypePopup != null) {
            mapTypePopup.dismiss();
            mapTypePopup = null;
        }
    }

    @Override
	public void onClick(View view) {
		SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
		switch (view.getId()) {
			case R.id.option_btn:
			case R.id.option_layout:
				// Both option controls hand the activity to AppManager.removeActivity.
				AppManager.getInstance().removeActivity(this);
				break;
            case R.id.map_add_btn:
                map.animateCamera(CameraUpdateFactory.zoomIn());
                break;
			case R.id.map_reduce_btn:
                map.animateCamera(CameraUpdateFactory.zoomOut());
                break;
			// Forward works only during playback and skips one point: the next tick shows the
			// point after the one it would have shown.
			case R.id.forward_play_btn:
				if(playTask!=null){
					playIndex+=1;
				}
				break;
            // Back never goes below 0. Example: after point 4 is shown playIndex is 5; one press
            // makes it 4 and the next tick shows point 4 again.
            case R.id.back_off_play_btn:
				if(playIndex!=0){
					playIndex-=1;
				}
				break;
            // Tag play: switches to pause, hides the static markers so only the moving marker
            // shows, and schedules ticks at the chosen interval. Tag pause: stops the timer but
            // keeps playIndex and playMarker, so playing again resumes at the same point.
            case R.id.pause_play_btn:
				//1.通过当前值设置图片
				int currentTag=Integer.parseInt(pausePlayButton.getTag().toString());
				if(currentTag== R.drawable.selector_query_btn_play){
					pausePlayButton.setBackgroundResource(R.drawable.selector_query_btn_pause);
					pausePlayButton.setTag(R.drawable.selector_query_btn_pause);
					if (clusterManager != null) {
						for (Marker marker: clusterManager.getMarkerCollection().getMarkers()) {
							if (marker != null) {
								marker.remove();
							}
						}
						if (clusterManager != null) {
							clusterManager.clearItems();
						}
						if (clusterManager != null) {
							clusterManager.cluster();
						}
					}
					speedText.setText("");
                    speedText.setVisibility(View.VISIBLE);
					//添加task事件
					initPlayTask();
					//初始播放计时器
					initPlayTimer();
					//根据播放速度设置定时器
					playTimer.schedule(playTask,playIntervals[speedIndex],playIntervals[speedIndex]);
				}
				else if(currentTag==R.drawable.selector_query_btn_pause){
                    //取消正在播放的任务
                    speedText.setText("");
                    speedText.setVisibility(View.GONE);
                    pausePlayButton.setBackgroundResource(R.drawable.selector_query_btn_play);
                    pausePlayButton.setTag(R.drawable.selector_query_btn_play);
                    if (playTask != null) {
                        playTask.cancel();
						playTask=null;
                    }
                    if(playTimer!=null){
                        playTimer.cancel();
						playTimer=null;
                    }
				}
                break;
			case R.id.stop_play_btn:
				//设置按钮初始状态
                String currentTagStr=pausePlayButton.getTag().toString();
                // Stop acts only while playing; when paused or idle the pause button's tag is the
                // play id and the click is ignored.
                if(!TextUtils.isEmpty(currentTagStr)){
					int currentTagInt=Integer.parseInt(currentTagStr);
					if(currentTagInt!=R.drawable.selector_query_btn_pause){
						return;
					}
				}
                // Same reset as message 5 at the end of playback: moving marker and timers
                // dropped, static markers restored, playIndex back to 0 and the camera refitted.
                speedText.setText("");
                speedText.setVisibility(View.GONE);
                pausePlayButton.setBackgroundResource(R.drawable.selector_query_btn_play);
                pausePlayButton.setTag(R.drawable.selector_query_btn_play);
                //置空标记
                if(playMarker!=null){
                    playMarker.remove();
                    playMarker=null;
                }
                //取消正在播放的任务
                if (playTask != null) {
                    playTask.cancel();
					playTask=null;
                }
                if(playTimer!=null){
                    playTimer.cancel();
					playTimer=null;
                }
				//终止显示标记
				if (clusterManager != null) {
					for (Marker marker : clusterManager.getMarkerCollection().getMarkers()) {
						if (marker != null) {
							marker.remove();
						}
					}
					if (clusterManager != null) {
						clusterManager.clearItems();
					}
					if (clusterManager != null) {
						clusterManager.cluster();
					}
				}
				//重新初始化图标
				if (historyPoints != null && historyPoints.size() > 0) {
					clusterManager.addItems(historyPoints);
					clusterManager.cluster();
				}
				//地图自适应
				playIndex=0;
				if (historyPoints != null && historyPoints.size() > 0) {
					LatLngBounds.Builder mapBoundsbuilder = LatLngBounds.builder();
					for (int i = 0; i < historyPoints.size(); i++) {
						MapSite mapSite = historyPoints.get(i);
						String latitudeStr = mapSite.latitude;
						String longtitudeStr = mapSite.longitude;
						double latitude = Double.parseDouble(latitudeStr);
						double longtitude = Double.parseDouble(longtitudeStr);
						mapBoundsbuilder.include(new LatLng(latitude,longtitude));
					}
					int width=context.getResources().getDisplayMetrics().widthPixels;
					int height=context.getResources().getDisplayMetrics().heightPixels-250;
					double distance=width*0.42;
					CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLngBounds(mapBoundsbuilder.build(), width, height, (int)distance);
					map.moveCamera(mapCameraUpdate);
				}
				break;
			// Flips the label mode and posts message 0 either way, so the history is fetched again
			// and the map cleared. When not playing, the cluster items are also redrawn at once so
			// the renderer applies the new icon style.
			case R.id.display_vehicle_no_btn:
				int checkStateInt = Integer.parseInt(displayVehicleNoButton.getTag().toString());
				switch (checkStateInt) {
					case R.drawable.selector_btn_check_lock:
						displayVehicleNoButton.setBackgroundResource(R.drawable.selector_btn_check_lock_sel);
						displayVehicleNoButton.setTag(R.drawable.selector_btn_check_lock_sel);
						handler.sendEmptyMessage(0);
						break;
					case R.drawable.selector_btn_check_lock_sel:
						displayVehicleNoButton.setBackgroundResource(R.drawable.selector_btn_check_lock);
						displayVehicleNoButton.setTag(R.drawable.selector_btn_check_lock);
						handler.sendEmptyMessage(0);
						break;
				}
				//刷新标记
				if (playTask == null) {
					//终止显示标记
					if (clusterManager != null) {
						for (Marker marker : clusterManager.getMarkerCollection().getMarkers()) {
							if (marker != null) {
								marker.remove();
							}
						}
						if (clusterManager != null) {
							clusterManager.clearItems();
						}
						if (clusterManager != null) {
							clusterManager.cluster();
						}
					}
					//重新初始化图标
					if (null != historyPoints && historyPoints.size() > 0) {
						clusterManager.addItems(historyPoints);
						clusterManager.cluster();
					}
				}
				break;
			case R.id.map_type_switch_btn:
				if (mapTypePopup != null) {
					mapTypePopup.dismiss();
					mapTypePopup = null;
				}
				// Any open map-type dialog is closed first so only one exists; the choice returns
				// through map_type_click.
				MapTypeDialog.MapTypeDialogBuilder builder = new MapTypeDialog.MapTypeDialogBuilder(this, this);
				builder.setCancelOptions(true, true);
				mapTypePopup = builder.create();
				break;
            // Turning street view on shows its layout and drops a pegman at the moving marker when
            // playing, else at the first history point; with no points it only warns. Turning it
            // off hides the layout and removes the pegman.
            case R.id.streetscape_btn:
                int streettscapeStateInt = Integer.parseInt(streetscapeButton.getTag().toString());
                if (streettscapeStateInt == R.drawable.selector_btn_streetscape) {
					streetviewLayout.setVisibility(View.VISIBLE);
					streetscapeButton.setTag(R.drawable.selector_btn_streetscape_sel);
					streetscapeButton.setBackgroundResource(R.drawable.selector_btn_streetscape_sel);
					if (historyPoints != null && historyPoints.size() > 0) {
						if (streetscapeMarker == null && map != null) {
							//若播放标记不为空,则初始街景到当前点
							if(playMarker!=null){
								MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
										.position(playMarker.getPosition())
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
										.draggable(true);
								streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
								if (streetViewPanorama != null) {
									streetViewPanorama.setPosition(playMarker.getPosition());
								}
							}
							else{
								MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
										.position(historyPoints.get(0).getLocation())
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
										.draggable(true);
								streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
								if (streetViewPanorama != null) {
									streetViewPanorama.setPosition(historyPoints.get(0).getLocation());
								}
							}
						}
					} else {
						showWarning(getResources().getString(R.string.text_click_the_selection_area_maps));
					}
                } else if (streettscapeStateInt == R.drawable.selector_btn_streetscape_sel) {
					streetviewLayout.setVisibility(View.GONE);
					streetscapeButton.setTag(R.drawable.selector_btn_streetscape);
                    streetscapeButton.setBackgroundResource(R.drawable.selector_btn_streetscape);
					if (streetscapeMarker != null) {
						streetscapeMarker.remove();
						streetscapeMarker = null;
					}
                }
                break;
            // Toggles the traffic layer together with the tag; the tag still flips while the map
            // is not ready.
            case R.id.traffic_jam_btn:
                //实时监控
				int trafficJamStateInt = Integer.parseInt(trafficJamButton.getTag().toString());
                if (trafficJamStateInt == R.drawable.selector_btn_send_traffic_jam) {
                    trafficJamButton.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam_sel);
                    trafficJamButton.setTag(R.drawable.selector_btn_send_traffic_jam_sel);
                    if (map != null) {
						map.setTrafficEnabled(true);
                    }
                } else {
                    trafficJamButton.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam);
                    trafficJamButton.setTag(R.drawable.selector_btn_send_traffic_jam);
                    if (map != null) {
						map.setTrafficEnabled(false);
                    }
                }
                break;
			// Opens Vehicle_History_Dsw_Activity for the same device and time range.
			case R.id.dsw_btn:
				Intent intent = new Intent(this, Vehicle_History_Dsw_Activity.class);
				intent.putExtra("deviceid", deviceId);
				intent.putExtra("vehicleno", vehicleNo);
				intent.putExtra("begin_time", beginTime);
				intent.putExtra("end_time", endTime);
				startActivity(intent);
				break;
			case R.id.login_out_btn:// log out
				showLogoutDialog();
				break;
			// Shows or hides the search panel, tracking its state in the tag.
			case R.id.seach_btn:
				int stateDrawale = Integer.parseInt(searchButton.getTag().toString());
				if (stateDrawale == R.drawable.selector_btn_send_seach_vehicle) {
					searchButton.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle_sel);
					searchButton.setTag(R.drawable.selector_btn_send_seach_vehicle_sel);
					searchLayout.setVisibility(View.VISIBLE);
				} else if (stateDrawale == R.drawable.selector_btn_send_seach_vehicle_sel) {
					searchButton.setBackgroundResource(R.drawable.selector_btn_send_seach_vehicle);
					searchButton.setTag(R.drawable.selector_btn_send_seach_vehicle);
					searchLayout.setVisibility(View.GONE);
				}
				break;
			// Requires an address; a non-empty unit must parse and lie in (0, 156543.03392], and
			// unparsable text becomes -1 and is refused. Example: 0 or 200000 is refused, while 3
			// is accepted and later gives zoom 15.
			case R.id.geocode_btn:
				final String address = locationEdit.getText().toString();
				String unitValue = unitEdit.getText().toString();
				if (TextUtils.isEmpty(address)) {
                    showWarning(context.getResources().getString(R.string.location_value_edit_txt));
					return;
				}
				/* 验证单位值 */
				if (!TextUtils.isEmpty(unitValue)) {
					double unitNum;
					try {
						unitNum = Double.parseDouble(unitValue);
					} catch (NumberFormatException e) {
						unitNum = -1;
					}
					if (unitNum > 156543.03392
							|| unitNum <= 0.0d) {
                        showWarning(context.getResources().getString(R.string.input_unit_edit_txt));
						return;
					}
				}
                // Shows progress and arms the 15 s timeout before starting the search on a new
                // thread; searchPlace then queues the request with OkHttp.
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.VISIBLE);
                }
                initRefreshTimer();
                initRefreshTask();
                refreshTimer.schedule(refreshTask, 15000, 15000);
				new Thread(new Runnable() {
					@Override
					public void run() {
						searchPlace(address);
					}
				}).start();
				break;
			case R.id.clean_btn:
				locationEdit.setText("");
				unitEdit.setText("");
				break;
            default:
                break;
        }
	}

    /**
     * Actions from VehicleInfoDialog for one history point.
     */
    @Override
    public void onButtonClick(View view, MapSite mapSite) {
        Cursor cursor = null;
        switch (view.getId()) {
            // Looks up the vehicle row by deviceId and vehicleNo; the command screen opens only
            // when both stored addresses are non-empty, and the row's password is passed along.
            case R.id.send_command_btn:
                if (!TextUtils.isEmpty(mapSite.deviceId) && !TextUtils.isEmpty(mapSite.vehicleNo)) {
                    try {
                        cursor=context.getContentResolver().query(DbTables.VehicleTable.contentUri,null,DbTables.VehicleTable.deviceId+"=? and "+DbTables.VehicleTable.vehicleNo+"=?",new String[]{mapSite.deviceId,mapSite.vehicleNo},null);
                        if(cursor!=null&&cursor.getCount()>0 &&cursor.moveToNext()) {
                            String ipExtendStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
                            String ipInternalStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
                            String passwdStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
                            if(!TextUtils.isEmpty(ipExtendStr)
                                    &&!TextUtils.isEmpty(ipInternalStr)) {
                                Intent sendIntent = new Intent();
                                sendIntent.putExtra("ip_extend",ipExtendStr);
                                sendIntent.putExtra("ip_internal",ipInternalStr);
                                sendIntent.putExtra("vehicleno",mapSite.vehicleNo);
                                sendIntent.putExtra("deviceid",mapSite.deviceId);
                                sendIntent.putExtra("pwd",passwdStr);
                                sendIntent.setClass(context,SendCommand_Actvity.class);
                                context.startActivity(sendIntent);
                            }
                        }
                    }
                    finally {
                        if(cursor!=null){
                            cursor.close();
                        }
                    }
                }
                break;
            // Shares a map search URL built from the point's latitude and longitude as plain text
            // through a chooser.
            case R.id.share_btn:
                LatLng shareLatLng = mapSite.getPosition();
                if (shareLatLng != null) {
                    String shareContent = "https://www.google.com/maps/search/?api=1&query=" + shareLatLng.latitude + "," + shareLatLng.longitude;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    shareIntent.setType("text/plain");
                    // 设置分享列表的标题，并且每次都显示分享列表
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.text_share)));
                }
                break;
            // Turns street view on and moves the pegman to this point, replacing any existing one;
            // the marker's tag is set to the pegman drawable id.
            case R.id.streetscape_btn://详细街景服务
                streetviewLayout.setVisibility(View.VISIBLE);
                streetscapeButton.setTag(R.drawable.selector_btn_streetscape_sel);
                streetscapeButton.setBackgroundResource(R.drawable.selector_btn_streetscape_sel);
                if (map != null) {
                    if (streetscapeMarker != null) {
						streetscapeMarker.remove();
                        streetscapeMarker = null;
                    }
                    MarkerOptions pegmanMarkerOptions = new MarkerOptions()
                            .position(mapSite.getLocation())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
                            .draggable(true);
                    pegmanMarkerOptions.anchor(0.5f, 0.5f);
                    streetscapeMarker = map.addMarker(pegmanMarkerOptions);
                    streetscapeMarker.setTag(Integer.valueOf(R.drawable.pegman));
                    if (streetViewPanorama != null) {
                        streetViewPanorama.setPosition(mapSite.getLocation());
                    }
                }
                break;
            // Same lookup as the command action, but the vehicle details are stored in AppContext
            // static fields before the video screen opens.
            case R.id.video_btn:
                if (!TextUtils.isEmpty(mapSite.deviceId)
                        && !TextUtils.isEmpty(mapSite.vehicleNo)) {
					try {
						cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null, DbTables.VehicleTable.deviceId + "=? and " + DbTables.VehicleTable.vehicleNo + "=?", new String[]{mapSite.deviceId, mapSite.vehicleNo}, null);
						if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
							String ipExtendStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
							String ipInternalStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
							String passwdStr = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.pwd));
							if (!TextUtils.isEmpty(ipExtendStr)
									&& !TextUtils.isEmpty(ipInternalStr)) {
								AppContext.vehicleNo = mapSite.vehicleNo;
								AppContext.ipExtend = ipExtendStr;
								AppContext.ipInternal = ipInternalStr;
								AppContext.deviceId = mapSite.deviceId;
								AppContext.pwd = passwdStr;
								Intent videoIntent = new Intent();
								videoIntent.setClass(context,Video_Live_Hsitory_Activity.class);
								startActivity(videoIntent);
							}
						}
					}
					finally {
						if(cursor!=null){
							cursor.close();
						}
					}
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap places the pegman only in street-view mode, only when no history is loaded, and only
     * if none exists yet; after that the pegman is moved by dragging.
     */
    @Override
	public void onMapClick(LatLng point) {
		int stateStreetscapeInt = Integer.parseInt(streetscapeButton.getTag().toString());
		if (stateStreetscapeInt == R.drawable.selector_btn_streetscape_sel) {
			if (historyPoints == null || (historyPoints != null && historyPoints.size() == 0)) {
				if(streetscapeMarker==null) {
					if (map != null) {
						MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
								.position(point)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
								.draggable(true);
						streetscapeMarkerOptions.anchor(0.5f, 0.5f);
						streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
						if (streetViewPanorama != null) {
							streetViewPanorama.setPosition(point);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Points the panorama at the marker's position as soon as a drag starts, searching within a
	 * 150 m radius.
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
		if (streetViewPanorama != null) {
			streetViewPanorama.setPosition(marker.getPosition(), 150);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker != null) {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(marker.getPosition());
			LatLngBounds bounds = builder.build();
		}
	}
	
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

    /**
     * The cluster manager receives camera-idle, marker-click and info-window events and passes
     * them to this activity's cluster callbacks; map taps and marker drags come here directly. The
     * camera starts at a fixed point at zoom 6, the stored map type is applied, and message 0 is
     * posted last, after clusterManager exists, which LoadHistoryTask.onPostExecute needs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        clusterManager = new ClusterManager<MapSite>(this.context, map);
        clusterManager.setRenderer(new Vehicle_History_Play_Trajectory_Activity.ClusterRenderer());
        //将每项设置为Cluster Item
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        //将方式及监听设置成自己
        map.setOnMapClickListener(this);
        map.setOnMarkerDragListener(this);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnInfoWindowClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(Vehicle_History_Play_Trajectory_Activity.this);

		//初始地图中心
		LatLng defaultLatLng=new LatLng(6.274062944670741,100.83541947290041);
		CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultLatLng, 6);
		map.moveCamera(mapCameraUpdate);

		//设置选定的地图
		SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String mapType = sp.getString("map_type", "");
		if (!TextUtils.isEmpty(mapType)) {
			if (mapType.equals("ordinary")) {
				if (map != null) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			} else if (mapType.equals("satellite")) {
				if (map != null) {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			}
		} else {
			if (map != null) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		}
        handler.sendEmptyMessage(0);
    }

	/**
	 * Fits the camera to every item of the cluster with 100 px padding and returns true to consume
	 * the tap; camera errors are printed and ignored.
	 */
	@Override
	public boolean onClusterClick(Cluster<MapSite> cluster) {
        if (cluster != null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (ClusterItem item : cluster.getItems()) {
                builder.include(item.getPosition());
            }
            LatLngBounds bounds = builder.build();
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            } catch (Exception ew) {
                ew.printStackTrace();
            }
        }
		return true;
	}

	@Override
	public void onClusterInfoWindowClick(Cluster<MapSite> cluster) {

	}

	@Override
	public void onClusterItemInfoWindowClick(MapSite item) {

	}

	/**
	 * Opens VehicleInfoDialog for the tapped point with this activity as listener, so its buttons
	 * arrive in onButtonClick; returning true suppresses the default marker behaviour.
	 */
	@Override
	public boolean onClusterItemClick(MapSite vehicle) {
		VehicleInfoDialog.Builder builder=new VehicleInfoDialog.Builder(context,this,vehicle);
		builder.setCancelOptions(true, true);
        builder.create();
		return true;
	}

    /**
     * Fetches the history for deviceId between beginTime and endTime with a SOAP fn_GetHistory
     * call, rewrites the trajectory table in segments, and returns the point list to
     * onPostExecute, which draws it. A null result means empty inputs on a first load or a
     * response whose body is not a SoapObject.
     */
    private class LoadHistoryTask extends AsyncTask<String, Integer, Object> {

        /**
         * Read from the user row and posted as message 6 before the network call, so the logo can
         * appear while history loads.
         */
        private byte[] companyLogo;

        String companyName;

        @Override
        protected Object doInBackground(String[] params) {
            SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
            String userId = sp.getString("userid", "");
            // Local list shadowing the field: an empty list when a history was already loaded,
            // null on the first load, and replaced by the parser's list when the response has
            // content. An already loaded activity therefore gets an empty list on empty inputs,
            // which onPostExecute reports as no data.
            List<MapSite> historyPoints = Vehicle_History_Play_Trajectory_Activity.this.historyPoints != null ? new ArrayList<MapSite>() : null;
            if (!TextUtils.isEmpty(userId)
                    && !TextUtils.isEmpty(deviceId)
                    && !TextUtils.isEmpty(vehicleNo)) {
                Cursor cursor=null;
                try {
                    cursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        companyLogo = cursor.getBlob(cursor.getColumnIndex(DbTables.UserTable.companyLogo));
                        companyName = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.companyName));
                    }
                } finally {
                    if(cursor!=null){
                        cursor.close();
                    }
                }
                if (companyLogo != null) {
                    Message message = new Message();
                    message.what = 6;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("companylogo", companyLogo);
                    bundle.putString("companyname", companyName);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                String SOAP_ACTION = "http://tempuri.org/" + "fn_GetHistory";
                SoapObject rpc = new SoapObject(
                        "http://tempuri.org/", "fn_GetHistory");
                rpc.addProperty("Did", deviceId);
                rpc.addProperty("Start", beginTime);
                rpc.addProperty("end", endTime);
                // 创建SoapSerializationEnvelope对象,同时指定Soap版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                String url = "http://soap.service.example/AppWebService/Service1.asmx";
                // 40 s timeout for the SOAP transport; a failed call is only printed, and the
                // bodyIn check that follows decides the outcome.
                org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(url, 40000);
                try {
                    // 调用WebServices
                    transport.call(SOAP_ACTION, envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 获取返回的数据
                if (!(envelope.bodyIn instanceof SoapObject)) {
                    // Without a SoapObject body nothing usable came back, so null is returned
                    // before any table is touched.
                    return null;
                }
                SoapObject object = (SoapObject) envelope.bodyIn;
                // From here the response is usable: the trajectory and live-tracking tables are
                // wiped, so messages 7 and 8 read only rows written by this load.
                if (historyPoints != null) {
                    historyPoints.clear();
                }

				//清空其它信息
				getContentResolver().delete(DbTables.TrajectoryTable.contentUri,null,null);
				getContentResolver().delete(DbTables.LiveTrackingTable.contentUri,null,null);

                String historyInfos = null;
                // 获取返回的数据,必须是SoapObject对象
                if (object != null) {
					// The first property holds the history text that ReportParser turns into
					// MapSite points.
					historyInfos=object.getProperty(0).toString();
                }
                if (!TextUtils.isEmpty(historyInfos)) {
                    ByteArrayInputStream inputStream=new ByteArrayInputStream(historyInfos.getBytes());
                    historyPoints = ReportParser.parseHistory(context, inputStream, true, true);
                }
            }
            //去除连续重复的坐标点
            if(historyPoints!=null&&historyPoints.size()>0){
                // Drops only consecutive repeats of the same lat,lng text. Example: A, A, B, A
                // becomes A, B, A.
                String latLngString=null;
                List<MapSite> distinctSites=new ArrayList<>();
                //找到不重复的点集
                for(int i=0;i<historyPoints.size();i++){
                    MapSite site=historyPoints.get(i);
                    LatLng thisSite=site.getPosition();
                    String thisLatLngString=thisSite.latitude+","+thisSite.longitude;
                    if(TextUtils.isEmpty(latLngString)){
                        latLngString=thisLatLngString;
                        distinctSites.add(site);
                    }
                    else{
                        if(!TextUtils.isEmpty(thisLatLngString)){
                            if(!thisLatLngString.equals(latLngString)){
                                latLngString=thisLatLngString;
                                distinctSites.add(site);
                            }
                        }
                    }
                }
                //分段插入数据
				if(distinctSites.size()>0){
                    //将解析的大数据传送至数据个数,若超过11,分为多段加载,若不超过11,作为一段加载
                    for(int i=0;i<distinctSites.size();) {
                        // Cuts distinctSites into rows of at most 12 points where each row after
                        // the first starts with the previous row's last point. Example with 25
                        // points: rows hold indices 0-10, 10-21 and 21-24. Only the more-than-11
                        // branch advances i by 11; the other branches write the rest and break,
                        // which ends the loop.
                        List<MapSite> juncturePoints=distinctSites.subList(i,distinctSites.size());
                        if (juncturePoints != null && juncturePoints.size() > 0) {
                            if (juncturePoints.size() >= 11) {
                                if (juncturePoints.size() > 11) {
                                    List<MapSite> segment=new ArrayList<>();
                                    int start;
                                    int end;
                                    // Starting at i-1 links this row to the one before it, so the
                                    // stored route has no gaps.
                                    if(i!=0) {
                                        start = i - 1;
                                    }
                                    else{
                                        start=i;
                                    }
                                    end = i + 10;
                                    // subList(start, end + 1) takes indices start through i+10
                                    // inclusive: eleven points on the first row, twelve on later
                                    // rows.
                                    segment = distinctSites.subList(start, end + 1);
                                    //初始StringBuffer
                                    StringBuffer latlngs=new StringBuffer();
                                    for(int j=0;j<segment.size();j++){
                                        MapSite site=segment.get(j);
                                        if(site!=null){
                                            if(latlngs.length()==0){
                                                latlngs.append(site.getPosition().latitude+","+site.getPosition().longitude);
                                            }
                                            else{
                                                latlngs.append("_"+site.getPosition().latitude+","+site.getPosition().longitude);
                                            }
                                        }
                                    }
                                    String latLngStr=latlngs.toString();
                                    //插入数据库
									if(!TextUtils.isEmpty(latLngStr)) {
										ContentValues contentValues = new ContentValues();
										contentValues.put(DbTables.TrajectoryTable.latlngsColumn, latLngStr);
										getContentResolver().insert(DbTables.TrajectoryTable.contentUri, contentValues);
									}
                                    //重新设置索引
                                    i += 11;
                                }
                                //剩余正好11个点,作为最后一段
                                else {
									List<MapSite> segment=new ArrayList<>();
                                    int start;
                                    int end;
                                    if(i!=0) {
                                        start = i - 1;
                                    }
                                    else{
                                        start=i;
                                    }
                                    // Exactly 11 points left: the row runs from start to the last
                                    // index, then the loop ends.
                                    end = i + juncturePoints.size() - 1;
                                    for (int j = start; j <= end; j++) {
                                        segment.add(distinctSites.get(j));
                                    }
                                    //初始StringBuffer
                                    StringBuffer latlngs=new StringBuffer();
                                    for(int j=0;j<segment.size();j++){
                                        MapSite site=segment.get(j);
                                        if(site!=null){
                                            if(latlngs.length()==0){
                                                latlngs.append(site.getPosition().latitude+","+site.getPosition().longitude);
                                            }
                                            else{
                                                latlngs.append("_"+site.getPosition().latitude+","+site.getPosition().longitude);
                                            }
                                        }
                                    }
                                    String latLngStr=latlngs.toString();
                                    //插入数据库
									if(!TextUtils.isEmpty(latLngStr)) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(DbTables.TrajectoryTable.latlngsColumn, latLngStr);
                                        getContentResolver().insert(DbTables.TrajectoryTable.contentUri, contentValues);
                                    }
                                    //结束位置索引
                                    break;
                                }
                            }
                            else {
                                // Fewer than 11 left: the remaining points form the last row.
                                // Example: with 5 points in total the single row holds indices 0
                                // to 4.
                                List<MapSite> segment=new ArrayList<>();
                                int start;
                                int end;
                                if(i!=0) {
									start = i - 1;
								}
								else{
									start=i;
								}
								end = i + juncturePoints.size() - 1;
                                for (int j = start; j <= end; j++) {
                                    segment.add(distinctSites.get(j));
                                }
                                //初始StringBuffer
                                StringBuffer latlngs=new StringBuffer();
                                for(int j=0;j<segment.size();j++){
                                    MapSite site=segment.get(j);
                                    if(site!=null){
                                        if(latlngs.length()==0){
                                            latlngs.append(site.getPosition().latitude+","+site.getPosition().longitude);
                                        }
                                        else{
                                            latlngs.append("_"+site.getPosition().latitude+","+site.getPosition().longitude);
                                        }
                                    }
                                }
                                String latLngStr=latlngs.toString();
                                //插入数据库
								if(!TextUtils.isEmpty(latLngStr)) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(DbTables.TrajectoryTable.latlngsColumn, latLngStr);
                                    getContentResolver().insert(DbTables.TrajectoryTable.contentUri, contentValues);
                                }
								break;
                            }
                        }
                    }
                }
            }
            return historyPoints;
        }

        /**
         * On null it warns only if a device or vehicle was given and hides progress. Otherwise it
         * replaces historyPoints, redraws every point, places the pegman at the first point in
         * street-view mode, fits the camera, enables playback and posts 7 or 8, leaving progress
         * visible until that finishes. Both branches end by stopping the refresh timer and setting
         * requestFinished.
         */
        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            SharedPreferences sp = context.getSharedPreferences("montitorcenter", MODE_PRIVATE);
            //获取是否使用直线路径
            boolean direct = sp.getBoolean("chkHistoryDirectPath", false);
            if (object == null) {
                // With neither a device id nor a vehicle number there was nothing to ask for, so
                // no warning is shown.
                if (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(vehicleNo)) {
                    showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
                }
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.GONE);
                }
            } else {
				historyPoints = (List<MapSite>) object;
				if (clusterManager != null) {
					for (Marker marker : clusterManager.getMarkerCollection()
							.getMarkers()) {
						if (marker != null) {
							marker.remove();
						}
					}
					if (clusterManager != null) {
						clusterManager.clearItems();
					}
					if (clusterManager != null) {
						clusterManager.cluster();
					}
				}
				if (historyPoints != null && historyPoints.size() > 0) {
					//处理街景标记,放在起始点
					if (Integer.parseInt(streetscapeButton.getTag().toString()) == R.drawable.selector_btn_streetscape_sel) {
						//地图的街景标记
						if (streetscapeMarker == null && map != null) {
							MarkerOptions streetscapeMarkerOptions = new MarkerOptions()
									.position(historyPoints.get(0).getLocation())
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
									.draggable(true);
							streetscapeMarker = map.addMarker(streetscapeMarkerOptions);
							if (streetViewPanorama != null) {
								streetViewPanorama.setPosition(historyPoints.get(0).getLocation());
							}
						}
					}
					clusterManager.addItems(historyPoints);
					clusterManager.cluster();
					//地图自适应
					if (historyPoints != null && historyPoints.size() > 0) {
						LatLngBounds.Builder mapBoundsbuilder = LatLngBounds.builder();
						for (int i = 0; i < historyPoints.size(); i++) {
							MapSite mapSite = historyPoints.get(i);
							String latitudeStr = mapSite.latitude;
							String longtitudeStr = mapSite.longitude;
							double latitude = Double.parseDouble(latitudeStr);
							double longtitude = Double.parseDouble(longtitudeStr);
							mapBoundsbuilder.include(new LatLng(latitude, longtitude));
						}
						int width = context.getResources().getDisplayMetrics().widthPixels;
						int height = context.getResources().getDisplayMetrics().heightPixels - 250;
						double distance = width * 0.42;
						CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLngBounds(mapBoundsbuilder.build(), width, height, (int) distance);
						map.moveCamera(mapCameraUpdate);
					}
					//重新添加当前位置标记
					if (currentLocationMarker != null && locationMarkerOptions != null) {
						currentLocationMarker.remove();
						currentLocationMarker = map.addMarker(locationMarkerOptions);
					}
					//设置按钮enable为true
					if (backOffPlayButton != null) {
						backOffPlayButton.setEnabled(true);
						pausePlayButton.setEnabled(true);
						stopPlayButton.setEnabled(true);
						forwardPlayButton.setEnabled(true);
                        popupSpinner.setEnable_btn(true);
					}
					//添加轨迹
					if (historyPoints != null && historyPoints.size() > 0) {
						// chkHistoryDirectPath true sends the segments through the Directions
						// rewrite (7); false draws the stored points as they are (8).
						if (direct) {
							handler.sendEmptyMessage(7);
						} else {
							handler.sendEmptyMessage(8);
						}
					}
				} else {
					// An empty list means the server returned no points for this range.
					if (progressWheel != null) {
						progressWheel.setVisibility(View.GONE);
					}
					showWarning(context.getResources().getString(R.string.no_relevant_data_txt));
				}
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            requestFinished = true;
        }

        /**
         * map.clear removes every marker and polyline, including the old route and the
         * device-location marker, before the new load; the location marker is re-added in
         * onPostExecute when points arrive.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
			if (map != null) {
				map.clear();
			}
        }
    }

	/**
	 * Queries the user row off the main thread and hands the open cursor to onPostExecute, which
	 * shows the logo and closes it; onCancelled closes it when the task is cancelled after
	 * querying. With no stored user id the result is null and nothing changes.
	 */
	private class LogoLoadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object[] params) {
			SharedPreferences sp = getSharedPreferences("montitorcenter", MODE_PRIVATE);
			final String userId = sp.getString("userid", "");
			Cursor userCursor = null;
			if (!TextUtils.isEmpty(userId)) {
				userCursor = getContentResolver().query(DbTables.UserTable.contentUri, null, DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
			}
			return userCursor;
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
			if (result != null) {
				((Cursor) result).close();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				Cursor cursor = (Cursor) result;
				try {
					if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
						String username = cursor
								.getString(cursor
										.getColumnIndex(DbTables.UserTable.username));
						String user_company_name = cursor
								.getString(cursor
										.getColumnIndex(DbTables.UserTable.companyName));
						byte[] company_logo = cursor
								.getBlob(cursor
										.getColumnIndex(DbTables.UserTable.companyLogo));
						if (company_logo != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(company_logo,
									0, company_logo.length);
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

    /**
     * Draws the history points for clusterManager, using the label toggle to choose item icons; a
     * cluster icon, when one is drawn, shows the cluster size as text.
     */
    private class ClusterRenderer extends DefaultClusterRenderer<MapSite> {
        private final IconGenerator iconGenerator;
        private final IconGenerator clusterIconGenerator;
        private final ImageView clusterImageView;
        private final int clusterImageSize;

        public ClusterRenderer() {
            // Uses context, map and clusterManager, so it must be created after onMapReady has set
            // them.
            super(context, map, clusterManager);
            iconGenerator = new IconGenerator(context);
            clusterIconGenerator = new IconGenerator(context);

            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile,
                    null);
            clusterIconGenerator.setContentView(multiProfile);
            ImageView clusterImage = (ImageView) multiProfile
                    .findViewById(R.id.image);

            clusterImageView = new ImageView(context);
            // Image size and padding come from dimension resources, truncated to whole pixels.
            clusterImageSize = (int) getResources()
                    .getDimension(R.dimen.custom_profile_image);
            clusterImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    clusterImageSize, clusterImageSize));
            int clusterImagePadding = (int) getResources().getDimension(
                    R.dimen.custom_profile_padding);
            clusterImageView.setPadding(clusterImagePadding, clusterImagePadding,
                    clusterImagePadding, clusterImagePadding);
            iconGenerator.setContentView(clusterImageView);
        }

        /**
         * Grouping needs more than 1000000 items, so each history point is drawn as its own
         * marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<MapSite> cluster) {
            // Clusters are only rendered above 1000000 items.
            return cluster.getSize() > 1000000;
        }

        /**
         * An empty state leaves the default marker icon; otherwise it is parsed as a drawable id
         * and used plain or with the vehicleNo label, depending on the label toggle's tag.
         */
        @Override
        protected void onBeforeClusterItemRendered(MapSite item, MarkerOptions markerOptions) {
            String state = item.state;
            if (!TextUtils.isEmpty(state)) {
                int resouceId = Integer.parseInt(state);
                //车牌的显示状态
                int checkStateInt = Integer.parseInt(displayVehicleNoButton
                        .getTag().toString());
                switch (checkStateInt) {
                    case R.drawable.selector_btn_check_lock:
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(resouceId));
                        break;
                    case R.drawable.selector_btn_check_lock_sel:
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.layout_item_vehicle, null);
                        ImageView vehicleImg = (ImageView) view.findViewById(R.id.vehicle_image);
                        TextView vehicleNoText = (TextView) view.findViewById(R.id.vehicle_no_txt);
                        vehicleImg.setBackgroundResource(resouceId);
                        vehicleNoText.setText(item.vehicleNo);
                        Bitmap bitmap = viewToBitmap(view);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        break;
                }
            }
        }

        /**
         * Collects up to four state drawables sized to clusterImageSize, then builds the icon from
         * clusterIconGenerator with the item count as text; any exception while building it leaves
         * the default cluster icon.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<MapSite> cluster,
                                           MarkerOptions markerOptions) {
            List<Drawable> profilePhotos = new ArrayList<Drawable>(
                    Math.min(4, cluster.getSize()));
            int clusterWidth = clusterImageSize;
            for (MapSite mapSite : cluster.getItems()) {
                if (profilePhotos.size() == 4) {
                    break;
                }
                String state = mapSite.state;
                if (!TextUtils.isEmpty(state)) {
                    int resouceId = Integer.parseInt(state);
                    Drawable drawable = getResources().getDrawable(resouceId);
                    drawable.setBounds(0, 0, clusterWidth, clusterWidth);
                    profilePhotos.add(drawable);
                }
            }
            StackedMarkerDrawable multiDrawable = new StackedMarkerDrawable(
                    profilePhotos);
            multiDrawable.setBounds(0, 0, clusterWidth, clusterWidth);
            try {
                Bitmap icon = clusterIconGenerator.makeIcon(String.valueOf(cluster
                        .getSize()));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            } catch (Exception ex) {

            }
        }
    }

	/**
	 * Measures the view with no size limit so it takes its natural size, lays it out at the origin
	 * and returns its drawing-cache bitmap. Destroying the old cache first makes a reused view
	 * render afresh. Used for the playback marker and for labelled markers.
	 */
	public static Bitmap viewToBitmap(View view) {
		view.destroyDrawingCache();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

    private void drawPolyline(List<LatLng> list) {
        PolylineOptions polylineOptions = new PolylineOptions();
        // 设置折线的颜色
        polylineOptions.color(getResources().getColor(R.color.red));
        // 设置折线的宽度
        polylineOptions.width(5.0f);
        // 设置坐标点
        polylineOptions.addAll(list);
        // 添加折线到地图中
        map.addPolyline(polylineOptions);
    }

    /**
     * Keeps at most one warning on screen by dismissing the previous dialog first. The delayed
     * runnable closes the dialog it captured after 3 s, so an older timer never closes a newer
     * warning. Errors from show and dismiss are swallowed, and releaseResources drops pending
     * dismissals.
     */
    public void showWarning(String message) {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
            } catch (Exception ex) {

            }
            warningDialog = null;
        }
        warningDialog = new SimpleStyleDialog(context).setTitle(
                context.getResources().getString(R.string.txt_Warning)).setMessage(
                message);
        try {
            warningDialog.show();
        } catch (Exception ex) {

        }
        final SimpleStyleDialog shownDialog = warningDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                handler.removeCallbacks(this);
            }
        }, 3000);
    }

	/**
	 * Sends a place text search with the address URL-encoded plus the maps key. OkHttp runs the
	 * callback on its own thread, so results go back as messages: 2 for several places, 4 for one,
	 * 3 for none; a failure posts a warning runnable. Both paths stop the timeout timer and set
	 * requestFinished first.
	 */
	public void searchPlace(String address) {
		String serverUrl = MapConstants.PLACE_SEARCH_URL
				+ "query="
				+ Uri.encode(address)
                + "&key=" + getResources().getString(R.string.google_maps_key);
		OkHttpClient okhttpClient = new OkHttpClient();
		// 1.构建Request
		Headers.Builder headerBuilder = new Headers.Builder();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(serverUrl);
		requestBuilder.headers(headerBuilder.build());
		Request request = requestBuilder.build();
		okhttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				requestFinished = true;
				if (refreshTask != null) {
					refreshTask.cancel();
					refreshTask = null;
				}
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
				if (response != null) {
					// The body is read fully into a string and handed to ReportParser.parsePlaces
					// as a byte stream.
					String result=new String(response.body().bytes());
					ArrayList<Textsearch_PlaceSearchEntity> list = ReportParser.parsePlaces(new ByteArrayInputStream(result.getBytes()));
					if (list != null && list.size() > 0) {
						if (list.size() > 1) {
							Message message = new Message();
							message.what = 2;
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("textearch_place_entity",
									list);
							message.setData(bundle);
							handler.sendMessage(message);
						} else {
							Textsearch_PlaceSearchEntity searchEntity = list.get(0);
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putParcelable("textsearch_placesearch_entity",
									searchEntity);
							message.what = 4;
							message.setData(bundle);
							handler.sendMessage(message);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				requestFinished = true;
				if (refreshTask != null) {
					refreshTask.cancel();
					refreshTask = null;
				}
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
                if (call != null) {
                    call.cancel();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressWheel != null) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        showWarning(context.getResources().getString(R.string.webservice_get_data_invalid_txt));
                    }
                });
			}
		});
	}

    /**
     * Choice from SearchResultDialog; an entity without a title is ignored, otherwise it goes
     * through the same message 4 as a single search result.
     */
    @Override
    public void onPlaceSelected(Textsearch_PlaceSearchEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getTitle())) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putParcelable("textsearch_placesearch_entity", entity);
            message.what = 4;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

	/**
	 * Explains why location access is needed; OK requests fine location with code 1, whose result
	 * reaches onRequestPermissionsResult, and Cancel shows a toast. It is static and built with a
	 * no-argument constructor so the fragment manager can recreate it.
	 */
	public static class Vehicle_History_ExplainFragment extends
			DialogFragment {
		public static Vehicle_History_ExplainFragment newInstance() {
			return new Vehicle_History_ExplainFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
			String explain = getActivity().getString(R.string.please_ueser_open_gps_discrbe);
			builder.setMessage(explain);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(getActivity(),
									new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
									1);
						}
					});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(),
									getActivity().getString(R.string.privilege_grant_failed), Toast.LENGTH_SHORT).show();
						}
					});
			return builder.create();
		}
	}
}
