package com.evterel.component.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.push.MqttManager;
import com.google.gson.Gson;

import java.security.SecureRandom;

/**
 * The passenger's state as the preferences keep it: login ("isLogin", "driverId" = passenger
 * id, "sp_token"), profile ("userInfo"), company ("SP_COMPANY_INFO", "companyId") and the last
 * location ("lastLoc").
 */
public final class EmUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private EmUtil() {
    }

    public static String getAppKey() {
        return Config.APP_KEY;
    }

    /** The logged-in passenger's id, 0 when nobody is logged in. */
    public static Long getPasId() {
        return XApp.getMyPreferences().getLong("driverId", 0);
    }

    public static boolean getIsLogin() {
        return XApp.getMyPreferences().getBoolean("isLogin", false);
    }

    /** The cached profile; a blank one (id 0) when none is saved. */
    public static PassengerInfoResult getPassengerInfo() {
        PassengerInfoResult info = fromJson("userInfo", PassengerInfoResult.class);
        return info == null ? new PassengerInfoResult() : info;
    }

    /** The chosen company, or null before one is known. */
    public static CompanyInfo getCompanyInfo() {
        return fromJson("SP_COMPANY_INFO", CompanyInfo.class);
    }

    /** The company used where the business isn't opened: the saved id at the last location. */
    public static CompanyInfo getDefaultCompany() {
        EmLoc loc = getLastLoc();
        CompanyInfo info = new CompanyInfo();
        info.id = getCompanyId();
        info.lat = loc.latitude;
        info.lon = loc.longitude;
        info.city = loc.city;
        info.area = loc.district;
        info.cityCode = loc.cityCode;
        info.adCode = loc.adCode;
        return info;
    }

    public static long getCompanyId() {
        return XApp.getMyPreferences().getLong("companyId", 0);
    }

    /** The id of the company now chosen (region select may change it), else the saved one. */
    public static long getNewCompanyId() {
        CompanyInfo info = getCompanyInfo();
        return info != null && info.id != 0 ? info.id : getCompanyId();
    }

    /** The last location fix; an empty one (0, 0) before the first fix. */
    public static EmLoc getLastLoc() {
        EmLoc loc = fromJson("lastLoc", EmLoc.class);
        return loc == null ? new EmLoc() : loc;
    }

    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The permission that guards the order-status broadcast (declared in the manifest). */
    public static String getBroadCastPermission() {
        return XApp.getInstance().getPackageName() + ".permission.ORDER_STATUS";
    }

    /** Logs out on this device: forgets the passenger, ends the push connection, opens login. */
    public static void employLogout(Context context) {
        XApp.getEditor().remove("isLogin").remove("driverId").remove("sp_token").remove("userInfo")
                .remove("passenger_name").remove("passenger_phone").apply();
        MqttManager.release();
        Intent intent = new Intent();
        intent.setClassName(context, "com.evterel.common.activity.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static <T> T fromJson(String key, Class<T> cls) {
        String json = XApp.getMyPreferences().getString(key, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
