// Stand-in for the AMap SDK: a marker kept in the map's memory. A marker pinned to screen pixels
// (setPositionByPixels) stays there and takes the map position under that pixel.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;

import java.util.List;

/**
 * With no InfoWindowAdapter set, showInfoWindow leaves no window shown, where the SDK shows its
 * default window with the title and snippet.
 */
public final class Marker extends BasePointOverlay {
    private final AMap map;
    private final List<Marker> owner;
    private LatLng position;
    private Point pixel;
    private float anchorU, anchorV, rotateAngle;
    private final float zIndex;
    private final BitmapDescriptor icon;
    private String title, snippet;
    private View infoWindow;
    private boolean removed;

    public Marker(AMap map, List<Marker> owner, MarkerOptions o) {
        this.map = map;
        this.owner = owner;
        position = o.position;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        rotateAngle = o.rotateAngle;
        zIndex = o.zIndex;
        icon = o.icon;
        title = o.title;
        snippet = o.snippet;
    }

    @Override
    public LatLng getPosition() {
        return pixel != null ? map.getProjection().fromScreenLocation(pixel) : position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    @Override
    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getZIndex() {
        return zIndex;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The info window is the view the map's InfoWindowAdapter makes for this marker. */
    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && !removed) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) infoWindow = adapter.getInfoContents(this);
        }
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public View getInfoWindow() {
        return infoWindow;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void remove() {
        removed = true;
        infoWindow = null;
        owner.remove(this);
    }
}
