package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/** One request to the stand-in API server: its query/form parameters, path variables and passenger. */
class Req {
    final ApiServer server;
    final String method;
    final String path;
    final Map<String, String> params;
    final Map<String, String> vars;
    private final HttpExchange ex;

    Req(ApiServer server, String method, String path, Map<String, String> params, Map<String, String> vars, HttpExchange ex) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.vars = vars;
        this.ex = ex;
    }

    /** A parameter or path variable; null when absent. */
    String opt(String name) {
        String v = vars.get(name);
        return v != null ? v : params.get(name);
    }

    String str(String name) {
        String v = opt(name);
        if (v == null) throw new ApiServer.ApiError(ApiServer.FAIL, "缺少参数 " + name);
        return v;
    }

    long lng(String name) {
        return (long) num(name);
    }

    double num(String name) {
        try {
            return Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(ApiServer.FAIL, "参数错误 " + name);
        }
    }

    double num(String name, double dflt) {
        String v = opt(name);
        return v == null || v.isBlank() || v.equals("null") ? dflt : num(name);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The token the call carries, from the "token" header, "Authorization: Bearer", or a "token" parameter. */
    String token() {
        String t = header("token");
        if (t == null) {
            t = header("Authorization");
            if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
        }
        if (t == null) t = params.get("token");
        return t == null || t.isBlank() ? null : t;
    }

    /** The logged-in passenger, or null. Remembers the app key the passenger's calls carry (for the push topic). */
    Store.Passenger passengerOrNull() {
        Store.Passenger p = server.store.byToken(token());
        if (p != null) {
            String appKey = params.get("appKey");
            if (appKey == null) appKey = header("appKey");
            if (appKey != null && !appKey.isBlank()) p.appKey = appKey;
        }
        return p;
    }

    Store.Passenger passenger() {
        Store.Passenger p = passengerOrNull();
        if (p == null) throw new ApiServer.ApiError(ApiServer.NOT_LOGGED_IN, "登录已失效,请重新登录");
        return p;
    }
}
