/*
 * Builds a family-overview card on a bare activity and checks its alert bell against the
 * notifications table. Rows are inserted one at a time, setAlarms is called for profile 2001 after
 * each insert, and the bell's visibility is compared with the expected state. A final update marks
 * every row read, and the bell must hide again.
 */
package com.ixrania.surfie.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.db.NotificationDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyOverviewCardViewTest {

    /** The card's bell shows while its own profile has an unread notification. */
    @Test
    public void bellShowsWhileTheProfileHasUnreadNotifications() {
        AppDriver.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FamilyOverviewCardView card = new FamilyOverviewCardView(activity, null);
        View bell = card.findViewById(R.id.family_overview_card_alerts_ImageView);
        SQLiteDatabase db = NotificationDbHelper.getInstance(activity).getDatabase();
        // {serial, profile, read}: none; another profile's unread one; its own read one; its own unread one
        int[][] rows = {{}, {1, 2002, 0}, {2, 2001, 1}, {3, 2001, 0}};
        int[] shown = {View.GONE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].length > 0) {
                ContentValues row = new ContentValues();
                row.put("_id", rows[i][0]);
                row.put("profile_id", rows[i][1]);
                row.put("is_read", rows[i][2]);
                db.insert("notifications", null, row);
            }
            // The same card must change its visibility after each insert, so setAlarms has to
            // reread the table on every call.
            card.setAlarms("2001");
            assertEquals("rows " + (i + 1), shown[i], bell.getVisibility());
        }
        ContentValues read = new ContentValues();
        read.put("is_read", 1);
        // With no where clause, every row is marked read.
        db.update("notifications", read, null, null);
        card.setAlarms("2001");
        assertEquals(View.GONE, bell.getVisibility());
    }
}
