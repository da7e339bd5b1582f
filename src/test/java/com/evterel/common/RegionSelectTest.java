/*
 * Follows a region pick from the map home to RegionSelectActivity and back. Clicking the title
 * records an intent, which the test opens as a real activity before it simulates a click on a list
 * item. After the pick it checks the saved company info, checks that the company id matches it,
 * and checks that the still-open home redraws with the new area.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.activity.RegionSelectActivity;
import com.evterel.component.utils.EmUtil;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The region select opened from the home title bar lists the server's regions; a pick becomes
 * the company and the home shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Live.server();
    }

    @After
    public void close() {
        HomeActivityTest.closeHomes();
    }

    @Test
    public void pickARegion() {
        Live.login("13900000705");
        HomeActivityTest.company();
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        // Waiting for the first area before switching makes the later change to 朝阳区 a real change.
        Live.waitFor("the region title", () -> Live.screen(home).contains("东城区"));

        home.findViewById(R.id.home_tv).performClick();
        // Robolectric records the intent instead of starting the activity, so the test fetches it
        // here and opens the activity below.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegionSelectActivity.class.getName(), next.getComponent().getClassName());
        RegionSelectActivity select = HomeActivityTest.open(RegionSelectActivity.class, next);
        ListView list = select.findViewById(R.id.region_list);
        // The server returns three regions; row 1 is the one picked below.
        Live.waitFor("the regions", () -> list.getAdapter().getCount() == 3);
        assertEquals("北京市 朝阳区", list.getAdapter().getItem(1));

        // Position 1 and id 1 select the second row, the one asserted above.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals("朝阳区", EmUtil.getCompanyInfo().area);
        // The saved company id must follow the picked company, not only the area text.
        assertEquals(EmUtil.getCompanyInfo().id, EmUtil.getCompanyId());
        Live.waitFor("the home in the new region", () -> Live.screen(home).contains("朝阳区"));
    }
}
