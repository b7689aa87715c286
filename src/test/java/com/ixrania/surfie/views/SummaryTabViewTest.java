/*
 * Feeds SummaryTabView parsed overview replies and reads back the texts it shows, in view order,
 * through AppDriver.texts. The first test checks which section titles appear and in what order;
 * the second checks the order of 32 social violations that share two timestamps. Filtering with
 * retainAll keeps only the texts under test and preserves their order.
 */
package com.ixrania.surfie.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.utils.cacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryTabViewTest {

    /** Sections come in the reply's order; unknown components and empty lists add none. */
    @Test
    public void sectionsFollowTheReplysOrder() {
        SummaryTabView view = new SummaryTabView(Robolectric.buildActivity(Activity.class).setup().get());
        // usedSites is an empty list, so its title must not appear, although the order array lists
        // four entries.
        view.setData(cacheUtils.getGsonObject().fromJson("{\"order\":[20,99,1,10],\"lastSeen\":-1,\"batteryUsage\":-1,"
                + "\"time\":{\"used\":120},\"usedApp\":[{\"name\":\"Tube\",\"usage\":60}],\"usedSites\":[]}",
                ChildOverviewActivityResponseEntity.class));
        List<String> shown = AppDriver.texts(view);
        shown.retainAll(Arrays.asList("Top apps", "Time online", "Top websites"));
        assertEquals(Arrays.asList("Top apps", "Time online"), shown);
    }

    /** 32 social violations at two alternating times: the sort holds, newer ones first. */
    @Test
    public void socialViolationsWithEqualTimesSortNewestFirst() {
        SummaryTabView view = new SummaryTabView(Robolectric.buildActivity(Activity.class).setup().get());
        StringBuilder violations = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Odd indices get time 1 and the text "newer", even ones time 0 and the text "older",
            // so the two groups interleave in the reply.
            violations.append(i == 0 ? "" : ",").append("{\"type\":3,\"direction\":1,\"risk\":1,\"time\":").append(i % 2)
                    .append(",\"text\":\"").append(i % 2 == 1 ? "newer" : "older").append("\"}");
        }
        view.setData(cacheUtils.getGsonObject().fromJson("{\"order\":[33],\"lastSeen\":-1,\"batteryUsage\":-1,"
                + "\"socialViolations\":{\"numOfViolation\":32,\"violationsArray\":[" + violations + "]}}",
                ChildOverviewActivityResponseEntity.class));
        List<String> shown = AppDriver.texts(view);
        shown.retainAll(Arrays.asList("newer", "older"));
        List<String> expected = new ArrayList<>(Collections.nCopies(16, "newer"));
        expected.addAll(Collections.nCopies(16, "older"));
        // All 16 entries with time 1 must come before all 16 with time 0; order within a group
        // cannot be seen, since every text in a group is the same.
        assertEquals(expected, shown);
    }
}
