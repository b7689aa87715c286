/*
 * Robolectric tests of where the launcher icon leads: the welcome walkthrough on a fresh install,
 * the family overview when signed in, and sign-in again once the stored last-seen time is older
 * than the timeout threshold. Each test starts from a reset AppDriver and a server on the shared
 * seed, stopped afterwards. The account, the last-seen key and the prefs, threshold and text
 * helpers come from SignInActivityTest, so both test classes share one idea of the stored
 * preference and the threshold.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.activities.SignInActivityTest.ACCOUNT;
import static com.ixrania.surfie.activities.SignInActivityTest.LAST_SEEN;
import static com.ixrania.surfie.activities.SignInActivityTest.PASSWORD;
import static com.ixrania.surfie.activities.SignInActivityTest.prefs;
import static com.ixrania.surfie.activities.SignInActivityTest.text;
import static com.ixrania.surfie.activities.SignInActivityTest.threshold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Set before every test and stopped after it; no test here replaces it.
     */
    private BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        AppDriver.reset();
        mBackend = AppDriver.backend(AppDriver.SEED);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** On a fresh install the launcher icon opens the welcome walkthrough. */
    @Test
    public void freshInstallLaunchOpensWelcomeWalkthrough() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is taken from the package manager, so the test starts from what the
        // manifest really gives the icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume; by then the launcher has
        // already forwarded and finished itself.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WalkThroughWelcomeActivity.class.getName(), next.getComponent().getClassName());

        WalkThroughWelcomeActivity welcome = Robolectric.buildActivity(WalkThroughWelcomeActivity.class, next)
                .setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.walk_through_welcome_viewPager);
        assertEquals(0, pager.getCurrentItem());
        List<String> titles = new ArrayList<>();
        // Only pages the pager has created as children are read, so the check is that the first
        // welcome title is among them rather than at a fixed index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.welcome_page_title_TextView)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(welcome.getString(R.string.welcome_1_title)));
    }

    /** Signed in, the launch opens the overview; an overview still open takes the launch itself. */
    @Test
    public void signedInLaunchOpensTheOverviewUnlessOneIsOpen() throws Exception {
        AppDriver.signIn(ACCOUNT, PASSWORD);
        // While the overview from sign-in is still alive, AppDriver.launch hands back the launcher
        // itself; only after kill does the launch open a new overview.
        assertTrue(AppDriver.launch() instanceof LauncherActivity);
        AppDriver.kill();
        assertTrue(AppDriver.launch() instanceof FamilyOverviewActivity);
    }

    /**
     * At the timeout boundary: a launch within timeout_threshold minutes of the last screen opens
     * the overview; later it asks for the password again, the account filled in.
     */
    @Test
    public void launchAfterTheTimeoutAsksForThePasswordAgain() throws Exception {
        AppDriver.signIn(ACCOUNT, PASSWORD);
        AppDriver.kill();
        // threshold() is subtracted from a time in milliseconds, so it is in milliseconds too.
        // Setting last seen to now minus the threshold plus 10000 puts it 10 seconds inside the
        // window, which must still open the overview.
        prefs().edit().putLong(LAST_SEEN, System.currentTimeMillis() - threshold() + 10000).commit();
        assertTrue(AppDriver.launch() instanceof FamilyOverviewActivity);

        AppDriver.kill();
        // Now minus the threshold minus 10000 is 10 seconds past the window, which must lead to
        // sign-in.
        prefs().edit().putLong(LAST_SEEN, System.currentTimeMillis() - threshold() - 10000).commit();
        Activity signIn = AppDriver.launch();
        assertTrue(signIn.toString(), signIn instanceof SignInActivity);
        // The account is filled in from the earlier sign-in, while the password field and logo are
        // shown for a full sign-in.
        assertEquals(ACCOUNT, text(signIn, R.id.sign_in_username_EditText));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_password_EditText).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_logo).getVisibility());
    }
}
