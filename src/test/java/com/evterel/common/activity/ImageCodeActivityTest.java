/*
 * Exercises ImageCodeActivity against the stub server. The test waits for the captcha bitmap,
 * reads the activity's randomStr by reflection and asks the server for that captcha's text. A code
 * that differs from it must reload the captcha, clear the input and send no SMS. The new captcha's
 * text must finish the activity with RESULT_OK, return the random string and leave an SMS for the
 * phone.
 */
package com.evterel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evterel.common.R;
import com.evterel.component.widget.CodeInput;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

/**
 * The image captcha: a wrong code brings a new image and clears the input; the right one sends
 * the SMS and hands the random string back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCodeActivityTest {
    private static final String PHONE = "13900000301";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    @Test
    public void wrongThenRightCode() {
        Activity screen = Robolectric.buildActivity(ImageCodeActivity.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        ImageView image = screen.findViewById(R.id.image_code_iv);
        CodeInput input = screen.findViewById(R.id.input_code);
        Live.waitFor("the captcha image", () -> image.getDrawable() instanceof BitmapDrawable);
        // randomStr identifies the current captcha; captchaText gives its answer from the server.
        String first = ReflectionHelpers.getField(screen, "randomStr");
        String right = server.captchaText(first);

        // Picks a code certain to be wrong, 2222 when the answer is 1111 and 1111 otherwise; no
        // button is pressed, so setting the text alone leads to the check.
        input.setText(right.equals("1111") ? "2222" : "1111");
        Live.waitFor("a new captcha", () -> !first.equals(ReflectionHelpers.getField(screen, "randomStr")));
        // The input is cleared along with the new image.
        assertEquals("", input.getText().toString());
        // No SMS went out for the wrong code.
        assertNull(server.lastSms(PHONE));

        // Read again because the wrong code replaced the captcha, and the old answer would now
        // fail.
        String random = ReflectionHelpers.getField(screen, "randomStr");
        input.setText(server.captchaText(random));
        Live.waitFor("the result", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(random, shadowOf(screen).getResultIntent().getStringExtra("randomStr"));
        assertNotNull(server.lastSms(PHONE));
    }
}
