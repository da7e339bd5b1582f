// Stand-in for the AMap search SDK: the address of a point, from the nearest place of the places file.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.List;

public class RegeocodeAddress {
    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    /** The place's address followed by its name. */
    public String getFormatAddress() {
        return place.getSnippet() + place.getTitle();
    }

    public String getCity() {
        return place.getCityName();
    }

    public String getDistrict() {
        return place.getAdName();
    }

    public String getAdCode() {
        return place.getAdCode();
    }

    public String getCityCode() {
        return place.getCityCode();
    }

    /** The nearest place. */
    public List<PoiItem> getPois() {
        return Collections.singletonList(place);
    }
}
