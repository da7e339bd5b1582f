// Stand-in for the AMap SDK: moves a marker along points over a given time, stepping on the main loop.
// Once its marker is removed, getObject() is null.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the marker by straight interpolation in latitude and longitude degrees, spread over the
 * duration by path length, stepping every 40 ms on the main loop; it never turns the marker along
 * the path.
 */
public class MovingPointOverlay {
    private static final long STEP_MS = 40;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private BasePointOverlay overlay;
    private List<LatLng> points = new ArrayList<>();
    private long durationMs, startTime;

    public MovingPointOverlay(AMap map, BasePointOverlay overlay) {
        this.overlay = overlay;
    }

    public Object getObject() {
        return overlay;
    }

    public LatLng getPosition() {
        return overlay == null ? null : overlay.getPosition();
    }

    public void setRotate(float angle) {
        if (overlay != null) overlay.setRotateAngle(angle);
    }

    public void setPoints(List<LatLng> points) {
        stopMove();
        this.points = new ArrayList<>(points);
        if (overlay != null && !points.isEmpty()) overlay.setPosition(points.get(0));
    }

    public void setTotalDuration(int seconds) {
        durationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        startTime = SystemClock.uptimeMillis();
        main.removeCallbacks(step);
        step();
    }

    public void stopMove() {
        main.removeCallbacks(step);
    }

    public void removeMarker() {
        stopMove();
        if (overlay != null) overlay.remove();
        overlay = null;
    }

    public void destroy() {
        removeMarker();
        points.clear();
    }

    private void step() {
        if (overlay == null || points.isEmpty()) return;
        // A duration of zero or less puts the marker at the last point at once.
        float f = durationMs <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) durationMs);
        overlay.setPosition(along(f));
        if (f < 1) main.postDelayed(step, STEP_MS);
    }

    /** The point at fraction f of the way along the points. */
    private LatLng along(float f) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) total += length(points.get(i - 1), points.get(i));
        double left = total * f;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            double len = length(a, b);
            if (left <= len && len > 0) {
                double t = left / len;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            left -= len;
        }
        return points.get(points.size() - 1);
    }

    private static double length(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }
}
