/*
 * Lets the passenger pick a place by keyword. Each edit of the input starts an asynchronous POI
 * search in the city of the last saved location. onPoiSearched then refills the places list that
 * the adapter shows. The keyword field holds the newest query, so answers to older queries that
 * arrive late are dropped. A tap on a row returns that row's item and closes the screen.
 */
package com.evterel.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place: a keyword search (POI search in the city of the last location) lists places;
 * the picked one comes back as RESULT_OK with the PoiItem in extra "poiItem". Extras: "hint"
 * (the title and the input's hint) and "type" (1 start, 2 end).
 */
public class PlaceActivity extends RxBaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * This is the adapter's own backing list: onPoiSearched changes it in place, so the adapter
     * must be told through notifyDataSetChanged rather than given a new list.
     */
    private final List<PoiItem> places = new ArrayList<>();
    private ArrayAdapter<PoiItem> adapter;
    /**
     * The query of the newest search; onPoiSearched compares each answer's query string against
     * it.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.component_activity_place;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        String hint = getIntent().getStringExtra("hint");
        // A missing extra gives an empty title instead of null.
        toolbar.setTitle(hint == null ? "" : hint);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EditText input = findViewById(R.id.place_input);
        input.setHint(getIntent().getStringExtra("hint"));
        ListView list = findViewById(R.id.place_list);
        // simple_list_item_2 has two text views; text1 is the one ArrayAdapter would fill with
        // toString, and getView then overwrites both with the title and the snippet.
        adapter = new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, places) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PoiItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getSnippet());
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // position indexes places, the adapter's own list, so the returned item is the tapped
            // row.
            data.putExtra("poiItem", places.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; trimming keeps surrounding spaces from starting a different
                // search, and an emptied input searches the empty keyword again.
                search(s.toString().trim());
            }
        });
        // Searching the empty keyword at once fills the list before anything is typed.
        search("");
    }

    private void search(String keyword) {
        this.keyword = keyword;
        // A new PoiSearch for each keyword means several searches can be in flight at once, which
        // is why the keyword check in onPoiSearched is needed.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, EmUtil.getLastLoc().city));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // Only the answer to the latest keyword is shown.
        if (result == null || !keyword.equals(result.getQuery().getQueryString())) return;
        // The list is replaced, not appended to, since each answer is the full result for its
        // keyword; a null POI list leaves it empty.
        places.clear();
        if (result.getPois() != null) places.addAll(result.getPois());
        adapter.notifyDataSetChanged();
    }
}
