package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server (the real one can't be had): a small working replacement with its
 * state in memory. JSON answers in the app's shapes EmResult {code, message} and EmResult2 {code, message,
 * data, total}, code 1 = success. The passenger is known from the token the login issued (header "token",
 * or "Authorization: Bearer ...", or a "token" parameter). The area handlers (AccountApi, ConfigApi,
 * WalletApi, SpecialCarApi, OtherApi) register their routes here; Push publishes to the MQTT broker.
 * Start: java -jar target/server.jar [port] [broker] (port 18080, broker tcp://127.0.0.1:1883 by default).
 */
public class ApiServer {
    public static final int OK = 1;
    public static final int FAIL = 0;
    public static final int NOT_LOGGED_IN = 401;
    public static final int UNOPENED_BUSINESS = 2001;
    public static final int BOOKORDER_TIMEOUT = 3001;
    public static final int BALANCE_LOW = 3002;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** A handler's answer: an object that becomes JSON, or a Raw body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failed call: answered as {code, message}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body that is not JSON (the captcha PNG, the mall page). */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final int vars;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            int n = 0;
            for (String p : parts) if (p.startsWith("{")) n++;
            this.vars = n;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return vars;
        }
    }

    final Store store = new Store();
    final Push push;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public ApiServer() {
        this("tcp://127.0.0.1:1883");
    }

    /** broker: the MQTT broker that order pushes go to, also handed to the app in its MQTT config. */
    public ApiServer(String broker) {
        push = new Push(broker);
        new AccountApi(this);
        new ConfigApi(this);
        new WalletApi(this);
        new SpecialCarApi(this);
        new OtherApi(this);
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public synchronized ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("API server on http://127.0.0.1:" + port() + "/ (MQTT " + push.broker + ")");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        push.close();
    }

    /** The home screen the companies ask for: 1 the list home (HomeActivity), else the map home (2 at start). */
    public synchronized void modeType(int modeType) {
        for (Store.Company c : store.companies) c.modeType = modeType;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastSms(String phone) {
        Store.Sms sms = store.sms.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The text of the captcha image made for this random string (made now if none was asked yet). */
    public synchronized String captchaText(String random) {
        return store.captcha(random);
    }

    /** Credits a passenger's balance as the back office does (recharges through the app stay unpaid); the new balance. */
    public synchronized double recharge(String phone, double amount) {
        Store.Passenger p = store.byPhone(phone);
        if (p == null) throw new ApiError(FAIL, "乘客不存在");
        if (amount <= 0) throw new ApiError(FAIL, "金额无效");
        p.balance = money(p.balance + amount);
        System.out.println("balance of " + phone + ": " + p.balance);
        return p.balance;
    }

    /**
     * The back office gives the passenger every activity coupon not received yet, as one reward that the
     * app's new-coupon call (getNewCoupons) shows once; the reward id, 0 when there was nothing to give.
     */
    public synchronized long grantCoupons(String phone) {
        Store.Passenger p = store.byPhone(phone);
        if (p == null) throw new ApiError(FAIL, "乘客不存在");
        Store.Reward reward = new Store.Reward();
        reward.activityType = 3;
        reward.activityName = "平台赠券";
        for (Store.Coupon c : new ArrayList<>(store.coupons.values())) {
            if (c.passengerId == 0 && WalletApi.own(store, p, c.couponId) == null) reward.coupons.add(store.grant(p, c));
        }
        if (reward.coupons.isEmpty()) return 0;
        reward.id = store.nextId();
        p.newRewards.add(reward);
        return reward.id;
    }

    /** Moves the server's clock on (all servers in this JVM), e.g. to let a booking time pass. */
    public void advanceClock(long seconds) {
        Store.clockOffset += seconds;
    }

    /**
     * The operator call (the driver side): moves an order to a status (10 accepted, 15 on the way,
     * 20 arrived, 25 started, 30 finished, 45 cancelled) with a driver (0 = any free one) and the
     * driver's position (null = unchanged), and publishes the push to the passenger.
     */
    public synchronized Store.Order operator(long orderId, int status, long driverId, Double lat, Double lng) {
        return SpecialCarApi.operate(this, orderId, status, driverId, lat, lng);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Object result;
            synchronized (this) {
                Route best = null;
                Map<String, String> vars = null;
                String[] parts = path.split("/");
                for (Route route : routes) {
                    Map<String, String> v = route.match(method, parts);
                    if (v != null && (best == null || route.vars < best.vars)) {
                        best = route;
                        vars = v;
                    }
                }
                if (best == null) {
                    result = err(FAIL, "no such endpoint: " + method + " " + path);
                } else {
                    try {
                        result = best.handler.handle(new Req(this, method, path, params, vars, ex));
                    } catch (ApiError e) {
                        result = err(e.code, e.getMessage());
                    }
                }
            }
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).body;
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = GSON.toJson(err(FAIL, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("message", "成功");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data, long total) {
        Map<String, Object> m = ok(data);
        m.put("total", total);
        return m;
    }

    static Map<String, Object> err(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** Rounds money to cents. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Straight-line distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    /** One page of a list (page from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    // ---------------------------------------------------------------- start command and console

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String broker = args.length > 1 ? args[1] : System.getProperty("server.broker", "tcp://127.0.0.1:1883");
        ApiServer server = new ApiServer(broker).start(port);
        server.modeType(Integer.getInteger("server.modeType", 2));
        System.out.println("console: status <orderId> <status|accepted|arrived|started|finished|cancelled> [driverId] [lat lng]"
                + " | recharge <phone> <amount> | grant <phone> | clock <seconds> | sms <phone> | captcha <random> | orders");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] a = line.trim().split("\\s+");
            try {
                if (a[0].equals("status") && a.length >= 3) {
                    Double lat = a.length >= 6 ? Double.valueOf(a[4]) : null;
                    Double lng = a.length >= 6 ? Double.valueOf(a[5]) : null;
                    Store.Order o = server.operator(Long.parseLong(a[1]), SpecialCarApi.statusOf(a[2]),
                            a.length >= 4 ? Long.parseLong(a[3]) : 0, lat, lng);
                    System.out.println("order " + o.orderId + " -> " + o.status);
                } else if (a[0].equals("recharge") && a.length == 3) {
                    System.out.println(server.recharge(a[1], Double.parseDouble(a[2])));
                } else if (a[0].equals("grant") && a.length == 2) {
                    System.out.println(server.grantCoupons(a[1]));
                } else if (a[0].equals("clock") && a.length == 2) {
                    server.advanceClock(Long.parseLong(a[1]));
                } else if (a[0].equals("sms") && a.length == 2) {
                    System.out.println(server.lastSms(a[1]));
                } else if (a[0].equals("captcha") && a.length == 2) {
                    System.out.println(server.captchaText(a[1]));
                } else if (a[0].equals("orders")) {
                    synchronized (server) {
                        for (Store.Order o : server.store.orders.values()) {
                            System.out.println(o.orderId + " status " + o.status + " passenger " + o.passengerId);
                        }
                    }
                } else if (!a[0].isEmpty()) {
                    System.out.println("?");
                }
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        // stdin closed (started in the background): keep serving.
        Thread.currentThread().join();
    }
}
