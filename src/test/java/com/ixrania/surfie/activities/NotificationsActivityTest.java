package com.ixrania.surfie.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * A card's bell lists that child's notifications and marks them read (the bell goes); the alarm item
     * lists all of them, a swipe deletes one and a tap acts on one.
     */
    @Test
    public void bellAndAlarmItemListTheNotifications() throws Exception {
        AppDriver.reset();
        BackendStandIn backend = AppDriver.backend(AppDriver.SEED);
        try {
            final FamilyOverviewActivity overview = AppDriver.signIn(FamilyOverviewActivityTest.ACCOUNT,
                    FamilyOverviewActivityTest.PASSWORD);
            AppDriver.card(overview, "Family PC");
            // The first argument is a profile id: 2001 is Dana's, as the dashboard's profile id
            // checked later confirms.
            AppDriver.push(backend.notify(2001, 116, 8, ""));
            AppDriver.push(backend.notify(2002, 109, 0, ""));
            // Both bells must be up before any is tapped, since the later checks rely on one going
            // while the other stays lit.
            AppDriver.waitUntil("the bells", () -> bell(overview, "Dana").isShown() && bell(overview, "Family PC").isShown());

            bell(overview, "Dana").performClick();
            Activity notifications = open(overview);
            assertEquals("[Dana entered an unsafe zone]", rows(notifications));
            close(notifications, overview);
            // Reading Dana's list clears only her bell; the PC card's bell stays lit until the
            // second visit.
            AppDriver.waitUntil("Dana's bell gone", () -> !bell(overview, "Dana").isShown());
            assertEquals(View.VISIBLE, bell(overview, "Family PC").getVisibility());

            shadowOf(overview).clickMenuItem(R.id.menu_family_overview_alarm);
            notifications = open(overview);
            ListView list = (ListView) notifications.findViewById(R.id.notifications_list);
            // Picks the PC row: when it comes first, rows gives "[Family PC's ..., Dana ...]", so
            // the message starts at index 1 just after the bracket and the row is 0; otherwise it
            // is row 1. This assumes exactly two rows.
            int pc = rows(notifications).indexOf("Family PC's device has not connected lately") == 1 ? 0 : 1;
            swipe(list, list.getChildAt(pc));
            assertEquals("[Dana entered an unsafe zone]", rows(notifications));

            list.performItemClick(list.getChildAt(0), 0, 0);
            IntentForResult dashboard = shadowOf(notifications).getNextStartedActivityForResult();
            assertEquals(ChildDashboardActivity.class.getName(), dashboard.intent.getComponent().getClassName());
            assertEquals("2001", ((ChildDataResponseEntity) dashboard.intent
                    .getParcelableExtra("com.aldelor.ixrania.CHILD_DATA")).getProfileId());
            close(notifications, overview);
            AppDriver.waitUntil("the bells gone", () -> !bell(overview, "Family PC").isShown());
        } finally {
            AppDriver.waitForReplies();
            backend.stop();
        }
    }

    private static View bell(Activity overview, String name) throws Exception {
        return AppDriver.card(overview, name).findViewById(R.id.family_overview_card_alerts_ImageView);
    }

    /** The notifications screen the overview started, the overview paused under it. */
    private static Activity open(Activity overview) throws Exception {
        AppDriver.controller(overview).pause();
        Activity notifications = AppDriver.next(overview);
        assertEquals(NotificationsActivity.class, notifications.getClass());
        return notifications;
    }

    /** Back on the notifications screen: it closes, the overview resumes. */
    private static void close(Activity notifications, Activity overview) {
        notifications.onBackPressed();
        // Idling a second lets any back handling posted to the main looper run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(true, notifications.isFinishing());
        AppDriver.controller(notifications).close();
        AppDriver.controller(overview).resume();
    }

    private static String rows(Activity notifications) {
        // Pending main-thread work, such as a deletion, runs first; only rows attached as children
        // are read, giving for example "[Dana entered an unsafe zone]" for one row and "[]" for
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) notifications.findViewById(R.id.notifications_list);
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i)
                    .findViewById(R.id.notifications_list_item_message_text)).getText());
        }
        return texts.append("]").toString();
    }

    /** Drags the row two thirds of its width to the right and lets go. */
    private static void swipe(ListView list, View row) {
        // The gesture runs along the row's vertical middle; all four events share the down time
        // and are spaced 10 ms apart.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // x goes 10, 40, then two thirds of the width for the last move and for the release, e.g.
        // 200 for a 300-pixel row.
        float[] xs = {10, 40, row.getWidth() * 2 / 3f, row.getWidth() * 2 / 3f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // A second of idling lets the dismissal complete before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
