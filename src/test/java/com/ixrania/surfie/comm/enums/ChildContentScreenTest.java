/*
 * Checks, for each ChildContentScreen key, the screen's position in the dashboard drawer, its
 * preset picture and its fragment tag. It maps keys 0 to 7 through fromKey and compares the
 * results with fixed expectations.
 */
package com.ixrania.surfie.comm.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldelor.ixrania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ChildContentScreenTest {

    /** The drawer lists social, mobile, web, time, location; each has its preset picture and its own fragment tag. */
    @Test
    public void drawerOrderPicturesAndTags() {
        List<String> order = new ArrayList<>();
        List<Integer> pictures = new ArrayList<>();
        HashSet<String> tags = new HashSet<>();
        // Keys 0 and 7 are outside the known range and both map to UNKNOWN.
        for (int key = 0; key <= 7; key++) {
            ChildContentScreen screen = ChildContentScreen.fromKey(key);
            order.add(screen + "=" + screen.tabIndexInDashboardDrawer());
            pictures.add(screen.presetDrawableId());
            tags.add(screen.fragmentTag());
        }
        // Drawer indexes 0 to 4 run social, mobile, web, time, location. SUMMARY and UNKNOWN both
        // take index 5.
        assertEquals(Arrays.asList("UNKNOWN=5", "LOCATION=4", "SOCIAL=0", "TIME=3", "WEB=2", "MOBILE=1", "SUMMARY=5",
                "UNKNOWN=5"), order);
        assertEquals(Arrays.asList(R.drawable.preset_location, R.drawable.preset_location, R.drawable.preset_social,
                R.drawable.preset_time, R.drawable.preset_websites, R.drawable.preset_mobile,
                R.drawable.preset_location, R.drawable.preset_location), pictures);
        // Eight lookups give seven distinct screens, since UNKNOWN occurs twice. Seven distinct
        // tags means every screen has its own, and one of them is null.
        assertEquals(7, tags.size());
        assertTrue(tags.contains(null));
    }
}
