// Stand-in for the AMap search SDK (not an SDK class): the small places file (places.csv beside this
// class) that the stand-in's geocode and POI search answer from, and straight-line distances.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static List<PoiItem> all;

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            List<PoiItem> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split(",");
                    list.add(new PoiItem("P" + (list.size() + 1),
                            new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])),
                            f[0], f[1], f[4], f[5], f[6], f[7]));
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.csv", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        float bestDistance = Float.MAX_VALUE;
        for (PoiItem p : all()) {
            float d = distance(lat, lng, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude());
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
