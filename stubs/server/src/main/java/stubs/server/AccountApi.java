package stubs.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static stubs.server.ApiServer.FAIL;
import static stubs.server.ApiServer.ok;

/** Stand-in server, accounts: captcha images, SMS codes, login and token, profile, name check, logout. */
class AccountApi {
    /** The small word list that names are checked against. */
    static final List<String> SENSITIVE = List.of("傻逼", "操你", "法轮", "赌博", "毒品", "色情", "代开发票", "fuck");
    static final long SMS_VALID_SECONDS = 300;

    AccountApi(ApiServer s) {
        Store st = s.store;
        // captchaCode 1: the SMS needs the image captcha first.
        s.on("GET", "api/v1/system", r -> ok(Map.of("captchaCode", 1)));

        s.on("GET", "api/v1/system/captcha/code/{random}", r -> new ApiServer.Raw("image/png", captchaPng(st.captcha(r.str("random")))));

        s.on("POST", "api/v1/system/captcha/send/sms", r -> {
            String expected = st.captchas.remove(r.str("random"));
            if (expected == null || !expected.equalsIgnoreCase(r.str("code").trim())) {
                throw new ApiServer.ApiError(FAIL, "图形验证码错误");
            }
            return sendSms(st, r);
        });
        s.on("POST", "api/v1/system/send/sms", r -> sendSms(st, r));

        // "Already logged in": the account has a live session (on this or another device).
        s.on("GET", "api/v1/resources/isLogin", r -> {
            Store.Passenger p = st.byPhone(r.str("phone"));
            return ok(p != null && !p.tokens.isEmpty());
        });

        s.on("POST", "api/v1/resources/passenger/login/app", r -> {
            String phone = checkPhone(r.str("phone"));
            Store.Sms sms = st.sms.get(phone);
            if (sms == null || Store.now() - sms.time > SMS_VALID_SECONDS) {
                throw new ApiServer.ApiError(FAIL, "验证码已失效,请重新获取");
            }
            if (!sms.code.equals(r.str("smsCode").trim()) || !sms.random.equals(r.str("randomStr"))) {
                throw new ApiServer.ApiError(FAIL, "验证码错误");
            }
            st.sms.remove(phone);
            Store.Passenger p = st.byPhone(phone);
            Store.Reward gift = null;
            if (p == null) {
                p = new Store.Passenger();
                p.id = st.nextId();
                p.phone = phone;
                st.passengers.put(p.id, p);
                // new passengers get the first activity's coupon as a welcome reward
                gift = new Store.Reward();
                gift.id = st.nextId();
                gift.activityType = 1;
                gift.activityName = "新人礼包";
                gift.coupons.add(st.grant(p, st.coupons.values().iterator().next()));
            }
            p.tokens.clear(); // a new session ends the one before
            String appKey = r.header("appKey");
            if (appKey != null && !appKey.isBlank()) p.appKey = appKey;
            Map<String, Object> consumer = new LinkedHashMap<>();
            consumer.put("id", p.id);
            consumer.put("token", st.newToken(p));
            consumer.put("name", p.name);
            consumer.put("phone", p.phone);
            consumer.put("recordResourceVo", gift);
            System.out.println("login " + phone + " passenger " + p.id);
            return ok(consumer);
        });

        s.on("POST", "api/v1/system/refresh_token", r -> {
            Store.Passenger p = st.byToken(r.str("token"));
            if (p == null) throw new ApiServer.ApiError(ApiServer.NOT_LOGGED_IN, "登录已失效,请重新登录");
            return ok(Map.of("token", st.newToken(p)));
        });

        s.on("GET", "api/v1/resources/passenger/{passengerId}", r -> {
            Store.Passenger p = r.passenger();
            if (p.id != r.lng("passengerId")) throw new ApiServer.ApiError(FAIL, "无权查看该乘客");
            return ok(p);
        });

        s.on("POST", "api/v1/resources/passenger/app/passenger", r -> {
            Store.Passenger p = r.passenger();
            String name = r.opt("name");
            if (name != null) {
                name = name.trim();
                if (name.isEmpty()) throw new ApiServer.ApiError(FAIL, "昵称不能为空");
                if (sensitive(name)) throw new ApiServer.ApiError(FAIL, "您输入的名称涉及敏感信息");
                p.name = name;
            }
            if (r.opt("avatar") != null) p.avatar = r.opt("avatar");
            if (r.opt("sex") != null) p.sex = (int) r.num("sex");
            return ok(null);
        });

        s.on("POST", "api/v1/safe/sensitive/text", r -> {
            if (sensitive(r.str("text"))) throw new ApiServer.ApiError(FAIL, "内容包含敏感信息");
            return ApiServer.err(ApiServer.OK, "成功");
        });

        s.on("GET", "api/v1/system/platform", r -> {
            Store.Passenger p = r.passengerOrNull();
            String phone = st.companies.get(0).telephone;
            return ok(Map.of("cantactWay", p != null && p.contact != null ? p.contact : phone));
        });

        s.on("GET", "api/v1/resources/passenger/cancellation", r -> {
            r.passenger().tokens.clear();
            return ApiServer.err(ApiServer.OK, "已退出登录");
        });
    }

    static boolean sensitive(String text) {
        String t = text.toLowerCase();
        for (String w : SENSITIVE) if (t.contains(w)) return true;
        return false;
    }

    static String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(FAIL, "手机号格式错误");
        return phone;
    }

    /** Makes a code for the phone and the random string the app sent, and "sends" it to the console. */
    private static Object sendSms(Store st, Req r) {
        String phone = checkPhone(r.str("phone"));
        Store.Sms sms = new Store.Sms();
        sms.code = Store.digits(6);
        sms.random = r.str("random");
        sms.time = Store.now();
        st.sms.put(phone, sms);
        System.out.println("SMS to " + phone + ": " + sms.code);
        return ok(null);
    }

    /** Segments a-g (top, top right, bottom right, bottom, bottom left, top left, middle) lit for each digit. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

    /**
     * The captcha picture: the code's digits drawn as strokes (no font needed), shifted and turned,
     * over noise lines.
     */
    static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 250));
        g.fillRect(0, 0, 120, 48);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(Store.RANDOM.nextInt(200), Store.RANDOM.nextInt(200), Store.RANDOM.nextInt(200)));
            g.drawLine(Store.RANDOM.nextInt(120), Store.RANDOM.nextInt(48), Store.RANDOM.nextInt(120), Store.RANDOM.nextInt(48));
        }
        g.setStroke(new BasicStroke(3.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        int w = 14, h = 28;
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(Store.RANDOM.nextInt(120), Store.RANDOM.nextInt(120), 60 + Store.RANDOM.nextInt(150)));
            int x = 12 + i * 27 + Store.RANDOM.nextInt(5);
            int y = 8 + Store.RANDOM.nextInt(6);
            double angle = (Store.RANDOM.nextDouble() - 0.5) * 0.5;
            g.rotate(angle, x + w / 2.0, y + h / 2.0);
            for (char seg : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                int[] l = {0, 0, w, 0, w, 0, w, h / 2, w, h / 2, w, h, 0, h, w, h, 0, h / 2, 0, h, 0, 0, 0, h / 2, 0, h / 2, w, h / 2};
                int k = (seg - 'a') * 4;
                g.drawLine(x + l[k], y + l[k + 1], x + l[k + 2], y + l[k + 3]);
            }
            g.rotate(-angle, x + w / 2.0, y + h / 2.0);
        }
        g.dispose();
        return png(img);
    }

    /** A plain picture in a colour of its name (banners, driver photos). */
    static byte[] picture(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 3, h / 3, w / 3, h / 3);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
