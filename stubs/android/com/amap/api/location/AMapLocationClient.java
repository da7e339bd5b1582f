// Stand-in for the AMap location SDK: the device's location, as the Java system properties give it:
// amap.latitude, amap.longitude (default: the first place of services/core/places.csv), amap.accuracy
// (metres, default 30), amap.locationType (default 1), and amap.address, amap.city, amap.district,
// amap.adCode, amap.cityCode (default: those of the place nearest the position). The listener hears
// each fix on the main thread: once, or every interval, as the option says.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        started = true;
        main.post(report);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (option.isOnceLocation()) {
            started = false;
        } else {
            main.postDelayed(report, option.getInterval());
        }
        if (listener != null) listener.onLocationChanged(fix());
    }

    private static AMapLocation fix() {
        PoiItem first = Places.all().get(0);
        AMapLocation l = new AMapLocation();
        l.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "" + first.getLatLonPoint().getLatitude())));
        l.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "" + first.getLatLonPoint().getLongitude())));
        l.setAccuracy(Float.parseFloat(System.getProperty("amap.accuracy", "30")));
        l.setTime(System.currentTimeMillis());
        l.locationType = Integer.parseInt(System.getProperty("amap.locationType", "1"));
        PoiItem near = Places.nearest(l.getLatitude(), l.getLongitude());
        l.address = System.getProperty("amap.address", near.getSnippet() + near.getTitle());
        l.city = System.getProperty("amap.city", near.getCityName());
        l.district = System.getProperty("amap.district", near.getAdName());
        l.adCode = System.getProperty("amap.adCode", near.getAdCode());
        l.cityCode = System.getProperty("amap.cityCode", near.getCityCode());
        return l;
    }
}
