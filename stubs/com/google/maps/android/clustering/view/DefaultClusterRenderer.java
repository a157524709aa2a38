// Stand-in for android-maps-utils (not served here, and it needs the maps SDK): puts one marker on
// the map for each cluster that shouldRenderAsCluster accepts and one for each item of the others,
// letting a subclass dress each marker first, and remembers which marker stands for what.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();
    private final Map<Marker, T> items = new HashMap<>();
    private MarkerManager.Collection rendered;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= 4;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    public void render(List<Cluster<T>> clusterList, MarkerManager.Collection collection) {
        clear();
        rendered = collection;
        for (Cluster<T> cluster : clusterList) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                clusters.put(collection.addMarker(options), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                if (item.getTitle() != null) options.title(item.getTitle());
                if (item.getSnippet() != null) options.snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, options);
                items.put(collection.addMarker(options), item);
            }
        }
    }

    /** Takes its markers off the map. */
    public void clear() {
        if (rendered != null) rendered.clear();
        clusters.clear();
        items.clear();
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusters.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }
}
