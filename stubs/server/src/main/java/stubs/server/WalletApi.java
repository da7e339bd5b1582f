package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.FAIL;
import static stubs.server.ApiServer.money;
import static stubs.server.ApiServer.ok;

/**
 * Stand-in server, money: coupons (activity coupons, receive, list, choose for a trip), the balance,
 * recharge, the pay call for orders and share orders, and the pay-result check. Only the balance channel
 * pays at once; the other channels answer what the app hands to the pay SDKs and stay unpaid.
 */
class WalletApi {
    static final String PAID = "STATUS_ORDER_PAY_SUCCESS";

    WalletApi(ApiServer s) {
        Store st = s.store;

        // The activities' coupons the passenger has not received yet (the home pop-up).
        s.on("POST", "api/v1/sales/passenger/activity/efficient", r -> {
            Store.Passenger p = r.passenger();
            List<Store.Coupon> list = new ArrayList<>();
            for (Store.Coupon c : st.coupons.values()) {
                if (c.passengerId == 0 && c.endTime > Store.now() && own(st, p, c.couponId) == null) list.add(c);
            }
            return ok(list, list.size());
        });

        s.on("POST", "api/v1/sales/use/coupon", r -> {
            Store.Passenger p = r.passenger();
            Store.Coupon template = st.coupons.get(r.lng("couponId"));
            if (template == null || template.passengerId != 0) throw new ApiServer.ApiError(FAIL, "优惠券不存在");
            if (own(st, p, template.couponId) != null) throw new ApiServer.ApiError(FAIL, "已领取过该优惠券");
            return ok(st.grant(p, template));
        });

        s.on("POST", "api/v1/sales/use/coupon/passenger", r -> {
            List<Store.Coupon> list = usable(st, r.passenger(), -1, 0);
            int size = (int) r.num("size", list.size() == 0 ? 1 : list.size());
            return ok(ApiServer.page(list, (int) r.num("page", 1), size), list.size());
        });

        s.on("POST", "api/v1/sales/passenger/coupon/payPrice", r -> {
            List<Store.Coupon> list = usable(st, r.passenger(), r.num("money"), (long) r.num("orderId", 0));
            return ok(list, list.size());
        });

        s.on("POST", "api/v1/sales/passenger/update/coupon", r -> {
            Store.Passenger p = r.passenger();
            Store.Order o = SpecialCarApi.order(st, p, r.lng("orderId"));
            if (o.paid && o.status >= SpecialCarApi.FINISHED) throw new ApiServer.ApiError(FAIL, "订单已支付");
            SpecialCarApi.useCoupon(st, p, o, r.lng("couponId"), o.status >= SpecialCarApi.FINISHED ? o.orderFee.totalFee : o.orderFee.budgetFee + o.orderFee.couponFee);
            return ok(o.orderFee);
        });

        s.on("GET", "api/v1/sales/coupon/new/coupons", r -> {
            Store.Passenger p = r.passenger();
            List<Store.Reward> list = new ArrayList<>(p.newRewards);
            p.newRewards.clear();
            return ok(list);
        });

        s.on("GET", "api/v1/finance/passenger/account/{passengerId}", r -> {
            Store.Passenger p = r.passenger();
            return ok(Map.of("passengerId", p.id, "presentBalance", money(p.balance)));
        });

        s.on("GET", "api/v1/resources/passenger/recharge/configure", r -> {
            Map<String, Object> presets = new LinkedHashMap<>();
            presets.put("one", 50);
            presets.put("two", 100);
            presets.put("three", 200);
            presets.put("four", 500);
            Map<String, Object> m = ok(presets);
            m.put("object", presets);
            return m;
        });

        s.on("POST", "api/v1/resources/passenger/recharge", r -> {
            Store.Passenger p = r.passenger();
            double fee = money(r.num("fee"));
            if (fee <= 0) throw new ApiServer.ApiError(FAIL, "请输入有效金额");
            String channel = r.str("channel");
            if (channel.equals("PAY_PASSENGER_BALANCE")) throw new ApiServer.ApiError(FAIL, "不支持的充值方式");
            return ok(charge(st, p, "recharge", p.id, null, fee, channel));
        });

        // The app asks with the passenger id (its callers pass EmUtil.getPasId()) or with an order id.
        s.on("GET", "api/v1/system/pay/response/getEntityByField", r -> {
            long id = r.lng("orderId");
            Store.Payment last = null;
            for (Store.Payment pay : st.payments.values()) if (pay.target == id || pay.passengerId == id) last = pay;
            Map<String, Object> m = ApiServer.err(ApiServer.OK, "成功");
            m.put("state", last == null ? "STATUS_ORDER_NOT_PAY" : last.state);
            return m;
        });

        // Pays a special-car order (prepay while it runs, the bill after it finished) or, with source
        // SHARE_PAY, a share order.
        s.on("POST", "api/v1/system/pay", r -> {
            Store.Passenger p = r.passenger();
            String channel = r.str("channel");
            long id = r.lng("id");
            if ("SHARE_PAY".equals(r.opt("source"))) return ok(OtherApi.payShareOrder(s, p, id, channel));
            return ok(SpecialCarApi.pay(s, p, id, channel));
        });
    }

    /** The passenger's own coupon of an activity, if received. */
    static Store.Coupon own(Store st, Store.Passenger p, long couponId) {
        for (Store.Coupon c : st.coupons.values()) {
            if (c.passengerId == p.id && c.couponId == couponId) return c;
        }
        return null;
    }

    /**
     * The passenger's unexpired coupons that are unused or kept for the given order; with amount >= 0 only
     * those that lower it.
     */
    static List<Store.Coupon> usable(Store st, Store.Passenger p, double amount, long orderId) {
        List<Store.Coupon> list = new ArrayList<>();
        for (Store.Coupon c : st.coupons.values()) {
            if (c.passengerId == p.id && (c.usedBy == 0 || c.usedBy == orderId) && c.failureTime > Store.now()
                    && (amount < 0 || discount(c, amount) > 0)) {
                list.add(c);
            }
        }
        return list;
    }

    /** What the coupon takes off an amount: 1 a fixed sum, 2 a ratio (in tenths of 折) with a threshold and a cap, 3 tiers. */
    static double discount(Store.Coupon c, double amount) {
        JsonElement text = JsonParser.parseString(c.couponText);
        double off = 0;
        if (c.couponType == 1) {
            off = text.getAsJsonObject().get("price").getAsDouble();
        } else if (c.couponType == 2) {
            JsonObject o = text.getAsJsonObject();
            if (amount >= o.get("threshold").getAsDouble()) {
                off = Math.min(amount * (100 - o.get("ratio").getAsDouble()) / 100, o.get("limit").getAsDouble());
            }
        } else if (c.couponType == 3) {
            JsonArray tiers = text.getAsJsonArray();
            for (JsonElement t : tiers) {
                JsonObject o = t.getAsJsonObject();
                if (amount >= o.get("enoughPrice").getAsDouble()) off = Math.max(off, o.get("price").getAsDouble());
            }
        }
        return money(Math.min(off, amount));
    }

    /**
     * Asks for a payment by channel. The balance pays at once (or fails with BALANCE_LOW) and the answer
     * says so; the other channels keep the payment unpaid and answer what the app's pay code reads
     * (token for the bank app, wx_* for WeChat, ali_app_url for Alipay).
     */
    static Map<String, Object> charge(Store st, Store.Passenger p, String what, long target, String targetKey, double amount, String channel) {
        Store.Payment pay = new Store.Payment();
        pay.id = st.nextId();
        pay.what = what;
        pay.target = target;
        pay.targetKey = targetKey;
        pay.channel = channel;
        pay.amount = money(amount);
        pay.passengerId = p.id;
        Map<String, Object> m = new LinkedHashMap<>();
        String token = "PAY" + pay.id + "T" + Store.digits(8);
        switch (channel) {
            case "PAY_PASSENGER_BALANCE":
                if (p.balance + 1e-9 < pay.amount) throw new ApiServer.ApiError(ApiServer.BALANCE_LOW, "余额不足,请先充值");
                p.balance = money(p.balance - pay.amount);
                pay.state = PAID;
                m.put("payType", "balance");
                m.put("status", PAID);
                break;
            case "CHANNEL_APP_AGRICULTURAL":
                m.put("payType", "abc");
                m.put("token", token);
                break;
            case "CHANNEL_APP_WECHAT":
                m.put("payType", "wechat");
                m.put("token", token);
                m.put("wx_app_id", "wx5d1a0c3f9e2b4c77");
                m.put("wx_mch_id", "1600000001");
                m.put("wx_pre_id", "wx" + pay.id + Store.digits(10));
                m.put("wx_app_ts", String.valueOf(Store.now()));
                m.put("wx_app_nonce", Store.digits(16));
                m.put("wx_app_pkg", "Sign=WXPay");
                m.put("wx_app_sign", Integer.toHexString((token + pay.amount).hashCode()).toUpperCase());
                break;
            case "CHANNEL_APP_ALI":
                m.put("payType", "alipay");
                m.put("token", token);
                m.put("ali_app_url", "method=alipay.trade.app.pay&out_trade_no=" + pay.id + "&total_amount=" + pay.amount
                        + "&subject=" + what + "&token=" + token);
                break;
            default:
                throw new ApiServer.ApiError(FAIL, "不支持的支付方式");
        }
        m.put("payId", pay.id);
        m.put("fee", pay.amount);
        st.payments.put(pay.id, pay);
        System.out.println("pay " + what + " " + (targetKey != null ? targetKey : target) + " " + pay.amount + " by " + channel + ": " + pay.state);
        return m;
    }
}
