/*
 * Drives IdentifyCodeActivity directly, built with a phone and a captchaCode extra, against the
 * stub server, whose lastSms and captchaText let the test read the codes a user would receive. The
 * first test triggers both of the login button's validation toasts, fetches a code and logs in,
 * then checks the started activity and the saved preferences. The second test logs the same phone
 * in beforehand and sends the SMS itself instead of running the captcha screen, then feeds a
 * result back. It then confirms the prompt and waits for a new token.
 */
package com.evterel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.app.XApp;
import com.evterel.component.network.ApiManager;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The SMS code and the login that leaves the passenger, the token and the pay channels saved
 * and opens the home screen; the "already logged in" confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyCodeActivityTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    @Test
    public void smsCodeLoginSavesPassenger() {
        String phone = "13900000401";
        // With captchaCode 2 the get-code button sends the SMS itself; with 1, in the other test,
        // it opens the image captcha screen instead.
        Activity screen = open(phone, 2);
        TextView getCode = screen.findViewById(R.id.get_identify_code_tv);
        TextView code = screen.findViewById(R.id.identify_code_et);
        screen.findViewById(R.id.login_btn).performClick();
        // Login before any code was requested stops at the first check.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        // A countdown ending in " s" shows that the request was sent, so login now fails on the
        // empty code instead.
        Live.waitFor("the countdown", () -> getCode.getText().toString().endsWith(" s"));
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The stub server's last SMS for the phone is the code a user would type.
        code.setText(server.lastSms(phone));
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeMapActivity.class.getName(), next(screen)); // no company saved: the map home
        SharedPreferences prefs = XApp.getMyPreferences();
        assertTrue(prefs.getLong("driverId", 0) > 0);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertFalse(prefs.getString("sp_token", "").isEmpty());
        assertEquals(phone, prefs.getString("passenger_phone", ""));
        assertTrue(prefs.getBoolean("SP_PAY_BALANCE", false) && prefs.getBoolean("SP_PAY_WX", false));
    }

    /** Code through the captcha screen; the account has a session, so login asks first. */
    @Test
    public void loggedInElsewhereAsksThenLogsIn() {
        String phone = "13900000402";
        // Logging in first gives the phone a live session and a token to compare against later.
        String oldToken = Live.login(phone).token;
        Activity screen = open(phone, 1);
        screen.findViewById(R.id.get_identify_code_tv).performClick();
        // The captcha screen is only recorded, not run, so the test does its work by hand below.
        ShadowActivity.IntentForResult captcha = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageCodeActivity.class.getName(), captcha.intent.getComponent().getClassName());
        assertEquals(1011, captcha.requestCode);
        String random = "fedcba9876543210"; // the captcha screen's SMS
        // Sends the SMS the way the captcha screen would, answering the captcha for this random
        // string, so the server holds a code for the phone.
        ApiManager.getInstance().createApi(com.evterel.component.Config.HOST, CommonService.class)
                .sendSms(server.captchaText(random), phone, random, "PASSENGER_LOGIN_CODE", "1").toBlocking().first();
        // Hands randomStr back as the captcha screen's OK result, for the intent recorded above.
        shadowOf(screen).receiveResult(captcha.intent, Activity.RESULT_OK, new Intent().putExtra("randomStr", random));

        ((TextView) screen.findViewById(R.id.identify_code_et)).setText(server.lastSms(phone));
        screen.findViewById(R.id.login_btn).performClick();
        // Because the account already has a session, login asks for confirmation instead of going
        // ahead.
        Live.waitFor("the question", () -> Live.screen(screen).contains("当前账号已经登录,是否继续登录?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The default is oldToken, so a missing token counts as no new login yet.
        Live.waitFor("a new login", () -> !oldToken.equals(XApp.getMyPreferences().getString("sp_token", oldToken)));
        // Here, the code screen finishing is the sign that the home screen was reached.
        Live.waitFor("the home screen", () -> screen.isFinishing());
    }

    private static Activity open(String phone, int captchaCode) {
        return Robolectric.buildActivity(IdentifyCodeActivity.class, new Intent()
                .putExtra("phone", phone).putExtra("captchaCode", captchaCode)).setup().get();
    }

    private static String next(Activity screen) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent; getNextStartedActivity removes
        // it from the queue, so it must be kept on the first read that is not null.
        Live.waitFor("the home screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }
}
