/*
 * Enumerates eight family-overview drawer actions, such as sign-out, sharing and support.
 */
package com.ixrania.surfie.enums;

public enum DrawerFamilyOverviewTabs {
    SELECT_PARENT_MODE, CHANGE_PARENT_PASSWORD, CHANGE_PASSCODE, SIGN_OUT, SHARE_WITH_SPOUSE, SHARE_WITH_FRIEND,
    ABOUT, CONTACT_SUPPORT
}
