package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.ok;

/**
 * Stand-in server, configuration: the company serving a location, mode type, the business tabs,
 * banners, regions, pay channels, the MQTT config, the notice count and pictures.
 */
class ConfigApi {
    ConfigApi(ApiServer s) {
        Store st = s.store;

        s.on("GET", "api/v1/system/company/enclosure", r -> {
            double lat = r.num("lat"), lng = r.num("lng");
            Store.Company best = null;
            for (Store.Company c : st.companies) {
                double d = ApiServer.km(lat, lng, c.lat, c.lon);
                if (d <= c.radiusKm && (best == null || d < ApiServer.km(lat, lng, best.lat, best.lon))) best = c;
            }
            if (best == null) throw new ApiServer.ApiError(ApiServer.UNOPENED_BUSINESS, "当前区域未开通业务");
            return ok(best);
        });
        s.on("GET", "api/v1/system/company/getDefaultCompany", r -> ok(st.companies.get(0)));
        s.on("GET", "api/v1/system/config/modeType", r -> ok(st.companies.get(0).modeType));

        s.on("GET", "api/v1/system/company/passenger/company_service/subscription", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[][] services = {{"special", "专车"}, {"carpool", "拼车"}, {"country", "定制班车"}};
            for (int i = 0; i < services.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i + 1);
                m.put("value", services[i][0]);
                m.put("label", services[i][1]);
                m.put("icon", base(r) + "img/service_" + services[i][0] + ".png");
                m.put("sort", i);
                list.add(m);
            }
            return ok(list);
        });

        s.on("GET", "api/v1/sales/advertisement/app/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // as the back office lists them: title, sort (the app orders by it), where (1 banner, 2 pop-up, 3 both)
            Object[][] ads = {{"新人出行礼包", 3, 3}, {"专车八五折", 1, 1}, {"邀请好友得券", 2, 1}, {"春节出行提示", 1, 2}};
            for (int i = 0; i < ads.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i + 1);
                m.put("title", ads[i][0]);
                m.put("advertisementImg", base(r) + "img/banner" + (i + 1) + ".png");
                m.put("urlAddress", "");
                m.put("sort", ads[i][1]);
                m.put("displayPosition", ads[i][2]);
                list.add(m);
            }
            return ok(list);
        });

        // The regions are the companies' areas (RegionItem has CompanyInfo's fields).
        ApiServer.Handler regions = r -> ok(st.companies);
        s.on("GET", "api/v1/system/company/rsa/queryByAppKey", regions);
        s.on("GET", "api/v1/resources/city/rsa/commonly", regions);

        s.on("GET", "api/v1/system/config/payment", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aliPayApp", true);
            m.put("weChatApp", true);
            m.put("balance", true);
            m.put("agriculturalApp", true);
            return ok(m);
        });

        s.on("GET", "api/v1/message/topic/passenger_mqtt_config", r -> {
            Store.Passenger p = r.passengerOrNull();
            String appKey = r.header("appKey");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topic", p != null ? Push.topic(p)
                    : "/trip/passenger/" + (appKey == null || appKey.isBlank() ? Store.DEFAULT_APP_KEY : appKey) + "/0");
            m.put("userName", "passenger");
            m.put("password", "passenger");
            m.put("broker", s.push.host);
            m.put("portTcp", String.valueOf(s.push.port));
            return ok(m);
        });

        // The passenger-sex switch of the online-taxi config: on.
        s.on("GET", "api/v1/taxi_online/config/passenger/rsa/switch", r -> ok(1));

        // No notices are kept, so none is unread.
        s.on("GET", "api/v1/message/notice/passenger/notice/unread", r -> ok(0));

        // pictures: banners, icons, driver photos and cars (Config.IMG_SERVER + path when it points here)
        s.on("GET", "img/{name}", r -> new ApiServer.Raw("image/png", AccountApi.picture(r.str("name"), 600, 400)));
    }

    /** This server's address as the caller reached it, ending in "/". */
    static String base(Req r) {
        return "http://" + r.header("Host") + "/";
    }
}
