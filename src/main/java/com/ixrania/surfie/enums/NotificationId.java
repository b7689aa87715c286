/*
 * Identifies notifications by integer key and supplies each one's icon and localized title. Keys 0
 * to 14 and 100 to 118 map to constants, and UNKNOWN at -1 is the fallback of fromKey, so a lookup
 * never yields null. getIconRes groups ids onto a few drawables with a generic alert as default.
 * getTitle looks up a string resource named after the constant, falls back to a gender-specific
 * string array, then formats the child's name into it.
 */
package com.ixrania.surfie.enums;

import android.content.Context;
import android.content.res.Resources;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.CustomString;

public enum NotificationId {
    ACCESS_RESTRICTED_CONTENT(0),
    ATTEMPTS_TO_OVERRIDE(1),
    ATTEMPTS_TO_LOG_ADMIN(2),
    PRODUCT_TEMPERED(3),
    ATTEMPTS_TO_USE_FORBIDDEN_KW(4),
    ATTEMPTS_TO_USE_FORBIDDEN_P2P_APP(5),
    ATTEMPTS_TO_USE_FORBIDDEN_IM_APP(6),
    ATTEMPTS_TO_GUESS_ANSWER(7),
    PASSWORD_CHANGED(8),
    BLOCK_CONTACT(9),
    QUOTA_MISUSE(10),
    SEARCH_TERM(11),
    FACEBOOK_APP_REMOVED(12),
    REMOVE_MOBILE(13),
    PROFANTY_ALERT_FACEBOOK(14),

    SUBSCRIPTION_EXPIRES(100),
    ACCOUNT_DOWNGRADE(101),
    ACCOUNT_INACTIVE(102),
    OUT_OF_LICENSES(103),
    MORE_TIME_FOR_APP(104),
    MORE_TIME_FOR_WEB(105),
    CHANGE_POLICY(106),
    PICK_UP_SERVICE(107),
    PROTECTION_REMOVED(108),
    NOT_CONNECTED(109),
    MANIPULATED(110),
    LOCATION_TURNED_OFF(111),
    BATTERY_STATUS(112),
    CHANGE_PRESET_AGE(113),
    NO_NOTIFICATION(114),
    INVALID_PASSWORD(115),
    MISSIED_CHECK_IN_OUT(118),
    UNSAFE_ZONE(116),
    ACCESS_RESTRICTED_APP(117),


    UNKNOWN(-1);

    private final int key;

    private NotificationId(int key) {
        this.key = key;
    }

    /**
     * @return the key
     */
    public int getKey() {
        return key;
    }

    /**
     * Linear scan over all constants; any unlisted key, such as 200, returns UNKNOWN, and -1 maps
     * to UNKNOWN through its own key.
     */
    public static NotificationId fromKey(int key) {
        for (NotificationId id : values()) {
            if (id.getKey() == key) {
                return id;
            }
        }

        return UNKNOWN;
    }

    public int getIconRes() {
        int icon;
        switch (this) {
            case ATTEMPTS_TO_OVERRIDE:
                icon = R.drawable.notification_override;
                break;
            case OUT_OF_LICENSES:
            case PASSWORD_CHANGED:
            case SUBSCRIPTION_EXPIRES:
                icon = R.drawable.notification_installations;
                break;
            case PROFANTY_ALERT_FACEBOOK:
            case FACEBOOK_APP_REMOVED:
                icon = R.drawable.notification_facebook;
                break;
            case REMOVE_MOBILE:
                icon = R.drawable.notification_mobile;
                break;
            default:
                icon = R.drawable.notification_alert;
        }

        return icon;
    }

    public String getTitle(Context context, String childName, Gender gender) {
        String title = null;

        // Without a context there are no resources, so the raw constant name serves as the title.
        if (context == null) {
            return this.name();
        }

        Resources resources = context.getApplicationContext().getResources();
        // For example, PASSWORD_CHANGED is looked up as notification_title_PASSWORD_CHANGED, first
        // as a string, then as an array.
        String arrayName = "notification_title_" + this.name();
        try {
            // getIdentifier returns 0 for a missing name, and getString(0) throws
            // NotFoundException, which sends the lookup to the gender array.
            title = resources.getString(resources.getIdentifier(arrayName, "string", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            title = CustomString.byGender(resources.getIdentifier(arrayName, "array", context.getPackageName()),
                                          gender, context);
        }

        // The child name fills the title's first format argument; a null childName gives the bare
        // constant name even when a title was found.
        if (title != null && childName != null) {
            return String.format(title, childName);
        }

        return this.name();
    }
}
