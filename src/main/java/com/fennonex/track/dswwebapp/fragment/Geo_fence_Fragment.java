/*
 * Shows a map on which the signed-in user views and creates geofences, zones and points of
 * interest, and loads and saves them through a SOAP web service. Tab buttons open menu dialogs
 * whose callbacks start a drawing mode (circle, polygon or point); map clicks and marker drags
 * then fill the paired points and markers lists and draw the shape, and panel callbacks check the
 * input and start an insert task. List tasks fetch records, hand them to ReportParser, read them
 * back from the content provider and publish marker lists that redrawMapOverlays turns into
 * clustered markers, polygons and circles. Shared state sits in the "montitorcenter" preferences:
 * user name and id, show-all switches, and the temporary circle centre and radius passed between
 * panels. Each request runs on a fresh single-thread executor, and inserts arm a Timer whose
 * timeout posts to TimeoutHandler on the main thread.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import app.model.MapMarker;
import app.vehicle.callback.ViewClickListener;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.ui.IconGenerator;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Geofence_List_Activity;
import com.fennonex.track.dswwebapp.activity.Poi_List_Activity;
import com.fennonex.track.dswwebapp.activity.Zone_List_Activity;
import com.fennonex.track.dswwebapp.bean.DrawingOption;
import com.fennonex.track.dswwebapp.bean.DrawingOptionBuilder;
import com.fennonex.track.dswwebapp.bean.LatLngPoint;
import com.fennonex.track.dswwebapp.tool.CoordinateConverter;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.AddPoiView;
import com.fennonex.track.dswwebapp.view.CircularGeoFenceView;
import com.fennonex.track.dswwebapp.view.CircularZoneView;
import com.fennonex.track.dswwebapp.view.GeoFenceMenuDialog;
import com.fennonex.track.dswwebapp.view.IrregularClearPointPanel;
import com.fennonex.track.dswwebapp.view.IrregularGeoFenceView;
import com.fennonex.track.dswwebapp.view.IrregularPointPanel;
import com.fennonex.track.dswwebapp.view.IrregularZoneView;
import com.fennonex.track.dswwebapp.view.MapTypeDialog;
import com.fennonex.track.dswwebapp.view.PoiAlertDialog;
import com.fennonex.track.dswwebapp.view.StackedMarkerDrawable;
import com.fennonex.track.dswwebapp.view.ZoneDialog;
import com.fennonex.track.dswwebapp.view.ZoneLatLngRadiusPanel;
import com.fennonex.track.dswwebapp.view.ZoneRadiusPanel;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements the callback interface of every panel and dialog it creates, so each panel is built
 * with this fragment as its listener and all UI events come back here; the four cluster listeners
 * are registered in onMapReady.
 */
public class Geo_fence_Fragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, OnMapReadyCallback, View.OnClickListener, ViewClickListener, AddPoiView.OnPoiClickListener, ZoneRadiusPanel.ZoneRadiusCallback, ZoneLatLngRadiusPanel.ZoneLatLngCallback, IrregularPointPanel.IrregularPointCallback, IrregularClearPointPanel.IrregularClearCallback, CircularGeoFenceView.Listener, IrregularGeoFenceView.Listener, CircularZoneView.Listener, IrregularZoneView.Listener, MapTypeDialog.OnMapTypeClickListener, ClusterManager.OnClusterClickListener<MapMarker>, ClusterManager.OnClusterInfoWindowClickListener<MapMarker>, ClusterManager.OnClusterItemClickListener<MapMarker>, ClusterManager.OnClusterItemInfoWindowClickListener<MapMarker>{
    /**
     * Set from getActivity() in initViews; every preference read, resource lookup and
     * content-provider query goes through it, so none of them work before onViewCreated.
     */
    private Context context;

    /**
     * Found in initViews and wired to onClick in bindClickListeners; geofenceTabButton also
     * anchors the location-permission snackbar.
     */
    private Button geofenceTabButton, zoneTabButton, poiTabButton, mapTypeSwitchButton, trafficJamButton, dswButton, mapAddButton, mapReduceButton;

    /**
     * Holds the editing panel of the current drawing mode (radius, polygon point or POI panel);
     * clearEditPanels empties and hides it.
     */
    private RelativeLayout settingButtonLayout;

    /**
     * Holds the save form shown after editing (name, description, zone type and so on);
     * clearInfoPanels empties and hides it.
     */
    private RelativeLayout saveButtonLayout;

    private LocationManager locationManager;

    /**
     * Shape the user is drawing; passed to DrawingOptionBuilder and set to null together with
     * drawingOption when a flow ends.
     */
    private DrawingOption.DrawingType drawingType;

    /**
     * While non-null, map clicks are read as drawing input and drawPolygon takes its colours from
     * it; clearMapOverlays removes the drawn markers and points only while it is set.
     */
    private DrawingOption drawingOption;

    /**
     * Polygon the user is drawing, removed and rebuilt on every added or dragged vertex.
     */
    private Polygon polygon;

    /**
     * Circle the user is drawing; once non-null, further map clicks in circle mode are ignored.
     */
    private Circle circle;

    /**
     * Open map-type dialog, dismissed before a new one is created or after a map type is chosen.
     */
    private MapTypeDialog mapTypePicker;

    /**
     * Position of the single POI marker; once non-null, further clicks in point mode are ignored.
     */
    private LatLng pointLatLng;

    /**
     * Last warning dialog, dismissed by showWarning before a new one replaces it.
     */
    private SimpleStyleDialog warningDialogView = null;

    /**
     * Edit panel of a circular geofence; its radiusEdit and latLngEdit are read by the map-click,
     * drag and radius-change handlers.
     */
    private ZoneRadiusPanel circleGeofenceView = null;

    /**
     * Edit panel of a circular zone, used like circleGeofenceView; handlers check
     * circleGeofenceView first, so the geofence panel wins if both are set.
     */
    private ZoneLatLngRadiusPanel circleZoneView = null;

    /**
     * Point panel of a polygon geofence, answering through onPointPanelClick.
     */
    private IrregularPointPanel polygonGeofenceView = null;

    /**
     * Point panel of a polygon zone, answering through onActionClick.
     */
    private IrregularClearPointPanel polygonZoneView = null;

    /**
     * POI panel; its latLngValueTxt receives the clicked coordinate and is parsed again by
     * onItemClick.
     */
    private AddPoiView poiAddView = null;

    /**
     * Save form of a circular geofence, created once the radius panel's input passes its checks.
     */
    private CircularGeoFenceView circleGeofenceInfoView = null;

    /**
     * Save form of a polygon geofence, answering through onIrregularGeoFenceClick.
     */
    private IrregularGeoFenceView polygonGeofenceInfoView = null;

    /**
     * Save form of a polygon zone, with name, speed, description, highway toggle and type wheel.
     */
    private IrregularZoneView zoneTypeView = null;

    /**
     * Save form of a circular zone with the same inputs as zoneTypeView.
     */
    private CircularZoneView zoneSaveView = null;

    /**
     * Null until the first location fix reaches a ready map; the listener uses this to tell the
     * first fix from later ones.
     */
    private MarkerOptions userMarkerOptions = null;

    /**
     * Marker added on the first fix and moved on each later one.
     */
    private Marker userMarker = null;

    private GoogleMap googleMap = null;

    /**
     * Vertices drawn by the user, one per entry of markers at the same index; the insert handlers
     * build center and pointinfo from it.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    /**
     * Draggable markers of the drawn vertices, each tagged with its current LatLng.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    /**
     * Set in onMapReady; receives the loaded MapMarker items and shows them as single markers or
     * clusters.
     */
    private ClusterManager<MapMarker> clusterManager;

    /**
     * Kept so its cached switch values can be refreshed after a preference changes.
     */
    private ClusterRenderer clusterRenderer;

    /**
     * Running tasks, kept so they can be cancelled when the tab changes, the fragment pauses or a
     * new request of the same kind starts.
     */
    private AsyncTask geofenceListTask = null, poiListTask = null, insertGeofenceTask = null, insertPoiTask = null;

    /**
     * Single-thread pool running the current task; each new request shuts the old pool down and
     * builds a new one.
     */
    private ExecutorService executor = null;

    /**
     * Set false when a timeout is armed and true when a result arrives or the timeout fires, so a
     * timer tick after completion posts nothing.
     */
    private boolean requestFinished = false;

    /**
     * One of "geo_fence", "zone" or "poi"; decides which list a finished insert reloads and how
     * ClusterRenderer styles item markers.
     */
    private String currentTab = "geo_fence";

    /**
     * Vertex groups from the last list load, one inner list per polygon record; null means nothing
     * is loaded for the current tab.
     */
    private ArrayList<ArrayList<MapMarker>> zoneGroups = null;

    /**
     * Every marker from the last load, polygon vertices and circle centres alike, fed to the
     * cluster manager.
     */
    private ArrayList<MapMarker> allItems = null;

    /**
     * Circle centres from the last load; redrawMapOverlays looks up each one's radius by id.
     */
    private ArrayList<MapMarker> singlePointItems = null;

    /**
     * Polygons drawn from loaded records, as opposed to the single polygon the user is drawing.
     */
    private ArrayList<Polygon> polygons = new ArrayList<Polygon>();

    /**
     * Circles drawn from loaded records; cleared with the polygons in clearMapOverlays.
     */
    private ArrayList<Circle> circles = new ArrayList<Circle>();

    /**
     * Ticks every 20 seconds after an insert starts until cancelled; see scheduleTimeoutTask.
     */
    private TimerTask timeoutTask = null;

    /**
     * Replaced for each request, because a cancelled Timer cannot schedule again.
     */
    private Timer timeoutTimer = null;

    /**
     * Created in initViews; moves timeout and list-load work onto the thread that created it.
     */
    private TimeoutHandler handler = null;

    /**
     * Runs on the main thread, where initViews creates it. Message 0 is the insert timeout: it
     * stops the timer and tears down every panel and the drawing state. Message 1 starts a
     * geofence list load with the "gtype" value from its data: 0 for all records, any other value
     * for records whose type contains "Zone".
     */
    private class TimeoutHandler extends Handler {
        /**
         * Weak so a queued message does not keep the activity alive; messages arriving after it is
         * collected are ignored.
         */
        WeakReference<Context> contextRef;

        public TimeoutHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (contextRef != null && contextRef.get() != null) {
                switch (msg.what) {
                    // Timeout: the timer is stopped first so it cannot post another 0 while the UI
                    // is being reset.
                    case 0: {
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }

                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }

                        // Marks the request as done so a tick already running on the timer thread
                        // posts nothing more.
                        requestFinished = true;

                        settingButtonLayout.removeAllViews();

                        saveButtonLayout.removeAllViews();

                        saveButtonLayout.setVisibility(View.GONE);

                        settingButtonLayout.setVisibility(View.GONE);

                        // Each panel is released and set to null so later callbacks find no active
                        // form.
                        if (poiAddView != null) {
                            poiAddView.release();
                            poiAddView = null;
                        }

                        if (circleGeofenceView != null) {
                            circleGeofenceView.clearViews();
                            circleGeofenceView = null;
                        }

                        if (circleZoneView != null) {
                            circleZoneView.clearViews();
                            circleZoneView = null;
                        }

                        if (polygonGeofenceView != null) {
                            polygonGeofenceView.clearViews();
                            polygonGeofenceView = null;
                        }

                        if (polygonZoneView != null) {
                            polygonZoneView.clearViews();
                            polygonZoneView = null;
                        }

                        if (circleGeofenceInfoView != null) {
                            circleGeofenceInfoView.clear();
                            circleGeofenceInfoView = null;
                        }

                        if (polygonGeofenceInfoView != null) {
                            polygonGeofenceInfoView.clear();
                            polygonGeofenceInfoView = null;
                        }

                        if (zoneSaveView != null) {
                            zoneSaveView.clear();
                            zoneSaveView = null;
                        }

                        // Runs while drawingOption is still set, so the drawn markers and points
                        // are removed along with the loaded overlays.
                        clearMapOverlays();

                        drawingOption = null;

                        drawingType = null;

                        // The timeout warning is shown only while this fragment is the visible
                        // page.
                        if (getUserVisibleHint()) {
                            showWarning(context.getResources().getString(R.string.getting_data_time_out_txt));
                        }

                        break;
                    }

                    case 1: {
                        // Defaults to 0, which loads every fence of the user.
                        int gType = 0;

                        Bundle data = msg.getData();

                        gType = data.getInt("gtype", 0);

                        // Only one list load runs at a time: the old task is cancelled and its
                        // pool's thread interrupted before a new pool starts the new load.
                        if (geofenceListTask != null) {
                            geofenceListTask.cancel(true);

                            geofenceListTask = null;
                        }

                        if(executor != null && !executor.isShutdown()){
                            executor.shutdownNow();
                        }

                        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                        // Core and maximum size 1 with an unbounded queue, so tasks run one at a
                        // time on one thread.
                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                        // "%" is sent as fenceName, the value every caller in this fragment uses.
                        geofenceListTask = new GetGeofenceListTask(gType, "%").executeOnExecutor(executor);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates the timeout task without scheduling it; callers then call resetTimeoutTimer and
     * schedule the task on the new timer, in that order, since schedule needs both fields set.
     */
    private void scheduleTimeoutTask() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        // Reset so the new task keeps posting its timeout until a result arrives.
        requestFinished = false;

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; it only posts message 0 so the UI teardown happens on
                // the handler's thread.
                if (!requestFinished) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * A cancelled Timer cannot take new tasks, so each request gets a fresh one.
     */
    private void resetTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        timeoutTimer = new Timer();
    }

    /**
     * Loads the user's geofences: calls fn_GetGeofenceList, lets ReportParser.parseGeofenceList
     * consume the response, then reads the rows for the stored user id back from GeofenceListTable
     * and splits them into polygon vertex groups and circle centres. The background thread fills
     * the loaded fields, which the main thread copies over.
     */
    private class GetGeofenceListTask extends AsyncTask {
        /**
         * 0 loads all records of the user; any other value loads only zone records.
         */
        private int gType;
        private String fenceName;
        /**
         * True once the rows were read, even if none matched, which tells onPostExecute to replace
         * the fragment's lists.
         */
        private boolean loaded = false;
        private ArrayList<ArrayList<MapMarker>> loadedZoneGroups = null;
        private ArrayList<MapMarker> loadedSinglePointItems = null;
        private ArrayList<MapMarker> loadedAllItems = null;

        public GetGeofenceListTask(int gType, String fenceName) {
            this.gType = gType;
            this.fenceName = fenceName;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The name sent to the service and the id used in the query both come from the
            // "montitorcenter" preferences, as empty strings when absent.
            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String username = prefs.getString("username", "");
            String userId = prefs.getString("userid", "");
            // The SOAP action is the service namespace followed by the method name.
            final String soap_action = "http://tempuri.org/" + "fn_GetGeofenceList";
            final SoapObject soap_object = new SoapObject("http://tempuri.org/", "fn_GetGeofenceList");
            String result_str = null;

            soap_object.addProperty("UserName", username);
            // Sent as an Integer so the envelope writes it as a number.
            soap_object.addProperty("gType", Integer.valueOf(gType));
            soap_object.addProperty("fenceName", fenceName);

            SoapSerializationEnvelope envelopre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelopre.bodyOut = soap_object;
            // dotNet true selects the encoding ksoap2 uses for .NET services.
            envelopre.dotNet = true;
            // The second argument is the timeout in milliseconds: 400000 here, against 30000 for
            // the other calls.
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx", 400000);

            // A failed call is only logged; the body below is then not a SoapObject, so result is
            // null and the task returns null.
            try {
                androidHttpTransport.call(soap_action, envelopre);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A SOAP fault or a missing body yields null.
            SoapObject result = envelopre.bodyIn instanceof SoapObject ? (SoapObject) envelopre.bodyIn : null;

            if (result != null) {
                // The service answers with one string property holding the response document.
                result_str = result.getProperty(0).toString(); // get response
            }

            if (result_str != null) {
                // getBytes uses the platform charset, which is UTF-8 on Android.
                ByteArrayInputStream stream = new ByteArrayInputStream(result_str.getBytes());
                try {
                    // If parsing throws, the stored rows are still read below but null is
                    // returned, so onPostExecute draws them and shows the invalid-data warning.
                    ReportParser.parseGeofenceList(context, stream);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result_str = null;
                }

                // With no stored user id nothing is queried and loaded stays false, so the
                // fragment keeps its previous lists.
                if(!TextUtils.isEmpty(userId)) {
                    // New lists, put in the fields by onPostExecute on the main thread that draws them
                    ArrayList<ArrayList<MapMarker>> zoneGroups = null;
                    ArrayList<MapMarker> singlePointItems = null;
                    ArrayList<MapMarker> allItems = null;

                    Cursor cursor = null;

                    try {
                        // gType 0 selects every fence of the user; any other value adds a LIKE
                        // clause keeping types that contain "Zone", with the user id bound as the
                        // only argument.
                        if(gType == 0) {
                            cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri,
                                    null, DbTables.GeofenceListTable.userId + "=?", new String[]{userId}, null);
                        }
                        else{
                            cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri,
                                    null, DbTables.GeofenceListTable.userId + "=?  and " + DbTables.GeofenceListTable.geofenceType + " LIKE  '%Zone%'", new String[]{userId}, null);
                        }

                        // An empty result leaves all three lists null, which redrawMapOverlays
                        // treats as nothing to draw.
                        if (cursor != null && cursor.getCount() > 0) {
                            singlePointItems = new ArrayList<MapMarker>();

                            allItems = new ArrayList<MapMarker>();

                            zoneGroups = new ArrayList<ArrayList<MapMarker>>();

                            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                                // The integer id is kept as text; redrawMapOverlays binds it back
                                // as a query argument.
                                String id = cursor.getInt(cursor.getColumnIndex(DbTables.GeofenceListTable.idColumn)) + "";
                                String pointInfo = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.pointInfo));
                                String geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceName));
                                String radius = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.radius));
                                String center = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.center));
                                // Parsed once for both shape tests below; the radius text must be
                                // numeric.
                                float radiusFloat = Float.parseFloat(radius);

                                // Polygon fences carry their vertices in pointInfo and no positive radius
                                if(!TextUtils.isEmpty(pointInfo) && radiusFloat <= 0 && !TextUtils.isEmpty(center)){
                                    // Vertices are "lat,lng" pairs joined by ';'. For
                                    // "1.5,2.5;3.5,4.5" this yields two markers sharing the row's
                                    // id and name.
                                    String[] arr = pointInfo.split(";");

                                    ArrayList<MapMarker> items = new ArrayList<MapMarker>();

                                    for(int i = 0; i < arr.length; i++){
                                        String str = arr[i];

                                        if(!TextUtils.isEmpty(str)){
                                            String[] tmpArr = str.split(",");

                                            // Pieces without exactly one comma are skipped; a
                                            // polygon with no valid pair adds no group.
                                            if(tmpArr != null && tmpArr.length == 2){
                                                double latitude = Double.parseDouble(tmpArr[0]);
                                                double longitude = Double.parseDouble(tmpArr[1]);

                                                LatLng latlng = new LatLng(latitude, longitude);

                                                MapMarker item = new MapMarker();

                                                item.setPosition(latlng);

                                                // Polygon vertices use the red place icon, circle
                                                // centres the map-marker icon.
                                                item.setDrawableId(R.drawable.ic_place_red_24dp);

                                                item.setId(id);

                                                item.setSnippet(geofenceName);

                                                items.add(item);

                                                // Vertices also go into allItems, so every corner of
                                                // a polygon shows as a clustered marker.
                                                allItems.add(item);
                                            }
                                        }
                                    }

                                    if(items.size() > 0){
                                        zoneGroups.add(items);
                                    }
                                }

                                // Trimming lets a pointInfo of only spaces count as empty in the
                                // circle test; e.g. "  " with radius 200 becomes a circle row.
                                if(!TextUtils.isEmpty(pointInfo)){
                                    pointInfo = pointInfo.trim();
                                }

                                // Circular fences have a center and a positive radius
                                if(TextUtils.isEmpty(pointInfo) && !TextUtils.isEmpty(center) && radiusFloat > 0){
                                    // The center is a "lat,lng" pair; only the first two pieces
                                    // are read.
                                    String[] arr = center.split(",");

                                    double latitude = Double.parseDouble(arr[0]);
                                    double longitude = Double.parseDouble(arr[1]);

                                    LatLng latlng = new LatLng(latitude, longitude);

                                    MapMarker item = new MapMarker();

                                    item.setPosition(latlng);

                                    item.setDrawableId(R.drawable.ic_map_marker);

                                    item.setId(id);

                                    item.setSnippet(geofenceName);

                                    // Only circle centres go into singlePointItems;
                                    // redrawMapOverlays reads each radius again by id.
                                    singlePointItems.add(item);

                                    allItems.add(item);
                                }
                            }
                        }

                    } finally {
                        // The cursor is closed even when a row fails to parse.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Set even when the cursor was empty, so an empty result clears the displayed
                    // lists.
                    loaded = true;
                    loadedZoneGroups = zoneGroups;
                    loadedSinglePointItems = singlePointItems;
                    loadedAllItems = allItems;
                }
            }

            // The response text, or null after a network, fault or parse failure; onPostExecute
            // uses null to decide on a warning.
            return result_str;
        }

        /**
         * Runs on the main thread: publishes the lists, then redraws. The redraw also happens when
         * loaded is false, rebuilding the map from the lists already held.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (loaded) {
                zoneGroups = loadedZoneGroups;
                singlePointItems = loadedSinglePointItems;
                allItems = loadedAllItems;
            }

            redrawMapOverlays();

            // Null means no usable response; the warning is shown only while the page is visible.
            if(result == null) {
                if (getUserVisibleHint()) {
                    showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Loads the user's points of interest the same way: fn_GetPOIList, ReportParser.parsePoiList,
     * then PoiListTable rows for the stored user id ordered by id. Only allItems is filled, so a
     * POI redraw shows markers and no shapes.
     */
    private class GetPoiListTask extends AsyncTask {
        private String poiName;
        private boolean loaded = false;
        private ArrayList<ArrayList<MapMarker>> loadedZoneGroups = null;
        private ArrayList<MapMarker> loadedSinglePointItems = null;
        private ArrayList<MapMarker> loadedAllItems = null;

        public GetPoiListTask(String username, String poiName) {
            this.poiName = poiName;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            String username = prefs.getString("username", "");
            String userId = prefs.getString("userid", "");
            final String soap_action = "http://tempuri.org/" + "fn_GetPOIList";
            final SoapObject soap_object = new SoapObject("http://tempuri.org/", "fn_GetPOIList");
            String result_str = null;

            soap_object.addProperty("UserName", username);
            // "%" is sent as POIName by every caller in this fragment.
            soap_object.addProperty("POIName", poiName);

            SoapSerializationEnvelope envelopre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelopre.bodyOut = soap_object;
            envelopre.dotNet = true;
            // 30-second timeout in milliseconds.
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx", 30000);

            try {
                androidHttpTransport.call(soap_action, envelopre);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SoapObject result = envelopre.bodyIn instanceof SoapObject ? (SoapObject) envelopre.bodyIn : null;

            if (result != null) {
                result_str = result.getProperty(0).toString(); // get response
            }

            if (result_str != null) {
                ByteArrayInputStream stream = new ByteArrayInputStream(result_str.getBytes());
                try {
                    ReportParser.parsePoiList(context, stream);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result_str = null;
                }

                if(!TextUtils.isEmpty(userId)) {
                    // New lists, put in the fields by onPostExecute on the main thread that draws them
                    ArrayList<ArrayList<MapMarker>> zoneGroups = null;
                    ArrayList<MapMarker> singlePointItems = null;
                    ArrayList<MapMarker> allItems = null;

                    Cursor cursor = null;

                    try {
                        // Rows come back ordered by the id column.
                        cursor = context.getContentResolver().query(DbTables.PoiListTable.contentUri, null, DbTables.PoiListTable.userId + "=? ", new String[]{userId}, DbTables.PoiListTable.idColumn);

                        if (cursor != null && cursor.getCount() > 0) {
                            allItems = new ArrayList<MapMarker>();

                            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                                String id = cursor.getInt(cursor.getColumnIndex(DbTables.PoiListTable.idColumn)) + "";
                                String pointInfo = cursor.getString(cursor.getColumnIndex(DbTables.PoiListTable.pointInfo));
                                // Optional icon bytes; when present ClusterRenderer decodes them
                                // in place of the drawable in the poi tab.
                                byte[] images = cursor.getBlob(cursor.getColumnIndex(DbTables.PoiListTable.images));
                                String poiName = cursor.getString(cursor.getColumnIndex(DbTables.PoiListTable.poiName));

                                // pointInfo holds one "lat,lng" pair; e.g. "3.1,101.6" gives
                                // latitude 3.1 and longitude 101.6.
                                String[] strArr = pointInfo.split(",");
                                double latitude = Double.parseDouble(strArr[0]);
                                double longitude = Double.parseDouble(strArr[1]);
                                LatLng latlng = new LatLng(latitude, longitude);

                                MapMarker item = new MapMarker();

                                item.setPosition(latlng);

                                item.setDrawableId(R.drawable.ic_map_marker);

                                // Rows without image bytes keep only the drawable id.
                                if (images != null) {
                                    item.setIcon(images);
                                }

                                item.setId(id);

                                item.setSnippet(poiName);

                                allItems.add(item);
                            }
                        }

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    loaded = true;
                    // zoneGroups and singlePointItems stay null here, so publishing them removes
                    // polygons or circles from an earlier load.
                    loadedZoneGroups = zoneGroups;
                    loadedSinglePointItems = singlePointItems;
                    loadedAllItems = allItems;
                }
            }

            return result_str;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Same hand-over as the geofence task; with loaded false the old lists are redrawn.
            if (loaded) {
                zoneGroups = loadedZoneGroups;
                singlePointItems = loadedSinglePointItems;
                allItems = loadedAllItems;
            }

            redrawMapOverlays();

            if (result == null) {
                if (getUserVisibleHint()) {
                    showWarning(context.getString(R.string.webservice_get_data_invalid_txt));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Sends one geofence or zone to fn_InsertGeofence. All values arrive as strings already
     * formatted by the panel handlers: iscircle "1" with a radius and center, or "0" with radius
     * "-1", a first-vertex center and a ';'-joined pointinfo.
     */
    private class InsertGeofenceTask extends AsyncTask<String, Integer, String> {
        private String geofenceName;
        private String geofenceType;
        private String isCircle;
        private String radius;
        private String center;
        private String pointInfo;
        private String speed;
        private String zoom;
        private String description;
        private String isHighway;
        private String username;

        public InsertGeofenceTask(String geofenceName, String geofenceType, String isCircle, String radius, String center, String pointInfo, String speed, String zoom, String description, String isHighway, String username) {
            this.geofenceName = geofenceName;
            this.geofenceType = geofenceType;
            this.isCircle = isCircle;
            this.radius = radius;
            this.center = center;
            this.pointInfo = pointInfo;
            this.speed = speed;
            this.zoom = zoom;
            this.description = description;
            this.isHighway = isHighway;
            this.username = username;
        }

        @Override
        protected String doInBackground(String[] params) {
            final String soap_action = "http://tempuri.org/" + "fn_InsertGeofence";
            final SoapObject soap_object = new SoapObject("http://tempuri.org/", "fn_InsertGeofence");
            String result_str = null;

            soap_object.addProperty("GeofenceName", geofenceName);
            soap_object.addProperty("GeoFenceType", geofenceType);
            soap_object.addProperty("iscircle", isCircle);
            soap_object.addProperty("radius", radius);
            soap_object.addProperty("center", center);
            soap_object.addProperty("pointinfo", pointInfo);
            soap_object.addProperty("speed", speed);
            soap_object.addProperty("Zoom", zoom);
            soap_object.addProperty("Description", description);
            soap_object.addProperty("isHighway", isHighway);
            soap_object.addProperty("Username", username);
            // isAPSG is sent as 0 on every insert.
            soap_object.addProperty("isAPSG", Integer.valueOf(0));

            SoapSerializationEnvelope envelopre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelopre.bodyOut = soap_object;
            envelopre.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx",30000);

            try {
                androidHttpTransport.call(soap_action, envelopre);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SoapObject result = envelopre.bodyIn instanceof SoapObject ? (SoapObject) envelopre.bodyIn : null;

            if (result != null) {
                result_str = result.getProperty(0).toString(); // get response
            }

            // Returns the first property as text, e.g. "0" on success, or null when the call
            // failed.
            return result_str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Ends the timeout cycle before anything else, then maps the service code: null or an
         * unknown code reports failure, "0" success, "-1" a duplicate name and "-2" an exceeded
         * quota. Every outcome except "-1" clears panels and drawing; "-1" keeps the form so the
         * name can be changed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Switch states are read now, after the request, so a switch changed during the
            // request is honoured.
            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            boolean show_hide_all_zone = prefs.getBoolean("show_hide_all_zone", false);
            boolean hide_all_geo_fence_switch = prefs.getBoolean("hide_all_geo_fence_switch", false);
            boolean show_poi_hide_all = prefs.getBoolean("show_poi_hide_all", false);

            // The timer is stopped here so no timeout fires after the result.
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            // Stops a timer tick that is already running from posting a timeout after the result.
            requestFinished = true;

            // No response: the drawing is discarded with a failure warning and no reload.
            if (result == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_add_failure_txt));

                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;
            } else if (result.equals("0")) {
                clearAllPanels();
                clearMapOverlays();

                drawingOption = null;

                drawingType = null;

                showWarning(context.getResources().getString(R.string.operator_successful_txt));

                // After a save the current tab's list is reloaded through handler message 1, but
                // only when that tab's show-all switch is on and the page is visible: gtype 0 for
                // geo_fence, 1 for zone.
                if(!TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                    if(hide_all_geo_fence_switch && getUserVisibleHint()) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 0);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
                else if(!TextUtils.isEmpty(currentTab) && currentTab.equals("zone")){
                    if(show_hide_all_zone && getUserVisibleHint()){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 1);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            } else if (result.equals("-1")) {
                showWarning(context.getResources().getString(R.string.input_name_existed_txt));
            } else if (result.equals("-2")) {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                showWarning(context.getResources().getString(R.string.exceeded_the_quota_txt));

                if(!TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                    if(hide_all_geo_fence_switch && getUserVisibleHint()) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 0);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
                else if(!TextUtils.isEmpty(currentTab) && currentTab.equals("zone")){
                    if(show_hide_all_zone && getUserVisibleHint()){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 1);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            } else {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                showWarning(context.getResources().getString(R.string.new_error_txt));

                if(!TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                    if(hide_all_geo_fence_switch && getUserVisibleHint()) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 0);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
                else if(!TextUtils.isEmpty(currentTab) && currentTab.equals("zone")){
                    if(show_hide_all_zone && getUserVisibleHint()){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 1);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Converts each network fix with CoordinateConverter.wgs84ToGcj02 before placing it. The first
     * fix on a ready map adds the user marker and zooms to level 14 on it; later fixes only move
     * the marker.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            LatLngPoint latLng = CoordinateConverter.wgs84ToGcj02(latitude, longitude);

            LatLng point = new LatLng(latLng.getLatitude(), latLng.getLongitude());

            // A fix before onMapReady is dropped; userMarkerOptions stays null so the next fix is
            // treated as the first.
            if (googleMap == null) {
                return;
            }

            if (userMarkerOptions == null) {
                // The centre anchor puts the middle of the icon on the coordinate.
                userMarkerOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
                userMarkerOptions.anchor(0.5f, 0.5f);

                userMarker = googleMap.addMarker(userMarkerOptions);

                LatLng target = new LatLng(latLng.getLatitude(), latLng.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 14.0f));
            }
            else {
                userMarkerOptions.position(point);

                if (userMarker != null) {
                    userMarker.setPosition(point);
                }
            }
        }

        // Provider status changes need no action; only positions are used.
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
     * Renders a drawable at its intrinsic size into an ARGB_8888 bitmap so it can become a marker
     * icon through BitmapDescriptorFactory.fromBitmap, which also lets vector drawables be used. A
     * drawable with no intrinsic size reports -1, which createBitmap rejects.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * From Android 6.0 fine location is checked at run time; when it is missing an indefinite
     * snackbar asks the user, and its action shows the rationale dialog or requests the permission
     * with code 1, the code onRequestPermissionsResult matches. Below 6.0 the permission comes
     * with installation, so updates start at once.
     */
    private void startLocationUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The snackbar stays until its action is pressed or it is swiped away.
                Snackbar snackbar = Snackbar.make(geofenceTabButton, context.getResources().getString(R.string.please_ueser_open_gps_discrbe), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(context.getResources().getString(R.string.text_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // Display a dialog with rationale.
                                    Geofence_ExplainFragment explainFragment = Geofence_ExplainFragment.newInstance();
                                    explainFragment.setTargetFragment(Geo_fence_Fragment.this, 1);
                                    explainFragment.show(getFragmentManager(), "");
                                } else {
                                    // Location permission has not been granted yet, request it.
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                }
                            }
                        });
                snackbar.show();
            }
            else {
                // Network provider, with a minimum interval of 5000 ms and a minimum move of 10
                // metres between updates.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0f, locationListener);
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0f, locationListener);
        }
    }

    /**
     * Handles code 1 from both the snackbar and the rationale dialog. On a grant it checks the
     * permission again before asking for updates, since requestLocationUpdates needs it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // Request for location permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // locationManager is null before initViews.
                if (locationManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getResources().getString(R.string.permission_success), Toast.LENGTH_SHORT).show();

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0f, locationListener);
                }
            }
            else {
                // Permission request was denied.
                Toast.makeText(context, getResources().getString(R.string.permission_failure), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rationale dialog. OK asks the target fragment to request the permission so the result
     * reaches Geo_fence_Fragment's onRequestPermissionsResult; without a target it requests for
     * itself. Cancel only shows a toast.
     */
    public static class Geofence_ExplainFragment extends DialogFragment {
        public static Geofence_ExplainFragment newInstance() {
            return new Geofence_ExplainFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    getActivity());
            alertDialog.setMessage(getActivity().getString(R.string.please_ueser_open_gps_discrbe));
            alertDialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Fragment target = getTargetFragment() != null ? getTargetFragment() : Geofence_ExplainFragment.this;
                            target.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    1);
                        }
                    });
            alertDialog.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.privilege_grant_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
            return alertDialog.create();
        }
    }

    /**
     * Each resume drops cached lists and reloads geofences when that switch is on, then restarts
     * location updates if the permission is held; registering the same listener again replaces the
     * earlier request.
     */
    @Override
    public void onResume() {
        super.onResume();

        restoreFromPrefs();

        if (locationManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0f, locationListener);
        }
    }

    /**
     * Stops every request, the timeout and pending handler work, then location updates, so no
     * callback touches the views while paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        cancelAllTasks();

        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Hiding the page cancels all work; becoming visible starts nothing here, as onResume and the
     * tab buttons do the loading.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (!getUserVisibleHint()) {
            cancelAllTasks();
        }
    }

    /**
     * clearMapOverlays must run while drawingOption is still set, since only then does it remove
     * the drawn markers and points.
     */
    public void resetDrawingState() {
        clearMapOverlays();

        drawingOption = null;

        drawingType = null;
    }

    /**
     * Stops the four tasks, the timeout timer and task, the pool's thread, and every pending
     * handler message or runnable, which also drops a queued list load and the delayed close of a
     * warning.
     */
    public void cancelAllTasks() {
        if(geofenceListTask != null){
            geofenceListTask.cancel(true);

            geofenceListTask = null;
        }

        if(poiListTask != null){
            poiListTask.cancel(true);

            poiListTask = null;
        }

        if(insertGeofenceTask != null){
            insertGeofenceTask.cancel(true);

            insertGeofenceTask = null;
        }

        if(insertPoiTask != null){
            insertPoiTask.cancel(true);

            insertPoiTask = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if(executor != null && !executor.isShutdown()){
            executor.shutdownNow();
        }

        if(handler != null){
            // A null token removes all callbacks and messages of this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels only the four tasks, leaving the timeout timer, executor and handler queue in place;
     * each drawing mode in onViewClick starts with it.
     */
    public void cancelRequestTasks() {
        if(geofenceListTask != null){
            geofenceListTask.cancel(true);

            geofenceListTask = null;
        }

        if(poiListTask != null){
            poiListTask.cancel(true);

            poiListTask = null;
        }

        if(insertGeofenceTask != null){
            insertGeofenceTask.cancel(true);

            insertGeofenceTask = null;
        }

        if(insertPoiTask != null){
            insertPoiTask.cancel(true);

            insertPoiTask = null;
        }
    }

    /**
     * Clears both groups of panels; map overlays and drawing mode are left alone.
     */
    public void clearAllPanels(){
        clearInfoPanels();

        clearEditPanels();
    }

    //保存panel 信息panel
    public void clearInfoPanels(){
        // Each field is released and set to null, so a second call finds nothing to release.
        if(polygonGeofenceInfoView != null){
            polygonGeofenceInfoView.clear();

            polygonGeofenceInfoView = null;
        }

        if(zoneTypeView != null){
            zoneTypeView.clear();

            zoneTypeView = null;
        }

        // The layout fields are null before initViews.
        if (saveButtonLayout != null) {
            saveButtonLayout.removeAllViews();

            saveButtonLayout.setVisibility(View.GONE);
        }

        if(circleGeofenceInfoView != null){
            circleGeofenceInfoView.clear();

            circleGeofenceInfoView = null;
        }

        if(poiAddView != null){
            poiAddView.release();

            poiAddView = null;
        }
    }

    //编辑画区域的panel
    public void clearEditPanels(){
        // Hides the editing area as well as emptying it.
        if (settingButtonLayout != null) {
            settingButtonLayout.removeAllViews();

            settingButtonLayout.setVisibility(View.GONE);
        }

        if(circleGeofenceView != null){
            circleGeofenceView.clearViews();

            circleGeofenceView = null;
        }

        if(circleZoneView != null){
            circleZoneView.clearViews();

            circleZoneView = null;
        }

        if(polygonGeofenceView != null){
            polygonGeofenceView.clearViews();

            polygonGeofenceView = null;
        }

        if(polygonZoneView != null){
            polygonZoneView.clearViews();

            polygonZoneView = null;
        }
    }

    /**
     * Removes everything drawn or loaded on the map and the drawing state held in fields, but not
     * drawingOption or drawingType themselves.
     */
    public void clearMapOverlays(){
        // Clearing it lets point mode accept a new click.
        if (pointLatLng != null) {
            pointLatLng = null;
        }

        if(polygon != null){
            polygon.remove();

            polygon = null;
        }

        if(circle != null){
            circle.remove();

            circle = null;
        }

        // Loaded shapes are removed from the map before their lists are emptied.
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).remove();
        }

        for (int i = 0; i < circles.size(); i++) {
            circles.get(i).remove();
        }

        if(polygons != null){
            polygons.clear();
        }

        if(circles != null){
            circles.clear();
        }

        // cluster() after clearItems re-renders so the old markers disappear.
        if(clusterManager != null){
            clusterManager.clearItems();
            clusterManager.cluster();
        }

        // Drawn vertices are removed from the last index down, marker and point at the same index
        // together; each map click adds one to each list, keeping them the same length. Three
        // vertices, for example, are removed at index 2, then 1, then 0.
        if(drawingOption != null){
            int index = markers.size() - 1;

            while(markers.size() > 0) {
                Marker marker = markers.get(index);

                marker.remove();

                markers.remove(marker);

                points.remove(index);

                index--;
            }
        }

        // Finally wipes every remaining marker, shape and overlay from the map.
        if(googleMap != null){
            googleMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.frag_geo_fence_layout, null);
    }

    /**
     * Order matters: initViews finds the views before listeners are bound, and
     * startLocationUpdates needs locationManager and geofenceTabButton.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on vector drawables from resources before the layout's views use them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //initialize the views
        initViews(view);

        bindClickListeners();

        startLocationUpdates();
    }

    /**
     * Every button goes to onClick, which dispatches on the view id.
     */
    public void bindClickListeners() {
        geofenceTabButton.setOnClickListener(this);
        zoneTabButton.setOnClickListener(this);
        poiTabButton.setOnClickListener(this);
        mapTypeSwitchButton.setOnClickListener(this);
        trafficJamButton.setOnClickListener(this);
        dswButton.setOnClickListener(this);
        mapAddButton.setOnClickListener(this);
        mapReduceButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the map from the loaded lists: clears everything, re-reads the renderer switches,
     * feeds allItems to the cluster manager and fits the camera to them, draws each zone group as
     * a polygon and each circle centre with its stored radius. It leaves a DrawingOption with a
     * null type in place, which drawPolygon needs; map clicks match no drawing case while it
     * stays.
     */
    public void redrawMapOverlays(){
        resetDrawingState();

        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).remove();
        }

        for (int i = 0; i < circles.size(); i++) {
            circles.get(i).remove();
        }

        // The renderer caches its switch values, so they are re-read before items render.
        if(clusterRenderer != null){
            clusterRenderer.refreshSettings();
        }

        if(clusterManager != null){
            clusterManager.clearItems();
            clusterManager.cluster();
        }

        // Requires onMapReady to have run, since the cluster manager and googleMap are set there.
        if(allItems != null && allItems.size() > 0){
            if(clusterManager != null){
                clusterManager.addItems(allItems);

                clusterManager.cluster();

                // The camera fits every loaded marker with 50 pixels of padding.
                LatLngBounds.Builder bounds = LatLngBounds.builder();

                for (int i = 0; i < allItems.size(); i++) {
                    bounds.include(allItems.get(i).getLatLng());
                }

                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            }
        }

        if(zoneGroups != null && zoneGroups.size() > 0){
            // drawPolygon reads its colours from drawingOption, so one is built first; drawingType
            // is null here after resetDrawingState.
            DrawingOptionBuilder builder = new DrawingOptionBuilder();
            builder.setPosition(35.744502, 51.368966);
            builder.setFillColor(Color.argb(60, 0, 0, 255));
            builder.setStrokeColor(Color.argb(100, 255, 0, 0));
            builder.setStrokeWidth(3);
            builder.setEnabled(false);
            builder.setDrawingType(drawingType);

            drawingOption = builder.build(context);

            // Each group becomes one polygon in vertex order; null positions are skipped.
            for(int i = 0; i < zoneGroups.size(); i++) {
                ArrayList<MapMarker> zoneItems = zoneGroups.get(i);

                List<LatLng> polygonPoints = new ArrayList<LatLng>();

                for(int j = 0; j < zoneItems.size(); j++) {
                    LatLng latLng = zoneItems.get(j).getLatLng();

                    if(latLng != null) {
                        polygonPoints.add(latLng);
                    }
                }

                // drawPolygon returns null before the map is ready, and such polygons are not
                // kept.
                Polygon polygon = drawPolygon(polygonPoints);

                if(polygon != null) {
                    polygons.add(polygon);
                }
            }
        }

        if(singlePointItems != null && singlePointItems.size() > 0){
            for(int i = 0; i < singlePointItems.size(); i++){
                MapMarker item = singlePointItems.get(i);

                // Each circle queries GeofenceListTable by id again, on the main thread, for its
                // radius and name; an item whose row is gone or whose fields are empty draws no
                // circle.
                Cursor cursor = null;

                String radius = "";
                String geofenceName = "";

                try {
                    cursor = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri,
                            null, DbTables.GeofenceListTable.idColumn + "=?", new String[]{item.getId()}, null);

                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        radius = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.radius));
                        geofenceName = cursor.getString(cursor.getColumnIndex(DbTables.GeofenceListTable.geofenceName));
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if(!TextUtils.isEmpty(radius) && !TextUtils.isEmpty(geofenceName)){
                    // The radius goes to drawCircle as metres; e.g. "500" gives a 500 m circle.
                    float radiusFloat = Float.parseFloat(radius);

                    Circle circle = drawCircle(item.getLatLng(), radiusFloat);

                    if(circle != null){
                        circles.add(circle);
                    }
                }
            }
        }
    }

    /**
     * Discards every cached list and drawing, then, when the geofence show-all switch is on, moves
     * to the geo_fence tab and posts a geofence load.
     */
    public void restoreFromPrefs(){
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        boolean hide_all_geo_fence_switch = prefs.getBoolean("hide_all_geo_fence_switch", false);

        if(zoneGroups != null){
            zoneGroups.clear();

            zoneGroups = null;
        }

        if(singlePointItems != null){
            singlePointItems.clear();

            singlePointItems = null;
        }

        if(allItems != null){
            allItems.clear();

            allItems = null;
        }

        resetDrawingState();

        // This preference is the geofence show-all switch written by onViewClick.
        if(hide_all_geo_fence_switch) {
            currentTab = "geo_fence";

            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 1;
            data.putInt("gtype", 0);
            msg.setData(data);
            // Posted rather than run now, so the load starts after onResume returns; message 1
            // also cancels a list load already running.
            handler.sendMessage(msg);
        }
    }

    /**
     * Only one warning shows at a time; each closes itself after 3 seconds unless cancelAllTasks
     * clears the handler first.
     */
    public void showWarning(String message){
        if (warningDialogView != null) {
            warningDialogView.dismiss();
        }

        warningDialogView = new SimpleStyleDialog(context)
                .setTitle(context.getResources().getString(R.string.txt_Warning))
                .setMessage(message);

        warningDialogView.show();

        // The delayed close holds this dialog, not the field, so it cannot close a newer warning
        // shown meanwhile.
        final SimpleStyleDialog shownDialog = warningDialogView;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();

                handler.removeCallbacks(this);
            }
        }, 3000L);
    }

    /**
     * Must run before anything uses context or handler, as both are created here. The map loads
     * asynchronously and onMapReady sets googleMap later.
     */
    public void initViews(View v) {
        context = getActivity();

        // Created here on the main thread, so its messages run there.
        handler = new TimeoutHandler(context);

        settingButtonLayout = (RelativeLayout) v.findViewById(R.id.setting_button_body_layout);
        saveButtonLayout = (RelativeLayout) v.findViewById(R.id.save_button_body_layout);

        geofenceTabButton = (Button) v.findViewById(R.id.geo_fence_btn);
        zoneTabButton = (Button) v.findViewById(R.id.zone_btn);
        poiTabButton = (Button) v.findViewById(R.id.poi_btn);
        mapTypeSwitchButton = (Button) v.findViewById(R.id.map_type_switch_btn);
        trafficJamButton = (Button) v.findViewById(R.id.traffic_jam_btn);
        // The tag records the button's current drawable id; onClick compares it to choose the next
        // state.
        trafficJamButton.setTag(Integer.valueOf(R.drawable.selector_btn_send_traffic_jam));
        dswButton = (Button) v.findViewById(R.id.dsw_btn);
        mapAddButton = (Button) v.findViewById(R.id.map_add_btn);
        mapReduceButton = (Button) v.findViewById(R.id.map_reduce_btn);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The map is a child fragment of this layout, found through the child fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
    }

    /**
     * Makes the cluster manager the camera-idle, marker-click and info-window listener, so it
     * reclusters after pans and zooms and routes clicks to the four cluster callbacks here. Also
     * installs the map-click and marker-drag listeners that drive drawing.
     */
    @Override
    public void onMapReady(GoogleMap google_map) {
        googleMap = google_map;

        clusterManager = new ClusterManager<MapMarker>(context, googleMap);
        clusterRenderer = new ClusterRenderer();
        clusterManager.setRenderer(clusterRenderer);
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Fixed initial camera target at zoom 6, before any location fix.
        LatLng location = new LatLng(6.274062944670741, 100.83541947290041);

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 6.0f));

        // Ignored unless a drawing mode is active. Polygon mode adds a vertex per click; circle
        // mode places a centre and, if a radius is typed, the circle; point mode places the single
        // POI. Each case adds one marker and one point together, keeping the two lists paired.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(drawingOption == null){
                    return;
                }

                if(drawingOption.getType() == DrawingOption.DrawingType.POLYGON){
                    // Rendered through drawableToBitmap so the vector place icon can serve as a
                    // marker.
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(context, R.drawable.ic_place_black_24dp));

                    MarkerOptions marker = new MarkerOptions();

                    marker.position(latLng);

                    // Draggable so the drag listener can move the vertex afterwards.
                    marker.icon(icon).draggable(true);

                    marker.anchor(0.5f, 0.5f);

                    Marker googleMarker = googleMap.addMarker(marker);

                    // The tag keeps the vertex so it can be found again after a drag
                    googleMarker.setTag(latLng);

                    // Added together with points below, so the same index names the same vertex in
                    // both lists.
                    markers.add(googleMarker);

                    points.add(latLng);

                    if (polygon != null) {
                        polygon.remove();
                    }

                    // The polygon is rebuilt from the whole list, so it shows every vertex in
                    // click order.
                    polygon = drawPolygon(points);

                    //更新点坐标
                    updateCoordinateText(latLng);
                }
                else if(drawingOption.getType() == DrawingOption.DrawingType.CIRCLE){
                    // Once a circle exists further clicks are ignored; before a radius is typed no
                    // circle exists, and each click adds another marker.
                    if(circle != null){
                        return;
                    }

                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(context, R.drawable.ic_place_black_24dp));

                    MarkerOptions marker = new MarkerOptions();

                    marker.position(latLng);

                    marker.icon(icon).draggable(true);

                    marker.anchor(0.5f, 0.5f);

                    Marker googleMarker = googleMap.addMarker(marker);

                    // The tag keeps the vertex so it can be found again after a drag
                    googleMarker.setTag(latLng);

                    markers.add(googleMarker);

                    points.add(latLng);

                    // The radius text is parsed as an integer; e.g. "300" gives a 300 m circle
                    // around the click.
                    int radius = 0;

                    if(circleGeofenceView != null){
                        String radiusStr = circleGeofenceView.radiusEdit.getText().toString();

                        if(!TextUtils.isEmpty(radiusStr)){
                            radius = Integer.parseInt(radiusStr);

                            if(circle != null){
                                circle.remove();
                            }

                            circle = drawCircle(latLng, radius);
                        }
                    }
                    else if(circleZoneView != null){
                        String radiusStr = circleZoneView.radiusEdit.getText().toString();

                        if(!TextUtils.isEmpty(radiusStr)){
                            radius = Integer.parseInt(radiusStr);

                            if(circle != null){
                                circle.remove();
                            }

                            circle = drawCircle(latLng, radius);
                        }
                    }

                    //更新点坐标
                    updateCoordinateText(latLng);
                }
                else if(drawingOption.getType() == DrawingOption.DrawingType.POINT){
                    if(pointLatLng != null){
                        return;
                    }

                    // Recorded before the marker so a second click returns early.
                    pointLatLng = latLng;

                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(context, R.drawable.ic_place_black_24dp));

                    MarkerOptions marker = new MarkerOptions();

                    marker.position(latLng);

                    marker.icon(icon).draggable(true);

                    marker.anchor(0.5f, 0.5f);

                    Marker googleMarker = googleMap.addMarker(marker);

                    // The tag keeps the vertex so it can be found again after a drag
                    googleMarker.setTag(latLng);

                    markers.add(googleMarker);

                    points.add(latLng);

                    //更新点坐标
                    updateCoordinateText(latLng);
                }
            }
        });

        // Updates run on drag start and drag end, not on every move.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                //更新点坐标和已经画的图形
                updateDrawnVertex(marker);
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                //更新点坐标和已经画的图形
                updateDrawnVertex(marker);
            }
        });
    }

    /**
     * Needs drawingOption, as fill, stroke and width come from it; returns null before the map is
     * ready.
     */
    private Polygon drawPolygon(List<LatLng> gPoints){
        PolygonOptions options = new PolygonOptions();

        options.fillColor(drawingOption.getFillColor());
        options.strokeColor(drawingOption.getStrokeColor());
        options.strokeWidth((float) drawingOption.getAlpha());
        options.addAll(gPoints);

        if(googleMap != null) {
            return googleMap.addPolygon(options);
        }

        return null;
    }

    /**
     * Uses the same colours as the DrawingOptionBuilder calls, with a 3-pixel stroke; the radius
     * is in metres.
     */
    private Circle drawCircle(LatLng center, float radius){
        if(googleMap != null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(center).radius((double)radius).strokeWidth(3.0f).fillColor(Color.argb(60, 0, 0, 255)).strokeColor(Color.argb(100, 255, 0, 0));

            return googleMap.addCircle(circleOptions);
        }

        return null;
    }

    /**
     * Writes the coordinate as "lat,lng" with six decimals into the active panel: a circle panel's
     * latLngEdit or the POI panel's latLngValueTxt; polygon mode shows none. The '#' integer digit
     * drops a zero, so 0.5 prints as ".500000", which Float.parseFloat still accepts in the later
     * checks.
     */
    private void updateCoordinateText(LatLng pointLatLng){
        String latitude = new DecimalFormat("#.000000").format(pointLatLng.latitude);

        String longitude = new DecimalFormat("#.000000").format(pointLatLng.longitude);

        // Only circle and point modes have a coordinate field.
        if(drawingOption.getType() != DrawingOption.DrawingType.POLYGON){
            if(drawingOption.getType() == DrawingOption.DrawingType.CIRCLE){
                if(circleGeofenceView != null){
                    TextView latLngEdit = circleGeofenceView.latLngEdit;

                    latLngEdit.setText(latitude + "," + longitude);
                }
                else if(circleZoneView != null){
                    TextView latLngEdit = circleZoneView.latLngEdit;

                    latLngEdit.setText(latitude + "," + longitude);
                }
            }
            else if(drawingOption.getType() == DrawingOption.DrawingType.POINT){
                if(poiAddView != null){
                    TextView latLngValueTxt = poiAddView.latLngValueTxt;

                    latLngValueTxt.setText(latitude + "," + longitude);
                }
            }
        }
    }

    /**
     * Finds the dragged vertex through the LatLng in the marker tag, replaces it with the new
     * position and stores that position in the tag so the next drag finds it. Polygon and circle
     * shapes are redrawn; the circle keeps the typed radius.
     */
    private void updateDrawnVertex(Marker marker){
        if(drawingOption == null){
            return;
        }

        LatLng value = (LatLng) marker.getTag();

        if (drawingOption.getType() == DrawingOption.DrawingType.POLYGON) {
            // indexOf compares LatLng values, so two vertices at one position resolve to the
            // first.
            int index = points.indexOf(value);

            points.set(index, marker.getPosition());

            marker.setTag(marker.getPosition());

            if(polygon != null){
                polygon.remove();
            }

            polygon = drawPolygon(points);

            updateCoordinateText(value);
        }
        else if (drawingOption.getType() == DrawingOption.DrawingType.CIRCLE) {
            int index = points.indexOf(value);

            points.set(index, marker.getPosition());

            marker.setTag(marker.getPosition());

            if(circle != null){
                circle.remove();
            }

            String radiusStr = "";

            if(circleGeofenceView != null){
                radiusStr = circleGeofenceView.radiusEdit.getText().toString();
            }
            else if(circleZoneView != null){
                radiusStr = circleZoneView.radiusEdit.getText().toString();
            }

            if(!TextUtils.isEmpty(radiusStr)) {
                // Without radius text the circle is only removed, not drawn again.
                circle = drawCircle(marker.getPosition(), Integer.parseInt(radiusStr));
            }

            updateCoordinateText(marker.getPosition());
        }
        else if(drawingOption.getType() == DrawingOption.DrawingType.POINT){
            // Point mode has no shape to redraw, only the coordinate text.
            int index = points.indexOf(value);

            points.set(index, marker.getPosition());

            marker.setTag(marker.getPosition());

            updateCoordinateText(marker.getPosition());
        }
    }

    /**
     * Save form of a polygon zone. Add checks name and speed, maps the wheel position to a zone
     * type, encodes the vertices and starts InsertGeofenceTask with the timeout armed; exit
     * discards everything; the highway button flips its drawable state.
     */
    @Override
    public void onIrregularZoneClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String username = prefs.getString("username", "");

        switch (v.getId()) {
            case R.id.add_circular_txt: {
                if (zoneTypeView != null) {
                    String locationNameInput = zoneTypeView.locationNameInput.getText().toString();
                    String speedInput = zoneTypeView.speedInput.getText().toString();
                    String descriptionInput = zoneTypeView.descriptionInput.getText().toString();
                    // The tag holds the highway button's drawable id; selector_btn_switch means
                    // off, sent as 0, anything else as 1.
                    int isHightWay = Integer.parseInt(zoneTypeView.highwayButton.getTag().toString());
                    int selectedItem = zoneTypeView.typeWheel.getCurrentItem();
                    String zoneType = "Unauthorised Zone";

                    // Position 0 is "Speed Zone", 2 is "Route Deviation Zone", any other keeps
                    // "Unauthorised Zone".
                    switch (selectedItem) {
                        case 0: {
                            zoneType = "Speed Zone";
                            break;
                        }

                        case 2: {
                            zoneType = "Route Deviation Zone";
                            break;
                        }
                    }

                    // Empty name or speed stops here with a warning and leaves the form open.
                    if (TextUtils.isEmpty(locationNameInput)) {
                        showWarning(context.getResources().getString(R.string.name_can_not_be_empty_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(speedInput)) {
                        showWarning(context.getResources().getString(R.string.please_enter_the_corresponding_speed_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(descriptionInput)) {
                        descriptionInput = "";
                    }

                    int isHighWayInt = 0;

                    if(isHightWay == R.drawable.selector_btn_switch){
                        isHighWayInt = 0;
                    }
                    else{
                        isHighWayInt = 1;
                    }

                    // The centre is the first vertex; onActionClick required at least three
                    // vertices before this form appears.
                    String center = points.get(0).latitude + "," + points.get(0).longitude;

                    // Vertices are joined as "lat,lng" with ';' between them and none after the
                    // last; e.g. (1.0,2.0),(3.0,4.0),(5.0,6.0) give "1.0,2.0;3.0,4.0;5.0,6.0", the
                    // format the list task splits.
                    StringBuffer sBuffer = new StringBuffer();

                    for(int i = 0; i < points.size(); i++){
                        if(i != points.size() - 1) {
                            sBuffer.append(points.get(i).latitude + "," + points.get(i).longitude + ";");
                        }
                        else{
                            sBuffer.append(points.get(i).latitude + "," + points.get(i).longitude);
                        }
                    }

                    String pointinfo = sBuffer.toString();

                    // Arms the timeout: the first tick comes 20 seconds after scheduling and
                    // repeats every 20 seconds until the result or message 0 cancels it.
                    scheduleTimeoutTask();

                    resetTimeoutTimer();

                    timeoutTimer.schedule(timeoutTask, 20000L, 20000L);

                    // A second save press cancels the first request and interrupts its thread
                    // before the new pool runs the new one.
                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(executor != null && !executor.isShutdown()){
                        executor.shutdownNow();
                    }

                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                    // Polygon zone: iscircle "0", radius "-1", zoom "12".
                    insertGeofenceTask = new InsertGeofenceTask(locationNameInput, zoneType,
                            0 + "", "-1",
                            center, pointinfo, speedInput, 12 + "",
                            descriptionInput + "", isHighWayInt + "", username).executeOnExecutor(executor);
                }

                break;
            }

            // Ends the zone flow: panels, shapes and drawing mode.
            case R.id.exit_btn: {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                break;
            }

            // Flips between the off and on drawables, keeping the tag in step.
            case R.id.is_hightway_btn: {
                int isHightWay = Integer.parseInt(zoneTypeView.highwayButton.getTag().toString());

                if(isHightWay == R.drawable.selector_btn_switch){
                    zoneTypeView.highwayButton.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    zoneTypeView.highwayButton.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));
                }
                else{
                    zoneTypeView.highwayButton.setBackgroundResource(R.drawable.selector_btn_switch);

                    zoneTypeView.highwayButton.setTag(Integer.valueOf(R.drawable.selector_btn_switch));
                }

                break;
            }
        }
    }

    /**
     * Save form of a circular zone. The centre and radius were stored under lat_lng_temp and
     * radius_temp by onButtonClick; they are read on entry and removed from preferences before the
     * insert starts.
     */
    @Override
    public void onCircularZoneClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String latLngTmp = prefs.getString("lat_lng_temp", "");
        String username = prefs.getString("username", "");
        String radiusTmp = prefs.getString("radius_temp", "");

        switch (v.getId()) {
            case R.id.add_circular_txt: {
                if (zoneSaveView != null) {
                    String locationNameInput = zoneSaveView.locationNameInput.getText().toString();
                    String speedInput = zoneSaveView.speedInput.getText().toString();
                    String descriptionInput = zoneSaveView.descriptionInput.getText().toString();
                    int isHightWay = Integer.parseInt(zoneSaveView.highwayButton.getTag().toString());
                    int selectedItem = zoneSaveView.typeWheel.getCurrentItem();
                    String zoneType = "Unauthorised Zone";

                    switch (selectedItem) {
                        case 0: {
                            zoneType = "Speed Zone";

                            break;
                        }

                        case 2: {
                            zoneType = "Route Deviation Zone";

                            break;
                        }
                    }

                    if (TextUtils.isEmpty(locationNameInput)) {
                        showWarning(context.getResources().getString(R.string.name_can_not_be_empty_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(speedInput)) {
                        showWarning(context.getResources().getString(R.string.please_enter_the_corresponding_speed_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(descriptionInput)) {
                        descriptionInput = "";
                    }

                    int isHightWayInt = 0;

                    if(isHightWay == R.drawable.selector_btn_switch){
                        isHightWayInt = 0;
                    }
                    else{
                        isHightWayInt = 1;
                    }

                    // The values were already copied into locals, so removing the keys does not
                    // affect this request.
                    prefsEditor.remove("lat_lng_temp");
                    prefsEditor.remove("radius_temp");
                    prefsEditor.commit();

                    scheduleTimeoutTask();

                    resetTimeoutTimer();

                    timeoutTimer.schedule(timeoutTask, 20000L, 20000L);

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(executor != null && !executor.isShutdown()){
                        executor.shutdownNow();
                    }

                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                    // Circular zone: iscircle "1", the stored radius and centre, empty pointinfo.
                    insertGeofenceTask = new InsertGeofenceTask(locationNameInput, zoneType,
                            1 + "", radiusTmp, latLngTmp,
                            "", speedInput, 12 + "", descriptionInput + "", isHightWayInt + "", username).executeOnExecutor(executor);
                }

                break;
            }

            case R.id.exit_btn: {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                break;
            }

            case R.id.is_hightway_btn: {
                int isHightWay = Integer.parseInt(zoneSaveView.highwayButton.getTag().toString());

                if(isHightWay == R.drawable.selector_btn_switch){
                    zoneSaveView.highwayButton.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    zoneSaveView.highwayButton.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));
                }
                else{
                    zoneSaveView.highwayButton.setBackgroundResource(R.drawable.selector_btn_switch);

                    zoneSaveView.highwayButton.setTag(Integer.valueOf(R.drawable.selector_btn_switch));
                }

                break;
            }
        }
    }

    /**
     * Save form of a circular geofence, using the centre and radius onRadiusPanelClick stored. Add
     * sends a "Customer Location" with speed "-1"; exit returns to the radius panel with the
     * circle still on the map.
     */
    @Override
    public void onCircularGeoFenceClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String latLngTmp = prefs.getString("lat_lng_temp", "");
        String radiusTmp = prefs.getString("radius_temp", "");
        String username = prefs.getString("username", "");

        switch (v.getId()) {
            case R.id.add_circular_txt: {
                if (circleGeofenceInfoView != null) {
                    String locationName = circleGeofenceInfoView.locationInput.getText().toString();
                    String description = circleGeofenceInfoView.secondLocationInput.getText().toString();

                    if(TextUtils.isEmpty(description)){
                        description = "";
                    }

                    // An empty description is sent as an empty string; an empty name stops here.
                    if (TextUtils.isEmpty(locationName)) {
                        showWarning(context.getResources().getString(R.string.name_can_not_be_empty_txt));
                        return;
                    }

                    prefsEditor.remove("lat_lng_temp");
                    prefsEditor.remove("radius_temp");
                    prefsEditor.commit();

                    scheduleTimeoutTask();

                    resetTimeoutTimer();

                    timeoutTimer.schedule(timeoutTask, 20000L, 20000L);

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(executor != null && !executor.isShutdown()){
                        executor.shutdownNow();
                    }

                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                    // Circular geofence: iscircle "1", highway "0", zoom "12".
                    insertGeofenceTask = new InsertGeofenceTask(locationName, "Customer Location",
                            "1", radiusTmp, latLngTmp,
                            "", "-1", "12", description, "0", username).executeOnExecutor(executor);

                }

                break;
            }

            // Only the save form is removed and the radius panel shown again; the temp preferences
            // and drawn circle remain for another attempt.
            case R.id.exit_btn: {
                saveButtonLayout.removeAllViews();

                if(circleGeofenceInfoView != null){
                    circleGeofenceInfoView.clear();
                    circleGeofenceInfoView = null;
                }

                settingButtonLayout.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * Save form of a polygon geofence: the name is required, and vertices are encoded like the
     * polygon zone but with fixed speed "-1" and highway "0".
     */
    @Override
    public void onIrregularGeoFenceClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");

        switch (v.getId()) {
            case R.id.add_circular_txt: {
                if (polygonGeofenceInfoView != null) {
                    String description = polygonGeofenceInfoView.secondLocationInput.getText().toString();
                    String locationName = polygonGeofenceInfoView.locationInput.getText().toString();

                    if(TextUtils.isEmpty(description)){
                        description = "";
                    }

                    if (TextUtils.isEmpty(locationName)) {
                        showWarning(context.getResources().getString(R.string.name_can_not_be_empty_txt));
                        return;
                    }

                    String geofenceName = locationName;
                    String geofenceType = "Customer Location";
                    String isCircle = "0";
                    String radius = "-1";
                    // The first vertex serves as the centre; onPointPanelClick required at least
                    // three vertices.
                    String center = points.get(0).latitude + "," + points.get(0).longitude;
                    StringBuffer sBuffer = new StringBuffer();

                    for (int i = 0; i < points.size(); i++) {
                        if (i != points.size() - 1) {
                            sBuffer.append(points.get(i).latitude + "," + points.get(i).longitude + ";");
                        } else {
                            sBuffer.append(points.get(i).latitude + "," + points.get(i).longitude);
                        }
                    }

                    String pointinfo = sBuffer.toString();
                    String speed = "-1";
                    String zoom = "12";
                    String isHighway = "0";

                    scheduleTimeoutTask();

                    resetTimeoutTimer();

                    timeoutTimer.schedule(timeoutTask, 20000L, 20000L);

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(executor != null && !executor.isShutdown()){
                        executor.shutdownNow();
                    }

                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                    insertGeofenceTask = new InsertGeofenceTask(geofenceName, geofenceType,
                            isCircle, radius, center,
                            pointinfo, speed, zoom, description, isHighway, username).executeOnExecutor(executor);

                }

                break;
            }

            case R.id.exit_btn: {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                break;
            }
        }
    }

    /**
     * POI form. Add checks the name and a "lat,lng" pair in latLngValueTxt, takes the type string
     * at the spinner position and starts InsertPoiTask with zoom "12" and the timeout armed; exit
     * discards the POI drawing.
     */
    @Override
    public void onItemClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");

        switch (v.getId()) {
            case R.id.add_txt: {
                if(poiAddView != null) {
                    String poi_name = poiAddView.latLngNameInput.getText().toString();
                    String pointInfo = poiAddView.latLngValueTxt.getText().toString();
                    String description = poiAddView.descriptionInput.getText().toString();

                    if(TextUtils.isEmpty(description)){
                        description = "";
                    }

                    if (TextUtils.isEmpty(poi_name)) {
                        showWarning(context.getResources().getString(R.string.name_can_not_be_empty_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(pointInfo)) {
                        showWarning(context.getResources().getString(R.string.please_enter_a_point_the_map_txt));
                        return;
                    }

                    // Needs exactly one comma with two parts that parse as floats; "3.1,101.6"
                    // passes, "3.1" or "a,b" shows the format warning.
                    String[] latLng = pointInfo.split(",");

                    if (latLng.length != 2) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    try {
                        Float.parseFloat(latLng[0]);
                        Float.parseFloat(latLng[1]);
                    } catch (Exception e) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    int selectedItem = poiAddView.typeSpinner.getCurrentItem();

                    // The spinner position indexes the adapter's type names, and that name is
                    // sent.
                    String poiType = poiAddView.typeAdapter.getTypes()[selectedItem];

                    scheduleTimeoutTask();

                    resetTimeoutTimer();

                    timeoutTimer.schedule(timeoutTask, 20000L, 20000L);

                    if(insertPoiTask != null){
                        insertPoiTask.cancel(true);

                        insertPoiTask = null;
                    }

                    if(executor != null && !executor.isShutdown()){
                        executor.shutdownNow();
                    }

                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                    // The POI insert replaces the pool like the geofence inserts, so it also
                    // interrupts a list load in progress.
                    insertPoiTask = new InsertPoiTask(poi_name, pointInfo, description, poiType, username, "12").executeOnExecutor(executor);
                }

                break;
            }

            case R.id.exit_btn: {
                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;

                break;
            }
        }
    }

    /**
     * Panel of the polygon zone drawing. Next needs at least three vertices and opens the zone
     * save form; cancel ends the flow; clear-all erases the drawn vertices but keeps polygon mode,
     * since drawingOption stays set.
     */
    @Override
    public void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.next_txt: {
                if (points != null && points.size() < 3) {
                    showWarning(context.getResources().getString(R.string.please_mark_the_corresponding_area_txt));
                    return;
                }

                // Removes the point panel and hides its area before the save form is shown.
                clearAllPanels();

                saveButtonLayout.setVisibility(View.VISIBLE);

                zoneTypeView = new IrregularZoneView(context, this);
                View zoneView = zoneTypeView.createView();
                saveButtonLayout.addView(zoneView);
                break;
            }

            case R.id.cancel_txt: {
                clearAllPanels();
                clearMapOverlays();

                drawingOption = null;

                drawingType = null;

                break;
            }

            // drawingOption is left in place, so the next click starts a new polygon.
            case R.id.clear_all_point_txt: {
                clearMapOverlays();

                break;
            }
        }
    }

    /**
     * Panel of the polygon geofence drawing, with the same three actions as onActionClick.
     */
    @Override
    public void onPointPanelClick(View v) {
        switch (v.getId()) {
            case R.id.next_txt: {
                if (points != null && points.size() < 3) {
                    showWarning(context.getResources().getString(R.string.please_mark_the_corresponding_area_txt));
                    return;
                }

                clearAllPanels();

                polygonGeofenceInfoView = new IrregularGeoFenceView(context, this);
                View infoView = polygonGeofenceInfoView.createView();
                saveButtonLayout.addView(infoView);

                saveButtonLayout.setVisibility(View.VISIBLE);

                // The point panel is cleared above, so this only confirms the editing area is
                // hidden.
                settingButtonLayout.setVisibility(View.GONE);
                break;
            }

            case R.id.cancel_txt: {
                clearAllPanels();
                clearMapOverlays();

                drawingOption = null;

                drawingType = null;

                break;
            }

            case R.id.clear_all_point_txt: {
                clearMapOverlays();

                break;
            }
        }
    }

    /**
     * Radius panel of a circular geofence. Next checks the "lat,lng" text and radius, swaps in the
     * save form and stores both strings as lat_lng_temp and radius_temp for
     * onCircularGeoFenceClick; cancel removes those keys and ends the flow.
     */
    @Override
    public void onRadiusPanelClick(View v) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();

        switch (v.getId()) {
            case R.id.next_txt: {
                if (circleGeofenceView != null) {
                    TextView latLngEdit = circleGeofenceView.latLngEdit;
                    TextView radiusEdit = circleGeofenceView.radiusEdit;
                    String latLngEditStr = latLngEdit.getText().toString();
                    String radiusEditStr = radiusEdit.getText().toString();

                    if (TextUtils.isEmpty(latLngEditStr)) {
                        showWarning(context.getResources().getString(R.string.please_enter_a_point_the_map_txt));
                        return;
                    }

                    String[] latLng = latLngEditStr.split(",");

                    if (latLng.length != 2) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    try {
                        Float.parseFloat(latLng[0]);
                        Float.parseFloat(latLng[1]);
                    } catch (Exception e) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(radiusEditStr)) {
                        showWarning(context.getResources().getString(R.string.please_enter_the_radius_txt));
                        return;
                    }

                    // A radius that parses to 0, such as "0" or "0.0", is rejected.
                    if (Float.parseFloat(radiusEditStr) == 0) {
                        showWarning(context.getResources().getString(R.string.the_radius_of_input_is_more_than_txt));
                        return;
                    }

                    saveButtonLayout.removeAllViews();

                    if (circleGeofenceInfoView != null) {
                        circleGeofenceInfoView.clear();
                        circleGeofenceInfoView = null;
                    }

                    circleGeofenceInfoView = new CircularGeoFenceView(context, this);
                    View infoView = circleGeofenceInfoView.createView();
                    saveButtonLayout.addView(infoView);

                    // The radius panel is only hidden, not released, so exit on the save form can
                    // show it again.
                    settingButtonLayout.setVisibility(View.GONE);

                    saveButtonLayout.setVisibility(View.VISIBLE);

                    // Stored as typed, e.g. "1.500000,2.500000" and "500"; the insert sends them
                    // unchanged.
                    prefsEditor.putString("lat_lng_temp", latLngEditStr);
                    prefsEditor.putString("radius_temp", radiusEditStr);
                    prefsEditor.commit();
                }

                break;
            }

            case R.id.cancel_txt: {
                prefsEditor.remove("lat_lng_temp");
                prefsEditor.remove("radius_temp");
                prefsEditor.commit();

                clearAllPanels();
                clearMapOverlays();

                drawingOption = null;

                drawingType = null;

                break;
            }
        }
    }

    /**
     * Radius panel of a circular zone; checks input like onRadiusPanelClick and stores the same
     * temp keys, but releases the radius panel with clearAllPanels before showing the save form.
     */
    @Override
    public void onButtonClick(View v) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();

        switch (v.getId()) {
            case R.id.next_txt: {
                if (circleZoneView != null) {
                    TextView latLngEdit = circleZoneView.latLngEdit;
                    TextView radiusEdit = circleZoneView.radiusEdit;
                    String latLngEditStr = latLngEdit.getText().toString();
                    String radiusEditStr = radiusEdit.getText().toString();

                    if (TextUtils.isEmpty(latLngEditStr)) {
                        showWarning(context.getResources().getString(R.string.please_enter_a_point_the_map_txt));
                        return;
                    }

                    String[] latLng = latLngEditStr.split(",");

                    if (latLng.length != 2) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    try {
                        Float.parseFloat(latLng[0]);
                        Float.parseFloat(latLng[1]);
                    } catch (Exception e) {
                        showWarning(context.getResources().getString(R.string.incorrect_latitude_and_longitude_format_txt));
                        return;
                    }

                    if (TextUtils.isEmpty(radiusEditStr)) {
                        showWarning(context.getResources().getString(R.string.please_enter_the_radius_txt));
                        return;
                    }

                    float radiusFloat = Float.parseFloat(radiusEditStr);

                    if (radiusFloat == 0) {
                        showWarning(context.getResources().getString(R.string.the_radius_of_input_is_more_than_txt));
                        return;
                    }

                    // Stored before clearAllPanels so the zone save form can read them later.
                    prefsEditor.putString("lat_lng_temp", latLngEditStr);
                    prefsEditor.putString("radius_temp", radiusEditStr);
                    prefsEditor.commit();

                    clearAllPanels();

                    zoneSaveView = new CircularZoneView(context, this);
                    View areaView = zoneSaveView.createView();
                    saveButtonLayout.addView(areaView);

                    saveButtonLayout.setVisibility(View.VISIBLE);
                }

                break;
            }

            case R.id.cancel_txt: {
                clearAllPanels();
                clearMapOverlays();

                drawingOption = null;

                drawingType = null;

                break;
            }
        }
    }

    /**
     * Handles the menu dialogs of the three tabs. The add cases cancel running requests, clear any
     * drawing, set a drawing mode with a new DrawingOption and show the matching edit panel; the
     * list cases open list activities; the switch cases toggle a preference and refresh the map to
     * match.
     */
    @Override
    public void onViewClick(View v) {
        // Every drawing option here is built disabled.
        Boolean enabled = false;
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String username = prefs.getString("username", "");
        // Read before any toggle below commits, so these hold the state from before this click.
        boolean hide_all_geo_fence_switch = prefs.getBoolean("hide_all_geo_fence_switch", false);
        boolean show_hide_all_zone = prefs.getBoolean("show_hide_all_zone", false);
        boolean show_poi_hide_all = prefs.getBoolean("show_poi_hide_all", false);

        switch (v.getId()) {
            // Circle mode with the geofence radius panel.
            case R.id.submit_add_circular_geo_fence_btn: {
                cancelRequestTasks();

                resetDrawingState();

                drawingType = DrawingOption.DrawingType.CIRCLE;

                DrawingOptionBuilder builder = new DrawingOptionBuilder();
                builder.setPosition(35.744502, 51.368966);
                builder.setFillColor(Color.argb(60, 0, 0, 255));
                builder.setStrokeColor(Color.argb(100, 255, 0, 0));
                builder.setStrokeWidth(3);
                builder.setEnabled(enabled);
                builder.setDrawingType(drawingType);

                drawingOption = builder.build(context);

                circleGeofenceView = new ZoneRadiusPanel(context, this);
                View geofenceView = circleGeofenceView.createView();
                settingButtonLayout.addView(geofenceView);

                settingButtonLayout.setVisibility(View.VISIBLE);

                saveButtonLayout.setVisibility(View.GONE);

                break;
            }

            // Polygon mode with the geofence point panel.
            case R.id.submit_add_irregular_geo_fence_btn: {
                cancelRequestTasks();

                resetDrawingState();

                drawingType = DrawingOption.DrawingType.POLYGON;

                DrawingOptionBuilder builder = new DrawingOptionBuilder();
                builder.setPosition(35.744502, 51.368966);
                builder.setFillColor(Color.argb(60, 0, 0, 255));
                builder.setStrokeColor(Color.argb(100, 255, 0, 0));
                builder.setStrokeWidth(3);
                builder.setEnabled(enabled);
                builder.setDrawingType(drawingType);

                drawingOption = builder.build(context);

                polygonGeofenceView = new IrregularPointPanel(context, this);
                View geofenceView = polygonGeofenceView.createView();
                settingButtonLayout.addView(geofenceView);

                settingButtonLayout.setVisibility(View.VISIBLE);

                saveButtonLayout.setVisibility(View.GONE);

                break;
            }

            // Circle mode with the zone radius panel.
            case R.id.submit_add_circular_zone_btn: {
                cancelRequestTasks();

                resetDrawingState();

                drawingType = DrawingOption.DrawingType.CIRCLE;

                DrawingOptionBuilder builder = new DrawingOptionBuilder();
                builder.setPosition(35.744502, 51.368966);
                builder.setFillColor(Color.argb(60, 0, 0, 255));
                builder.setStrokeColor(Color.argb(100, 255, 0, 0));
                builder.setStrokeWidth(3);
                builder.setEnabled(enabled);
                builder.setDrawingType(drawingType);

                drawingOption = builder.build(context);

                circleZoneView = new ZoneLatLngRadiusPanel(context, this);
                View geofenceView = circleZoneView.createView();
                settingButtonLayout.addView(geofenceView);

                settingButtonLayout.setVisibility(View.VISIBLE);

                saveButtonLayout.setVisibility(View.GONE);

                break;
            }

            // Polygon mode with the zone point panel.
            case R.id.submit_add_irregular_zone_btn: {
                cancelRequestTasks();

                resetDrawingState();

                drawingType = DrawingOption.DrawingType.POLYGON;

                DrawingOptionBuilder builder = new DrawingOptionBuilder();
                builder.setPosition(35.744502, 51.368966);
                builder.setFillColor(Color.argb(60, 0, 0, 255));
                builder.setStrokeColor(Color.argb(100, 255, 0, 0));
                builder.setStrokeWidth(3);
                builder.setEnabled(enabled);
                builder.setDrawingType(drawingType);

                drawingOption = builder.build(context);

                polygonZoneView = new IrregularClearPointPanel(context, this);
                View geofenceView = polygonZoneView.createView();
                settingButtonLayout.addView(geofenceView);

                settingButtonLayout.setVisibility(View.VISIBLE);

                saveButtonLayout.setVisibility(View.GONE);

                break;
            }

            // Point mode with the POI panel.
            case R.id.submit_add_poi_btn: {
                cancelRequestTasks();

                resetDrawingState();

                drawingType = DrawingOption.DrawingType.POINT;

                DrawingOptionBuilder builder = new DrawingOptionBuilder();
                builder.setPosition(35.744502, 51.368966);
                builder.setFillColor(Color.argb(60, 0, 0, 255));
                builder.setStrokeColor(Color.argb(100, 255, 0, 0));
                builder.setStrokeWidth(3);
                builder.setEnabled(enabled);
                builder.setDrawingType(drawingType);

                drawingOption = builder.build(context);

                poiAddView = new AddPoiView(context, this);
                View poiView = poiAddView.createView();
                settingButtonLayout.addView(poiView);

                settingButtonLayout.setVisibility(View.VISIBLE);

                saveButtonLayout.setVisibility(View.GONE);

                break;
            }

            // The three list cases open an activity and leave the map untouched.
            case R.id.submit_geo_fencing_list_btn: {
                Intent intent = new Intent();
                intent.setClass(context, Geofence_List_Activity.class);
                startActivity(intent);

                break;
            }

            case R.id.submit_zone_list_btn: {
                Intent intent = new Intent();
                intent.setClass(context, Zone_List_Activity.class);
                startActivity(intent);

                break;
            }

            case R.id.submit_poi_list_btn: {
                Intent intent = new Intent();
                intent.setClass(context, Poi_List_Activity.class);
                startActivity(intent);

                break;
            }

            // Switch tags hold their current drawable id: selector_btn_switch is off,
            // selector_btn_switch_sel on. The preference is written, the renderer re-reads it and
            // markers are redrawn when geofences are on screen.
            case R.id.display_lat_lng_on_map_when_click_switch:{
                int lat_lng_on_map_when_click_switch = Integer.parseInt(v.getTag().toString());

                if(lat_lng_on_map_when_click_switch == R.drawable.selector_btn_switch){
                    v.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));

                    prefsEditor.putBoolean("lat_lng_on_map_when_click_switch", true);
                    prefsEditor.commit();
                }
                else{
                    v.setBackgroundResource(R.drawable.selector_btn_switch);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch));

                    prefsEditor.putBoolean("lat_lng_on_map_when_click_switch", false);
                    prefsEditor.commit();
                }

                if(clusterRenderer != null){
                    clusterRenderer.refreshSettings();
                }

                // Redraws only when the geofence show-all switch is on and the geo_fence tab is
                // current, since markers exist only then.
                if(hide_all_geo_fence_switch && !TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                    redrawMapOverlays();
                }

                break;
            }

            // When true, ClusterRenderer puts each geofence name in the marker title.
            case R.id.show_hide_all_geo_fence_name_switch:{
                int show_hide_all_geo_fence_name_switch = Integer.parseInt(v.getTag().toString());

                if(show_hide_all_geo_fence_name_switch == R.drawable.selector_btn_switch){
                    v.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));

                    prefsEditor.putBoolean("hide_all_geo_fence_name_switch", true);
                    prefsEditor.commit();
                }
                else{
                    v.setBackgroundResource(R.drawable.selector_btn_switch);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch));

                    prefsEditor.putBoolean("hide_all_geo_fence_name_switch", false);
                    prefsEditor.commit();
                }

                if(clusterRenderer != null){
                    clusterRenderer.refreshSettings();
                }

                if(hide_all_geo_fence_switch && !TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                    redrawMapOverlays();
                }

                break;
            }

            // Turning on loads geofences when none are held and redraws otherwise; turning off
            // clears the map only if they were shown in the geo_fence tab, judged from the value
            // read before this commit.
            case R.id.show_hide_all_geo_fence_switch:{
                int show_hide_all_geo_fence_switch = Integer.parseInt(v.getTag().toString());

                if(show_hide_all_geo_fence_switch == R.drawable.selector_btn_switch){
                    v.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));

                    prefsEditor.putBoolean("hide_all_geo_fence_switch", true);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    // A null zoneGroups means no load has published lists for this tab yet.
                    if(zoneGroups == null){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 0);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    else{
                        redrawMapOverlays();
                    }
                }
                else if(show_hide_all_geo_fence_switch == R.drawable.selector_btn_switch_sel){
                    v.setBackgroundResource(R.drawable.selector_btn_switch);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch));

                    prefsEditor.putBoolean("hide_all_geo_fence_switch", false);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    // hide_all_geo_fence_switch still holds true here, as it was read before the
                    // toggle.
                    if(hide_all_geo_fence_switch && !TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")){
                        resetDrawingState();

                        if(clusterManager != null){
                            clusterManager.clearItems();
                            clusterManager.cluster();
                        }
                    }
                }

                break;
            }

            // Zone show-all works the same way with gtype 1; turning off clears the map in any
            // tab.
            case R.id.show_zone_hide_all_switch:{
                int show_zone_hide_all_switch = Integer.parseInt(v.getTag().toString());

                if(show_zone_hide_all_switch == R.drawable.selector_btn_switch){
                    v.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));

                    prefsEditor.putBoolean("show_hide_all_zone", true);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    if(zoneGroups == null){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 1);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    else{
                        redrawMapOverlays();
                    }
                }
                else{
                    v.setBackgroundResource(R.drawable.selector_btn_switch);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch));

                    prefsEditor.putBoolean("show_hide_all_zone", false);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    resetDrawingState();
                }

                break;
            }

            // POI show-all: turning on loads POIs when none are held; turning off clears the map
            // and drawing mode.
            case R.id.show_poi_hide_all_switch:{
                int show_poi_hide_all_switch = Integer.parseInt(v.getTag().toString());

                if(show_poi_hide_all_switch == R.drawable.selector_btn_switch){
                    v.setBackgroundResource(R.drawable.selector_btn_switch_sel);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch_sel));

                    prefsEditor.putBoolean("show_poi_hide_all", true);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    if(allItems == null) {
                        if(poiListTask != null){
                            poiListTask.cancel(true);

                            poiListTask = null;
                        }

                        if(executor != null && !executor.isShutdown()){
                            // shutdown, unlike shutdownNow elsewhere, lets a task already running
                            // on the old pool finish.
                            executor.shutdown();
                        }

                        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                        poiListTask = new GetPoiListTask(username, "%").executeOnExecutor(executor);
                    }
                    else{
                        redrawMapOverlays();
                    }
                }
                else{
                    v.setBackgroundResource(R.drawable.selector_btn_switch);

                    v.setTag(Integer.valueOf(R.drawable.selector_btn_switch));

                    prefsEditor.putBoolean("show_poi_hide_all", false);
                    prefsEditor.commit();

                    if(clusterRenderer != null){
                        clusterRenderer.refreshSettings();
                    }

                    clearMapOverlays();

                    drawingOption = null;

                    drawingType = null;
                }

                break;
            }
        }
    }

    /**
     * Ordinary is MAP_TYPE_NORMAL, satellite is MAP_TYPE_HYBRID (imagery with roads and labels);
     * the picker closes either way.
     */
    @Override
    public void map_type_click(View v) {
        switch (v.getId()) {
            case R.id.ordinary_map_btn:
                if(googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;

            case R.id.satellite_map_btn:
                if(googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
        }

        if(mapTypePicker != null) {
            mapTypePicker.dismiss();
            mapTypePicker = null;
        }
    }

    /**
     * Tab buttons reset the fragment's data when the tab changes, then mark the tab and open its
     * menu dialog; the other buttons change map type, traffic or zoom, or send a broadcast.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        boolean show_hide_all_zone = prefs.getBoolean("show_hide_all_zone", false);
        boolean hide_all_geo_fence_switch = prefs.getBoolean("hide_all_geo_fence_switch", false);
        boolean show_poi_hide_all = prefs.getBoolean("show_poi_hide_all", false);
        String username = prefs.getString("username", "");

        switch (v.getId()) {
            case R.id.geo_fence_btn: {
                // Only a real tab change cancels tasks, drops loaded lists and drawings and
                // reloads when that tab's show-all switch is on; pressing the current tab only
                // reopens its menu.
                if(!TextUtils.isEmpty(currentTab) && !currentTab.equals("geo_fence")){
                    if(insertPoiTask != null){
                        insertPoiTask.cancel(true);

                        insertPoiTask = null;
                    }

                    if(poiListTask != null){
                        poiListTask.cancel(true);

                        poiListTask = null;
                    }

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(geofenceListTask != null){
                        geofenceListTask.cancel(true);

                        geofenceListTask = null;
                    }

                    if(zoneGroups != null){
                        zoneGroups.clear();

                        zoneGroups = null;
                    }

                    if(singlePointItems != null){
                        singlePointItems.clear();

                        singlePointItems = null;
                    }

                    if(allItems != null){
                        allItems.clear();

                        allItems = null;
                    }

                    // Only the save forms are cleared here; the zone tab clears both groups of
                    // panels.
                    clearInfoPanels();

                    resetDrawingState();

                    if(hide_all_geo_fence_switch) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 0);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }

                // Set after the load message is posted; the handler runs it later, so results
                // render with this tab already current.
                currentTab = "geo_fence";

                geofenceTabButton.setBackgroundResource(R.drawable.selector_btn_geo_fence_tab_sel);

                zoneTabButton.setBackgroundResource(R.drawable.selector_btn_zone_tab);

                poiTabButton.setBackgroundResource(R.drawable.selector_btn_poi_tab);

                new GeoFenceMenuDialog.Builder(context, this).create();

                break;
            }

            case R.id.zone_btn: {
                if(!TextUtils.isEmpty(currentTab) && !currentTab.equals("zone")){
                    if(insertPoiTask != null){
                        insertPoiTask.cancel(true);

                        insertPoiTask = null;
                    }

                    if(poiListTask != null){
                        poiListTask.cancel(true);

                        poiListTask = null;
                    }

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(geofenceListTask != null){
                        geofenceListTask.cancel(true);

                        geofenceListTask = null;
                    }

                    if(insertPoiTask != null){
                        insertPoiTask.cancel(true);

                        insertPoiTask = null;
                    }

                    if(poiListTask != null){
                        poiListTask.cancel(true);

                        poiListTask = null;
                    }

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(geofenceListTask != null){
                        geofenceListTask.cancel(true);

                        geofenceListTask = null;
                    }

                    if(zoneGroups != null){
                        zoneGroups.clear();

                        zoneGroups = null;
                    }

                    if(singlePointItems != null){
                        singlePointItems.clear();

                        singlePointItems = null;
                    }

                    if(allItems != null){
                        allItems.clear();

                        allItems = null;
                    }

                    clearAllPanels();

                    resetDrawingState();

                    // gtype 1 restricts the load to zone records.
                    if(show_hide_all_zone) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        msg.what = 1;
                        data.putInt("gtype", 1);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }

                currentTab = "zone";

                geofenceTabButton.setBackgroundResource(R.drawable.selector_btn_geo_fence_tab);

                zoneTabButton.setBackgroundResource(R.drawable.selector_btn_zone_tab_sel);

                poiTabButton.setBackgroundResource(R.drawable.selector_btn_poi_tab);

                new ZoneDialog.ZoneDialogBuilder(context, this).create();

                break;
            }

            case R.id.poi_btn: {
                if(!TextUtils.isEmpty(currentTab) && !currentTab.equals("poi")){
                    if(insertPoiTask != null){
                        insertPoiTask.cancel(true);

                        insertPoiTask = null;
                    }

                    if(poiListTask != null){
                        poiListTask.cancel(true);

                        poiListTask = null;
                    }

                    if(insertGeofenceTask != null){
                        insertGeofenceTask.cancel(true);

                        insertGeofenceTask = null;
                    }

                    if(geofenceListTask != null){
                        geofenceListTask.cancel(true);

                        geofenceListTask = null;
                    }

                    if(zoneGroups != null){
                        zoneGroups.clear();

                        zoneGroups = null;
                    }

                    if(singlePointItems != null){
                        singlePointItems.clear();

                        singlePointItems = null;
                    }

                    if(allItems != null){
                        allItems.clear();

                        allItems = null;
                    }

                    clearInfoPanels();

                    resetDrawingState();

                    // POI loads start directly on a new pool, not through the handler.
                    if(show_poi_hide_all) {
                        if (poiListTask != null) {
                            poiListTask.cancel(true);

                            poiListTask = null;
                        }

                        if (executor != null && !executor.isShutdown()) {
                            executor.shutdownNow();
                        }

                        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                        poiListTask = new GetPoiListTask(username, "%").executeOnExecutor(executor);
                    }
                }

                currentTab = "poi";

                geofenceTabButton.setBackgroundResource(R.drawable.selector_btn_geo_fence_tab);

                zoneTabButton.setBackgroundResource(R.drawable.selector_btn_zone_tab);

                poiTabButton.setBackgroundResource(R.drawable.selector_btn_poi_tab_sel);

                new PoiAlertDialog.Builder(context, this).build();

                break;
            }

            case R.id.map_type_switch_btn: {
                if(mapTypePicker != null) {
                    mapTypePicker.dismiss();
                    mapTypePicker = null;
                }

                MapTypeDialog.MapTypeDialogBuilder builder = new MapTypeDialog.MapTypeDialogBuilder(context, this);
                builder.setCancelOptions(true, true);
                mapTypePicker = builder.create();

                break;
            }

            case R.id.traffic_jam_btn: {
                // The tag holds the current drawable id; traffic is shown while the selected
                // drawable is set.
                int traffic_jam_state = Integer.parseInt(trafficJamButton.getTag().toString());

                if(traffic_jam_state == R.drawable.selector_btn_send_traffic_jam){
                    trafficJamButton.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam_sel);

                    trafficJamButton.setTag(Integer.valueOf(R.drawable.selector_btn_send_traffic_jam_sel));

                    if(googleMap != null){
                        googleMap.setTrafficEnabled(true);
                    }
                }
                else{
                    trafficJamButton.setBackgroundResource(R.drawable.selector_btn_send_traffic_jam);

                    trafficJamButton.setTag(Integer.valueOf(R.drawable.selector_btn_send_traffic_jam));

                    if(googleMap != null){
                        googleMap.setTrafficEnabled(false);
                    }
                }

                break;
            }

            // Sends a local broadcast with the switch-home action, delivered only to receivers
            // inside this app's process.
            case R.id.dsw_btn: {
                Intent intent = new Intent();
                intent.setAction("com.fennonex.track.dswwebapp.switch.switch.home");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                break;

            }

            case R.id.map_add_btn: {
                // zoomIn and zoomOut change the zoom by one level.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());

                break;
            }

            case R.id.map_reduce_btn: {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());

                break;
            }
        }
    }

    /**
     * Called as the radius text changes: draws the existing circle again around its centre with
     * the new integer radius; before a circle exists, the next map click uses the text instead.
     */
    @Override
    public void onRadiusPanelChanged(String text) {
        if (circle != null) {
            if (circleGeofenceView != null) {
                String radiusStr = circleGeofenceView.radiusEdit.getText().toString();

                if (!TextUtils.isEmpty(radiusStr)) {
                    int radius = Integer.parseInt(radiusStr);

                    if (circle != null) {
                        circle.remove();
                    }

                    circle = drawCircle(circle.getCenter(), radius);
                }
            }
            else if (circleZoneView != null) {
                String radiusStr = circleZoneView.radiusEdit.getText().toString();

                if (!TextUtils.isEmpty(radiusStr)) {
                    int radius = Integer.parseInt(radiusStr);

                    if (circle != null) {
                        circle.remove();
                    }

                    circle = drawCircle(circle.getCenter(), radius);
                }
            }
        }
    }

    /**
     * The same redraw for the circular zone panel's callback.
     */
    @Override
    public void onRadiusChanged(String text) {
        if (circle != null) {
            if (circleGeofenceView != null) {
                String radiusStr = circleGeofenceView.radiusEdit.getText().toString();

                if (!TextUtils.isEmpty(radiusStr)) {
                    int radius = Integer.parseInt(radiusStr);

                    if (circle != null) {
                        circle.remove();
                    }

                    circle = drawCircle(circle.getCenter(), radius);
                }
            }
            else if (circleZoneView != null) {
                String radiusStr = circleZoneView.radiusEdit.getText().toString();

                if (!TextUtils.isEmpty(radiusStr)) {
                    int radius = Integer.parseInt(radiusStr);

                    if (circle != null) {
                        circle.remove();
                    }

                    circle = drawCircle(circle.getCenter(), radius);
                }
            }
        }
    }

    /**
     * Info-window clicks need no action.
     */
    @Override
    public void onClusterInfoWindowClick(Cluster<MapMarker> cluster) {

    }

    @Override
    public void onClusterItemInfoWindowClick(MapMarker mapMarker) {

    }

    /**
     * Moves the camera at once to fit every item of the cluster with 100 pixels of padding;
     * returning true stops the cluster manager's default handling. Camera errors are logged and
     * ignored.
     */
    @Override
    public boolean onClusterClick(Cluster<MapMarker> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }

        LatLngBounds bounds = builder.build();

        try{
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Styles markers by currentTab. Single items get their drawable, or for POIs their stored
     * image, drawn in a padded square through iconGenerator; clusters show their size through the
     * multi_profile layout. The name and coordinate switches are cached and re-read by
     * refreshSettings.
     */
    private class ClusterRenderer extends DefaultClusterRenderer<MapMarker> {
        private final IconGenerator iconGenerator = new IconGenerator(context);
        private final IconGenerator clusterIconGenerator = new IconGenerator(context);
        boolean hide_all_geo_fence_name_switch = false;
        boolean lat_lng_on_map_when_click_switch = false;
        private final ImageView iconView;
        private final int iconSize;

        public ClusterRenderer() {
            super(context, googleMap, clusterManager);
            // multi_profile is the cluster icon layout; makeIcon renders it with the count as
            // text.
            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            clusterIconGenerator.setContentView(multiProfile);
            ImageView profileImage = (ImageView) multiProfile.findViewById(R.id.image);
            iconView = new ImageView(context);
            // Icon size and padding come from dimension resources, so single markers share one
            // square size.
            iconSize = (int) getResources().getDimension(R.dimen.custom_profile_image);
            iconView.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            iconView.setPadding(padding, padding, padding, padding);
            iconGenerator.setContentView(iconView);

            // Initial switch values; later changes reach the renderer only through
            // refreshSettings.
            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            hide_all_geo_fence_name_switch = prefs.getBoolean("hide_all_geo_fence_name_switch", false);
            lat_lng_on_map_when_click_switch = prefs.getBoolean("lat_lng_on_map_when_click_switch", false);
        }

        /**
         * Called for each item before its marker is added; the icon, title and snippet set here
         * are what the marker shows.
         */
        @Override
        protected void onBeforeClusterItemRendered(MapMarker item, MarkerOptions markerOptions) {
            if(!TextUtils.isEmpty(currentTab) && currentTab.equals("geo_fence")) {
                // Icon errors are ignored and the marker keeps the default icon.
                try {
                    iconView.setImageResource(item.getDrawableId());

                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

                    markerOptions.anchor(0.5f, 0.5f);
                } catch (Exception e) {

                }

                String geofenceName = item.getSnippet();
                LatLng latLng = item.getLatLng();

                // When hide_all_geo_fence_name_switch is true, the fence name becomes the title.
                if(hide_all_geo_fence_name_switch){
                    if(!TextUtils.isEmpty(geofenceName)){
                        markerOptions.title(geofenceName);
                    }
                }

                // Coordinates go to the title when no name is shown and to the snippet otherwise;
                // with both switches on, the title is the fence name and the snippet e.g.
                // "1.5,2.5".
                if(lat_lng_on_map_when_click_switch){
                    if(latLng != null){
                        if(!hide_all_geo_fence_name_switch){
                            markerOptions.title(latLng.latitude + "," + latLng.longitude);
                        }
                        else{
                            markerOptions.snippet(latLng.latitude + "," + latLng.longitude);
                        }
                    }
                }
            }
            else if(!TextUtils.isEmpty(currentTab) && currentTab.equals("zone")) {
                // Zones always show the name as title and the coordinates as snippet.
                try {
                    iconView.setImageResource(item.getDrawableId());

                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

                    markerOptions.anchor(0.5f, 0.5f);
                } catch (Exception e) {

                }

                String geofenceName = item.getSnippet();
                LatLng latLng = item.getLatLng();

                markerOptions.title(geofenceName);

                markerOptions.snippet(latLng.latitude + "," + latLng.longitude);
            }
            else if(!TextUtils.isEmpty(currentTab) && currentTab.equals("poi")){
                // A POI with stored image bytes shows the decoded image; otherwise its drawable.
                byte[] icon = item.getIcon();

                if(icon != null){
                    Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);

                    iconView.setImageBitmap(bitmap);

                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

                    markerOptions.anchor(0.5f, 0.5f);
                }
                else{
                    try {
                        iconView.setImageResource(item.getDrawableId());

                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

                        markerOptions.anchor(0.5f, 0.5f);
                    } catch (Exception e) {

                    }
                }

                String geofenceName = item.getSnippet();
                LatLng latLng = item.getLatLng();

                markerOptions.title(geofenceName);

                markerOptions.snippet(latLng.latitude + "," + latLng.longitude);
            }
        }

        /**
         * Groups of 11 or more items draw as one cluster; 10 or fewer stay separate markers.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<MapMarker> cluster) {
            return cluster.getSize() > 10;
        }

        /**
         * Must follow every change to the two switch preferences; onViewClick and
         * redrawMapOverlays call it.
         */
        public void refreshSettings() {
            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            hide_all_geo_fence_name_switch = prefs.getBoolean("hide_all_geo_fence_name_switch", false);
            lat_lng_on_map_when_click_switch = prefs.getBoolean("lat_lng_on_map_when_click_switch", false);
        }

        /**
         * Collects at most four item drawables sized to iconSize; the marker icon itself comes
         * from clusterIconGenerator with the cluster size as text, e.g. "15" for fifteen items.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<MapMarker> cluster, MarkerOptions markerOptions) {
            List<Drawable> profilePhotos = new ArrayList<Drawable>(Math.min(4, cluster.getSize()));
            int width = iconSize;
            int height = iconSize;

            if(context != null) {
                for (MapMarker geofence : cluster.getItems()) {
                    // Draw 4 at most.
                    if (profilePhotos.size() == 4) break;
                    Drawable drawable = context.getResources().getDrawable(geofence.getDrawableId());
                    drawable.setBounds(0, 0, width, height);
                    profilePhotos.add(drawable);
                }
                StackedMarkerDrawable multiDrawable = new StackedMarkerDrawable(profilePhotos);
                multiDrawable.setBounds(0, 0, width, height);

                try {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));

                    markerOptions.anchor(0.5f, 0.5f);
                } catch (Exception ex) {

                }
            }

        }
    }

    /**
     * Sends one POI to fn_InsertPOI with name, "lat,lng" text, description, type, user name and
     * zoom level, returning the first response property or null.
     */
    private class InsertPoiTask extends AsyncTask{
        String poiName = null;
        String pointInfo = null;
        String description = null;
        String poiType = null;
        String userName = null;
        String zoomLevel = null;

        public InsertPoiTask(String poiName, String pointInfo, String description, String poiType, String userName, String zoomLevel){
            this.poiName = poiName;
            this.pointInfo = pointInfo;
            this.description = description;
            this.poiType = poiType;
            this.userName = userName;
            this.zoomLevel = zoomLevel;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            final String soap_action = "http://tempuri.org/" + "fn_InsertPOI";
            final SoapObject soap_object = new SoapObject("http://tempuri.org/", "fn_InsertPOI");
            String result_str = null;

            soap_object.addProperty("poiName", poiName);
            soap_object.addProperty("pointInfo", pointInfo);
            soap_object.addProperty("desc", description);
            soap_object.addProperty("ptype", poiType);
            soap_object.addProperty("userName", userName);
            soap_object.addProperty("ZoomLevel", zoomLevel);

            SoapSerializationEnvelope envelopre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            envelopre.bodyOut = soap_object;
            envelopre.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://service.example/AppWebService/Service1.asmx",30000);

            try {
                androidHttpTransport.call(soap_action, envelopre);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SoapObject result = envelopre.bodyIn instanceof SoapObject ? (SoapObject) envelopre.bodyIn : null;

            if (result != null) {
                result_str = result.getProperty(0).toString(); // get response
            }

            return result_str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Codes: null reports failure and clears the flow; "0" success and "1" failure both clear
         * the flow and reload POIs when show-all is on and the page is visible; "-1" reports a
         * duplicate name and keeps the form. Any other code changes nothing but still ends the
         * timeout cycle below.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            boolean show_poi_hide_all = prefs.getBoolean("show_poi_hide_all", false);

            if(result == null) {
                showWarning(context.getString(R.string.webservice_get_data_invalid_add_failure_txt));

                clearAllPanels();
                clearMapOverlays();
                drawingOption = null;
                drawingType = null;
            }
            else {
                String resultData = result.toString();

                if (resultData.equals("0")) {
                    clearMapOverlays();
                    drawingOption = null;
                    drawingType = null;

                    showWarning(context.getResources().getString(R.string.save_success_txt));

                    clearAllPanels();
                    clearMapOverlays();

                    drawingOption = null;

                    drawingType = null;

                    if(show_poi_hide_all && getUserVisibleHint()) {
                        if (poiListTask != null) {
                            poiListTask.cancel(true);

                            poiListTask = null;
                        }

                        if(executor != null && !executor.isShutdown()){
                            executor.shutdownNow();
                        }

                        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                        // Reloads with the name this task sent, through a new pool.
                        poiListTask = new GetPoiListTask(userName, "%").executeOnExecutor(executor);
                    }
                } else if (resultData.equals("1")) {
                    clearAllPanels();
                    clearMapOverlays();
                    drawingOption = null;
                    drawingType = null;

                    showWarning(context.getResources().getString(R.string.save_failure_txt));

                    if(show_poi_hide_all && getUserVisibleHint()) {
                        if (poiListTask != null) {
                            poiListTask.cancel(true);

                            poiListTask = null;
                        }

                        if(executor != null && !executor.isShutdown()){
                            executor.shutdownNow();
                        }

                        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

                        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

                        poiListTask = new GetPoiListTask(userName, "%").executeOnExecutor(executor);
                    }
                } else if (resultData.equals("-1")) {
                    showWarning(context.getResources().getString(R.string.name_has_existed_txt));
                }
            }

            // Ends the timeout cycle after every outcome.
            requestFinished = true;

            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
    }

    /**
     * Returning true consumes the click so no info window opens; with either switch on, false lets
     * the default handling show the title and snippet the renderer set.
     */
    @Override
    public boolean onClusterItemClick(MapMarker mapMarker) {
        SharedPreferences prefs = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        boolean nameSwitchOn = prefs.getBoolean("hide_all_geo_fence_name_switch", false);
        boolean latLngSwitchOn = prefs.getBoolean("lat_lng_on_map_when_click_switch", false);

        return !nameSwitchOn && !latLngSwitchOn;
    }
}
