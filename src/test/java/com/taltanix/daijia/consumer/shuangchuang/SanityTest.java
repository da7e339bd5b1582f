package com.taltanix.daijia.consumer.shuangchuang;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SanityTest {
    @Test
    public void appCompatRuns() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView t = new TextView(a);
        t.setText(R.string.app_name);
        a.setContentView(t);
        assertEquals("出行", t.getText().toString());
    }
}
