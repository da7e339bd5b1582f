package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.FAIL;
import static stubs.server.ApiServer.money;
import static stubs.server.ApiServer.ok;

/**
 * Stand-in server, the rest: share orders (lines, a seat taken, the list, pay), restaurant pay, the
 * driver-code scan endpoints, the agreement pages, the mall (login URL, its page, mall pay), feedback,
 * and the operator's balance credit and feedback reply.
 */
class OtherApi {
    static final int SHARE_TO_PAY = 15, SHARE_PAID = 20;
    static final String[][] LINES = {{"1", "北京南站 - 国贸", "北京南站", "国贸商城", "6"},
            {"2", "中关村 - 北京西站", "中关村广场", "北京西站", "8"}, {"3", "首都机场T3 - 三里屯", "首都机场T3航站楼", "三里屯", "15"}};
    static final String[][] GOODS = {{"G1", "矿泉水(箱)", "29.90"}, {"G2", "车载香薰", "49.00"}, {"G3", "出行雨伞", "35.50"}};

    /** The agreement pages: key to title and text. */
    static final Map<String, String[]> AGREEMENTS = Map.of(
            "passengerLogin", new String[]{"用户协议", "使用本平台叫车、拼车服务前,请阅读并同意本协议。"},
            "privacyPolicy", new String[]{"隐私权政策", "我们仅为提供出行服务收集您的手机号、位置与订单信息,不会向第三方出售。"},
            "passengerAboutUs", new String[]{"关于我们", "本平台提供专车、拼车与城际出行服务。"},
            "passengerService", new String[]{"服务协议", "平台为乘客与司机提供信息撮合服务,费用以行程结束时的账单为准。"});

    /** Mall session id to passenger id. */
    private final Map<String, Long> mallSessions = new HashMap<>();

    OtherApi(ApiServer s) {
        Store st = s.store;

        // ---------------- share orders (ShareApiService)
        s.on("GET", "api/v1/share/passenger/routes", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LINES) {
                list.add(Map.of("id", Long.parseLong(l[0]), "name", l[1], "startStation", l[2], "endStation", l[3], "price", Double.parseDouble(l[4])));
            }
            return ok(list, list.size());
        });
        s.on("POST", "api/v1/share/passenger/route", r -> {
            Store.Passenger p = r.passenger();
            for (String[] l : LINES) {
                if (l[0].equals(r.str("routeId"))) {
                    Store.ShareOrder o = new Store.ShareOrder();
                    o.id = st.nextId();
                    o.orderNo = "GX" + o.id;
                    o.routeId = Long.parseLong(l[0]);
                    o.routeName = l[1];
                    o.startStation = l[2];
                    o.endStation = l[3];
                    o.price = Double.parseDouble(l[4]);
                    o.status = SHARE_TO_PAY;
                    o.created = Store.now();
                    o.passengerId = p.id;
                    st.shareOrders.put(o.id, o);
                    return ok(o);
                }
            }
            throw new ApiServer.ApiError(FAIL, "线路不存在");
        });
        s.on("GET", "api/v1/share/passenger/orders", r -> {
            Store.Passenger p = r.passenger();
            List<Store.ShareOrder> list = new ArrayList<>();
            for (Store.ShareOrder o : st.shareOrders.values()) if (o.passengerId == p.id) list.add(0, o);
            return ok(ApiServer.page(list, (int) r.num("page", 1), (int) r.num("size", 20)), list.size());
        });

        // ---------------- restaurant pay and driver codes (scanner)
        s.on("POST", "api/v1/resources/passenger/payRestaurant", r -> {
            Store.Passenger p = r.passenger();
            String id = r.str("restaurantId");
            if (!st.restaurants.containsKey(id)) throw new ApiServer.ApiError(FAIL, "商家不存在");
            double fee = money(r.num("fee"));
            if (fee <= 0) throw new ApiServer.ApiError(FAIL, "请输入有效金额");
            return ok(WalletApi.charge(st, p, "restaurant", 0, id, fee, r.str("channel")));
        });
        s.on("PUT", "api/v1/resources/driver/updateDriverCodeTime", r -> {
            SpecialCarApi.driver(st, r.lng("driverId")).codeTime = Store.now();
            return ApiServer.err(ApiServer.OK, "成功");
        });
        s.on("GET", "api/v1/bus/country/passenger/order/buyTicketsByScanForSeat", r -> {
            Store.Driver d = SpecialCarApi.driver(st, r.lng("driverId"));
            Map<String, Object> m = ApiServer.err(ApiServer.OK, "成功");
            m.put("driverId", d.id);
            m.put("driverName", d.name);
            m.put("vehicleNo", d.vehicleNo);
            return m;
        });

        // ---------------- the app's own pages by key (NewWebActivity): agreement?key=KEY&appKey=APP_KEY
        s.on("GET", "agreement", r -> {
            String[] page = AGREEMENTS.get(r.str("key"));
            if (page == null) throw new ApiServer.ApiError(FAIL, "页面不存在");
            return new ApiServer.Raw("text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                    + "<meta name='viewport' content='width=device-width'><title>" + page[0] + "</title></head><body><h3>"
                    + page[0] + "</h3><p>" + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });

        // ---------------- mall
        s.on("POST", "api/v1/resources/distal/mall/login", r -> {
            Store.Passenger p = r.passenger();
            String sess = "S" + st.nextId() + Store.digits(8);
            mallSessions.put(sess, p.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", ConfigApi.base(r) + "mall/home?sess_id=" + sess);
            m.put("sess_id", sess);
            m.put("ds_token", Store.digits(12));
            m.put("auth_token", Store.digits(12));
            m.put("sess_expire", String.valueOf(Store.now() + 7200));
            return ok(m);
        });
        s.on("GET", "mall/home", r -> new ApiServer.Raw("text/html;charset=utf-8",
                mallPage(st, r.str("sess_id"), mallPassenger(r)).getBytes(StandardCharsets.UTF_8)));
        s.on("POST", "mall/order", r -> {
            long pid = mallPassenger(r);
            for (String[] g : GOODS) {
                if (g[0].equals(r.str("goods"))) {
                    Store.MallOrder o = new Store.MallOrder();
                    o.orderNum = String.valueOf(st.nextId());
                    o.orderType = "YX" + o.orderNum;
                    o.goods = g[1];
                    o.fee = Double.parseDouble(g[2]);
                    o.passengerId = pid;
                    st.mallOrders.put(o.orderNum, o);
                    return ok(o);
                }
            }
            throw new ApiServer.ApiError(FAIL, "商品不存在");
        });
        s.on("POST", "api/v1/resources/mall/pay/youxuan", r -> {
            Store.Passenger p = r.passenger();
            Store.MallOrder o = st.mallOrders.get(r.str("orderNum"));
            if (o == null || o.passengerId != p.id) throw new ApiServer.ApiError(FAIL, "订单不存在");
            if (o.paid) throw new ApiServer.ApiError(FAIL, "订单已支付");
            Map<String, Object> answer = WalletApi.charge(st, p, "mall", 0, o.orderNum, o.fee, r.str("channel"));
            o.paid = WalletApi.PAID.equals(answer.get("status"));
            return ok(answer);
        });

        // ---------------- feedback
        s.on("POST", "api/v1/order/feedback", r -> {
            Store.Passenger p = r.passenger();
            String content = r.str("content").trim();
            if (content.isEmpty() || content.length() > 200) throw new ApiServer.ApiError(FAIL, "请输入1-200字的反馈内容");
            long orderId = (long) r.num("orderId", 0);
            Store.Order order = orderId == 0 ? null : SpecialCarApi.order(st, p, orderId);
            Store.Feedback f = new Store.Feedback();
            f.id = st.nextId();
            f.orderId = orderId;
            f.orderNo = order == null ? "" : order.orderNo;
            f.serviceType = order == null ? "special" : order.serviceType;
            f.content = content;
            f.created = Store.now();
            f.status = 1;
            f.passengerId = p.id;
            st.feedbacks.put(f.id, f);
            return ApiServer.err(ApiServer.OK, "提交成功");
        });
        s.on("GET", "api/v1/order/feedback/appList", r -> {
            Store.Passenger p = r.passenger();
            List<Store.Feedback> list = new ArrayList<>();
            for (Store.Feedback f : st.feedbacks.values()) if (f.passengerId == p.id) list.add(0, f);
            return ok(ApiServer.page(list, (int) r.num("page", 1), (int) r.num("size", 10)), list.size());
        });
        s.on("GET", "api/v1/order/feedback/appDetail", r -> {
            Store.Feedback f = st.feedbacks.get(r.lng("id"));
            if (f == null || f.passengerId != r.passenger().id) throw new ApiServer.ApiError(FAIL, "反馈不存在");
            Map<String, Object> answer = ok(ApiServer.GSON.toJsonTree(f));
            f.isRead = 0; // the reply is seen now
            return answer;
        });
        s.on("GET", "api/v1/order/feedback/countRead", r -> {
            Store.Passenger p = r.passengerOrNull();
            int n = 0;
            if (p != null) for (Store.Feedback f : st.feedbacks.values()) if (f.passengerId == p.id && f.isRead == 1) n++;
            return ok(n);
        });

        // ---------------- operator (the back office): balance credit, coupons given, feedback reply
        s.on("POST", "operator/recharge", r -> ok(money(s.recharge(r.str("phone"), r.num("amount")))));
        s.on("POST", "operator/coupon/grant", r -> ok(s.grantCoupons(r.str("phone"))));
        s.on("POST", "operator/feedback/reply", r -> {
            Store.Feedback f = st.feedbacks.get(r.lng("id"));
            if (f == null) throw new ApiServer.ApiError(FAIL, "反馈不存在");
            f.reply = r.str("reply");
            f.status = 2;
            f.isRead = 1;
            return ok(f.id);
        });
    }

    /** Pays a share order by channel. */
    static Map<String, Object> payShareOrder(ApiServer s, Store.Passenger p, long id, String channel) {
        Store.ShareOrder o = s.store.shareOrders.get(id);
        if (o == null || o.passengerId != p.id) throw new ApiServer.ApiError(FAIL, "订单不存在");
        if (o.status != SHARE_TO_PAY) throw new ApiServer.ApiError(FAIL, "订单无需支付");
        Map<String, Object> answer = WalletApi.charge(s.store, p, "share", o.id, null, o.price, channel);
        if (WalletApi.PAID.equals(answer.get("status"))) o.status = SHARE_PAID;
        return answer;
    }

    private long mallPassenger(Req r) {
        Long pid = mallSessions.get(r.str("sess_id"));
        if (pid == null) throw new ApiServer.ApiError(ApiServer.NOT_LOGGED_IN, "商城登录已失效");
        return pid;
    }

    /**
     * The mall page: goods to buy and the passenger's mall orders. Buying makes an order and hands it to
     * the app's JS bridge window.mall.pay(orderNum, realOrderId, money); the app calls
     * window.IsSuccessFailure() after a payment, which reloads the page.
     */
    private static String mallPage(Store st, String sess, long pid) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width'><title>优选商城</title></head><body><h3>优选商城</h3><ul>");
        for (String[] g : GOODS) {
            h.append("<li>").append(g[1]).append(" ¥").append(g[2])
                    .append(" <button id='buy_").append(g[0]).append("' onclick=\"buy('").append(g[0]).append("')\">购买</button></li>");
        }
        h.append("</ul><h4>我的订单</h4><ul>");
        for (Store.MallOrder o : st.mallOrders.values()) {
            if (o.passengerId == pid) {
                h.append("<li>").append(o.orderNum).append(' ').append(o.goods).append(" ¥").append(o.fee)
                        .append(o.paid ? " 已支付" : " 待支付").append("</li>");
            }
        }
        h.append("</ul><script>var sess='").append(sess).append("';"
                + "function buy(g){var x=new XMLHttpRequest();x.open('POST','/mall/order');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var o=JSON.parse(x.responseText).data;"
                + "if(window.mall){window.mall.pay(o.orderNum,o.orderType,String(o.fee));}else{location.reload();}};"
                + "x.send('sess_id='+sess+'&goods='+g);}"
                + "window.IsSuccessFailure=function(){location.reload();};</script></body></html>");
        return h.toString();
    }
}
