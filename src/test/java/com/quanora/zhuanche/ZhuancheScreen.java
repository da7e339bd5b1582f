package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.quanora.zhuanche.mvp.ZhuancheFragment;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test support for the special-car screens: a logged-in passenger with a location fix and the
 * company of a place (as the start screen saves them), the map screen in ZhuancheActivity, and
 * places picked on PlaceActivity.
 */
final class ZhuancheScreen {
    private ZhuancheScreen() {
    }

    /** Logs in, takes the location client's fix and keeps its company as the start screen does. */
    static void passenger(String phone) {
        passenger(phone, Double.NaN, Double.NaN);
    }

    /** The same with the company serving (lat, lng) kept instead (NaN: the fix's). */
    static void passenger(String phone, double lat, double lng) {
        Live.login(phone);
        XApp.getInstance().startLocService();
        Live.waitFor("a location fix", () -> EmUtil.getLastLoc().latitude != 0);
        EmLoc loc = EmUtil.getLastLoc();
        boolean atFix = Double.isNaN(lat);
        CompanyInfo c = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getCompanyInfo(loc.adCode, loc.cityCode, atFix ? loc.latitude : lat, atFix ? loc.longitude : lng)
                .map(new HttpResultFunc2<>()).toBlocking().first();
        if (atFix) { // SplashPresenter keeps the fix's place as the company's
            c.lat = loc.latitude;
            c.lon = loc.longitude;
            c.adCode = loc.adCode;
            c.cityCode = loc.cityCode;
        }
        XApp.getEditor().putLong("companyId", c.id).putString("SP_COMPANY_INFO", new Gson().toJson(c)).commit();
    }

    /** A passenger at the location fix, on the map screen with its start address shown. */
    static ZhuancheActivity open(String phone) {
        passenger(phone);
        return open();
    }

    static ZhuancheActivity open() {
        ZhuancheActivity a = Robolectric.setupActivity(ZhuancheActivity.class);
        Live.waitFor("the start address", () -> !text(a, R.id.place_start).isEmpty());
        return a;
    }

    static ZhuancheFragment fragment(Activity a) {
        return (ZhuancheFragment) ((ZhuancheActivity) a).getSupportFragmentManager().findFragmentById(R.id.zhuanche_fl);
    }

    static AMap map(Activity a) {
        return ((TextureMapView) a.findViewById(R.id.map_view)).getMap();
    }

    /** The bottom panel now shown. */
    static Fragment panel(Activity a) {
        return fragment(a).getCurrentFragment();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Live.waitFor("the click's work", () -> true);
    }

    /** Clicks the first visible view showing the text. */
    static void click(Activity a, String text) {
        for (View v : a.findViewById(android.R.id.content).getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                Live.waitFor("the click's work", () -> true);
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Taps a place field, searches the keyword on the PlaceActivity it opens, picks the first place
     * and hands the answer back; the PlaceActivity type asked for is checked.
     */
    static void pick(Activity a, int field, int type, String keyword) {
        click(a, field);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PlaceActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(type, asked.intent.getIntExtra("type", 0));
        PlaceActivity place = Robolectric.buildActivity(PlaceActivity.class, asked.intent).setup().get();
        ((EditText) place.findViewById(com.evterel.component.R.id.place_input)).setText(keyword);
        ListView list = place.findViewById(com.evterel.component.R.id.place_list);
        Live.waitFor(keyword + " found", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(place).getResultIntent());
        Live.waitFor("the place's work", () -> true);
    }

    /** The order as the server keeps it (its JSON). */
    static JsonObject serverOrder(long orderId) throws Exception {
        Request request = new Request.Builder().url(Config.HOST + "api/v1/special/passenger/order/" + orderId)
                .header("token", XApp.getMyPreferences().getString("sp_token", "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
