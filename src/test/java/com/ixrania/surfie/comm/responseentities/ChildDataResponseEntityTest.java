/*
 * Round-trips child entities parsed from server JSON through the child_data table and through a
 * Parcel, and compares what the getters return before and after. The helper seen flattens every
 * getter the screens read, including the nested location, into one string, so a single
 * assertEquals shows any field lost or changed on either path. The first test stores each parsed
 * child with toContentValue, reads it back by profile id with fromDb, then writes and reads a
 * parcel. The second test checks that a picture date given in seconds comes back from the database
 * in milliseconds.
 */
package com.ixrania.surfie.comm.responseentities;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildDataResponseEntityTest {

    /**
     * Joins the shown fields with "|" and the location's own fields with commas; a child without a
     * location contributes the text "null" instead of throwing.
     */
    private static String seen(ChildDataResponseEntity c) {
        ChildLocationResponseEntity l = c.getChildLocation();
        return c.getProfileId() + "|" + c.getName() + "|" + c.getGender() + "|" + c.getPicUrl() + "|" + c.getPsDeviceId()
                + "|" + c.getInstallStatus() + "|" + c.getChildActivityDescription() + "|" + c.getIsDefault() + "|"
                + c.getBattertyUsage() + "|" + c.getAge() + "|" + c.getMarkerColor() + "|" + c.getChildAction() + "|"
                + c.displayMobileAndLocation() + "|" + (l == null ? null : l.getLat() + "," + l.getLon() + "," + l.getName() + ","
                + l.getAddress() + "," + l.getDate());
    }

    /** A child from the server keeps what the screens show through the db (as the overview stores it) and a parcel. */
    @Test
    public void childSurvivesTheDbAndAParcel() {
        AppDriver.reset();
        // The first reply fills every field and has a location; the second has only the id and the
        // flags, with gender -1, so absent fields must come back from both paths just as they were
        // parsed.
        String[] replies = {
                "{\"id\":\"2001\",\"name\":\"Dana\",\"gender\":2,\"picUrl\":\"http://localhost/img/2001\",\"psDeviceId\":5001,"
                        + "\"installStatus\":3,\"childAction\":0,\"isDefault\":0,\"mascotColor\":2,\"batteryUsage\":80,"
                        + "\"age\":11,\"dashboardType\":1,\"activity\":{\"description\":\"Watching videos\"},"
                        + "\"location\":{\"lat\":32.08,\"lon\":34.78,\"date\":1700000000,\"name\":\"SG9tZQ==\","
                        + "\"addr\":\"SGVyemwgMw==\"}}",
                "{\"id\":\"2003\",\"gender\":-1,\"installStatus\":0,\"childAction\":3,\"isDefault\":1,\"dashboardType\":0}"};
        SQLiteDatabase db = ChildDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        for (String reply : replies) {
            ChildDataResponseEntity child = cacheUtils.getGsonObject().fromJson(reply, ChildDataResponseEntity.class);
            db.replace("child_data", null, child.toContentValue());
            // The query matches _id against the profile id, so toContentValue must store the
            // profile id as the row key; replace then overwrites a row with the same key instead
            // of failing.
            try (Cursor cursor = db.rawQuery("SELECT * FROM child_data WHERE _id=?", new String[] {child.getProfileId()})) {
                cursor.moveToFirst();
                assertEquals(seen(child), seen(ChildDataResponseEntity.fromDb(cursor)));
            }
            Parcel parcel = Parcel.obtain();
            child.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the parcel, so it must be rewound to 0 or
            // the creator would read nothing.
            parcel.setDataPosition(0);
            assertEquals(seen(child), seen(ChildDataResponseEntity.CREATOR.createFromParcel(parcel)));
            parcel.recycle();
        }
    }

    /** A child's picture date keeps its value through the db, and a child without an install status goes in a parcel. */
    @Test
    public void pictureDateAndMissingInstallStatusSurvive() {
        AppDriver.reset();
        ChildDataResponseEntity child = cacheUtils.getGsonObject().fromJson(
                "{\"id\":\"2004\",\"name\":\"Tal\",\"picDate\":1700000000}", ChildDataResponseEntity.class);
        ChildDataDbHelper helper = ChildDataDbHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.getDatabase().replace("child_data", null, child.toContentValue());
        // The reply gives 1700000000 seconds, and the helper must return 1700000000 × 1000 =
        // 1700000000000 ms.
        assertEquals(1700000000000L, helper.getChildFromDb("2004").getPicDate());

        Parcel parcel = Parcel.obtain();
        child.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(seen(child), seen(ChildDataResponseEntity.CREATOR.createFromParcel(parcel)));
        parcel.recycle();
    }
}
