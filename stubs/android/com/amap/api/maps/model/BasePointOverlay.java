// Stand-in for the AMap SDK: a thing drawn at one point of the map (a marker), as MovingPointOverlay moves it.
package com.amap.api.maps.model;

public abstract class BasePointOverlay {
    public abstract LatLng getPosition();

    public abstract void setPosition(LatLng position);

    public abstract void setRotateAngle(float angle);

    public abstract void remove();
}
