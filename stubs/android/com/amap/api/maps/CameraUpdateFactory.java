// Stand-in for the AMap SDK: the camera moves the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Camera moves that keep the current tilt and bearing; the bounds fit takes zoom as the base-2 log
 * of how many times the box, measured in the 256-pixel world, fits the padded view, clamped to 3
 * to 19.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        };
    }

    /** Fits the bounds into the view less the paddings (pixels), zoom 3 to 19. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds b, int left, int right, int top, int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                double x1 = Projection.worldX(b.southwest.longitude), x2 = Projection.worldX(b.northeast.longitude);
                double y1 = Projection.worldY(b.northeast.latitude), y2 = Projection.worldY(b.southwest.latitude);
                float zoom = c.zoom;
                if (w - left - right > 0 && h - top - bottom > 0) {
                    double fit = Math.min((w - left - right) / Math.max(x2 - x1, 1e-9), (h - top - bottom) / Math.max(y2 - y1, 1e-9));
                    zoom = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
                }
                double s = Math.pow(2, zoom);
                // The bounds' centre goes to the centre of the padded area.
                double cx = (x1 + x2) / 2 * s - (left - right) / 2.0;
                double cy = (y1 + y2) / 2 * s - (top - bottom) / 2.0;
                return new CameraPosition(Projection.fromWorld(cx / s, cy / s), zoom, c.tilt, c.bearing);
            }
        };
    }
}
