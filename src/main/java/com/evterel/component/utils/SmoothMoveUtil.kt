/*
 * Animates AMap markers: createOverlay adds a marker and wraps it in a MovingPointOverlay, moveTo
 * animates that overlay only while it still holds a Marker, and destroy removes the marker and
 * releases the overlay.
 */
package com.evterel.component.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BasePointOverlay
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.utils.overlay.MovingPointOverlay

object SmoothMoveUtil {

    @JvmStatic
    fun createOverlay(
        aMap: AMap,
        markerOptions: MarkerOptions
    ): MovingPointOverlay {
        val marker: BasePointOverlay = aMap.addMarker(markerOptions)
        return MovingPointOverlay(aMap, marker)
    }

    @JvmStatic
    fun destroy(smoothMarker: MovingPointOverlay?) {
        // Removes the marker from the map before destroying the overlay; a null overlay is
        // ignored.
        smoothMarker?.let {
            it.removeMarker()
            it.destroy()
        }
    }

    @JvmStatic
    fun isMarkerNeedCreate(smoothMarker: MovingPointOverlay?): Boolean {
        // A null overlay, or one whose object is not a Marker, counts as needing creation.
        return getMarker(smoothMarker) == null
    }

    @JvmStatic
    fun getMarker(smoothMarker: MovingPointOverlay?): Marker? {
        return smoothMarker?.let {
            val obj = it.`object`
            when (obj) {
                is Marker -> {
                    obj
                }
                else -> null
            }
        }
    }

    @JvmStatic
    fun setRotateAngle(smoothMarker: MovingPointOverlay?, angle: Float) {
        smoothMarker?.let {
            it.setRotate(angle)
        }
    }

    @JvmStatic
    fun moveTo(smoothMarker: MovingPointOverlay?, latLng: LatLng) {
        // This guard also returns early for a null overlay, so the non-null assertion below cannot
        // fail on null.
        if (isMarkerNeedCreate(smoothMarker)) return
        // Animate from the current position to the new point over 3 seconds
        val points = mutableListOf<LatLng>()
        points.add(smoothMarker!!.position)
        points.add(latLng)
        smoothMarker.setPoints(points)
        smoothMarker.setTotalDuration(3)
        smoothMarker.startSmoothMove()
    }
}
