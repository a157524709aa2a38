// Stand-in for the Google Maps SDK's map view (not served here; no tiles are drawn): a plain
// background with a graticule, and on it the circles, polygons, polylines and markers that its
// GoogleMap keeps, placed by the Web Mercator projection of the camera. A tap clicks the marker
// under it or the map; pressing a draggable marker and lifting elsewhere drags it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

class PlainMapView extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private Marker pressed;

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.changed = new Runnable() {
            public void run() { invalidate(); }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        map.width = w;
        map.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean satellite = map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || map.getMapType() == GoogleMap.MAP_TYPE_HYBRID;
        canvas.drawColor(satellite ? Color.rgb(70, 90, 70) : Color.rgb(232, 236, 228));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(satellite ? Color.rgb(100, 120, 100) : Color.rgb(205, 210, 200));
        double step = Math.max(360 / Math.pow(2, Math.floor(map.getCameraPosition().zoom)), 0.001);
        LatLng nw = map.fromScreen(0, 0), se = map.fromScreen(getWidth(), getHeight());
        for (double lng = Math.floor(nw.longitude / step) * step; lng <= se.longitude; lng += step) {
            float x = map.toScreen(new LatLng(0, lng))[0];
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (double lat = Math.floor(se.latitude / step) * step; lat <= nw.latitude; lat += step) {
            float y = map.toScreen(new LatLng(lat, 0))[1];
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Circle circle : map.getCircles()) {
            float[] c = map.toScreen(circle.getCenter());
            float r = (float) (circle.getRadius() / map.metresPerPixel(circle.getCenter().latitude));
            fill(circle.getFillColor());
            canvas.drawCircle(c[0], c[1], r, paint);
            stroke(circle.getStrokeColor(), circle.getStrokeWidth());
            canvas.drawCircle(c[0], c[1], r, paint);
        }
        for (Polygon polygon : map.getPolygons()) {
            Path path = path(polygon.getPoints(), true);
            fill(polygon.getFillColor());
            canvas.drawPath(path, paint);
            stroke(polygon.getStrokeColor(), polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : map.getPolylines()) {
            stroke(polyline.getColor(), polyline.getWidth());
            canvas.drawPath(path(polyline.getPoints(), false), paint);
        }
        // A marker with no icon, or one whose resource cannot be drawn, shows as a red dot, not
        // the SDK's default pin.
        for (Marker marker : map.getMarkers()) {
            float[] p = map.toScreen(marker.getPosition());
            Bitmap bitmap = icon(marker.getIcon());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p[0] - marker.getAnchorU() * bitmap.getWidth(), p[1] - marker.getAnchorV() * bitmap.getHeight(), null);
            } else {
                fill(Color.rgb(220, 40, 40));
                canvas.drawCircle(p[0], p[1] - 24, 16, paint);
            }
        }
    }

    /**
     * Only taps and marker drags are handled: unlike the SDK's map view, swipes and pinches
     * neither pan nor zoom the camera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            pressed = null;
            for (Marker marker : map.getMarkers()) {
                float[] p = map.toScreen(marker.getPosition());
                if (marker.isDraggable() && Math.abs(p[0] - downX) < 40 && Math.abs(p[1] - downY) < 40) pressed = marker;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A drag is a press on a draggable marker lifted more than 20 pixels away; the SDK
            // starts a drag with a long press and moves the marker with the finger.
            if (pressed != null && Math.hypot(event.getX() - downX, event.getY() - downY) > 20) {
                map.drag(pressed, event.getX(), event.getY());
            } else {
                map.tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    private Bitmap icon(BitmapDescriptor icon) {
        if (icon == null) return null;
        if (icon.getBitmap() != null) return icon.getBitmap();
        try {
            Drawable drawable = getContext().getResources().getDrawable(icon.getResourceId());
            int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = map.toScreen(points.get(i));
            if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
        }
        if (close) path.close();
        return path;
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
