/*
 * Checks the numeric-key enum deserializers registered in the app's shared Gson. Each listed type
 * must turn its wire number into its constant and an unknown number into its fallback. The test
 * also checks that the Base64String type decodes its text and yields an empty string on bad input.
 */
package com.ixrania.surfie.comm.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.enums.*;
import com.ixrania.surfie.comm.responseentities.Base64String;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeserializersTest {

    /** Each row: enum type, a known key and its constant, an unknown key and what it falls back to. */
    private static final Object[][] KEYS = {
            {ErrorCodes.class, 5, ErrorCodes.INVALID_PASSWORD, 99, ErrorCodes.UNKNOWN},
            {Gender.class, 2, Gender.GIRL, 7, Gender.UNKNOWN},
            {LicenseStatus.class, 1, LicenseStatus.ACTIVE, 0, LicenseStatus.UNKNOWN},
            {PolicyItemsType.class, 3, PolicyItemsType.BLOCKED_CATEGORIES, 9, null},
            {ViolationDirection.class, 2, ViolationDirection.OUTGOING, 9, ViolationDirection.UNKNOWN},
            {Category.class, 1018, Category.G_TOOLS, 999, Category.UNKNOWN},
            {RiskLevel.class, 0, RiskLevel.MEDIUM_RISK, 9, RiskLevel.UNKNOWN},
            {PeriodOfDay.class, 4, PeriodOfDay.NIGHT, 9, PeriodOfDay.UNKNOWN},
            {ActivityComponent.class, 31, ActivityComponent.PREDATORS, 3, ActivityComponent.UNKNOWN},
            {SuspiciousContactReason.class, 2, SuspiciousContactReason.NO_MUTUAL_FRIENDS, 9, SuspiciousContactReason.UNKNOWN},
            {ScreenDisplayAction.class, 0, ScreenDisplayAction.OK_DISPLAY, 9, ScreenDisplayAction.UNKNOWN},
            {ChildContentScreen.class, 5, ChildContentScreen.MOBILE, 9, ChildContentScreen.UNKNOWN},
            {NotificationActions.class, 8, NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN, 10, null},
            {NotificationId.class, 1, NotificationId.ATTEMPTS_TO_OVERRIDE, 5000, NotificationId.UNKNOWN},
            {ChildInstallStatus.class, 0, ChildInstallStatus.NOT_INSTALLED, 9, ChildInstallStatus.UNKNOWN},
            {BlockedReason.class, 7, BlockedReason.CATEGORY, 5, BlockedReason.UNKNOWN},
            {ViolationDomainType.class, 3, ViolationDomainType.SOCIAL, 9, ViolationDomainType.UNKNOWN},
            {SocialUserActions.class, 3, SocialUserActions.APPROVE, 9, null},
            {MascotColor.class, 2, MascotColor.COLOR_GREEN, 9, MascotColor.COLOR_NA},
            {ChildAction.class, 3, ChildAction.OPEN_CREATE, 9, ChildAction.UNKNOWN},
            {DashboardType.class, 0, DashboardType.SHARED, 9, DashboardType.UNKNOWN},
            {MobileWebAction.class, 1, MobileWebAction.BLOCK, 9, MobileWebAction.UNKNOWN},
    };

    @Test
    public void numericKeysBecomeTheirConstants() {
        Gson gson = cacheUtils.getGsonObject();
        for (Object[] row : KEYS) {
            Class<?> type = (Class<?>) row[0];
            // The bare number is parsed as a JSON document of the row's type. assertSame works
            // because enum constants are singletons, and the type name in the message identifies a
            // failing row.
            assertSame(type.getSimpleName(), row[2], gson.fromJson(String.valueOf(row[1]), type));
            assertSame(type.getSimpleName() + " unknown", row[4], gson.fromJson(String.valueOf(row[3]), type));
        }
        assertEquals("Dana's place", gson.fromJson("\"RGFuYSdzIHBsYWNl\"", Base64String.class).getString());
        // Input that is not valid Base64 yields an empty string rather than an exception.
        assertEquals("", gson.fromJson("\"not base64!\"", Base64String.class).getString());
    }
}
