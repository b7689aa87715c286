/*
 * Drives the family-overview card click in the app flow manager once for each child action and
 * records every screen it starts from the overview activity. For each started intent it writes the
 * screen's simple class name, its request code and the extras that matter. It then compares the
 * joined text with the expected line for that action.
 */
package com.ixrania.surfie.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AppFlowManagerTest {

    /**
     * A card opens its profile by the child's action: the form to create or update it, or the dashboard, with
     * the screen that sends the child's or the shared device's link on top (screens listed from the top).
     */
    @Test
    public void childCardOpensByTheChildsAction() {
        // Each entry gives the screen, its request code, the profile id of the parcelled child,
        // the send-link flags, and the form's update flag and profile id; -1 is the code recorded
        // for a screen started without a request code.
        String[] expected = {
                "ChildDashboardActivity 770 2001",
                "SendLinkActivity -1 child true pc false, ChildDashboardActivity 770 2001",
                "SendLinkActivity -1 child false pc true, ChildDashboardActivity 770 2001",
                "ChildFormActivity 769 update false 2001",
                "ChildFormActivity 769 update true 2001",
                "ChildDashboardActivity 770 2001"};
        // Each of actions 0 to 4 has its own expected result, while 9, a value outside that range,
        // must open the dashboard just as 0 does.
        int[] actions = {0, 1, 2, 3, 4, 9};
        for (int i = 0; i < actions.length; i++) {
            // An activity built without setup is enough as the caller, since only the intents it
            // is asked to start are read.
            Activity overview = Robolectric.buildActivity(Activity.class).get();
            ChildDataResponseEntity child = cacheUtils.getGsonObject().fromJson("{\"id\":\"2001\",\"name\":\"Dana\","
                    + "\"gender\":2,\"installStatus\":3,\"childAction\":" + actions[i] + "}", ChildDataResponseEntity.class);
            ((IxraNiaApplication) overview.getApplication()).getAppFlowManager().familyOverviewChildCardClick(overview, child);
            StringBuilder opened = new StringBuilder();
            // Draining the shadow until it returns null collects every screen one click starts, in
            // the order the shadow hands them back.
            for (IntentForResult s; (s = shadowOf(overview).getNextStartedActivityForResult()) != null; ) {
                Intent intent = s.intent;
                // Removing everything up to the last dot leaves the simple class name, so the
                // expectations do not depend on the package.
                opened.append(opened.length() == 0 ? "" : ", ").append(intent.getComponent().getClassName()
                        .replaceAll(".*\\.", "")).append(' ').append(s.requestCode);
                if (intent.hasExtra("com.aldelor.ixrania.CHILD_DATA")) {
                    opened.append(' ').append(((ChildDataResponseEntity) intent
                            .getParcelableExtra("com.aldelor.ixrania.CHILD_DATA")).getProfileId());
                }
                if (intent.hasExtra("SEND_LINK_FRAGMENT_IS_CHILD_FLOW")) {
                    opened.append(" child ").append(intent.getBooleanExtra("SEND_LINK_FRAGMENT_IS_CHILD_FLOW", false))
                            .append(" pc ").append(intent.getBooleanExtra("SEND_LINK_FRAGMENT_IS_PC", false));
                }
                if (intent.hasExtra("CHILD_FORM_ACTIVITY_IS_UPDATE")) {
                    opened.append(" update ").append(intent.getBooleanExtra("CHILD_FORM_ACTIVITY_IS_UPDATE", false))
                            .append(' ').append(intent.getStringExtra("CHILD_FORM_CHILD_PROFILE_ID"));
                }
            }
            // The message names the action, so a failure shows which case broke.
            assertEquals("action " + actions[i], expected[i], opened.toString());
        }
    }
}
