/*
 * Robolectric tests of the special-car map screen that run against the local API server. Each test
 * logs in its own phone number, opens ZhuancheActivity and picks places through PlaceActivity.
 * They check which bottom panel shows and what the place and time fields read.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;

import com.quanora.zhuanche.mvp.CreateFragment;
import com.quanora.zhuanche.mvp.PlaceFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.quanora.zhuanche.widget.CustomTimePickerDialog;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start and end from the place search; the booking time from the time picker, at least 9 minutes ahead. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanchePlaceTest {
    @BeforeClass
    public static void server() throws Exception {
        // This must run before the Application is made, since it sets the host properties the app
        // reads; @BeforeClass runs it before each test's set-up.
        Live.server();
    }

    @Test
    public void startAndEndComeFromThePlaceSearch() {
        ZhuancheActivity a = ZhuancheScreen.open("13700000811");
        // Type 1 is the PlaceActivity request type the start field must ask for, and pick asserts
        // it.
        ZhuancheScreen.pick(a, R.id.place_start, 1, "北京站");
        assertEquals("北京站", ZhuancheScreen.text(a, R.id.place_start));
        // With only a start chosen, the panel stays on the place fragment; it changes only once an
        // end is picked, as the next lines show.
        assertTrue(ZhuancheScreen.panel(a) instanceof PlaceFragment);

        ZhuancheScreen.pick(a, R.id.place_end, 2, "三里屯");
        assertTrue(ZhuancheScreen.panel(a) instanceof CreateFragment);
        // The car models load asynchronously, so this polls the looper until the first model's
        // name shows, failing after 15 s.
        Live.waitFor("the first car model", () -> ZhuancheScreen.text(a, R.id.car_type).equals("舒适型"));
    }

    @Test
    public void aBookedTripTakesATimeAtLeastNineMinutesAhead() {
        ZhuancheActivity a = ZhuancheScreen.open("13700000812");
        // Clicking by text below needs the business tabs built first; before they are, the click
        // would throw "no view shows".
        Live.waitFor("the business tabs", () -> a.findViewById(R.id.place_business).getTouchables().size() == 3);
        // The time field stays hidden until the booking tab is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.place_time).getVisibility());
        ZhuancheScreen.click(a, "预约用车");
        ZhuancheScreen.click(a, R.id.place_time);

        // The click on the time field showed the picker, so it is the latest dialog.
        CustomTimePickerDialog picker = (CustomTimePickerDialog) ShadowDialog.getLatestDialog();
        String[] first = new String[3];
        int[] ids = {R.id.time_picker_day, R.id.time_picker_hour, R.id.time_picker_minute};
        // For each of day, hour and minute, this keeps the label its picker shows at its lowest
        // value, which together make the earliest time offered.
        for (int i = 0; i < 3; i++) {
            NumberPicker p = picker.findViewById(ids[i]);
            first[i] = p.getDisplayedValues()[p.getMinValue()];
        }
        // The earliest time offered is more than 9 minutes ahead.
        assertTrue(CustomTimePickerDialog.getTime(first[0], first[1], first[2]) > System.currentTimeMillis() + 9 * 60 * 1000);
        picker.findViewById(R.id.time_picker_ok).performClick();
        // After OK, the field shows the three labels joined by single spaces.
        assertEquals(first[0] + " " + first[1] + " " + first[2], ZhuancheScreen.text(a, R.id.place_time));

        // A booked trip's end uses the same type 2 request as a trip for now.
        ZhuancheScreen.pick(a, R.id.place_end, 2, "国贸");
        assertTrue(ZhuancheScreen.panel(a) instanceof CreateFragment);
    }
}
