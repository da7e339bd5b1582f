/*
 * Draws a DrivePath on an AMap and keeps every marker and polyline it adds, so removeFromMap can
 * take them off again. addToMap clears earlier drawings, then adds markers for the start, the end
 * and any through points. It then walks the path's steps to build the route line. The two setters
 * take effect only on the next addToMap.
 */
package com.evterel.component.widget.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive route on the map: start and end markers, the route line (one line, or a line per
 * step in alternating colours when colourful) and, if wanted, a marker at each step's start.
 */
public class DrivingRouteOverlay {
    private static final int[] COLORS = {Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47)};
    private final AMap aMap;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<LatLonPoint> through;
    /**
     * Everything added to the map; removeFromMap removes these objects and clears both lists
     * together.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private boolean colorful;
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> through) {
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
        this.through = through;
    }

    public void setIsColorfulline(boolean colorful) {
        this.colorful = colorful;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void addToMap() {
        // Clearing first means a second call to addToMap redraws the route instead of doubling the
        // overlay.
        removeFromMap();
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(start)).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(end)).title("终点")));
        if (through != null) {
            for (LatLonPoint p : through) {
                markers.add(aMap.addMarker(new MarkerOptions().position(latLng(p)).title("途经点")));
            }
        }
        List<LatLng> all = new ArrayList<>();
        all.add(latLng(start));
        // A null path is treated as a path with no steps.
        List<DriveStep> steps = path == null ? new ArrayList<>() : path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint p : steps.get(i).getPolyline()) points.add(latLng(p));
            // A step with no points adds no node marker and no line, but i still advances, so
            // colours follow step numbers.
            if (points.isEmpty()) continue;
            if (nodeIconVisible) {
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))));
            }
            if (colorful) {
                // Colours alternate by step index: steps 0, 1 and 2 get COLORS[0], COLORS[1] and
                // COLORS[0].
                lines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(COLORS[i % 2])));
            }
            all.addAll(points);
        }
        all.add(latLng(end));
        // When the line is not colourful, or there are no steps, one line runs through the start,
        // every step point and the end. With no steps, that is a straight line from start to end.
        if (!colorful || steps.isEmpty()) {
            lines.add(aMap.addPolyline(new PolylineOptions().addAll(all).width(18).color(COLORS[0])));
        }
    }

    public void removeFromMap() {
        // Each object is taken off the map before the lists are emptied.
        for (Marker marker : markers) marker.remove();
        for (Polyline line : lines) line.remove();
        markers.clear();
        lines.clear();
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
