package com.ixrania.surfie.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.utils.cacheUtils;

import java.util.Arrays;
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
        view.setData(cacheUtils.getGsonObject().fromJson("{\"order\":[20,99,1,10],\"lastSeen\":-1,\"batteryUsage\":-1,"
                + "\"time\":{\"used\":120},\"usedApp\":[{\"name\":\"Tube\",\"usage\":60}],\"usedSites\":[]}",
                ChildOverviewActivityResponseEntity.class));
        List<String> shown = AppDriver.texts(view);
        shown.retainAll(Arrays.asList("Top apps", "Time online", "Top websites"));
        assertEquals(Arrays.asList("Top apps", "Time online"), shown);
    }
}
