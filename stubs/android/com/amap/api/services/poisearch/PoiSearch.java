// Stand-in for the AMap search SDK: keyword search over the places file (core/places.csv): the places of
// the query's city (name, city code or ad code; blank = all) whose name or address holds the keyword
// (blank = all). The listener hears the result on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);
    }

    public static class Query {
        private final String keyword, city;

        public Query(String keyword, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.city = city == null ? "" : city.trim();
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String k = query.keyword, c = query.city;
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            boolean inCity = c.isEmpty() || p.getCityName().startsWith(c) || c.startsWith(p.getCityName())
                    || c.equals(p.getCityCode()) || c.equals(p.getAdCode());
            if (inCity && (p.getTitle().contains(k) || p.getSnippet().contains(k))) found.add(p);
        }
        PoiResult result = new PoiResult(query, found);
        main.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
