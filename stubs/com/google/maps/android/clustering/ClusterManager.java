// Stand-in for android-maps-utils (not served here, and it needs the maps SDK): groups its items
// into clusters of those within 100 pixels of each other at the map's zoom, has its renderer put
// them on the map, and hands marker and info-window clicks on them to its listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> { boolean onClusterClick(Cluster<T> cluster); }
    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> { void onClusterInfoWindowClick(Cluster<T> cluster); }
    public interface OnClusterItemClickListener<T extends ClusterItem> { boolean onClusterItemClick(T item); }
    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> { void onClusterItemInfoWindowClick(T item); }

    private final GoogleMap map;
    private final MarkerManager.Collection markerCollection;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = -1;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerCollection = new MarkerManager.Collection(map);
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's zoom and renders the groups, replacing what was rendered before. */
    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        double scale = 256 * Math.pow(2, zoom) / 100;
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
            long x = (long) Math.floor((p.longitude + 180) / 360 * scale);
            long y = (long) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale);
            String key = x + ":" + y;
            if (!cells.containsKey(key)) cells.put(key, new ArrayList<T>());
            cells.get(key).add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (final List<T> cell : cells.values()) {
            double lat = 0, lng = 0;
            for (T item : cell) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            final LatLng center = new LatLng(lat / cell.size(), lng / cell.size());
            clusters.add(new Cluster<T>() {
                public LatLng getPosition() { return center; }
                public Collection<T> getItems() { return cell; }
                public int getSize() { return cell.size(); }
            });
        }
        renderer.render(clusters, markerCollection);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom && clusteredZoom >= 0) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        T item = renderer.getClusterItem(marker);
        if (cluster != null) {
            if (clusterInfoWindowClickListener != null) clusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
        } else if (item != null) {
            if (itemInfoWindowClickListener != null) itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        } else if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) { clusterClickListener = listener; }
    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) { clusterInfoWindowClickListener = listener; }
    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) { itemClickListener = listener; }
    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) { itemInfoWindowClickListener = listener; }

    /** For info-window clicks on markers that are neither clusters nor items. */
    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
}
