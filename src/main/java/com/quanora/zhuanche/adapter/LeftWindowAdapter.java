/*
 * Builds the whole info window of the driver marker. Each time AMap asks, getInfoWindow inflates a
 * fresh layout and fills its two text views from the marker's title and snippet, parsed as HTML.
 * It always returns a view.
 */
package com.quanora.zhuanche.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.quanora.zhuanche.R;

/**
 * The driver marker's info window: the time left (the marker's title) over the distance left
 * (its snippet), both HTML.
 */
public class LeftWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context context;

    public LeftWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view on every call, so title or snippet changes show the next time the window is
        // drawn.
        View view = LayoutInflater.from(context).inflate(R.layout.left_info_window, null);
        ((TextView) view.findViewById(R.id.info_window_title)).setText(html(marker.getTitle()));
        ((TextView) view.findViewById(R.id.info_window_snippet)).setText(html(marker.getSnippet()));
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Null becomes an empty text instead of reaching the parser. Example: "<b>5</b> min" shows
     * with the 5 in bold.
     */
    private static CharSequence html(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
