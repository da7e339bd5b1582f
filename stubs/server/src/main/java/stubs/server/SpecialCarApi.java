package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.FAIL;
import static stubs.server.ApiServer.money;
import static stubs.server.ApiServer.ok;

/**
 * Stand-in server, special car: businesses and car models, the price estimate, orders (immediate and
 * booked), their query, running orders, near drivers, re-dispatch, cancel, pay, reward and evaluation,
 * and the operator call that plays the driver side. The paths are those of com.quanora.zhuanche.ZhuancheService.
 */
class SpecialCarApi {
    static final String P = "api/v1/special/passenger/";
    /** Order statuses as the app reads them. */
    static final int WAITING = 1, ASSIGNED = 5, ACCEPTED = 10, ON_THE_WAY = 15, ARRIVED = 20, STARTED = 25,
            FINISHED = 30, PAID = 35, EVALUATED = 40, CANCELLED = 45;

    /** A car model and its tariff: start fee covers START_KM and START_MIN, then per km and per minute. */
    static class Model {
        long modelId;
        long businessId;
        long companyId;
        String modelName;
        String image;
        int seats;
        double startFee;
        double perKm;
        double perMin;

        Model(long modelId, long businessId, long companyId, String name, int seats, double startFee, double perKm, double perMin) {
            this.modelId = modelId;
            this.businessId = businessId;
            this.companyId = companyId;
            this.modelName = name;
            this.image = "img/model" + modelId + ".png";
            this.seats = seats;
            this.startFee = startFee;
            this.perKm = perKm;
            this.perMin = perMin;
        }
    }

    static final double START_KM = 3, START_MIN = 10;

    SpecialCarApi(ApiServer s) {
        Store st = s.store;

        s.on("GET", P + "config", r -> ok(Map.of("beforehandBookDays", 3, "bookLeadMinutes", 10)));

        s.on("GET", P + "business", r -> {
            Store.Company c = st.company((long) r.num("companyId", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(business(c, 1, "立即用车", 1, 0));
            list.add(business(c, 2, "预约用车", 3, 0));
            list.add(business(c, 3, "出租车", 1, 1));
            return ok(list, list.size());
        });

        s.on("GET", P + "budget", r -> {
            Model m = model(st, r.lng("modelId"), (long) r.num("companyId", 0));
            double estimate = fare(m, r.num("distance"), r.num("time"));
            Store.Passenger p = r.passengerOrNull();
            long couponId = (long) r.num("couponId", 0);
            Store.Coupon coupon = p == null ? null : couponId > 0 ? st.coupons.get(couponId) : best(st, p, estimate);
            if (coupon != null && (coupon.passengerId != p.id || coupon.usedBy != 0)) coupon = null;
            double couponFee = coupon == null ? 0 : WalletApi.discount(coupon, estimate);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("budgetFee", money(estimate - couponFee));
            b.put("totalFee", estimate);
            b.put("couponId", coupon == null ? 0 : coupon.id);
            b.put("couponFee", couponFee);
            b.put("prepayment", business(m.businessId) == 2);
            b.put("feeDetail", ApiServer.GSON.toJson(feeDetail(m, r.num("distance"), r.num("time"), couponFee, false)));
            return ok(b);
        });

        s.on("POST", P + "order", r -> {
            Store.Passenger p = r.passenger();
            Model m = model(st, r.lng("modelId"), r.lng("companyId"));
            // a scanned driver code names the driver: the order goes to him at once
            Store.Driver scanned = r.opt("driverId") == null ? null : driver(st, r.lng("driverId"));
            if (scanned != null && scanned.busyWith != 0) throw new ApiServer.ApiError(FAIL, "司机正在服务其他订单");
            for (Store.Order o : st.orders.values()) {
                if (o.passengerId == p.id && o.isBookOrder == 0 && o.status < PAID && business(m.businessId) != 2) {
                    throw new ApiServer.ApiError(FAIL, "您有未完成的订单");
                }
            }
            List<Map<String, Object>> address = ApiServer.GSON.fromJson(r.str("address"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
            if (address == null || address.size() < 2) throw new ApiServer.ApiError(FAIL, "起终点不完整");
            Store.Order o = new Store.Order();
            o.orderId = st.nextId();
            o.orderNo = "ZC" + o.orderId;
            o.status = WAITING;
            o.passengerId = p.id;
            o.passengerName = r.opt("passengerName");
            o.passengerPhone = r.opt("passengerPhone");
            o.businessId = m.businessId;
            o.companyId = m.companyId;
            o.modelId = m.modelId;
            o.modelName = m.modelName;
            o.startLat = num(address.get(0).get("latitude"));
            o.startLng = num(address.get(0).get("longitude"));
            o.startAddress = String.valueOf(address.get(0).get("address"));
            o.endLat = num(address.get(1).get("latitude"));
            o.endLng = num(address.get(1).get("longitude"));
            o.endAddress = String.valueOf(address.get(1).get("address"));
            o.distance = r.num("distance");
            o.time = (int) r.num("time");
            long bookTime = (long) r.num("bookTime", 0);
            o.isBookOrder = business(m.businessId) == 2 ? 1 : 0;
            if (o.isBookOrder == 1 && bookTime < Store.now() + 9 * 60) throw new ApiServer.ApiError(FAIL, "预约时间需在9分钟之后");
            o.bookTime = (o.isBookOrder == 1 ? bookTime : Store.now()) * 1000;
            o.prepayment = o.isBookOrder == 1;
            o.created = Store.now();
            boolean taxi = business(m.businessId) == 3;
            o.orderFee.budgetFee = taxi ? 0 : fare(m, o.distance, o.time);
            st.orders.put(o.orderId, o);
            if (!taxi) useCoupon(st, p, o, (long) r.num("couponId", 0), o.orderFee.budgetFee);
            System.out.println("order " + o.orderId + " by passenger " + p.id + ": " + o.startAddress + " -> " + o.endAddress
                    + (o.isBookOrder == 1 ? " booked for " + o.bookTime / 1000 : ""));
            if (scanned != null) operate(s, o.orderId, ACCEPTED, scanned.id, null, null);
            return ok(o.orderId);
        });

        s.on("GET", P + "order/{orderId}", r -> ok(order(st, r.passenger(), r.lng("orderId"))));

        s.on("GET", P + "order/feeDetail", r -> {
            Store.Order o = order(st, r.passenger(), r.lng("orderId"));
            Model m = model(st, o.modelId, o.companyId);
            boolean done = o.status >= FINISHED && o.status != CANCELLED;
            return ok(feeDetail(m, done ? actualKm(o) : o.distance, done ? actualMin(o) : o.time, o.orderFee.couponFee, done));
        });

        s.on("POST", P + "order/assignAgain", r -> {
            Store.Order o = order(st, r.passenger(), r.lng("orderId"));
            if (o.status >= ACCEPTED) throw new ApiServer.ApiError(FAIL, "订单已被接单");
            o.status = WAITING;
            o.created = Store.now();
            o.askedDrivers.clear();
            return ok(o.orderId);
        });

        s.on("GET", P + "order/payCheck", r -> {
            Store.Order o = order(st, r.passenger(), r.lng("orderId"));
            long left = o.isBookOrder == 1 ? o.bookTime / 1000 - Store.now() : 0;
            if (o.isBookOrder == 1 && left < 60) {
                Map<String, Object> m = ok(left);
                m.put("code", ApiServer.BOOKORDER_TIMEOUT);
                m.put("message", "预约超时");
                return m;
            }
            return ok(left);
        });

        s.on("POST", P + "reward", r -> {
            Store.Passenger p = r.passenger();
            boolean paidTrip = false;
            for (Store.Order o : st.orders.values()) paidTrip |= o.passengerId == p.id && o.status >= PAID && o.status != CANCELLED;
            if (!paidTrip || p.payRewardGiven) return ok(null);
            p.payRewardGiven = true;
            Store.Reward reward = new Store.Reward();
            reward.id = st.nextId();
            reward.activityType = (int) r.num("activityType", 2);
            reward.activityName = "支付有礼";
            for (Store.Coupon c : new ArrayList<>(st.coupons.values())) {
                if (c.passengerId == 0 && c.couponType == 3) reward.coupons.add(st.grant(p, c));
            }
            return ok(reward);
        });

        s.on("POST", P + "order/evaluate", r -> {
            Store.Order o = order(st, r.passenger(), r.lng("orderId"));
            if (o.status != PAID) throw new ApiServer.ApiError(FAIL, "订单当前不能评价");
            o.star = (int) Math.max(1, Math.min(5, r.num("star", 5)));
            o.evaluate = r.opt("content");
            o.status = EVALUATED;
            Store.Driver d = st.drivers.get(o.driverId);
            if (d != null) d.star = money((d.star * 9 + o.star) / 10);
            return ok(null);
        });

        s.on("GET", P + "status", r -> ok(r.passenger().sex == 2 ? "夜间出行将优先为女士派单给高评分司机" : ""));

        ApiServer.Handler running = r -> {
            Store.Passenger p = r.passenger();
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : st.orders.values()) if (o.passengerId == p.id && o.status < PAID) list.add(o);
            return ok(list, list.size());
        };
        s.on("GET", "api/v1/order/passenger/running/orders", running);
        s.on("GET", "api/v1/order/passenger/running/allServiceOrders", running);

        s.on("GET", "api/v1/message/location/rsa/ranges", r -> {
            double lat = r.num("lat"), lng = r.num("lng"), range = r.num("range", 5);
            List<Store.Driver> near = new ArrayList<>();
            for (Store.Driver d : st.drivers.values()) {
                if (d.busyWith == 0 && ApiServer.km(lat, lng, d.lat, d.lng) <= range) near.add(d);
            }
            near.sort(Comparator.comparingDouble(d -> ApiServer.km(lat, lng, d.lat, d.lng)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Driver d : near.subList(0, Math.min(near.size(), (int) r.num("count", 10)))) {
                list.add(Map.of("driverId", d.id, "lat", d.lat, "lng", d.lng, "bearing", d.bearing));
            }
            return ok(list, list.size());
        });

        s.on("GET", "api/v1/message/location/driver", r -> {
            Store.Driver d = driver(st, r.lng("driverId"));
            return ok(Map.of("driverId", d.id, "latitude", d.lat, "longitude", d.lng, "bearing", d.bearing));
        });
        s.on("GET", "api/v1/resources/driver/{id}", r -> ok(driver(st, r.lng("id"))));

        s.on("POST", "api/v1/message/prospect/route", r -> ok(null));

        s.on("GET", "api/v1/system/article/tag/byOrderId/{orderId}", r -> {
            order(st, r.passenger(), r.lng("orderId"));
            List<Map<String, Object>> list = new ArrayList<>();
            String[] reasons = {"行程有变,暂时不需要用车", "司机迟迟未到", "司机要求取消订单", "上车地点填写错误", "其他原因"};
            for (int i = 0; i < reasons.length; i++) list.add(Map.of("id", i + 1, "name", reasons[i]));
            return ok(list);
        });

        s.on("POST", "api/v1/order/cancel", r -> {
            Store.Passenger p = r.passenger();
            Store.Order o = order(st, p, r.lng("orderId"));
            if (o.status >= STARTED) throw new ApiServer.ApiError(FAIL, "行程已开始,不能取消");
            cancel(st, p, o);
            o.evaluate = r.opt("memo");
            System.out.println("order " + o.orderId + " cancelled by the passenger: " + o.evaluate);
            return ok(null);
        });

        // the trip share link (CommonService.getUrl) and its page: the passenger's trips under way
        s.on("GET", "api/v1/resources/public/invite/get", r -> ok(Map.of("url", ConfigApi.base(r) + "share/trip?p="
                + r.passenger().id, "title", "行程分享", "content", "我正在乘坐专车,点击查看我的实时行程")));
        s.on("GET", "share/trip", r -> {
            StringBuilder html = new StringBuilder("<html><meta charset='utf-8'><body><h3>行程分享</h3>");
            for (Store.Order o : st.orders.values()) {
                if (o.passengerId != r.lng("p") || o.status >= PAID) continue;
                html.append("<p>").append(o.startAddress).append(" → ").append(o.endAddress).append("<br>")
                        .append(o.driverId == 0 ? "等待司机接单" : "司机 " + o.driverNickName + " " + o.vehicleVo.vehicleNo)
                        .append("</p>");
            }
            html.append("</body></html>");
            return new ApiServer.Raw("text/html;charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        s.on("POST", "operator/order/status", r -> ok(operate(s, r.lng("orderId"), statusOf(r.str("status")),
                (long) r.num("driver", r.num("driverId", 0)), r.opt("lat") == null ? null : r.num("lat"),
                r.opt("lng") == null ? null : r.num("lng"))));
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    /** 1 immediate, 2 booked, 3 taxi: the business part of a model id. */
    static int business(long businessId) {
        return (int) (businessId % 10);
    }

    private static Map<String, Object> business(Store.Company c, int kind, String name, int childType, int taxi) {
        long businessId = c.id * 10 + kind;
        List<Model> models = new ArrayList<>();
        if (taxi == 1) {
            models.add(new Model(businessId * 10 + 1, businessId, c.id, "出租车", 4, 8, 2.2, 0.3));
        } else {
            models.add(new Model(businessId * 10 + 1, businessId, c.id, "舒适型", 4, 10, 2.0, 0.4));
            models.add(new Model(businessId * 10 + 2, businessId, c.id, "商务型", 6, 15, 3.0, 0.6));
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("businessId", businessId);
        b.put("companyId", c.id);
        b.put("name", name);
        b.put("childBusinessType", childType);
        b.put("isTaxiNormal", taxi);
        b.put("businessVehicleModelVos", models);
        return b;
    }

    @SuppressWarnings("unchecked")
    static Model model(Store st, long modelId, long companyId) {
        Store.Company c = st.company(modelId / 100);
        for (int kind = 1; kind <= 3; kind++) {
            for (Model m : (List<Model>) business(c, kind, "", 1, kind == 3 ? 1 : 0).get("businessVehicleModelVos")) {
                if (m.modelId == modelId) return m;
            }
        }
        throw new ApiServer.ApiError(FAIL, "车型不存在");
    }

    static double fare(Model m, double km, double minutes) {
        return money(m.startFee + Math.max(0, km - START_KM) * m.perKm + Math.max(0, minutes - START_MIN) * m.perMin);
    }

    /** The rows of the fee detail screen (header model name, title rows with sub rows, the bottom line). */
    static Map<String, Object> feeDetail(Model m, double km, double minutes, double couponFee, boolean finished) {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(row("起步价", m.startFee, List.of(Map.of("key", "含" + (int) START_KM + "公里," + (int) START_MIN + "分钟", "value", ""))));
        items.add(row("里程费(" + money(Math.max(0, km - START_KM)) + "公里)", money(Math.max(0, km - START_KM) * m.perKm), List.of()));
        items.add(row("时长费(" + (int) Math.max(0, minutes - START_MIN) + "分钟)", money(Math.max(0, minutes - START_MIN) * m.perMin), List.of()));
        if (couponFee > 0) items.add(row("优惠券", -couponFee, List.of()));
        double total = fare(m, km, minutes);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("modelName", m.modelName);
        d.put("chargingId", m.modelId);
        d.put("distance", money(km));
        d.put("time", (int) minutes);
        d.put("items", items);
        d.put("totalFee", total);
        d.put("budget", money(total - couponFee));
        d.put("desc", finished ? "实际支付" : "预估价格,实际费用以行程结束为准");
        return d;
    }

    private static Map<String, Object> row(String key, double value, List<Map<String, Object>> sub) {
        return Map.of("key", key, "value", money(value) + "元", "sub", sub);
    }

    /** The passenger's coupon that takes most off the amount, or null. */
    static Store.Coupon best(Store st, Store.Passenger p, double amount) {
        Store.Coupon best = null;
        for (Store.Coupon c : WalletApi.usable(st, p, amount, 0)) {
            if (best == null || WalletApi.discount(c, amount) > WalletApi.discount(best, amount)) best = c;
        }
        return best;
    }

    /** Puts a coupon on the order (0 takes it off), keeping it for the order, and works out the fees again. */
    static void useCoupon(Store st, Store.Passenger p, Store.Order o, long couponId, double amount) {
        Store.Coupon c = couponId == 0 ? null : st.coupons.get(couponId);
        if (couponId != 0 && (c == null || c.passengerId != p.id || (c.usedBy != 0 && c.usedBy != o.orderId)
                || c.failureTime <= Store.now())) {
            throw new ApiServer.ApiError(FAIL, "优惠券不可用");
        }
        Store.Coupon old = st.coupons.get(o.couponId);
        if (old != null && old.usedBy == o.orderId) old.usedBy = 0;
        o.couponId = c == null ? 0 : c.id;
        if (c != null) c.usedBy = o.orderId;
        o.orderFee.couponFee = c == null ? 0 : WalletApi.discount(c, amount);
        if (o.status >= FINISHED) {
            o.orderFee.shouldPay = money(Math.max(0, o.orderFee.totalFee - o.orderFee.couponFee - o.orderFee.prepaid));
        } else {
            o.orderFee.budgetFee = money(amount - o.orderFee.couponFee);
        }
    }

    static Store.Order order(Store st, Store.Passenger p, long orderId) {
        Store.Order o = st.orders.get(orderId);
        if (o == null || o.passengerId != p.id) throw new ApiServer.ApiError(FAIL, "订单不存在");
        return o;
    }

    static Store.Driver driver(Store st, long id) {
        Store.Driver d = st.drivers.get(id);
        if (d == null) throw new ApiServer.ApiError(FAIL, "司机不存在");
        return d;
    }

    private static void cancel(Store st, Store.Passenger p, Store.Order o) {
        o.status = CANCELLED;
        Store.Coupon c = st.coupons.get(o.couponId);
        if (c != null && c.usedBy == o.orderId) c.usedBy = 0;
        if (o.orderFee.prepaid > 0) { // only the balance really pays, so it goes back there
            p.balance = money(p.balance + o.orderFee.prepaid);
            o.orderFee.prepaid = 0;
        }
        Store.Driver d = st.drivers.get(o.driverId);
        if (d != null && d.busyWith == o.orderId) d.busyWith = 0;
    }

    private static double actualKm(Store.Order o) {
        return o.trackKm > 0 ? money(o.trackKm) : o.distance;
    }

    private static int actualMin(Store.Order o) {
        int elapsed = (int) ((Store.now() - o.startedAt) / 60);
        return o.startedAt > 0 && elapsed >= 1 ? elapsed : o.time;
    }

    /** Pays an order by channel: the prepayment while it runs, the bill once finished. */
    static Map<String, Object> pay(ApiServer s, Store.Passenger p, long orderId, String channel) {
        Store.Order o = order(s.store, p, orderId);
        if (o.status < FINISHED && o.prepayment && !o.paid) {
            Map<String, Object> answer = WalletApi.charge(s.store, p, "prepay", o.orderId, null, o.orderFee.budgetFee, channel);
            if (WalletApi.PAID.equals(answer.get("status"))) {
                o.paid = true;
                o.orderFee.prepaid = o.orderFee.budgetFee;
            }
            return answer;
        }
        if (o.status != FINISHED) throw new ApiServer.ApiError(FAIL, "订单无需支付");
        Map<String, Object> answer = WalletApi.charge(s.store, p, "order", o.orderId, null, o.orderFee.shouldPay, channel);
        if (WalletApi.PAID.equals(answer.get("status"))) settle(s, p, o);
        return answer;
    }

    /** The bill is paid: the coupon is spent and the passenger is told. */
    private static void settle(ApiServer s, Store.Passenger p, Store.Order o) {
        o.paid = true;
        o.status = PAID;
        Store.Coupon c = s.store.coupons.get(o.couponId);
        if (c != null) c.usedBy = o.orderId;
        s.push.statusChange(p, o);
    }

    static int statusOf(String s) {
        switch (s) {
            case "accepted": return ACCEPTED;
            case "onway": return ON_THE_WAY;
            case "arrived": return ARRIVED;
            case "started": return STARTED;
            case "finished": return FINISHED;
            case "cancelled": return CANCELLED;
            default:
                try {
                    return Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    throw new ApiServer.ApiError(FAIL, "unknown status " + s);
                }
        }
    }

    /** The operator call: see ApiServer.operator. */
    static Store.Order operate(ApiServer s, long orderId, int status, long driverId, Double lat, Double lng) {
        Store st = s.store;
        Store.Order o = st.orders.get(orderId);
        if (o == null) throw new ApiServer.ApiError(FAIL, "订单不存在");
        if (o.status >= PAID) throw new ApiServer.ApiError(FAIL, "订单已结束");
        if (status != o.status && status != ASSIGNED && status != ACCEPTED && status != ON_THE_WAY && status != ARRIVED
                && status != STARTED && status != FINISHED && status != CANCELLED) {
            throw new ApiServer.ApiError(FAIL, "unknown status " + status);
        }
        Store.Passenger p = st.passengers.get(o.passengerId);
        if (o.driverId == 0 && status > WAITING && status < FINISHED) {
            Store.Driver d = driverId != 0 ? driver(st, driverId) : nearestFree(st, o);
            if (d == null) throw new ApiServer.ApiError(FAIL, "没有空闲司机");
            if (d.busyWith != 0 && d.busyWith != o.orderId) throw new ApiServer.ApiError(FAIL, "司机正在服务其他订单");
            d.busyWith = o.orderId;
            o.driverId = d.id;
            o.driverNickName = d.name;
            o.driverPhone = d.phone;
            o.driverPhoto = d.photo;
            o.driverStar = d.star;
            o.vehicleVo = new Store.Vehicle();
            o.vehicleVo.brand = d.brand;
            o.vehicleVo.model = d.model;
            o.vehicleVo.vehicleColor = d.vehicleColor;
            o.vehicleVo.vehicleNo = d.vehicleNo;
            o.vehicleVo.photo = "img/car" + d.id + ".png";
        }
        if (status > WAITING && status < CANCELLED && o.driverId == 0) throw new ApiServer.ApiError(FAIL, "订单尚无司机");
        Store.Driver d = st.drivers.get(o.driverId);
        Model m = model(st, o.modelId, o.companyId);
        boolean changed = status != o.status;
        if (d != null && lat != null && lng != null) {
            if (ApiServer.km(d.lat, d.lng, lat, lng) > 0.005) {
                d.bearing = (float) ((Math.toDegrees(Math.atan2(lng - d.lng, lat - d.lat)) + 360) % 360);
            }
            d.lat = lat;
            d.lng = lng;
            if (o.status == STARTED) { // the trip's track
                o.trackKm += ApiServer.km(o.lastLat, o.lastLng, lat, lng);
                o.lastLat = lat;
                o.lastLng = lng;
            }
        }
        if (status == STARTED && changed) {
            o.startedAt = Store.now();
            o.lastLat = d.lat;
            o.lastLng = d.lng;
        }
        if (status == CANCELLED) {
            cancel(st, p, o);
        } else {
            o.status = status;
        }
        if (status == STARTED) { // the running fare
            o.orderFee.totalFee = fare(m, o.trackKm, (Store.now() - o.startedAt) / 60.0);
        }
        if (status == FINISHED && changed) {
            o.orderFee.totalFee = fare(m, actualKm(o), actualMin(o));
            useCoupon(st, p, o, o.couponId, o.orderFee.totalFee);
            if (d != null) d.busyWith = 0;
            System.out.println("order " + o.orderId + " finished: " + actualKm(o) + " km, " + actualMin(o) + " min, "
                    + o.orderFee.totalFee + " yuan, to pay " + o.orderFee.shouldPay);
        }
        if (changed) {
            if (status == CANCELLED) s.push.cancel(p, o);
            else s.push.statusChange(p, o);
        }
        if (status == FINISHED && changed && o.orderFee.shouldPay == 0) {
            // the prepayment covers the bill: the difference goes back to the balance
            p.balance = money(p.balance + Math.max(0, o.orderFee.prepaid + o.orderFee.couponFee - o.orderFee.totalFee));
            settle(s, p, o);
        }
        if (d != null && lat != null && lng != null && status != CANCELLED) s.push.gps(p, o, d);
        return o;
    }

    private static Store.Driver nearestFree(Store st, Store.Order o) {
        Store.Driver best = null;
        for (Store.Driver d : st.drivers.values()) {
            if (d.busyWith == 0 && (best == null
                    || ApiServer.km(o.startLat, o.startLng, d.lat, d.lng) < ApiServer.km(o.startLat, o.startLng, best.lat, best.lng))) {
                best = d;
            }
        }
        return best;
    }
}
