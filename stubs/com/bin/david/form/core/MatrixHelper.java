// Replacement of the SmartTable library (not served): the table's zoom and scroll offset.
package com.bin.david.form.core;

public class MatrixHelper {
    boolean canZoom;
    float maxZoom = 1f;
    float minZoom = 1f;
    float zoom = 1f;
    float translateX;
    float translateY;

    /** Back to zoom 1 at the table's top left. */
    public void reset() {
        zoom = 1f;
        translateX = 0;
        translateY = 0;
    }

    public float getZoom() { return zoom; }

    void zoomBy(float factor) {
        if (canZoom) {
            zoom = Math.max(minZoom, Math.min(maxZoom, zoom * factor));
        }
    }
}
