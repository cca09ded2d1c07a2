// Stand-in for Baidu Map MapView: draws its BaiduMap's markers around the status centre (Web Mercator at the status zoom), lets the finger drag draggable markers or pan the map, and follows the lifecycle calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private boolean paused;
    private boolean destroyed;
    private Marker dragged;
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SDKInitializer.isInitialized()) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must run before a MapView is made");
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) * getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double lng, double w) {
        return (lng + 180) / 360 * w;
    }

    private static double mercatorY(double lat, double w) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * w;
    }

    private float[] toScreen(LatLng p) {
        double w = worldSize();
        LatLng c = map.getMapStatus().target;
        return new float[]{
                (float) (getWidth() / 2.0 + mercatorX(p.longitude, w) - mercatorX(c.longitude, w)),
                (float) (getHeight() / 2.0 + mercatorY(p.latitude, w) - mercatorY(c.latitude, w))};
    }

    private LatLng fromScreen(float x, float y) {
        double w = worldSize();
        LatLng c = map.getMapStatus().target;
        double mx = mercatorX(c.longitude, w) + x - getWidth() / 2.0;
        double my = mercatorY(c.latitude, w) + y - getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / w)))), mx / w * 360 - 180);
    }

    private Drawable placeIcon(Marker m) {
        Drawable d = m.getIcon().drawable(getResources());
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int iw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int ih = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        float[] p = toScreen(m.getPosition());
        d.setBounds((int) p[0] - iw / 2, (int) p[1] - ih, (int) p[0] + iw / 2, (int) p[1]);
        return d;
    }

    /**
     * Only a plain background and the marker icons are drawn, with no map tiles, unlike the Baidu
     * SDK's MapView, which renders the map itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(245, 243, 240));
        if (paused || destroyed) {
            return;
        }
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                placeIcon((Marker) o).draw(canvas);
            }
        }
    }

    /**
     * Only one finger is handled: a touch on a draggable marker drags it at once and any other
     * touch pans. The Baidu SDK starts a marker drag with a long press and also zooms the map with
     * a pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (paused || destroyed) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (Overlay o : map.getOverlays()) {
                    if (o instanceof Marker && ((Marker) o).isDraggable()
                            && placeIcon((Marker) o).getBounds().contains((int) x, (int) y)) {
                        dragged = (Marker) o;
                    }
                }
                if (dragged != null && map.dragListener != null) {
                    map.dragListener.onMarkerDragStart(dragged);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    float[] p = toScreen(dragged.getPosition());
                    dragged.setPosition(fromScreen(p[0] + x - lastX, p[1] + y - lastY));
                    if (map.dragListener != null) {
                        map.dragListener.onMarkerDrag(dragged);
                    }
                } else {
                    LatLng centre = fromScreen(getWidth() / 2f - x + lastX, getHeight() / 2f - y + lastY);
                    map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus(centre, Float.NaN)));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null && map.dragListener != null) {
                    map.dragListener.onMarkerDragEnd(dragged);
                }
                dragged = null;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
