// Stand-in for the AMap SDK: turns screen pixels of the map view into map positions and back
// (Web Mercator, 256-pixel world at zoom 0, the camera target at the view's centre; bearing and tilt ignored).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        double s = Math.pow(2, camera.zoom);
        return fromWorld((worldX(camera.target.longitude) * s + p.x - width / 2.0) / s,
                (worldY(camera.target.latitude) * s + p.y - height / 2.0) / s);
    }

    public Point toScreenLocation(LatLng l) {
        double s = Math.pow(2, camera.zoom);
        return new Point((int) Math.round((worldX(l.longitude) - worldX(camera.target.longitude)) * s + width / 2.0),
                (int) Math.round((worldY(l.latitude) - worldY(camera.target.latitude)) * s + height / 2.0));
    }

    static double worldX(double lng) {
        return (lng + 180) / 360 * 256;
    }

    static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128)))), x / 256 * 360 - 180);
    }
}
