/*
 * Shows the signed-in user's checked vehicles as markers on a Google map that is embedded as a
 * child fragment. onViewCreated creates a single-thread executor and asks for the map. onMapReady
 * sets the starting camera and the map type from the "montitorcenter" preferences, runs a LoadTask
 * on that executor and, when refreshes() is true, starts a Timer that posts a new LoadTask through
 * the UI thread at the chosen period. LoadTask reads the checked vehicles, calls fetchLiveTracking
 * for each device, parses the reply with ReportParser and hands the markers to onPostExecute,
 * which redraws the map. onDestroyView stops the timer, cancels the current task and shuts the
 * executor down.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.MapSite;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Page 8 of MainActivity: the signed-in user's checked vehicles on the map, each at the position
 * fn_GetLiveTracking gives for its device, with its status's icon, fetched again at the interval
 * chosen on the refresh settings page. Last_Location_Fragment (page 9) shows the same positions
 * once.
 */
public class Real_time_Last_Location_Fragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onViewCreated to the host activity; LoadTask reads the preferences and the content
     * resolver through it on the background thread.
     */
    private Context context;
    /**
     * Null until onMapReady; every load is started after it is set.
     */
    private GoogleMap googleMap;
    /**
     * One worker thread, so a refresh that fires while a load is still running waits behind it
     * instead of running alongside it.
     */
    private ExecutorService executor;
    /**
     * The most recently started load, kept so that onDestroyView can cancel it.
     */
    private AsyncTask loadTask;
    /**
     * Created only when refreshes() is true; it is null otherwise and after onDestroyView.
     */
    private Timer refreshTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_real_time_last_location_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // A new executor is made for each view, because onDestroyView shuts down the previous one
        // and a shut-down executor takes no more tasks.
        executor = Executors.newSingleThreadExecutor();
        SupportMapFragment mapFragment = new SupportMapFragment();
        // The map fragment is placed in R.id.map_layout before the map is requested; onMapReady
        // runs on the UI thread once the map exists.
        getChildFragmentManager().beginTransaction().replace(R.id.map_layout, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    /**
     * Whether the positions are fetched again at the refresh interval.
     */
    protected boolean refreshes() {
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Starting view at zoom 6 before any marker is known; onPostExecute moves the camera again
        // when markers arrive.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(6.274062944670741, 100.83541947290041), 6f));
        SharedPreferences settings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        // Any map_type other than "satellite", including none saved, gives the normal map;
        // satellite is shown as hybrid, which is satellite imagery with labels.
        if ("satellite".equals(settings.getString("map_type", ""))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // The first load starts at once; the timer's first run comes one full period later.
        loadTask = new LoadTask().executeOnExecutor(executor);
        if (refreshes()) {
            // An empty string is passed when nothing is saved, and scheduleRefresh then falls back
            // to its default period.
            scheduleRefresh(settings.getString("refresh_setting", ""));
        }
    }

    /**
     * Same intervals as Vehicle_Location_Activity: 30 s, 1, 2 or 2.5 minutes, 2.5 when none is set.
     */
    private void scheduleRefresh(String refreshSetting) {
        // Default when refresh_setting is empty or unknown: 150 000 ms, which is 2.5 minutes.
        long period = 150 * 1000;
        // Example: "1minutes" gives 60 000 ms, so loads run at 0 s from onMapReady, then at 60 s,
        // 120 s and so on.
        if (refreshSetting.equals("30seconds")) {
            period = 30 * 1000;
        } else if (refreshSetting.equals("1minutes")) {
            period = 60 * 1000;
        } else if (refreshSetting.equals("2minutes")) {
            period = 2 * 60 * 1000;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; getActivity() is null once the
                // fragment is detached, and that run is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked on the UI thread because a run posted just before
                            // onDestroyView would otherwise hand a task to a shut-down executor,
                            // which rejects it with RejectedExecutionException.
                            if (executor != null && !executor.isShutdown()) {
                                loadTask = new LoadTask().executeOnExecutor(executor);
                            }
                        }
                    });
                }
            }
        }, period, period);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled first so that no new load is posted while the task and the
        // executor are being torn down.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (loadTask != null) {
            // cancel(true) interrupts the worker; doInBackground checks isCancelled() before each
            // vehicle, and onPostExecute is not called for a cancelled task.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (executor != null) {
            // shutdownNow drops any queued load and interrupts the running one.
            executor.shutdownNow();
        }
    }

    /**
     * The reply of fn_GetLiveTracking for one device, the XML that ReportParser reads, or null when
     * the server gives none.
     */
    static String fetchLiveTracking(String deviceId) {
        // SOAP request for fn_GetLiveTracking with the device id as its Did parameter; the
        // envelope below is SOAP 1.2.
        SoapObject request = new SoapObject("http://tempuri.org/", "fn_GetLiveTracking");
        request.addProperty("Did", deviceId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = request;
        // ksoap2's .NET mode, matching the .asmx endpoint below.
        envelope.dotNet = true;
        // 40 000 ms timeout for the call.
        HttpTransportSE transport = new HttpTransportSE("http://gps.fleet.example/AppWebService/Service1.asmx", 40000);
        try {
            transport.call("http://tempuri.org/fn_GetLiveTracking", envelope);
        } catch (Exception e) {
            return null;
        }
        // A body that is not a SoapObject gives null; otherwise the first property is the method's
        // result string.
        SoapObject response = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
        String result = response == null ? null : response.getProperty(0).toString();
        // An empty result string also becomes null.
        return TextUtils.isEmpty(result) ? null : result;
    }

    /**
     * Fetches the position of each checked vehicle of the user, then puts one marker per vehicle
     * on the map, titled with its number, and fits the camera to them.
     */
    private class LoadTask extends AsyncTask<Object, Object, List<MarkerOptions>> {
        @Override
        protected List<MarkerOptions> doInBackground(Object... params) {
            // Read again on every run, so a change of user between refreshes takes effect on the
            // next load.
            String userId = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).getString("userid", "");
            List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
            Cursor cursor = null;
            try {
                // Only this user's vehicles with checked = "1", ordered by the table's id column,
                // which fixes the marker order.
                cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null,
                        DbTables.VehicleTable.userId + "=? and " + DbTables.VehicleTable.checked + "=?",
                        new String[]{userId, "1"}, DbTables.VehicleTable.idColumn);
                // isCancelled() is tested before each vehicle, so a cancelled load stops between
                // network calls; each vehicle costs one blocking SOAP call.
                while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                    String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
                    String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
                    String reply = fetchLiveTracking(deviceId);
                    // With store true and history false, parsing also replaces this device's
                    // live-tracking row and may add an alert, as parseMapSites does.
                    List<MapSite> sites = reply == null ? null
                            : ReportParser.parseMapSites(context, new ByteArrayInputStream(reply.getBytes()), true, false);
                    // Only the first site is drawn; a vehicle with no reply or no position gets no
                    // marker.
                    if (sites != null && !sites.isEmpty() && sites.get(0).getPosition() != null) {
                        MarkerOptions marker = new MarkerOptions().position(sites.get(0).getPosition()).title(vehicleNo);
                        // The site's state is its status's drawable, as Vehicle_Location_Activity draws it.
                        String icon = sites.get(0).getState();
                        // The state is a drawable id written as decimal digits; a value that is
                        // not all digits keeps the default marker.
                        if (!TextUtils.isEmpty(icon) && TextUtils.isDigitsOnly(icon)) {
                            marker.icon(BitmapDescriptorFactory.fromResource(Integer.parseInt(icon)));
                        }
                        markers.add(marker);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // An empty list when no vehicle is checked or none of them answered.
            return markers;
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markers) {
            if (googleMap == null) {
                return;
            }
            // Old markers are removed first, so a refresh replaces them instead of adding to them.
            googleMap.clear();
            // With no markers the map stays cleared and the camera stays where it was.
            if (markers.isEmpty()) {
                return;
            }
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (MarkerOptions marker : markers) {
                googleMap.addMarker(marker);
                bounds.include(marker.getPosition());
            }
            // Fits the camera to every marker, with 100 px of padding around them.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        }
    }
}
