package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's in-memory state. Field names of the nested classes are the JSON keys the app
 * reads; transient fields stay on the server.
 */
class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    static final String DEFAULT_APP_KEY = "shuangchuang";

    private long nextId = 1000;
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<Long, Passenger> passengers = new LinkedHashMap<>();
    final List<Company> companies = new ArrayList<>();
    final Map<Long, Driver> drivers = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    /** Coupons of the activities (templates, passengerId 0) and the passengers' own coupons. */
    final Map<Long, Coupon> coupons = new LinkedHashMap<>();
    final Map<Long, Payment> payments = new LinkedHashMap<>();
    final Map<Long, ShareOrder> shareOrders = new LinkedHashMap<>();
    final Map<Long, Feedback> feedbacks = new LinkedHashMap<>();
    final Map<String, MallOrder> mallOrders = new LinkedHashMap<>();
    /** Restaurants whose pay codes the scanner reads: id to name. */
    final Map<String, String> restaurants = new LinkedHashMap<>();

    Store() {
        // the areas of the places file the AMap stand-in answers from (stubs/android .../core/places.csv)
        companies.add(new Company(nextId(), "东城区", "110101", 39.9170, 116.4160, "010-65550001"));
        companies.add(new Company(nextId(), "朝阳区", "110105", 39.9215, 116.4435, "010-65550002"));
        companies.add(new Company(nextId(), "海淀区", "110108", 39.9593, 116.2981, "010-65550003"));
        String[][] cars = {{"王师傅", "京B·D1234", "比亚迪", "秦EV", "白色"}, {"李师傅", "京B·D5678", "吉利", "帝豪EV", "银色"},
                {"张师傅", "京B·D9012", "大众", "帕萨特", "黑色"}, {"刘师傅", "京B·D3456", "丰田", "凯美瑞", "白色"},
                {"陈师傅", "京B·D7890", "别克", "GL8", "蓝色"}, {"赵师傅", "京B·D2468", "比亚迪", "汉EV", "黑色"}};
        for (int i = 0; i < cars.length; i++) {
            Company c = companies.get(i % companies.size());
            Driver d = new Driver(nextId(), cars[i]);
            d.lat = c.lat + 0.004 * (i + 1) * (i % 2 == 0 ? 1 : -1);
            d.lng = c.lon + 0.003 * (i + 1);
            d.bearing = (60 * i) % 360;
            drivers.put(d.id, d);
        }
        restaurants.put("1001", "双创食堂");
        restaurants.put("1002", "胡同小馆");
        addActivityCoupon("新人立减券", 1, "{\"price\":5.0}", 7);
        addActivityCoupon("出行折扣券", 2, "{\"ratio\":85,\"threshold\":20.0,\"limit\":10.0}", 15);
        addActivityCoupon("满减券", 3, "[{\"enoughPrice\":30.0,\"price\":4.0}]", 30);
    }

    synchronized long nextId() {
        return ++nextId;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** Seconds the server's clock is ahead of the machine's (ApiServer.advanceClock). */
    static volatile long clockOffset;

    /** The server's time in seconds. */
    static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    /** The captcha text for a random string, made on first use. */
    String captcha(String random) {
        return captchas.computeIfAbsent(random, r -> digits(4));
    }

    Passenger byToken(String token) {
        if (token == null) return null;
        for (Passenger p : passengers.values()) if (p.tokens.contains(token)) return p;
        return null;
    }

    Passenger byPhone(String phone) {
        for (Passenger p : passengers.values()) if (p.phone.equals(phone)) return p;
        return null;
    }

    String newToken(Passenger p) {
        String t = UUID.randomUUID().toString().replace("-", "");
        p.tokens.add(t);
        while (p.tokens.size() > 2) p.tokens.remove(0); // the one before stays valid for calls in flight
        return t;
    }

    Company company(long id) {
        for (Company c : companies) if (c.id == id) return c;
        return companies.get(0);
    }

    private void addActivityCoupon(String name, int type, String text, int validDays) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.couponId = c.id;
        c.activityName = name;
        c.appKey = DEFAULT_APP_KEY;
        c.cityName = "北京市";
        c.cityCode = "010";
        c.couponType = type;
        c.couponText = text;
        c.discountsType = type;
        c.displayPosition = 2;
        c.validTime = validDays;
        c.startTime = now();
        c.endTime = now() + 90 * 86400L;
        c.failureTime = c.endTime;
        c.isReceive = false;
        coupons.put(c.id, c);
    }

    /** Gives the passenger a coupon of an activity; it lasts validTime days. */
    Coupon grant(Passenger p, Coupon template) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.couponId = template.couponId;
        c.activityName = template.activityName;
        c.appKey = template.appKey;
        c.cityName = template.cityName;
        c.cityCode = template.cityCode;
        c.couponType = template.couponType;
        c.couponText = template.couponText;
        c.discountsType = template.discountsType;
        c.displayPosition = template.displayPosition;
        c.validTime = template.validTime;
        c.startTime = now();
        c.endTime = now() + template.validTime * 86400L;
        c.failureTime = c.endTime;
        c.isReceive = true;
        c.passengerId = p.id;
        coupons.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- the kept things

    static class Sms {
        String code;
        String random;
        long time;
    }

    /** PassengerInfoResult / Consumer. */
    static class Passenger {
        long id;
        String phone;
        String name = "";
        int sex = 0;
        int realNameStatus = 1;
        String avatar = "";
        transient List<String> tokens = new ArrayList<>();
        transient String appKey = DEFAULT_APP_KEY;
        transient double balance;
        transient String contact;
        /** Rewards not shown yet (getNewCoupons). */
        transient List<Reward> newRewards = new ArrayList<>();
        transient boolean payRewardGiven;
        transient List<Map<String, Object>> routes = new ArrayList<>();
    }

    /** RecordResource: a reward (coupons of an activity) given to a passenger. */
    static class Reward {
        long id;
        int activityType;
        String activityName;
        List<Coupon> coupons = new ArrayList<>();
    }

    /** CompanyInfo, also a region. */
    static class Company {
        long id;
        String companyName;
        String city = "北京市";
        String area;
        String cityCode = "010";
        String adCode;
        double lat;
        double lon;
        double lng;
        int modeType = 2;
        String telephone;
        String appKey = DEFAULT_APP_KEY;
        transient double radiusKm = 30;

        Company(long id, String area, String adCode, double lat, double lon, String telephone) {
            this.id = id;
            this.area = area;
            this.companyName = "双创出行(" + area + ")";
            this.adCode = adCode;
            this.lat = lat;
            this.lon = lon;
            this.lng = lon;
            this.telephone = telephone;
        }
    }

    static class Driver {
        long id;
        String name;
        String phone;
        String photo;
        double star = 4.9;
        String vehicleNo;
        String brand;
        String model;
        String vehicleColor;
        transient double lat;
        transient double lng;
        transient float bearing;
        transient long busyWith;
        transient long codeTime;

        Driver(long id, String[] car) {
            this.id = id;
            this.name = car[0];
            this.vehicleNo = car[1];
            this.brand = car[2];
            this.model = car[3];
            this.vehicleColor = car[4];
            this.phone = "1390000" + String.format("%04d", id % 10000);
            this.photo = "img/driver" + id + ".png";
        }
    }

    /** A passenger's coupon or an activity's coupon (CouonListinfo). */
    static class Coupon {
        Long id;
        Long couponId;
        String activityName;
        String appKey;
        String cityCode;
        String cityName;
        String couponText;
        Integer couponType;
        Integer discountsType;
        Integer displayPosition;
        Long startTime;
        Long endTime;
        Long failureTime;
        Boolean isReceive;
        Integer validTime;
        transient long passengerId;
        transient long usedBy;
    }

    /** ZhuancheOrder (as com.evterel.component.entity.ZhuancheOrder reads it). */
    static class Order {
        long orderId;
        String orderNo;
        String serviceType = "special";
        int status;
        int isBookOrder;
        long bookTime;
        boolean prepayment;
        boolean paid;
        long passengerId;
        String passengerName;
        String passengerPhone;
        long businessId;
        long companyId;
        long modelId;
        String modelName;
        long driverId;
        String driverNickName;
        String driverPhone;
        String driverPhoto;
        double driverStar;
        double startLat;
        double startLng;
        double endLat;
        double endLng;
        String startAddress;
        String endAddress;
        double distance;
        int time;
        long couponId;
        long created;
        Vehicle vehicleVo;
        Fee orderFee = new Fee();
        String evaluate;
        int star;
        transient long startedAt;
        transient double trackKm;
        transient double lastLat;
        transient double lastLng;
        transient List<Long> askedDrivers = new ArrayList<>();
    }

    static class Vehicle {
        String brand;
        String model;
        String vehicleColor;
        String vehicleNo;
        String photo;
    }

    static class Fee {
        double budgetFee;
        double totalFee;
        double couponFee;
        double shouldPay;
        double prepaid;
    }

    /** A payment asked for by the app; only the balance channel pays at once. */
    static class Payment {
        long id;
        String what;
        long target;
        String targetKey;
        String channel;
        double amount;
        long passengerId;
        String state = "STATUS_ORDER_NOT_PAY";
    }

    /** ShareOrder: a seat on a shared line, paid after the passenger takes it. */
    static class ShareOrder {
        long id;
        String orderNo;
        long routeId;
        String routeName;
        String startStation;
        String endStation;
        double price;
        int status;
        long created;
        transient long passengerId;
    }

    /** FeedBackItem. */
    static class Feedback {
        long id;
        long orderId;
        String orderNo;
        String serviceType;
        String content;
        String reply;
        long created;
        int status;
        int isRead;
        transient long passengerId;
    }

    static class MallOrder {
        String orderNum;
        String orderType;
        String goods;
        double fee;
        boolean paid;
        transient long passengerId;
    }
}
