/*
 * Exercises push handling end to end against a local backend. Messages go in through
 * AppDriver.push, and the tests read the resulting status-bar notifications from the shadow
 * notification manager and the rows written to the notifications table. Each test starts from a
 * reset app and a backend started from AppDriver.SEED, and the teardown waits for outstanding
 * replies before stopping the backend. The helpers waitForNotification and storedRows turn those
 * two outputs into values the assertions compare.
 */
package com.ixrania.surfie.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendStandIn mBackend;
    /**
     * The cast relies on Robolectric creating the application class that the manifest names.
     */
    private final IxraNiaApplication mApp = (IxraNiaApplication) RuntimeEnvironment.getApplication();
    /**
     * The shadow is taken once from the application, so it sees every notification posted during
     * the test.
     */
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void startBackend() throws Exception {
        AppDriver.reset();
        mBackend = AppDriver.backend(AppDriver.SEED);
    }

    @After
    public void stopBackend() throws Exception {
        try {
            // Waiting first lets requests still in flight finish; the finally stops the backend
            // even when that wait fails.
            AppDriver.waitForReplies();
        } finally {
            mBackend.stop();
        }
    }

    /**
     * Waits until exactly count notifications are posted, then returns the first in the shadow's
     * list; when count is 1, that is the only one.
     */
    private Notification waitForNotification(int count) throws Exception {
        AppDriver.waitUntil("the status-bar notification", () -> mNotifications.size() == count);
        return mNotifications.getAllNotifications().get(0);
    }

    /**
     * Renders each row as _id/notification_id/profile_id/is_read, separated by spaces; for
     * example, "2/116/2001/0" is unread notification 116 for profile 2001, stored under key 2.
     */
    private String storedRows() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = NotificationDbHelper.getInstance(mApp).getDatabase()
                .rawQuery("SELECT _id, notification_id, profile_id, is_read FROM notifications", null)) {
            while (c.moveToNext()) {
                rows.append(c.getInt(0)).append('/').append(c.getInt(1)).append('/').append(c.getInt(2))
                        .append('/').append(c.getInt(3)).append(' ');
            }
        }
        return rows.toString().trim();
    }

    /**
     * A push is fetched, stored and posted; its tap starts the app, whose overview opens the child once
     * (not again on a refresh).
     */
    @Test
    public void pushIsStoredAndPostedAndItsTapOpensTheChild() throws Exception {
        FamilyOverviewActivity overview = AppDriver.signIn("parent@example.com", "open sesame/1");
        AppDriver.card(overview, "Dana");
        AppDriver.push(mBackend.notify(2001, 116, 8, ""));
        Notification notification = waitForNotification(1);
        assertEquals("Dana entered an unsafe zone", shadowOf(notification).getContentText());
        assertEquals("2/116/2001/0", storedRows());

        // Killing the app before sending the saved tap intent checks that the notification alone
        // carries enough to restart the app and open the right child.
        AppDriver.kill();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        FamilyOverviewActivity reopened = (FamilyOverviewActivity) AppDriver.next(AppDriver.start(tap));
        AppDriver.card(reopened, "Dana");
        Intent dashboard = shadowOf(reopened).getNextStartedActivity();
        assertEquals(ChildDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("2001", ((ChildDataResponseEntity) dashboard.getParcelableExtra("com.aldelor.ixrania.CHILD_DATA"))
                .getProfileId());
        // A refresh reloads the list; the null check after it shows that the child is not opened a
        // second time.
        shadowOf(reopened).clickMenuItem(R.id.menu_family_overview_refresh);
        AppDriver.waitUntil("the refreshed list",
                () -> !reopened.findViewById(R.id.family_overview_progressbar).isShown());
        assertNull(shadowOf(reopened).getNextStartedActivity());
    }

    /** The overview registers with GCM, the server gets the key, and the key and app version are kept. */
    @Test
    public void overviewRegistersAndSendsTheKey() throws Exception {
        AppDriver.signIn("parent@example.com", "open sesame/1");
        SharedPreferences prefs = mApp.getIxraNiaSharedPrefrences();
        AppDriver.waitUntil("the stored key", () -> prefs.contains(Keys.GCM_REG_ID));
        // The key the app stored must equal the one the backend recorded under this device's
        // identifier.
        assertEquals(prefs.getString(Keys.GCM_REG_ID, null), mBackend.state().getAsJsonObject("devices")
                .getAsJsonObject(mApp.getDeviceIdentifier()).get("registrationKey").getAsString());
        // The stored version must be the installed package's versionCode; the default of -1 would
        // show that the entry is missing.
        assertEquals(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionCode,
                prefs.getInt(Keys.GCM_APP_VERSION, -1));
    }

    /**
     * The message "x#id#serial": the id and serial are asked for in that order and the serial keys the row; a
     * message in the wrong order is refused (an error notification, nothing stored); one that does not parse is
     * dropped.
     */
    @Test
    public void pushMessageNamesTheNotificationThenItsSerial() throws Exception {
        // The id comes first and the serial second: serial 1 keys the row and 116 is the
        // notification id.
        AppDriver.push("N#116#1");
        waitForNotification(1);
        assertEquals("1/116/2001/0", storedRows());
        // With the order swapped, notification 1 under serial 116 is asked for, which must give an
        // error notification and store no row.
        AppDriver.push("N#1#116");
        waitForNotification(2);
        // Neither a non-numeric id nor a null message may post or store anything, so exactly two
        // notifications are expected below.
        AppDriver.push("N#one#1");
        AppDriver.push(null);
        List<String> posted = new ArrayList<>();
        for (Notification n : mNotifications.getAllNotifications()) {
            posted.add(shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
        }
        // Sorting makes the check independent of the order in which the shadow lists
        // notifications.
        Collections.sort(posted);
        assertEquals("[IxraNia error!: This notification does not exist., IxraNia:  entered an unsafe zone]", posted.toString());
        assertEquals("1/116/2001/0", storedRows());
    }

    /** A message with fewer than three fields is dropped and the wake lock released; the next push still shows. */
    @Test
    public void shortPushMessageIsDropped() throws Exception {
        AppDriver.push("N#116");
        // The latest wake lock must no longer be held once the short message has been dropped.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AppDriver.push("N#116#1");
        waitForNotification(1);
        // A row under serial 1 shows that pushes after the dropped one still work.
        assertEquals("1/116/2001/0", storedRows());
    }

    /** A notification whose action the app doesn't know is stored and posted, and its tap opens no screen. */
    @Test
    public void pushWithAnUnknownActionIsPosted() throws Exception {
        // Action 42 is a value the app has no action for.
        AppDriver.push(mBackend.notify(2001, 116, 42, ""));
        Notification notification = waitForNotification(1);
        assertEquals("2/116/2001/0", storedRows());
        // The tap intent carries the key of ACTION_NO_ACTION, so opening it leads to no specific
        // screen.
        assertEquals(NotificationActions.ACTION_NO_ACTION.key(), shadowOf(notification.contentIntent).getSavedIntent()
                .getIntExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION", -1));
    }

    /** With a later push posted, a tap on the earlier notification still opens the app on its own child. */
    @Test
    public void earlierNotificationStillOpensItsChild() throws Exception {
        AppDriver.push(mBackend.notify(2001, 116, 8, ""));
        Notification earlier = waitForNotification(1);
        AppDriver.push(mBackend.notify(2002, 116, 8, ""));
        waitForNotification(2);
        // If the two notifications used pending intents that Android treats as the same, posting
        // the second could replace the first one's extras; the earlier tap must still carry
        // profile 2001.
        earlier.contentIntent.send();
        assertEquals("2001", shadowOf(mApp).getNextStartedActivity()
                .getStringExtra("com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID"));
    }
}
