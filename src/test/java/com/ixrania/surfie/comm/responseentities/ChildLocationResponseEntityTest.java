/*
 * Parses one location reply with the app's Gson and checks the decoded name and address, the date
 * scaled from seconds to milliseconds, and its UTC clock text. It then round-trips the location
 * through a Parcel and checks each field again.
 */
package com.ixrania.surfie.comm.responseentities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildLocationResponseEntityTest {

    /**
     * A location's name and address arrive in Base64, its date in seconds, shown as the UTC hour; an absent
     * text is null; a parcel (the child's data in an intent) keeps every field.
     */
    @Test
    public void base64TextsSecondsHourAndParcelRoundTrip() {
        ChildLocationResponseEntity location = cacheUtils.getGsonObject().fromJson("{\"lat\":32.5,\"lon\":34.25,"
                + "\"accuracy\":20,\"date\":3723,\"name\":\"SG9tZQ==\",\"addr\":\"SGVyemwgMw==\"}", ChildLocationResponseEntity.class);
        assertEquals("Home", location.getName());
        assertEquals("Herzl 3", location.getAddress());
        // 3723 seconds become 3723000 ms.
        assertEquals(3723000, location.getDate());
        // 3723 s is 1 h 2 min 3 s, so the hour-minute text is 01:02 and the seconds do not show.
        assertEquals("01:02", TimeUtil.getDateString(location.getDate(), "HH:mm"));
        // An empty object leaves the address absent, and the entity must yield null for it.
        assertNull(cacheUtils.getGsonObject().fromJson("{}", ChildLocationResponseEntity.class).getAddress());

        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChildLocationResponseEntity copy = ChildLocationResponseEntity.CREATOR.createFromParcel(parcel);
        assertEquals("Home", copy.getName());
        assertEquals("Herzl 3", copy.getAddress());
        assertEquals(32.5, copy.getLat(), 0);
        assertEquals(34.25, copy.getLon(), 0);
        assertEquals(3723000, copy.getDate());
        assertEquals(20, copy.getAccuracy(), 0);
    }
}
