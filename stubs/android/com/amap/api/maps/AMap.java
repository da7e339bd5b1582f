// Stand-in for the AMap SDK: the map a TextureMapView shows. It keeps markers, lines and the camera in
// memory and calls its listeners on the main thread. dragTo moves the camera the way a user's drag would.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener loadedListener;
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private boolean destroyed;

    AMap(View view) {
        this.view = view;
        PoiItem first = Places.all().get(0);
        camera = new CameraPosition(new LatLng(first.getLatLonPoint().getLatitude(),
                first.getLatLonPoint().getLongitude()), 10, 0, 0);
    }

    void create() {
        main.post(() -> {
            if (loadedListener != null && !destroyed) loadedListener.onMapLoaded();
        });
    }

    void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }

    void touch(MotionEvent event) {
        if (touchListener != null && !destroyed) touchListener.onTouch(event);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers and lines on the map now. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Moves the camera now; the camera listener hears the change and its end. */
    public void moveCamera(CameraUpdate update) {
        if (destroyed) return;
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** Moves the camera on a later turn of the main loop, as an animation that ends at once. */
    public void animateCamera(CameraUpdate update) {
        main.post(() -> moveCamera(update));
    }

    /** A user's drag that leaves target at the centre: touch down, camera change, touch up, change finished. */
    public void dragTo(LatLng target) {
        if (destroyed) return;
        touchAt(MotionEvent.ACTION_DOWN);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (cameraListener != null) cameraListener.onCameraChange(camera);
        touchAt(MotionEvent.ACTION_UP);
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
    }

    /** A user's tap on a marker: the click listener, or else the marker's info window. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    private void touchAt(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        touch(e);
        e.recycle();
    }
}
