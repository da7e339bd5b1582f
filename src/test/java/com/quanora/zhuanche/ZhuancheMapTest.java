/*
 * Checks where the ride map starts and what a drag does. For the passenger whose location is near
 * 天安门广场, the camera centres there. A drag moves the start to the place at the new centre and adds
 * nearby driver markers. For a passenger elsewhere, the camera centres on the given location at
 * zoom 16 or more.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map screen centred on the user or the company's area; a drag sets the start and shows near drivers. */
@RunWith(RobolectricTestRunner.class)
public class ZhuancheMapTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    @Test
    public void mapFollowsTheUserAndADragSetsTheStartWithNearDrivers() {
        // The passenger set up by this overload of open stands at 天安门广场, which the start field and
        // camera latitude must show.
        ZhuancheActivity a = ZhuancheScreen.open("13700000801");
        AMap map = ZhuancheScreen.map(a);
        assertEquals("天安门广场", ZhuancheScreen.text(a, R.id.place_start));
        assertEquals(39.903740, map.getCameraPosition().target.latitude, 1e-6);

        // Markers are counted before the drag, so the later check only needs more markers than
        // this, whatever was shown at first.
        int markers = map.getMarkers().size();
        // Dragging to this point must resolve the start to 王府井步行街 and trigger a search for drivers
        // near it.
        map.dragTo(new LatLng(39.914631, 116.411281));
        Live.waitFor("the dragged start", () -> ZhuancheScreen.text(a, R.id.place_start).equals("王府井步行街"));
        Live.waitFor("near drivers", () -> map.getMarkers().size() > markers);
    }

    @Test
    public void mapShowsTheCompanyAreaWhenTheUserIsElsewhere() {
        // The passenger is placed at 39.9593, 116.2981, and the camera must centre exactly there.
        ZhuancheScreen.passenger("13700000802", 39.9593, 116.2981);
        ZhuancheActivity a = ZhuancheScreen.open();
        AMap map = ZhuancheScreen.map(a);
        assertEquals(39.9593, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(116.2981, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals("中关村广场", ZhuancheScreen.text(a, R.id.place_start));
        // The camera is zoomed in to street level, at least 16, not left at a wide view.
        assertTrue(map.getCameraPosition().zoom >= 16);
    }
}
