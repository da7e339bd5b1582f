/*
 * Runs the map SDK's location client in high-accuracy mode with addresses, asking for a fix every
 * five seconds once start is called. Each fix goes to onFix. A failed fix ends there with a log
 * line. A good one has its fields copied into an EmLoc, turned into Gson JSON and sent as a
 * broadcast limited to this app's package. The client and its listener hold the application
 * context, not the caller's.
 */
package com.evterel.component.loc;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.Log;
import com.google.gson.Gson;

/**
 * The location service: runs the map SDK's location client every INTERVAL ms and broadcasts each
 * good fix (LocReceiver.LOC_CHANGE, extra "loc" = EmLoc JSON) to LocReceiver.
 */
public class LocService {
    private static final long INTERVAL = 5000;
    private final AMapLocationClient client;

    public LocService(Context context) {
        Context app = context.getApplicationContext();
        client = new AMapLocationClient(app);
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(true)
                .setInterval(INTERVAL));
        client.setLocationListener(location -> onFix(app, location));
    }

    /** Starts the client unless it runs already. */
    public void start() {
        // The isStarted check means a second start call leaves the running client as it is.
        if (!client.isStarted()) client.startLocation();
    }

    private static void onFix(Context context, AMapLocation location) {
        // A non-zero error code marks a failed fix, so receivers only get fixes whose code is 0.
        if (location == null || location.getErrorCode() != 0) {
            Log.e("LocService", location == null ? "no fix" : location.getErrorInfo());
            return;
        }
        EmLoc loc = new EmLoc();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        loc.accuracy = location.getAccuracy();
        loc.locationType = location.getLocationType();
        loc.address = location.getAddress();
        loc.city = location.getCity();
        loc.district = location.getDistrict();
        loc.cityCode = location.getCityCode();
        loc.adCode = location.getAdCode();
        Intent intent = new Intent(LocReceiver.LOC_CHANGE);
        // setPackage keeps the broadcast inside this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("loc", new Gson().toJson(loc));
        context.sendBroadcast(intent);
    }
}
