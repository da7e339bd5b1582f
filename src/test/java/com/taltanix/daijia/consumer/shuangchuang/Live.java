package com.taltanix.daijia.consumer.shuangchuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.entity.PayType;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.Consumer;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Test support: the stand-in API server and the MQTT broker the app talks to, and running the main
 * looper until what a test waits for has happened.
 */
public final class Live {
    private static ApiServer server;
    private static Process broker;

    private Live() {
    }

    /**
     * Starts stubs/server on a free port (once per class loader) and points the app's settings at it.
     * Call it before the Application is made, e.g. from @BeforeClass.
     */
    public static synchronized ApiServer server() throws IOException {
        if (server == null) {
            server = new ApiServer("tcp://127.0.0.1:1883").start(0);
        }
        String base = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("app.host", base);
        System.setProperty("app.h5Host", base);
        System.setProperty("app.imgServer", base);
        return server;
    }

    /**
     * A logged-in passenger for phone, left as the login screens leave one: captcha, SMS code and login
     * on the server, then the same preferences IdentifyCodeActivity saves. Call after {@link #server()}.
     */
    public static Consumer login(String phone) {
        CommonService api = ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
        String random = "0123456789abcdef";
        api.sendSms(server.captchaText(random), phone, random, "PASSENGER_LOGIN_CODE", "1")
                .map(new HttpResultFunc2<>()).toBlocking().first();
        Consumer passenger = api.login("channel", phone, server.lastSms(phone), random, random, "", "", "",
                0, 0, "test", "").map(new HttpResultFunc2<>()).toBlocking().first();
        PayType payType = api.getPayType().map(new HttpResultFunc2<>()).toBlocking().first();
        XApp.getEditor().putString("aes_password", random)
                .putLong("driverId", passenger.id)
                .putBoolean("isLogin", true)
                .putString("sp_token", passenger.token)
                .putString("passenger_name", passenger.name)
                .putString("passenger_phone", passenger.phone)
                .putBoolean("SP_PAY_ZFB", payType.aliPay)
                .putBoolean("SP_PAY_WX", payType.weChat)
                .putBoolean("SP_PAY_BALANCE", payType.balance)
                .putBoolean("SP_PAY_NHZY", payType.agriculturalApp)
                .commit();
        return passenger;
    }

    /** Makes sure an MQTT broker (Debian's mosquitto) listens on 127.0.0.1:1883. */
    public static synchronized void broker() throws Exception {
        if (listening()) {
            return;
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        Files.writeString(conf.toPath(), "listener 1883 127.0.0.1\nallow_anonymous true\n");
        broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 1883), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper's due tasks until cond holds; fails after 15 s of real time. */
    public static void waitFor(String what, BooleanSupplier cond) {
        waitFor(what, 0, cond);
    }

    /** As waitFor, moving the looper clock on by step ms each round, for what a timer or a poll brings. */
    public static void waitFor(String what, long step, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            advance(step);
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due (timers, delayed posts). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible TextViews (buttons and edit fields included) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** What an activity shows: its visible texts, then those of its showing dialogs. */
    public static List<String> screen(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
