/*
 * Keeps a map marker turned to the phone's heading. The constructor looks up the rotation vector
 * sensor. registerSensorListener and unRegisterSensorListener start and stop readings at UI rate.
 * Each reading becomes an azimuth that turns whichever marker setMarker last set. Without that
 * sensor both calls do nothing and the marker never turns.
 */
package com.garvoza.service.main.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * Turns the user's location marker with the phone's heading (the rotation vector sensor).
 */
public class SensorEventHelper implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;
    /**
     * The last heading applied, in degrees from -180 to 180; it starts at 0, so the first reading
     * of 3 degrees or more turns the marker.
     */
    private float angle;

    public SensorEventHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no such sensor. Both register calls check
        // sensor, and sensor is non-null only when sensorManager is, so sensorManager is never
        // used while null.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void registerSensorListener() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unRegisterSensorListener() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        // Rotation vector to a 3x3 rotation matrix, then to orientation, whose first value is the
        // azimuth in radians from -π to π.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float heading = (float) Math.toDegrees(orientation[0]);
        // Small turns are ignored so the marker doesn't jitter.
        if (marker != null && Math.abs(heading - angle) >= 3) {
            // Example: with angle 0, a heading of 2 is ignored, and a heading of 5 sets angle 5
            // and rotates the marker to 355. Going from 179 to -179 counts as a change of 358, so
            // that step always updates.
            angle = heading;
            marker.setRotateAngle(360 - angle);
        }
    }

    /**
     * Accuracy changes are not used; every reading is applied as it comes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
