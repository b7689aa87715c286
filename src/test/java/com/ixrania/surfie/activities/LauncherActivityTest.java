package com.ixrania.surfie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aldelor.ixrania.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Issue 4 item 6: on a fresh install the launcher icon opens the welcome walkthrough. */
    @Test
    public void freshInstallLaunchOpensWelcomeWalkthrough() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WalkThroughWelcomeActivity.class.getName(), next.getComponent().getClassName());

        WalkThroughWelcomeActivity welcome = Robolectric.buildActivity(WalkThroughWelcomeActivity.class, next)
                .setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.walk_through_welcome_viewPager);
        assertEquals(0, pager.getCurrentItem());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.welcome_page_title_TextView)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(welcome.getString(R.string.welcome_1_title)));
    }
}
